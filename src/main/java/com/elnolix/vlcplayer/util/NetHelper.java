package com.elnolix.vlcplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Network state of the player.
 */
public class NetHelper {

    /**
     * The lower-case name of the connected network type ("wifi", "mobile", ...), or "null" when
     * there is no connection.
     */
    public static String getNetTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "null";
        return String.valueOf(info.getTypeName()).toLowerCase(Locale.ROOT);
    }
}
