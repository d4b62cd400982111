/*
 * Static helpers that read the device's current network type and the language of the app's
 * configuration.
 */
package com.elnolix.appupgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public class AndroidUtil {
    public static boolean isWifiNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no ConnectivityManager, no active network, a network that is
        // not yet connected, or a network that is not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The language of the app's current configuration, e.g. "zh" or "en".
     */
    public static String getLanguage(Context context) {
        // From Android N the configuration holds a locale list, and its first entry is used; older
        // releases have a single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
