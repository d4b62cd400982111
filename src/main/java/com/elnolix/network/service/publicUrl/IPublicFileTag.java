package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;
import com.elnolix.network.beans.tag.GetTagsV2Response;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 通过标签来管理文件接口
 */

public interface IPublicFileTag {

    /**
     * 创建和编辑标签，如果存在同名的标签则更新，不存在则创建
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/device/users/user/tags/edit")
    Observable<BaseResponse> editTagsV2(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取标签，audioOnly为true时为只获取音频的标签，videoOnly为true时为只获取视频的标签，都否时为所有标签
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/device/users/user/tags/get")
    Observable<GetTagsV2Response> getTagsV2(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 多个文件新增标签
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/files/add_tags")
    Observable<BaseResponse> addTagsToFileList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取用户的标签
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/tags/get")
    Observable<GetTagsResponse> getTags(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取用户的标签和用户的文件已有的的标签交集(根据文件进行过滤标签)
     * 传入 ids
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/files/file/get_tags")
    Observable<GetTagsResponse> getFileTags(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 获取用戶的标签(和用户的文件所有标签也具有交集)
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/files/file/get_untags")
    Observable<GetTagsResponse> getFileUnTags(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 删除文件和文件夹已有的标签，如果文件和文件夹已有的标签没有，则忽略
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/files/file/delete_tags")
    Observable<BaseResponse> deleteTagsFromFile(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 删除标签
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/tags/delete")
    Observable<BaseResponse> deleteTag(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 新增标签
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/tags/add")
    Observable<BaseResponse> addTag(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 文件和文件夹新增标签
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/files/file/add_tags")
    Observable<BaseResponse> addTagsToFile(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 通过标签查找文件和文件夹（根据标签获取文件列表）
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/tags/files/get")
    Observable<BaseResponse> getFileList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 获取某个标签下的文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/tags/tag/get")
    Observable<GetTagFilesResponse> getFilesFromTag(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 查找含有某个标签的文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/device/v1/users/user/tags/tag/search_file")
    Observable<BaseResponse> searchFile(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


}
