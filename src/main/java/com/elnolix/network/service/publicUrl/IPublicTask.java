/*
 * Declares one Retrofit POST call to the OTA service that cancels a device task, sending
 * caller-built headers, accessToken and deviceId query parameters and a request body, and
 * returning an RxJava 1 Observable of BaseResponse.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicTask {
    /**
     * 取消任务
     */
    @POST("/ota/v1/device/cancelTask")
    Observable<BaseResponse> cancelTask(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                        @Query("deviceId") String deviceId, @Body RequestBody body);

}
