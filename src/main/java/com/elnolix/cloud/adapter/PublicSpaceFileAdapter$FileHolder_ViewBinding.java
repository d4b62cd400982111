/*
 * Looks up each view of a file-list row by id and stores it in the matching field of a
 * PublicSpaceFileAdapter.FileHolder, then clears those fields again on unbind. The constructor
 * does all lookups at once on the UI thread. unbind must run at most once, because it nulls the
 * held target and a second call throws.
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

public class PublicSpaceFileAdapter$FileHolder_ViewBinding<T extends PublicSpaceFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PublicSpaceFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class; the quoted field name only feeds that failure's message.
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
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
    // A null target means unbind already ran, so a repeated call is rejected instead of being
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field makes the holder drop its references to the row's views.
    target.mPlaying = null;
    target.mFileIcon = null;
    target.mFileFavorite = null;
    target.mVideoIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    target.disk_capacity = null;

    // Clearing target last arms the guard above for any later call.
    this.target = null;
  }
}
