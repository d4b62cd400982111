/*
 * On every draw pass it finds the section of the first visible row by walking back to the nearest
 * header position, binds that header into a private view holder and draws it at the top, shifted
 * up when the next visible header would overlap it. The pass also records pinnedPosition and
 * pinnedTop, which the touch listener reads to tell whether a touch falls on the drawn header. The
 * listener is attached the first time the decoration draws on a list, so header taps work only
 * after a first draw.
 */
package com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.callback.OnHeaderClickAdapter;

/**
 * Keeps the header row (items of one view type) of the section at the top of the list drawn
 * over it, pushed up by the next header. Taps on the given child ids of that drawn header go
 * to the click listener.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerType;
    private final int[] clickIds;
    private final boolean disableHeaderClick;
    private final OnHeaderClickAdapter clickListener;
    /**
     * The list the touch listener was added to; compared on each draw so the listener is added
     * once per list.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter that created pinnedHolder; a different adapter gets a new holder.
     */
    private RecyclerView.Adapter pinnedAdapter;
    private RecyclerView.ViewHolder pinnedHolder;
    /**
     * Header position drawn in the last pass, or NO_POSITION when none was, which turns header
     * taps off.
     */
    private int pinnedPosition = RecyclerView.NO_POSITION;
    /**
     * Vertical offset of the drawn header: 0, or negative while the next header pushes it up.
     */
    private int pinnedTop;

    private PinnedHeaderItemDecoration(Builder builder) {
        headerType = builder.headerType;
        clickIds = builder.clickIds;
        disableHeaderClick = builder.disableHeaderClick;
        clickListener = builder.clickListener;
    }

    public static class Builder {
        private final int headerType;
        /**
         * Empty by default, so without setClickIds no tap reaches the listener.
         */
        private int[] clickIds = new int[0];
        private boolean disableHeaderClick;
        private OnHeaderClickAdapter clickListener;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setClickIds(int... ids) {
            clickIds = ids;
            return this;
        }

        public Builder disableHeaderClick(boolean disable) {
            disableHeaderClick = disable;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickAdapter listener) {
            clickListener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (recyclerView != parent) {
            recyclerView = parent;
            parent.addOnItemTouchListener(touchListener);
        }
        // Reset first so that an early return below leaves taps off instead of hitting a stale
        // header.
        pinnedPosition = RecyclerView.NO_POSITION;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = first;
        // Walks back from the first visible row to its header; first row 7 with headers at 0 and 5
        // gives 5.
        while (header >= 0 && adapter.getItemViewType(header) != headerType) {
            header--;
        }
        // No row bound yet, or no header above the first row: nothing is pinned.
        if (first == RecyclerView.NO_POSITION || header < 0) {
            return;
        }
        if (pinnedHolder == null || pinnedAdapter != adapter) {
            pinnedAdapter = adapter;
            // The holder is created once and rebound on every pass, so the pinned header is
            // separate from the list's own rows.
            pinnedHolder = adapter.createViewHolder(parent, headerType);
        }
        adapter.bindViewHolder(pinnedHolder, header);
        View view = pinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Measured to the list's inner width at its own natural height, then laid out at 0,0 so it
        // can be drawn apart from the list.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        pinnedTop = 0;
        // Starts at index 1 because the first child lies in the pinned section; the first later
        // header found decides the push-up.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > header && pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == headerType) {
                // Header 60 px tall with the next header's top at 40 gives pinnedTop -20; a next
                // header at 100 gives 0.
                pinnedTop = Math.min(0, child.getTop() - view.getMeasuredHeight());
                break;
            }
        }
        pinnedPosition = header;
        int save = c.save();
        // Shifts by the list's left padding and the push-up offset, the same offsets the touch
        // listener undoes.
        c.translate(parent.getPaddingLeft(), pinnedTop);
        view.draw(c);
        c.restoreToCount(save);
    }

    private boolean inPinned(MotionEvent e) {
        // Tests the drawn band pinnedTop to pinnedTop plus the header height; disableHeaderClick
        // turns all header taps off.
        return pinnedPosition != RecyclerView.NO_POSITION && !disableHeaderClick
                && e.getY() >= pinnedTop && e.getY() < pinnedTop + pinnedHolder.itemView.getHeight();
    }

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Claiming the down keeps the rest of the gesture, including the up, away from the
            // list's rows.
            return e.getActionMasked() == MotionEvent.ACTION_DOWN && inPinned(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // A click fires only on the up, and only if the up is still inside the drawn header.
            if (e.getActionMasked() != MotionEvent.ACTION_UP || !inPinned(e) || clickListener == null) {
                return;
            }
            // Converts to the header view's own coordinates by undoing the translate used when
            // drawing.
            int x = (int) e.getX() - rv.getPaddingLeft(), y = (int) e.getY() - pinnedTop;
            Rect rect = new Rect();
            for (int id : clickIds) {
                View v = pinnedHolder.itemView.findViewById(id);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    v.getDrawingRect(rect);
                    // A listed child's rect is moved into header coordinates; the header view
                    // itself, when its own id is listed, already is.
                    if (v != pinnedHolder.itemView) {
                        ((ViewGroup) pinnedHolder.itemView).offsetDescendantRectToMyCoords(v, rect);
                    }
                    // The first listed id whose visible view contains the tap wins, in the order
                    // given to setClickIds.
                    if (rect.contains(x, y)) {
                        clickListener.onHeaderClick(v, id, pinnedPosition);
                        return;
                    }
                }
            }
        }
    };
}
