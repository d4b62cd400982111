/*
 * Declares Retrofit calls that manage gateway tasks on one device: fetch, add, stop, delete, clear
 * and put into waiting. Each takes the same four arguments: a header map, a token, a device id and
 * a body. All but getTask parse into BaseResponse.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.mvcp.CloudFileTaskResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root and ignores any path
 * in the base URL.
 */
public interface IPublicMvCp {
    /**
     * The parameter named appId is sent as the accessToken query value, and deviceId picks the
     * device. A null for either is left out of the URL.
     */
    @POST("/gateway/api/v1/basic/task/get_task")
    Observable<CloudFileTaskResponse> getTask(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    @POST("/gateway/api/v1/basic/task/stop_task")
    Observable<BaseResponse> stopTask(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    @POST("/gateway/api/v1/basic/task/delete_task")
    Observable<BaseResponse> deleteTask(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    @POST("/gateway/api/v1/basic/task/add_task")
    Observable<BaseResponse> addTask(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    @POST("/gateway/api/v1/basic/task/clear_task")
    Observable<BaseResponse> clearTask(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * setWait posts to wait_task, so the method name and the path differ.
     */
    @POST("/gateway/api/v1/basic/task/wait_task")
    Observable<BaseResponse> setWait(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId, @Body RequestBody requestBody);
}
