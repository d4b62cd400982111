/*
 * Butter Knife view binding for DeviceBindFragment. The constructor looks up each view by ID in
 * source, assigns it to the matching target field and routes button clicks to onBtnClick. unbind
 * reverses this by setting every field to null and removing the click listener; it may run only
 * once per binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DeviceBindFragment_ViewBinding<T extends DeviceBindFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the button view so that unbind can remove its click listener after target.mBtnBind has
   * been set to null.
   */
  private View view2131296374;

  @UiThread
  public DeviceBindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing or the view has a different type; the
    // quoted string names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_device_bind, "field 'mTitleBar'", TitleBar.class);
    target.iv_device_pic = Utils.findRequiredViewAsType(source, R.id.iv_device_pic, "field 'iv_device_pic'", ImageView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mRlBindDefault = Utils.findRequiredViewAsType(source, R.id.rl_bind_status_default, "field 'mRlBindDefault'", RelativeLayout.class);
    target.mRlBindError = Utils.findRequiredViewAsType(source, R.id.rl_bind_status_error, "field 'mRlBindError'", RelativeLayout.class);
    target.mIvErrorPic = Utils.findRequiredViewAsType(source, R.id.iv_error_pic, "field 'mIvErrorPic'", ImageView.class);
    target.mTvErrorName = Utils.findRequiredViewAsType(source, R.id.tv_error_name, "field 'mTvErrorName'", TextView.class);
    target.mTvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'mTvErrorTip'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.ll_bind_loading_view, "field 'mLoadingView'", LinearLayout.class);
    // The button is first looked up as a plain View so that the same reference can be kept for the
    // listener, and is then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'mBtnBind' and method 'onBtnClick'");
    target.mBtnBind = Utils.castView(view, R.id.btn_bind, "field 'mBtnBind'", Button.class);
    view2131296374 = view;
    // DebouncingOnClickListener collapses clicks that arrive in quick succession into one call of
    // onBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.iv_device_pic = null;
    target.mTvDeviceName = null;
    target.mRlBindDefault = null;
    target.mRlBindError = null;
    target.mIvErrorPic = null;
    target.mTvErrorName = null;
    target.mTvErrorTip = null;
    target.mLoadingView = null;
    target.mBtnBind = null;

    // Removing the listener stops the button from holding a reference to the fragment through the
    // anonymous class.
    view2131296374.setOnClickListener(null);
    view2131296374 = null;

    this.target = null;
  }
}
