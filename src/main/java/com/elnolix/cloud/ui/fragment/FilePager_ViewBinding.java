/*
 * Fills FilePager's view fields from its inflated layout and clears them again on unbind. No
 * listeners are attached here; the binder only copies view references into the pager. The five
 * task bar entries are grouped into one list field, in a fixed order.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class FilePager_ViewBinding<T extends FilePager> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing or the view has the wrong type, so a layout mismatch
   * fails during construction.
   */
  @UiThread
  public FilePager_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", FileExploreView.class);
    // Bound as a plain View with no type cast, so any view type under that id is accepted.
    target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    // List order is download, share, copy, delete, more; code that indexes taskList depends on
    // this order, for example index 3 is the delete entry.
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
    // Calling unbind a second time throws here, because target is nulled at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mLoadingView = null;
    target.fwTaskBar = null;
    target.dirView = null;
    target.layout_offline = null;
    // All six fields are nulled so the fragment holds no views after unbind.
    target.taskList = null;

    this.target = null;
  }
}
