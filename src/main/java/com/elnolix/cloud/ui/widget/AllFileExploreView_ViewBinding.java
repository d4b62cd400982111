/*
 * Connects an AllFileExploreView's five view fields (the refresh layout, recycler view,
 * empty-state layout, quick scroller and empty image) to views with matching ids in a given source
 * view. No click listeners are installed, so unbind only has to null those fields and the target.
 * A second unbind call throws because the target is already null.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class AllFileExploreView_ViewBinding<T extends AllFileExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public AllFileExploreView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view has a different type, so
    // the view fails as soon as the bindings are created.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The cleared target marks a binding that is already undone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.quickScroll = null;
    target.emptyImageView = null;

    // Clearing the target drops this binding's reference to the view.
    this.target = null;
  }
}
