/*
 * Connects AllFilesPager to its layout: the constructor looks up each required view by id, assigns
 * it to the pager's fields, and attaches click handlers that call the pager's onPressHelp and
 * onSort. unbind reverses all of this, clearing the fields and detaching both click listeners. The
 * two views that got listeners are kept in fields, because unbind needs them after the pager's own
 * fields are cleared.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.AllFileExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AllFilesPager_ViewBinding<T extends AllFilesPager> implements Unbinder {
  protected T target;

  /**
   * Holds the help view, which has a listener, so unbind can remove that listener.
   */
  private View view2131298104;

  /**
   * Holds the sort view, which is bound only for its click method and has no field in the pager.
   */
  private View view2131297986;

  @UiThread
  public AllFilesPager_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", AllFileExploreView.class);
    target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    // This view is used twice: it is cast to TextView for the tx_help field and it gets a click
    // handler.
    view = Utils.findRequiredView(source, R.id.tx_help, "field 'tx_help' and method 'onPressHelp'");
    target.tx_help = Utils.castView(view, R.id.tx_help, "field 'tx_help'", TextView.class);
    view2131298104 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // calls onPressHelp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressHelp();
      }
    });
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sort, "method 'onSort'");
    view2131297986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSort();
      }
    });
    // The five task rows are gathered into one list in this fixed order: download, share, copy,
    // delete, more.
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
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mPathView = null;
    target.mLoadingView = null;
    target.dirView = null;
    target.layout_offline = null;
    target.tx_help = null;
    target.fwTaskBar = null;
    target.taskList = null;

    // Listeners are removed after the fields are cleared; each anonymous listener holds target, so
    // leaving one attached would keep the pager reachable from the view.
    view2131298104.setOnClickListener(null);
    view2131298104 = null;
    view2131297986.setOnClickListener(null);
    view2131297986 = null;

    this.target = null;
  }
}
