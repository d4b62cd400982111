/*
 * Connects the backup settings fragment's eleven view fields to the given layout by id and routes
 * clicks on the backup path and backup info rows to one handler, onItemClick. Because both rows
 * share that handler, it receives the clicked view and must tell them apart by it. unbind nulls
 * all fields, detaches both row listeners and clears the target; a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class FileBackupSettingFragment_ViewBinding<T extends FileBackupSettingFragment> implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  protected T target;

  /**
   * The two clickable rows have no field in the fragment, so they are held here only for unbind.
   */
  private View rlBackupPathSettingClickView;
  private View rlBackupInfoSettingClickView;

  @UiThread
  public FileBackupSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.mToggleWeChat = Utils.findRequiredViewAsType(source, R.id.btn_wechat_switch, "field 'mToggleWeChat'", SwitchButton.class);
    target.mToggleSelcetWeChat = Utils.findRequiredViewAsType(source, R.id.rl_select_wechat, "field 'mToggleSelcetWeChat'", RelativeLayout.class);
    target.rl_wechat_settings = Utils.findRequiredViewAsType(source, R.id.rl_wechat_settings, "field 'rl_wechat_settings'", RelativeLayout.class);
    target.mToggleQQ = Utils.findRequiredViewAsType(source, R.id.btn_qq_switch, "field 'mToggleQQ'", SwitchButton.class);
    target.mToggleSelcetQQ = Utils.findRequiredViewAsType(source, R.id.rl_select_qq, "field 'mToggleSelcetQQ'", RelativeLayout.class);
    target.rl_qq_settings = Utils.findRequiredViewAsType(source, R.id.rl_qq_settings, "field 'rl_qq_settings'", RelativeLayout.class);
    target.mTvBackupPathError = Utils.findRequiredViewAsType(source, R.id.tv_backup_path_error, "field 'mTvBackupPathError'", TextView.class);
    target.mTvBackkupPathTip = Utils.findRequiredViewAsType(source, R.id.tx_backPath, "field 'mTvBackkupPathTip'", TextView.class);
    target.mTvBackupInfoTip = Utils.findRequiredViewAsType(source, R.id.tv_backup_info_setting_tip, "field 'mTvBackupInfoTip'", TextView.class);
    target.mLayoutWarning = Utils.findRequiredViewAsType(source, R.id.layout_warning_bar, "field 'mLayoutWarning'", RelativeLayout.class);
    View view;
    // The description names only the method, since this row has no field.
    view = Utils.findRequiredView(source, R.id.rl_backup_path_setting, "method 'onItemClick'");
    rlBackupPathSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so one handler can serve both rows.
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_backup_info_setting, "method 'onItemClick'");
    rlBackupInfoSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mToggleWeChat = null;
    target.mToggleSelcetWeChat = null;
    target.rl_wechat_settings = null;
    target.mToggleQQ = null;
    target.mToggleSelcetQQ = null;
    target.rl_qq_settings = null;
    target.mTvBackupPathError = null;
    target.mTvBackkupPathTip = null;
    target.mTvBackupInfoTip = null;
    target.mLayoutWarning = null;

    // Listeners are detached because they capture the target fragment.
    rlBackupPathSettingClickView.setOnClickListener(null);
    rlBackupPathSettingClickView = null;
    rlBackupInfoSettingClickView.setOnClickListener(null);
    rlBackupInfoSettingClickView = null;

    this.target = null;
  }
}
