/*
 * Connects VideoExploreView's annotated fields, including the empty-state views and the
 * quick-scroll bar, to views found by id in the inflated layout, and clears them on unbind. The
 * constructor fills all six fields at once; unbind may run only once, since a second call finds
 * target null and throws.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class VideoExploreView_ViewBinding<T extends VideoExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public VideoExploreView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches under source and casts to the given class; ButterKnife throws, naming
    // the quoted field, when an id is absent.
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is cleared at the end, so this check rejects a second
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyImageView = null;
    target.emptyTextView = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.quickScroll = null;

    this.target = null;
  }
}
