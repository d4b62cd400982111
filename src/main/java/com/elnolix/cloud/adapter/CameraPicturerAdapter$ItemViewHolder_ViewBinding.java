/*
 * Binds the six views of one photo grid cell into an ItemViewHolder's fields; unbind nulls them
 * and forgets the holder, so a later unbind fails.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.PicImageView;

public class CameraPicturerAdapter$ItemViewHolder_ViewBinding<T extends CameraPicturerAdapter.ItemViewHolder> implements Unbinder{
  protected T target;

  @UiThread
  public CameraPicturerAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    // Held until unbind, where null marks the bindings as cleared, so unbind can run only once per
    // binding.
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is of another
    // class; ivIcon0 must be a PicImageView because the adapter calls its edit-state and data
    // setters.
    target.ivIcon0 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon0, "field 'ivIcon0'", PicImageView.class);
    target.layout_operatinobtn0 = Utils.findRequiredViewAsType(source, R.id.layout_operatinobtn0, "field 'layout_operatinobtn0'", LinearLayout.class);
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
    target.mFileFavorite = null;
    target.mIvLivephoto = null;
    target.ivVideo0 = null;
    target.rlPicItem0 = null;

    this.target = null;
  }
}
