/*
 * Connects the four view fields of a friend search row holder to their views by id and type, and
 * clears them on unbind. Construction fails unless all four ids exist with these types. unbind
 * nulls the fields and the holder reference, so a second call throws IllegalStateException.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchFriendAdapter$ViewHolder_ViewBinding<T extends SearchFriendAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchFriendAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // img_operate is looked up as a LinearLayout, so in the row layout that id must be a
    // LinearLayout, not an image view.
    target.mIvOper = Utils.findRequiredViewAsType(source, R.id.img_operate, "field 'mIvOper'", LinearLayout.class);
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvOper = null;
    target.img_user = null;
    target.mTvName = null;
    target.tv_phone = null;

    this.target = null;
  }
}
