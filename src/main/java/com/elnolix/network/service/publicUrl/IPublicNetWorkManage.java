/*
 * Declares one Retrofit call that reads a device's network status from the gateway, sending the
 * value named appId as the accessToken query value beside the device id.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.network.NetworkStatusResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicNetWorkManage {
    @POST("/gateway/api/v1/device/network/get_status")
    Observable<NetworkStatusResponse> getNetWorkStatus(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);
}
