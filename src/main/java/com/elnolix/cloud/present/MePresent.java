/*
 * Fetches account and device data for MeFragment and hands each result back to that view on the
 * Android main thread. Each request runs on the RxJava io scheduler, then observes on the main
 * thread, and several are bound to the view's lifecycle with bindToLifecycle. Device info and
 * firmware checks choose a path through DeviceSupportFetcher.isSupportNetApiV1(): either an HTTP
 * call through HttpServiceApi using the cloud access key, the connected device's uuid and the SDK
 * source token, or a call to App's device manager or the native SDK. Failures reach the view as an
 * error code, with -1 used where the request threw or produced no result.
 */
package com.elnolix.cloud.present;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.ui.fragment.MeFragment;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.DeviceNickNameResponse;
import com.elnolix.network.beans.devicemanage.FwVersionBean;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.elnolix.network.beans.login.AccountBindListResponse;
import com.elnolix.network.beans.login.UserFlashCoinResponse;

import longsys.commonlibrary.bean.DMDeviceInfo;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * SPresent supplies getV(), the attached MeFragment; callbacks below that check getV() for null,
 * or check isAdded(), skip delivery when the view is gone.
 */
public class MePresent extends SPresent<MeFragment> {

    /**
     * Asks the login module's v3 endpoint for the connected device's nickname, passing the cloud
     * access key, device uuid and device type. The cloud user info and connecting device are
     * dereferenced directly, so both must be set before this is called.
     */
    public void getDeviceNickName() {
        HttpServiceApi.getInstance().getLoginModule()
                .getDeviceNickName("v3", DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid()
                        , DMCSDK.getInstance().getConnectingDevice().getDeviceType())
                .subscribeOn(Schedulers.io())
                .compose(getV().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceNickNameResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a failure signal reaches the view; the throwable itself is not
                        // passed on.
                        getV().onRequestDeviceNickNameError();
                    }

                    @Override
                    public void onNext(DeviceNickNameResponse deviceNickNameResponse) {
                        getV().onRequestDeviceNickName(deviceNickNameResponse);
                    }
                });
    }

    /**
     * Reports through onRequestDeviceInfo(code, info): 0 with a filled DMDeviceInfo on success, or
     * a nonzero code with null. Both the HTTP and the device-manager paths keep this same
     * contract.
     */
    public void getDeviceInfo() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // With no cloud user, no access key or no connected device the method returns before
            // any request, so the view receives no callback at all in that case.
            if (DMCSDK.getInstance().getCloudUserInfo() == null || DMCSDK.getInstance().getCloudUserInfo()
                    .getAk() == null || DMCSDK.getInstance().getConnectingDevice() == null) {
                return;
            }
            if (DMCSDK.getInstance().getConnectingDevice().getUuid() == null) {
                return;
            }
            // This chain has no bindToLifecycle, so each callback guards the view with getV() !=
            // null and isAdded() itself.
            HttpServiceApi.getInstance().getDeviceManagerModule()
                    .getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoBean>() {
                        @Override
                        public void call(DeviceInfoBean deviceInfoBean) {
                            // Error code 0 means success; any other server code goes to the view
                            // unchanged with a null info object.
                            if (deviceInfoBean.getErrorCode() == 0) {
                                Log.d("getDeviceInfo", "getDeviceInfo success");
                                if (getV() != null && getV().isAdded()) {
                                    DeviceInfoBean.DataBean dataBean = deviceInfoBean.getDeviceInfo();
                                    // Copies the server fields into the SDK's DMDeviceInfo so the
                                    // view gets the same type as on the device-manager path.
                                    DMDeviceInfo dmDeviceInfo = new DMDeviceInfo(dataBean.getModel(),
                                            dataBean.getModelName(), dataBean.getIp(), dataBean.getMac(),
                                            dataBean.getMask(), dataBean.getMcuVersion(), dataBean.getDns1(),
                                            dataBean.getDns2(), dataBean.getGateway(), dataBean.getTotalCapacity(),
                                            dataBean.getFreeCapacity());
                                    getV().onRequestDeviceInfo(0, dmDeviceInfo);
                                }
                            } else {
                                Log.d("getDeviceInfo", "getDeviceInfo failed");
                                if (getV() != null && getV().isAdded()) {
                                    getV().onRequestDeviceInfo(deviceInfoBean.getErrorCode(), null);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.d("getDeviceInfo", "getDeviceInfo failed");
                            if (getV() != null && getV().isAdded()) {
                                // -1 is reported when the request itself throws, since there is no
                                // server error code to forward.
                                getV().onRequestDeviceInfo(-1, null);
                            }
                        }
                    });
        } else {
            // Without v1 net API support, App's device manager answers through a listener; success
            // forwards its DMDeviceInfo with code 0 and failure forwards the manager's own code
            // with null.
            App.getInstance().getDeviceManager().getDeviceInfo(new IDeviceManager.DeviceInfoListener() {

                @Override
                public void onGetSuccess(DMDeviceInfo deviceInfo) {
                    Log.d("getDeviceInfo", "getDeviceInfo success");
                    if (getV() != null && getV().isAdded()) {
                        getV().onRequestDeviceInfo(0, deviceInfo);
                    }
                }

                @Override
                public void onGetFailed(int errorCode) {
                    Log.d("getDeviceInfo", "getDeviceInfo failed");
                    if (getV() != null && getV().isAdded()) {
                        getV().onRequestDeviceInfo(errorCode, null);
                    }
                }
            });
        }
    }

    /**
     * Requests the account's bound-device list from the login module's v2 endpoint with the cloud
     * access key; the cloud user info must be set, as it is dereferenced directly.
     */
    public void getBindedDevices() {
        HttpServiceApi.getInstance().getLoginModule()
                .getAccountBindList("v2", DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .compose(getV().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AccountBindListResponse accountBindListResponse) {

                    }

                });
    }

    public void getUserFlashCoinInfo() {
        // With no cloud user logged in, no request is made and the view gets no callback.
        if (DMCSDK.getInstance().getCloudUserInfo() == null) {
            return;
        }
        HttpServiceApi.getInstance().getLoginModule()
                .getUserFlashCoinInfo(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .compose(getV().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserFlashCoinResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the view receives null, so onRequestUserFlashCoin has to treat
                        // null as a failed request.
                        getV().onRequestUserFlashCoin(null);
                    }

                    @Override
                    public void onNext(UserFlashCoinResponse deviceNickNameResponse) {
                        getV().onRequestUserFlashCoin(deviceNickNameResponse);
                    }
                });
    }

    /**
     * Reports either onGetNewFw with a DMOtaInfo or onGetFwFailed with a code. lan is sent on both
     * paths, while ip is used only by the native path.
     */
    public void checkNewFw(final String ip, final String lan) {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // Builds the request from the cloud access key, the connected device's uuid, the SDK
            // source token and lan; these are read without null checks.
            HttpServiceApi.getInstance().getDeviceManagerModule().getFWVersion(DMCSDK.getInstance()
                            .getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), lan)
                    .subscribeOn(Schedulers.io())
                    .compose(getV().bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FwVersionBean>() {
                        @Override
                        public void call(FwVersionBean fwVersionBean) {
                            if (fwVersionBean.getErrorCode() == 0) {
                                XLog.d("checkNewFw success");
                                DMOtaInfo dmOtaInfo = new DMOtaInfo();

                                dmOtaInfo.status = fwVersionBean.getData().getStatus();
                                // force arrives as an int; any nonzero value, for example 1 or 2,
                                // becomes true.
                                dmOtaInfo.force = fwVersionBean.getData().getForce() != 0;
                                dmOtaInfo.name = fwVersionBean.getData().getVerionInfo().getProductId();
                                dmOtaInfo.description = fwVersionBean.getData().getVerionInfo()
                                        .getDescription();
                                dmOtaInfo.size = fwVersionBean.getData().getVerionInfo().getSize();
                                dmOtaInfo.version = fwVersionBean.getData().getVerionInfo().getVersion();

                                // Only null is checked here, not isAdded(); the lifecycle binding
                                // on this chain is what limits delivery to a live view.
                                if(getV()!= null) {
                                    getV().onGetNewFw(dmOtaInfo);
                                }
                            } else {
                                XLog.d("checkNewFw fail:" + fwVersionBean.getErrorCode());
                                if(getV()!= null) {
                                    getV().onGetFwFailed(fwVersionBean.getErrorCode());
                                }
                            }

                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            XLog.d("checkNewFw error:" + throwable.getMessage());

                            if(getV() != null) {
                                getV().onGetFwFailed(-1);
                            }
                        }
                    });
        } else {
            // The native check is a blocking call, so it is wrapped in Observable.create to run on
            // the io scheduler; it emits a single result, which may be null.
            Observable.create(new Observable.OnSubscribe<DMOtaInfoResult>() {

                @Override
                public void call(Subscriber<? super DMOtaInfoResult> subscriber) {
                    subscriber.onNext(DMNativeAPIs.getInstance().nativeCheckNewFw(ip, lan));
                    subscriber.onCompleted();
                }

            }).subscribeOn(Schedulers.io())
                    .compose(getV().bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DMOtaInfoResult>() {

                        @Override
                        public void call(DMOtaInfoResult dmOtaInfoResult) {
                            // A non-null result with code 0 carries the OTA info; a non-null
                            // result with any other code forwards that code.
                            if (dmOtaInfoResult != null && getV() != null) {
                                if (dmOtaInfoResult.getErrorCode() == 0) {
                                    getV().onGetNewFw(dmOtaInfoResult.getOtaInfo());
                                } else {
                                    getV().onGetFwFailed(dmOtaInfoResult.getErrorCode());
                                }
                            } else {
                                // This branch is entered when the result is null or the view is
                                // gone; the inner check means only a null result reaches the view,
                                // and then with -1.
                                if (getV() != null) {
                                    getV().onGetFwFailed(dmOtaInfoResult != null ? dmOtaInfoResult.getErrorCode() : -1);
                                }
                            }
                        }

                    });
        }
    }
}
