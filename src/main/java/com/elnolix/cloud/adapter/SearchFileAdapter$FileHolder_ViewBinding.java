/*
 * Wires each view field of a search-result file row holder to its child view in the row layout,
 * and clears those fields again later. The constructor looks up every view by id and casts it to
 * the field's declared type. unbind nulls the same fields and drops the holder reference, so it
 * must follow construction and may run only once; a second call throws IllegalStateException.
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

public class SearchFileAdapter$FileHolder_ViewBinding<T extends SearchFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the row or the
    // view has another type, so the row layout must contain all nine ids with these view types.
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mTvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mTvFilePath'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.rlInfo = null;
    target.mFileName = null;
    target.mFileFavorite = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mTvFilePath = null;
    target.mSelectedButton = null;
    target.mGoImage = null;

    // Clearing target is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
