/*
 * Binds WXPhoneFragment's views by id and routes clicks on the country-code text and the next
 * button to its onViewClick; unbind clears every reference again. The constructor must run on an
 * inflated layout, because each lookup fails on a missing id, and unbind may run only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class WXPhoneFragment_ViewBinding<T extends WXPhoneFragment> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131298303;

  private View view2131296423;

  @UiThread
  public WXPhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from source, so
    // the layout and the fields must stay in step.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tb_wx_bind, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.tx_countryCode, "field 'tx_countryCode' and method 'onViewClick'");
    target.tx_countryCode = Utils.castView(view, R.id.tx_countryCode, "field 'tx_countryCode'", TextView.class);
    view2131298303 = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap does not run onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNmuber, "field 'etPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClick'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.layout_phoneNumber = Utils.findRequiredViewAsType(source, R.id.layout_phoneNumber, "field 'layout_phoneNumber'", LinearLayout.class);
    target.tvLicenseAgreement = Utils.findRequiredViewAsType(source, R.id.tv_license_agreement, "field 'tvLicenseAgreement'", TextView.class);
    target.cbLicense = Utils.findRequiredViewAsType(source, R.id.cb_license, "field 'cbLicense'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tx_countryCode = null;
    target.etPhoneNumber = null;
    target.btnNextStep = null;
    target.layout_phoneNumber = null;
    target.tvLicenseAgreement = null;
    target.cbLicense = null;

    // The listeners are removed before the view references are dropped, so the views stop holding
    // the fragment through them.
    view2131298303.setOnClickListener(null);
    view2131298303 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;

    this.target = null;
  }
}
