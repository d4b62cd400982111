/*
 * Binds SettingsFragment to its layout. Six views are stored in fragment fields, and eight row
 * views get debouncing click listeners that all forward the clicked view to onItemClick, which
 * switches on its id. Each row view is also kept in a field of this binder so unbind can remove
 * its listener. The notification-settings row is both a field and a click target; the other seven
 * rows are only click targets. unbind clears everything once and throws on a second call.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder
{
  protected T target;
  /**
   * One field per click target, held only so unbind can detach the listeners.
   */
  private View notificationSettingsView;
  private View taskSettingsView;
  private View usualSettingsView;
  private View appLockView;
  private View clearCacheView;
  private View helpView;
  private View aboutView;
  private View appDownloadView;

  @UiThread
  public SettingsFragment_ViewBinding(T target, View view)
  {
    this.target = target;
    target.mTitleBar = Utils.findRequiredViewAsType(view, R.id.tb_setting, "field 'mTitleBar'", TitleBar.class);
    target.tx_cache = Utils.findRequiredViewAsType(view, R.id.tx_cache, "field 'tx_cache'", TextView.class);
    target.app_red_dot = Utils.findRequiredViewAsType(view, R.id.app_red_dot, "field 'app_red_dot'", ImageView.class);
    target.tx_app_version = Utils.findRequiredViewAsType(view, R.id.tx_app_version, "field 'tx_app_version'", TextView.class);
    // Found once for both uses, then cast to RelativeLayout; a missing view or another type raises
    // an error naming the field and method.
    View itemView = Utils.findRequiredView(view, R.id.rl_notification_settings, "field 'rl_notification_settings' and method 'onItemClick'");
    target.rl_notification_settings = Utils.castView(itemView, R.id.rl_notification_settings, "field 'rl_notification_settings'", RelativeLayout.class);
    this.notificationSettingsView = itemView;
    // Passing v lets onItemClick tell the rows apart by id; all eight listeners have the same
    // shape.
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    // ll_download_center has no click binding; initData may hide it.
    target.ll_download_center = Utils.findRequiredViewAsType(view, R.id.ll_download_center, "field 'll_download_center'", LinearLayout.class);
    // itemView is reused for each row; the binder field assigned right after it is what keeps each
    // row reachable for unbind.
    itemView = Utils.findRequiredView(view, R.id.rl_task_settings, "method 'onItemClick'");
    this.taskSettingsView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    itemView = Utils.findRequiredView(view, R.id.rl_usual_settings, "method 'onItemClick'");
    this.usualSettingsView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    itemView = Utils.findRequiredView(view, R.id.rl_app_lock, "method 'onItemClick'");
    this.appLockView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    itemView = Utils.findRequiredView(view, R.id.rl_clear_cache, "method 'onItemClick'");
    this.clearCacheView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    itemView = Utils.findRequiredView(view, R.id.rl_help, "method 'onItemClick'");
    this.helpView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    itemView = Utils.findRequiredView(view, R.id.rl_about, "method 'onItemClick'");
    this.aboutView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
    // The download row is bound like the others, so its click also goes through onItemClick's
    // switch.
    itemView = Utils.findRequiredView(view, R.id.rl_app_download, "method 'onItemClick'");
    this.appDownloadView = itemView;
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onItemClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.mTitleBar = null;
    target.tx_cache = null;
    target.app_red_dot = null;
    target.tx_app_version = null;
    target.rl_notification_settings = null;
    target.ll_download_center = null;
    // Every stored row must still be non-null here; a second unbind never gets this far because of
    // the target check above.
    this.notificationSettingsView.setOnClickListener(null);
    this.notificationSettingsView = null;
    this.taskSettingsView.setOnClickListener(null);
    this.taskSettingsView = null;
    this.usualSettingsView.setOnClickListener(null);
    this.usualSettingsView = null;
    this.appLockView.setOnClickListener(null);
    this.appLockView = null;
    this.clearCacheView.setOnClickListener(null);
    this.clearCacheView = null;
    this.helpView.setOnClickListener(null);
    this.helpView = null;
    this.aboutView.setOnClickListener(null);
    this.aboutView = null;
    this.appDownloadView.setOnClickListener(null);
    this.appDownloadView = null;
    // Clearing target last makes the null check at the top reject any later call.
    this.target = null;
  }
}
