// Stands in for com.app.hubert.guide.model.RelativeGuide (NewbieGuide).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;

/**
 * A layout placed beside a highlight, on the side the gravity names. Subclasses may move it
 * (offsetMargin) and wire it up (onLayoutInflated).
 */
public class RelativeGuide {

    /** Where the guide layout's top left corner goes in the overlay. */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
    }

    private final int layout;
    private final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }

    protected void onLayoutInflated(View view, Controller controller) {
    }

    View addTo(ViewGroup overlay, RectF spot, Controller controller) {
        View view = LayoutInflater.from(overlay.getContext()).inflate(layout, overlay, false);
        view.measure(View.MeasureSpec.makeMeasureSpec(overlay.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(overlay.getHeight(), View.MeasureSpec.AT_MOST));
        MarginInfo m = new MarginInfo();
        switch (gravity) {
            case Gravity.TOP:
                m.leftMargin = (int) spot.left;
                m.topMargin = (int) spot.top - view.getMeasuredHeight();
                break;
            case Gravity.LEFT:
                m.leftMargin = (int) spot.left - view.getMeasuredWidth();
                m.topMargin = (int) spot.top;
                break;
            case Gravity.RIGHT:
                m.leftMargin = (int) spot.right;
                m.topMargin = (int) spot.top;
                break;
            default:
                m.leftMargin = (int) spot.left;
                m.topMargin = (int) spot.bottom;
                break;
        }
        offsetMargin(m, overlay, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = m.leftMargin;
        lp.topMargin = m.topMargin;
        overlay.addView(view, lp);
        onLayoutInflated(view, controller);
        return view;
    }
}
