/*
 * Binds the nine views of an ordinary file row to the matching fields of a
 * USBFileAdapter.FileHolder, and clears them again. The constructor looks up each view by id
 * inside the row view and stores it in the target. unbind nulls the same fields and then the
 * target, so it can run only once.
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

public class USBFileAdapter$FileHolder_ViewBinding<T extends USBFileAdapter.FileHolder>
  implements Unbinder
{
  protected T target;
  
  @UiThread
  public USBFileAdapter$FileHolder_ViewBinding(T target, View view)
  {
    this.target = target;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from the row or
    // the view has another type. The quoted text names the field in that message.
    target.mPlaying = Utils.findRequiredViewAsType(view, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(view, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
    target.mPublicIcon = Utils.findRequiredViewAsType(view, R.id.iv_public, "field 'mPublicIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(view, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(view, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(view, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(view, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(view, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }
  
  @CallSuper
  public void unbind()
  {
    // A null target means unbind has already run, so a second call fails here instead of silently
    // doing nothing.
    USBFileAdapter.FileHolder target = (USBFileAdapter.FileHolder)this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mPlaying = null;
    target.mFileIcon = null;
    target.mVideoIcon = null;
    target.mPublicIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    this.target = null;
  }
}
