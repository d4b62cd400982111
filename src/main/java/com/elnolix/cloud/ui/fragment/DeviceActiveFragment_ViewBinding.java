/*
 * Binds the views of DeviceActiveFragment's layout into its fields by id and forwards clicks on
 * the bottom button to onBtnClick. unbind undoes both and may run only once, because a second call
 * finds target null and throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeviceActiveFragment_ViewBinding<T extends DeviceActiveFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's mBottomBtn field has
   * been nulled.
   */
  private View bottomBtnView;

  @UiThread
  public DeviceActiveFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: Utils throws if the id is missing or the view has another type, and
    // the quoted text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_device_bind, "field 'mTitleBar'", TitleBar.class);
    target.img_device = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'img_device'", ImageView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvSubTip = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip, "field 'mTvSubTip'", TextView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'mBottomBtn' and method 'onBtnClick'");
    target.mBottomBtn = Utils.castView(view, R.id.btn_bottom, "field 'mBottomBtn'", Button.class);
    bottomBtnView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap triggers
    // one onBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.img_device = null;
    target.mTvDeviceName = null;
    target.mTvSubTip = null;
    target.mPbLoading = null;
    target.mBottomBtn = null;

    // Detaching the listener stops clicks from reaching a fragment whose view fields are already
    // null.
    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;

    this.target = null;
  }
}
