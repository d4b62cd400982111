/*
 * Fills the four views of a backup path row into a BackupPathAdapter.FileHolder and clears them
 * again. Each view is found by id in the row's root view and cast to the field's type. Unbind
 * nulls the fields and the target, so calling it a second time throws IllegalStateException.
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

public class BackupPathAdapter$FileHolder_ViewBinding<T extends BackupPathAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BackupPathAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvTypeIcon'", ImageView.class);
    target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
    target.mTvFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mTvFileDate'", TextView.class);
    // The selection marker field is filled from the cb_file id.
    target.mIvSelectIcon = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mIvSelectIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvTypeIcon = null;
    target.mTvFileName = null;
    target.mTvFileDate = null;
    target.mIvSelectIcon = null;

    this.target = null;
  }
}
