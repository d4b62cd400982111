/*
 * Connects the six views of a USB device row to a PathFileAdapter.USBHolder by resource id and
 * releases them in unbind, which may run only once.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class PathFileAdapter$USBHolder_ViewBinding<T extends PathFileAdapter.USBHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PathFileAdapter$USBHolder_ViewBinding(T target, View source) {
    this.target = target;

    // iv_icon, tv_file_name and tv_file_size are the same ids the file row uses, so item_usb must
    // define them too. A missing id or a wrong view class throws an exception that names the
    // field.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    // isUSBing is typed as a ProgressBar, so the img_usbing view must be a ProgressBar or a
    // subclass of it.
    target.isUSBing = Utils.findRequiredViewAsType(source, R.id.img_usbing, "field 'isUSBing'", ProgressBar.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.tx_space = Utils.findRequiredViewAsType(source, R.id.tx_space, "field 'tx_space'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.isUSBing = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.tx_space = null;
    target.divider = null;

    this.target = null;
  }
}
