// Stands in for com.github.jokar.multilanguages.library.MultiLanguage (jokar multi-languages).
package com.github.jokar.multilanguages.library;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Applies the locale that the listener gives to the contexts it is handed. Before init, contexts
 * are left as they are.
 */
public class MultiLanguage {
    private static LanguageLocalListener listener;

    public static void init(LanguageLocalListener languageLocalListener) {
        listener = languageLocalListener;
    }

    /**
     * For attachBaseContext: a context whose resources use the chosen locale.
     */
    public static Context setLocal(Context context) {
        if (listener == null) return context;
        Locale locale = listener.getSetLanguageLocale(context);
        if (locale == null) return context;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        apply(config, locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Changes the application's own resources to the chosen locale.
     */
    public static void setApplicationLanguage(Context context) {
        if (listener == null) return;
        Locale locale = listener.getSetLanguageLocale(context);
        if (locale == null) return;
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Resources res = app.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        apply(config, locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * After a system configuration change, puts the chosen locale back.
     */
    public static void onConfigurationChanged(Context context) {
        setApplicationLanguage(context);
    }

    private static void apply(Configuration config, Locale locale) {
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
    }
}
