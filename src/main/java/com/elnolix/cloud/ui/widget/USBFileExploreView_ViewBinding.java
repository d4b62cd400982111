/*
 * Binds four views of a USBFileExploreView, including the search bar, to its fields through
 * ButterKnife on construction, and clears them again in unbind.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

public class USBFileExploreView_ViewBinding<T extends USBFileExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public USBFileExploreView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    // layout_search must be present and be a RelativeLayout; a different container type here makes
    // this lookup throw.
    target.mRlSearchBar = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearchBar'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying target to a local lets the check and the clearing below work on one reference before
    // this.target is set to null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mRlSearchBar = null;

    this.target = null;
  }
}
