/*
 * Declares the device management operations. It reads and changes the device name, storage, disks,
 * time and timezone, per-user space limits, USB backup, self start, sleep time, binding, timer
 * switches and the management password. Almost every operation returns void and reports back
 * through a nested listener made for it. Usually one method carries the value on success and
 * another carries an int error code on failure. The two log uploads differ: they return a
 * DMFileTask and report through a DMUploadLogAsync object.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMDiskStatusInfoList;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.ZenriBexInfo;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfo;
import com.zenribex.dmcsdk.model.DMTimezone;
import com.zenribex.dmcsdk.model.DMUploadLogAsync;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.zenribex.dmcsdk.model.DiskSmartInfo;
import com.zenribex.dmcsdk.model.TimeInfo;

import java.util.List;

import longsys.commonlibrary.bean.DMDeviceInfo;

public interface IDeviceManager {

    /**
     * Get and set listeners come in pairs. A set listener only signals success or an int error
     * code, so a caller that wants the new value must read it back with the matching get call.
     */
    public interface SetDeviceNickNameListener {
        void onSetSuccess();

        void onSetFailed(int errorCode);
    }

    public interface GetDeviceNickNameListener {
        void onGetSuccess(String nickName);

        void onGetFailed(int errorCode);
    }

    /**
     * This listener has no failure method, so an error cannot be reported through it. Both
     * getDeviceNetworkStatus and getDeviceNetworkStatusUnLogin report through it, and the status
     * is a bare int.
     */
    public interface GetDeviceNetworkStatusListener {
        void onGetSuccess(int networkStatus);
    }

    public interface GetDeviceStorageListener {
        void onGetSuccess(DMStorageInfo storageInfo);

        void onGetFailed(int errorCode);
    }

    public interface SetSyncTimetListener {
        void onSetSuccess();

        void onSetFailed(int errorCode);
    }

    public interface SysInfoListener {
        void onGetSuccess(ZenriBexInfo sysInfo);

        void onGetFailed(int errCode);
    }

    public interface DiskStatusInfoListener {
        void onGetSuccess(DMDiskStatusInfoList diskStatusInfoList);

        void onGetFailed(int errCode);
    }

    public interface SpaceLimitStatusGetListener {
        void onGetSuccess(boolean enable);

        void onGetFailed(int errCode);
    }
    /**
     * The get side delivers a boolean, which matches the boolean that setSpaceLimitStatus takes.
     */
    public interface SpaceLimitStatusSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    /**
     * Delivers a DMDefaultSpaceLimitInfo, the same type that setSpaceLimitInfo accepts, so a
     * fetched value can be edited and passed straight back.
     */
    public interface DefaultSpaceLimitInfoGetListener {
        void onGetSuccess(DMDefaultSpaceLimitInfo defaultSpaceLimitInfo);

        void onGetFailed(int errCode);
    }

    public interface SpaceLimitInfoSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    /**
     * The whole list arrives in one callback. Changes to single entries go through setUserSpace or
     * clearUser, which take an int user id.
     */
    public interface UserSpaceInfoGetListener {
        void onGetSuccess(List<DMUserSpaceInfo> list);

        void onGetFailed(int errCode);
    }

    public interface UserSpaceInfoSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    public interface UserClearListener {
        void onClearSuccess();

        void onClearFailed(int errCode);
    }

    public interface SambaStatusGetListener {
        void onGetSuccess(boolean enable);

        void onGetFailed(int errCode);
    }

    public interface SambaStatusSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    public interface SharedBindUrlListener {
        void onGetSuccess(String url);

        void onGetFailed(int errCode);
    }

    /**
     * The DMUsbBackupInfo delivered here is the type that setUsbBackupSettings takes, so settings
     * can be read, edited and written back.
     */
    public interface UsbBackupGetListener {

        void onGetSuccess(DMUsbBackupInfo usbBackupInfo);

        void onGetFailed(int errCode);
    }

    public interface UsbBackupSetListener {

        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    public interface SelfStartStatusGetListener {//获取自启状态
        void onGetSuccess(boolean enable);
        void onGetFailed(int errCode);
    }

    public interface SelfStartStatusSetListener {
        void onSetSuccess();
        void onSetFailed(int errCode);
    }

    /**
     * Reboot reuses the onSetSuccess/onSetFailed naming of the setter listeners.
     */
    public interface DeviceRebootListener {
        void onSetSuccess();
        void onSetFailed(int errCode);
    }


    /**
     * The sleep time is a long here and in setDeviceSleepTime; this interface does not fix its
     * unit.
     */
    public interface DeviceSleepTimeGetListener {
        void onGetSuccess(long sleeptime);
        void onGetFailed(int errCode);
    }

    public interface DeviceSleepTimeSetListener {
        void onSetSuccess();
        void onSetFailed(int errCode);
    }


    /**
     * 获取设备绑定状态
     */
    public interface DeviceBindStatusGetListener {
        void onGetSuccess(boolean bind);
        void onGetFailed(int errCode);
    }

    /**
     * 设置设备绑定状态
     */
    public interface DeviceBindStatusSetListener {
        /**
         * Both bind-status methods take an isLocal flag first, so the caller chooses the variant
         * on each get and each set call.
         */
        void onSetSuccess();
        void onSetFailed(int errCode);
    }

    public interface TimerSwitchStatusGetListener {
        void onGetSuccess(boolean enable);

        void onGetFailed(int errCode);
    }

    /**
     * Shared by setTimerSwitch, which takes a boolean, and setTimerSwitchInfo, which writes one
     * DMTimerSwitchInfo by int id.
     */
    public interface TimerSwitchSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }

    /**
     * Delivers one DMTimerSwitchInfo for the id passed to getTimerSwitchInfo; setTimerSwitchInfo
     * takes the same id and type.
     */
    public interface TimerSwitchInfoListener {
        void onGetSuccess(DMTimerSwitchInfo timerSwitchInfo);

        void onGetFailed(int errCode);
    }
    public interface TimezoneGetListener {
        void onGetSuccess(String timezone);

        void onGetFailed(int errCode);
    }
    public interface TimezoneSetListener {
        void onSetSuccess();

        void onSetFailed(int errCode);
    }
    /**
     * getTimezone delivers a single zone as a string, while this listener delivers a list of
     * DMTimezone from getTimezoneDataList.
     */
    public interface TimezoneDataListener{
        void onGetSuccess(List <DMTimezone> list);

        void onGetFailed(int errCode);
    }
    public interface TimeInfoDataListener{
        void onGetSuccess(TimeInfo timeInfo);

        void onGetFailed(int errCode);
    }



    /**
     * 获取硬盘smart信息
     */
    interface SmartInfoGetListener{
        /**
         * The enclosing listener is declared without public, but as a member of an interface it is
         * implicitly public and static like the others. Results arrive as an array, not a List.
         */
        void onGetSuccess(DiskSmartInfo[] diskSmartInfos);
        void onGetFailed(int error);
    }

    /**
     * 获取设备信息
     */
    public interface DeviceInfoListener {
        void onGetSuccess(DMDeviceInfo deviceInfo);
        void onGetFailed(int errCode);
    }

    /**
     * 获取固件版本
     */
    public interface FwVersionGetListener {
        void onGetSuccess(String fwVer);
        void onGetFailed(int errCode);
    }

    /**
     * 获取设备管理密码状态
     */
    public interface DeviceManagerPasswordStateListener {
        /**
         * Delivers one of the PasswordState values below rather than a boolean, so a caller can
         * tell an unset password from one still at its original value.
         */
        void onGetSuccess(PasswordState state);
        void onGetFailed(int errCode);
    }

    /**
     * Nested enum, implicitly public and static. Its three constants are the states that
     * getDeviceManagerPasswordState can deliver.
     */
    enum PasswordState {
        State_Not_Set,          //管理密码未设置
        State_Already_Set,      //管理密码已经设置
        State_Original,         //管理密码为原始密码
    }

    /**
     * 设置设备管理密码
     */
    public interface DeviceManagerPasswordSetListener {
        void onSetSuccess();
        void onSetFailed(int errCode);
    }

    /**
     * 重置设备管理密码
     */
    public interface DeviceManagerPasswordResetListener {
        void onResetSuccess();
        void onResetFailed(int errCode);
    }

    /**
     * 登录设备管理系统
     */
    public interface DeviceManagerLoginListener {
        void onLoginSuccess();
        void onLoginFailed(int errCode);
    }

    /**
     * Takes a user name, which getDeviceNetworkStatus does not; both report through
     * GetDeviceNetworkStatusListener.
     */
    public void getDeviceNetworkStatusUnLogin(String userName, GetDeviceNetworkStatusListener listener);

    public void getDeviceManagerPasswordState(String userName, DeviceManagerPasswordStateListener listener);

    public void setDeviceManagerPassword(String userName, String password, DeviceManagerPasswordSetListener listener);

    /**
     * Reset takes an email and a user name but no new password, unlike setDeviceManagerPassword.
     */
    public void resetDeviceManagerPassword(String email, String userName, DeviceManagerPasswordResetListener listener);

    /**
     * Login takes only the password; no user name is passed.
     */
    public void loginDeviceManager(String password, DeviceManagerLoginListener listener);

    public void getDeviceInfo(DeviceInfoListener listener);

    public void getFwVersion(FwVersionGetListener listener);

    /**
     * These are the only calls here with a return value. Each returns a DMFileTask and reports
     * through the DMUploadLogAsync argument instead of a listener. The UnLogin variant adds a
     * filetype string.
     */
    public DMFileTask uploadLog(boolean requireNetwork,DMUploadLogAsync async);
    public DMFileTask uploadLogUnLogin(String filetype,boolean requireNetwork, DMUploadLogAsync async);

    public void getDeviceNickName(GetDeviceNickNameListener getDeviceNickNameListener);

    public void setDeviceNickName(String nickName, SetDeviceNickNameListener setDeviceNickNameListener);

    public void getDeviceStorage(GetDeviceStorageListener getDeviceStorageListener);

    public void getDeviceNetworkStatus(GetDeviceNetworkStatusListener getDeviceNetworkStatusListener);

    public void setSyncTime(String timezone, String timestamp, SetSyncTimetListener setTimetListener);

    public void getSysInfo(SysInfoListener sysInfoListener);

    public void getDiskStatusInfos(DiskStatusInfoListener diskStatusInfoListener);

    public void getSpaceLimitStatus(SpaceLimitStatusGetListener spaceLimitStatusGetListener);

    public void setSpaceLimitStatus(boolean enable, SpaceLimitStatusSetListener spaceLimitStatusSetListener);

    public void getDefaultSpaceLimitInfo(DefaultSpaceLimitInfoGetListener defaultSpaceLimitInfoGetListener);

    public void setSpaceLimitInfo(DMDefaultSpaceLimitInfo spaceLimitInfo, SpaceLimitInfoSetListener spaceLimitInfoSetListener);

    public void getUserSpaceInfos(UserSpaceInfoGetListener userSpaceInfoGetListener);

    /**
     * The space is given in bytes as a long, so sizes past the int limit of about 2 GiB fit.
     */
    public void setUserSpace(int userId, long bytes,
                             UserSpaceInfoSetListener userSpaceInfoSetListener);

    public void clearUser(int userId, UserClearListener userClearListener);

    public void getSharedBindUrl(SharedBindUrlListener sharedBindUrlListener);

    public void getUsbBackupSettings(UsbBackupGetListener getListener);

    public void setUsbBackupSettings(DMUsbBackupInfo usbBackupInfo, UsbBackupSetListener setListener);

    /**
     * Takes no listener and returns void, so this interface gives no completion or error signal
     * for it.
     */
    public void startCloudDeviceExec(String topic, DMDeviceExec dmDeviceExec);

    public void getDeviceSelfStartEnable(SelfStartStatusGetListener selfStartStatusGetListener);

    /**
     * final on the parameters of an interface method binds nothing; implementations may declare
     * them either way.
     */
    public void setDeviceSelfStartFlag(final boolean enable, final SelfStartStatusSetListener selfStartStatusSetListener);

    public void rebootDevice(DeviceRebootListener rebootListener);

    /**
     * 获取设备休眠的时间
     */
    public void getDeviceSleepTime(DeviceSleepTimeGetListener deviceSleepTimeGetListener);

    /**
     * 设置设备休眠的时间
     * @param sleepTime 休眠时间
     */

    public void setDeviceSleepTime(long sleepTime,DeviceSleepTimeSetListener deviceSleepTimeSetListener);

    /**
     * 获取设备绑定状态
     */
    public void getDeviceBindEnable(boolean isLocal,DeviceBindStatusGetListener listener);
    /**
     * 设置设备绑定状态
     */
    public void setDeviceBindFlag(boolean isLocal,final boolean enable, DeviceBindStatusSetListener listener);

    public void getTimerSwitchState(TimerSwitchStatusGetListener timerSwitchStatusGetListener);

    public void setTimerSwitch(boolean enable, TimerSwitchSetListener timerSwitchSetListener);

    public void getTimerSwitchInfo(int id, TimerSwitchInfoListener timerSwitchInfoListener);
    public void getTimezone(TimezoneGetListener timezoneGetListener);
    public void setTimezone(String timezone, TimezoneSetListener timezoneSetListener);
    public void getTimezoneDataList(TimezoneDataListener timezoneDataListener);
    public void getTimeInfoData(TimeInfoDataListener timeInfoDataListener);


    public void setTimerSwitchInfo(int id, DMTimerSwitchInfo dmTimerSwitchInfo, TimerSwitchSetListener timerSwitchSetListener);

    /**
     * Reports through SmartInfoGetListener, whose failure callback names its int error rather than
     * errCode.
     */
    public void getDiskSmartInfo( SmartInfoGetListener smartInfoListener);
}
