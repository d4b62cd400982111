package com.elnolix.cloud.util;

import android.provider.Settings;

import org.litepal.LitePalApplication;

import java.util.UUID;

/**
 * A stable ID for this phone, derived from its Android ID, so it stays the same across launches.
 */
public class AndroidUuidUtil {
    private static AndroidUuidUtil instance;
    private String uniqueID;

    public static synchronized AndroidUuidUtil getInstance() {
        if (instance == null) {
            instance = new AndroidUuidUtil();
        }
        return instance;
    }

    public synchronized String getUniqueID() {
        if (uniqueID == null) {
            String androidId = Settings.Secure.getString(LitePalApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = androidId != null ? androidId : LitePalApplication.getContext().getPackageName();
            uniqueID = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
        }
        return uniqueID;
    }
}
