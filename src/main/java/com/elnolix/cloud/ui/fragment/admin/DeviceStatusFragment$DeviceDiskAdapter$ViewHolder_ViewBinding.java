/*
 * Binds the name and status text views of one disk row to the row holder's fields, and clears them
 * again. The constructor finds each view by id in the row view and fails if one is missing or has
 * another type.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DeviceStatusFragment$DeviceDiskAdapter$ViewHolder_ViewBinding<T extends DeviceStatusFragment.DeviceDiskAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceStatusFragment$DeviceDiskAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvDiskName = Utils.findRequiredViewAsType(source, R.id.tv_disk_name, "field 'mTvDiskName'", TextView.class);
    target.mTvDiskStatus = Utils.findRequiredViewAsType(source, R.id.tv_disk_status, "field 'mTvDiskStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvDiskName = null;
    target.mTvDiskStatus = null;

    this.target = null;
  }
}
