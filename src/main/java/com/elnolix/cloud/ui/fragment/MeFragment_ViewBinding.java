/*
 * Connects MeFragment's layout to its fields and routes clicks on nine views to the fragment's
 * single onClick(View) handler. That handler receives the clicked view and so can tell the views
 * apart by id. Four of the clickable views are also stored as fragment fields; the other five are
 * reached only through click handling. The binding keeps a private reference to each clickable
 * view because unbind must remove every listener, including those on views the fragment never
 * holds. After unbind, the target and all these references are null, and a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  protected T target;

  /**
   * There is one private reference per clickable view. unbind reads each one to call
   * setOnClickListener(null), so the constructor must assign all nine.
   */
  private View rlMeDeviceAccountManagementView;

  private View layoutAlbumBackupView;

  private View layoutFileBackupView;

  private View layoutDeviceInfoView;

  private View rlCoinView;

  private View layoutUserImageView;

  private View layoutDownloadView;

  private View layoutSettingsView;

  private View rlMallView;

  /**
   * Every lookup is required. If a layout is missing one of these ids, or holds a view of another
   * type there, the constructor throws partway through: earlier fields are already assigned and
   * later ones stay unset.
   */
  @UiThread
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View so the same instance serves as the field after castView and
    // as the click source.
    view = Utils.findRequiredView(source, R.id.rl_me_device_account_management, "field 'rl_me_device_account_management' and method 'onClick'");
    target.rl_me_device_account_management = Utils.castView(view, R.id.rl_me_device_account_management, "field 'rl_me_device_account_management'", RelativeLayout.class);
    rlMeDeviceAccountManagementView = view;
    // All nine listeners call the same method and pass the clicked view p0, so onClick has to
    // branch on p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are display-only. They are bound to fields with no listener, so unbind only
    // nulls them.
    target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_me_device_management_avatar, "field 'mCivAvatar'", CircleImageView.class);
    target.mTvUserNickName = Utils.findRequiredViewAsType(source, R.id.tv_me_user_nickname, "field 'mTvUserNickName'", TextView.class);
    target.mTvUserAuthority = Utils.findRequiredViewAsType(source, R.id.tv_me_user_authority, "field 'mTvUserAuthority'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_album_backup, "field 'layout_album_backup' and method 'onClick'");
    target.layout_album_backup = Utils.castView(view, R.id.layout_album_backup, "field 'layout_album_backup'", RelativeLayout.class);
    layoutAlbumBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_file_backup, "field 'layout_file_backup' and method 'onClick'");
    target.layout_file_backup = Utils.castView(view, R.id.layout_file_backup, "field 'layout_file_backup'", RelativeLayout.class);
    layoutFileBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_device_info, "field 'layout_device_info' and method 'onClick'");
    // castView checks that the view at layout_device_info is a LinearLayout, unlike the
    // RelativeLayout checks above, and throws otherwise.
    target.layout_device_info = Utils.castView(view, R.id.layout_device_info, "field 'layout_device_info'", LinearLayout.class);
    layoutDeviceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_flash_info = Utils.findRequiredViewAsType(source, R.id.rl_flash_info, "field 'rl_flash_info'", LinearLayout.class);
    target.iv_warn_devicemanager = Utils.findRequiredViewAsType(source, R.id.iv_warn_devicemanager, "field 'iv_warn_devicemanager'", ImageView.class);
    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_used_sapce = Utils.findRequiredViewAsType(source, R.id.tv_used_sapce, "field 'tv_used_sapce'", TextView.class);
    target.tv_total_sapce = Utils.findRequiredViewAsType(source, R.id.tv_total_sapce, "field 'tv_total_sapce'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
    target.tv_go_coin = Utils.findRequiredViewAsType(source, R.id.tv_go_coin, "field 'tv_go_coin'", TextView.class);
    target.tv_go_mall = Utils.findRequiredViewAsType(source, R.id.tv_go_mall, "field 'tv_go_mall'", TextView.class);
    // From here on, the clickable views have no field on the fragment. The private reference is
    // the only place each one is kept.
    view = Utils.findRequiredView(source, R.id.rl_coin, "method 'onClick'");
    rlCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_image, "method 'onClick'");
    layoutUserImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_download, "method 'onClick'");
    layoutDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_settings, "method 'onClick'");
    layoutSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mall, "method 'onClick'");
    rlMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, because target is cleared at the end of the method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_me_device_account_management = null;
    target.mCivAvatar = null;
    target.mTvUserNickName = null;
    target.mTvUserAuthority = null;
    target.layout_album_backup = null;
    target.layout_file_backup = null;
    target.layout_device_info = null;
    target.rl_flash_info = null;
    target.iv_warn_devicemanager = null;
    target.iv_device = null;
    target.tv_device_name = null;
    target.tv_used_sapce = null;
    target.tv_total_sapce = null;
    target.progressbar = null;
    target.tv_coin = null;
    target.tv_go_coin = null;
    target.tv_go_mall = null;

    // Listeners are cleared after the fields, through the private references. Each anonymous
    // listener captures target, so a listener left in place would keep the fragment reachable from
    // its view.
    rlMeDeviceAccountManagementView.setOnClickListener(null);
    rlMeDeviceAccountManagementView = null;
    layoutAlbumBackupView.setOnClickListener(null);
    layoutAlbumBackupView = null;
    layoutFileBackupView.setOnClickListener(null);
    layoutFileBackupView = null;
    layoutDeviceInfoView.setOnClickListener(null);
    layoutDeviceInfoView = null;
    rlCoinView.setOnClickListener(null);
    rlCoinView = null;
    layoutUserImageView.setOnClickListener(null);
    layoutUserImageView = null;
    layoutDownloadView.setOnClickListener(null);
    layoutDownloadView = null;
    layoutSettingsView.setOnClickListener(null);
    layoutSettingsView = null;
    rlMallView.setOnClickListener(null);
    rlMallView = null;

    this.target = null;
  }
}
