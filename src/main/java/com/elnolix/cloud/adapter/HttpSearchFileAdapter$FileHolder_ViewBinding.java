/*
 * Fills the twelve view fields of a search-result row holder from views found by id in the row,
 * and clears them on unbind. Each lookup uses ButterKnife's findRequiredViewAsType, which throws
 * if the id is missing from the layout or the view is not of the requested class. The row layout
 * must therefore contain every id listed here. unbind nulls the same twelve fields and then the
 * stored holder, so a second call finds target null and throws.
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

public class HttpSearchFileAdapter$FileHolder_ViewBinding<T extends HttpSearchFileAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HttpSearchFileAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mFileLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'mFileLocation'", ImageView.class);
    target.mFileTag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'mFileTag'", ImageView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mTvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mTvFilePath'", TextView.class);
    target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
    // The ids and field names differ here: mSelectedButton comes from cb_file, and mGoImage below
    // comes from img_arrow.
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    // mIvLive is taken from iv_livephoto.
    target.mIvLive = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'mIvLive'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, which would otherwise null fields of a holder that may
    // already have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileFavorite = null;
    target.mFileLocation = null;
    target.mFileTag = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mTvFilePath = null;
    target.layout_cb = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    target.mIvLive = null;

    // Clearing target last is what makes the null check above detect a second unbind.
    this.target = null;
  }
}
