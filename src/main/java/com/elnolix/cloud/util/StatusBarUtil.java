package com.elnolix.cloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour for a screen or dialog. With translucent the content is laid out under a
 * status bar of the given colour (transparent when none is given); without it the content starts
 * below the bar.
 */
public class StatusBarUtil {
    public static void translucentBar(Context context, boolean translucent) {
        translucentBar(context, Color.TRANSPARENT, translucent);
    }

    public static void translucentBar(Context context, int color, boolean translucent) {
        if (context instanceof Activity) {
            translucentBar(((Activity) context).getWindow(), color, translucent);
        }
    }

    public static void translucentBar(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            translucentBar(dialog.getWindow(), Color.TRANSPARENT, true);
        }
    }

    private static void translucentBar(Window window, int color, boolean translucent) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }
}
