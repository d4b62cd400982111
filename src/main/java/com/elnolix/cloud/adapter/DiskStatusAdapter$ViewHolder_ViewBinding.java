/*
 * Connects a DiskStatusAdapter.ViewHolder to the views of one inflated row. The constructor looks
 * up thirteen child views by id in the row and stores each one in the matching holder field, and
 * unbind sets those fields back to null. The holder must exist before the constructor runs. unbind
 * may run only once, because a second call throws.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

/**
 * Type parameter T lets the same binder fill any subclass of the holder, since it touches only
 * fields declared on DiskStatusAdapter.ViewHolder.
 */
public class DiskStatusAdapter$ViewHolder_ViewBinding<T extends DiskStatusAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public DiskStatusAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class, and the quoted field description goes into the error message. So a layout
    // missing any of these ids fails here, not later in onBindViewHolder.
    target.mTvDiskName = Utils.findRequiredViewAsType(source, R.id.tv_disk_name, "field 'mTvDiskName'", TextView.class);
    target.mTvUsed = Utils.findRequiredViewAsType(source, R.id.tv_used_sapce, "field 'mTvUsed'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total_sapce, "field 'mTvTotal'", TextView.class);
    target.mStorageProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mStorageProgressBar'", ProgressBar.class);
    target.mTvFileSystem = Utils.findRequiredViewAsType(source, R.id.tv_file_system, "field 'mTvFileSystem'", TextView.class);
    target.tv_smart_status = Utils.findRequiredViewAsType(source, R.id.tv_smart_status, "field 'tv_smart_status'", TextView.class);
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
    target.rl_smart_status = Utils.findRequiredViewAsType(source, R.id.rl_smart_status, "field 'rl_smart_status'", RelativeLayout.class);
    target.rl_temperature_status = Utils.findRequiredViewAsType(source, R.id.rl_temperature_status, "field 'rl_temperature_status'", RelativeLayout.class);
    target.iv_smart_warn = Utils.findRequiredViewAsType(source, R.id.iv_smart_warn, "field 'iv_smart_warn'", ImageView.class);
    target.iv_temperature_warn = Utils.findRequiredViewAsType(source, R.id.iv_temperature_warn, "field 'iv_temperature_warn'", ImageView.class);
    target.tv_smart_warn_message = Utils.findRequiredViewAsType(source, R.id.tv_smart_warn_message, "field 'tv_smart_warn_message'", TextView.class);
    target.tv_temperature_warn_message = Utils.findRequiredViewAsType(source, R.id.tv_temperature_warn_message, "field 'tv_temperature_warn_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second clear is refused with an exception rather
    // than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the row's views; each assignment is
    // independent, so their order carries no meaning.
    target.mTvDiskName = null;
    target.mTvUsed = null;
    target.mTvTotal = null;
    target.mStorageProgressBar = null;
    target.mTvFileSystem = null;
    target.tv_smart_status = null;
    target.tv_temperature = null;
    target.rl_smart_status = null;
    target.rl_temperature_status = null;
    target.iv_smart_warn = null;
    target.iv_temperature_warn = null;
    target.tv_smart_warn_message = null;
    target.tv_temperature_warn_message = null;

    this.target = null;
  }
}
