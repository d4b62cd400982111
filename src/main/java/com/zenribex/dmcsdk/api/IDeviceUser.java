/*
 * Declares a device user's session: login and logout, nickname, device info, module support
 * checks, scan-login setup, gateway setting and PTP backup. Most operations return void and answer
 * through a listener passed on each call. The PTP backup listener is different: it is registered
 * and later removed by an int key. The three service getters also differ, returning
 * IRecentService, IStorageService and IFaceService directly.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMModule;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.dmcsdk.model.DMTutkInfo;

import java.util.ArrayList;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.DMDeviceInfo;

/**
 * DeviceUser
 */

public interface IDeviceUser {

    public interface DeviceLoginListener {
        public void onLoginSuccess();

        public void onLoginFailed(int errCode);
    }

    //退出登录监听器
    public interface DeviceLogoutListener {

        void onLogoutSuccess();

        void onLogoutFailed(int errCode);
    }

    /**
     * This is a separate type from IDeviceManager.FwVersionGetListener despite the matching
     * methods, so one cannot be passed where the other is expected. The same holds for
     * DeviceInfoListener.
     */
    public interface FwVersionGetListener {
        void onGetSuccess(String fwVer);
        void onGetFailed(int errCode);
    }

    public interface DeviceInfoListener {
        void onGetSuccess(DMDeviceInfo deviceInfo);
        void onGetFailed(int errCode);
    }

    //获取昵称
    public interface NickNameGetListener {
        void onGetSuccess(String nickName);
        void onGetFailed(int errCode);
    }

    //设置昵称
    public interface NickNameSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    /**
     * 设置用户状态监听器
     */
    public interface DMUserStateListener {

		/**
         * 新用户来
		 * @param userName
		 */
        public int onUserStateChange(String userName);

        /**
         * onUserStateChange returns an int to its caller instead of void, unlike every other
         * callback here; this interface does not define what the int means.
         */
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    /**
     * 模块支持监听器
     */
    public interface ModuleSupportListener {
        void onGetSuccess(boolean enable);
    }

    /**
     * 获取tutk信息监听器
     */
    public interface TutkInfoListener {
        void onGetSuccess(DMTutkInfo dmTutkInfo);

        void onGetFailed(int errCode);
    }

    public interface ScanLoginInitListener {
        void onInitSuccess();

        void onInitFailed(int errCode);
    }

    public interface ScanLoginSendListener {
        void onSendSuccess();

        void onSendFailed(int errCode);
    }

    public interface GatewaySetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    /**
     * 添加备份监听
     */
    public interface DMPTPBackupListener {
        /**
         * Each progress change delivers an ArrayList of DMPTPBackupInfo rather than a single
         * entry.
         */
        void onPTPBackupProgressChange(ArrayList<DMPTPBackupInfo> infos);
    }

    /**
     * 取消备份监听
     */
    public interface PTPBackupCancelListener {
        void onCancelSuccess();

        void onCancelFailed(int errCode);
    }

    public void getDeviceNickName(NickNameGetListener nicknamegetlistener);

    public void setDeviceNickName(String nickname, NickNameSetListener nicknamesetlistener);

    public void setUserStateChangeListener(String userName, DMUserStateListener listener);

    //是否支持模块
    public void isSupportModule(DMModule cloudModule, ModuleSupportListener listener);

    public void getTutkInfo(TutkInfoListener tutkInfoListener);

    public void getDeviceInfo(DeviceInfoListener listener);

    public void initScanLogin(String password, String token, ScanLoginInitListener listener);

    /**
     * Same as initScanLogin, with an extra gateway string between the password and the token.
     */
    public void initScanLoginPro(String password, String gateway, String token, ScanLoginInitListener listener);

    public void sendAuthCode(String code, String serial, ScanLoginSendListener listener);

    public void sendUserInfo(String nickname, String ava, String email, String password, ScanLoginSendListener listener);

    /**
     * Returns an int key, and passing that key to removePTPBackupListen detaches the listener, so
     * callers must keep it.
     */
    public int addPTPBackupListen(DMPTPBackupListener listener);

    public void removePTPBackupListen(int key);

    public void cancelPTPBackup(PTPBackupCancelListener listener);

    public IRecentService getRecentService();

    public IStorageService getStorageService();

    public IFaceService getFaceService();

    public void setGateway(String gateway, GatewaySetListener listener);

    /**
     * 登录设备
     *
     * @param serial     设备序列号
     * @param secret     设备的secret字符串
     * @param userName   用户名
     * @param userId     用户id
     * @param userToken  用户登录token
     * @param dmDevice   DMDevice对象
     * @param listener   登录结果监听器
     */
    public void loginDevice(String serial,String secret, String userName, int userId, String userToken,DMDevice dmDevice,DeviceLoginListener listener);
    /**
     * 退出登录
     *
     */
    public void logoutDevice(DeviceLogoutListener listener);
}
