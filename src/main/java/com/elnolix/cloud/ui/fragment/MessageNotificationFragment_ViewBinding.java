/*
 * Binds the notification screen's views to its fragment. The constructor looks up the title bar
 * and the notification switch by id in the source view and stores them in the fragment's fields,
 * and unbind clears those fields again.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class MessageNotificationFragment_ViewBinding<T extends MessageNotificationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageNotificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitlebar'", TitleBar.class);
    target.sw_notification = Utils.findRequiredViewAsType(source, R.id.sw_notification, "field 'sw_notification'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call sets target to null, so the fragment's fields
    // are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
    target.sw_notification = null;
  }
}
