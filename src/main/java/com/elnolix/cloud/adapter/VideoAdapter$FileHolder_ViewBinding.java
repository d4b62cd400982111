/*
 * Connects the ten view fields of a VideoAdapter.FileHolder to the views with matching ids in one
 * item layout, and clears them again. The constructor looks up every view once and stores the
 * holder as target. unbind nulls the same fields and then drops target, so each binding can be
 * unbound exactly once.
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
import com.elnolix.cloud.ui.widget.RoundImageView;

/**
 * Typed on the holder class so one binding can fill any FileHolder subclass.
 */
public class VideoAdapter$FileHolder_ViewBinding<T extends VideoAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VideoAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and that class. If one is missing or has another
    // type, the quoted field name goes into the failure message.
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
    target.mVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'mVideoDuration'", TextView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    target.mIvVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mIvVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that was already unbound, so a second call fails here instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlaying = null;
    target.mFileIcon = null;
    target.mVideoDuration = null;
    target.mFileFavorite = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    target.mIvVideo = null;

    // Target is cleared last, so the guard above catches any later call.
    this.target = null;
  }
}
