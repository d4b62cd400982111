/*
 * Attaches the views of a CopyPathExploreView to its fields through ButterKnife: the constructor
 * finds each view by id under source and assigns it on target, and unbind clears the same fields.
 * The layout holding these ids must already be under source, and each binding can be unbound only
 * once.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class CopyPathExploreView_ViewBinding<T extends CopyPathExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public CopyPathExploreView_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, so binding fails at once
    // instead of leaving a null field; the quoted text names the field in the error message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.mRlSearchBar = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearchBar'", RelativeLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.ivMainOper = Utils.findRequiredViewAsType(source, R.id.iv_main_oper, "field 'ivMainOper'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mRlSearchBar = null;
    target.quickScroll = null;
    target.ivMainOper = null;

    this.target = null;
  }
}
