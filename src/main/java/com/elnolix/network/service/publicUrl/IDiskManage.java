/*
 * Declares Retrofit POST calls that list, rename, eject, format and repair a device's disks, set
 * its system disk and poll progress. Every call has the same shape: a header map, then the access
 * token and device id as query parameters in that order, then a prebuilt body.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.diskmanage.DiskProgressResponse;
import com.elnolix.network.beans.diskmanage.DiskTaskResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IDiskManage {

    /**
     * Both the /gateway and /ota paths start with a slash, so Retrofit keeps only the base URL's
     * scheme and host.
     */
    @POST("/gateway/api/v1/device/disk/get_list")
    Observable<DiskListResponse> getDiskList(@HeaderMap Map<String, String> headerMap,
                                             @Query("accessToken") String token,
                                             @Query("deviceId") String deviceId,
                                             @Body RequestBody map);


    /**
     * token and deviceId are both Strings, so swapping them at a call site still compiles;
     * Retrofit leaves a null value for either out of the query string rather than sending it
     * empty.
     */
    @POST("/gateway/api/v1/device/disk/rename")
    Observable<BaseResponse> rename(@HeaderMap Map<String, String> headerMap,
                                    @Query("accessToken") String token,
                                    @Query("deviceId") String deviceId,
                                    @Body RequestBody map);

    /**
     * queryDiskProgress and queryProgress hit different paths but decode into the same
     * DiskProgressResponse.
     */
    @POST("/ota/v1/device/queryDiskProgress")
    Observable<DiskProgressResponse> queryDiskProgress(@HeaderMap Map<String, String> headerMap,
                                                       @Query("accessToken") String token,
                                                       @Query("deviceId") String deviceId,
                                                       @Body RequestBody map);

    /**
     * Retrofit rejects a null RequestBody when it builds the request, so callers must pass a body
     * even when it carries no fields.
     */
    @POST("/gateway/api/v1/device/disk/set_sys_disk")
    Observable<BaseResponse> setSysDisk(@HeaderMap Map<String, String> headerMap,
                                        @Query("accessToken") String token,
                                        @Query("deviceId") String deviceId,
                                        @Body RequestBody map);


    @POST("/ota/v1/device/queryTaskProgress")
    Observable<DiskProgressResponse> queryProgress(@HeaderMap Map<String, String> headerMap,
                                                   @Query("accessToken") String token,
                                                   @Query("deviceId") String deviceId,
                                                   @Body RequestBody map);

    /**
     * eject, formatDisk and repairDisk share DiskTaskResponse as their result type, unlike rename
     * and setSysDisk, which return BaseResponse.
     */
    @POST("/ota/v1/device/ejectDisk")
    Observable<DiskTaskResponse> eject(@HeaderMap Map<String, String> headerMap,
                                       @Query("accessToken") String token,
                                       @Query("deviceId") String deviceId,
                                       @Body RequestBody map);

    @POST("/ota/v1/device/formatDisk")
    Observable<DiskTaskResponse> formatDisk(@HeaderMap Map<String, String> headerMap,
                                            @Query("accessToken") String token,
                                            @Query("deviceId") String deviceId,
                                            @Body RequestBody map);

    @POST("/ota/v1/device/repairDisk")
    Observable<DiskTaskResponse> repairDisk(@HeaderMap Map<String, String> headerMap,
                                            @Query("accessToken") String token,
                                            @Query("deviceId") String deviceId,
                                            @Body RequestBody map);
}
