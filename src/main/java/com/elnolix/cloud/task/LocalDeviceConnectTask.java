package com.elnolix.cloud.task;

import android.text.TextUtils;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.ui.fragment.LocalLoginFragment;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.google.gson.JsonObject;
import com.tutk.IOTC.P2PInitTask;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportActivity;

public class LocalDeviceConnectTask {
    private static final String TAG = LocalDeviceConnectTask.class.getName();
    private SupportActivity mActivity;
    private DMDevice mDevice;
    private ConnectListener mListener;

    private boolean isAdminBind = false;

    public LocalDeviceConnectTask(SupportActivity activity, DMDevice device,ConnectListener listener){
        this.mDevice = device;
        this.mActivity = activity;
        this.mListener = listener;
    }

    public void connect(){
        // Through the loopback tunnel, as the other connect paths; the support list (cloud2.0 and
        // the rest) is read before the login, as LocalLoginFragment does.
        ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
        // A failed fetch still goes on to the password check, just without a new support list in
        // ServerProperty.
        DeviceSupportFetcher.getDeviceConfig(new DeviceSupportFetcher.OnGetDeviceSupportListener() {
            @Override
            public void onGetSuccess(JsonObject jsonObject) {
                ServerProperty.setDeviceSupportJson(jsonObject);
                checkPwdState(mDevice);
            }

            @Override
            public void onGetFail() {
                checkPwdState(mDevice);
            }
        });
    }

    private void checkPwdState(final DMDevice device) {
        Log.d(TAG,"检查密码状态V1，走检查流程");
        // The IP is forced to the loopback address before the password query, because the device
        // is reached through the tunnel.
        device.setIp("127.0.0.1");
        App.getInstance().getDeviceManager().getDeviceManagerPasswordState(
                device.getIp(), new IDeviceManager.DeviceManagerPasswordStateListener() {
                    @Override
                    public void onGetSuccess(IDeviceManager.PasswordState passwordState) {
                        Log.d(TAG,"检查密码状态成功");
                        // Only State_Not_Set leads to setting the password; any other state goes
                        // straight to login.
                        if (passwordState == IDeviceManager.PasswordState.State_Not_Set) {
                            setAdminPwd();
                        } else {
                            localLoginDevice();
                        }
                    }

                    @Override
                    public void onGetFailed(int errorcode) {
                        Log.d(TAG,"main 检查密码状态失败："+errorcode);
                        mListener.onConnectFail(errorcode,"检查密码失败");
                    }
                });

    }

    /**
     * Sets the admin password to the same literal that localLoginDevice falls back to when no
     * password is saved, so a freshly set device accepts the login that follows.
     */
    private void setAdminPwd() {
        App.getInstance().getDeviceManager().setDeviceManagerPassword(DMCSDK.getInstance().getConnectingDevice().getIp(),
                "ADMIN_PASSWORD_PLACEHOLDER", new IDeviceManager.DeviceManagerPasswordSetListener() {
                    @Override
                    public void onSetSuccess() {
                        localLoginDevice();
                    }

                    @Override
                    public void onSetFailed(int errorcode) {
                        // The wait dialog is dismissed before the failure is reported.
                        WaitDialog.dismiss();
                        mListener.onConnectFail(errorcode,"设置管理员密码失败！");
                    }
                });
    }
    private void localLoginDevice() {
        // The phone's description, IP address and unique id identify this phone to the device in
        // the login request.
        String deviceDescirpe = AndroidConfig.getDeviceInfo();
        String id = AndroidConfig.getIPAddress(mActivity);
        final String localDeviceIp = DMCSDK.getInstance().getConnectingDevice().getIp();
        // The admin password the user last logged in with (LocalLoginFragment keeps it), else the
        // one setAdminPwd gave the device.
        String pwd = SpUtil.get(Constant.SP_USER_SETTING, Constant.TAG_SETTING_PWD);
        // Logs in as admin with the saved password, or the fallback literal when the saved one is
        // empty. The 2 and the phone's Android version are also passed.
        App.getInstance().getLocalUser().loginDevice("admin", TextUtils.isEmpty(pwd) ? "ADMIN_PASSWORD_PLACEHOLDER" : pwd, deviceDescirpe,
                AndroidUuidUtil.getInstance().getUniqueID(), AndroidConfig.getAndroidVersion(), 2,
                id, localDeviceIp, new ILocalUser.OnLoginDeviceListener() {
                    @Override
                    public void onLoginSuccess() {
                        WaitDialog.dismiss();

                        // Stores the connecting device and TYPE_LOCAL as CONNECT_TYPE under
                        // DEFAULT. The listener is then given mDevice, the device this task was
                        // built with.
                        DeviceInfoSaveUtil.saveCurDevice(mActivity,DMCSDK.getInstance().getConnectingDevice());
                        SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_LOCAL);
                        mListener.onConnectSuccess(mDevice);
                    }

                    @Override
                    public void onLoginFailed(int errorCode) {
                        // Error 1 opens LocalLoginFragment so the user can enter credentials. In
                        // that case the listener is not called.
                        if (errorCode == 1) {
                            mActivity.start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_LOCAL_LOGIN));
                        } else {
                            mListener.onConnectFail(errorCode,"本地账号登录失败！");
                        }
                    }
                });
    }

    /**
     * Reports the result of connect: either the device on success, or an error code with a short
     * message.
     */
    public interface ConnectListener{
        void onConnectSuccess(DMDevice device);
        void onConnectFail(int errcode, String errorMsg);
    }

}
