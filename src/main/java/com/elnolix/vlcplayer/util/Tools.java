package com.elnolix.vlcplayer.util;

import java.util.Locale;

/**
 * Time formatting of the player.
 */
public class Tools {

    /**
     * A time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; negative times get a
     * leading "-". For example 65000 gives "01:05" and -3725000 gives "-1:02:05".
     */
    public static String millisToString(long millis) {
        String sign = millis < 0 ? "-" : "";
        long s = Math.abs(millis) / 1000;
        long h = s / 3600, m = s / 60 % 60;
        s %= 60;
        return h > 0 ? String.format(Locale.US, "%s%d:%02d:%02d", sign, h, m, s)
                : String.format(Locale.US, "%s%02d:%02d", sign, m, s);
    }
}
