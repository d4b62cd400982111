/*
 * Connects a DeviceSleepFragment to its layout. The title bar and five indicator images are looked
 * up into the fragment's fields. Six clickable views get listeners that call the fragment's row
 * handlers and its confirm handler. unbind clears the fields and listeners and may be called only
 * once.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeviceSleepFragment_ViewBinding<T extends DeviceSleepFragment> implements Unbinder {
  protected T target;

  /**
   * These six fields keep the clickable views so unbind can detach their listeners; the fragment
   * holds no fields for them.
   */
  private View rlCb15View;

  private View rlCb30View;

  private View rlCb60View;

  private View rlCb120View;

  private View rlCbNeverView;

  private View btnSleepConfirmView;

  @UiThread
  public DeviceSleepFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type, so the layout must contain every one of these ids.
    target.mTilteBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTilteBar'", TitleBar.class);
    target.cb_15 = Utils.findRequiredViewAsType(source, R.id.cb_15, "field 'cb_15'", ImageView.class);
    target.cb_30 = Utils.findRequiredViewAsType(source, R.id.cb_30, "field 'cb_30'", ImageView.class);
    target.cb_60 = Utils.findRequiredViewAsType(source, R.id.cb_60, "field 'cb_60'", ImageView.class);
    target.cb_120 = Utils.findRequiredViewAsType(source, R.id.cb_120, "field 'cb_120'", ImageView.class);
    target.cb_never = Utils.findRequiredViewAsType(source, R.id.cb_never, "field 'cb_never'", ImageView.class);
    // The description names the handler, for the error message raised when this row's id is
    // missing.
    view = Utils.findRequiredView(source, R.id.rl_cb_15, "method 'setSleep15'");
    rlCb15View = view;
    // The debouncing listener ignores clicks that arrive before the main thread has run the
    // re-enable it posts after a click, so a double tap calls setSleep15 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSleep15();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_30, "method 'setSleep30'");
    rlCb30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSleep30();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_60, "method 'setSleep60'");
    rlCb60View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSleep60();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_120, "method 'setSleep120'");
    rlCb120View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSleep120();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_never, "method 'setSleepNever'");
    rlCbNeverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSleepNever();
      }
    });
    // The confirm button is the only binding that reaches onItemClick and so starts the device
    // request.
    view = Utils.findRequiredView(source, R.id.btn_sleep_confirm, "method 'onItemClick'");
    btnSleepConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing here avoids calling setOnClickListener on
    // view fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTilteBar = null;
    target.cb_15 = null;
    target.cb_30 = null;
    target.cb_60 = null;
    target.cb_120 = null;
    target.cb_never = null;

    // Detaching each listener drops its reference to the fragment before the stored view is
    // cleared.
    rlCb15View.setOnClickListener(null);
    rlCb15View = null;
    rlCb30View.setOnClickListener(null);
    rlCb30View = null;
    rlCb60View.setOnClickListener(null);
    rlCb60View = null;
    rlCb120View.setOnClickListener(null);
    rlCb120View = null;
    rlCbNeverView.setOnClickListener(null);
    rlCbNeverView = null;
    btnSleepConfirmView.setOnClickListener(null);
    btnSleepConfirmView = null;

    this.target = null;
  }
}
