/*
 * Fills the five view fields of a grid-cell FileHolder from its inflated layout and clears them
 * again in unbind, which nulls each field, then the target, and throws if it is called again after
 * that.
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

public class PublicSpaceGridFileAdapter$FileHolder_ViewBinding<T extends PublicSpaceGridFileAdapter.FileHolder> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind.
   */
  protected T target;

  @UiThread
  public PublicSpaceGridFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // This is the same iv_icon id the disk row uses, but here the lookup checks for
    // RoundImageView, so the grid layout must declare that class for this id.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mVideoIcon = null;
    target.mFileFavorite = null;
    target.mFileName = null;
    target.mSelectedButton = null;

    this.target = null;
  }
}
