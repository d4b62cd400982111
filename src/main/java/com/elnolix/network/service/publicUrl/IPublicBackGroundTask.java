/*
 * Declares Retrofit POST calls that manage a device's share download task list: fetching
 * uncompleted and completed tasks, starting, stopping and deleting chosen tasks or whole groups,
 * and saving files. Every call takes the same five parameters: a header map, the access token and
 * device id as query parameters, a prebuilt body, and an ssig query parameter. Retrofit adds query
 * parameters in declaration order, so the URL carries accessToken, deviceId and then ssig, and
 * sends the body separately. The bulk start, stop and delete calls decode into
 * GpsFileListResponse, while the single-task calls and saveFiles decode into BaseResponse.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.GpsFileListResponse;
import com.elnolix.network.beans.sharedownload.CompShareFileRespone;
import com.elnolix.network.beans.sharedownload.UncompShareFileRespone;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every path starts with a slash, so Retrofit keeps only the base URL's scheme and host.
 * accessToken, deviceId and ssig are all Strings, and ssig follows the body parameter, so callers
 * must pass all five arguments in exact order; a swapped pair still compiles. Retrofit leaves out
 * any of the three query parameters whose value is null, but fails the call when the header map or
 * body is null. Each method returns an Observable of the decoded response, and getUncompTasks and
 * getCompTasks each have their own response type.
 */
public interface IPublicBackGroundTask {

    /**
     * 获取未完成任务列表
     */
    @POST("/gateway/api/device/v1/share/task_list/get_uncompleted_tasks")
    Observable<UncompShareFileRespone> getUncompTasks(@HeaderMap Map<String, String> headerMap,
                                                      @Query("accessToken") String accessToken,
                                                      @Query("deviceId") String deviceId,
                                                      @Body RequestBody map,
                                                      @Query("ssig") String ssig);

    /**
     * 获取已完成任务列表
     */
    @POST("/gateway/api/device/v1/share/task_list/get_completed_tasks")
    Observable<CompShareFileRespone> getCompTasks(@HeaderMap Map<String, String> headerMap,
                                                  @Query("accessToken") String accessToken,
                                                  @Query("deviceId") String deviceId,
                                                  @Body RequestBody map,
                                                  @Query("ssig") String ssig);


    /**
     * 删除任务
     */
    @POST("/gateway/api/device/v1/share/task_list/del_tasks")
    Observable<BaseResponse> deleteTasks(@HeaderMap Map<String, String> headerMap,
                                         @Query("accessToken") String accessToken,
                                         @Query("deviceId") String deviceId,
                                         @Body RequestBody map,
                                         @Query("ssig") String ssig);


    /**
     * 删除全部未完成任务
     */
    @POST("/gateway/api/device/v1/share/task_list/del_all_uncompleted_tasks")
    Observable<GpsFileListResponse> deleteAllUncompTasks(@HeaderMap Map<String, String> headerMap,
                                                         @Query("accessToken") String accessToken,
                                                         @Query("deviceId") String deviceId,
                                                         @Body RequestBody map,
                                                         @Query("ssig") String ssig);

    /**
     * 删除全部错误任务
     */
    @POST("/gateway/api/device/v1/share/task_list/del_all_error_tasks")
    Observable<GpsFileListResponse> deleteAllErrorTasks(@HeaderMap Map<String, String> headerMap,
                                                        @Query("accessToken") String accessToken,
                                                        @Query("deviceId") String deviceId,
                                                        @Body RequestBody map,
                                                        @Query("ssig") String ssig);


    /**
     * 删除全部已完成任务
     */
    @POST("/gateway/api/device/v1/share/task_list/del_all_completed_tasks")
    Observable<GpsFileListResponse> deleteAllCompTasks(@HeaderMap Map<String, String> headerMap,
                                                       @Query("accessToken") String accessToken,
                                                       @Query("deviceId") String deviceId,
                                                       @Body RequestBody map,
                                                       @Query("ssig") String ssig);


    /**
     * 全部开始下载任务
     */
    @POST("/gateway/api/device/v1/share/task_list/start_all_tasks")
    Observable<GpsFileListResponse> startAllTasks(@HeaderMap Map<String, String> headerMap,
                                                  @Query("accessToken") String accessToken,
                                                  @Query("deviceId") String deviceId,
                                                  @Body RequestBody map,
                                                  @Query("ssig") String ssig);


    /**
     * 全部暂停下载任务
     */
    @POST("/gateway/api/device/v1/share/task_list/stop_all_tasks")
    Observable<GpsFileListResponse> stopAllTasks(@HeaderMap Map<String, String> headerMap,
                                                 @Query("accessToken") String accessToken,
                                                 @Query("deviceId") String deviceId,
                                                 @Body RequestBody map,
                                                 @Query("ssig") String ssig);

    /**
     * 停止下载
     */
    @POST("/gateway/api/device/v1/share/task_list/stop_tasks")
    Observable<BaseResponse> stopTasks(@HeaderMap Map<String, String> headerMap,
                                       @Query("accessToken") String accessToken,
                                       @Query("deviceId") String deviceId,
                                       @Body RequestBody map,
                                       @Query("ssig") String ssig);

    /**
     * 开始下载
     */
    @POST("/gateway/api/device/v1/share/task_list/start_tasks")
    Observable<BaseResponse> startTasks(@HeaderMap Map<String, String> headerMap,
                                        @Query("accessToken") String accessToken,
                                        @Query("deviceId") String deviceId,
                                        @Body RequestBody map,
                                        @Query("ssig") String ssig);


    /**
     * saveFiles has the same five-argument shape as the task calls, with ssig last. Like the
     * single-task start, stop and delete calls, it decodes into BaseResponse rather than a list
     * type. The query holds only the token, device id and ssig, so which files are saved can be
     * expressed only through the body or headers.
     */
    @POST("/gateway/api/device/v1/share/task_list/save_files")
    Observable<BaseResponse> saveFiles(@HeaderMap Map<String, String> headerMap,
                                       @Query("accessToken") String accessToken,
                                       @Query("deviceId") String deviceId,
                                       @Body RequestBody map,
                                       @Query("ssig") String ssig);
}
