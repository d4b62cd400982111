/*
 * Resolves the seven views of a DiskListAdapter row, including the StorageProgressBar, into the
 * FileHolder fields and releases them on unbind. The constructor runs on the UI thread. After
 * unbind the holder's fields are null and this binding cannot be used again.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.StorageProgressBar;

public class DiskListAdapter$FileHolder_ViewBinding<T extends DiskListAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiskListAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mTvFileTotalSize = Utils.findRequiredViewAsType(source, R.id.tv_file_total_size, "field 'mTvFileTotalSize'", TextView.class);
    target.mFileAvailableSize = Utils.findRequiredViewAsType(source, R.id.tv_file_available_size, "field 'mFileAvailableSize'", TextView.class);
    // cb_file is bound as an ImageView, so the layout element must be an ImageView or a subclass,
    // or the typed lookup throws.
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mTvSpaceError = Utils.findRequiredViewAsType(source, R.id.tv_space_error, "field 'mTvSpaceError'", TextView.class);
    // disk_capacity holds the bar widget itself, not a number; the adapter sets its progress.
    target.disk_capacity = Utils.findRequiredViewAsType(source, R.id.progressbar_disk_capacity, "field 'disk_capacity'", StorageProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.mTvFileTotalSize = null;
    target.mFileAvailableSize = null;
    target.mSelectedButton = null;
    target.mTvSpaceError = null;
    target.disk_capacity = null;

    this.target = null;
  }
}
