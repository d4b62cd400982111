/*
 * Wires a file row's views into a SpaceListFileAdapter.FileHolder and later releases them,
 * following the same contract as the disk binding. The constructor fetches eleven views by id and
 * stores each in a field on the holder, and unbind nulls the same eleven fields before clearing
 * target.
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

public class SpaceListFileAdapter$FileHolder_ViewBinding<T extends SpaceListFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SpaceListFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    // The icon is requested as RoundImageView, so the row's iv_icon must be that widget or a
    // subclass, or binding throws an IllegalStateException naming mFileIcon.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mIvLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'mIvLivephoto'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'mVideoIcon'", RelativeLayout.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null, so callers must call it
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlaying = null;
    target.mFileIcon = null;
    target.mFileFavorite = null;
    target.mIvLivephoto = null;
    target.mVideoIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.layout_cb = null;
    target.mSelectedButton = null;
    target.mGoImage = null;

    // Dropping target removes this binding's reference to the holder once its views are released.
    this.target = null;
  }
}
