package com.obvifen.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvifen.x3dgame.R;

/**
 * The app's explanation shown before a system prompt. Its one button closes it and runs the
 * listener; it cannot be cancelled.
 */
public class ConfirmDialog {

    public static void start(Context context, final X3DListener listener, String title, String text) {
        final Dialog dialog = new Dialog(context, R.style.x3dgame_permission_dialog);
        dialog.setContentView(R.layout.x3dgame_confirm_dialog);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.x3d_textbox_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.x3d_textbox_content)).setText(text);
        dialog.findViewById(R.id.x3d_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.x3dCallback();
            }
        });
        dialog.show();
    }
}
