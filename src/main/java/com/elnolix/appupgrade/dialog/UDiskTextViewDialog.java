/*
 * Wraps UDiskBaseDialog around the message layout; the constructor already runs initView, so the
 * setters work as soon as the object exists.
 */
package com.elnolix.appupgrade.dialog;

import android.content.Context;
import android.widget.TextView;

import com.elnolix.appupgrade.R;

/**
 * A message dialog with one or two buttons (btnCount).
 */
public class UDiskTextViewDialog extends UDiskBaseDialog {

    public UDiskTextViewDialog(Context context, int btnCount) {
        super(context);
        initView(btnCount, R.layout.dialog_message);
    }

    public TextView getTextView() {
        // Looks up dialog_msg on every call, so the layout must hold a TextView with that id.
        return (TextView) getCustomView().findViewById(R.id.dialog_msg);
    }

    public void setContent(String content) {
        getTextView().setText(content);
    }
}
