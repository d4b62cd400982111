/*
 * Generated ButterKnife binder for QRLoginFragment. It looks up each view by id, checks its type
 * and stores it in the fragment's field. Taps on both the login and cancel buttons go to the
 * single onBtnClick, which tells them apart by view id. unbind clears the fields, detaches both
 * listeners and then target, so a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class QRLoginFragment_ViewBinding<T extends QRLoginFragment> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listener from the login button; btnCancelView does the same for
   * cancel.
   */
  private View btnLoginView;

  private View btnCancelView;

  @UiThread
  public QRLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_qr_login, "field 'mTitleBar'", TitleBar.class);
    target.layout_img = Utils.findRequiredViewAsType(source, R.id.layout_img, "field 'layout_img'", LinearLayout.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    // One lookup serves both the field cast and the listener; findRequiredView throws if the
    // layout lacks the id.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onBtnClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    btnLoginView = view;
    // The tapped view is passed through so onBtnClick can switch on its id; the debouncing
    // listener collapses rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onBtnClick'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // findRequiredViewAsType and castView both throw when the view found has the wrong type.
    target.tv_login_title = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'tv_login_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.layout_img = null;
    target.layout_loading = null;
    target.btn_login = null;
    target.btn_cancel = null;
    target.tv_login_title = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    this.target = null;
  }
}
