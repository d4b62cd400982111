/*
 * Lets the user choose which home-screen modules are hidden for the connected device, and how
 * transfers resolve name clashes. initData reads per-device SpUtil flags for the recent, backup,
 * Baidu and Xunlei modules and sets each switch (checked means hidden). It attaches the listeners
 * only afterwards, so those first setChecked calls trigger nothing. Each listener compares the new
 * state with a flag field holding the last saved state. On a real change it writes the key under
 * the device uuid, posts a HomeModuleHideEvent and updates the field. The strategy row opens a
 * bottom dialog that stores TRANSFER_STRATEGY and re-runs TransferManager.initTransferAddress().
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.HomeModuleHideEvent;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页显示设置
 */

public class UsualSettingFragment extends SupportFragment {

    @BindView(R.id.tb_setting)
    TitleBar baseTitleBar;
    @BindView(R.id.sp_hide_recent)
    SwitchButton sp_hide_recent;//近期访问
    @BindView(R.id.sp_hide_backup)
    SwitchButton sp_hide_backup; //智能相册
    @BindView(R.id.sp_hide_baidu)
    SwitchButton sp_hide_baidu; //百度同步
    @BindView(R.id.sp_hide_xunlei)
    SwitchButton sp_hide_xunlei; //远程下载
    @BindView(R.id.rl_baidu)
    RelativeLayout rl_baidu;//百度同步
    @BindView(R.id.rl_xunlei)
    RelativeLayout rl_xunlei;//迅雷同步
    @BindView(R.id.rl_strategy_settings)
    RelativeLayout rlStrategy;
    @BindView(R.id.tx_strategy)
    TextView tvStrategy;

    /**
     * These four flags mirror what is stored, not what the switch shows; a listener acts only when
     * the switch disagrees with its flag, which is also what turns the delayed revert calls into
     * no-ops.
     */
    private boolean hideStatusFlag;//记录之前状态
    private boolean hideBackupFlag;
    private boolean hidebaiduFlag;
    private boolean hideXunleiFlag;
    /**
     * Created in initData on the thread running it and used only to post the 500 ms switch
     * reverts.
     */
    private Handler mHandler;
    /**
     * The arguments bundle is empty; everything the screen shows is read from DMCSDK and SpUtil in
     * initData.
     */
    public static UsualSettingFragment newInstance() {
        Bundle args = new Bundle();
        UsualSettingFragment fragment = new UsualSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // Returns null; this fragment keeps all its logic in initData and the listeners it
        // installs.
        return null;
    }

    @Override
    public int getLayoutId() {
        // Layout holding the views that the @BindView fields above are filled from.
        return R.layout.fragment_usual_settings;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Tapping the title drawable opens the bottom help dialog from showHomeHelpDialog.
        baseTitleBar.setTitle("首页显示")
                .setTitileDrawable(getResources().getDrawable(R.drawable.ic_help))
                .setTitleListener(view -> showHomeHelpDialog());
        baseTitleBar.hideEditLayout();
        baseTitleBar.setBackListener(view -> {
            _mActivity.onBackPressedSupport();
        });

        mHandler = new Handler();

        // Read once here; the listener lambdas capture this reference, so every toggle uses the
        // device connected when the screen opened, while the source token is re-checked on each
        // toggle.
        DMDevice deviceDescription = DMCSDK.getInstance().getConnectingDevice();

        // With no device or uuid, no switch is set and all four flags stay false.
        if (deviceDescription != null && deviceDescription.getUuid() != null) {
            // Stored keys mean "shown" and default to true, while the switch means "hidden", hence
            // the negation: a key never written gives true, so the flag is false and the switch
            // unchecked.
            boolean isRecentShow = SpUtil.getBoolean(deviceDescription.getUuid(), "RECENT_SHOWN", true);
            hideStatusFlag = !isRecentShow;
            sp_hide_recent.setChecked(!isRecentShow);

            boolean isBackupShow = SpUtil.getBoolean(deviceDescription.getUuid(), "BACKUP_SHOWN", true);
            hideBackupFlag = !isBackupShow;
            sp_hide_backup.setChecked(!isBackupShow);

            // The Baidu and Xunlei rows are configured only for an admin cloud user; for anyone
            // else their visibility and switches are left as the layout defines them.
            if (DMCSDK.getInstance().getCloudUserInfo() != null && DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                //平台自带三方同步默认展示
                boolean isbaiduShow = SpUtil.getBoolean(deviceDescription.getUuid(), "BAIDU_SHOWN", true);
                hidebaiduFlag = !isbaiduShow;
                sp_hide_baidu.setChecked(!isbaiduShow);
                rl_baidu.setVisibility(View.VISIBLE);
                // The device type is upper-cased before the substring test, so a type of "m2" also
                // qualifies.
                if (deviceDescription.getDeviceType().toUpperCase().contains("T3") || deviceDescription.getDeviceType().toUpperCase().contains("M2")) {
                    rl_xunlei.setVisibility(View.VISIBLE);
                    //迅雷同步展示
                    boolean isxunleiShow = SpUtil.getBoolean(deviceDescription.getUuid(), "XUNLEI_SHOWN", true);
                    hideXunleiFlag = !isxunleiShow;
                    sp_hide_xunlei.setChecked(!isxunleiShow);
                } else {
                    rl_xunlei.setVisibility(View.GONE);
                }
            }
        }


        // Unchecking shows the module, checking hides it. HomeModuleHideEvent carries a module
        // index (one of its MODULE_ names) and the new hidden state.
        sp_hide_recent.setOnCheckedChangeListener((button, isChecked) -> {
            // Unchecking only matters if the module is currently saved as hidden; otherwise the
            // call is a repeat or a revert and nothing happens.
            if (!isChecked) {
                if (hideStatusFlag) {
                    // Needs a uuid and a non-null source token; the stored value, the event and
                    // the flag are all updated together, so they stay in step.
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "RECENT_SHOWN", true);
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_RECENT, isChecked));
                        hideStatusFlag = false;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        // The flag is left unchanged, so 500 ms later the switch is put back to
                        // checked, and that callback finds flag and state equal and does nothing.
                        mHandler.postDelayed(() -> sp_hide_recent.setChecked(true), 500);
                    }
                }
            } else {
                if (!hideStatusFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "RECENT_SHOWN", false);

                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_RECENT, isChecked));
                        hideStatusFlag = true;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                        // An analytics event is sent only when a module is hidden, never when it
                        // is shown again.
                        MobclickAgent.onEvent(getActivity(), "event_hide_history");
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_recent.setChecked(false), 500);
                    }
                }

            }
        });

        // Same flow as the recent switch, with MODULE_BACKUP and key BACKUP_SHOWN.
        sp_hide_backup.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                if (hideBackupFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "BACKUP_SHOWN", true);
                        // The event carries isChecked, so false here tells receivers the backup
                        // module is visible again.
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_BACKUP, isChecked));
                        hideBackupFlag = false;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_backup.setChecked(true), 500);
                    }
                }
            } else {

                if (!hideBackupFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "BACKUP_SHOWN", false);
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_BACKUP, isChecked));
                        hideBackupFlag = true;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                        // Each module reports hiding under its own analytics event name.
                        MobclickAgent.onEvent(getActivity(), "event_hide_photo");
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_backup.setChecked(false), 500);
                    }
                }

            }
        });

        // Same flow, with MODULE_BAIDU and key BAIDU_SHOWN.
        sp_hide_baidu.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                if (hidebaiduFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "BAIDU_SHOWN", true);
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_BAIDU, isChecked));
                        hidebaiduFlag = false;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_baidu.setChecked(true), 500);
                    }
                }
            } else {

                if (!hidebaiduFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "BAIDU_SHOWN", false);
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_BAIDU, isChecked));
                        hidebaiduFlag = true;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                        MobclickAgent.onEvent(getActivity(), "event_hide_baidu");
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_baidu.setChecked(false), 500);
                    }
                }
            }
        });

        // Same flow, with MODULE_XUNLEI and key XUNLEI_SHOWN.
        sp_hide_xunlei.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                if (hideXunleiFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "XUNLEI_SHOWN", true);
                        // false in the event means the Xunlei module is shown again.
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_XUNLEI, isChecked));
                        hideXunleiFlag = false;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_xunlei.setChecked(true), 500);
                    }
                }
            } else {

                if (!hideXunleiFlag) {
                    if (deviceDescription != null && deviceDescription.getUuid() != null && DMCSDK.getInstance().getSrcToken() != null) {
                        SpUtil.put(deviceDescription.getUuid(), "XUNLEI_SHOWN", false);
                        BusProvider.getBus().post(new HomeModuleHideEvent(HomeModuleHideEvent.MODULE_XUNLEI, isChecked));
                        hideXunleiFlag = true;
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                        MobclickAgent.onEvent(getActivity(), "event_hide_xunlei");
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "设备未连接，请先连接设备");
                        mHandler.postDelayed(() -> sp_hide_xunlei.setChecked(false), 500);
                    }
                }
            }
        });

        // 1 = keep newest, 2 = rename (+1)
        Object strategy = SpUtil.getUserSp(_mActivity, "TRANSFER_STRATEGY", 2);
        // getUserSp returns Object, and it is cast to int. Only a stored 1 shows "keep newest"; a
        // missing or any other value shows the rename label, consistent with the default 2.
        if (strategy != null && (int) strategy == 1) {
            tvStrategy.setText("保留最新");
        } else {
            tvStrategy.setText("重命名（+1）");
        }
        rlStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bottom-aligned dialog with three choices; each of them dismisses the dialog
                // first.
                CustomDialog.show(_mActivity, R.layout.dialog_bottom_strategy, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        v.findViewById(R.id.tv_cover).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                                tvStrategy.setText("保留最新");
                                // The choice is saved and the label updated before
                                // initTransferAddress runs on the io scheduler; its Integer result
                                // is ignored and errors are only printed.
                                SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                                // bindToLifecycle ties the subscription to this fragment's
                                // lifecycle.
                                TransferManager.initTransferAddress().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }
                        });
                        v.findViewById(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                                tvStrategy.setText("重命名（+1）");
                                SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 2);
                                // subscribeOn and observeOn are in the opposite order to the other
                                // option, but the work still subscribes on io and results still
                                // arrive on the main thread.
                                TransferManager.initTransferAddress()
                                        .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                        .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }
                        });
                        // Cancel only dismisses, leaving the label and the stored strategy
                        // unchanged.
                        v.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                            }
                        });
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM);
            }
        });
    }

    private void showHomeHelpDialog() {
        // Bottom-aligned guide dialog whose confirm button only dismisses it.
        CustomDialog.show(_mActivity, R.layout.dialog_home_show_guide, (dialog, v) -> {
            View btnSure = v.findViewById(R.id.tv_btn_comfirm);
            btnSure.setOnClickListener(view -> dialog.doDismiss());
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }
}
