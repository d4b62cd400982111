/*
 * Binds the ten view fields of ShareLinkInfoActivity from its inflated layout and routes clicks on
 * the delete, copy and open views to onViewClicked. Each lookup fails with the quoted description
 * if the id is missing or the view has another type. The three clickable views are kept in fields
 * so that unbind can detach their listeners before it clears every target reference. unbind works
 * once and throws on a repeat call.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class ShareLinkInfoActivity_ViewBinding<T extends ShareLinkInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields holds one clickable view. It is set in the constructor and cleared
   * in unbind.
   */
  private View view2131297973;

  private View view2131297972;

  private View view2131296431;

  @UiThread
  public ShareLinkInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_share_link_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_share_link_date, "field 'tvDate'", TextView.class);
    target.ivPwd = Utils.findRequiredViewAsType(source, R.id.iv_share_link_info_pwd, "field 'ivPwd'", ImageView.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_share_link_pwd, "field 'tvPwd'", TextView.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_share_link_info_date, "field 'ivDate'", ImageView.class);
    target.tvExpired = Utils.findRequiredViewAsType(source, R.id.tv_share_link_expired, "field 'tvExpired'", TextView.class);
    // The view is looked up once, then cast for the typed field and kept untyped for the listener.
    // The description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_share_link_info_del_btn, "field 'tvDelBtn' and method 'onViewClicked'");
    target.tvDelBtn = Utils.castView(view, R.id.tv_share_link_info_del_btn, "field 'tvDelBtn'", TextView.class);
    view2131297973 = view;
    // Passes the clicked view along so onViewClicked can switch on its id. Debouncing suppresses
    // clicks that arrive in quick succession, such as a double tap that would open two confirm
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_link_info_copy_btn, "field 'tvCopyBtn' and method 'onViewClicked'");
    target.tvCopyBtn = Utils.castView(view, R.id.tv_share_link_info_copy_btn, "field 'tvCopyBtn'", TextView.class);
    view2131297972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_open is bound as a Button, which initData disables for every status other than 1.
    view = Utils.findRequiredView(source, R.id.btn_open, "field 'btn_open' and method 'onViewClicked'");
    target.btn_open = Utils.castView(view, R.id.btn_open, "field 'btn_open'", Button.class);
    view2131296431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so it throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBar = null;
    target.tvName = null;
    target.tvDate = null;
    target.ivPwd = null;
    target.tvPwd = null;
    target.ivDate = null;
    target.tvExpired = null;
    target.tvDelBtn = null;
    target.tvCopyBtn = null;
    target.btn_open = null;

    // Removing the listeners drops the anonymous classes' references to the activity before target
    // is cleared.
    view2131297973.setOnClickListener(null);
    view2131297973 = null;
    view2131297972.setOnClickListener(null);
    view2131297972 = null;
    view2131296431.setOnClickListener(null);
    view2131296431 = null;

    this.target = null;
  }
}
