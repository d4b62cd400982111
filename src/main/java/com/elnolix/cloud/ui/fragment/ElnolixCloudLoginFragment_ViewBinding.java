/*
 * Connects the login fragment's layout to its fields and click handling. The constructor looks up
 * each required view in the source hierarchy and stores typed references in the target's fields.
 * It routes clicks on eight views to the target's single OnViewClick(View) handler, which has to
 * tell them apart by the view passed in. unbind undoes all of this and may run only once, after
 * construction.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class ElnolixCloudLoginFragment_ViewBinding<T extends ElnolixCloudLoginFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled here. unbind sets this to null, so a second unbind can detect
   * the repeat and throw.
   */
  protected T target;

  /**
   * Each ...ClickView field keeps its clickable view so unbind can detach the listener. Two of
   * them, password clear and login help, have no matching field on the target, so these fields are
   * the only references to those views.
   */
  private View rlBackClickView;

  private View btnNextStepClickView;

  private View tvForgotClickView;

  private View txCountryCodeClickView;

  private View tvSwitchModeClickView;

  private View rlWechatLoginClickView;

  private View ivPwdClearClickView;

  private View tvLoginHelpClickView;

  /**
   * Must run on the UI thread against an inflated layout. findRequiredView and castView throw if
   * an id is absent from source or the view has another type, so a layout change that drops or
   * retypes any id used here fails at bind time rather than later.
   */
  @UiThread
  public ElnolixCloudLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only builds the error message for a missing or mistyped view; it does
    // not affect the lookup.
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'OnViewClick'");
    target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    rlBackClickView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so one double tap does not call
    // OnViewClick twice. Every clickable view below gets the same listener shape.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    // Views bound with findRequiredViewAsType become fields only and get no click listener.
    target.layout_bind = Utils.findRequiredViewAsType(source, R.id.layout_bind, "field 'layout_bind'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'OnViewClick'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pwd_forgot, "field 'tvForgot' and method 'OnViewClick'");
    target.tvForgot = Utils.castView(view, R.id.tv_pwd_forgot, "field 'tvForgot'", TextView.class);
    tvForgotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_countryCode, "field 'tx_countryCode' and method 'OnViewClick'");
    target.tx_countryCode = Utils.castView(view, R.id.tx_countryCode, "field 'tx_countryCode'", TextView.class);
    txCountryCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNmuber, "field 'etPhoneNumber'", EditText.class);
    target.etAccountPwd = Utils.findRequiredViewAsType(source, R.id.et_account_pwd, "field 'etAccountPwd'", EditText.class);
    target.tvPhoneRegistTip = Utils.findRequiredViewAsType(source, R.id.tv_phone_regist_tip, "field 'tvPhoneRegistTip'", TextView.class);
    target.llPasswodLayout = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'llPasswodLayout'", LinearLayout.class);
    target.layout_phoneNumber = Utils.findRequiredViewAsType(source, R.id.layout_phoneNumber, "field 'layout_phoneNumber'", LinearLayout.class);
    target.tvLicenseAgreement = Utils.findRequiredViewAsType(source, R.id.tv_license_agreement, "field 'tvLicenseAgreement'", TextView.class);
    target.cbLicense = Utils.findRequiredViewAsType(source, R.id.cb_license, "field 'cbLicense'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_login_mode_switch, "field 'tvSwitchMode' and method 'OnViewClick'");
    target.tvSwitchMode = Utils.castView(view, R.id.tv_login_mode_switch, "field 'tvSwitchMode'", TextView.class);
    tvSwitchModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wechat_login, "field 'rl_wechat_login' and method 'OnViewClick'");
    target.rl_wechat_login = Utils.castView(view, R.id.rl_wechat_login, "field 'rl_wechat_login'", RelativeLayout.class);
    rlWechatLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    // Bound for clicks only, so the target never holds a reference to this view.
    view = Utils.findRequiredView(source, R.id.iv_pwd_clear, "method 'OnViewClick'");
    ivPwdClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_help, "method 'OnViewClick'");
    tvLoginHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields drops its references to views from a layout that may be
    // discarded.
    target.rl_back = null;
    target.layout_bind = null;
    target.btnNextStep = null;
    target.tvForgot = null;
    target.tx_countryCode = null;
    target.etPhoneNumber = null;
    target.etAccountPwd = null;
    target.tvPhoneRegistTip = null;
    target.llPasswodLayout = null;
    target.layout_phoneNumber = null;
    target.tvLicenseAgreement = null;
    target.cbLicense = null;
    target.tvSwitchMode = null;
    target.rl_wechat_login = null;

    // Detaching the listeners frees the anonymous listeners, which capture the target, from views
    // that may outlive this binding.
    rlBackClickView.setOnClickListener(null);
    rlBackClickView = null;
    btnNextStepClickView.setOnClickListener(null);
    btnNextStepClickView = null;
    tvForgotClickView.setOnClickListener(null);
    tvForgotClickView = null;
    txCountryCodeClickView.setOnClickListener(null);
    txCountryCodeClickView = null;
    tvSwitchModeClickView.setOnClickListener(null);
    tvSwitchModeClickView = null;
    rlWechatLoginClickView.setOnClickListener(null);
    rlWechatLoginClickView = null;
    ivPwdClearClickView.setOnClickListener(null);
    ivPwdClearClickView = null;
    tvLoginHelpClickView.setOnClickListener(null);
    tvLoginHelpClickView = null;

    // Cleared last so a repeated call hits the check above.
    this.target = null;
  }
}
