/*
 * Binds the six view fields of a SearchDeviceAdapter.ViewHolder to views in an inflated device
 * row, and clears them again later. The constructor writes each view it finds into the holder's
 * package-private fields. unbind nulls the same fields and drops the target, so it may run only
 * once per binding.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class SearchDeviceAdapter$ViewHolder_ViewBinding<T extends SearchDeviceAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchDeviceAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The img_operate id must resolve to a LinearLayout. findRequiredViewAsType throws, naming the
    // quoted field, if any id is missing from source or has a different view class.
    target.mIvOper = Utils.findRequiredViewAsType(source, R.id.img_operate, "field 'mIvOper'", LinearLayout.class);
    target.layout_device = Utils.findRequiredViewAsType(source, R.id.layout_device, "field 'layout_device'", RelativeLayout.class);
    target.mIvDeviceTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'mIvDeviceTypeIcon'", ImageView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'mTvDeviceStatus'", TextView.class);
    target.mTvRecentConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_recent_connect_status, "field 'mTvRecentConnectStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvOper = null;
    target.layout_device = null;
    target.mIvDeviceTypeIcon = null;
    target.mTvDeviceName = null;
    target.mTvDeviceStatus = null;
    target.mTvRecentConnectStatus = null;

    // Clearing the reference releases the holder and arms the check above for any further call.
    this.target = null;
  }
}
