/*
 * Copies the six child views of an album row into the fields of a
 * BackupMediaSectedAdapter.ViewHolder and later clears them. The constructor looks up each view by
 * id in the row's root view and casts it to the field's type. Unbind nulls every field and the
 * target reference, so the binding can be released only once, and a second unbind throws
 * IllegalStateException.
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
import com.elnolix.cloud.ui.widget.RoundImageView;

public class BackupMediaSectedAdapter$ViewHolder_ViewBinding<T extends BackupMediaSectedAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BackupMediaSectedAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_album = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'iv_album'", RoundImageView.class);
    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
    target.tv_album_date = Utils.findRequiredViewAsType(source, R.id.tv_album_date, "field 'tv_album_date'", TextView.class);
    target.tv_album_count = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tv_album_count'", TextView.class);
    target.cb_album = Utils.findRequiredViewAsType(source, R.id.cb_album, "field 'cb_album'", ImageView.class);
    // The arrow field is filled from the img_arrow id, so the field name and the layout id differ.
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_album = null;
    target.tv_album_name = null;
    target.tv_album_date = null;
    target.tv_album_count = null;
    target.cb_album = null;
    target.mGoImage = null;

    this.target = null;
  }
}
