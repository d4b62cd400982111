/*
 * Binds the single PicImageView of an ImageLocInfoAdapter.ItemViewHolder from its row view and
 * releases it again on unbind.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.PicImageView;

public class ImageLocInfoAdapter$ItemViewHolder_ViewBinding<T extends ImageLocInfoAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImageLocInfoAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'imgAvatar'", PicImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat call throws because the first unbind already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgAvatar = null;

    this.target = null;
  }
}
