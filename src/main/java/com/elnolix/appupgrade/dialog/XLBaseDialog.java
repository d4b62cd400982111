/*
 * Base Dialog that sets its window width each time the dialog starts and leaves the height to the
 * theme.
 */
package com.elnolix.appupgrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the module's dialogs: shown at 85% of the screen width.
 */
public class XLBaseDialog extends Dialog {
    public XLBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XLBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // With no window there is no resize, and the theme's width stays.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 85% of the display width in pixels, truncated: a 1080 px screen gives 918 px.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(lp);
        }
    }
}
