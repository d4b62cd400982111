package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 收藏夹相关接口
 */

public interface IPublicFavorite {

    /**
     * 获取收藏夹文件列表
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/favorite_files/get")
    Observable<GetFavoriteFilesResponse> getFavoriteFiles(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 添加收藏（文件）
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/favorite_files/add")
    Observable<BaseResponse> add(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 删除收藏（文件）
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/favorite_files/delete")
    Observable<BaseResponse> delete(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 收藏文件搜索
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/users/user/favorite_files/search")
    Observable<GetFavoriteFilesResponse> search(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

}
