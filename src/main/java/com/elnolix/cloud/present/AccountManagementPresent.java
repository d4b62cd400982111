/*
 * Presenter for the account management fragment that makes three cloud requests and passes each
 * result to a view callback. Each request reads the access key and the connecting device from the
 * DMCSDK singleton, runs on the io scheduler, is delivered on the Android main thread and is tied
 * to the view through its bindToLifecycle transformer. User lists reach the view as an error code
 * plus data, with -1 and null on failure. Capacity is written into the caller's user bean, and the
 * view gets only a success flag.
 */
package com.elnolix.cloud.present;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.ui.fragment.AccountManagementFragment;
import com.elnolix.network.beans.login.AccountUsersResponse;
import com.elnolix.network.beans.usermanage.CapacityResponse;
import com.elnolix.network.beans.usermanage.LocalUnbindUsersResponse;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountManagementPresent extends SPresent<AccountManagementFragment> {

    /**
     * Fetches the users of the connecting device using the cloud access key, the device uuid and
     * the device type. Both a cloud user and a connecting device must exist, because their getters
     * are called without null checks.
     */
    public void getUserList() {
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
        String ak = cloudUserInfo.getAk();
        String uuid = dmDevice.getUuid();
        String deviceType = dmDevice.getDeviceType();
        HttpServiceApi.getInstance().getLoginModule().getAccountUsers(ak, uuid, deviceType)
                .compose(getV().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountUsersResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request reaches the view as code -1 with null data, in the same
                        // callback that carries the server's error code on success.
                        getV().onGetUserList(-1, null);
                    }

                    @Override
                    public void onNext(AccountUsersResponse accountUsersResponse) {
                        getV().onGetUserList(accountUsersResponse.getError_code(), accountUsersResponse.getData());
                    }
                });
    }

    public void getLocalUserList() {
        // Unlike getUserList, this request sends the SDK's src token where getUserList sends the
        // device type.
        HttpServiceApi.getInstance().getUserManagerModule().getLocalUnBindUsers(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .compose(getV().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LocalUnbindUsersResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getV().onGetLocalUserList(-1, null);
                    }

                    @Override
                    public void onNext(LocalUnbindUsersResponse response) {
                        getV().onGetLocalUserList(response.getError_code(), response.getData());
                    }
                });
    }

    /**
     * The bean is final because the inner subscriber writes the fetched used capacity back into
     * it, so the caller's object holds the value once the view receives true.
     */
    public void getCapacityOfUser(final AccountUsersResponse.DataBean.UsersBean usersBean) {
        HttpServiceApi.getInstance().getUserManagerModule().getCapacityOfUser(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), usersBean.getUserId())
                .subscribeOn(Schedulers.io())
                .compose(getV().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CapacityResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getV().onGetCapacityOfUser(false);
                    }

                    @Override
                    public void onNext(CapacityResponse capacityResponse) {
                        // Only a non-null response with error code 0 and non-null data counts as
                        // success. used_capacity arrives as a string and is parsed to a long, so
                        // "1048576" becomes 1048576.
                        if (capacityResponse != null && capacityResponse.getError_code() == 0 && capacityResponse.getData() != null) {
                            usersBean.setCapacity(Long.parseLong(capacityResponse.getData().getUsed_capacity()));
                            getV().onGetCapacityOfUser(true);
                        } else {
                            getV().onGetCapacityOfUser(false);
                        }
                    }
                });
    }
}
