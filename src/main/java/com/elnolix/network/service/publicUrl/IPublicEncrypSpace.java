package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;
import com.elnolix.network.beans.encryption.StatusResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 公有云加密空间相关接口
 */
public interface IPublicEncrypSpace {
    /**
     * 开启加密空间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/open")
    Observable<BaseResponse> open(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 关闭加密空间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/close_by_verifycode")
    Observable<BaseResponse> close(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 重置加密空间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/reset")
    Observable<BaseResponse> reset(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 登录加密空间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/login")
    Observable<EncryptionLoginResponse> login(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 登出加密空间
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/logout")
    Observable<BaseResponse> logout(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 绑定邮箱
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/bind")
    Observable<BaseResponse> bind(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取加密空间状态
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/get")
    Observable<StatusResponse> getEncryptionStatus(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 修改加密空间密码
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/space/modify")
    Observable<BaseResponse> modifyEncryptionPwd(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取加密空间文件
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/file/querydir")
    Observable<EncryptionFilesResponse> getFilesEncryption(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 新建文件夹
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/file/mkdir")
    Observable<BaseResponse> mkdir(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 文件搜索
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/file/search")
    Observable<EncryptionFilesResponse> search(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 重命名文件/文件夹
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/efs/file/rename")
    Observable<BaseResponse> rename(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

}
