/*
 * Binds the four views of a disk row onto a CameraDiskAdapter.FileHolder. The constructor finds
 * each view by id in the row and stores it in the matching holder field. unbind nulls the fields
 * and drops the holder, so it can run only once.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.RoundImageView;

public class CameraDiskAdapter$FileHolder_ViewBinding<T extends CameraDiskAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CameraDiskAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The field names differ from their ids; for example, mFileIcon comes from iv_icon. The error
    // message names the field, not the id.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;

    this.target = null;
  }
}
