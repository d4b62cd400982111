/*
 * Fills a FileHolder's icon, name and date fields with the child views of the source view that
 * carry the matching ids, and nulls them again on unbind. The quoted field name is the label
 * Butter Knife reports if a required view is missing.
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

public class FastVisitListAdapter$FileHolder_ViewBinding<T extends com.elnolix.cloud.adapter.FastVisitListAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FastVisitListAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileDate = null;

    // Dropping the reference releases the holder and marks these bindings as cleared for any later
    // unbind call.
    this.target = null;
  }
}
