/*
 * Assigns RecentFragment's title bar, empty-state layout, content text, XRecyclerView and
 * SwipeRefreshLayout fields from the source view in the constructor, and unbind sets the same five
 * fields back to null. No click listeners are attached, so unbind only clears fields and target,
 * and calling it a second time throws IllegalStateException.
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

public class RecentFragment_ViewBinding<T extends RecentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_recent, "field 'mTitleBar'", TitleBar.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty_container, "field 'mLayoutEmpty'", LinearLayout.class);
    target.txContent = Utils.findRequiredViewAsType(source, R.id.tx_content, "field 'txContent'", TextView.class);
    // The recycler and refresh layout are found under the ids recyclerView and swipeRefreshLayout,
    // so the layout must use those exact ids or construction throws.
    target.recentRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recentRecycleView'", XRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLayoutEmpty = null;
    target.txContent = null;
    target.recentRecycleView = null;
    target.mRefreshLayout = null;

    this.target = null;
  }
}
