// Stands in for com.app.hubert.guide.core.Controller (NewbieGuide).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/**
 * Shows a guide's pages one after another over the activity's content. Unless always shown, a
 * guide is shown once per label; the labels shown are kept in the "NewbieGuide" preferences.
 */
public class Controller {
    /**
     * Every page is dimmed with this one fixed colour. The library uses the same default but lets
     * each page set its own through setBackgroundColor.
     */
    private static final int DIM = 0xB2000000;
    private final Fragment fragment;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> pages;
    private FrameLayout overlay;
    private int current = -1;

    public Controller(Fragment fragment, String label, boolean alwaysShow, List<GuidePage> pages) {
        this.fragment = fragment;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.pages = pages;
    }

    public void show() {
        Activity activity = fragment.getActivity();
        if (activity == null || pages.isEmpty()) return;
        SharedPreferences sp = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        // This stub stores a boolean flag per label, so a guide shows once unless alwaysShow is
        // set. The library stores a show count as an int under the label and allows as many shows
        // as setShowCounts gives.
        if (!alwaysShow && sp.getBoolean(label, false)) return;
        sp.edit().putBoolean(label, true).apply();
        showPage(activity, 0);
    }

    private void showPage(Activity activity, int index) {
        current = index;
        final GuidePage page = pages.get(index);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                page.draw(canvas, this, DIM);
                super.dispatchDraw(canvas);
            }
        };
        overlay.setWillNotDraw(false);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) next();
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final FrameLayout shown = overlay;
        shown.post(() -> {
            if (overlay == shown) page.fill(shown, this);
        });
        if (page.getEnterAnimation() != null) overlay.startAnimation(page.getEnterAnimation());
    }

    private void next() {
        Activity activity = fragment.getActivity();
        int nextIndex = current + 1;
        dismiss();
        if (activity != null && nextIndex < pages.size()) showPage(activity, nextIndex);
    }

    /** Takes the guide away, whatever page it is on. */
    public void remove() {
        dismiss();
        current = -1;
    }

    private void dismiss() {
        final FrameLayout old = overlay;
        overlay = null;
        if (old == null) return;
        final ViewGroup parent = (ViewGroup) old.getParent();
        Animation exit = current >= 0 ? pages.get(current).getExitAnimation() : null;
        if (exit == null || parent == null) {
            if (parent != null) parent.removeView(old);
            return;
        }
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.post(() -> parent.removeView(old));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        old.startAnimation(exit);
    }
}
