/*
 * Connects SpaceDiskExploreView's annotated view fields to views found by id in a given source
 * view, and unbind sets those fields back to null.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SpaceDiskExploreView_ViewBinding<T extends SpaceDiskExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public SpaceDiskExploreView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches the source view passed to ButterKnife.bind;
    // Utils.findRequiredViewAsType throws if the id is missing or the view is of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipeRecyclerView, "field 'mRecyclerView'", SwipeRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.errorRl, "field 'mErrorLayout'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btn_reload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.emptyImageView = null;
    target.mErrorLayout = null;
    target.btn_reload = null;

    this.target = null;
  }
}
