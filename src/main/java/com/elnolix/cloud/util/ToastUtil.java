/*
 * Every public overload resolves its text, then passes it to show, which either shows the toast at
 * once or posts it to a handler on the main looper, so callers on any thread get the same short
 * toast.
 */
package com.elnolix.cloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for plain, success and error messages. A call from a worker thread is posted to the
 * main thread.
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    /**
     * getString runs on the calling thread, before any posting happens.
     */
    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showSuccessToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showSuccessToast(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, context.getString(resId));
    }

    private static void show(Context context, final CharSequence msg) {
        // The application context is captured so a posted toast does not keep the caller, such as
        // an activity, reachable.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
