/*
 * Binds the ten views that BackGroundTaskDetailInfoFragment displays, looking each up by id in the
 * inflated layout and checking its type, and releases them all in unbind. A missing id or a view
 * of the wrong class throws at bind time with the quoted field name in the message, so the layout
 * and the fields must stay in step.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class BackGroundTaskDetailInfoFragment_ViewBinding<T extends BackGroundTaskDetailInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BackGroundTaskDetailInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_back_task_detail, "field 'mTitleBar'", TitleBar.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tv_to, "field 'tvTo'", TextView.class);
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.tv_completed, "field 'tvCompleted'", TextView.class);
    target.tvSeed = Utils.findRequiredViewAsType(source, R.id.tv_seed, "field 'tvSeed'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The error list is bound as an XRecyclerView, so the layout must declare that class under
    // this id.
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.x_rv_error, "field 'xRecyclerView'", XRecyclerView.class);
    target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", LinearLayout.class);
    target.tvErrorDec = Utils.findRequiredViewAsType(source, R.id.tv_error_dec, "field 'tvErrorDec'", TextView.class);
    target.tvNoErrList = Utils.findRequiredViewAsType(source, R.id.tv_error_no_err_list, "field 'tvNoErrList'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of silently succeeding, because target is cleared at the
    // end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field means the fragment no longer holds onto the view hierarchy these views
    // belong to.
    target.mTitleBar = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.tvCompleted = null;
    target.tvSeed = null;
    target.tvTime = null;
    target.xRecyclerView = null;
    target.llError = null;
    target.tvErrorDec = null;
    target.tvNoErrList = null;

    this.target = null;
  }
}
