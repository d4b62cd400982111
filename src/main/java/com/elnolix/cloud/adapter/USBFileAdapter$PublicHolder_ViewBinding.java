/*
 * Binds the icon, name, tx_myspace text and layout_item container of a public-folder row to a
 * USBFileAdapter.PublicHolder, and undoes that in unbind. Each lookup throws when its id is absent
 * or has the wrong view type. unbind nulls the four fields and the target, and throws if called
 * again.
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

public class USBFileAdapter$PublicHolder_ViewBinding<T extends USBFileAdapter.PublicHolder>
  implements Unbinder
{
  protected T target;
  
  @UiThread
  public USBFileAdapter$PublicHolder_ViewBinding(T target, View view)
  {
    this.target = target;
    target.mFileIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(view, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.tx_myspace = Utils.findRequiredViewAsType(view, R.id.tx_myspace, "field 'tx_myspace'", TextView.class);
    // layout_item is looked up as a RelativeLayout, so the inflated layout must declare that id
    // with that class or a subclass.
    target.layout_item = Utils.findRequiredViewAsType(view, R.id.layout_item, "field 'layout_item'", RelativeLayout.class);
  }
  
  @CallSuper
  public void unbind()
  {
    USBFileAdapter.PublicHolder target = (USBFileAdapter.PublicHolder)this.target;
    // target is null only after a previous unbind, which is the one case that throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mFileIcon = null;
    target.mFileName = null;
    target.tx_myspace = null;
    target.layout_item = null;
    this.target = null;
  }
}
