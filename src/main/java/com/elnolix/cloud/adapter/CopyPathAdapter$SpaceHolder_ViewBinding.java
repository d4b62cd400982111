/*
 * Attaches the icon and name views of a root space row to a CopyPathAdapter.SpaceHolder and clears
 * them in unbind, which throws if called again after the target is dropped. Both ids must be
 * present in the row layout or the constructor throws.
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

public class CopyPathAdapter$SpaceHolder_ViewBinding<T extends CopyPathAdapter.SpaceHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CopyPathAdapter$SpaceHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;

    this.target = null;
  }
}
