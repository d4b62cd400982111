/*
 * Binds each view field of a FileAdapter.FileHolder to its child in the row layout, and later
 * clears those fields. The constructor looks up each of the eleven views by resource id and keeps
 * the holder, so that unbind can null the same eleven fields. unbind works only once.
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
import com.elnolix.cloud.ui.widget.RoundImageView;

public class FileAdapter$FileHolder_ViewBinding<T extends FileAdapter.FileHolder> implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which makes any later unbind call throw.
   */
  protected T target;

  /**
   * Must run on the UI thread. findRequiredViewAsType throws if source has no view with the id, or
   * if the view is not of the given class. The quoted field name goes into that error message.
   */
  @UiThread
  public FileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'mVideoIcon'", RelativeLayout.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mIvLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'mIvLivephoto'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  /**
   * Drops every view reference the holder holds, so the holder no longer keeps the row's views.
   * Subclasses that override this must call super. A second call finds target null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlaying = null;
    target.mFileIcon = null;
    target.mVideoIcon = null;
    target.mFileFavorite = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.layout_cb = null;
    target.mSelectedButton = null;
    target.mIvLivephoto = null;
    target.mGoImage = null;

    this.target = null;
  }
}
