/*
 * Connects TaskErrorDetailFragment's title bar and recycler view fields to views found by id under
 * the given root view, and clears those fields again when unbind is called.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class TaskErrorDetailFragment_ViewBinding<T extends TaskErrorDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskErrorDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a TitleBar, naming the field in the
    // message.
    target.mTilteBar = Utils.findRequiredViewAsType(source, R.id.tb_task_error_detail, "field 'mTilteBar'", TitleBar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_task_error_detail, "field 'xRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTilteBar = null;
    target.xRecyclerView = null;

    this.target = null;
  }
}
