/*
 * Binds four views of a MyShareFileExploreView to its fields with ButterKnife when constructed,
 * and clears them again in unbind, which can run only once.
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

public class MyShareFileExploreView_ViewBinding<T extends MyShareFileExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public MyShareFileExploreView_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order, so the first id that is missing from source, or is of the wrong class,
    // throws and leaves the later fields unassigned.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
  }

  /**
   * Subclasses that override unbind must call this one; it nulls every field the constructor set,
   * so the target stops holding references to these child views.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.emptyImageView = null;

    this.target = null;
  }
}
