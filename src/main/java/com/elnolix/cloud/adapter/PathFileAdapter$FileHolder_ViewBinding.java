/*
 * Connects the nine views of a file row to a PathFileAdapter.FileHolder by resource id and
 * detaches them in unbind. The binding keeps its target until unbind sets every field to null and
 * then the target, so a second unbind throws.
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
import com.elnolix.cloud.ui.widget.StorageProgressBar;

public class PathFileAdapter$FileHolder_ViewBinding<T extends PathFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PathFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when source lacks the id or holds a view of
    // another class. So item_file must define all nine ids, including a StorageProgressBar under
    // progressbar_disk_capacity.
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'mVideoIcon'", RelativeLayout.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    target.disk_capacity = Utils.findRequiredViewAsType(source, R.id.progressbar_disk_capacity, "field 'disk_capacity'", StorageProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlaying = null;
    target.mFileIcon = null;
    target.mVideoIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    target.disk_capacity = null;

    // The target is cleared last, and the null check above relies on it to recognise a binding
    // that has already been released.
    this.target = null;
  }
}
