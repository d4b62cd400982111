/*
 * Declares Retrofit POST calls for a device's plugins: listing, installing, opening and polling
 * them, plus calls for two specific plugins that return bind or control URLs, a status, a task
 * list or a bind check. Every call sends a header map, then the access token and device id as
 * query parameters in that order, then a prebuilt body, under paths rooted at /gateway/api.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaiduTaskResponse;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.PluginListResponse;
import com.elnolix.network.beans.UrlResponse;
import com.elnolix.network.beans.xunlei.XunleiStateResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPluginApi {
    /**
     * All paths start with a slash, so Retrofit keeps only the base URL's scheme and host and
     * replaces its path.
     */
    @POST("/gateway/api/v1/basic/plugin/get_plugin_list")
    Observable<PluginListResponse> getPluginList(@HeaderMap Map<String, String> headerMap,
                                                 @Query("accessToken") String token,
                                                 @Query("deviceId") String deviceId,
                                                 @Body RequestBody map);


    /**
     * install, open and queryProgress all decode into the shared BaseResponse type rather than a
     * call-specific one.
     */
    @POST("/gateway/api/v1/basic/plugin/install")
    Observable<BaseResponse> install(@HeaderMap Map<String, String> headerMap,
                                     @Query("accessToken") String token,
                                     @Query("deviceId") String deviceId,
                                     @Body RequestBody map);


    /**
     * Retrofit leaves a null token or deviceId out of the query string, while a null header map or
     * body makes it fail the call.
     */
    @POST("/gateway/api/v1/basic/plugin/open")
    Observable<BaseResponse> open(@HeaderMap Map<String, String> headerMap,
                                  @Query("accessToken") String token,
                                  @Query("deviceId") String deviceId,
                                  @Body RequestBody map);

    @POST("/gateway/api/v1/basic/plugin/query_progress")
    Observable<BaseResponse> queryProgress(@HeaderMap Map<String, String> headerMap,
                                           @Query("accessToken") String token,
                                           @Query("deviceId") String deviceId,
                                           @Body RequestBody map);

    /**
     * getXunleiBindUrl and getXunleiControlUrl hit different paths but both decode into
     * UrlResponse.
     */
    @POST("/gateway/api/v1/plugin/xunlei/bind")
    Observable<UrlResponse> getXunleiBindUrl(@HeaderMap Map<String, String> headerMap,
                                             @Query("accessToken") String token,
                                             @Query("deviceId") String deviceId,
                                             @Body RequestBody map);

    @POST("/gateway/api/v1/plugin/xunlei/get_status")
    Observable<XunleiStateResponse> getXunleiStatus(@HeaderMap Map<String, String> headerMap,
                                                    @Query("accessToken") String token,
                                                    @Query("deviceId") String deviceId,
                                                    @Body RequestBody map);


    /**
     * Takes the same arguments as getXunleiBindUrl; only the path differs.
     */
    @POST("/gateway/api/v1/plugin/xunlei/control")
    Observable<UrlResponse> getXunleiControlUrl(@HeaderMap Map<String, String> headerMap,
                                                @Query("accessToken") String token,
                                                @Query("deviceId") String deviceId,
                                                @Body RequestBody map);

    /**
     * getBaiduTasks decodes into BaiduTaskResponse, while checkBaiduBind below returns only
     * BaseResponse.
     */
    @POST("/gateway/api/plugins/baidulinker/v1/appTaskList")
    Observable<BaiduTaskResponse> getBaiduTasks(@HeaderMap Map<String, String> headerMap,
                                                @Query("accessToken") String token,
                                                @Query("deviceId") String deviceId,
                                                @Body RequestBody map);

    @POST("/gateway/api/plugins/baidulinker/v1/checkBind")
    Observable<BaseResponse> checkBaiduBind(@HeaderMap Map<String, String> headerMap,
                                            @Query("accessToken") String token,
                                            @Query("deviceId") String deviceId,
                                            @Body RequestBody map);
}
