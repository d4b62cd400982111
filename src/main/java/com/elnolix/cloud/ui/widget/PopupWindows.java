/*
 * Wraps one PopupWindow together with the settings it needs before display. setContentView and
 * setLayoutParams record the view and size, and preShow applies them along with a transparent
 * background, focus and outside-touch dismissal. preShow must therefore run before a subclass
 * shows mWindow. mWindowManager is fetched once here and kept for subclasses.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's pop-ups: a focusable PopupWindow around a content view that a touch outside
 * closes. Subclasses place it (mWindow) after preShow().
 */
public class PopupWindows {

    protected PopupWindow mWindow;
    protected WindowManager mWindowManager;
    private View rootView;
    /**
     * Both sizes default to WRAP_CONTENT until setLayoutParams changes them; they take effect only
     * in preShow.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupWindows(Context context) {
        mWindow = new PopupWindow(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View root) {
        rootView = root;
        mWindow.setContentView(root);
    }

    public void setLayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected void preShow() {
        // A ColorDrawable of value 0 is fully transparent, so only the content view's own look
        // shows.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setWidth(width);
        mWindow.setHeight(height);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(rootView);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
