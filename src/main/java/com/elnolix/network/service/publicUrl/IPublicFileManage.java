package com.elnolix.network.service.publicUrl;

import com.google.gson.JsonObject;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.AlbumsResponse;
import com.elnolix.network.beans.filemanage.FileExistResponse;
import com.elnolix.network.beans.filemanage.FileListDetailResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.FileTaskResponse;
import com.elnolix.network.beans.filemanage.GpsFileListResponse;
import com.elnolix.network.beans.filemanage.ImageAttrResponse;
import com.elnolix.network.beans.filemanage.SearchFilesResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.beans.filemanage.YearMonthResponse;
import com.elnolix.network.beans.recyclebin.ProgressResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 文件管理相关公有云接口
 */
public interface IPublicFileManage {

    /**
     * 获取文件列表
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_list")
    Observable<FileResponse> getFileList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取文件夹空间大小
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_space_list")
    Observable<SpaceResponse> getSpaceList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取具备某些属性的文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_condition_list")
    Observable<FileResponse> getConditionFiles(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 获取特定类型的文件，如类型为image或video
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_type_list")
    Observable<FileResponse> getTypeFiles(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 获取有文件的年月以及每个月中含有的文件类型
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_date_list")
    Observable<YearMonthResponse> getDateList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 获取有文件的GpsId以及每个分类的的文件数量
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_gps_list")
    Observable<GpsFileListResponse> getGpsFileList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 创建文件夹
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/mkdir")
    Observable<BaseResponse> mkdir(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 重命名文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/rename")
    Observable<BaseResponse> rename(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * （根据文件名）搜索文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/search")
    Observable<SearchFilesResponse> search(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 删除文件、文件夹
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/deleteFileList")
    Observable<FileTaskResponse> delete(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取文件某些属性（如是否隐藏）
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_file_attr")
    Observable<ImageAttrResponse> getFileAttr(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 推送获取文件属性
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_attr")
    Observable<ImageAttrResponse> getFileAttrV3(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 所有文件中按分类展示文件（如照片导出文件和普通照片存放在两个相册中）
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_album_list")
    Observable<AlbumsResponse> getAlbumList(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 所有文件中按分类展示文件（根据条件展示）
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_album_list_pro")
    Observable<AlbumsResponse> getAlbumListPro(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 文件管理中的搜索（根据类型），type : image|audio|video|doc|zip|other
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/get_type_list_pro")
    Observable<FileResponse> getTypeFilesPro(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 检测新增文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/is_exist")
    Observable<FileExistResponse> fileExist(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 移动操作查询相关task状态
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/queryListDetailProgress")
    Observable<FileListDetailResponse> queryListDetail(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取移动文件etag
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/getListDetail")
    Observable<FileTaskResponse> getListDetail(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 取消任务
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/cancelListDetailTask")
    Observable<BaseResponse> cancelListDetail(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);


    /**
     * 查询删除任务进度
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/ota/v1/device/queryRecycleProgress")
    Observable<ProgressResponse> queryProgress(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 隐藏相册
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/file/hide_album_list")
    Observable<BaseResponse> hideAlbum(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取文件下载地址
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    金山云设备id（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/file/downloadUrls")
    Observable<JsonObject> switchUrl(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

}
