package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.hdmi.StatusBooleanResponse;
import com.elnolix.network.beans.hdmi.VideoCastInfoResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 公有云相关接口：HDMI投放接口
 */
public interface IPublicHdmiCast {

    /**
     * 获取HDMI静音状态
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/status")
    Observable<StatusBooleanResponse> getMuteStatus(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 获取HDMI投放信息
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/video_info")
    Observable<VideoCastInfoResponse> getVideoCastInfo(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 退出HDMI投放
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/quit")
    Observable<BaseResponse> quitCast(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 图片旋转
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/rotate")
    Observable<BaseResponse> imageRotate(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 切换静音状态
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/switch")
    Observable<BaseResponse> switchMute(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 停止视频投放
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/stop_video")
    Observable<BaseResponse> stopVideoCast(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 恢复视频投放
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/resume_video")
    Observable<BaseResponse> resumeVideoCast(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 图片投放
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/image")
    Observable<BaseResponse> imageCast(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

    /**
     * 视频投放
     *
     * @param hearders
     * @param token       金山云token（公共参数）
     * @param deviceId    设备唯一标识（公共参数）
     * @param requestBody
     * @return
     */
    @POST("/gateway/api/v1/basic/hdmi/video")
    Observable<BaseResponse> videoCast(@HeaderMap Map<String, String> hearders, @Query("accessToken") String token, @Query("deviceId") String deviceId, @Body RequestBody requestBody);

}
