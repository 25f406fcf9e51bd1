package com.obvifen.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.lib.PermissionHelper;
import com.obvifen.x3dgame.R;

/**
 * Offers the settings page after a permission was refused for good. The settings button runs the
 * listener and marks the next resume as a return from here; leaving with "don't remind me" ticked
 * stores "NO" under the tag.
 */
public class ChoiceDialog {
    public static boolean resumeFromChoiceDialog = false;

    public static void start(final Context context, final X3DListener listener, final String tag, String text, boolean always) {
        final Dialog dialog = new Dialog(context, R.style.x3dgame_permission_dialog);
        dialog.setContentView(R.layout.x3dgame_choice_dialog);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.x3d_single_textbox)).setText(text);

        final ImageView sign = (ImageView) dialog.findViewById(R.id.x3d_choice_sign);
        View signLayout = dialog.findViewById(R.id.x3d_sign_layout);
        // The "don't remind me" sign is offered only when asked for.
        signLayout.setVisibility(always ? View.VISIBLE : View.GONE);
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign.setSelected(!sign.isSelected());
                sign.setImageResource(sign.isSelected() ? R.drawable.x3d_sign_selected : R.drawable.x3d_sign_normal);
            }
        });

        dialog.findViewById(R.id.x3d_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sign.isSelected()) {
                    PermissionHelper.setPreferenceStatus(context, tag, false);
                }
            }
        });
        dialog.findViewById(R.id.x3d_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeFromChoiceDialog = true;
                dialog.dismiss();
                listener.x3dCallback();
            }
        });
        dialog.show();
    }
}
