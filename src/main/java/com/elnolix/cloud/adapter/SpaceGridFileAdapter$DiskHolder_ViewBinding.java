/*
 * Wires a SpaceGridFileAdapter.DiskHolder to its row layout. The constructor finds each required
 * child view by id in the inflated source view, casts it to the declared widget type and stores it
 * in the matching holder field. unbind later drops all of those references. The holder's fields
 * are package-visible, which is what lets this class assign them directly.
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

public class SpaceGridFileAdapter$DiskHolder_ViewBinding<T extends SpaceGridFileAdapter.DiskHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SpaceGridFileAdapter$DiskHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or the view is not of the given
    // class; the quoted field name goes into that error message.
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

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or any call after target was cleared, fails here instead of silently doing
    // nothing.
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

    // Clearing target last makes the guard above trip on any later call.
    this.target = null;
  }
}
