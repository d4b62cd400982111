/*
 * Clips the image to a rounded rectangle the size of the view. On each draw it rebuilds the path
 * from the current size and a dp-scaled radius, then restores the canvas.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * File icon with rounded corners (4dp).
 */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 4dp in pixels; at density 2 that is 8px.
        float radius = 4 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Restoring to the saved count keeps the clip limited to this view's drawing; without it
        // the clip would stay on the canvas for later draws.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
