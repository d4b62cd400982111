/*
 * Butter Knife binding that fills the title bar and next-button fields, makes the button call
 * onPressRelogin, and clears both on unbind.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DevicePrepareSuccessActivity_ViewBinding<T extends DevicePrepareSuccessActivity> implements Unbinder {
  protected T target;

  private View btnNext;

  @UiThread
  public DevicePrepareSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_device_fail, "field 'mTitleBar'", TitleBar.class);
    // One required lookup serves both the btn_next field and the click handler; it throws if the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onPressRelogin'");
    // castView throws if the view found is not a Button.
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNext = view;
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
    T target = this.target;
    // A second unbind throws, because this.target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.btn_next = null;

    // The click listener is removed before the view reference is dropped, so a later click no
    // longer reaches the activity.
    btnNext.setOnClickListener(null);
    btnNext = null;

    this.target = null;
  }
}
