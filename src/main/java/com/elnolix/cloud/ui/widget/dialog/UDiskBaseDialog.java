/*
 * Builds an alert window in code around a caller's view. initView must run before any setter that
 * touches the title or buttons, because those views are created there. It stacks a hidden title
 * bar, the padded custom view and, when btnNum is above zero, a divider and a button row, then
 * sizes the window to 80% of the screen width. Each button goes through onButtonClick, which picks
 * the listener by the which code, calls it and then dismisses unless clickButtonDismiss is false.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolix.cloud.R;

/**
 * The app's alert frame: a title bar, the caller's layout and one or two buttons (left, then
 * right). A button runs its listener and then closes the dialog, unless setClickButtonDismiss(false).
 */
public class UDiskBaseDialog extends Dialog {

    private final float density;
    private LinearLayout titleLayout;
    private TextView titleView;
    private View customView;
    private TextView leftBtn;
    private TextView rightBtn;
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    private boolean clickButtonDismiss = true;

    public UDiskBaseDialog(Context context) {
        super(context, R.style.common_dialog);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * With a null parent, the inflated root's own width and height attributes are not applied; it
     * is added to the content frame with that frame's default params.
     */
    public void initView(int btnNum, int layoutResId) {
        initView(btnNum, LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    protected void initView(int btnNum, View custom) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        // Hidden until setTitleContent is called.
        titleLayout.setVisibility(View.GONE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF303133);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleLayout.addView(titleView);
        titleLayout.setPadding(dp(16), dp(20), dp(16), 0);
        root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        customView = custom;
        FrameLayout content = new FrameLayout(context);
        content.setPadding(dp(16), dp(16), dp(16), dp(16));
        content.addView(custom);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With btnNum of 0 or less, no buttons exist and leftBtn and rightBtn stay null.
        // setLeftBtn needs at least one button, and setRightBtn needs two.
        if (btnNum > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE4E7ED);
            // The divider is at least 1px tall, even on densities below 1.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
            LinearLayout buttons = new LinearLayout(context);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            // With one button, the left one is labelled OK and coloured like the positive button,
            // yet reports BUTTON_NEGATIVE and calls leftListener. With two buttons, the left one
            // is Cancel and the right one OK.
            leftBtn = addButton(buttons, btnNum == 1 ? context.getString(android.R.string.ok) : context.getString(android.R.string.cancel), btnNum == 1 ? 0xFF2F7BF5 : 0xFF606266, DialogInterface.BUTTON_NEGATIVE);
            if (btnNum > 1) {
                rightBtn = addButton(buttons, context.getString(android.R.string.ok), 0xFF2F7BF5, DialogInterface.BUTTON_POSITIVE);
            }
        }
        setContentView(root);
        if (getWindow() != null) {
            // Example: a 1080px-wide screen gives an 864px window; the null check covers a dialog
            // without a window.
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView addButton(LinearLayout parent, String text, int color, final int which) {
        TextView btn = new TextView(getContext());
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(v -> onButtonClick(which));
        // Zero width with weight 1 splits the row equally between the buttons.
        parent.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return btn;
    }

    private void onButtonClick(int which) {
        // Any code other than BUTTON_POSITIVE goes to the left listener.
        DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? rightListener : leftListener;
        if (listener != null) {
            listener.onClick(this, which);
        }
        // The flag is read after the listener runs, so a listener that calls
        // setClickButtonDismiss(false) keeps the dialog open for that same click.
        if (clickButtonDismiss) {
            dismiss();
        }
    }

    private int dp(int value) {
        // Truncates toward zero; 16dp at density 1.5 gives 24px.
        return (int) (value * density);
    }

    public View getCustomView() {
        return customView;
    }

    public LinearLayout getTitleLinearLayout() {
        return titleLayout;
    }

    /**
     * Showing the title also makes the title bar visible; this needs initView first.
     */
    public void setTitleContent(String title) {
        titleView.setText(title);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /** A null listener changes only the label and keeps the listener set before. */
    public void setLeftBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        leftBtn.setText(text);
        if (listener != null) {
            leftListener = listener;
        }
    }

    /**
     * Keeps the previous listener when the new one is null, like setLeftBtn, and needs a
     * two-button dialog.
     */
    public void setRightBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        rightBtn.setText(text);
        if (listener != null) {
            rightListener = listener;
        }
    }

    public void setClickButtonDismiss(boolean dismiss) {
        this.clickButtonDismiss = dismiss;
    }
}
