// Stands in for com.app.hubert.guide.model.HighLight (NewbieGuide).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * A spot left clear in a guide page's dimmed overlay: a view's bounds or a screen rectangle,
 * widened by the padding.
 */
public class HighLight {

    public enum Shape {CIRCLE, ROUND_RECTANGLE}

    private final View view;
    private final RectF screenRect;
    final Shape shape;
    final int round;
    private final int padding;
    final HighlightOptions options;

    HighLight(View view, RectF screenRect, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.screenRect = screenRect;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /** The spot in the overlay's coordinates. */
    RectF rectIn(View overlay) {
        int[] o = new int[2];
        overlay.getLocationOnScreen(o);
        RectF r;
        if (view != null) {
            int[] v = new int[2];
            view.getLocationOnScreen(v);
            r = new RectF(v[0], v[1], v[0] + view.getWidth(), v[1] + view.getHeight());
        } else {
            r = new RectF(screenRect);
        }
        r.offset(-o[0], -o[1]);
        r.inset(-padding, -padding);
        return r;
    }
}
