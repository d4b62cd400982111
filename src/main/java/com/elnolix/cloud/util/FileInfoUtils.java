package com.elnolix.cloud.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.elnolix.cloud.model.ErrorMessageExchange;

import java.text.DecimalFormat;

/**
 * File names, sizes and picture orientation as the screens show them.
 */
public class FileInfoUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * A byte count as number, space and unit, with up to two decimals: 1536 gives "1.5 KB".
     * Counts below 1024, negative ones included, stay whole bytes: -1 gives "-1 B".
     */
    public static String getLegibilityFileSize(long size) {
        return format(size, new DecimalFormat("#.##"));
    }

    /**
     * A disk size in bytes, as getLegibilityFileSize with one decimal.
     */
    public static String getDiskSize(long size) {
        return format(size, new DecimalFormat("#.#"));
    }

    /**
     * A disk size in bytes, rounded to a whole number of its unit.
     */
    public static String getDiskSizeWithoutDot(long size) {
        return format(size, new DecimalFormat("#"));
    }

    private static String format(long size, DecimalFormat df) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return df.format(value) + " " + UNITS[unit];
    }

    /**
     * The last path segment: "/a/b/c.txt" gives "c.txt".
     */
    public static String fileName(String path) {
        if (path == null) {
            return "";
        }
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * The name without its extension: "a.b.txt" gives "a.b"; a name without a dot is returned
     * whole.
     */
    public static String mainName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension without its dot: "a.b.txt" gives "txt"; a name without one gives "".
     */
    public static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * False for an empty name or one holding any of \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The clockwise rotation in degrees that the picture's EXIF orientation asks for, 0 when it
     * has none or cannot be read.
     */
    public static int exifRotateAngle(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A path encoded for use in a URL query, keeping its slashes.
     */
    public static String encodeUri(String path) {
        return Uri.encode(path, "/");
    }

    public static String getErrorStr(Context context, int error) {
        return ErrorMessageExchange.getErrorMessage(context, error);
    }
}
