/*
 * Lays the blocks out as a centered square grid and draws a line through their centers in the
 * order passed, plus a trailing segment to the finger while the stroke lasts. The selected list of
 * block ids is the shared state: pick adds to it as the finger moves, finish compares it in order
 * with the correct pattern, dispatchDraw draws it and clear empties it. setAdapter must come
 * first; until then touches are ignored and nothing is laid out.
 */
package com.elnolix.cloud.ui.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock: a depth x depth grid of blocks (ids 0 .. depth*depth-1, row by row) joined by a
 * finger stroke. Each block passed is reported, and at the end the pattern is compared with the
 * adapter's correct gestures. In mode 0 (checking) a wrong pattern is shown in red, and after
 * the adapter's boundary of wrong attempts the listener is told. The pattern stays drawn until
 * clear() or the next touch.
 */
public class GestureLock extends ViewGroup {

    public interface GestureLockAdapter {
        int[] getCorrectGestures();

        GestureLockView getGestureLockViewInstance(Context context, int position);

        /** Gap between blocks in px; below zero the blocks' touch areas overlap. */
        int getBlockGapSize();

        int getDepth();

        /**
         * Number of wrong attempts in mode 0 after which onUnmatchedExceedBoundary fires.
         */
        int getUnmatchedBoundary();
    }

    public interface OnGestureEventListener {
        /**
         * Called once per block, in the order the stroke reaches it.
         */
        void onBlockSelected(int id);

        /**
         * Called for every finished stroke that touched at least one block, in any mode.
         */
        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Block ids in the order passed; each id appears at most once because pick skips ids already
     * present.
     */
    private final List<Integer> selected = new ArrayList<>();
    private GestureLockAdapter adapter;
    private OnGestureEventListener listener;
    /**
     * 0 means checking; only in mode 0 is a miss drawn red and counted.
     */
    private int mode;
    private int unmatchedCount;
    private boolean touchable = true;
    /**
     * True from down to up or cancel; while true the segment from the last block to the finger is
     * drawn.
     */
    private boolean drawing;
    private boolean error;
    private float fingerX, fingerY;

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width of 3 dp; density 3 gives 9 px.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(GestureLockAdapter adapter) {
        this.adapter = adapter;
        // Child index must equal block id, which pick, finish and dispatchDraw rely on, so old
        // blocks are dropped first.
        removeAllViews();
        // Depth 3 makes 9 blocks, ids 0..8.
        int count = adapter.getDepth() * adapter.getDepth();
        for (int i = 0; i < count; i++) {
            addView(adapter.getGestureLockViewInstance(getContext(), i));
        }
        // A new adapter starts a fresh count of wrong attempts; clear does not reset it.
        unmatchedCount = 0;
        clear();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void clear() {
        selected.clear();
        drawing = false;
        error = false;
        for (int i = 0; i < getChildCount(); i++) {
            ((GestureLockView) getChildAt(i)).setLockerState(GestureLockView.STATE_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit the view is made square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            h = w;
        }
        setMeasuredDimension(w, h);
        if (adapter != null) {
            int depth = adapter.getDepth();
            // Square side minus the gaps, split by depth: 300 px, depth 3, gap 30 gives (300 - 60)
            // / 3 = 80 px. A negative gap makes blocks larger so they overlap; a result below zero
            // is floored at 0.
            int block = Math.max(0, (Math.min(w, h) - (depth - 1) * adapter.getBlockGapSize()) / depth);
            int spec = MeasureSpec.makeMeasureSpec(block, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int depth = adapter.getDepth(), gap = adapter.getBlockGapSize();
        int size = Math.min(getWidth(), getHeight());
        int block = Math.max(0, (size - (depth - 1) * gap) / depth);
        // Centers the square grid along the longer side.
        int left0 = (getWidth() - size) / 2, top0 = (getHeight() - size) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            // Id i sits in column i % depth and row i / depth; with depth 3, id 5 is column 2, row
            // 1.
            int left = left0 + (i % depth) * (block + gap), top = top0 + (i / depth) * (block + gap);
            getChildAt(i).layout(left, top, left + block, top + block);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go elsewhere while locked or without an adapter.
        if (!touchable || adapter == null) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke wipes the previous pattern and any red state.
                clear();
                drawing = true;
                pick();
                break;
            case MotionEvent.ACTION_MOVE:
                pick();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A stroke that touched no block is neither checked nor counted.
                if (!selected.isEmpty()) {
                    finish();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void pick() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float cx = (child.getLeft() + child.getRight()) / 2f, cy = (child.getTop() + child.getBottom()) / 2f;
            // A block is hit only within a radius of 20% of its width from its center, so a stroke
            // can pass near a block's edge without picking it; a 100 px block needs the finger
            // within 20 px.
            float radius = child.getWidth() * 0.2f;
            if (!selected.contains(i) && Math.hypot(fingerX - cx, fingerY - cy) < radius) {
                selected.add(i);
                ((GestureLockView) child).setLockerState(GestureLockView.STATE_SELECTED);
                if (listener != null) {
                    listener.onBlockSelected(i);
                }
            }
        }
    }

    private void finish() {
        int[] correct = adapter.getCorrectGestures();
        // Matches only when the lengths are equal and every id is in the same order; a null
        // pattern never matches.
        boolean matched = correct != null && correct.length == selected.size();
        for (int i = 0; matched && i < correct.length; i++) {
            matched = correct[i] == selected.get(i);
        }
        if (mode == 0 && !matched) {
            error = true;
            for (int id : selected) {
                ((GestureLockView) getChildAt(id)).setLockerState(GestureLockView.STATE_ERROR);
            }
            unmatchedCount++;
        }
        if (listener != null) {
            listener.onGestureEvent(matched);
            // The count is not reset after a miss, so each further miss at or past the boundary
            // fires the callback again.
            if (mode == 0 && !matched && unmatchedCount >= adapter.getUnmatchedBoundary()) {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected.isEmpty()) {
            return;
        }
        // Red after a miss in mode 0, blue otherwise.
        linePaint.setColor(error ? 0xFFF56C6C : 0xFF2F7BF5);
        float px = 0, py = 0;
        for (int n = 0; n < selected.size(); n++) {
            View child = getChildAt(selected.get(n));
            float cx = (child.getLeft() + child.getRight()) / 2f, cy = (child.getTop() + child.getBottom()) / 2f;
            if (n > 0) {
                canvas.drawLine(px, py, cx, cy, linePaint);
            }
            px = cx;
            py = cy;
        }
        // The finger segment is drawn only during the stroke; after up the pattern stays as drawn.
        if (drawing) {
            canvas.drawLine(px, py, fingerX, fingerY, linePaint);
        }
    }
}
