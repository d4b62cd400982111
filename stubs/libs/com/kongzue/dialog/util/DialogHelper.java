// Stands in for com.kongzue.dialog.util.DialogHelper (Kongzue DialogV3, not served): holds the android dialog a BaseDialog shows.
package com.kongzue.dialog.util;

import android.app.Dialog;

public class DialogHelper {
    private final Dialog dialog;

    DialogHelper(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
