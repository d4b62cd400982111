/*
 * Declares Retrofit calls on a device's recent-file records through the gateway: listing records,
 * listing aggregated files, hiding records and clearing them. All four share the header map,
 * accessToken, deviceId and body arguments. Only the two list calls parse into their own beans.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.recent.FileResponse;
import com.elnolix.network.beans.recent.RecentRecordsResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicRecent {
    /**
     * The value named appId goes out as accessToken. The paths start with a slash, so they resolve
     * from the host root.
     */
    @POST("/gateway/api/v1/basic/file/get_recent_list")
    Observable<RecentRecordsResponse> getRecords(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId,
                                                 @Body RequestBody requestBody);

    /**
     * Parsed as FileResponse, unlike the RecentRecordsResponse from getRecords.
     */
    @POST("/gateway/api/v1/basic/file/get_aggregation_list")
    Observable<FileResponse> getAggregationFiles(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId,
                                                 @Body RequestBody requestBody);

    @POST("/gateway/api/v1/basic/file/hide_recent_record")
    Observable<BaseResponse> hideRecord(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId,
                                        @Body RequestBody requestBody);

    @POST("/gateway/api/v1/basic/file/clear_recent_record")
    Observable<BaseResponse> clearRecord(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Query("deviceId") String deviceId,
                                         @Body RequestBody requestBody);

}
