/*
 * Connects LocalAccountCheckFragment's annotated view fields to views in an inflated layout and
 * routes taps on the login button to the fragment's onClick. The constructor looks up every view
 * by id and keeps the login button in its own field, so unbind can detach the listener later.
 * unbind nulls each bound field, the kept button and the target, and this cleared target is what
 * makes a second unbind throw.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class LocalAccountCheckFragment_ViewBinding<T extends LocalAccountCheckFragment> implements Unbinder {
  /**
   * The target is kept until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * This holds the login button only so unbind can remove the click listener it installed.
   */
  private View view2131296415;

  @UiThread
  public LocalAccountCheckFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // a layout without these ids fails here rather than later.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_local_userName, "field 'mTvUserName'", TextView.class);
    target.mEtUserPwd = Utils.findRequiredViewAsType(source, R.id.et_local_password, "field 'mEtUserPwd'", EditText.class);
    target.mIvPwdClear = Utils.findRequiredViewAsType(source, R.id.iv_text_clear, "field 'mIvPwdClear'", ImageView.class);
    target.mIvPwdShow = Utils.findRequiredViewAsType(source, R.id.cb_password_shown, "field 'mIvPwdShow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_local_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_local_login, "field 'mBtnLogin'", Button.class);
    view2131296415 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not run the password check twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_device_nickname = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tv_device_nickname'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice is treated as an error, not as a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvUserName = null;
    target.mEtUserPwd = null;
    target.mIvPwdClear = null;
    target.mIvPwdShow = null;
    target.mBtnLogin = null;
    target.tv_device_nickname = null;
    target.tvDeviceName = null;

    // Removing the listener drops the button's reference to this binding and, through it, to the
    // fragment.
    view2131296415.setOnClickListener(null);
    view2131296415 = null;

    this.target = null;
  }
}
