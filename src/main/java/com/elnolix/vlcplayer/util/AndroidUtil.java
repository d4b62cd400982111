/*
 * Both flags are computed once, when the class loads, so they stay fixed for the process.
 */
package com.elnolix.vlcplayer.util;

import android.os.Build;

/**
 * Platform version checks of the player.
 */
public class AndroidUtil {
    public static final boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean isJellyBeanMR2OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
}
