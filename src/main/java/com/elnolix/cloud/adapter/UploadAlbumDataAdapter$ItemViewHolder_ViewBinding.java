/*
 * Fills the seven view fields of an UploadAlbumDataAdapter.ItemViewHolder from a content row: the
 * icon, the operation button, the favorite, livephoto, public and video images, and the item
 * layout. It clears them all again on unbind.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.PicImageView;

public class UploadAlbumDataAdapter$ItemViewHolder_ViewBinding<T extends UploadAlbumDataAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UploadAlbumDataAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Field names differ from id names here; for example, ivIcon reads piv_line_icon0. Each lookup
    // fails naming the quoted field if its id is missing or the view is of another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.piv_line_icon0, "field 'ivIcon'", PicImageView.class);
    target.ivOperation = Utils.findRequiredViewAsType(source, R.id.iv_line_operatinobtn0, "field 'ivOperation'", ImageView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.ivLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'ivLivephoto'", ImageView.class);
    target.ivPublic = Utils.findRequiredViewAsType(source, R.id.iv_public0, "field 'ivPublic'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video0, "field 'ivVideo'", ImageView.class);
    target.rlPicItem0 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem0, "field 'rlPicItem0'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once; after it, target is null and a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the row's views.
    target.ivIcon = null;
    target.ivOperation = null;
    target.mFileFavorite = null;
    target.ivLivephoto = null;
    target.ivPublic = null;
    target.ivVideo = null;
    target.rlPicItem0 = null;

    this.target = null;
  }
}
