/*
 * Fetches the logged-in user's profile and storage capacity for the user info fragment.
 * getLoginUserInfo chooses its source by device support. With the v1 network API it makes an HTTP
 * request using the cloud user's access key, the connected device's UUID and the source token,
 * then builds a UserLoginInfo from the response data. Otherwise it calls the native SDK on an IO
 * thread. Either way, the view receives onRequestLoginUserInfo on the main thread with 0 and the
 * info, or with -1 and null. getLoginUserCapacity reads the capacity from the native SDK in the
 * same way.
 */
package com.elnolix.cloud.present;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.ui.fragment.UserInfoFragment;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.usermanage.CurrentUserInfoResponse;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserInfoPresent extends SPresent<UserInfoFragment> {

    public void getLoginUserInfo() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // The SDK's cloud user info and connecting device are read on the calling thread
            // before the request is subscribed, so both must be set when this method is called.
            HttpServiceApi.getInstance().getUserManagerModule().getUserInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CurrentUserInfoResponse>() {
                        @Override
                        public void call(CurrentUserInfoResponse response) {
                            // Success needs a non-null response with error code 0. Any other code,
                            // or a thrown error, reports -1 with null info.
                            if (response != null && response.getError_code() == 0) {
                                // The first, second and seventh constructor arguments are fixed
                                // values (0, -1 and 0L) rather than fields from the response; the
                                // rest are copied from the response data.
                                UserLoginInfo info = new UserLoginInfo(0, -1, response.getData().getUsername(),
                                        response.getData().getNick_username(), response.getData().getImage(),
                                        response.getData().isIs_admin(), 0L, response.getData().getBind_status(),
                                        response.getData().getServer_userid());
                                getV().onRequestLoginUserInfo(0, info);
                            } else {
                                getV().onRequestLoginUserInfo(-1, null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            getV().onRequestLoginUserInfo(-1, null);
                        }
                    });
        } else {
            // This branch is bound to the view lifecycle after switching to the main thread. It
            // relies on the native result's own error code, which is checked below.
            Observable.create(new Observable.OnSubscribe<UserLoginInfo>() {
                @Override
                public void call(Subscriber<? super UserLoginInfo> subscriber) {
                    subscriber.onNext(DMNativeAPIs.getInstance().nativeGetLoginUserInfo());
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(getV().<UserLoginInfo>bindToLifecycle())
                    .subscribe(new Action1<UserLoginInfo>() {
                        @Override
                        public void call(UserLoginInfo response) {
                            if (response != null && response.getErrorCode() == 0) {
                                getV().onRequestLoginUserInfo(0, response);
                            } else {
                                getV().onRequestLoginUserInfo(-1, null);
                            }
                        }
                    });
        }
    }

    public void getLoginUserCapacity() {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // The native call runs on the IO scheduler, and its Long result is passed to the
                // view unchanged on the main thread.
                subscriber.onNext(DMNativeAPIs.getInstance().nativeGetLoginUserCapacity());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(getV().<Long>bindToLifecycle())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long capacity) {
                        getV().onRequestLoginUserCapacity(capacity);
                    }
                });
    }

    public void setUserProfile() {

    }

}
