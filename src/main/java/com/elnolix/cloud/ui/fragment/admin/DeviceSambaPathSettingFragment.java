/*
 * Shows and changes the device's Samba switches for public access and anonymous access. initData
 * creates a SambaService, attaches the public switch listener and loads the current status.
 * Loading sets both flags and switch states, and for non-admin cloud users it disables the public
 * switch and makes its row show a no-rights toast. Toggling the public switch away from
 * publicStatusFlag updates the flag and writes the whole status back with the current anonymous
 * flag. The screen then closes whether the write succeeds or fails.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ISambaService;
import com.zenribex.dmcsdk.impl.SambaService;
import com.zenribex.dmcsdk.model.DMSambaStatus;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

public class DeviceSambaPathSettingFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar baseTitleBar;
    @BindView(R.id.btn_public_allow_switch)
    SwitchButton mBtnpublicAllow;
    @BindView(R.id.btn_anonymous_allow_switch)
    SwitchButton mBtnAnonyousAllow;
    @BindView(R.id.layout_public_switch)
    RelativeLayout layout_public_switch;


    //类型 1.公共访问开关 2.匿名访问开关
    private boolean publicStatusFlag;
    /**
     * anonymousStatusFlag mirrors the device state loaded in getSambaStatus and is sent in the
     * anonymous field of every write.
     */
    private boolean anonymousStatusFlag;

    private ISambaService sambaService;
    /**
     * Held so the status callbacks can dismiss it; setSambaFlag uses WaitDialog's static dismiss
     * instead.
     */
    private TipDialog waitDialog;

    public static DeviceSambaPathSettingFragment newInstance() {

        Bundle args = new Bundle();

        DeviceSambaPathSettingFragment fragment = new DeviceSambaPathSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_samba_path_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        baseTitleBar.hideEditLayout();
        baseTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        // Reset before loading, so a write made before the status arrives sends anonymous access
        // as off.
        anonymousStatusFlag = false;
        sambaService = new SambaService();
        initViews();
        //获取当前samba的开关状态
        getSambaStatus();
    }

    private void initViews() {
        // Only a change against publicStatusFlag triggers a write, so setChecked calls that match
        // the flag send nothing.
        mBtnpublicAllow.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked){
                if (!publicStatusFlag){
                    publicStatusFlag = true;
                    setSambaFlag();
                }
            } else {
                if (publicStatusFlag){
                    publicStatusFlag = false;
                    setSambaFlag();
                }
            }
        });
    }

    private void getSambaStatus() {
        waitDialog = WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        sambaService.getSambaStatus(new ISambaService.SambaStatusGetListener() {
            @Override
            public void onGetSuccess(DMSambaStatus dmSambaStatus) {
                // Each flag is set before setChecked, so the listener sees no difference and
                // doesn't write the loaded state back.
                if (dmSambaStatus.getPublicAccessEnable() == 1){
                    publicStatusFlag = true;
                    mBtnpublicAllow.setChecked(true);
                } else {
                    publicStatusFlag = false;
                    mBtnpublicAllow.setChecked(false);
                }

                // For non-admin users the switch is disabled and a tap on its row shows a
                // no-rights toast instead.
                if (!DMCSDK.getInstance().getCloudUserInfo().isAdmin()){
                    mBtnpublicAllow.setEnabled(false);
                    layout_public_switch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(_mActivity, R.string.DL_Toast_No_Rights_To_Manage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // The anonymous state is stored for later writes; its switch is only set for
                // display here.
                if (dmSambaStatus.getNobodyAccessEnable() == 1){
                    anonymousStatusFlag = true;
                    mBtnAnonyousAllow.setChecked(true);
                } else {
                    anonymousStatusFlag = false;
                    mBtnAnonyousAllow.setChecked(false);
                }

                waitDialog.doDismiss();
            }

            @Override
            public void onGetFailed(int errorCode) {
                // On failure the flags and switches keep their earlier values.
                Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                waitDialog.doDismiss();
            }
        });
    }

    //根据当前状态设置开关
    private void setSambaFlag() {
        WaitDialog.show(_mActivity, R.string.DL_Toast_Setting);
        // The first two arguments are always 0 and 1; the third takes the public flag and the
        // fourth the anonymous flag, each as 1 or 0.
        DMSambaStatus dmSambaStatus = new DMSambaStatus(0, 1, publicStatusFlag ? 1 :0, anonymousStatusFlag ? 1 : 0);
        sambaService.setSambaStatus(dmSambaStatus, new ISambaService.SambaStatusSetListener() {
            @Override
            public void onSetSuccess() {
                WaitDialog.dismiss();
                Toast.makeText(_mActivity, R.string.DL_Toast_Settings_Done, Toast.LENGTH_SHORT).show();
                // Both success and failure close this screen.
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onSetFailed(int errorCode) {
                WaitDialog.dismiss();
                Toast.makeText(_mActivity, R.string.DL_Toast_Settings_Fail, Toast.LENGTH_SHORT).show();
                _mActivity.onBackPressedSupport();
            }
        });
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

}
