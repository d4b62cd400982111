/*
 * Connects the two TextView fields of the advanced-function item holder to views found by id in
 * the inflated item, and releases them on unbind; a missing or mistyped view makes the constructor
 * throw.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class AdvanceFcuntionAdapter$ItemViewHeader_ViewBinding<T extends AdvanceFcuntionAdapter.ItemViewHeader> implements Unbinder {
  protected T target;

  @UiThread
  public AdvanceFcuntionAdapter$ItemViewHeader_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tv_item'", TextView.class);
    target.tv_transfer_task_size_ponit = Utils.findRequiredViewAsType(source, R.id.tv_transfer_task_size_ponit, "field 'tv_transfer_task_size_ponit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_item = null;
    target.tv_transfer_task_size_ponit = null;

    this.target = null;
  }
}
