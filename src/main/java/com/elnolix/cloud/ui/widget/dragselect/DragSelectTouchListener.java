/*
 * Tracks a drag selection as an anchor position plus the last reported range lastStart..lastEnd;
 * each move maps the finger to an adapter position and sends the processor only the positions that
 * entered or left the range. A drag begins only through startDragSelection, which needs
 * withSelectListener first because it calls the processor. While the finger stays in the top or
 * bottom eighth, a self-reposting runnable scrolls the list and reruns the update, so the range
 * grows without further finger movement.
 */
package com.elnolix.cloud.ui.widget.dragselect;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elnolix.cloud.filemanager.IFileExplorer;

/**
 * Drag selection on a RecyclerView: once started on a position (after a long press), moving the
 * finger over the list reports the covered range to the processor; near the top or bottom edge
 * the list scrolls on.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    protected IFileExplorer explorer;
    private DragSelectionProcessor processor;
    private RecyclerView recyclerView;
    private boolean active;
    /**
     * start is the anchor; lastStart..lastEnd is the inclusive range last reported, and it always
     * contains start.
     */
    private int start, lastStart, lastEnd;
    private float lastX, lastY;
    /**
     * Pixels scrolled per animation frame: negative scrolls up, positive scrolls down, and 0 stops
     * the scroller.
     */
    private int scrollStep;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            // Stops reposting itself once the drag ends or the finger leaves the edge zones.
            if (active && scrollStep != 0 && recyclerView != null) {
                recyclerView.scrollBy(0, scrollStep);
                // Rows have moved under the still finger, so the range is recomputed at the last
                // finger point.
                updateTo(lastX, lastY);
                ViewCompat.postOnAnimation(recyclerView, this);
            }
        }
    };

    public DragSelectTouchListener withSelectListener(IFileExplorer explorer, DragSelectionProcessor processor) {
        this.explorer = explorer;
        this.processor = processor;
        return this;
    }

    /** Starts (active) or ends a drag selection from the given adapter position. */
    public void startDragSelection(int position, boolean active) {
        // Ending only clears the flag; the scroller stops on its next check of active.
        if (!active) {
            this.active = false;
            return;
        }
        this.active = true;
        // All three equal the anchor, so later updates report only the rows beyond it.
        start = lastStart = lastEnd = position;
        // The processor saves the selection before the drag and flips the anchor's state.
        processor.onSelectionStarted(position);
    }

    protected int positionAt(RecyclerView rv, float x, float y) {
        View child = rv.findChildViewUnder(x, y);
        return child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The list is kept here because updateTo and the scroller need it and no setter exists.
        recyclerView = rv;
        if (active && (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            active = false;
        }
        // Claims the gesture only while a drag is active and the list has rows, so normal scrolls
        // and taps pass through otherwise.
        return active && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = e.getX();
                lastY = e.getY();
                // Edge zones are the top and bottom eighth; height 800 gives 100 px, so y < 100
                // scrolls up and y > 700 scrolls down, by 16 dp per frame.
                int edge = rv.getHeight() / 8;
                int step = (int) (16 * rv.getResources().getDisplayMetrics().density);
                int oldStep = scrollStep;
                scrollStep = lastY < edge ? -step : lastY > rv.getHeight() - edge ? step : 0;
                // Posts the scroller only on entering an edge zone, because it reposts itself
                // while scrollStep stays nonzero and a second post would run two loops.
                if (scrollStep != 0 && oldStep == 0) {
                    ViewCompat.postOnAnimation(rv, scroller);
                }
                updateTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                scrollStep = 0;
                break;
        }
    }

    private void updateTo(float x, float y) {
        // Over a gap between rows no position is found, and the range stays as it was.
        int position = positionAt(recyclerView, x, y);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: anchor 5, last range 5..8, finger now at 3 gives range 3..5, so 3..4 are
        // reported selected and 6..8 deselected.
        int newStart = Math.min(start, position), newEnd = Math.max(start, position);
        if (newStart < lastStart) {
            processor.onSelectChange(newStart, lastStart - 1, true);
        } else if (newStart > lastStart) {
            processor.onSelectChange(lastStart, newStart - 1, false);
        }
        if (newEnd > lastEnd) {
            processor.onSelectChange(lastEnd + 1, newEnd, true);
        } else if (newEnd < lastEnd) {
            processor.onSelectChange(newEnd + 1, lastEnd, false);
        }
        lastStart = newStart;
        lastEnd = newEnd;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
