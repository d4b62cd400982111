/*
 * Binds each view field of a RecycleBinFileAdapter.FileHolder to its view in an inflated row, and
 * releases the fields again later. The constructor looks up every id in source and stores the
 * typed view directly in the holder's package-private fields. unbind reverses this by nulling the
 * same eleven fields and dropping the target, so a binding can be unbound only once.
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

public class RecycleBinFileAdapter$FileHolder_ViewBinding<T extends RecycleBinFileAdapter.FileHolder> implements Unbinder {
  /**
   * The holder being bound. It is non-null from construction until unbind, which uses null as its
   * already-cleared marker.
   */
  protected T target;

  @UiThread
  public RecycleBinFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when an id is absent from source or
    // the view is not of the given class. So the row layout must contain all eleven ids with these
    // view types.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mFileLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'mFileLocation'", ImageView.class);
    target.mFileTag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'mFileTag'", ImageView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mTvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mTvFilePath'", TextView.class);
    target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileFavorite = null;
    target.mFileLocation = null;
    target.mFileTag = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mTvFilePath = null;
    target.layout_cb = null;
    target.mSelectedButton = null;
    target.mGoImage = null;

    // Dropping the reference lets the holder be collected and makes any later unbind fail at the
    // check above.
    this.target = null;
  }
}
