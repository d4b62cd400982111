/*
 * Builds one intent and moves from the most specific target to the most general: a maker's
 * auto-start screen picked by matching Build.MANUFACTURER, then this app's details page, then the
 * main settings screen. A later target is used when no earlier one applies or its start throws.
 */
package com.elnolix.cloud.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public class SettingUtil {
    /**
     * Opens the phone maker's auto-start settings so the backup can keep running, or the app's
     * details page where the maker has none (or it cannot be opened).
     */
    public static void startToAutoStartSetting(Context context) {
        Intent intent = new Intent();
        // Needed because context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String brand = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        ComponentName component = null;
        if (brand.contains("xiaomi")) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (brand.contains("huawei") || brand.contains("honor")) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (brand.contains("oppo")) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (brand.contains("vivo")) {
            component = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        }
        if (component != null) {
            intent.setComponent(component);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                // Cleared so the fallback intent is resolved by its action; a component left set
                // would take precedence and aim at the same failing screen again.
                intent.setComponent(null);
            }
        }
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If even this start throws, the exception reaches the caller.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
