/*
 * Finds the four views of an album-setting row in a source view and stores them in the holder's
 * fields; unbind sets them back to null. The constructor fills the fields and keeps the holder
 * until unbind. A second unbind finds target already null and throws IllegalStateException.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.elnolix.cloud.R;

public class AlbumSettingAdapter$ViewHolder_ViewBinding<T extends AlbumSettingAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumSettingAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted string names the field in that error message.
    target.mBtnOper = Utils.findRequiredViewAsType(source, R.id.btn_hide_switch, "field 'mBtnOper'", SwitchButton.class);
    target.mTvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'mTvAlbumName'", TextView.class);
    target.mTvAlbumCount = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'mTvAlbumCount'", TextView.class);
    target.mIvDeviceIcon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'mIvDeviceIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnOper = null;
    target.mTvAlbumName = null;
    target.mTvAlbumCount = null;
    target.mIvDeviceIcon = null;

    // Dropping the reference marks this binding as cleared, which the guard above checks.
    this.target = null;
  }
}
