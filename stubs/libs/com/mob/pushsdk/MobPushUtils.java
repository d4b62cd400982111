// Stands in for com.mob.pushsdk.MobPushUtils (MobTech MobPush).
package com.mob.pushsdk;

import android.content.Intent;

public class MobPushUtils {

    /**
     * Reads the push data a notification link carries; with no push service none is reported.
     */
    public static void parseSchemePluginPushIntent(Intent intent) {
    }
}
