/*
 * Links a device to the user's account and fetches device auth codes through the app server.
 * bindDevice first asks the native layer for a bind code by device IP on the io thread. On success
 * it posts deviceId, deviceType and bindCode as JSON to the server's bindDevice endpoint.
 * getDeviceAuthCode posts the same JSON without the bind code. Every outcome reaches the listener
 * on the main thread: server code 0 means success, a non-zero code means a failure with its
 * message, and pipeline errors are wrapped in an Exception.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.network.beans.login.AuthCodeResponse;
import com.zenribex.dmcsdk.model.DMBindCodeResult;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.zenribex.dmcsdk.server.Server;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DecorateUserService extends UserService {
    /**
     * A copy of the token also given to super; it is passed as the first argument of each server
     * request made here.
     */
    private String accessToken;

    public DecorateUserService(String accessToken) {
        super(accessToken);
        this.accessToken = accessToken;
    }

    /**
     * Only a native error code of 0 moves on to the server step, using the device's UUID as
     * deviceId. A non-zero native code or a null result ends in onBindFail, and an exception from
     * the native call reaches onError as onBindError. The listener must be non-null.
     */
    public void bindDevice(final DMDevice device, final DeviceConnect.DeviceBindListener listener) {
        //新写流程，从SDK获取bind_code，然后到服务器绑定
        Observable.create(new Observable.OnSubscribe<DMBindCodeResult>() {
            @Override
            public void call(Subscriber<? super DMBindCodeResult> subscriber) {
                DMBindCodeResult result = DMNativeAPIs.getInstance().nativeGetBindCode(device.getIp());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DMBindCodeResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onBindError(new Exception(e));
                    }

                    @Override
                    public void onNext(DMBindCodeResult result) {
                        if (result != null) {
                            if (result.getErrorCode() == 0) {
                                // Called from the main-thread onNext, but bind subscribes its
                                // request on the io scheduler, so the network call does not run on
                                // the main thread.
                                bind(device.getUuid(), result.getBindCode(), listener);
                            } else {
                                listener.onBindFail(result.getErrorCode(), "Bind Failed");
                            }
                        } else {
                            listener.onBindFail(-1, "Bind Failed");
                        }
                    }
                });
    }

    private void bind(String deviceID, String bindCode, final DeviceConnect.DeviceBindListener listener) {
        System.out.println("bind code received");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceID);
        // deviceType is the fixed string "airdisk" in both requests built here.
        jsonObject.addProperty("deviceType", "airdisk");
        jsonObject.addProperty("bindCode", bindCode);

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, jsonObject.toString());
        Server.getAppService().bindDevice(accessToken, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures are wrapped in a new Exception with the
                        // original as its cause, so the listener sees one exception type.
                        listener.onBindError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse response) {
                        // Assumes the server response is non-null. A non-zero code is passed to
                        // onBindFail along with the server's message.
                        if (response.getCode() == 0) {
                            listener.onBindSuccess();
                        } else {
                            listener.onBindFail(response.getCode(), response.getMessage());
                        }
                    }
                });
    }


    /**
     * Unlike bindDevice, this needs no native step: the request goes straight to the server with
     * the given device ID.
     */
    public void getDeviceAuthCode(String deviceID, final DeviceAuthCodeListener listener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceID);
        jsonObject.addProperty("deviceType", "airdisk");

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, jsonObject.toString());
        Server.getAppService().getDeviceAuthCode(accessToken, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AuthCodeResponse response) {
                        // Error code 0 passes the response data to onGetSuccess; any other code
                        // goes to onGetFail with the server's error message.
                        if (response.getErrorCode() == 0)
                            listener.onGetSuccess(response.getData());
                        else
                            listener.onGetFail(response.getErrorCode(), response.getErrorMsg());
                    }
                });
    }

    /**
     * Reports an auth-code request: onGetFail for a non-zero server code, onGetError for an error
     * raised anywhere in the request pipeline.
     */
    public interface DeviceAuthCodeListener{
        void onGetSuccess(AuthCodeResponse.AuthBean bean);

        void onGetFail(int code, String message);

        void onGetError(Exception e);
    }
}
