/*
 * Declares Retrofit POST calls that create, fetch and cancel file share links. The /gateway/api/v1
 * calls take a caller-built header map, accessToken and deviceId as query parameters, and a
 * RequestBody. The /share/api/v2 create and delete calls carry the headers, accessToken and body
 * but no deviceId query. Each call returns an RxJava 1 Observable that sends the request on
 * subscription.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.sharelink.CreateShareResponse;
import com.elnolix.network.beans.sharelink.ShareListResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 分享连接
 */
public interface IPublicShareLink {
    /**
     * The response decodes into CreateShareResponse, the same type the v2 create call uses.
     */
    @POST("/gateway/api/v1/basic/file/create_share")
    Observable<CreateShareResponse> createShareLink(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                    @Query("deviceId") String deviceId, @Body RequestBody body);

    /**
     * Lists existing shares as a ShareListResponse; the body contents are built by the caller and
     * are not defined here.
     */
    @POST("/gateway/api/v1/basic/file/get_share")
    Observable<ShareListResponse> getShareLink(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                               @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/basic/file/cancel_share")
    Observable<BaseResponse> cancleShareLink(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                             @Query("deviceId") String deviceId, @Body RequestBody body);
    //post /share/api/v2/createShare
    @POST("/share/api/v2/createShare")
    Observable<CreateShareResponse> createShareLinkV2(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                      @Body RequestBody body);

    //post /share/api/v2/deleteShare
    @POST("/share/api/v2/deleteShare")
    Observable<BaseResponse> cancleShareLinkV2(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                               @Body RequestBody body);
}
