/*
 * Butter Knife binding that wires the btn_check_policy view to gotoDetail and removes that
 * listener on unbind.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class CheckPolicyActivity_ViewBinding<T extends CheckPolicyActivity> implements Unbinder {
  protected T target;

  private View btnCheckPolicy;

  @UiThread
  public CheckPolicyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no btn_check_policy view, so the activity fails at bind time rather
    // than on click.
    view = Utils.findRequiredView(source, R.id.btn_check_policy, "method 'gotoDetail'");
    btnCheckPolicy = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so gotoDetail is
    // not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnCheckPolicy.setOnClickListener(null);
    btnCheckPolicy = null;

    target = null;
  }
}
