/*
 * Binds the four view fields of an AllFileAdapter.PublicHolder, which are the icon, the name, the
 * space text and the item layout, to the views with matching ids under the row view, and nulls
 * them in unbind. As in the other holder bindings, target is set in the constructor and cleared by
 * unbind.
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

public class AllFileAdapter$PublicHolder_ViewBinding<T extends AllFileAdapter.PublicHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllFileAdapter$PublicHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the requested class, so the
    // layout must contain all four ids.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.tx_myspace = Utils.findRequiredViewAsType(source, R.id.tx_myspace, "field 'tx_myspace'", TextView.class);
    target.layout_item = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layout_item'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind again after a successful unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.tx_myspace = null;
    target.layout_item = null;

    this.target = null;
  }
}
