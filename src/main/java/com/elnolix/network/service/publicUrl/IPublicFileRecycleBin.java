package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.recyclebin.GetRecylceSurviveTimeResponse;
import com.elnolix.network.beans.recyclebin.RecycleFileListResponse;
import com.elnolix.network.beans.recyclebin.RecycleTaskResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 文件回收站公有云接口
 */

public interface IPublicFileRecycleBin {

    /**
     * 获取回收站文件列表
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_recycle_file_list")
    Observable<RecycleFileListResponse> getRecycleFileList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取回收站文件过期时间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_recycle_survive_time")
    Observable<GetRecylceSurviveTimeResponse> getRecycleSurviveTime(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 设置回收站文件过期时间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/set_recycle_survive_time")
    Observable<BaseResponse> setRecycleSurviveTime(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 删除回收站中的文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/deleteRecycleFileList")
    Observable<RecycleTaskResponse> deleteRecycleFiles(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 从回收站恢复文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/restoreRecycle")
    Observable<RecycleTaskResponse> restoreRecycleFiles(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 清空回收站
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/clearRecycle")
    Observable<RecycleTaskResponse> clearRecycle(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


}
