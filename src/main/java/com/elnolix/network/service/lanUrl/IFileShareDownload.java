package com.elnolix.network.service.lanUrl;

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
 * Every method posts to the same task_list path, and only the opt query value picks the action.
 * The opt string in each annotation is therefore the whole contract, and no two methods may share
 * one. The paths start with "/", so Retrofit resolves them from the host root and drops any path
 * in the base URL. The version is fixed at v1 here rather than passed in. Retrofit appends ssig
 * after opt and leaves it out when ssig is null, while a null header map or body throws before any
 * request is sent. Each returned Observable sends its request only on subscription, once per
 * subscriber.
 */
public interface IFileShareDownload {
    /**
     * 获取未完成（未开始，下载中，暂停状态任务）
     * <p>
     *
     * @param headers
     * @param body
     * @param ssig
     * @return
     */
    @POST("/device/v1/share/task_list?opt=get_uncompleted_tasks")
    Observable<UncompShareFileRespone> getUncompTasks(@HeaderMap Map<String, String> headers, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 获取完成任务
     * <p>
     *
     * @param headers
     * @param body
     * @param ssig
     * @return
     */
    @POST("/device/v1/share/task_list?opt=get_completed_tasks")
    Observable<CompShareFileRespone> getCompTasks(@HeaderMap Map<String, String> headers, @Body RequestBody body, @Query("ssig") String ssig);

    /**
     * 删除任务
     *
     * @param body
     * @param paramsMap
     * @return
     */
    @POST("/device/v1/share/task_list?opt=del_tasks")
    Observable<BaseResponse> deleteTasks(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 一键删除所有完成文件
     *
     * @param body
     * @param paramsMap
     * @param ssig
     * @return
     */
    @POST("/device/v1/share/task_list?opt=del_all_completed_tasks")
    Observable<GpsFileListResponse> deleteAllCompTasks(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body, @Query("ssig") String ssig);

    /**
     * 一键删除所有未下完文件
     *
     * @param body
     * @param paramsMap
     * @param ssig
     * @return
     */
    @POST("/device/v1/share/task_list?opt=del_all_uncompleted_tasks")
    Observable<GpsFileListResponse> deleteAllUncompTasks(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body, @Query("ssig") String ssig);

    /**
     * 删除所有失败任务
     *
     * @param body
     * @param paramsMap
     * @param ssig
     * @return
     */
    @POST("/device/v1/share/task_list?opt=del_all_error_tasks")
    Observable<GpsFileListResponse> deleteAllErrorTasks(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 完成列表保存本地指定目录（复制）
     * <p>
     *
     * @param body
     * @param mMap
     * @return
     */
    @POST("/device/v1/share/task_list?opt=save_files")
    Observable<BaseResponse> saveFiles(@HeaderMap Map<String, String> mMap, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 暂停任务
     * <p>
     *
     * @param body
     * @param mMap
     * @return
     */
    @POST("/device/v1/share/task_list?opt=stop_tasks")
    Observable<BaseResponse> stopTasks(@HeaderMap Map<String, String> mMap, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 一键暂停
     * <p>
     *
     * @param body
     * @param mMap
     * @return
     */
    @POST("/device/v1/share/task_list?opt=stop_all_tasks")
    Observable<GpsFileListResponse> stopAllTasks(@HeaderMap Map<String, String> mMap, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 开始任务
     * <p>
     *
     * @param body
     * @param mMap
     * @return
     */
    @POST("/device/v1/share/task_list?opt=start_tasks")
    Observable<BaseResponse> startTasks(@HeaderMap Map<String, String> mMap, @Body RequestBody body, @Query("ssig") String ssig);


    /**
     * 一键开始
     * <p>
     *
     * @param body
     * @param mMap
     * @return
     */
    @POST("/device/v1/share/task_list?opt=start_all_tasks")
    Observable<GpsFileListResponse> startAllTasks(@HeaderMap Map<String, String> mMap, @Body RequestBody body, @Query("ssig") String ssig);

}
