/*
 * Binds the five views that ShareDeviceSubFragment marks with @BindView, assigning each one into
 * the fragment's fields by id; unbind nulls them again.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class ShareDeviceSubFragment_ViewBinding<T extends ShareDeviceSubFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShareDeviceSubFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and names the field in its message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_device_title, "field 'mTvTitle'", TextView.class);
    target.mTvShareCode = Utils.findRequiredViewAsType(source, R.id.tv_share_code, "field 'mTvShareCode'", TextView.class);
    target.mTvAlertTip = Utils.findRequiredViewAsType(source, R.id.tv_share_device_alert_tip, "field 'mTvAlertTip'", TextView.class);
    target.tv_share_warning = Utils.findRequiredViewAsType(source, R.id.tv_share_warning, "field 'tv_share_warning'", TextView.class);
    target.mBtnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mBtnShare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice is rejected, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvShareCode = null;
    target.mTvAlertTip = null;
    target.tv_share_warning = null;
    target.mBtnShare = null;

    this.target = null;
  }
}
