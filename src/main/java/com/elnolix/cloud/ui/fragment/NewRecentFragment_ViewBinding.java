/*
 * Binds the recent-records fragment's view fields to views found by id in its inflated layout, and
 * sets them back to null on unbind so the fragment stops holding the views. Binding happens on the
 * UI thread once the layout exists. After unbind the binding is spent, and a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class NewRecentFragment_ViewBinding<T extends NewRecentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewRecentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the given class, and
    // the error names the field. A layout that drops one of these ids therefore fails here at bind
    // time rather than later.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_recent, "field 'mTitleBar'", TitleBar.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty_container, "field 'mLayoutEmpty'", LinearLayout.class);
    target.txContent = Utils.findRequiredViewAsType(source, R.id.tx_content, "field 'txContent'", TextView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.recentRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recentRecycleView'", XRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it stays non-null until the first unbind finishes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLayoutEmpty = null;
    target.txContent = null;
    target.layout_loading = null;
    target.recentRecycleView = null;
    target.mRefreshLayout = null;
    target.quickScroll = null;

    this.target = null;
  }
}
