/*
 * Builds a horizontal row of a single-line input and a fixed-size picture view and hands it to the
 * base dialog as the body; the caller fills the picture through getVerifyCodeView and reads the
 * typed code with getEditContent.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Alert asking for the code shown in a picture; the caller loads the picture and refreshes it
 * when it is tapped.
 */
public class VerifyCodeImageDialog extends UDiskBaseDialog {

    private final EditText editText;
    private final ImageView codeView;

    public VerifyCodeImageDialog(Context context, int btnNum) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        editText = new EditText(context);
        editText.setSingleLine();
        // Width 0 with weight 1 lets the input take all the width the fixed-size picture leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        codeView = new ImageView(context);
        codeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Picture is fixed at 100x40 dp, converted to px with the screen density; density 2 gives
        // 200x80 px.
        layout.addView(codeView, new LinearLayout.LayoutParams((int) (100 * density), (int) (40 * density)));
        initView(btnNum, layout);
    }

    public EditText getEditTextView() {
        return editText;
    }

    public ImageView getVerifyCodeView() {
        return codeView;
    }

    /**
     * Returns the text as typed, untrimmed.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }
}
