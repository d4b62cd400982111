/*
 * Fills the three view fields of an UploadAlbumAdapter.ViewHolder from a row view and clears them
 * again; the constructor does the lookups and unbind undoes them, and only once per binding.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.RoundImageView;

public class UploadAlbumAdapter$ViewHolder_ViewBinding<T extends UploadAlbumAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UploadAlbumAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the quoted field when the id is absent from source
    // or the view found is not of the given type.
    target.iv_album = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'iv_album'", RoundImageView.class);
    target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
    target.tv_album_count = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tv_album_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_album = null;
    target.tv_album_name = null;
    target.tv_album_count = null;

    this.target = null;
  }
}
