/*
 * Moves its first child by translation along the chosen edge while one field, fraction, records
 * how much of the width or height has been pulled. dispatchDraw turns fraction into the alpha of
 * the backdrop drawn under the child. A single handler serves both interception and this layout's
 * own touches. ACTION_DOWN records the origin, each MOVE may claim the gesture until it is
 * claimed, and UP or CANCEL then either ends the pull or animates the child and fraction back to
 * zero.
 */
package com.elnolix.cloud.ui.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and lets the user pull it away from one edge to leave: the content
 * follows the finger over a backdrop that fades in (black in full-screen photo mode, white
 * otherwise). Pulled past a quarter of the way it is reported as finished, else it slides back.
 * A pull starts only where the views under the finger cannot scroll that way themselves.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The flags are separate bits, passed on as edgeFlag to onViewBackFinish.
     */
    public enum DragEdge {
        LEFT(1), RIGHT(2), TOP(4), BOTTOM(8);

        final int flag;

        DragEdge(int flag) {
            this.flag = flag;
        }
    }

    public interface SwipeBackListener {
        /** Offsets as fractions of the width and height. */
        void onViewPositionChanged(View view, float xOffset, float yOffset);

        void onViewBackFinish(View view, int edgeFlag, float scrollPercent);
    }

    /** The photo screen's full-screen mode; its backdrop is black. */
    private static final int FULL_PHOTO_MODE = 9000;

    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.TOP;
    private SwipeBackListener listener;
    private boolean enablePullBack = true;
    private int backColor = 0xFFFFFFFF;
    /**
     * The gesture origin comes from ACTION_DOWN, and every later offset is measured from it.
     */
    private float downX, downY;
    private boolean dragging;
    /**
     * Runs from 0 to 1 over the pull range.
     */
    private float fraction;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setHandleEnablePullBack(boolean enable) {
        enablePullBack = enable;
    }

    public void setPhotoMode(int mode) {
        backColor = mode == FULL_PHOTO_MODE ? 0xFF000000 : 0xFFFFFFFF;
        invalidate();
    }

    /** Closes the screen at once, without a window animation. */
    public void finishSwipeLayout() {
        // Only an Activity context is closed; for any other context nothing happens. Zero
        // animation ids after finish suppress the exit animation.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    private boolean vertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    /** Finger travel along the pull direction, 0 when pulling the other way. */
    private float pull(float dx, float dy) {
        // For the TOP edge, dy = 120 gives 120 and dy = -50 gives 0; for BOTTOM, dy = -120 gives
        // 120.
        float d = vertical() ? dy : dx;
        return Math.max(0, dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? d : -d);
    }

    /**
     * Checks the children topmost first and converts the point into each child's coordinates using
     * the parent's scroll and the child's position. The result is true if the view or any visible
     * descendant under the point can scroll in that direction.
     */
    private static boolean canScroll(View v, boolean vertical, int direction, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                float cx = x + group.getScrollX() - c.getLeft(), cy = y + group.getScrollY() - c.getTop();
                if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                        && canScroll(c, vertical, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return vertical ? v.canScrollVertically(direction) : v.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once dragging, so the children then get a cancel and the rest of the
        // gesture comes to onTouchEvent.
        return handle(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handle(ev);
        // Always true, so the layout keeps receiving the gesture even when no child took the
        // ACTION_DOWN.
        return true;
    }

    private boolean handle(MotionEvent ev) {
        if (!enablePullBack || getChildCount() == 0) {
            return false;
        }
        View content = getChildAt(0);
        // For ACTION_DOWN these deltas use the previous origin and are not used.
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = Math.abs(vertical() ? dy : dx), across = Math.abs(vertical() ? dx : dy);
                // A drag starts only past the touch slop and when the movement is mostly along the
                // axis. With a slop of 16 on the TOP edge, dy = 30 and dx = 15 qualify because 30
                // > 22.5. Until the gesture is claimed, this check runs on every move.
                if (!dragging && pull(dx, dy) > touchSlop && along > across * 1.5f) {
                    // Pulling down from TOP is blocked while the content under the finger can
                    // still scroll up (-1), so the inner scroll gets the gesture first.
                    int direction = dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? -1 : 1;
                    dragging = !canScroll(content, vertical(), direction, downX, downY);
                }
                if (dragging) {
                    float range = vertical() ? getHeight() : getWidth();
                    // Capping the offset at the range keeps fraction at or below 1.
                    float offset = Math.min(pull(dx, dy), range);
                    float sign = dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? 1 : -1;
                    content.setTranslationX(vertical() ? 0 : sign * offset);
                    content.setTranslationY(vertical() ? sign * offset : 0);
                    // The range is 0 before layout, so the division is avoided.
                    fraction = range == 0 ? 0 : offset / range;
                    invalidate();
                    if (listener != null) {
                        listener.onViewPositionChanged(content, content.getTranslationX() / Math.max(1, getWidth()),
                                content.getTranslationY() / Math.max(1, getHeight()));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only an ACTION_UP past a quarter ends the pull; a cancel always springs
                    // back. In a 2000 px tall layout, 600 px (0.3) ends it and 400 px (0.2) does
                    // not.
                    if (fraction > 0.25f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (listener != null) {
                            listener.onViewBackFinish(content, dragEdge.flag, fraction);
                        } else {
                            finishSwipeLayout();
                        }
                    } else {
                        final float start = fraction;
                        content.animate().translationX(0).translationY(0).setUpdateListener(a -> {
                            // Lowers fraction from its start value to 0 in step with the
                            // animation, so the backdrop becomes opaque again.
                            fraction = start * (1 - a.getAnimatedFraction());
                            invalidate();
                        }).start();
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Replaces the alpha byte of backColor: fraction 0 gives 255, opaque, and 0.5 gives 127.
        // The children are drawn on top afterwards.
        int alpha = (int) (255 * (1 - Math.min(1f, fraction)));
        canvas.drawColor((backColor & 0x00FFFFFF) | (alpha << 24));
        super.dispatchDraw(canvas);
    }
}
