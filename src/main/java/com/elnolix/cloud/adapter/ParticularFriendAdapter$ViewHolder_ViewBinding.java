/*
 * Connects a friend row's avatar, name and marker views to a ParticularFriendAdapter.ViewHolder by
 * resource id, and later detaches them; unbind is allowed only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class ParticularFriendAdapter$ViewHolder_ViewBinding<T extends ParticularFriendAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ParticularFriendAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent from source or the view
    // has another class, so the row layout must contain all three ids.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.cb_friend = Utils.findRequiredViewAsType(source, R.id.cb_friend, "field 'cb_friend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_user = null;
    target.mTvName = null;
    target.cb_friend = null;

    this.target = null;
  }
}
