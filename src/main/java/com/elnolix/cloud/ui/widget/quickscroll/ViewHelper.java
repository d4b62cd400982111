package com.elnolix.cloud.ui.widget.quickscroll;

import android.view.View;

/**
 * Moves the scroll handle and its indicator along the track.
 */
class ViewHelper {
    static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
