package com.elnolix.cloud.ui.widget.stickheader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;

/**
 * Vertical list for a SectioningAdapter that keeps the header of the section at the top pinned
 * (drawn over the list) until the next header pushes it away.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    private final PinnedHeaderItemDecoration pinned = new PinnedHeaderItemDecoration.Builder(SectioningAdapter.TYPE_HEADER)
            .disableHeaderClick(true).create();

    public StickyHeaderLayoutManager() {
        super(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(pinned);
        view.addItemDecoration(pinned);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(pinned);
    }
}
