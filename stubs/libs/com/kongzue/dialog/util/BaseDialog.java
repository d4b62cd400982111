// Stands in for com.kongzue.dialog.util.BaseDialog (Kongzue DialogV3, not served): shows a real AppCompatDialog and calls back on show, back and dismiss.
package com.kongzue.dialog.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {
    private static final List<BaseDialog> showing = new ArrayList<>();
    private static final List<BaseDialog> waiting = new ArrayList<>();

    public WeakReference<DialogHelper> dialog;
    public boolean isShow;
    protected AppCompatActivity context;
    protected boolean cancelable = true;
    protected OnShowListener onShowListener;
    protected OnDismissListener onDismissListener;
    protected OnBackClickListener onBackClickListener;
    private AppCompatDialog window;

    /** The content view, made when the dialog opens. */
    protected abstract View createView();

    /** Sets gravity and size on the open dialog's window. */
    protected void applyWindow(Window window) {
    }

    protected static List<BaseDialog> openDialogs() {
        List<BaseDialog> all = new ArrayList<>(showing);
        all.addAll(waiting);
        return all;
    }

    protected void show(AppCompatActivity activity) {
        context = activity;
        isShow = true;
        if (DialogSettings.modalDialog && !showing.isEmpty()) {
            waiting.add(this);
        } else {
            open();
        }
    }

    private void open() {
        if (context == null || context.isFinishing()) {
            isShow = false;
            return;
        }
        // This stub shows a plain AppCompatDialog at once. In DialogV3, DialogHelper is a
        // DialogFragment that the library shows through the activity's fragment manager.
        window = new AppCompatDialog(context);
        window.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(createView());
        window.setCancelable(cancelable);
        window.setCanceledOnTouchOutside(cancelable);
        window.setOnShowListener(d -> {
            if (onShowListener != null) {
                onShowListener.onShow(this);
            }
        });
        window.setOnDismissListener(d -> dismissed());
        window.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && onBackClickListener != null
                && event.getAction() == KeyEvent.ACTION_UP && onBackClickListener.onBackClick());
        dialog = new WeakReference<>(new DialogHelper(window));
        showing.add(this);
        window.show();
        window.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        applyWindow(window.getWindow());
    }

    protected void refreshWindow() {
        if (window != null) {
            window.setCancelable(cancelable);
            window.setCanceledOnTouchOutside(cancelable);
            applyWindow(window.getWindow());
        }
    }

    private void dismissed() {
        isShow = false;
        if (!showing.remove(this)) {
            return;
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        if (showing.isEmpty() && !waiting.isEmpty()) {
            waiting.remove(0).open();
        }
    }

    public void doDismiss() {
        isShow = false;
        if (waiting.remove(this)) {
            return;
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            dismissed();
        }
    }
}
