package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with one input line and a warning line under it. lockDialog keeps it open after the
 * current button click, releaseDialog lets the click close it again.
 */
public class UDiskEditTextDialog extends UDiskBaseDialog {

    private final EditText editText;
    private final TextView warnView;

    public UDiskEditTextDialog(Context context, int btnNum) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine();
        layout.addView(editText);
        warnView = new TextView(context);
        warnView.setTextColor(0xFFF56C6C);
        warnView.setVisibility(View.GONE);
        layout.addView(warnView);
        initView(btnNum, layout);
    }

    public EditText getEditTextView() {
        return editText;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setWarnText(String text) {
        warnView.setText(text);
        warnView.setVisibility(View.VISIBLE);
    }

    public void lockDialog() {
        setClickButtonDismiss(false);
    }

    public void releaseDialog() {
        setClickButtonDismiss(true);
    }
}
