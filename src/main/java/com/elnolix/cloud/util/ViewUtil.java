package com.elnolix.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewUtil {
    /**
     * The view's bounds on screen. Without includeStatusBar the rect is moved up by the status bar
     * height, so it is relative to the area below the status bar.
     */
    public static Rect getViewRect(Activity activity, View view, boolean includeStatusBar) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!includeStatusBar) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            rect.offset(0, -frame.top);
        }
        return rect;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
