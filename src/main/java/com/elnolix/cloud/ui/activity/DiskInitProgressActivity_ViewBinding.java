/*
 * ButterKnife binding for DiskInitProgressActivity. The constructor looks up format_progress and
 * tx_progress in the source view and assigns them to the target, throwing if either is missing or
 * of the wrong type. unbind nulls both fields and then the target reference.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class DiskInitProgressActivity_ViewBinding<T extends DiskInitProgressActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DiskInitProgressActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.format_progress = Utils.findRequiredViewAsType(source, R.id.format_progress, "field 'format_progress'", CircularProgressBar.class);
    target.tx_progress = Utils.findRequiredViewAsType(source, R.id.tx_progress, "field 'tx_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.format_progress = null;
    target.tx_progress = null;

    this.target = null;
  }
}
