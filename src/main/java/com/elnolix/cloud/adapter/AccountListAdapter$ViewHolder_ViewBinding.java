/*
 * Wires the account-row view holder's six widget fields to their views inside an inflated item
 * layout, and clears them again on unbind. The constructor looks up each view by id and casts it
 * to the field's type. unbind nulls those fields and drops the target, so it can run only once per
 * binding.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountListAdapter$ViewHolder_ViewBinding<T extends AccountListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AccountListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is of another
    // type, and the quoted field name appears in that error.
    target.mListAvatar = Utils.findRequiredViewAsType(source, R.id.civ_list_device_management_avatar, "field 'mListAvatar'", CircleImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_list_user_account, "field 'mTvUserName'", TextView.class);
    target.mTvInviteBind = Utils.findRequiredViewAsType(source, R.id.tv_invite_bind, "field 'mTvInviteBind'", TextView.class);
    target.mTvListUsedSpace = Utils.findRequiredViewAsType(source, R.id.tv_list_used_space, "field 'mTvListUsedSpace'", TextView.class);
    target.mTvListTime = Utils.findRequiredViewAsType(source, R.id.tv_list_create_time, "field 'mTvListTime'", TextView.class);
    target.mTvFrozenTag = Utils.findRequiredViewAsType(source, R.id.tv_forzen_tag, "field 'mTvFrozenTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListAvatar = null;
    target.mTvUserName = null;
    target.mTvInviteBind = null;
    target.mTvListUsedSpace = null;
    target.mTvListTime = null;
    target.mTvFrozenTag = null;

    this.target = null;
  }
}
