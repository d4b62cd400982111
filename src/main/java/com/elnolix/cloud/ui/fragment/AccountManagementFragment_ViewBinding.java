/*
 * Connects AccountManagementFragment to its layout. The constructor fetches each required view by
 * id into the fragment's fields and routes clicks on the info header and the invite button to the
 * fragment's onClick, which tells them apart by view id. The two clickable views are also kept
 * here so that unbind, which may run only once, can remove their listeners, clear the fragment's
 * view fields and drop the target.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountManagementFragment_ViewBinding<T extends AccountManagementFragment> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  protected T target;

  /**
   * Held only so unbind can remove its listener; the next field serves the same purpose.
   */
  private View view2131296997;

  private View view2131296408;

  @UiThread
  public AccountManagementFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so the layout must contain each of these ids with the listed view
    // type.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mCivAdminAvatar = Utils.findRequiredViewAsType(source, R.id.civ_device_management_avatar, "field 'mCivAdminAvatar'", CircleImageView.class);
    target.mTvUserNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'mTvUserNickName'", TextView.class);
    target.mTvUserAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'mTvUserAccount'", TextView.class);
    target.tv_client_count = Utils.findRequiredViewAsType(source, R.id.tv_client_count, "field 'tv_client_count'", TextView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", RelativeLayout.class);
    target.rl_count = Utils.findRequiredViewAsType(source, R.id.rl_count, "field 'rl_count'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_info, "method 'onClick'");
    view2131296997 = view;
    // Quick repeated taps are dropped before onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'onClick'");
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, fragment code that touches these views, such as a late presenter reply, finds
    // them null.
    target.mTitlebar = null;
    target.xRecyclerView = null;
    target.mRefreshLayout = null;
    target.mCivAdminAvatar = null;
    target.mTvUserNickName = null;
    target.mTvUserAccount = null;
    target.tv_client_count = null;
    target.emptyRl = null;
    target.rl_count = null;

    // Listeners go before the references, so the views stop holding the anonymous listeners that
    // capture the fragment.
    view2131296997.setOnClickListener(null);
    view2131296997 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;

    this.target = null;
  }
}
