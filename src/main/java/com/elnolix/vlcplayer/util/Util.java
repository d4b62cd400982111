/*
 * Reads the screen width and height from the system display metrics and converts dp to whole
 * pixels.
 */
package com.elnolix.vlcplayer.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and units.
 */
public class Util {

    public static int getScreentW() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreentH() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.575 is
        // 25.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
