/*
 * Resolves the locale the app should use: a stored in-app choice maps to a fixed Locale, and
 * anything else falls back to a static copy of the system locale that the save methods refresh
 * from a Configuration.
 */
package com.elnolix.cloud.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * The app language: the one chosen in the app (SpUtil, LanguageType codes), else the system
 * language saved when the app starts or the configuration changes.
 */
public class LocalManageUtil {
    /**
     * Seeded at class load so the fallback has a value even before any save call runs.
     */
    private static Locale systemLocale = Locale.getDefault();

    public static void saveSystemCurrentLanguage(Context context) {
        saveSystemCurrentLanguage(context, context.getResources().getConfiguration());
    }

    public static void saveSystemCurrentLanguage(Context context, Configuration newConfig) {
        // From API 24 the configuration holds a locale list, and its first entry is the user's top
        // choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = newConfig.getLocales().get(0);
        } else {
            systemLocale = newConfig.locale;
        }
    }

    public static Locale getSetLanguageLocale(Context context) {
        // The stored value 0 (nothing chosen) and any code not listed here reach default.
        switch (SpUtil.getInstance(context).getSelectLanguage()) {
            case LanguageType.LANGUAGE_CHINESE_SIMPLIFIED:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageType.LANGUAGE_CHINESE_TRADITIONAL:
                return Locale.TRADITIONAL_CHINESE;
            case LanguageType.LANGUAGE_EN:
                return Locale.ENGLISH;
            default:
                return systemLocale;
        }
    }

    public static void saveSelectLanguage(Context context, int select) {
        SpUtil.getInstance(context).saveLanguage(select);
    }
}
