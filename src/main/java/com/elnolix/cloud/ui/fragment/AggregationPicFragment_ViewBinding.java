/*
 * Binds the views of an AggregationPicFragment layout: the picture list, the loading and empty
 * layouts, the task bar, the title bar, the refresh layout and a list of task buttons. unbind
 * releases them all. No click listeners are attached here, so any click handling for these views
 * is not set up by this binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AggregationPicFragment_ViewBinding<T extends AggregationPicFragment> implements Unbinder {
  /**
   * Stays non-null only between construction and unbind.
   */
  protected T target;

  @UiThread
  public AggregationPicFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so a layout without one of these ids fails at construction with a
    // message naming the field.
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.picture_recycleview, "field 'xRecyclerView'", XRecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'llLoading'", LinearLayout.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty_container, "field 'mLayoutEmpty'", LinearLayout.class);
    target.mTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'mTaskBar'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The order of the arguments fixes each view's index in taskList. Index 0 is download, 1 is
    // copy, 2 is delete, 3 is more and 4 is share. Any code that indexes the list depends on this
    // order.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from clearing fields on a fragment that is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.llLoading = null;
    target.mLayoutEmpty = null;
    target.mTaskBar = null;
    target.titleBar = null;
    target.mRefreshLayout = null;
    // The whole list is dropped as one field, not each view in it.
    target.taskList = null;

    this.target = null;
  }
}
