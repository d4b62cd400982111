/*
 * Attaches and clears TutkInfoFragment's four view fields. The constructor finds each one by id in
 * source and assigns it to target. unbind nulls the fields and the stored target, so a second call
 * throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class TutkInfoFragment_ViewBinding<T extends TutkInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TutkInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has another type; the field name is used
    // in the error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.tx_type = Utils.findRequiredViewAsType(source, R.id.tx_type, "field 'tx_type'", TextView.class);
    target.tx_nat = Utils.findRequiredViewAsType(source, R.id.tx_nat, "field 'tx_nat'", TextView.class);
    target.tx_ip = Utils.findRequiredViewAsType(source, R.id.tx_ip, "field 'tx_ip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails when bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the fragment's references to the old views.
    target.titleBar = null;
    target.tx_type = null;
    target.tx_nat = null;
    target.tx_ip = null;

    this.target = null;
  }
}
