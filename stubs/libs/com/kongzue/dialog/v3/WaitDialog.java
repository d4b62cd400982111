// Stands in for com.kongzue.dialog.v3.WaitDialog (Kongzue DialogV3, not served): a waiting TipDialog that one static call dismisses.
package com.kongzue.dialog.v3;

import android.support.v7.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends TipDialog {
    private WaitDialog(CharSequence message) {
        super(message);
        cancelable = false;
    }

    public static WaitDialog show(AppCompatActivity activity, String message) {
        WaitDialog dialog = new WaitDialog(message);
        dialog.show(activity);
        return dialog;
    }

    public static WaitDialog show(AppCompatActivity activity, int messageResId) {
        return show(activity, activity.getString(messageResId));
    }

    /** Dismisses every wait dialog that is open or waiting to open. */
    public static void dismiss() {
        for (BaseDialog dialog : openDialogs()) {
            if (dialog instanceof WaitDialog) {
                dialog.doDismiss();
            }
        }
    }
}
