/*
 * Builds signed JSON requests for device-management operations and hands each one to one of two
 * transports, returning that transport's Observable to the caller unchanged. Most requests take
 * one GMT date string and use it twice: as the Date header and as input to SsigTool.getSsig. The
 * body then carries the device kid and the resulting ssig. Some methods check
 * DeviceSupportFetcher.isSupportNetApiV1(). When it is true, the call goes to a PublicSSLApi
 * service with uid and token. Otherwise it waits on the connection manager's checkDeviceConnect()
 * and then calls the LanApi service with the fixed "v1" argument. Other methods use only one
 * transport, and the device-status, log-report and invite-help calls send no ssig in the body.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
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
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.diskmanage.DiskSmartInfoResponse;
import com.elnolix.network.beans.diskmanage.NetSpeedResponse;
import com.elnolix.network.beans.diskmanage.NickNameResponse;
import com.elnolix.network.beans.diskmanage.SleepTimeResponse;
import com.elnolix.network.beans.diskmanage.SmbStatusResponse;
import com.elnolix.network.beans.diskmanage.SystemInfoResponse;
import com.elnolix.network.beans.diskmanage.TempratureStatusResponse;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.elnolix.network.beans.network.NetworkStatusResponse;
import com.elnolix.network.service.lanUrl.IDeviceManger;
import com.elnolix.network.service.publicUrl.IDiskManage;
import com.elnolix.network.service.publicUrl.IPublicDeviceManage;
import com.elnolix.network.service.publicUrl.IPublicNetWorkManage;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * Holds no fields, and every method builds its request only from its arguments and the current
 * time. Calls therefore share no state through this class, and this class needs them in no
 * particular order.
 */
public class DeviceManagerModule {

    /**
     * Resolved from the LanApi singleton on every call rather than stored, so each request uses
     * whatever LanApi.getInstance() returns at that moment.
     */
    private IDeviceManger lanService() {
        return LanApi.getInstance().getService(IDeviceManger.class);
    }

    /**
     * Device-management interface on the PublicSSLApi singleton. Like the other service getters,
     * it fetches from the singleton each time instead of keeping a reference.
     */
    public IPublicDeviceManage publicService() {
        return PublicSSLApi.getInstance().getService(IPublicDeviceManage.class);
    }

    /**
     * Network-management interface on the same PublicSSLApi singleton. Within this class only
     * getNetworkStatus routes through it.
     */
    public IPublicNetWorkManage publicNetManageService() {
        return PublicSSLApi.getInstance().getService(IPublicNetWorkManage.class);
    }

    /**
     * Disk-management interface on PublicSSLApi. Within this class getDiskList is its only caller.
     */
    public IDiskManage publicDiskManageService() {
        return PublicSSLApi.getInstance().getService(IDiskManage.class);
    }

    /**
     * LAN-only. The signed body is built at once, but the LAN request is made only once
     * checkDeviceConnect() emits. The emitted Boolean is not inspected, so a false value proceeds
     * just as true does.
     */
    public Observable<DiskSmartInfoResponse> getDiskSmartInfo(final String kid) {
        // The same date string feeds both the signature and the Date header, which keeps the two
        // identical. Computing a second date for the header could make them differ.
        final String dateStr = SsigTool.gmtDate();
        // Apart from the date, every argument is a constant, so neither kid nor the body contents
        // enter the signature.
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        // The body and the headers map below are created here and captured by the flatMap
        // callback. Both therefore carry the time this method ran, not the time the returned
        // Observable is subscribed.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // flatMap defers the lanService() lookup until checkDeviceConnect emits. If that
        // Observable errors, the error passes to the subscriber and no LAN request is made.
        return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DiskSmartInfoResponse>>() {
            @Override
            public Observable<DiskSmartInfoResponse> call(Boolean aBoolean) {
                return lanService().getDiskSmartInfo("v1", headers, body);
            }
        });
    }

    /**
     * Routes on isSupportNetApiV1(). If true, uid and token go to the public disk-management
     * service. If false, the call waits on checkDeviceConnect() and then goes to the LAN service,
     * which does not use uid or token.
     */
    public Observable<DiskListResponse> getDiskList(final String uid, final String token, final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");

        // The capability flag is read once, when this method runs. A later change to it does not
        // redirect an Observable that was already returned.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicDiskManageService().getDiskList(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DiskListResponse>>() {
                @Override
                public Observable<DiskListResponse> call(Boolean aBoolean) {
                    return lanService().getDiskList("v1", headers, body);
                }
            });
        }
    }

    /**
     * Same dual routing as getDiskList, except that the public branch uses the network-management
     * interface instead of the disk one.
     */
    public Observable<NetworkStatusResponse> getNetworkStatus(String uid, String token, String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // When the flag is false, uid and token are not sent at all; the LAN request identifies
        // the device only through kid in the body.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicNetManageService().getNetWorkStatus(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<NetworkStatusResponse>>() {
                @Override
                public Observable<NetworkStatusResponse> call(Boolean aBoolean) {
                    return lanService().getNetworkStatus("v1", headers, body);
                }
            });
        }

    }

    /**
     * Calls the LAN service directly, without the checkDeviceConnect() step that the routed
     * methods wait on before their LAN requests.
     */
    public Observable<BaseResponse> detectHeartBeat(final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().detectHeartBeat("v1", headers, body);
    }

    /**
     * Reads SMB status over LAN only, with no connection check and no uid or token.
     */
    public Observable<SmbStatusResponse> getSmbStatus(final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().getSmbStatus("v1", headers, body);
    }

    /**
     * Each flag is sent as the integer 1 or 0. For example, isEnable=true, isPublic=false and
     * isEveryone=true give is_enable 1, can_access_public 0 and can_nobody_access 1.
     */
    public Observable<BaseResponse> setSmbStatus(final String kid, final boolean isEnable, boolean isPublic, boolean isEveryone) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("is_enable", isEnable ? 1 : 0);
        obj.addProperty("can_access_public", isPublic ? 1 : 0);
        obj.addProperty("can_nobody_access", isEveryone ? 1 : 0);
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().setSmbStatus("v1", headers, body);
    }

    /**
     * LAN-only with no connection check; the body carries just kid and ssig.
     */
    public Observable<SystemInfoResponse> getSystemInfo(final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().getSystemInfo("v1", headers, body);
    }

    /**
     * The public path calls deviceRebot with uid and token, and the LAN path waits for
     * checkDeviceConnect() first. Both paths send the identical body and headers built above.
     */
    public Observable<BaseResponse> reboot(final String uid, final String token, final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().deviceRebot(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<BaseResponse>>() {
                @Override
                public Observable<BaseResponse> call(Boolean aBoolean) {
                    return lanService().reboot("v1", headers, body);
                }
            });
        }
    }

    /**
     * LAN-only. nick_name is added before kid and ssig, and Gson's JsonObject keeps insertion
     * order, so the serialized body lists the fields in that order.
     */
    public Observable<BaseResponse> setNickName(final String kid, String nickName) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("nick_name", nickName);
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().setNickName("v1", headers, body);
    }

    /**
     * LAN-only counterpart to setNickName, with a body of only kid and ssig.
     */
    public Observable<NickNameResponse> getNickName(final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().getNickName("v1", headers, body);
    }

    /**
     * Mirrors reboot, calling deviceShutDown on the public service or shutdown on the LAN service
     * after the connection check.
     */
    public Observable<BaseResponse> shutdown(final String uid, final String token, final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().deviceShutDown(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<BaseResponse>>() {
                @Override
                public Observable<BaseResponse> call(Boolean aBoolean) {
                    return lanService().shutdown("v1", headers, body);
                }
            });
        }
    }

    /**
     * sleepTime is written as a JSON number exactly as given. No range check is made here, so zero
     * or negative values reach the LAN service unchanged.
     */
    public Observable<BaseResponse> setSleepTime(final String kid, int sleepTime) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("sleep_time", sleepTime);
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().setSleepTime("v1", headers, body);
    }

    /**
     * LAN-only read paired with setSleepTime; it is not gated by checkDeviceConnect().
     */
    public Observable<SleepTimeResponse> getSleepTime(final String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().getSleepTime("v1", headers, body);
    }

    /**
     * 设备温度状态
     */
    public Observable<TempratureStatusResponse> getDeviceTemperatureStatus(String kid) {
        // LAN-only and not gated by checkDeviceConnect(); no uid or token is involved.
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().getDeviceTemperatureStatus("v1", headers, body);
    }

    /**
     * The public branch maps to getMonitorDangerList, while the LAN branch calls
     * getDeviceDangerStatus. Both yield a DangerStatusResponse built from the same kid-and-ssig
     * body.
     */
    public Observable<DangerStatusResponse> getDeviceDangerStatus(final String uid, final String token, String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getMonitorDangerList(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DangerStatusResponse>>() {
                @Override
                public Observable<DangerStatusResponse> call(Boolean aBoolean) {
                    return lanService().getDeviceDangerStatus("v1", headers, body);
                }
            });
        }
    }

    /**
     * The public branch calls getDeviceDiskCapacity, and the LAN branch calls
     * getDiskCapacityStatus after the connection check.
     */
    public Observable<DiskCapacityStatusResponse> getDiskCapacityStatus(final String uid, final String token, String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");

        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getDeviceDiskCapacity(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DiskCapacityStatusResponse>>() {
                @Override
                public Observable<DiskCapacityStatusResponse> call(Boolean aBoolean) {
                    return lanService().getDiskCapacityStatus("v1", headers, body);
                }
            });
        }
    }

    /**
     * The public call is getDiskInfo. Both branches produce a DiskInfoResponse from the same body
     * and headers.
     */
    public Observable<DiskInfoResponse> getDiskInfos(final String uid, final String token, String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");

        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getDiskInfo(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DiskInfoResponse>>() {
                @Override
                public Observable<DiskInfoResponse> call(Boolean aBoolean) {
                    return lanService().getDiskInfos("v1", headers, body);
                }
            });
        }
    }

    /**
     * LAN-only and ungated, unlike getNetworkStatus, which can go to the public service.
     */
    public Observable<NetSpeedResponse> getNetSpeedStatus(String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return lanService().getNetSpeedStatus("v1", headers, body);
    }

    /**
     * Dual routing as in the other uid/token reads: the public getDevicePerformance, or the LAN
     * call after checkDeviceConnect().
     */
    public Observable<DevicePerformanceResponse> getDevicePerformance(final String uid, final String token, String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getDevicePerformance(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DevicePerformanceResponse>>() {
                @Override
                public Observable<DevicePerformanceResponse> call(Boolean aBoolean) {
                    return lanService().getDevicePerformance("v1", headers, body);
                }
            });
        }
    }

    /**
     * 获取设备灯光
     */
    public Observable<DeviceLedStatusResponse> getDeviceLedStatus(final String uid, final String token, String kid) {
        // The public branch calls getLedControl, and the LAN branch waits on checkDeviceConnect()
        // before reading.
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");

        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getLedControl(headers, uid, token, body);
        } else {
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<DeviceLedStatusResponse>>() {
                @Override
                public Observable<DeviceLedStatusResponse> call(Boolean aBoolean) {
                    return lanService().getDeviceLedStatus("v1", headers, body);
                }
            });
        }
    }

    /**
     * 设置设备灯光
     *
     * @param status sent inverted as led_control_status (true -> 0, false -> 1)
     */
    public Observable<BaseResponse> setDeviceLedStatus(String uid, String token, String kid, boolean status) {
        // Unlike getDeviceLedStatus, the LAN branch here calls the service directly, without
        // waiting on checkDeviceConnect().
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        obj.addProperty("led_control_status", status ? 0 : 1);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");

        // On the public path the same body, including led_control_status, goes to setLedControll
        // with uid and token.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().setLedControll(headers, uid, token, body);
        } else {
            // The LAN path makes no use of uid or token; the device is identified only by kid in
            // the body.
            return lanService().setDeviceLedStatus("v1", headers, body);
        }
    }

    /**
     * Public-only: this always goes to PublicSSLApi with uid and token, whatever
     * isSupportNetApiV1() returns.
     */
    public Observable<DeviceInfoBean> getDeviceInfo(String uid, String token, String kId) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kId);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().getDeviceInfo(headers, uid, token, body);
    }

    /**
     * Public-only. The caller's language string is added to the body after kid and ssig and passed
     * through without any check.
     */
    public Observable<FwVersionBean> getFWVersion(String uid, String token, String kId, String language) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kId);
        obj.addProperty("ssig", ssigStr);
        obj.addProperty("language", language);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().getFwVersion(headers, uid, token, body);
    }

    /**
     * Public-only. It sends the same body as getDeviceInfo, but to getDeviceVerion, and the result
     * is typed as DeviceVersionBean.
     */
    public Observable<DeviceVersionBean> getCurrentFWVersion(String uid, String token, String kId) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kId);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().getDeviceVerion(headers, uid, token, body);
    }

    /**
     * Public-only and keyed by deviceId instead of kid. It takes no token, and the body holds
     * deviceId alone.
     */
    public Observable<DeviceDiskStatusBean> getDeviceStatus(String uid, String deviceId) {
        final String dateStr = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("deviceId", deviceId);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().getDeviceStatus(headers, uid, body);
    }

    /**
     * 日志调试上传
     *
     * @param kid 设备id
     */
    public Observable<BaseResponse> logReport(String kid, String uid, String deviceToken, String description, String contact) {
        // The body holds kid, description and contact without an ssig. The Date header is still
        // sent, and deviceToken goes in the token position of the public call.
        final String dateStr = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("description", description);
        obj.addProperty("contact", contact);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().logReport(headers, uid, deviceToken, body);
    }


    /**
     * 查询家庭远程协助选项开关
     *
     * @param uid owner_uid
     */
    public Observable<InviteHelpStatusResponse> getInviteHelpStatus(String devToken, String uid) {
        // Sends no body and no Date or Content-Type headers; devToken and uid go to the service
        // unchanged.
        return publicService().getInviteHelpStatus(devToken, uid);
    }

    /**
     * 设置家庭远程协助选项开关
     *
     * @param deviceId 设备id
     * @param status   true 开， false  关
     */
    public Observable<InviteHelpStatusResponse> setInviteHelpStatus(String devToken, String deviceId, boolean status) {
        // open is written as a JSON boolean, not as the 1/0 integers used by setSmbStatus, so the
        // service receives true or false.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("open", status);
        jsonObject.addProperty("deviceId", deviceId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The date is taken after the body is built and is used only for the Date header. No
        // signature is computed for this request.
        final String dateStr = SsigTool.gmtDate();
        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // devToken is passed before the headers, unlike the other public calls, which take the
        // headers first.
        return publicService().setInviteHelpStatus(devToken, headers, body);
    }

    /**
     * Public-only read of the fan start temperature with no LAN path; the body is the usual kid
     * and ssig.
     */
    public Observable<DeviceFanStartTempResponse> getDeviceFanStartTemp(String uid, String token, String kid) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().getFanStartTemp(headers, uid, token, body);
    }

    /**
     * fanStartTemp goes into fan_start_temperature exactly as given, with no range check. The
     * public service is used whatever isSupportNetApiV1() returns.
     */
    public Observable<BaseResponse> setDeviceFanStartTemp(String uid, String token, String kid, int fanStartTemp) {
        final String dateStr = SsigTool.gmtDate();
        final String ssigStr = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        final JsonObject obj = new JsonObject();
        obj.addProperty("kid", kid);
        obj.addProperty("ssig", ssigStr);
        obj.addProperty("fan_start_temperature", fanStartTemp);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return publicService().setFanStartTemp(headers, uid, token, body);
    }
}
