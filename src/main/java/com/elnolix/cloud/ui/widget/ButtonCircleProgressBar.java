/*
 * setStatus and setProgress only store their value and call invalidate. onDraw then works out
 * every size from the current view size and screen density on each pass. It draws a grey full
 * ring, then a blue arc clockwise from the top for the progress, then a filled glyph. A new view
 * is in End with progress 0, so it shows an empty ring with a play triangle.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round task button: a ring that fills with the progress (0-100) and a glyph for the state,
 * pause while running, play while stopped, dots while waiting.
 */
public class ButtonCircleProgressBar extends View {

    /**
     * Starting draws the pause bars, End the play triangle, and Wait the three dots.
     */
    public enum Status {Starting, End, Wait}

    /**
     * Shared across draws, so onDraw resets style and color before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private Status status = Status.End;
    private int progress;

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 28dp, which is 56px at density 2, and resolveSize honours the parent's exact or
        // at-most limits.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is inset by the stroke so the ring stays inside the bounds; a 56px view at
        // density 2 gives stroke 4, centre 28 and r 24.
        float r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDCDFE6);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFF2F7BF5);
        // The sweep starts at -90°, the top; progress 25 sweeps 90° to the three o'clock point.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // The glyph spans about ±g around the centre; with r 24, g is 9.6.
        float g = r / 2.5f;
        if (status == Status.Starting) {
            // The two bars are each 2g/3 wide with a 2g/3 gap between them.
            canvas.drawRect(cx - g, cy - g, cx - g / 3, cy + g, paint);
            canvas.drawRect(cx + g / 3, cy - g, cx + g, cy + g, paint);
        } else if (status == Status.End) {
            path.reset();
            // The triangle is shifted left by 0.6g so its point at cx+g leaves the shape looking
            // centred.
            path.moveTo(cx - g * 0.6f, cy - g);
            path.lineTo(cx + g, cy);
            path.lineTo(cx - g * 0.6f, cy + g);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // Dots sit at cx-g, cx and cx+g, each 0.7 of the stroke in radius.
            for (int i = -1; i <= 1; i++) {
                canvas.drawCircle(cx + i * g, cy, stroke * 0.7f, paint);
            }
        }
    }
}
