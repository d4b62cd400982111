/*
 * Wires a NotificationSettingFragment to its layout. Three views are stored in the fragment's
 * fields, and the push-status row gets a click listener that calls the fragment's onClickPush. The
 * row view is kept in a field of this binder so unbind can detach that listener. unbind must run
 * once; after it the target reference is null and a second call throws.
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
import com.suke.widget.SwitchButton;

public class NotificationSettingFragment_ViewBinding<T extends NotificationSettingFragment> implements Unbinder
{
  protected T target;
  private View rlPushStatusView;

  @UiThread
  public NotificationSettingFragment_ViewBinding(T target, View view)
  {
    this.target = target;
    target.baseTitleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'baseTitleBar'", TitleBar.class);
    target.sb_app_tip = Utils.findRequiredViewAsType(view, R.id.sb_app_tip, "field 'sb_app_tip'", SwitchButton.class);
    target.tv_push_status = Utils.findRequiredViewAsType(view, R.id.tv_push_status, "field 'tv_push_status'", TextView.class);
    View pushStatusView = Utils.findRequiredView(view, R.id.rl_push_status, "method 'onClickPush'");
    this.rlPushStatusView = pushStatusView;
    // The debouncing listener filters out clicks that arrive before the previous one has been
    // handled on the main thread, so a quick double tap reaches onClickPush only once.
    pushStatusView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickPush();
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
    target.baseTitleBar = null;
    target.sb_app_tip = null;
    target.tv_push_status = null;
    // The listener is removed before the reference is dropped, so the row no longer holds the
    // inner class that captures the target.
    this.rlPushStatusView.setOnClickListener(null);
    this.rlPushStatusView = null;
    this.target = null;
  }
}
