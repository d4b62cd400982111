// Stands in for com.github.jokar.multilanguages.library.LanguageLocalListener (jokar multi-languages).
package com.github.jokar.multilanguages.library;

import android.content.Context;

import java.util.Locale;

/**
 * Tells MultiLanguage which locale the user chose.
 */
public interface LanguageLocalListener {
    Locale getSetLanguageLocale(Context context);
}
