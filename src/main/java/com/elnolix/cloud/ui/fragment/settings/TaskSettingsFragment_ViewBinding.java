/*
 * Connects the five view fields of TaskSettingsFragment to views in an inflated layout by ID, and
 * sets them back to null on unbind.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class TaskSettingsFragment_ViewBinding<T extends TaskSettingsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskSettingsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has a different type. The
    // quoted text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_setting, "field 'mTitleBar'", TitleBar.class);
    target.mBtnTransferAllow = Utils.findRequiredViewAsType(source, R.id.btn_transfer_allow_switch, "field 'mBtnTransferAllow'", SwitchButton.class);
    target.mBtnBackupAllow = Utils.findRequiredViewAsType(source, R.id.btn_backup_allow_switch, "field 'mBtnBackupAllow'", SwitchButton.class);
    target.mBtnBackupPower = Utils.findRequiredViewAsType(source, R.id.btn_power_less_allow_switch, "field 'mBtnBackupPower'", SwitchButton.class);
    target.tv_download_path = Utils.findRequiredViewAsType(source, R.id.tv_download_path, "field 'tv_download_path'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call clears target, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBtnTransferAllow = null;
    target.mBtnBackupAllow = null;
    target.mBtnBackupPower = null;
    target.tv_download_path = null;
  }
}
