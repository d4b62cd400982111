/*
 * Binds FileAlbumView's seven view fields to views found by id in its inflated layout and clears
 * them again on unbind; ButterKnife.bind finds this class by the target's class name plus
 * _ViewBinding.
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

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

/**
 * The target is held only until unbind, which also marks this binding as used up.
 */
public class FileAlbumView_ViewBinding<T extends FileAlbumView> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread during ButterKnife.bind and assigns the target's fields directly, so
   * those fields cannot be private.
   */
  @UiThread
  public FileAlbumView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // the layout must contain all seven ids.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.errorRl, "field 'mErrorLayout'", LinearLayout.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btn_reload'", Button.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.emptyImageView = null;
    target.mErrorLayout = null;
    target.btn_reload = null;
    target.quickScroll = null;

    this.target = null;
  }
}
