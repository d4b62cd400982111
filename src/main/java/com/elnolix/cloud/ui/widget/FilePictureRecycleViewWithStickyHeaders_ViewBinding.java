/*
 * Binds FilePictureRecycleViewWithStickyHeaders' four view fields by id and clears them on unbind;
 * its list is a plain RecyclerView and its scroller a StickyHeaderQuickScroll.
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

public class FilePictureRecycleViewWithStickyHeaders_ViewBinding<T extends FilePictureRecycleViewWithStickyHeaders> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleViewWithStickyHeaders_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // picView is typed as a plain RecyclerView, so the layout's sticky_header_rcv view must be
    // one, or the lookup throws with the field name.
    target.picView = Utils.findRequiredViewAsType(source, R.id.sticky_header_rcv, "field 'picView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", StickyHeaderQuickScroll.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.picView = null;
    target.mEmptyLayout = null;
    target.quickScroll = null;

    this.target = null;
  }
}
