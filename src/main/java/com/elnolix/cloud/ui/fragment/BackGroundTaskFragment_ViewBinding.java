/*
 * Fills the five view fields of a BackGroundTaskFragment from the inflated layout when constructed
 * on the UI thread, and sets them back to null in unbind. Each lookup is required, so a missing id
 * or a view of the wrong type throws while binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class BackGroundTaskFragment_ViewBinding<T extends BackGroundTaskFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BackGroundTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.tb_back_task, "field 'mTitlebar'", TitleBar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_back_task_list, "field 'xRecyclerView'", XRecyclerView.class);
    target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.ll_back_ground_empty, "field 'mLLEmpty'", LinearLayout.class);
    target.mRlBGBottom = Utils.findRequiredViewAsType(source, R.id.rl_back_ground_bottom, "field 'mRlBGBottom'", RelativeLayout.class);
    target.mTaskDelete = Utils.findRequiredViewAsType(source, R.id.tv_task_delete, "field 'mTaskDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; after the target has been cleared, any further call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.xRecyclerView = null;
    target.mLLEmpty = null;
    target.mRlBGBottom = null;
    target.mTaskDelete = null;

    // Clearing the target releases the fragment and makes the guard above reject a repeat call.
    this.target = null;
  }
}
