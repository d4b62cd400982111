/*
 * Looks up views by resource id in the fragment's inflated layout, casts each to its declared type
 * and stores it in the matching DeviceManagementFragment field. It also attaches debounced click
 * listeners that send taps on thirteen views to the fragment's single onClick(View) method. The
 * constructor has to run on the UI thread after the layout is inflated, and unbind() undoes
 * everything it set up. Until unbind runs, this object keeps the fragment and every
 * listener-bearing view reachable. Since all thirteen listeners call the same onClick, the
 * fragment must tell taps apart by the view's id.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

/**
 * The type parameter allows a subclass of DeviceManagementFragment to reuse these bindings; every
 * field written below must be visible from this package.
 */
public class DeviceManagementFragment_ViewBinding<T extends DeviceManagementFragment> implements Unbinder {
    /**
     * Becomes null after unbind(), and unbind checks it to reject a second call.
     */
    protected T target;

    /**
     * Each View field like this one keeps a view that got a click listener, so unbind can detach
     * it later; the target field alone is not enough, because four of these views have no target
     * field at all.
     */
    private View ivNameEditView;

    private View rlDeviceInfoView;

    private View rlNetworkConfigView;

    private View rlDeviceStatusView;

    private View rlDiskManagementView;

    private View rlDeviceSecurityLogView;

    private View rlSystemSettingView;

    private View rlUpdateView;

    private View btnDeleteDeviceConfirmView;

    private View rlPwdHideView;

    private View ivSambaHelpView;

    private View tvCopyView;

    private View tvPwdModifyView;

    /**
     * Runs the lookups top to bottom, and a failing lookup stops the constructor part way through,
     * so the fragment may end up with only some fields set.
     */
    @UiThread
    public DeviceManagementFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the source hierarchy, and castView throws
        // when the view has the wrong class; the quoted description names the field in that error
        // message.
        view = Utils.findRequiredView(source, R.id.tb_device_management, "field 'mTiltBar'");
        target.mTiltBar = Utils.castView(view, R.id.tb_device_management, "field 'mTiltBar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'mTvDeviceNickName'");
        target.mTvDeviceNickName = Utils.castView(view, R.id.tv_device_name, "field 'mTvDeviceNickName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_online_status, "field 'tv_online_status'");
        target.tv_online_status = Utils.castView(view, R.id.tv_online_status, "field 'tv_online_status'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_device_pic, "field 'iv_device_pic'");
        target.iv_device_pic = Utils.castView(view, R.id.iv_device_pic, "field 'iv_device_pic'", ImageView.class);
        // This view is both stored in a field and used as a click source, which is why the
        // description names the field and the method together.
        view = Utils.findRequiredView(source, R.id.iv_name_edit, "field 'iv_name_edit' and method 'onClick'");
        target.iv_name_edit = Utils.castView(view, R.id.iv_name_edit, "field 'iv_name_edit'", ImageView.class);
        // The uncast View is kept so unbind can clear its listener even after the target field has
        // been nulled.
        ivNameEditView = view;
        // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself,
        // so a quick double tap leads to one onClick call.
        ivNameEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The anonymous listener captures the final target, so while the listener stays
                // attached the view keeps the fragment reachable.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_device_info, "field 'mRlDeviceInfo' and method 'onClick'");
        target.mRlDeviceInfo = Utils.castView(view, R.id.rl_device_info, "field 'mRlDeviceInfo'", RelativeLayout.class);
        rlDeviceInfoView = view;
        rlDeviceInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_network_configuration, "field 'mRlNetworkConfig' and method 'onClick'");
        target.mRlNetworkConfig = Utils.castView(view, R.id.rl_network_configuration, "field 'mRlNetworkConfig'", RelativeLayout.class);
        rlNetworkConfigView = view;
        rlNetworkConfigView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // divider_network is stored as a plain View without castView, because the target field
        // accepts any View type.
        view = Utils.findRequiredView(source, R.id.divider_network, "field 'divider_network'");
        target.divider_network = view;
        view = Utils.findRequiredView(source, R.id.rl_device_status, "field 'rl_device_status' and method 'onClick'");
        target.rl_device_status = Utils.castView(view, R.id.rl_device_status, "field 'rl_device_status'", RelativeLayout.class);
        rlDeviceStatusView = view;
        rlDeviceStatusView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_warn_device, "field 'iv_warn_device'");
        target.iv_warn_device = Utils.castView(view, R.id.iv_warn_device, "field 'iv_warn_device'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_warn_disk, "field 'iv_warn_disk'");
        target.iv_warn_disk = Utils.castView(view, R.id.iv_warn_disk, "field 'iv_warn_disk'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_disk_management, "field 'mRlDiskManagement' and method 'onClick'");
        target.mRlDiskManagement = Utils.castView(view, R.id.rl_disk_management, "field 'mRlDiskManagement'", RelativeLayout.class);
        rlDiskManagementView = view;
        rlDiskManagementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_device_security_log, "field 'mRlDeviceSecurityLog' and method 'onClick'");
        target.mRlDeviceSecurityLog = Utils.castView(view, R.id.rl_device_security_log, "field 'mRlDeviceSecurityLog'", RelativeLayout.class);
        rlDeviceSecurityLogView = view;
        rlDeviceSecurityLogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_system_setting, "field 'mRLSystemSetting' and method 'onClick'");
        target.mRLSystemSetting = Utils.castView(view, R.id.rl_system_setting, "field 'mRLSystemSetting'", RelativeLayout.class);
        rlSystemSettingView = view;
        rlSystemSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "field 'rl_update' and method 'onClick'");
        target.rl_update = Utils.castView(view, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
        rlUpdateView = view;
        rlUpdateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field name on the fragment differs from the layout id here (iv_check_point goes to
        // mIvRedPoint); changing either one breaks this lookup.
        view = Utils.findRequiredView(source, R.id.iv_check_point, "field 'mIvRedPoint'");
        target.mIvRedPoint = Utils.castView(view, R.id.iv_check_point, "field 'mIvRedPoint'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_update_version, "field 'tv_update_version'");
        target.tv_update_version = Utils.castView(view, R.id.tv_update_version, "field 'tv_update_version'", TextView.class);
        view = Utils.findRequiredView(source, R.id.pb_storage, "field 'mPBStorage'");
        target.mPBStorage = Utils.castView(view, R.id.pb_storage, "field 'mPBStorage'", ProgressBar.class);
        // The misspelled ids and field names (sapce) have to match their layout and fragment
        // declarations exactly as written.
        view = Utils.findRequiredView(source, R.id.tv_used_sapce, "field 'tv_used_sapce'");
        target.tv_used_sapce = Utils.castView(view, R.id.tv_used_sapce, "field 'tv_used_sapce'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_total_sapce, "field 'tv_total_sapce'");
        target.tv_total_sapce = Utils.castView(view, R.id.tv_total_sapce, "field 'tv_total_sapce'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_info, "field 'layout_info'");
        target.layout_info = Utils.castView(view, R.id.layout_info, "field 'layout_info'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_delete_device_confirm, "field 'mDelDevice' and method 'onClick'");
        target.mDelDevice = Utils.castView(view, R.id.btn_delete_device_confirm, "field 'mDelDevice'", TextView.class);
        btnDeleteDeviceConfirmView = view;
        btnDeleteDeviceConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = Utils.castView(view, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_device_samba, "field 'll_device_samba'");
        target.ll_device_samba = Utils.castView(view, R.id.ll_device_samba, "field 'll_device_samba'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_switch, "field 'layout_switch'");
        target.layout_switch = Utils.castView(view, R.id.layout_switch, "field 'layout_switch'", RelativeLayout.class);
        // SwitchButton comes from a third-party widget library, so the layout must declare that
        // class at this id or castView throws.
        view = Utils.findRequiredView(source, R.id.btn_bind_allow_switch, "field 'btnSwitch'");
        target.btnSwitch = Utils.castView(view, R.id.btn_bind_allow_switch, "field 'btnSwitch'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.tv_samba_name, "field 'tv_samba_name'");
        target.tv_samba_name = Utils.castView(view, R.id.tv_samba_name, "field 'tv_samba_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_samba_pwd, "field 'tv_samba_pwd'");
        target.tv_samba_pwd = Utils.castView(view, R.id.tv_samba_pwd, "field 'tv_samba_pwd'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_samba_ip, "field 'tv_samba_ip'");
        target.tv_samba_ip = Utils.castView(view, R.id.tv_samba_ip, "field 'tv_samba_ip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_samba_description, "field 'tv_samba_description'");
        target.tv_samba_description = Utils.castView(view, R.id.tv_samba_description, "field 'tv_samba_description'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_samba_detail, "field 'll_samba_detail'");
        target.ll_samba_detail = Utils.castView(view, R.id.ll_samba_detail, "field 'll_samba_detail'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_pwd_hide, "field 'iv_pwd_hide'");
        target.iv_pwd_hide = Utils.castView(view, R.id.iv_pwd_hide, "field 'iv_pwd_hide'", ImageView.class);
        // This view and the three after it get a listener but no target field, so the local View
        // fields are their only reference.
        view = Utils.findRequiredView(source, R.id.rl_pwd_hide, "method 'onClick'");
        rlPwdHideView = view;
        rlPwdHideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_samba_help, "method 'onClick'");
        ivSambaHelpView = view;
        ivSambaHelpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
        tvCopyView = view;
        tvCopyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pwd_modify, "method 'onClick'");
        tvPwdModifyView = view;
        tvPwdModifyView.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second unbind fails right away rather than running the clearing code again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target's fields lets the views be collected once the fragment's view is
        // destroyed while the fragment object itself lives on.
        target.mTiltBar = null;
        target.mTvDeviceNickName = null;
        target.tv_online_status = null;
        target.iv_device_pic = null;
        target.iv_name_edit = null;
        target.mRlDeviceInfo = null;
        target.mRlNetworkConfig = null;
        target.divider_network = null;
        target.rl_device_status = null;
        target.iv_warn_device = null;
        target.iv_warn_disk = null;
        target.mRlDiskManagement = null;
        target.mRlDeviceSecurityLog = null;
        target.mRLSystemSetting = null;
        target.rl_update = null;
        target.mIvRedPoint = null;
        target.tv_update_version = null;
        target.mPBStorage = null;
        target.tv_used_sapce = null;
        target.tv_total_sapce = null;
        target.layout_info = null;
        target.mDelDevice = null;
        target.mRefreshLayout = null;
        target.ll_device_samba = null;
        target.layout_switch = null;
        target.btnSwitch = null;
        target.tv_samba_name = null;
        target.tv_samba_pwd = null;
        target.tv_samba_ip = null;
        target.tv_samba_description = null;
        target.ll_samba_detail = null;
        target.iv_pwd_hide = null;

        // Removing each listener breaks the view-to-fragment reference that the anonymous listener
        // holds, and nulling the field drops this object's own reference.
        ivNameEditView.setOnClickListener(null);
        ivNameEditView = null;
        rlDeviceInfoView.setOnClickListener(null);
        rlDeviceInfoView = null;
        rlNetworkConfigView.setOnClickListener(null);
        rlNetworkConfigView = null;
        rlDeviceStatusView.setOnClickListener(null);
        rlDeviceStatusView = null;
        rlDiskManagementView.setOnClickListener(null);
        rlDiskManagementView = null;
        rlDeviceSecurityLogView.setOnClickListener(null);
        rlDeviceSecurityLogView = null;
        rlSystemSettingView.setOnClickListener(null);
        rlSystemSettingView = null;
        rlUpdateView.setOnClickListener(null);
        rlUpdateView = null;
        btnDeleteDeviceConfirmView.setOnClickListener(null);
        btnDeleteDeviceConfirmView = null;
        rlPwdHideView.setOnClickListener(null);
        rlPwdHideView = null;
        ivSambaHelpView.setOnClickListener(null);
        ivSambaHelpView = null;
        tvCopyView.setOnClickListener(null);
        tvCopyView = null;
        tvPwdModifyView.setOnClickListener(null);
        tvPwdModifyView = null;

        // Cleared last, so the guard above rejects every later unbind call.
        this.target = null;
    }
}
