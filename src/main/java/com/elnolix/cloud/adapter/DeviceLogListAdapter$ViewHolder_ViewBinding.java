/*
 * Connects the five TextViews of a login-history row to the ViewHolder's fields by id and nulls
 * them on unbind. Field names and view ids differ, for example mSys reads tv_device, and the
 * message string names the field rather than the id.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DeviceLogListAdapter$ViewHolder_ViewBinding<T extends DeviceLogListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceLogListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mId = Utils.findRequiredViewAsType(source, R.id.tv_log_account_id, "field 'mId'", TextView.class);
    target.mSys = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'mSys'", TextView.class);
    target.mIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'mIp'", TextView.class);
    target.mLoginType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mLoginType'", TextView.class);
    target.mLoginTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mLoginTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here rather than nulling an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mId = null;
    target.mSys = null;
    target.mIp = null;
    target.mLoginType = null;
    target.mLoginTime = null;

    // Clearing target last is what lets the check above detect a repeat call.
    this.target = null;
  }
}
