/*
 * Attaches DeviceInfoFragment's eight annotated fields to views in its layout and routes the
 * copy-MAC and copy-IP buttons to its onClick(View). A missing or wrongly typed view makes the
 * constructor fail with the quoted field or method name. unbind nulls every field, removes both
 * listeners and throws if called again.
 */
package com.elnolix.cloud.ui.fragment.settings;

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

public class DeviceInfoFragment_ViewBinding<T extends DeviceInfoFragment> implements Unbinder {
  protected T target;

  /**
   * The copy buttons have no field in the fragment, so their views are kept here only to remove
   * the listeners in unbind.
   */
  private View btnCopyMacView;

  private View btnCopyIpView;

  @UiThread
  public DeviceInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.tx_device_name = Utils.findRequiredViewAsType(source, R.id.tx_device_name, "field 'tx_device_name'", TextView.class);
    target.tx_mac = Utils.findRequiredViewAsType(source, R.id.tx_mac, "field 'tx_mac'", TextView.class);
    target.tx_type = Utils.findRequiredViewAsType(source, R.id.tx_type, "field 'tx_type'", TextView.class);
    target.tx_ip = Utils.findRequiredViewAsType(source, R.id.tx_ip, "field 'tx_ip'", TextView.class);
    target.tx_mcu = Utils.findRequiredViewAsType(source, R.id.tx_mcu, "field 'tx_mcu'", TextView.class);
    target.fw_ver = Utils.findRequiredViewAsType(source, R.id.tx_fw, "field 'fw_ver'", TextView.class);
    target.layout_mcu = Utils.findRequiredViewAsType(source, R.id.layout_mcu, "field 'layout_mcu'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_copy_mac, "method 'onClick'");
    btnCopyMacView = view;
    // Passes the tapped view through so the fragment's switch on view id can tell the two buttons
    // apart; debouncing drops quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy_ip, "method 'onClick'");
    btnCopyIpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.tx_device_name = null;
    target.tx_mac = null;
    target.tx_type = null;
    target.tx_ip = null;
    target.tx_mcu = null;
    target.fw_ver = null;
    target.layout_mcu = null;

    btnCopyMacView.setOnClickListener(null);
    btnCopyMacView = null;
    btnCopyIpView.setOnClickListener(null);
    btnCopyIpView = null;

    this.target = null;
  }
}
