/*
 * Declares one Retrofit call that posts a request body with caller-supplied headers and emits the
 * parsed UrlSwitchResponse as an Observable.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.xunlei.UrlSwitchResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * LAN twin of IPublicXunlei.
 */
public interface IAccountXunleiApi {

    /**
     * No leading slash, so Retrofit resolves this path relative to the base URL; opt=switch in the
     * query picks the operation.
     */
    @POST("cloud/v1/plugin/xunlei?opt=switch")
    Observable<UrlSwitchResponse> urlSwitch(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
