/*
 * Decides whether a pull-down on this swipe-to-refresh container should start a refresh by
 * checking whether the wrapped list has scrolled away from its top. A caller registers a
 * sticky-header list or an XRecyclerView through the setters. canChildScrollUp checks the sticky
 * list first, then the recycler, and falls back to the base behaviour when neither is set. For the
 * recycler, the first visible position comes from its layout manager, whose kind is detected once
 * and cached.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import cn.droidlover.xrecyclerview.XRecyclerView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private StickyListHeadersListView mStickyListHeadersListView;
    private XRecyclerView mXRecyclerView;
    /**
     * Resolved on the first recycler check and reused afterwards, so the recycler's layout manager
     * class is expected to stay the same.
     */
    private LayoutManagerType layoutManagerType;

    enum LayoutManagerType {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickyListHeadersListView(StickyListHeadersListView mStickyListHeadersListView) {
        this.mStickyListHeadersListView = mStickyListHeadersListView;
    }

    public void setXRecyclerView(XRecyclerView xRecyclerView) {
        this.mXRecyclerView = xRecyclerView;
    }

    /**
     * True means the list is not at its top, so the pull scrolls the list instead of refreshing.
     * An empty list reports false, which lets the refresh start. Otherwise the list counts as
     * scrolled when the first visible position is past 0, or when item 0 is shown but its top sits
     * above the container, for example at -12 pixels.
     */
    @Override
    public boolean canChildScrollUp() {
        if (mStickyListHeadersListView != null) {
            if (mStickyListHeadersListView.getListChildCount() <= 0) {
                return false;
            }
            return mStickyListHeadersListView.getFirstVisiblePosition() > 0 || mStickyListHeadersListView.getListChildAt(0).getTop() < 0;
        } else if (mXRecyclerView != null) {
            if (mXRecyclerView.getChildCount() <= 0) {
                return false;
            }
            return getFirstVisibleItemPosition(mXRecyclerView.getLayoutManager()) > 0 || mXRecyclerView.getChildAt(0).getTop() < 0;

        }
        return super.canChildScrollUp();
    }

    private int getFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so a grid matches this first test and
            // is recorded as LINEAR; both cases call the same finder, so the position is the same.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }
        int firstVisibleItemPosition = -1;
        switch (layoutManagerType) {
            case LINEAR:
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case GRID:
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                // A staggered grid reports one first-visible position per span, and the smallest
                // non-negative one is kept: spans [5, -1, 3] give 3, and all-negative spans leave
                // -1.
                int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                for (int position : positions) {
                    if (position >= 0 && (firstVisibleItemPosition < 0 || position < firstVisibleItemPosition)) {
                        firstVisibleItemPosition = position;
                    }
                }
                break;
        }
        return firstVisibleItemPosition;
    }
}
