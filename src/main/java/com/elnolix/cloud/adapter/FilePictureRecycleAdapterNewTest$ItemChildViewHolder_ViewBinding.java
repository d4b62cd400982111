/*
 * Wires each view field of a photo grid cell's holder to its view in the inflated item layout, and
 * clears those fields again on unbind. The constructor looks up every view by id and expected
 * class and fails if one is absent or has another type. unbind nulls the same ten fields and then
 * drops the target, so the binding must be created once and unbound at most once.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.PicImageView;

public class FilePictureRecycleAdapterNewTest$ItemChildViewHolder_ViewBinding<T extends FilePictureRecycleAdapterNewTest.ItemChildViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleAdapterNewTest$ItemChildViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view cannot be
    // cast; the quoted field name only goes into that error message.
    target.ivIcon0 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon0, "field 'ivIcon0'", PicImageView.class);
    target.layout_operatinobtn0 = Utils.findRequiredViewAsType(source, R.id.layout_operatinobtn0, "field 'layout_operatinobtn0'", LinearLayout.class);
    target.cb_file = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'cb_file'", ImageView.class);
    target.iv_mask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'iv_mask'", ImageView.class);
    target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.ivLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'ivLivephoto'", ImageView.class);
    target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
    target.ivVideo0 = Utils.findRequiredViewAsType(source, R.id.iv_video0, "field 'ivVideo0'", ImageView.class);
    // The cell's RelativeLayout is bound last, but binding order does not matter because each
    // lookup is independent.
    target.rlPicItem0 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem0, "field 'rlPicItem0'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon0 = null;
    target.layout_operatinobtn0 = null;
    target.cb_file = null;
    target.iv_mask = null;
    target.iv_preview = null;
    target.mFileFavorite = null;
    target.ivLivephoto = null;
    target.tv_video_duration = null;
    target.ivVideo0 = null;
    target.rlPicItem0 = null;

    // Dropping the target last lets the null check above detect repeated calls.
    this.target = null;
  }
}
