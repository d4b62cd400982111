/*
 * Maps each IDeviceManager request onto one blocking DMNativeAPIs call passed to exec. set sorts
 * plain status codes and state sorts on/off reads. Result objects are checked inline: only
 * getErrorCode 0 is success, and a null object is reported as -1. The class keeps no fields, and
 * every call goes through DMNativeAPIs.getInstance(). uploadLog, uploadLogUnLogin and
 * startCloudDeviceExec also register their task with the native layer for the length of the call.
 */
package com.elnolix.cloud.service;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.DMBooleanResult;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfoResult;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMDeviceInfoResult;
import com.zenribex.dmcsdk.model.DMDeviceNickNameResult;
import com.zenribex.dmcsdk.model.DMDiskStatusInfoListResult;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMSharedBindUrlResult;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DMStringResult;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfo;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfoResult;
import com.zenribex.dmcsdk.model.DMTimezoneResult;
import com.zenribex.dmcsdk.model.DMUploadLogAsync;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.zenribex.dmcsdk.model.DMUsbBackupInfoResult;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.zenribex.dmcsdk.model.DiskSmartInfoList;
import com.zenribex.dmcsdk.model.TimeInfo;
import com.zenribex.dmcsdk.model.ZenriBexInfoResult;
import com.elvishew.xlog.XLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设备管理服务. Each call runs its native request on an io thread and answers on the main thread.
 * An int result of 0 means success and any other value is the error code; a state read as an int
 * is 0 (off) or 1 (on), anything else is an error code.
 */
public class DeviceManager implements IDeviceManager {

    /**
     * If the callable throws, the error is only printed and onResult never runs, so the caller's
     * listener gets no callback at all.
     */
    private static <T> void exec(Callable<T> call, Action1<T> onResult) {
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Throwable::printStackTrace);
    }

    /**
     * Fetches the instance on each use instead of holding it in a field.
     */
    private static DMNativeAPIs api() {
        return DMNativeAPIs.getInstance();
    }

    /**
     * Example: a native 0 runs onSuccess with no value, while 7 runs onFailed(7); the Integer is
     * unboxed for the comparison.
     */
    private static void set(Callable<Integer> call, Action0 onSuccess, Action1<Integer> onFailed) {
        exec(call, ret -> {
            if (ret == 0) {
                onSuccess.call();
            } else {
                onFailed.call(ret);
            }
        });
    }

    /**
     * Example: 1 gives onSuccess(true) and 0 gives onSuccess(false), while 5 or -2 goes to
     * onFailed with that value.
     */
    private static void state(Callable<Integer> call, Action1<Boolean> onSuccess, Action1<Integer> onFailed) {
        exec(call, ret -> {
            if (ret == 0 || ret == 1) {
                onSuccess.call(ret == 1);
            } else {
                onFailed.call(ret);
            }
        });
    }

    @Override
    public void getDeviceNetworkStatusUnLogin(String userName, GetDeviceNetworkStatusListener listener) {
        // The native value goes to onGetSuccess unchecked; there is no failure path, so the
        // listener must read any error out of the value itself.
        exec(() -> api().nativeGetDeviceNetworkStatusUnLogin(userName), listener::onGetSuccess);
    }

    /**
     * The native answer is the PasswordState ordinal; any other value is an error code.
     */
    @Override
    public void getDeviceManagerPasswordState(String userName, DeviceManagerPasswordStateListener listener) {
        exec(() -> api().nativeGetAdminPasswordState(userName), ret -> {
            // ret is used as an ordinal: 0 picks the first PasswordState constant, so reordering
            // the enum changes the mapping. A value below 0, or one at least the number of
            // constants, goes to onGetFailed with ret.
            if (ret >= 0 && ret < PasswordState.values().length) {
                listener.onGetSuccess(PasswordState.values()[ret]);
            } else {
                listener.onGetFailed(ret);
            }
        });
    }

    /**
     * Uses set, so only a native 0 reaches onSetSuccess.
     */
    @Override
    public void setDeviceManagerPassword(String userName, String password, DeviceManagerPasswordSetListener listener) {
        set(() -> api().nativeSetAdminPassword(userName, password), listener::onSetSuccess, listener::onSetFailed);
    }

    @Override
    public void resetDeviceManagerPassword(String oldPassword, String newPassword, DeviceManagerPasswordResetListener listener) {
        // Same 0-or-code split as set, written out inline.
        exec(() -> api().nativeModifyAdminPassword(oldPassword, newPassword), ret -> {
            if (ret == 0) {
                listener.onResetSuccess();
            } else {
                listener.onResetFailed(ret);
            }
        });
    }

    @Override
    public void loginDeviceManager(String password, DeviceManagerLoginListener listener) {
        // LocalUser.checkPwd uses the same native admin login but passes the raw result instead of
        // splitting it.
        exec(() -> api().nativeLoginAdmin(password), ret -> {
            if (ret == 0) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed(ret);
            }
        });
    }

    @Override
    public void getDeviceInfo(DeviceInfoListener listener) {
        // Result-object pattern used by most getters below: null becomes -1, a nonzero error code
        // is passed on, and only code 0 hands the inner value to onGetSuccess.
        exec(() -> api().nativeGetDeviceInfo(), (DMDeviceInfoResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                listener.onGetSuccess(result.getDeviceInfo());
            } else {
                listener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void getFwVersion(FwVersionGetListener listener) {
        exec(() -> api().nativeGetFWVersion(), (DMFwVersionResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                listener.onGetSuccess(result.getFwVersion());
            } else {
                listener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    /**
     * The task stays registered while the native upload runs, so its progress reaches the
     * listener through DMNativeAPIs.onUploadLogProgressCallBack.
     */
    @Override
    public DMFileTask uploadLog(boolean requireNetwork, DMUploadLogAsync async) {
        // requireNetwork goes to the device as 1 or 0. The DMFileTask is returned at once, while
        // the upload is still running on the io thread.
        runUploadLog(() -> api().nativeUploadLog(async.getTaskID(), requireNetwork ? 1 : 0,
                async.getContact(), async.getDescription()), async);
        return new DMFileTask<>(async);
    }

    /**
     * filetype is the device IP, which the device takes as its id before login.
     */
    @Override
    public DMFileTask uploadLogUnLogin(String filetype, boolean requireNetwork, DMUploadLogAsync async) {
        // filetype comes first, ahead of the same task id, network flag, contact and description
        // that uploadLog sends.
        runUploadLog(() -> api().nativeUploadLogUnLogin(filetype, async.getTaskID(), requireNetwork ? 1 : 0,
                async.getContact(), async.getDescription()), async);
        return new DMFileTask<>(async);
    }

    /**
     * addListen runs on the io thread just before the native call, so the task is registered
     * before any progress callback. removeListen runs on the main thread before the success or
     * failure callback. If the native call throws, exec prints the error, and neither removeListen
     * nor the listener runs.
     */
    private void runUploadLog(Callable<Integer> call, DMUploadLogAsync async) {
        exec(() -> {
            api().addListen(async);
            return call.call();
        }, ret -> {
            api().removeListen(async.getTaskID());
            XLog.d("uploadLog:" + ret);
            if (ret == 0) {
                async.getListener().onUploadLogSuccess();
            } else {
                async.getListener().onUploadLogFailed(ret);
            }
        });
    }

    @Override
    public void getDeviceNickName(GetDeviceNickNameListener getDeviceNickNameListener) {
        // Same result-object pattern; the nickname string itself is not checked for null or empty.
        exec(() -> api().nativeGetDeviceNickName(), (DMDeviceNickNameResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                getDeviceNickNameListener.onGetSuccess(result.getNickName());
            } else {
                getDeviceNickNameListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void setDeviceNickName(String nickName, SetDeviceNickNameListener setDeviceNickNameListener) {
        set(() -> api().nativeSetDeviceNickName(nickName), setDeviceNickNameListener::onSetSuccess, setDeviceNickNameListener::onSetFailed);
    }

    @Override
    public void getDeviceStorage(GetDeviceStorageListener getDeviceStorageListener) {
        exec(() -> api().nativeGetStorageInfo(), (DMStorageInfo info) -> {
            // DMStorageInfo carries its own errorCode field, read directly; on success the whole
            // object goes to the listener.
            if (info != null && info.errorCode == 0) {
                getDeviceStorageListener.onGetSuccess(info);
            } else {
                getDeviceStorageListener.onGetFailed(info == null ? -1 : info.errorCode);
            }
        });
    }

    @Override
    public void getDeviceNetworkStatus(GetDeviceNetworkStatusListener getDeviceNetworkStatusListener) {
        // As in the variant used before login, the raw native value reaches onGetSuccess without a
        // check.
        exec(() -> api().nativeGetDeviceNetworkStatus(), getDeviceNetworkStatusListener::onGetSuccess);
    }

    /**
     * The caller passes "date time" first and the time zone second; both go to the device as given.
     */
    @Override
    public void setSyncTime(String timezone, String timestamp, SetSyncTimetListener setTimetListener) {
        set(() -> api().nativeSetSyncTime(timezone, timestamp), setTimetListener::onSetSuccess, setTimetListener::onSetFailed);
    }

    @Override
    public void getSysInfo(SysInfoListener sysInfoListener) {
        exec(() -> api().nativeGetSysInfo(), (ZenriBexInfoResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                sysInfoListener.onGetSuccess(result.getInfo());
            } else {
                sysInfoListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void getDiskStatusInfos(DiskStatusInfoListener diskStatusInfoListener) {
        exec(() -> api().nativeGetDiskStatusInfos(), (DMDiskStatusInfoListResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                diskStatusInfoListener.onGetSuccess(result.getDiskStatusInfoList());
            } else {
                diskStatusInfoListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void getSpaceLimitStatus(SpaceLimitStatusGetListener spaceLimitStatusGetListener) {
        // Read through state: 1 means the space limit is on and 0 means it is off.
        state(() -> api().nativeGetSpaceLimitStatus(), spaceLimitStatusGetListener::onGetSuccess, spaceLimitStatusGetListener::onGetFailed);
    }

    /**
     * enable is sent as 1 or 0, the same values that state reads back.
     */
    @Override
    public void setSpaceLimitStatus(boolean enable, SpaceLimitStatusSetListener spaceLimitStatusSetListener) {
        set(() -> api().nativeSetSpaceLimitStatus(enable ? 1 : 0), spaceLimitStatusSetListener::onSetSuccess, spaceLimitStatusSetListener::onSetFailed);
    }

    @Override
    public void getDefaultSpaceLimitInfo(DefaultSpaceLimitInfoGetListener defaultSpaceLimitInfoGetListener) {
        exec(() -> api().nativeGetSpaceLimitInfo(), (DMDefaultSpaceLimitInfoResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                defaultSpaceLimitInfoGetListener.onGetSuccess(result.getDefaultSpaceLimitInfo());
            } else {
                defaultSpaceLimitInfoGetListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void setSpaceLimitInfo(DMDefaultSpaceLimitInfo spaceLimitInfo, SpaceLimitInfoSetListener spaceLimitInfoSetListener) {
        set(() -> api().nativeSetSpaceLimitInfo(spaceLimitInfo), spaceLimitInfoSetListener::onSetSuccess, spaceLimitInfoSetListener::onSetFailed);
    }

    @Override
    public void getUserSpaceInfos(UserSpaceInfoGetListener userSpaceInfoGetListener) {
        // The array carries no error code, so only null counts as failure (-1), and an empty array
        // is a success with an empty list. Arrays.asList gives a fixed-size list backed by the
        // array, so callers cannot add or remove items.
        exec(() -> api().nativeGetUserSpaceInfos(), (DMUserSpaceInfo[] infos) -> {
            if (infos != null) {
                userSpaceInfoGetListener.onGetSuccess(Arrays.asList(infos));
            } else {
                userSpaceInfoGetListener.onGetFailed(-1);
            }
        });
    }

    /**
     * bytes is the limit for userId and is sent unchanged; 0 is not treated specially here.
     */
    @Override
    public void setUserSpace(int userId, long bytes, UserSpaceInfoSetListener userSpaceInfoSetListener) {
        set(() -> api().nativeSetUserSpace(userId, bytes), userSpaceInfoSetListener::onSetSuccess, userSpaceInfoSetListener::onSetFailed);
    }

    /**
     * Uses set; the clear callbacks follow the same 0-or-code rule.
     */
    @Override
    public void clearUser(int userId, UserClearListener userClearListener) {
        set(() -> api().nativeClearUser(userId), userClearListener::onClearSuccess, userClearListener::onClearFailed);
    }

    @Override
    public void getSharedBindUrl(SharedBindUrlListener sharedBindUrlListener) {
        exec(() -> api().nativeGetSharedBindUrl(), (DMSharedBindUrlResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                sharedBindUrlListener.onGetSuccess(result.getUrl());
            } else {
                sharedBindUrlListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void getUsbBackupSettings(UsbBackupGetListener getListener) {
        exec(() -> api().nativeGetUsbBackupSettings(), (DMUsbBackupInfoResult result) -> {
            // This DMUsbBackupInfo is the same type that setUsbBackupSettings sends back.
            if (result != null && result.getErrorCode() == 0) {
                getListener.onGetSuccess(result.getUsbBackupInfo());
            } else {
                getListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    /**
     * The settings object goes to the native call as given; nothing is validated here.
     */
    @Override
    public void setUsbBackupSettings(DMUsbBackupInfo usbBackupInfo, UsbBackupSetListener setListener) {
        set(() -> api().nativeSetUsbBackupSettings(usbBackupInfo), setListener::onSetSuccess, setListener::onSetFailed);
    }

    /**
     * topic is the device IP. The task stays registered while the native call runs, so its
     * progress reaches the listener through DMNativeAPIs.onProgressCallBack (type 5).
     */
    @Override
    public void startCloudDeviceExec(String topic, DMDeviceExec dmDeviceExec) {
        // Follows the same register, call and unregister order as runUploadLog. The device status
        // value is sent as the command, and the three params are passed as given. A throw likewise
        // leaves the task registered and the listener without a callback.
        exec(() -> {
            api().addListen(dmDeviceExec);
            return api().nativeDeviceExecCloud(dmDeviceExec.getDeviceStatus().getValue(), dmDeviceExec.getTaskID(),
                    topic, dmDeviceExec.getParam1(), dmDeviceExec.getParam2(), dmDeviceExec.getParam3());
        }, ret -> {
            api().removeListen(dmDeviceExec.getTaskID());
            if (ret == 0) {
                dmDeviceExec.getListener().onExecSuccess();
            } else {
                dmDeviceExec.getListener().onExecFailed(ret);
            }
        });
    }

    @Override
    public void getDeviceSelfStartEnable(SelfStartStatusGetListener selfStartStatusGetListener) {
        // Read through state: 1 means self-start is enabled.
        state(() -> api().nativeGetSelfStartStatus(), selfStartStatusGetListener::onGetSuccess, selfStartStatusGetListener::onGetFailed);
    }

    /**
     * enable is sent as 1 or 0, matching what getDeviceSelfStartEnable reads back through state.
     */
    @Override
    public void setDeviceSelfStartFlag(boolean enable, SelfStartStatusSetListener selfStartStatusSetListener) {
        set(() -> api().nativeSetSelfStartStatus(enable ? 1 : 0), selfStartStatusSetListener::onSetSuccess, selfStartStatusSetListener::onSetFailed);
    }

    @Override
    public void rebootDevice(DeviceRebootListener rebootListener) {
        set(() -> api().nativeRebootDevice(), rebootListener::onSetSuccess, rebootListener::onSetFailed);
    }

    /**
     * A negative sleep time is an error code.
     */
    @Override
    public void getDeviceSleepTime(DeviceSleepTimeGetListener deviceSleepTimeGetListener) {
        // time is a boxed Long, and 0 or more is success. A negative value is unboxed, then
        // narrowed to int, so -3L reaches onGetFailed as -3.
        exec(() -> api().nativeGetDeviceSleepTime(), time -> {
            if (time >= 0) {
                deviceSleepTimeGetListener.onGetSuccess(time);
            } else {
                deviceSleepTimeGetListener.onGetFailed((int) (long) time);
            }
        });
    }

    /**
     * sleepTime goes to the device unchanged, with no range check here.
     */
    @Override
    public void setDeviceSleepTime(long sleepTime, DeviceSleepTimeSetListener deviceSleepTimeSetListener) {
        set(() -> api().nativeSetDeviceSleepTime(sleepTime), deviceSleepTimeSetListener::onSetSuccess, deviceSleepTimeSetListener::onSetFailed);
    }

    @Override
    public void getDeviceBindEnable(boolean isLocal, DeviceBindStatusGetListener listener) {
        // isLocal picks which bind flag is read and is sent as 1 or 0; the answer goes through
        // state.
        state(() -> api().nativeGetDeviceBindFlag(isLocal ? 1 : 0), listener::onGetSuccess, listener::onGetFailed);
    }

    /**
     * isLocal and enable are each sent as 1 or 0, with isLocal first.
     */
    @Override
    public void setDeviceBindFlag(boolean isLocal, boolean enable, DeviceBindStatusSetListener listener) {
        set(() -> api().nativeSetDeviceBindFlag(isLocal ? 1 : 0, enable ? 1 : 0), listener::onSetSuccess, listener::onSetFailed);
    }

    @Override
    public void getTimerSwitchState(TimerSwitchStatusGetListener timerSwitchStatusGetListener) {
        // Unlike the other on/off reads, this one comes back as a DMBooleanResult, so it uses the
        // result-object pattern instead of state.
        exec(() -> api().nativeGetTimerSwitchState(), (DMBooleanResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                timerSwitchStatusGetListener.onGetSuccess(result.getValue());
            } else {
                timerSwitchStatusGetListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    /**
     * enable is sent as 1 or 0; the switch is read back through getTimerSwitchState's result
     * object rather than through state.
     */
    @Override
    public void setTimerSwitch(boolean enable, TimerSwitchSetListener timerSwitchSetListener) {
        set(() -> api().nativeSetTimerSwitchState(enable ? 1 : 0), timerSwitchSetListener::onSetSuccess, timerSwitchSetListener::onSetFailed);
    }

    @Override
    public void getTimerSwitchInfo(int id, TimerSwitchInfoListener timerSwitchInfoListener) {
        // id selects which timer entry is read; setTimerSwitchInfo writes by the same kind of id.
        exec(() -> api().nativeGetTimerSwitchInfo(id), (DMTimerSwitchInfoResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                timerSwitchInfoListener.onGetSuccess(result.getTimerSwitchInfo());
            } else {
                timerSwitchInfoListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void getTimezone(TimezoneGetListener timezoneGetListener) {
        exec(() -> api().nativeGetTimeZone(), (DMStringResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                timezoneGetListener.onGetSuccess(result.getValue());
            } else {
                timezoneGetListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    /**
     * The zone string is sent unchanged and is not checked against getTimezoneDataList.
     */
    @Override
    public void setTimezone(String timezone, TimezoneSetListener timezoneSetListener) {
        set(() -> api().nativeSetTimeZone(timezone), timezoneSetListener::onSetSuccess, timezoneSetListener::onSetFailed);
    }

    @Override
    public void getTimezoneDataList(TimezoneDataListener timezoneDataListener) {
        exec(() -> api().nativeGetTimeZoneDataList(), (DMTimezoneResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                timezoneDataListener.onGetSuccess(result.getTimezones());
            } else {
                timezoneDataListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public void getTimeInfoData(TimeInfoDataListener timeInfoDataListener) {
        // TimeInfo holds its own error code and goes to the listener whole.
        exec(() -> api().nativeGetTime(), (TimeInfo info) -> {
            if (info != null && info.getErrorCode() == 0) {
                timeInfoDataListener.onGetSuccess(info);
            } else {
                timeInfoDataListener.onGetFailed(info == null ? -1 : info.getErrorCode());
            }
        });
    }

    /**
     * Reports through the same TimerSwitchSetListener type as setTimerSwitch.
     */
    @Override
    public void setTimerSwitchInfo(int id, DMTimerSwitchInfo dmTimerSwitchInfo, TimerSwitchSetListener timerSwitchSetListener) {
        set(() -> api().nativeSetTimerSwitchInfo(id, dmTimerSwitchInfo), timerSwitchSetListener::onSetSuccess, timerSwitchSetListener::onSetFailed);
    }

    @Override
    public void getDiskSmartInfo(SmartInfoGetListener smartInfoListener) {
        // DiskSmartInfoList carries the error code; on success only its inner list is passed on.
        exec(() -> api().nativeGetSmartInfo(), (DiskSmartInfoList result) -> {
            if (result != null && result.getErrorCode() == 0) {
                smartInfoListener.onGetSuccess(result.getDiskSmartInfos());
            } else {
                smartInfoListener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }
}
