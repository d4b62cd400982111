/*
 * Connects the device time fragment to its layout. The constructor looks up the title bar and the
 * three labels into the fragment's fields, and it puts a click listener on the zone row, date row,
 * time row and confirm button, each forwarding to the fragment's onClick. unbind undoes this by
 * clearing the fields, detaching the listeners and dropping the target, so it may run only once
 * per binding.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeviceTimeSettingFragment_ViewBinding<T extends DeviceTimeSettingFragment> implements Unbinder {
  protected T target;

  /**
   * These four fields hold the clickable views, in the order zone row, date row, time row, confirm
   * button, so unbind can detach their listeners.
   */
  private View view2131297575;

  private View view2131297478;

  private View view2131297573;

  private View view2131296456;

  @UiThread
  public DeviceTimeSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or has another type; the quoted text
    // names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_device_time, "field 'mTitleBar'", TitleBar.class);
    target.mTvTimeZoneInfo = Utils.findRequiredViewAsType(source, R.id.tv_time_zone_info, "field 'mTvTimeZoneInfo'", TextView.class);
    target.mTvDateInfo = Utils.findRequiredViewAsType(source, R.id.tv_date_info, "field 'mTvDateInfo'", TextView.class);
    target.mTvTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_time_info, "field 'mTvTimeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_timez_zone_select, "method 'onClick'");
    view2131297575 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not open two pickers or send two time updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date_set, "method 'onClick'");
    view2131297478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time_set, "method 'onClick'");
    view2131297573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time_confirm, "method 'onClick'");
    view2131296456 = view;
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
    // target is set to null at the end of unbind, so a second call fails here instead of touching
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvTimeZoneInfo = null;
    target.mTvDateInfo = null;
    target.mTvTimeInfo = null;

    view2131297575.setOnClickListener(null);
    view2131297575 = null;
    view2131297478.setOnClickListener(null);
    view2131297478 = null;
    view2131297573.setOnClickListener(null);
    view2131297573 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;

    this.target = null;
  }
}
