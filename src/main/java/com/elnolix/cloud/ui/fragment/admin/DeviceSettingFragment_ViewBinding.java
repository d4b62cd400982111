/*
 * Connects the device settings layout to a DeviceSettingFragment. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It also attaches click listeners to
 * eight rows, and every listener forwards to the single clickEvent(View) method, which must tell
 * the rows apart by the view it receives. The binding must be built on the UI thread after the
 * layout exists. unbind reverses all of it and may be called only once.
 */
package com.elnolix.cloud.ui.fragment.admin;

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
import com.suke.widget.SwitchButton;

public class DeviceSettingFragment_ViewBinding<T extends DeviceSettingFragment> implements Unbinder {
  protected T target;

  /**
   * These eight fields keep each clickable row so unbind can detach its listener, including the
   * four rows for which the fragment holds no field.
   */
  private View layoutTimerSwitchView;

  private View layoutDeviceTimezoneView;

  private View rlRemoteView;

  private View layoutFanView;

  private View layoutDeviceSleepView;

  private View rlChangeDeviceNameView;

  private View layoutRebootView;

  private View layoutShutdownView;

  @UiThread
  public DeviceSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type, so a layout that drops one of these ids fails here instead of leaving a
    // null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    // Clickable rows are first found as a plain View so the same object can serve both the typed
    // field and the listener; the description names both the field and clickEvent for the error
    // text.
    view = Utils.findRequiredView(source, R.id.layout_timer_switch, "field 'rlTimerSwitch' and method 'clickEvent'");
    target.rlTimerSwitch = Utils.castView(view, R.id.layout_timer_switch, "field 'rlTimerSwitch'", RelativeLayout.class);
    layoutTimerSwitchView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has run the
    // re-enable it posts after a click, so a fast double tap on a row calls clickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.tx_sleep_time = Utils.findRequiredViewAsType(source, R.id.tx_sleep_time, "field 'tx_sleep_time'", TextView.class);
    target.tx_timer_status = Utils.findRequiredViewAsType(source, R.id.tx_timer_status, "field 'tx_timer_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_device_timezone, "field 'layout_device_timezone' and method 'clickEvent'");
    target.layout_device_timezone = Utils.castView(view, R.id.layout_device_timezone, "field 'layout_device_timezone'", RelativeLayout.class);
    layoutDeviceTimezoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.tx_timezone = Utils.findRequiredViewAsType(source, R.id.tx_timezone, "field 'tx_timezone'", TextView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tx_device_name_info, "field 'mTvDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_remote, "field 'rl_remote' and method 'clickEvent'");
    target.rl_remote = Utils.castView(view, R.id.rl_remote, "field 'rl_remote'", RelativeLayout.class);
    rlRemoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.tv_remote_tip = Utils.findRequiredViewAsType(source, R.id.tv_remote_tip, "field 'tv_remote_tip'", TextView.class);
    // The two SwitchButtons and the LED row are bound as fields only, with no listener attached
    // here.
    target.mBtnRemoteSwitch = Utils.findRequiredViewAsType(source, R.id.btn_permission_remote_switch, "field 'mBtnRemoteSwitch'", SwitchButton.class);
    target.layout_led = Utils.findRequiredViewAsType(source, R.id.layout_led, "field 'layout_led'", RelativeLayout.class);
    target.sb_led = Utils.findRequiredViewAsType(source, R.id.sb_led, "field 'sb_led'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.layout_fan, "field 'layout_fan' and method 'clickEvent'");
    target.layout_fan = Utils.castView(view, R.id.layout_fan, "field 'layout_fan'", RelativeLayout.class);
    layoutFanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
    // The sleep, rename, reboot and shutdown rows get only a listener and no fragment field, so
    // the fragment can reach them only through the View passed to clickEvent.
    view = Utils.findRequiredView(source, R.id.layout_device_sleep, "method 'clickEvent'");
    layoutDeviceSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_device_name, "method 'clickEvent'");
    rlChangeDeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_reboot, "method 'clickEvent'");
    layoutRebootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_shutdown, "method 'clickEvent'");
    layoutShutdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag and is cleared at the end, so a second unbind fails here
    // instead of calling setOnClickListener on row fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's view fields lets the destroyed view tree be collected while the
    // fragment lives on; code that reads these fields after unbind sees null.
    target.mTitleBar = null;
    target.rlTimerSwitch = null;
    target.tx_sleep_time = null;
    target.tx_timer_status = null;
    target.layout_device_timezone = null;
    target.tx_timezone = null;
    target.mTvDeviceName = null;
    target.rl_remote = null;
    target.tv_remote_tip = null;
    target.mBtnRemoteSwitch = null;
    target.layout_led = null;
    target.sb_led = null;
    target.layout_fan = null;
    target.tv_temperature = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer keep the fragment reachable.
    layoutTimerSwitchView.setOnClickListener(null);
    layoutTimerSwitchView = null;
    layoutDeviceTimezoneView.setOnClickListener(null);
    layoutDeviceTimezoneView = null;
    rlRemoteView.setOnClickListener(null);
    rlRemoteView = null;
    layoutFanView.setOnClickListener(null);
    layoutFanView = null;
    layoutDeviceSleepView.setOnClickListener(null);
    layoutDeviceSleepView = null;
    rlChangeDeviceNameView.setOnClickListener(null);
    rlChangeDeviceNameView = null;
    layoutRebootView.setOnClickListener(null);
    layoutRebootView = null;
    layoutShutdownView.setOnClickListener(null);
    layoutShutdownView = null;

    this.target = null;
  }
}
