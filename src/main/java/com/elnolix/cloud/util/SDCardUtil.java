package com.elnolix.cloud.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardUtil {
    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root of the built-in (primary) external storage, ending in "/" (callers append names to it).
     */
    public static String getPrimarySDCard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Root of the first mounted removable card, or null when there is none.
     */
    public static String getSlaveSDCard(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return null;
    }

    public static String getSlaverSDCard(Context context) {
        return getSlaveSDCard(context);
    }
}
