// Stands in for com.app.hubert.guide.model.GuidePage (NewbieGuide).
package com.app.hubert.guide.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: the highlights left clear in the dimmed overlay, an optional full-screen
 * layout, and the animations.
 */
public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;
    private OnLayoutInflatedListener onLayoutInflatedListener;
    private Animation enterAnimation;
    private Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        return add(view, null, HighLight.Shape.ROUND_RECTANGLE, 0, 0, null);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int padding) {
        return add(view, null, shape, 0, padding, null);
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        return add(view, null, shape, 0, 0, options);
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        return add(view, null, shape, round, padding, options);
    }

    public GuidePage addHighLightWithOptions(RectF rectF, HighlightOptions options) {
        return add(null, rectF, HighLight.Shape.ROUND_RECTANGLE, 0, 0, options);
    }

    private GuidePage add(View view, RectF rect, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        highLights.add(new HighLight(view, rect, shape, round, padding, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    /**
     * This stub takes only the layout. The library's setLayoutRes also takes view ids whose clicks
     * move on to the next page.
     */
    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public GuidePage setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }

    /** Fills the overlay once it has its size: the page layout, then each highlight's guide. */
    public void fill(ViewGroup overlay, Controller controller) {
        if (layoutRes != 0) {
            View view = LayoutInflater.from(overlay.getContext()).inflate(layoutRes, overlay, false);
            overlay.addView(view);
            if (onLayoutInflatedListener != null) onLayoutInflatedListener.onLayoutInflated(view, controller);
        }
        for (HighLight h : highLights) {
            if (h.options != null && h.options.relativeGuide != null) {
                h.options.relativeGuide.addTo(overlay, h.rectIn(overlay), controller);
            }
        }
    }

    /** Dims the overlay and clears the highlights. */
    public void draw(Canvas canvas, View overlay, int dimColor) {
        int save = canvas.saveLayer(0, 0, overlay.getWidth(), overlay.getHeight(), null);
        canvas.drawColor(dimColor);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (HighLight h : highLights) {
            RectF r = h.rectIn(overlay);
            if (h.shape == HighLight.Shape.CIRCLE) {
                canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
            } else {
                canvas.drawRoundRect(r, h.round, h.round, clear);
            }
        }
        canvas.restoreToCount(save);
    }
}
