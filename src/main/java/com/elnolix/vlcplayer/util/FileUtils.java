package com.elnolix.vlcplayer.util;

import java.util.Locale;

/**
 * File helpers of the player.
 */
public class FileUtils {

    /**
     * A byte count as text, e.g. 1536 gives "1.50 KB"; an unknown size (0 or less) gives "".
     */
    public static String getLegibilityFileSize(long size) {
        if (size <= 0) return "";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
