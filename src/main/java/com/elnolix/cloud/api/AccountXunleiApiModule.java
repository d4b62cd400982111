/*
 * Sends a URL-switch request for a device index (kid) and returns the response as an Observable.
 * The JSON body and the Date and Content-Type headers are built once and shared by both
 * transports. When DeviceSupportFetcher reports V1 support, the request goes through the public
 * SSL service with the user id and token. Otherwise it first waits on the app's device connection
 * check and then goes through the LAN service, which gets no credentials.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.xunlei.UrlSwitchResponse;
import com.elnolix.network.service.lanUrl.IAccountXunleiApi;
import com.elnolix.network.service.publicUrl.IPublicXunlei;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class AccountXunleiApiModule {

    /**
     * @param userId 用户id
     * @param token  用户token
     * @param kid    索引号
     * @param url    地址
     * @return Observable
     */
    public Observable<UrlSwitchResponse> urlSwitch(String userId, String token, String
            kid, String url) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("url", url);

        // params and headers are final because the anonymous Func1 below captures them, and the
        // same body object is used on whichever path is taken.
        final RequestBody params = RequestBody.create(MediaType.parse("application/json"), jsonObject
                .toString());
        final String date = SsigTool.gmtDate();
        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().xunleiUrlSwitch(headers, userId, token, params);
        } else {
            // The LAN request is made inside flatMap, so nothing is sent until checkDeviceConnect
            // emits, and one request goes out per emitted value whatever the Boolean is. An error
            // from the check ends the stream without a request.
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<UrlSwitchResponse>>() {
                @Override
                public Observable<UrlSwitchResponse> call(Boolean aBoolean) {
                    return lanService().urlSwitch(headers, params);
                }
            });
        }

    }

    private IPublicXunlei publicService() {
        return PublicSSLApi.getInstance().getService(IPublicXunlei.class);
    }

    private IAccountXunleiApi lanService() {
        return LanApi.getInstance().getService(IAccountXunleiApi.class);
    }
}
