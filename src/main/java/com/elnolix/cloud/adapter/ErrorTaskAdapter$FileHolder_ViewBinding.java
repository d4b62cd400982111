/*
 * Connects an ErrorTaskAdapter.FileHolder to its row. The constructor looks up the icon, delete
 * button, file name and error text views by id and stores them in the holder. unbind clears them
 * once and throws if called again.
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

public class ErrorTaskAdapter$FileHolder_ViewBinding<T extends ErrorTaskAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ErrorTaskAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'mIvDelete'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mTvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'mTvErrorInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mIvDelete = null;
    target.mFileName = null;
    target.mTvErrorInfo = null;

    this.target = null;
  }
}
