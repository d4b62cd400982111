/*
 * Declares a single Retrofit POST call to the gateway's xunlei plugin switch endpoint, sending
 * caller-built headers, accessToken and deviceId as query parameters and a body, and decoding an
 * UrlSwitchResponse through an RxJava 1 Observable.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.xunlei.UrlSwitchResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicXunlei {
    @POST("/gateway/api/v1/plugin/xunlei/switch")
    Observable<UrlSwitchResponse> xunleiUrlSwitch(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                  @Query("deviceId") String deviceId, @Body RequestBody body);
}
