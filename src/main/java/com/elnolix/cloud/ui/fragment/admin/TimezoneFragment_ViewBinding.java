/*
 * Butter Knife binding that fills TimezoneFragment's title bar and XRecyclerView from the inflated
 * layout. unbind nulls both fields and then its own target, so the fragment no longer holds the
 * views.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

/**
 * Fills the time-zone list's title bar and list from its layout.
 */
public class TimezoneFragment_ViewBinding<T extends TimezoneFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TimezoneFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The field name differs from the view id, tb_time_zone, and the lookup is required, so that
    // id must exist in the layout.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_time_zone, "field 'mTitleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.recyclerView = null;

    this.target = null;
  }
}
