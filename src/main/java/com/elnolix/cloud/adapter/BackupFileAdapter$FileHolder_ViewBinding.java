/*
 * Finds seven views of a backup-file row in a source view and stores them in the holder's fields;
 * unbind sets them back to null. The holder's icon field is not among them, because the holder
 * looks that view up itself. Each lookup throws if the id is absent or the class does not match. A
 * second unbind throws IllegalStateException because target is null after the first.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class BackupFileAdapter$FileHolder_ViewBinding<T extends BackupFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BackupFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // layout_flag_video and layout_cb are looked up as RelativeLayout containers, so the layout
    // must use that class for them.
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'mVideoIcon'", RelativeLayout.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mRlSelectedButton = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'mRlSelectedButton'", RelativeLayout.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSelectedButton = null;
    target.mRlSelectedButton = null;
    target.mGoImage = null;

    // Clearing the reference marks the binding as cleared and lets the holder be released.
    this.target = null;
  }
}
