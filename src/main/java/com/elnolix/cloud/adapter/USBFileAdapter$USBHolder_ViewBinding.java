/*
 * Connects the views of a storage row (icon, progress bar, name, total size and available size) to
 * a USBFileAdapter.USBHolder. unbind reverses this. The constructor fills the holder's five fields
 * from the row view, and unbind nulls them and drops the target so that a repeated call throws.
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

public class USBFileAdapter$USBHolder_ViewBinding<T extends USBFileAdapter.USBHolder>
  implements Unbinder
{
  protected T target;
  
  @UiThread
  public USBFileAdapter$USBHolder_ViewBinding(T target, View view)
  {
    this.target = target;
    target.mFileIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    // img_usbing has to be a ProgressBar in the layout, unlike the image views around it, or this
    // lookup throws.
    target.isUSBing = Utils.findRequiredViewAsType(view, R.id.img_usbing, "field 'isUSBing'", ProgressBar.class);
    target.mFileName = Utils.findRequiredViewAsType(view, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(view, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    // tv_file_available is the view that receives the available-capacity text when the adapter
    // binds a storage row.
    target.mFileSizeAvailable = Utils.findRequiredViewAsType(view, R.id.tv_file_available, "field 'mFileSizeAvailable'", TextView.class);
  }
  
  @CallSuper
  public void unbind()
  {
    USBFileAdapter.USBHolder target = (USBFileAdapter.USBHolder)this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mFileIcon = null;
    target.isUSBing = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileSizeAvailable = null;
    // Clearing target is what makes a later unbind throw instead of nulling the fields a second
    // time.
    this.target = null;
  }
}
