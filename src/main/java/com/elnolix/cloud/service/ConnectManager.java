/*
 * Checks and sets up the connection to DMCSDK's connecting device and points the HTTP layer at it,
 * either at the device's own LAN address or at a local loopback endpoint served through
 * P2PInitTask. Each check is an Observable built with create, so its blocking native calls run on
 * whatever thread subscribes, emit one Boolean and complete. The methods share global state, the
 * native mapping port and device IP and ServerProperty's host, which the branches rewrite.
 * checkDeviceConnect chains the first check with a P2P setup when that check fails.
 */
package com.elnolix.cloud.service;

import android.text.TextUtils;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.network.ServerProperty;
import com.tutk.IOTC.P2PInitTask;

import longsys.commonlibrary.bean.DMDevice;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 用来管理连接设备的动作
 */

public class ConnectManager {


    /**
     * 检查当前设备是否已连接
     */
    public Observable<Boolean> isDeviceConnect() {

        // A LAN device counts as connected without a state check and is reached directly on port
        // 13111; otherwise the native state check decides, and any result except the three listed
        // codes selects the loopback host.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean bConnect = true;


                DMDevice connectingDevice = DMCSDK.getInstance().getConnectingDevice();
                Log.i("TRANSFER DEVICE_CONNECT", " check DeviceConnect start ip: " + (connectingDevice != null ? connectingDevice.getIp() : null));
                if (DMCSDK.getInstance().getConnectingDevice() == null || TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                    bConnect = false;
                } else {
                    //内网

                    if (DMNativeAPIs.getInstance().nativeIsDevLan(DMCSDK.getInstance().getConnectingDevice().getIp(), 1000 * 1000)) {
                        DMNativeAPIs.getInstance().nativeSetMappingPort(13111);
                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp(DMCSDK.getInstance().getConnectingDevice().getIp());
                        ServerProperty.setHost(DMCSDK.getInstance().getConnectingDevice().getIp(), 13111);
                    } else {
                        //检查连接状态，等待3000
                        int status = DMNativeAPIs.getInstance().nativeCheckDeviceConnectState(3 * 1000);
                        Log.i("TRANSFER DEVICE_CONNECT", " STATUS : " + status);
                        //根据反馈结果来修正连接状态
                        if (status == 15000 || status == 10100 || status == 10103) {
                            // Example: status 10103 makes this check emit false, which sends
                            // checkDeviceConnect into a new P2P setup.
                            bConnect = false;
                        } else {
                            ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                        }
                    }

                }
                subscriber.onNext(bConnect);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 检查当前是否是局域网设备
     */
    public Observable<Boolean> isLanDevice() {
        // Emits false when no device is connecting; otherwise emits the LAN check result. It emits
        // one value and then calls onCompleted.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                //局域网内直接判断
                DMDevice connectingDevice = DMCSDK.getInstance().getConnectingDevice();
                // Unlike the other checks there is no empty-IP test here; the IP is passed on as
                // it is.
                boolean bConnect = connectingDevice != null && DMNativeAPIs.getInstance().nativeIsDevLan(connectingDevice.getIp(), 1000 * 1000);
                subscriber.onNext(bConnect);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 检查当前是否是P2P
     */
    public Observable<Boolean> isP2PConnect() {

        // Reports whether the loopback P2P path answers, probing it even for a LAN device.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean bConnect = true;
                if (DMCSDK.getInstance().getConnectingDevice() == null || TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                    bConnect = false;
                } else {
                    //内网
                    if (DMNativeAPIs.getInstance().nativeIsDevLan(DMCSDK.getInstance().getConnectingDevice().getIp(), 1000 * 1000)) {
                        // For a LAN device the native layer points at loopback port 30000 only for
                        // the probe, then is restored to the device IP and port 13111; only status
                        // 0 counts as connected.
                        DMNativeAPIs.getInstance().nativeSetMappingPort(30000);
                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp("127.0.0.1");
                        int status = DMNativeAPIs.getInstance().nativeCheckDeviceConnectState(3 * 1000);
                        DMNativeAPIs.getInstance().nativeSetMappingPort(13111);
                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp(DMCSDK.getInstance().getConnectingDevice().getIp());

                        if (status != 0) {
                            bConnect = false;
                        }
                    } else {
                        // Outside the LAN the loopback mapping stays in place after the probe, and
                        // only 15000 and 10100 fail, so 10103, which isDeviceConnect treats as a
                        // failure, passes this check.
                        DMNativeAPIs.getInstance().nativeSetMappingPort(30000);
                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp("127.0.0.1");
                        //检查连接状态，等待3000
                        int status = DMNativeAPIs.getInstance().nativeCheckDeviceConnectState(3 * 1000);
                        if (status == 15000 || status == 10100) {
                            bConnect = false;
                        } else {
                            ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                        }
                    }
                }
                subscriber.onNext(bConnect);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 连接设备的方法，其中包括检查，如果已连接，就无需再连
     */
    public Observable<Boolean> checkDeviceConnect() {
        // Skips the P2P setup when the device already checks as connected; either path emits
        // exactly one Boolean.
        return isDeviceConnect().flatMap(
                new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean b) {
                        if (!b) {
                            //需要进行重新连接

                            return doDeviceConnectWithCheck();

                        } else {
                            return Observable.just(true);
                        }
                    }
                }
        );
    }

    /**
     * 调用进行P2P连接，然后检查连接情况
     */
    public Observable<Boolean> doDeviceConnectWithCheck() {
        // Needs a connecting device with a non-empty getTutkUuid; a non-negative initWait result
        // switches the native layer and ServerProperty to the loopback endpoint and emits true,
        // anything else emits false with no state changed.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean bConnect = false;
                if (DMCSDK.getInstance().getConnectingDevice() == null || TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getTutkUuid())) {
                    bConnect = false;
                } else {
                    int result = P2PInitTask.getInstance().initWait(DMCSDK.getInstance().getConnectingDevice().getTutkUuid(), DMCSDK.getInstance().getConnectingDevice().getUuid());
                    if (result >= 0) {
                        DMNativeAPIs.getInstance().nativeSetMappingPort(30000);
                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp("127.0.0.1");

                        ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);


                        bConnect = true;
                    }
                }
                subscriber.onNext(bConnect);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 调用进行P2P连接
     */
    public int doDeviceConnect() {
        // Same precondition as doDeviceConnectWithCheck, returning -1 when it fails, but it
        // returns the raw initWait result and changes no mapping or host.
        if (DMCSDK.getInstance().getConnectingDevice() == null || TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getTutkUuid())) {

            return -1;
        } else {
            return P2PInitTask.getInstance().initWait(DMCSDK.getInstance().getConnectingDevice().getTutkUuid(), DMCSDK.getInstance().getConnectingDevice().getUuid());
        }
    }

}
