/*
 * Wires a SpaceGridFileAdapter.FileHolder to its grid tile layout. The constructor looks up ten
 * required views by id in the inflated source view and assigns them to the holder's
 * package-visible fields. unbind nulls those fields and then its own target, so the holder no
 * longer references the views.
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

public class SpaceGridFileAdapter$FileHolder_ViewBinding<T extends SpaceGridFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SpaceGridFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // mFileIcon and mMediaIcon are looked up as RoundImageView, so iv_icon and iv_media in this
    // layout must be that custom widget, unlike the plain ImageView the disk and picture rows bind
    // under iv_icon.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
    target.mMediaIcon = Utils.findRequiredViewAsType(source, R.id.iv_media, "field 'mMediaIcon'", RoundImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'mVideoIcon'", RelativeLayout.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mIvGridLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_grid_livephoto, "field 'mIvGridLivephoto'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'mVideoDuration'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mMediaIcon = null;
    target.mVideoIcon = null;
    target.mFileFavorite = null;
    target.mIvGridLivephoto = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSelectedButton = null;
    target.mVideoDuration = null;

    // Clearing target last is what makes the guard above fire on a later call.
    this.target = null;
  }
}
