/*
 * Builds a dialog's views in code: a bold title row, a frame holding one inflated content layout,
 * and a row of two equal-width buttons, all in a white vertical panel. initView must run before
 * any setter, because every setter uses the views it creates, and those are null until then. The
 * title and both buttons start hidden, and each setter fills its view and then shows it. A button
 * click goes to the caller's DialogInterface.OnClickListener with the negative or positive
 * constant, then dismisses the dialog while mClickButtonDismiss is true.
 */
package com.elnolix.appupgrade.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolix.appupgrade.R;

/**
 * A titled dialog around a custom content layout, with a left and, for two-button dialogs, a right
 * button. A button shows once it is given its text. A click runs the button's listener and then
 * closes the dialog, unless setClickButtonDismiss(false).
 */
public class UDiskBaseDialog extends XLBaseDialog {
    private LinearLayout mTitleLayout;
    private TextView mTitle;
    private FrameLayout mContent;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private View mCustomView;
    /**
     * Set by initView and read only by setRightBtn, so a count below 2 keeps the right button
     * hidden.
     */
    private int mBtnCount;
    /**
     * True by default, so a button click closes the dialog unless the caller turns this off.
     */
    private boolean mClickButtonDismiss = true;

    public UDiskBaseDialog(Context context) {
        // The theme is fixed here; XLBaseDialog.onStart sets the window width later.
        super(context, R.style.bt_dialog_temp);
    }

    /**
     * Builds the dialog with btnCount buttons (1 or 2) around the layout contentLayoutId.
     */
    public void initView(int btnCount, int contentLayoutId) {
        mBtnCount = btnCount;
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom padding is half the others: at density 1.75, pad is 28 px and the bottom is
        // 14 px.
        root.setPadding(pad, pad, pad, pad / 2);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setGravity(Gravity.CENTER);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setGravity(Gravity.CENTER);
        mTitleLayout.addView(mTitle);
        mTitleLayout.setVisibility(View.GONE);
        root.addView(mTitleLayout);

        mContent = new FrameLayout(context);
        mContent.setPadding(0, pad / 2, 0, pad / 2);
        // attachToRoot is false, so the layout's params are built for a FrameLayout while the view
        // is added on the next line and kept in mCustomView.
        mCustomView = LayoutInflater.from(context).inflate(contentLayoutId, mContent, false);
        mContent.addView(mCustomView);
        root.addView(mContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons always exist but take no space until a setter makes them visible.
        mLeftBtn = button(context, buttons);
        mRightBtn = button(context, buttons);
        root.addView(buttons);
        setContentView(root);
    }

    private TextView button(Context context, LinearLayout parent) {
        TextView btn = new TextView(context);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setTextColor(Color.parseColor("#3B97F5"));
        btn.setPadding(0, dp(10), 0, dp(10));
        btn.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row evenly between the visible buttons; GONE views take
        // no share, so a lone visible button fills the row.
        parent.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return btn;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 1.75, dp(10) is 17.5 + 0.5, which gives 18.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public View getCustomView() {
        return mCustomView;
    }

    /**
     * The title row, shown once a title is set.
     */
    public LinearLayout getTitleLinearLayout() {
        return mTitleLayout;
    }

    /**
     * Needs initView first; a null title still shows the row, with empty text.
     */
    public void setTitleContent(String title) {
        mTitle.setText(title);
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    public void setClickButtonDismiss(boolean dismiss) {
        mClickButtonDismiss = dismiss;
    }

    public void setLeftBtn(String text, DialogInterface.OnClickListener listener) {
        // The left button reports BUTTON_NEGATIVE and works for any button count.
        setButton(mLeftBtn, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setRightBtn(String text, DialogInterface.OnClickListener listener) {
        // On a one-button dialog this call is ignored.
        if (mBtnCount >= 2) {
            setButton(mRightBtn, text, listener, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private void setButton(TextView btn, String text, final DialogInterface.OnClickListener listener, final int which) {
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> {
            // A null listener still lets the click dismiss the dialog.
            if (listener != null) {
                listener.onClick(UDiskBaseDialog.this, which);
            }
            // The flag is read at click time, so changing it after the buttons are set still takes
            // effect.
            if (mClickButtonDismiss) {
                dismiss();
            }
        });
    }
}
