/*
 * Declares two Retrofit POST calls that check and set a device's backup path. Each sends a header
 * map, then the access token and device id as query parameters, then a prebuilt body.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.VerifyPathResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicBackupApi {

    @POST("/gateway/api/v1/basic/file/verify_backup_path")
    Observable<VerifyPathResponse> verifyBackupPath(
            @HeaderMap Map<String, String> headerMap,
            @Query("accessToken") String accessToken,
            @Query("deviceId") String deviceId,
            @Body RequestBody map);


    /**
     * Setting the path returns only BaseResponse, while the verify call decodes into
     * VerifyPathResponse.
     */
    @POST("/gateway/api/v1/basic/file/set_backup_path")
    Observable<BaseResponse> setBackupPath(
            @HeaderMap Map<String, String> headerMap,
            @Query("accessToken") String accessToken,
            @Query("deviceId") String deviceId,
            @Body RequestBody map);

}
