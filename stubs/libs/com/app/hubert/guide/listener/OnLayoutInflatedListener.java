// Stands in for com.app.hubert.guide.listener.OnLayoutInflatedListener (NewbieGuide).
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/**
 * Told when a guide page's own layout has been inflated.
 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
