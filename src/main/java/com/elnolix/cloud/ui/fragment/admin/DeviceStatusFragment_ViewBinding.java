/*
 * Connects DeviceStatusFragment's fourteen view fields to the views in its layout, and releases
 * them again. The constructor finds each view by id in source and casts it to the field's type,
 * failing with an error that names the field if the view is missing or has another type. unbind
 * sets every field to null so the fragment no longer holds the views, then drops its own reference
 * to the fragment.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeviceStatusFragment_ViewBinding<T extends DeviceStatusFragment> implements Unbinder {
  /**
   * Null after unbind; while it is non-null the bindings are live.
   */
  protected T target;

  /**
   * Runs on the UI thread, and it must finish before the fragment's initData, because initData and
   * the request callbacks read these fields.
   */
  @UiThread
  public DeviceStatusFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.tv_cpu_temprature = Utils.findRequiredViewAsType(source, R.id.tv_cpu_temprature, "field 'tv_cpu_temprature'", TextView.class);
    target.tv_rate_cpu = Utils.findRequiredViewAsType(source, R.id.tv_rate_cpu, "field 'tv_rate_cpu'", TextView.class);
    target.tv_rate_memory = Utils.findRequiredViewAsType(source, R.id.tv_rate_memory, "field 'tv_rate_memory'", TextView.class);
    target.progressbar_cpu = Utils.findRequiredViewAsType(source, R.id.progressbar_cpu, "field 'progressbar_cpu'", ProgressBar.class);
    target.progressbar_memory = Utils.findRequiredViewAsType(source, R.id.progressbar_memory, "field 'progressbar_memory'", ProgressBar.class);
    target.tv_speed_upload = Utils.findRequiredViewAsType(source, R.id.tv_speed_upload, "field 'tv_speed_upload'", TextView.class);
    target.tv_upload_unit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit, "field 'tv_upload_unit'", TextView.class);
    target.tv_speed_download = Utils.findRequiredViewAsType(source, R.id.tv_speed_download, "field 'tv_speed_download'", TextView.class);
    target.tv_download_unit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tv_download_unit'", TextView.class);
    target.tv_system_used = Utils.findRequiredViewAsType(source, R.id.tv_system_used, "field 'tv_system_used'", TextView.class);
    target.tv_system_total = Utils.findRequiredViewAsType(source, R.id.tv_system_total, "field 'tv_system_total'", TextView.class);
    target.progressbar_system_disk = Utils.findRequiredViewAsType(source, R.id.progressbar_system_disk, "field 'progressbar_system_disk'", ProgressBar.class);
    target.recyclerView_disks = Utils.findRequiredViewAsType(source, R.id.recyclerView_disks, "field 'recyclerView_disks'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tv_cpu_temprature = null;
    target.tv_rate_cpu = null;
    target.tv_rate_memory = null;
    target.progressbar_cpu = null;
    target.progressbar_memory = null;
    target.tv_speed_upload = null;
    target.tv_upload_unit = null;
    target.tv_speed_download = null;
    target.tv_download_unit = null;
    target.tv_system_used = null;
    target.tv_system_total = null;
    target.progressbar_system_disk = null;
    target.recyclerView_disks = null;

    // Clearing target last lets the null check above catch any later call.
    this.target = null;
  }
}
