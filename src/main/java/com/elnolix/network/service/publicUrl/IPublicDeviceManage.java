/*
 * Declares Retrofit calls that read a device's info, versions, performance and monitoring data,
 * change its fan, LED and power state, report logs, and read or set an assist status. Most calls
 * are POSTs with a header map, then the access token and device id as query parameters, then a
 * prebuilt body. All paths start with a slash, so Retrofit keeps only the base URL's scheme and
 * host.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.DangerStatusResponse;
import com.elnolix.network.beans.devicemanage.DeviceDiskStatusBean;
import com.elnolix.network.beans.devicemanage.DeviceFanStartTempResponse;
import com.elnolix.network.beans.devicemanage.DeviceLedStatusResponse;
import com.elnolix.network.beans.devicemanage.DevicePerformanceResponse;
import com.elnolix.network.beans.devicemanage.DeviceVersionBean;
import com.elnolix.network.beans.devicemanage.DiskCapacityStatusResponse;
import com.elnolix.network.beans.devicemanage.DiskInfoResponse;
import com.elnolix.network.beans.devicemanage.FwVersionBean;
import com.elnolix.network.beans.devicemanage.InviteHelpStatusResponse;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The interface mixes call shapes. The two assist status calls send accessToken, plus deviceId for
 * the GET, with headers and body only on the setter. Every /gateway call takes headers, token,
 * deviceId and body in that order.
 */
public interface IPublicDeviceManage {
    /**
     * A GET with only query parameters; Retrofit omits a null deviceId rather than sending it
     * empty.
     */
    @GET("/user/v1/deviceAssistStatus")
    Observable<InviteHelpStatusResponse> getInviteHelpStatus(
            @Query("accessToken") String accessToken,
            @Query("deviceId") String deviceId);

    /**
     * The setter takes the token first, then headers and body, and has no deviceId slot, so the
     * target device can travel only in the headers or body; its response reuses
     * InviteHelpStatusResponse.
     */
    @POST("/user/v1/deviceAssit")
    Observable<InviteHelpStatusResponse> setInviteHelpStatus(@Query("accessToken") String accessToken,
                                                             @HeaderMap Map<String, String> dataMap,
                                                             @Body RequestBody dataMap2);

    /**
     * getDeviceInfo decodes into DeviceInfoBean from the filemanage beans package, not the
     * devicemanage package used by the other calls here.
     */
    @POST("/gateway/api/v1/device/dev/get_info")
    Observable<DeviceInfoBean> getDeviceInfo(@HeaderMap Map<String, String> headerMap,
                                             @Query("accessToken") String token,
                                             @Query("deviceId") String deviceId,
                                             @Body RequestBody map);

    @POST("/gateway/api/v1/device/dev/get_version")
    Observable<DeviceVersionBean> getDeviceVerion(@HeaderMap Map<String, String> headerMap,
                                                  @Query("accessToken") String token,
                                                  @Query("deviceId") String deviceId,
                                                  @Body RequestBody map);

    /**
     * Shutdown and reboot take the same four arguments and both decode into BaseResponse; only the
     * path selects the action.
     */
    @POST("/gateway/api/v1/device/dev/admin_shutdown")
    Observable<BaseResponse> deviceShutDown(@HeaderMap Map<String, String> headerMap,
                                            @Query("accessToken") String token,
                                            @Query("deviceId") String deviceId,
                                            @Body RequestBody map);

    @POST("/gateway/api/v1/device/dev/admin_reboot")
    Observable<BaseResponse> deviceRebot(@HeaderMap Map<String, String> headerMap,
                                         @Query("accessToken") String token,
                                         @Query("deviceId") String deviceId,
                                         @Body RequestBody map);

    /**
     * Retrofit drops a null token or deviceId from the query string, while a null header map or
     * body makes it fail the call.
     */
    @POST("/gateway/api/v1/device/dev/get_performance_parameter")
    Observable<DevicePerformanceResponse> getDevicePerformance(@HeaderMap Map<String, String> headerMap,
                                                               @Query("accessToken") String token,
                                                               @Query("deviceId") String deviceId,
                                                               @Body RequestBody map);


    /**
     * The fan start temperature getter decodes into DeviceFanStartTempResponse, while the matching
     * setter returns BaseResponse and has no query slot for the value, so the new temperature can
     * travel only in the body or headers.
     */
    @POST("/gateway/api/v1/device/dev/get_fan_start_temperature")
    Observable<DeviceFanStartTempResponse> getFanStartTemp(@HeaderMap Map<String, String> headerMap,
                                                           @Query("accessToken") String token,
                                                           @Query("deviceId") String deviceId,
                                                           @Body RequestBody map);


    @POST("/gateway/api/v1/device/dev/set_fan_start_temperature")
    Observable<BaseResponse> setFanStartTemp(@HeaderMap Map<String, String> headerMap,
                                             @Query("accessToken") String token,
                                             @Query("deviceId") String deviceId,
                                             @Body RequestBody map);


    /**
     * The LED getter and setter pair the same way: a typed response for the read, and BaseResponse
     * for the write.
     */
    @POST("/gateway/api/v1/device/dev/get_led_control")
    Observable<DeviceLedStatusResponse> getLedControl(@HeaderMap Map<String, String> headerMap,
                                                      @Query("accessToken") String token,
                                                      @Query("deviceId") String deviceId,
                                                      @Body RequestBody map);


    @POST("/gateway/api/v1/device/dev/set_led_control")
    Observable<BaseResponse> setLedControll(@HeaderMap Map<String, String> headerMap,
                                            @Query("accessToken") String token,
                                            @Query("deviceId") String deviceId,
                                            @Body RequestBody map);

    /**
     * Each of the three get_monitor paths decodes into its own response type, so callers subscribe
     * to them separately.
     */
    @POST("/gateway/api/v1/device/dev/get_monitor_disk_info")
    Observable<DiskInfoResponse> getDiskInfo(@HeaderMap Map<String, String> headerMap,
                                             @Query("accessToken") String token,
                                             @Query("deviceId") String deviceId,
                                             @Body RequestBody map);

    @POST("/gateway/api/v1/device/dev/get_monitor_danger_list")
    Observable<DangerStatusResponse> getMonitorDangerList(@HeaderMap Map<String, String> headerMap,
                                                          @Query("accessToken") String token,
                                                          @Query("deviceId") String deviceId,
                                                          @Body RequestBody map);


    @POST("/gateway/api/v1/device/dev/get_monitor_sys_disk_capacity")
    Observable<DiskCapacityStatusResponse> getDeviceDiskCapacity(@HeaderMap Map<String, String> headerMap,
                                                                 @Query("accessToken") String token,
                                                                 @Query("deviceId") String deviceId,
                                                                 @Body RequestBody map);
    /**
     * Unlike its neighbours, this call declares no deviceId query and uses the /app/api/elnolix/v3
     * path. Only the header map and the body can carry a device selector.
     */
    @POST("/app/api/lexar/v3/devStatus")
    Observable<DeviceDiskStatusBean> getDeviceStatus(@HeaderMap Map<String, String> headerMap,
                                                     @Query("accessToken") String token,
                                                     @Body RequestBody map);

    /**
     * logReport sits under /gateway/api/fixer rather than the device path but keeps the same
     * four-argument shape.
     */
    @POST("/gateway/api/fixer/v1/setLogReport")
    Observable<BaseResponse> logReport(@HeaderMap Map<String, String> headerMap,
                                       @Query("accessToken") String token,
                                       @Query("deviceId") String deviceId,
                                       @Body RequestBody map);


    /**
     * getFwVersion reads get_latest_fw_version and decodes into FwVersionBean, which is separate
     * from the DeviceVersionBean that getDeviceVerion returns.
     */
    @POST("/gateway/api/v1/device/dev/get_latest_fw_version")
    Observable<FwVersionBean> getFwVersion(@HeaderMap Map<String, String> headerMap,
                                           @Query("accessToken") String token,
                                           @Query("deviceId") String deviceId,
                                           @Body RequestBody map);
}
