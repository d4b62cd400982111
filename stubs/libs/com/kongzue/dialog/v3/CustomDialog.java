// Stands in for com.kongzue.dialog.v3.CustomDialog (Kongzue DialogV3, not served): a dialog showing the given layout.
package com.kongzue.dialog.v3;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {
    public enum ALIGN {
        DEFAULT, BOTTOM
    }

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    public interface BindView extends OnBindView {
        void bindView(CustomDialog dialog, View v);

        @Override
        default void onBind(CustomDialog dialog, View v) {
            bindView(dialog, v);
        }
    }

    public interface OnDismissListener extends com.kongzue.dialog.interfaces.OnDismissListener {
    }

    private final int layoutResId;
    private final OnBindView onBindView;
    private ALIGN align = ALIGN.DEFAULT;

    private CustomDialog(int layoutResId, OnBindView onBindView) {
        this.layoutResId = layoutResId;
        this.onBindView = onBindView;
    }

    public static CustomDialog show(AppCompatActivity activity, int layoutResId, OnBindView onBindView) {
        CustomDialog dialog = new CustomDialog(layoutResId, onBindView);
        dialog.show(activity);
        return dialog;
    }

    @Override
    protected View createView() {
        FrameLayout box = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, box, true);
        if (onBindView != null) {
            onBindView.onBind(this, ((ViewGroup) view).getChildAt(0));
        }
        return box;
    }

    @Override
    protected void applyWindow(Window window) {
        window.setGravity(align == ALIGN.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        window.setLayout(align == ALIGN.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CustomDialog setAlign(ALIGN align) {
        this.align = align;
        refreshWindow();
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        refreshWindow();
        return this;
    }

    public CustomDialog setOnDismissListener(com.kongzue.dialog.interfaces.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public CustomDialog setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
        return this;
    }

    public CustomDialog setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
        return this;
    }
}
