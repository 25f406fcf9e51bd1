/*
 * Wait dialogs are made only through the factory, since the constructor is private, so the content
 * view is always set before setMessage looks up its text view.
 */
package com.aldatia.niceplayecpay;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The "please wait" dialog shown while the payment server is asked.
 */
public class NPPayProgressDialog extends Dialog {

    private NPPayProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static NPPayProgressDialog createDialog(Context context) {
        // The theme comes from the niceplaygb package's resources, while the layout and text id
        // come from this package's own R class.
        NPPayProgressDialog dialog = new NPPayProgressDialog(context, com.aldatia.niceplaygb.R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.custom_progressdialog);
        return dialog;
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
    }
}
