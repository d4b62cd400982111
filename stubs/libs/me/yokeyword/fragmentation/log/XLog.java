// Stands in for me.yokeyword.fragmentation.log.XLog (in-house XDroid logger, not served): writes to android.util.Log.
package me.yokeyword.fragmentation.log;

import android.util.Log;

public class XLog {
    private static final String TAG = "XLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void p(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
