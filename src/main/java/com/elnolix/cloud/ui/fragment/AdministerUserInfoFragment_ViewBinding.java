/*
 * Binds the eleven annotated views of an AdministerUserInfoFragment layout and connects the delete
 * entry's clicks to the fragment's onClick. unbind clears every field and removes the click
 * listener, and it can run only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdministerUserInfoFragment_ViewBinding<T extends AdministerUserInfoFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value means the bindings are already cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View view2131297898;

  @UiThread
  public AdministerUserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_ad_user_info, "field 'mTitleBar'", TitleBar.class);
    target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mCivAvatar'", CircleImageView.class);
    target.tv_user_authority = Utils.findRequiredViewAsType(source, R.id.tv_user_authority, "field 'tv_user_authority'", TextView.class);
    target.rl_admin = Utils.findRequiredViewAsType(source, R.id.rl_admin, "field 'rl_admin'", RelativeLayout.class);
    target.rl_bind_phone = Utils.findRequiredViewAsType(source, R.id.rl_bind_phone, "field 'rl_bind_phone'", RelativeLayout.class);
    target.tv_phone_title = Utils.findRequiredViewAsType(source, R.id.tv_phone_title, "field 'tv_phone_title'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.mTvInfoUsedSpace = Utils.findRequiredViewAsType(source, R.id.tv_info_used_space, "field 'mTvInfoUsedSpace'", TextView.class);
    target.mTvCTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time_info, "field 'mTvCTime'", TextView.class);
    // One required lookup serves both the tv_delete_user field and the click handler. That is why
    // its failure message names both.
    view2131297898 = Utils.findRequiredView(source, R.id.tv_delete_user, "field 'tv_delete_user' and method 'onClick'");
    target.tv_delete_user = Utils.castView(view2131297898, R.id.tv_delete_user, "field 'tv_delete_user'", TextView.class);
    // The debouncing listener filters out rapid repeated clicks, so a quick double tap does not
    // open two delete dialogs.
    view2131297898.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on to the fragment's onClick, which checks the view's id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of touching a fragment that is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mCivAvatar = null;
    target.tv_user_authority = null;
    target.rl_admin = null;
    target.rl_bind_phone = null;
    target.tv_phone_title = null;
    target.tv_phone = null;
    target.tv_user_name = null;
    target.mTvInfoUsedSpace = null;
    target.mTvCTime = null;
    target.tv_delete_user = null;

    // The listener is removed before the reference is dropped, so the view can no longer call into
    // the fragment after unbinding.
    view2131297898.setOnClickListener(null);
    view2131297898 = null;

    this.target = null;
  }
}
