/*
 * Declares Retrofit calls to read and set the automatic upgrade option and to start and poll a
 * firmware update.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.ota.OtaProgressResponse;
import com.elnolix.network.beans.ota.OtaUpdateResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IOtaApi {

    /**
     * 一键升级设置
     */
    @GET("/user/v1/getAutoUpSetting")
    Observable<StatusResponse> getAutoUpgradeStatus(@Query("accessToken") String accessToken,
                                                    @Query("deviceId") String deviceId);

    /**
     * Without a leading slash, this path and updateFW below resolve under the base URL's path,
     * while the two /user paths resolve from its host root.
     */
    @POST("ota/v1/device/queryProgress")
    Observable<OtaProgressResponse> queryProgress(@Query("accessToken") String token, @HeaderMap Map<String, String> map, @Body RequestBody map2);

    /**
     * These calls take the token first, then headers and body, and have no deviceId slot, so a
     * device id can travel only in the headers or body.
     */
    @POST("ota/v1/device/updateFW")
    Observable<OtaUpdateResponse> upDateV2(@Query("accessToken") String token, @HeaderMap Map<String, String> map, @Body RequestBody map2);

    /**
     * 设置一键升级
     */
    @POST("/user/v1/updateAutoUp")
    Observable<BaseResponse> setAutoUpgradeStatus(@Query("accessToken") String accessToken,
                                                  @HeaderMap Map<String, String> dataMap, @Body RequestBody dataMap2);
}
