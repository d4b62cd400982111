/*
 * Assigns the picture cell holder's five view fields (thumbnail, selection overlay, favorite,
 * live-photo and video badges) from the inflated cell, and clears them on unbind.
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

public class AggregationPicAdapter$PicHolder_ViewBinding<T extends AggregationPicAdapter.PicHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AggregationPicAdapter$PicHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // ivOperation is cast to RelativeLayout, so the view with this id must be a RelativeLayout or
    // binding throws.
    target.ivOperation = Utils.findRequiredViewAsType(source, R.id.iv_line_operation, "field 'ivOperation'", RelativeLayout.class);
    target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
    target.ivLivephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'ivLivephoto'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.ivOperation = null;
    target.mFileFavorite = null;
    target.ivLivephoto = null;
    target.ivVideo = null;

    this.target = null;
  }
}
