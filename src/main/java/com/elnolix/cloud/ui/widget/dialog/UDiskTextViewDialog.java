/*
 * Alert body holding one centered TextView of 15 sp text, styled before it is handed to the base
 * dialog together with the button count; setContent changes its text at any time after
 * construction.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Alert that shows one text.
 */
public class UDiskTextViewDialog extends UDiskBaseDialog {

    private final TextView contentView;

    public UDiskTextViewDialog(Context context, int btnNum) {
        super(context);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF606266);
        contentView.setGravity(Gravity.CENTER);
        // contentView is final and fully styled above, so it is ready before the base dialog
        // receives it as the body.
        initView(btnNum, contentView);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }
}
