/*
 * Connects the user-info fragment's layout to its fields and click handling. Seven plain views are
 * stored into the target. Six rows route taps to onClickEvent(View), while the logout button calls
 * onClickLogout() with no argument. unbind clears the fields, detaches every listener and may run
 * only once.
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

public class ElnolixCloudUserInfoFragment_ViewBinding<T extends ElnolixCloudUserInfoFragment> implements Unbinder {
  /**
   * Set to null by unbind, so a repeated unbind throws.
   */
  protected T target;

  /**
   * These fields are kept so unbind can remove the listeners; of these views, only layout_wx_bind
   * is also stored as a target field.
   */
  private View layoutWxBindClickView;

  private View layoutImgClickView;

  private View layoutNicknameClickView;

  private View layoutPasswordClickView;

  private View layoutPhoneClickView;

  private View layoutDeleteAccountClickView;

  private View btnLogoutClickView;

  /**
   * Runs on the UI thread against an inflated layout. A missing id or wrong view type makes the
   * lookup throw, so the layout must keep every id used here with the type shown.
   */
  @UiThread
  public ElnolixCloudUserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    // The wx bind row is both a field, so the fragment can change it, and a click source.
    view = Utils.findRequiredView(source, R.id.layout_wx_bind, "field 'layout_wx_bind' and method 'onClickEvent'");
    target.layout_wx_bind = Utils.castView(view, R.id.layout_wx_bind, "field 'layout_wx_bind'", RelativeLayout.class);
    layoutWxBindClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.tv_wx_status = Utils.findRequiredViewAsType(source, R.id.tv_wx_bind_status, "field 'tv_wx_status'", TextView.class);
    // Click-only rows share one handler, so onClickEvent must tell them apart by the id of the
    // view passed in.
    view = Utils.findRequiredView(source, R.id.layout_img, "method 'onClickEvent'");
    layoutImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_nickname, "method 'onClickEvent'");
    layoutNicknameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_password, "method 'onClickEvent'");
    layoutPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone, "method 'onClickEvent'");
    layoutPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete_account, "method 'onClickEvent'");
    layoutDeleteAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClickLogout'");
    btnLogoutClickView = view;
    // Unlike the rows, the logout handler takes no view, so p0 is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_user = null;
    target.titleBar = null;
    target.tv_account_type = null;
    target.tv_account = null;
    target.tv_nickname = null;
    target.layout_wx_bind = null;
    target.tv_wx_status = null;

    // Removing the listeners releases the anonymous listeners that capture the fragment.
    layoutWxBindClickView.setOnClickListener(null);
    layoutWxBindClickView = null;
    layoutImgClickView.setOnClickListener(null);
    layoutImgClickView = null;
    layoutNicknameClickView.setOnClickListener(null);
    layoutNicknameClickView = null;
    layoutPasswordClickView.setOnClickListener(null);
    layoutPasswordClickView = null;
    layoutPhoneClickView.setOnClickListener(null);
    layoutPhoneClickView = null;
    layoutDeleteAccountClickView.setOnClickListener(null);
    layoutDeleteAccountClickView = null;
    btnLogoutClickView.setOnClickListener(null);
    btnLogoutClickView = null;

    // Cleared last so the check above catches repeated calls.
    this.target = null;
  }
}
