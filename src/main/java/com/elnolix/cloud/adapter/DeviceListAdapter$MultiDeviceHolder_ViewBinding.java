/*
 * Looks up the five views of a MultiDeviceHolder row by id and stores them in the holder's fields,
 * then clears them again on unbind. The constructor runs on the UI thread and must finish before
 * the adapter touches the fields. Unbind may run only once, after which target is null.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DeviceListAdapter$MultiDeviceHolder_ViewBinding<T extends DeviceListAdapter.MultiDeviceHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceListAdapter$MultiDeviceHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class, and names the field in its message.
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_used_sapce = Utils.findRequiredViewAsType(source, R.id.tv_used_sapce, "field 'tv_used_sapce'", TextView.class);
    target.tv_total_sapce = Utils.findRequiredViewAsType(source, R.id.tv_total_sapce, "field 'tv_total_sapce'", TextView.class);
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_device_name = null;
    target.tv_used_sapce = null;
    target.tv_total_sapce = null;
    target.iv_settings = null;
    target.progressbar = null;

    this.target = null;
  }
}
