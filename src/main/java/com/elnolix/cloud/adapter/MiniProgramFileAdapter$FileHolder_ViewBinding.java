/*
 * Connects the four views of a MiniProgramFileAdapter.FileHolder (file icon, video badge, name and
 * info text) to their row layout IDs when constructed. unbind nulls them so the holder no longer
 * references the views.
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

public class MiniProgramFileAdapter$FileHolder_ViewBinding<T extends MiniProgramFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MiniProgramFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the ID is absent or has the wrong view
    // type.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'mFileInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind clears target at its end, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mVideoIcon = null;
    target.mFileName = null;
    target.mFileInfo = null;

    this.target = null;
  }
}
