/*
 * Displays and manages the cloud account bound to the currently connected device. initData reads
 * the server user id from the arguments and, when the app is logged in to the cloud, fetches the
 * binding details through getCloudUserInfo. It also listens on the event bus for CloudBindEvent,
 * so the screen follows binds and unbinds. A successful fetch stores the response in mUserInfo,
 * which unBindDevice later reads to choose a phone-based or an email-based unbind call. A
 * successful unbind posts a CloudBindEvent with status 0, which the subscription in initData turns
 * back into the bind entry row.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.network.beans.devicemanage.AccountBindUserInfoResponse;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.UserService;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CloudBindEvent;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.ui.widget.TitleBar;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

/**
 * Shows the cloud binding for the connected device in one of two states: the bind entry row
 * (rlElnolixCloud) or the account panel (layout_account_info). Every path sets both visibilities
 * together, so exactly one is shown.
 */
public class ElnolixCloudFragment extends SupportFragment {
    /**
     * Argument key under which newInstance stores the server user id and initData reads it back.
     */
    private static final String KEY_SERVER_USER_ID = "serverUserId";

    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.img_bind_type)
    ImageView img_bind_type;
    @BindView(R.id.tv_account)
    TextView tv_account;
    @BindView(R.id.rl_elnolix_cloud)
    RelativeLayout rlElnolixCloud;
    @BindView(R.id.layout_account_info)
    LinearLayout layout_account_info;
    @BindView(R.id.btn_unbind)
    Button btn_unbind;

    /**
     * Server user id passed to the account service; it starts from the arguments and is replaced
     * by the id carried in a CloudBindEvent with status 1.
     */
    private String mServerUserId;

    /**
     * Binding details from the last successful fetch; it stays null until then, and while null
     * unBindDevice only dismisses the wait dialog.
     */
    private AccountBindUserInfoResponse.DataBean mUserInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_elnolix_cloud;
    }

    /**
     * Puts the server user id in the fragment's arguments, so initData can read it even after the
     * framework recreates the fragment. A null id is stored as is, and initData then shows the
     * bind entry row.
     */
    public static ElnolixCloudFragment newInstance(String serverUserInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVER_USER_ID, serverUserInfo);
        ElnolixCloudFragment fragment = new ElnolixCloudFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No presenter is created; the fragment calls the SDK services directly.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Back in the title bar goes to the activity's support back handling, and the bar's edit
        // area is hidden.
        mTitlebar.setBackListener(v -> _mActivity.onBackPressedSupport())
                .hideEditLayout();

        // Expects arguments set by newInstance.
        mServerUserId = getArguments().getString(KEY_SERVER_USER_ID);

        System.out.println("ElnolixCloudFragment initData");
        // Binding details are requested only with both a cloud login and a known server user id;
        // otherwise the bind entry row is shown at once. On the fetch path the visibilities stay
        // as the layout sets them until onGetSuccess switches them.
        if (App.getInstance().isLoginCloud() && mServerUserId != null) {
            getCloudUserInfo();
        } else {
            rlElnolixCloud.setVisibility(View.VISIBLE);
            layout_account_info.setVisibility(View.GONE);
        }

        // bindToLifecycle ends the subscription with the fragment's lifecycle. Status 1 means a
        // new binding, and the account panel is shown right away. Any other status, such as the 0
        // posted after an unbind, shows the bind entry row.
        BusProvider.getBus().toObservable(CloudBindEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(cloudBindEvent -> {
                    System.out.println("ElnolixCloudFragment CloudBindEvent:" + cloudBindEvent.getBindStatus());
                    if (cloudBindEvent.getBindStatus() == 1) {
                        // Must be assigned before getCloudUserInfo, which reads mServerUserId when
                        // it builds the request.
                        mServerUserId = cloudBindEvent.getServerUserInfo();
                        getCloudUserInfo();
                        rlElnolixCloud.setVisibility(View.GONE);
                        layout_account_info.setVisibility(View.VISIBLE);
                    } else {
                        rlElnolixCloud.setVisibility(View.VISIBLE);
                        layout_account_info.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Shows a wait dialog, then asks the account service for the binding of the current server
     * user on the connected device, identified by its uuid, its type and the local NAS user name.
     * Every listener outcome and the no-device branch dismiss the dialog, and only onGetSuccess
     * changes the views.
     */
    private void getCloudUserInfo() {
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        DMDevice connectingDevice = DMCSDK.getInstance().getConnectingDevice();
        XLog.d("开始获取绑定账户信息");
        if (connectingDevice != null){
            String deviceUuid = connectingDevice.getUuid();
            String deviceType = connectingDevice.getDeviceType();
            String nasUserId = App.getInstance().getLocalUser().getLocalUserName();
            DMCSDK.getInstance().getAccountService().getAccountBindUserInfo(mServerUserId, deviceUuid, deviceType, nasUserId, new AccountService.GetAccountBindUserInfoListener() {
                @Override
                public void onGetFail(int i, String s) {
                    // The failure code and message from the service go to a toast and to the log;
                    // the views keep their current state.
                    WaitDialog.dismiss();
                    Toast.makeText(_mActivity, "获取绑定账户信息失败："
                            + i + "," + s, Toast.LENGTH_SHORT).show();
                    XLog.d("获取绑定账户信息失败："
                            + i + "," + s);
                }

                @Override
                public void onGetSuccess(AccountBindUserInfoResponse.DataBean dataBean) {
                    XLog.d("获取绑定账户信息成功");
                    // The answer can arrive after the user has left the screen. Its views and
                    // strings are used only while the fragment is added.
                    if (!isAdded()) {
                        WaitDialog.dismiss();
                        return;
                    }
                    rlElnolixCloud.setVisibility(View.GONE);
                    layout_account_info.setVisibility(View.VISIBLE);
                    mUserInfo = dataBean;
                    // A non-empty phone wins; a null or empty phone falls back to the email.
                    if (mUserInfo.getPhone() != null && !mUserInfo.getPhone().isEmpty()) {
                        String phone = CommonUtil.getHidePhoneString(mUserInfo.getPhone());
                        // Area and masked phone are joined with a hyphen, so area "86" and masked
                        // phone P give "86-P", which then fills the format slot of the string
                        // resource.
                        String userPhone = mUserInfo.getArea() + "-" + phone;
                        String strAccountInfo = String.format(
                                getString(R.string.DL_Device_Bind_Phone_Info),
                                userPhone
                        );
                        tv_account.setText(strAccountInfo);
                        img_bind_type.setImageResource(R.drawable.cloud_bind_phone);
                        btn_unbind.setText(R.string.DL_Btn_Device_Unbund_Phone);
                    } else {
                        // The email is used as the service returns it, without the empty check
                        // applied to the phone.
                        String email = mUserInfo.getEmail();
                        String userEmail = CommonUtil.getHideEmailString(email);
                        String strAccountInfo = String.format(
                                getString(R.string.DL_Device_Bind_Email_Info),
                                userEmail
                        );
                        tv_account.setText(strAccountInfo);
                        img_bind_type.setImageResource(R.drawable.cloud_bind_mail);
                        btn_unbind.setText(R.string.DL_Btn_Device_Unbund_Email);
                    }
                    WaitDialog.dismiss();
                }

                @Override
                public void onGetError(Exception e) {
                    WaitDialog.dismiss();
                    XLog.d("获取绑定账户信息出错："
                            + e.getMessage());
                }
            });
        } else {
            // With no connected device there is nothing to query, so only the dialog is closed and
            // the views stay unchanged.
            WaitDialog.dismiss();
            XLog.d("获取绑定账户信息设备为空");
        }
    }

    /**
     * Both clickable views are routed here by the view binding.
     */
    @OnClick({R.id.rl_elnolix_cloud, R.id.btn_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_elnolix_cloud:
                // The bind entry row pushes the login fragment.
                start(ElnolixCloudLoginFragment.newInstance());
                break;
            case R.id.btn_unbind:
                // The unbind button opens a bottom-aligned confirmation dialog built from a custom
                // layout, and cancel only closes it.
                CustomDialog.show(_mActivity, R.layout.dialog_ubind_account,
                        (dialog, v) -> {
                            TextView tv_content = v.findViewById(R.id.tv_content);
                            View ll_cancel = v.findViewById(R.id.ll_cancel);
                            ll_cancel.setOnClickListener(v1 -> dialog.doDismiss());

                            View ll_select = v.findViewById(R.id.ll_select);
                            // With encryption enabled, the first press replaces the default tip.
                            // The text then no longer equals that tip, so the second press reaches
                            // the else branch and unbinds. With encryption off, a single press
                            // unbinds.
                            ll_select.setOnClickListener(v1 -> {
                                // first confirm with encryption enabled only swaps in a stronger warning
                                if (App.getInstance().isEncryptionEnabled() &&
                                        tv_content.getText().equals(getString(R.string.DL_Device_Unbund_Tips))) {
                                tv_content.setText("1. 检测到加密空间已启用，解绑后将无法通过雷克沙云账号找回您的加密空间密码；\n2. 如果忘记加密空间密码，您可以关闭加密空间(会删除所有加密文件)后重新打开，确认解绑？");
                            } else {
                                dialog.doDismiss();
                                // The dialog is closed before the unbind request starts.
                                unBindDevice();
                            }
                        });
                        }).setAlign(CustomDialog.ALIGN.BOTTOM);
                break;
        }
    }
    /**
     * Relies on mUserInfo from the last successful fetch, and does nothing while no fetch has
     * succeeded. It picks area plus phone or email by the same rule used for display.
     */
    private void unBindDevice() {
        DMDevice connectingDevice = DMCSDK.getInstance().getConnectingDevice();
        XLog.d("开始解绑账号");
        // Both a connected device and fetched binding details are required; otherwise only the
        // wait dialog is dismissed and a log line is written.
        if (connectingDevice != null && mUserInfo != null) {
            XLog.d("解绑账号正常流程");
            String deviceUuid = connectingDevice.getUuid();
            String deviceType = connectingDevice.getDeviceType();
            String nasUserId = App.getInstance().getLocalUser().getLocalUserName();
            // Phone bindings are unbound by area and phone number, and email bindings by email
            // address alone. The device uuid, device type and local user name are the same in both
            // calls.
            if (mUserInfo.getPhone() != null && !mUserInfo.getPhone().isEmpty()) {
                DMCSDK.getInstance().getAccountService()
                        .accountUnBindDevice(mUserInfo.getArea(),
                                mUserInfo.getPhone(),
                                deviceUuid, deviceType,
                                nasUserId, new UserService.CommonListener() {
                                    @Override
                                    public void onFail(int i, String s) {
                                        WaitDialog.dismiss();
                                        XLog.d("解绑账号失败："
                                                + i + "," + s);
                                        Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        XLog.d("解绑账号成功");
                                        Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                                        // Status 0 returns every subscriber, this fragment
                                        // included, to the unbound view. An encryption state event
                                        // then carries the current enabled flag with false, and
                                        // the encryption root path kept by the app is cleared.
                                        BusProvider.getBus().post(new CloudBindEvent(0, null));
                                        BusProvider.getBus().post(new EncryptionStateEvent(App.getInstance().isEncryptionEnabled(),false));
                                        App.getInstance().setEncryptionRootPath(null);
                                        WaitDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        WaitDialog.dismiss();
                                        XLog.d("解绑账号出错："
                                                + e.getMessage());
                                    }
                                });
            } else {
                // Same listener handling as the phone branch; only the account arguments differ.
                DMCSDK.getInstance().getAccountService()
                        .accountUnBindDevice(mUserInfo.getEmail(),
                                deviceUuid, deviceType,
                                nasUserId, new UserService.CommonListener() {
                                    @Override
                                    public void onFail(int i, String s) {
                                        WaitDialog.dismiss();
                                        XLog.d("解绑账号失败："
                                                + i + "," + s);
                                        Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        XLog.d("解绑账号成功");
                                        Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                                        BusProvider.getBus().post(new CloudBindEvent(0, null));
                                        BusProvider.getBus().post(new EncryptionStateEvent(App.getInstance().isEncryptionEnabled(),false));
                                        App.getInstance().setEncryptionRootPath(null);
                                        WaitDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        WaitDialog.dismiss();
                                        XLog.d("解绑账号出错："
                                                + e.getMessage());
                                    }
                                });
            }
        } else {
            // Reached when either the device or mUserInfo is missing.
            WaitDialog.dismiss();
            XLog.d("解绑账号设备为空");
        }
    }
}
