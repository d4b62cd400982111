/*
 * A self-drawn round button that the finger can move around its parent. onMeasure asks for a 48dp
 * square, and onDraw paints a translucent circle with a left-pointing chevron. onTouchEvent tells
 * a tap from a drag using the system touch slop. Until the finger passes the slop, events go to
 * View's normal handling, so press and click work. After that the button follows the finger,
 * clamped to the parent, and the release is consumed so no click fires.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Round floating back button that the user can drag anywhere inside its parent; a tap
 * without a drag is a click.
 */
public class ScrollFloatinigButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * Raw screen coordinates of the down event and the view's position at that moment. Moves are
     * measured from these, because event coordinates relative to the view would shift as the view
     * itself moves.
     */
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;

    public ScrollFloatinigButton(Context context) {
        this(context, null);
    }

    public ScrollFloatinigButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a non-square size still gives a full circle.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(0xFFFFFFFF);
        // With r = 48 the chevron is 16px wide and 32px tall. It runs from (cx + 8, cy - 16) to
        // (cx - 8, cy) and on to (cx + 8, cy + 16).
        float a = r / 3;
        canvas.drawLine(cx + a / 2, cy - a, cx - a / 2, cy, paint);
        canvas.drawLine(cx - a / 2, cy, cx + a / 2, cy + a, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                // Example: with a 24px slop, a move of (15, 20) is 25px away, so the drag starts.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Cancelling the long press and the pressed state stops a pending long click
                    // and keeps the button from staying highlighted during the drag.
                    cancelLongPress();
                    setPressed(false);
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // Clamped to 0 through parent size minus own size; if the parent is smaller
                    // than the button, the min goes negative and the max pins it at 0. The cast
                    // assumes the parent is a View.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), startX + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), startY + dy)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Consuming the release of a drag keeps View's handling from turning it into a
                // click.
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
