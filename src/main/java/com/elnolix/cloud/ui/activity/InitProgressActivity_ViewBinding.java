/*
 * Binds InitProgressActivity's four view fields to the views with matching ids in the given root
 * view, and clears them again on unbind.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class InitProgressActivity_ViewBinding<T extends InitProgressActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InitProgressActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout missing any
    // of the four ids fails here, at bind time.
    target.img_device = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'img_device'", ImageView.class);
    target.tx_title = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_title, "field 'tx_title'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_upgrade, "field 'mProgressBar'", ProgressBar.class);
    target.tx_progress = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_text, "field 'tx_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_device = null;
    target.tx_title = null;
    target.mProgressBar = null;
    target.tx_progress = null;

    this.target = null;
  }
}
