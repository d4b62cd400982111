/*
 * Wires a disk row's views into a SpaceListFileAdapter.DiskHolder and later releases them. The
 * constructor looks up each view in the row by id and assigns it straight to the matching field on
 * the holder, so the holder must exist before binding. unbind then nulls every one of those fields
 * and drops the target, which makes any second unbind fail.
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

public class SpaceListFileAdapter$DiskHolder_ViewBinding<T extends SpaceListFileAdapter.DiskHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SpaceListFileAdapter$DiskHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field, built from the description
    // string, if the id is absent or the view is not of the requested class. The first failure
    // aborts the constructor with the earlier fields already assigned.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mEditName'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mSystemDiskFlag = Utils.findRequiredViewAsType(source, R.id.tv_system_disk, "field 'mSystemDiskFlag'", TextView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    target.disk_capacity = Utils.findRequiredViewAsType(source, R.id.progressbar_disk_capacity, "field 'disk_capacity'", ProgressBar.class);
    target.layout_disk_operate = Utils.findRequiredViewAsType(source, R.id.layout_disk_operate, "field 'layout_disk_operate'", RelativeLayout.class);
    target.tv_repair = Utils.findRequiredViewAsType(source, R.id.tv_repair, "field 'tv_repair'", TextView.class);
    target.tv_exit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'tv_exit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind: target is cleared at the end, so only the first call
    // succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mEditName = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSystemDiskFlag = null;
    target.mGoImage = null;
    target.disk_capacity = null;
    target.layout_disk_operate = null;
    target.tv_repair = null;
    target.tv_exit = null;

    this.target = null;
  }
}
