/*
 * Attaches the views of one disk-partition row to a CopyPathAdapter.DiskHolder and detaches them
 * again, as a Butter Knife Unbinder. The constructor looks up each view in the row by id and
 * stores it in the matching holder field. Utils.findRequiredViewAsType throws if an id is missing
 * or the view has the wrong type, and it names the field in its message. unbind later nulls every
 * field it set and then drops its own target, so it may run only once.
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

public class CopyPathAdapter$DiskHolder_ViewBinding<T extends CopyPathAdapter.DiskHolder> implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, which marks this binding as spent.
   */
  protected T target;

  @UiThread
  public CopyPathAdapter$DiskHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mEditName'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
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
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mEditName = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mGoImage = null;
    target.disk_capacity = null;
    target.layout_disk_operate = null;
    target.tv_repair = null;
    target.tv_exit = null;

    this.target = null;
  }
}
