/*
 * Looks up the swipe-refresh container, the list, the empty-state layout and the quick-scroll bar
 * inside a root view for a CameraFileRecycleView, and nulls them on unbind. Lookup and clearing
 * follow the same scheme as the title-bar binding, with target null marking cleared.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.StickyHeaderQuickScroll;

public class CameraFileRecycleView_ViewBinding<T extends CameraFileRecycleView> implements Unbinder {
  protected T target;

  @UiThread
  public CameraFileRecycleView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The field name picView does not match the id sticky_header_rcv; both must stay aligned with
    // the layout.
    target.picView = Utils.findRequiredViewAsType(source, R.id.sticky_header_rcv, "field 'picView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", StickyHeaderQuickScroll.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.picView = null;
    target.mEmptyLayout = null;
    target.quickScroll = null;

    this.target = null;
  }
}
