/*
 * Declares Retrofit endpoints that query and control the device over the local network. Every
 * method sends a POST to a path under cloud/{version}/device/. It fills {version} from the first
 * argument, adds the given header map as headers and sends the RequestBody as the body. The opt
 * query parameter fixed in each path picks the operation. Each call returns an RxJava Observable
 * of its response type, so the request is sent only when the Observable is subscribed. Methods
 * that only change state or run an action are typed as BaseResponse.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.DangerStatusResponse;
import com.elnolix.network.beans.devicemanage.DeviceLedStatusResponse;
import com.elnolix.network.beans.devicemanage.DevicePerformanceResponse;
import com.elnolix.network.beans.devicemanage.DiskCapacityStatusResponse;
import com.elnolix.network.beans.devicemanage.DiskInfoResponse;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.diskmanage.DiskSmartInfoResponse;
import com.elnolix.network.beans.diskmanage.NetSpeedResponse;
import com.elnolix.network.beans.diskmanage.NickNameResponse;
import com.elnolix.network.beans.diskmanage.SleepTimeResponse;
import com.elnolix.network.beans.diskmanage.SmbStatusResponse;
import com.elnolix.network.beans.diskmanage.SystemInfoResponse;
import com.elnolix.network.beans.diskmanage.TempratureStatusResponse;
import com.elnolix.network.beans.network.NetworkStatusResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * LAN twin of IPublicDeviceManage, IDiskManage and IPublicNetWorkManage.
 */
public interface IDeviceManger {

    /**
     * Disk calls go to device/disk; get_smart_info and get_list share that path and differ in opt
     * and response type.
     */
    @POST("cloud/{version}/device/disk?opt=get_smart_info")
    Observable<DiskSmartInfoResponse> getDiskSmartInfo(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/disk?opt=get_list")
    Observable<DiskListResponse> getDiskList(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * This is the only call under device/network; every call below it goes to device/dev.
     */
    @POST("cloud/{version}/device/network?opt=get_status")
    Observable<NetworkStatusResponse> getNetworkStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Typed as BaseResponse, so a caller probing the device gets no payload of its own. It sees
     * only the shared response fields and whether the Observable succeeds or errors.
     */
    @POST("cloud/{version}/device/dev?opt=heart_beat")
    Observable<BaseResponse> detectHeartBeat(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * getSmbStatus and setSmbStatus share one path and differ only in opt. The same get/set
     * pairing holds for the nick name, sleep time and LED calls below.
     */
    @POST("cloud/{version}/device/dev?opt=get_smb_status")
    Observable<SmbStatusResponse> getSmbStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=set_smb_status")
    Observable<BaseResponse> setSmbStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_system_info")
    Observable<SystemInfoResponse> getSystemInfo(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * reboot and shutdown use the admin_ prefixed opts and return only a BaseResponse.
     */
    @POST("cloud/{version}/device/dev?opt=admin_reboot")
    Observable<BaseResponse> reboot(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=admin_shutdown")
    Observable<BaseResponse> shutdown(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=set_nick_name")
    Observable<BaseResponse> setNickName(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_nick_name")
    Observable<NickNameResponse> getNickName(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=set_sleep_time")
    Observable<BaseResponse> setSleepTime(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_sleep_time")
    Observable<SleepTimeResponse> getSleepTime(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * The get_monitor_ calls for temperature, danger list, system disk capacity, disk info and net
     * speed each return their own type. NetSpeedResponse comes from the diskmanage bean package,
     * the others from devicemanage.
     */
    @POST("cloud/{version}/device/dev?opt=get_monitor_temperature")
    Observable<TempratureStatusResponse> getDeviceTemperatureStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_monitor_danger_list")
    Observable<DangerStatusResponse> getDeviceDangerStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_monitor_sys_disk_capacity")
    Observable<DiskCapacityStatusResponse> getDiskCapacityStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_monitor_disk_info")
    Observable<DiskInfoResponse> getDiskInfos(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=get_monitor_net_speed")
    Observable<NetSpeedResponse> getNetSpeedStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * get_performance_parameter is not one of the get_monitor_ opts, though it sits on the same
     * device/dev path.
     */
    @POST("cloud/{version}/device/dev?opt=get_performance_parameter")
    Observable<DevicePerformanceResponse> getDevicePerformance(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * LED state is read with get_led_control and written with set_led_control; the write returns
     * only BaseResponse.
     */
    @POST("cloud/{version}/device/dev?opt=get_led_control")
    Observable<DeviceLedStatusResponse> getDeviceLedStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/device/dev?opt=set_led_control")
    Observable<BaseResponse> setDeviceLedStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
