/*
 * Binds the views of an AlbumBackupSettingFragment layout and routes clicks on two setting rows to
 * the fragment's single onItemClick method. unbind clears every field and detaches both listeners,
 * and it may run only once.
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

public class AlbumBackupSettingFragment_ViewBinding<T extends AlbumBackupSettingFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind clears it. A null value means the bindings are already
   * released.
   */
  protected T target;

  /**
   * The backup-path row, kept so its listener can be removed in unbind.
   */
  private View view2131297449;

  /**
   * The backup-info row, kept for the same reason as the field above.
   */
  private View view2131297448;

  @UiThread
  public AlbumBackupSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mToggleMedia = Utils.findRequiredViewAsType(source, R.id.btn_media_switch, "field 'mToggleMedia'", SwitchButton.class);
    target.mToggleSelectAlbum = Utils.findRequiredViewAsType(source, R.id.rl_select_album, "field 'mToggleSelectAlbum'", RelativeLayout.class);
    target.tx_backPath = Utils.findRequiredViewAsType(source, R.id.tx_backPath, "field 'tx_backPath'", TextView.class);
    target.mTvBackupPathError = Utils.findRequiredViewAsType(source, R.id.tv_backup_path_error, "field 'mTvBackupPathError'", TextView.class);
    target.mTvBackupInfoTip = Utils.findRequiredViewAsType(source, R.id.tv_backup_info_setting_tip, "field 'mTvBackupInfoTip'", TextView.class);
    // These rows are found only to attach listeners and are stored in no fragment field. The
    // fragment sees them only as the view passed to onItemClick.
    view2131297449 = Utils.findRequiredView(source, R.id.rl_backup_path_setting, "method 'onItemClick'");
    // Both rows call the same method, so onItemClick must use the view's id to tell the path row
    // from the info row.
    view2131297449.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view2131297448 = Utils.findRequiredView(source, R.id.rl_backup_info_setting, "method 'onItemClick'");
    view2131297448.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of touching a fragment that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mToggleMedia = null;
    target.mToggleSelectAlbum = null;
    target.tx_backPath = null;
    target.mTvBackupPathError = null;
    target.mTvBackupInfoTip = null;

    // Each listener is removed before its reference is dropped, so neither row can call back into
    // the fragment after unbinding.
    view2131297449.setOnClickListener(null);
    view2131297449 = null;
    view2131297448.setOnClickListener(null);
    view2131297448 = null;

    this.target = null;
  }
}
