/*
 * Connects the fragment's annotated fields to views in an inflated layout. The constructor looks
 * up the grid, title bar, quick-scroll bar, bottom bar and the five task buttons by id, and unbind
 * sets those fields back to null.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScroll;

public class ImageLocationInfoListFragment_ViewBinding<T extends ImageLocationInfoListFragment> implements Unbinder {
  protected T target;

  /**
   * Each required lookup fails with an error naming the field if its id is missing from source.
   */
  @UiThread
  public ImageLocationInfoListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.picView = Utils.findRequiredViewAsType(source, R.id.xrecycle_pic_location_list, "field 'picView'", XRecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScroll.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
    // The id order sets the taskList order: download, share, copy, delete, more.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.picView = null;
    target.titleBar = null;
    target.quickScroll = null;
    target.bottomBar = null;
    target.taskList = null;

    this.target = null;
  }
}
