/*
 * Binds the seven views of a picture cell to the fields of an ItemViewHolder by looking each one
 * up by id in the cell's view. unbind clears them all so the holder keeps no view references.
 * unbind may run once per binding: a second call throws because target is already null.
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

public class FilePictureRecycleWithStickyHeaderAdapter$ItemViewHolder_ViewBinding<T extends FilePictureRecycleWithStickyHeaderAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleWithStickyHeaderAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the layout lacks the id or the view has
    // another type; the view under piv_line_icon0 must be a PicImageView.
    target.ivIcon0 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon0, "field 'ivIcon0'", PicImageView.class);
    target.layout_operatinobtn0 = Utils.findRequiredViewAsType(source, R.id.layout_operatinobtn0, "field 'layout_operatinobtn0'", RelativeLayout.class);
    target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.mIvLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'mIvLivephoto'", ImageView.class);
    target.ivVideo0 = Utils.findRequiredViewAsType(source, R.id.iv_video0, "field 'ivVideo0'", ImageView.class);
    target.rlPicItem0 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem0, "field 'rlPicItem0'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon0 = null;
    target.layout_operatinobtn0 = null;
    target.iv_preview = null;
    target.mFileFavorite = null;
    target.mIvLivephoto = null;
    target.ivVideo0 = null;
    target.rlPicItem0 = null;

    // Clearing target last marks the binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
