/*
 * Binds nine views of a PublicSpaceExploreView to its fields using ButterKnife, among them a top
 * section, an entrance row, the list and its empty and error layouts. The constructor resolves
 * each id under source and assigns the result to target; unbind sets all nine fields back to null
 * and then forgets target. The field names here must match those declared on the view, and those
 * fields must be reachable from this class in the same package.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class PublicSpaceExploreView_ViewBinding<T extends PublicSpaceExploreView> implements Unbinder {
  protected T target;

  @UiThread
  public PublicSpaceExploreView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // Each call casts the found view to the given class, so changing a widget's type in the layout
    // requires changing it here too, or binding throws.
    target.mRlMysPaceEntrance = Utils.findRequiredViewAsType(source, R.id.rl_my_space_entrance, "field 'mRlMysPaceEntrance'", RelativeLayout.class);
    target.mLlTopPart = Utils.findRequiredViewAsType(source, R.id.ll_top_part, "field 'mLlTopPart'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.errorRl, "field 'mErrorLayout'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.mIvMainOper = Utils.findRequiredViewAsType(source, R.id.iv_main_oper, "field 'mIvMainOper'", ImageView.class);
    target.btn_reload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btn_reload'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throwing here marks a double unbind as a usage error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRlMysPaceEntrance = null;
    target.mLlTopPart = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mErrorLayout = null;
    target.quickScroll = null;
    target.mIvMainOper = null;
    target.btn_reload = null;

    this.target = null;
  }
}
