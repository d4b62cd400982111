/*
 * Binds the share-file fragment's views by id: the file area, loading view, directory view, empty
 * and offline layouts, help text, task bar and seven task buttons. A click on the help text calls
 * onPressHelp on the fragment. unbind clears every field and that listener, and throws if it runs
 * twice.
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
import com.elnolix.cloud.ui.widget.MyShareFileExploreView;

public class MyShareFilesFragment_ViewBinding<T extends MyShareFilesFragment> implements Unbinder {
  protected T target;

  private View view2131298104;

  @UiThread
  public MyShareFilesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.layout_file = Utils.findRequiredViewAsType(source, R.id.layout_file, "field 'layout_file'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", MyShareFileExploreView.class);
    target.layout_private_empty = Utils.findRequiredViewAsType(source, R.id.layout_private_empty, "field 'layout_private_empty'", LinearLayout.class);
    // layout_offline and taskBar are plain Views, so only their presence is checked, not their
    // type.
    target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    // The help text serves as both a field and the click source, so it is cast after a single
    // required lookup.
    view = Utils.findRequiredView(source, R.id.tx_help, "field 'tx_help' and method 'onPressHelp'");
    target.tx_help = Utils.castView(view, R.id.tx_help, "field 'tx_help'", TextView.class);
    view2131298104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressHelp();
      }
    });
    target.taskBar = Utils.findRequiredView(source, R.id.taskBar, "field 'taskBar'");
    // taskList keeps the order written here. Positions 0 to 6 hold download, copy, move, delete,
    // more, share and moveOut, and every entry must be a RelativeLayout or the lookup throws.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_move, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.task_moveOut, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_file = null;
    target.mLoadingView = null;
    target.dirView = null;
    target.layout_private_empty = null;
    target.layout_offline = null;
    target.tx_help = null;
    target.taskBar = null;
    target.taskList = null;

    // Detaching the help listener drops that listener's reference to the fragment.
    view2131298104.setOnClickListener(null);
    view2131298104 = null;

    this.target = null;
  }
}
