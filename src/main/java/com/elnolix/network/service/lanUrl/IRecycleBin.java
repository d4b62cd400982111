/*
 * Declares Retrofit POST calls for the recycle bin: listing, restoring and deleting files,
 * emptying the bin, and setting or reading how long files survive there. Every call posts to
 * cloud/{version}/basic/file with the caller's headers and body; only the opt value changes the
 * action.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.recyclebin.GetRecylceSurviveTimeResponse;
import com.elnolix.network.beans.recyclebin.RecycleFileListResponse;
import com.elnolix.network.beans.recyclebin.RecycleTaskResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Unlike the login and share calls, none of these methods takes an ssig query parameter. Restore,
 * delete and clear all emit RecycleTaskResponse, while setting the survive time emits only
 * BaseResponse.
 */
public interface IRecycleBin {
    /**
     * 获取回收站文件列表
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/basic/file?opt=get_recycle_file_list")
    Observable<RecycleFileListResponse> getRecycleFiles(@Path("version") String version, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 文件还原
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/basic/file?opt=restore_recycle")
    Observable<RecycleTaskResponse> restoreRecycleFiles(@Path("version") String version, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 删除回收站中的文件
     *
     * @param version
     * @return
     */

    @POST("cloud/{version}/basic/file?opt=delete_recycle")
    Observable<RecycleTaskResponse> deleteRecycleFiles(@Path("version") String version, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 清空回收站
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/basic/file?opt=set_recycle_empty")
    Observable<RecycleTaskResponse> clearRecycle(@Path("version") String version, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 设置回收站生命周期
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/basic/file?opt=set_recycle_survive_time")
    Observable<BaseResponse> setRecycleSurviveTime(@Path("version") String version, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 获取回收站生命周期
     *
     * @param version
     * @return
     */
    @POST("cloud/{version}/basic/file?opt=get_recycle_survive_time")
    Observable<GetRecylceSurviveTimeResponse> getRecycleSurviveTime(@Path("version") String version, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


}
