/*
 * Adds views as overlay windows that never take focus: the overlay type from Android O and the
 * phone type before it. Each window is placed from the top-left corner at Options.floatingViewX/Y,
 * and the views are tracked for removeAllViewToWindow. Each view gets a DragListener that owns its
 * LayoutParams: a touch that stays within the touch slop becomes a click, while a larger movement
 * drags the window. On release, settle chooses an x, clamps y to the area inside mSafeInsetRect
 * and reports the result to the FloatingViewListener. setSafeInsetRect, for example with
 * findCutoutSafeArea's result, should be called before drags so that cutouts are avoided.
 */
package com.minolix.aodplayer.floatingview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts views over every app as draggable bubbles. A tap clicks the view; a drag moves it, and on
 * release it settles at a screen edge as Options.moveDirection says.
 */
public class FloatingViewManager {
    private final Context mContext;
    private final FloatingViewListener mListener;
    private final WindowManager mWindowManager;
    private final List<View> mViews = new ArrayList<>();
    /**
     * Insets that settle keeps the bubble inside; empty until setSafeInsetRect is called.
     */
    private final Rect mSafeInsetRect = new Rect();

    /**
     * Where a bubble starts and how it settles. moveDirection: 0 or 4 the nearer side edge, 1 the
     * left edge, 2 the right edge, 3 where it was dropped, 5 the side it was moving towards.
     */
    public static class Options {
        public float shape = 1.0f;
        public int overMargin;
        public int moveDirection;
        public boolean usePhysics = true;
        public int floatingViewX;
        public int floatingViewY;
        public boolean animateInitialMove = true;
    }

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mContext = context;
        mListener = listener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The insets (left, top, right, bottom) of the activity's display cutout, empty without one.
     */
    public static Rect findCutoutSafeArea(Activity activity) {
        Rect rect = new Rect();
        // The DisplayCutout API exists from Android P on. Older versions, or a decor view not yet
        // attached (null insets), give an empty rect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return rect;
    }

    public void setSafeInsetRect(Rect rect) {
        // Null clears the insets.
        if (rect == null) mSafeInsetRect.setEmpty();
        else mSafeInsetRect.set(rect);
    }

    public void addViewToWindow(View view, Options options) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // TOP|START makes lp.x and lp.y offsets from the top-left corner, which the drag and
        // settle math assumes.
        lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
        lp.x = options.floatingViewX;
        lp.y = options.floatingViewY;
        view.setOnTouchListener(new DragListener(lp, options));
        mWindowManager.addView(view, lp);
        mViews.add(view);
    }

    public void removeAllViewToWindow() {
        for (View view : mViews) {
            mWindowManager.removeViewImmediate(view);
        }
        mViews.clear();
    }

    private class DragListener implements View.OnTouchListener {
        private final WindowManager.LayoutParams lp;
        private final Options options;
        /**
         * The distance in pixels a press must move before it counts as a drag.
         */
        private final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        /**
         * downX and downY are the raw screen point of the press. lastX and lastDx follow the
         * latest horizontal step, which moveDirection 5 uses.
         */
        private float downX, downY, lastX, lastDx;
        private int startX, startY;
        private boolean dragging;

        DragListener(WindowManager.LayoutParams lp, Options options) {
            this.lp = lp;
            this.options = options;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getRawX();
                    downY = e.getRawY();
                    lastDx = 0;
                    startX = lp.x;
                    startY = lp.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the press point in any direction. Once past the slop the
                    // gesture stays a drag, and onTouchStart fires once.
                    if (!dragging && Math.hypot(e.getRawX() - downX, e.getRawY() - downY) > touchSlop) {
                        dragging = true;
                        mListener.onTouchStart();
                    }
                    if (dragging) {
                        // The new position is the window's position at the press plus the total
                        // finger offset, so rounding does not build up over many moves.
                        lp.x = startX + (int) (e.getRawX() - downX);
                        lp.y = startY + (int) (e.getRawY() - downY);
                        mWindowManager.updateViewLayout(v, lp);
                    }
                    // Only nonzero steps update lastDx, so a pause before lifting keeps the last
                    // real direction.
                    if (e.getRawX() != lastX) lastDx = e.getRawX() - lastX;
                    lastX = e.getRawX();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Uses the release step if the finger moved on ACTION_UP, otherwise the last
                    // nonzero step. A cancel without a drag does not click.
                    if (dragging) settle(v, e.getRawX() != lastX ? e.getRawX() - lastX : lastDx);
                    else if (e.getActionMasked() == MotionEvent.ACTION_UP) v.performClick();
                    return true;
            }
            return false;
        }

        private void settle(View v, float lastDx) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // overMargin lets the bubble hang past the edge. For example, with width 1080, a view
            // 200 wide, no insets and overMargin 20, left is -20 and right is 900.
            int left = mSafeInsetRect.left - options.overMargin;
            int right = dm.widthPixels - mSafeInsetRect.right - v.getWidth() + options.overMargin;
            boolean toLeft;
            switch (options.moveDirection) {
                case 1: toLeft = true; break;
                case 2: toLeft = false; break;
                case 5: toLeft = lastDx < 0; break;
                // Compares the view's center with the screen's. For example, lp.x 300 with width
                // 200 gives a center of 400, which is below 540, so the bubble goes left.
                default: toLeft = lp.x + v.getWidth() / 2 < dm.widthPixels / 2;
            }
            // Mode 3 keeps the dropped x, only clamped between left and right.
            int targetX = options.moveDirection == 3 ? Math.max(left, Math.min(lp.x, right)) : toLeft ? left : right;
            lp.y = Math.max(mSafeInsetRect.top, Math.min(lp.y, dm.heightPixels - mSafeInsetRect.bottom - v.getHeight()));
            if (options.usePhysics) {
                ValueAnimator anim = ValueAnimator.ofInt(lp.x, targetX);
                // Each frame writes into the shared lp. Updates stop once the view is detached,
                // because removing it while the animation runs would otherwise hit a window that
                // is gone.
                anim.addUpdateListener(a -> {
                    lp.x = (int) a.getAnimatedValue();
                    if (v.isAttachedToWindow()) mWindowManager.updateViewLayout(v, lp);
                });
                anim.start();
            } else {
                lp.x = targetX;
                mWindowManager.updateViewLayout(v, lp);
            }
            // Reports the target at once, before any animation finishes, and always with
            // isFinishing false.
            mListener.onTouchFinished(false, targetX, lp.y);
        }
    }
}
