/*
 * Unbinds the connected device from the cloud account and then logs out locally. unBindDevice
 * shows a wait dialog and sends the access key, user id, device uuid and type, an admin flag and
 * the source token. On success it removes the device from saved storage and calls logoutDevice.
 * logoutDevice runs the native logout on the io scheduler and, back on the main thread, stops
 * transfers, clears the connecting device and opens LoginActivity at the bind list. Both streams
 * are tied to the activity's lifecycle.
 */
package com.elnolix.cloud.filemanager;

import android.content.Intent;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;

import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UnbindDeviceTask {

    private SupportActivity _mActivity;

    public UnbindDeviceTask(SupportActivity activity) {
        this._mActivity = activity;
    }

    public UnbindDeviceTask execute() {
        unBindDevice();
        return this;
    }

    private void unBindDevice() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        // The admin flag is sent as 0 for an admin account and 1 for anyone else.
        HttpServiceApi.getInstance().getLoginModule().accountUnBind(cloudUserInfo.getAk(), cloudUserInfo.getUserID(),
                cloudUserInfo.getDmDevice().getUuid(),
                cloudUserInfo.getDmDevice().getDeviceType(),
                cloudUserInfo.isAdmin() ? 0 : 1, DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(_mActivity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "解除设备失败");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Error code 0 means success; the wait dialog stays up until logoutDevice
                        // finishes, and it is dismissed here only on failure.
                        if (0 == baseResponse.getErrorCode()) {
                            ToastUtil.showSuccessToast(_mActivity, "解除设备成功");
                            // deleteLocalDevice runs again after logout; if this first removal was
                            // saved, the second call finds no match and changes nothing.
                            deleteLocalDevice(DMCSDK.getInstance().getConnectingDevice());
                            logoutDevice();
                        } else {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity,
                                    ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Finds the stored entry whose uuid matches the given device and removes that stored object,
     * since the given device may be a different instance. It then clears the auth name and
     * password kept under that uuid, clears the current device and saves the shorter list; with no
     * match it does nothing.
     */
    private void deleteLocalDevice(DMDevice device) {
        List<DMDevice> devices = DeviceInfoSaveUtil.getSavedDevices(_mActivity);
        DMDevice realTargetDev = null;
        for (DMDevice item : devices) {
            if (device.getUuid().equals(item.getUuid())) {
                realTargetDev = item;
                break;
            }
        }
        if (null != realTargetDev) {
            devices.remove(realTargetDev);
            SpUtil.put(device.getUuid(), "AUTH_NAME", "");
            SpUtil.put(device.getUuid(), "AUTH_PWD", "");
            DeviceInfoSaveUtil.saveCurDevice(_mActivity, null);
            DeviceInfoSaveUtil.saveDevices(_mActivity, devices);
        }
    }

    private void logoutDevice() {
        // 删除完成，需要退出登录，并关闭传输线程。
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The native logout call blocks, which is why it runs on the io scheduler; only
                // its result code is emitted.
                int result = DMNativeAPIs.getInstance().nativeLogout();
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).compose(_mActivity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                WaitDialog.dismiss();
                // Transfers are de-initialised before the connecting device is cleared, while they
                // can still refer to it.
                TransferManager.deInitTransfer();
                deleteLocalDevice(DMCSDK.getInstance().getConnectingDevice());
                DMCSDK.getInstance().setConnectingDevice(null);

                Intent intent = new Intent(_mActivity, LoginActivity.class);
                intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_BINDLIST);
                // The access key is still read from the cloud user info, so LoginActivity can list
                // the account's bound devices.
                intent.putExtra("AK", DMCSDK.getInstance().getCloudUserInfo().getAk());
                _mActivity.startActivity(intent);
                // Finishing the activity keeps the user from going back to the unbound device's
                // screens.
                _mActivity.finish();
            }
        });
    }
}
