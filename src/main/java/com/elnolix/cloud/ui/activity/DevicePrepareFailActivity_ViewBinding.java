/*
 * Butter Knife binding that fills the activity's four view fields, wires btn_next to
 * onPressRelogin, and clears all of these on unbind.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DevicePrepareFailActivity_ViewBinding<T extends DevicePrepareFailActivity> implements Unbinder {
  protected T target;

  private View btnNext;

  @UiThread
  public DevicePrepareFailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the expected type, so the
    // activity fails at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_device_fail, "field 'mTitleBar'", TitleBar.class);
    target.guide_title = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guide_title'", TextView.class);
    target.tx_help = Utils.findRequiredViewAsType(source, R.id.tx_help, "field 'tx_help'", TextView.class);
    target.guide_message = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guide_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onPressRelogin'");
    btnNext = view;
    // The debouncing listener ignores rapid repeat clicks, so onPressRelogin runs once per press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressRelogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied locally so the fields can be cleared before this.target is set to null at the end.
    T target = this.target;
    // A second unbind throws, because this.target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views once unbinding is done.
    target.mTitleBar = null;
    target.guide_title = null;
    target.tx_help = null;
    target.guide_message = null;

    btnNext.setOnClickListener(null);
    btnNext = null;

    this.target = null;
  }
}
