/*
 * Holds the connection state for one device, selected either by a BC code or by a DMDevice, and
 * hands out services that need a live connection. connect() builds a ConnectListener that records
 * the connection type, device and connected flag and forwards each event to the optional
 * DeviceConnectListener, then starts a BCConnectTask or a DeviceConnectTask. The user,
 * init-device, device-manager and OTA getters throw DeviceNotConnectedException until a success
 * callback has set isConnected, so connect must be called and succeed first. Status,
 * module-support and profile calls run native APIs on an IO thread and report back on the Android
 * main thread.
 */
package com.zenribex.dmcsdk.service;

import com.elnolix.cloud.service.InitDeviceService;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IConnectTask;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.api.IInitDeviceService;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.impl.DecorateUserService;
import com.zenribex.dmcsdk.impl.FWOTAService;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMModule;
import com.zenribex.dmcsdk.task.BCConnectTask;
import com.zenribex.dmcsdk.task.DeviceConnectTask;

import longsys.commonlibrary.bean.DMDevice;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceConnect {

    private IDeviceUser deviceUser;
    /**
     * Set true only by the success callback, and cleared both by the disconnect callback and by
     * disconnect().
     */
    private boolean isConnected;
    /**
     * The device reported by the task on success; its IP feeds the init service and the status
     * query, and bindDevice passes it on.
     */
    private DMDevice mConnectedDevice;
    private FWOTAService fwotaService;
    protected transient DeviceConnectListener mListener;
    /**
     * Starts as DISCONNECTED and returns to it whenever the connection is dropped.
     */
    private ConnectType mConnectType = ConnectType.DISCONNECTED;
    /**
     * connect() uses the BC task whenever this is non-null and otherwise falls back to the device
     * field.
     */
    private String bcCode;
    private DMDevice device;
    /**
     * Set only by the two-argument constructors; bindDevice reads its access token.
     */
    private UserService userService;
    /**
     * Created by connect(), so disconnect() and wifiDisconnect() do nothing to a task before that.
     */
    private IConnectTask connectTask;

    public interface DeviceConnectListener {
        void onConnected();

        void onReconnected();

        void onDisconnected();

        void onError(int error);
    }

    public static enum ConnectType {
        DISCONNECTED, CONNECT_LAN, CONNECT_REMOTE
    }

    /**
     * Contract between a connect task and this class; connect() supplies the only implementation
     * shown here.
     */
    public interface ConnectListener {
        void onConnectSuccess(ConnectType type, DMDevice device);

        void onConnectFail(int retCode, String msg);

        void onConnectError(Exception e);

        void onDisconnected();
    }

    public interface DeviceStatusListener {
        void onGetSuccess(DMDeviceStatusInfo dmDeviceStatusInfo);

        void onGetFail(int errorCode);
    }

    public interface DeviceBindListener {
        void onBindSuccess();

        void onBindFail(int errorCode, String msg);

        void onBindError(Exception e);
    }

    public interface UserProfileSetListener {
        int onProgrssChange(int totalSize);

        void onSetSuccess();

        void onSetFailed(int retCode);
    }

    public DeviceConnect(String bcCode) {
        this.bcCode = bcCode;
    }

    public DeviceConnect(DMDevice device) {
        this.device = device;
    }

    /**
     * Delegates to the single-argument constructor so that the BC code is stored the same way.
     */
    public DeviceConnect(UserService userService, String bcCode) {
        this(bcCode);
        this.userService = userService;
    }

    public DeviceConnect(UserService userService, DMDevice device) {
        this(device);
        this.userService = userService;
    }

    public void setDeviceConnectListener(DeviceConnectListener listener) {
        mListener = listener;
    }

    /**
     * Connects by BC code or by the device (LAN first, then P2P) and reports to the listener.
     */
    public void connect() {
        ConnectListener connectListener = new ConnectListener() {
            @Override
            public void onConnectSuccess(ConnectType type, DMDevice device) {
                // State is recorded before the listener runs, so onConnected can call the checked
                // getters without getting an exception.
                mConnectType = type;
                mConnectedDevice = device;
                isConnected = true;
                if (mListener != null) mListener.onConnected();
            }

            @Override
            public void onConnectFail(int retCode, String msg) {
                if (mListener != null) mListener.onError(retCode);
            }

            @Override
            public void onConnectError(Exception e) {
                // Exceptions carry no code of their own, so they reach the listener as error -1.
                if (mListener != null) mListener.onError(-1);
            }

            @Override
            public void onDisconnected() {
                isConnected = false;
                mConnectType = ConnectType.DISCONNECTED;
                if (mListener != null) mListener.onDisconnected();
            }
        };
        // Example: new DeviceConnect("X") gives a BCConnectTask, while new DeviceConnect(device)
        // leaves bcCode null and gives a DeviceConnectTask.
        connectTask = bcCode != null ? new BCConnectTask(bcCode, connectListener) : new DeviceConnectTask(device, connectListener);
        connectTask.connect(false);
    }

    public void disconnect() {
        // Local state is reset even when no task exists; mListener is not notified here.
        if (connectTask != null) connectTask.disconnect();
        isConnected = false;
        mConnectType = ConnectType.DISCONNECTED;
    }

    public void wifiDisconnect() {
        // Only BC-code connections support this; with a device task it has no effect.
        if (connectTask instanceof BCConnectTask) ((BCConnectTask) connectTask).wifiDisconnect();
    }

    public IDeviceUser getDeviceUser() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        return deviceUser;
    }

    public IInitDeviceService getInitDeviceService() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        // Builds a new InitDeviceService bound to the connected device's IP on each call.
        return new InitDeviceService(mConnectedDevice.getIp());
    }

    public void getDeviceStatus(final DeviceStatusListener listener) {
        // Any exception from the native call is reported to the listener as error -1.
        Observable.fromCallable(() -> DMNativeAPIs.getInstance().nativeGetDeviceStatusInfo(mConnectedDevice.getIp()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onGetSuccess, e -> listener.onGetFail(-1));
    }

    public void bindDevice(DeviceBindListener listener) {
        // A new DecorateUserService is created on each call from the user's current access token.
        new DecorateUserService(userService.getAccessToken()).bindDevice(mConnectedDevice, listener);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public ConnectType getConnectType() {
        return mConnectType;
    }

    public DMDevice getDeviceInfo() {
        return mConnectedDevice;
    }


    public IDeviceManager getDeviceManager() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        return null;
    }

    public IFWOTAService getFwOtaService() throws DeviceNotConnectedException {
        if (!isConnected) {
            throw new DeviceNotConnectedException("Please call connect method");
        }
        // Created lazily on first use and then reused for the life of this object.
        if (fwotaService == null) {
            fwotaService = new FWOTAService();
        }
        return fwotaService;
    }

    public void isSupportModule(final DMModule module, final IDeviceUser.ModuleSupportListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The module's enum ordinal is what reaches native code, so reordering DMModule
                // changes the value sent.
                int ret = DMNativeAPIs.getInstance().nativeIsSupportModule(module.ordinal());
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // A native result of 0 means supported; any other code, and any error, is reported
                // as not supported.
                listener.onGetSuccess(integer == 0);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                listener.onGetSuccess(false);
            }
        });
    }

    public void setUserProfile(final String path, final UserProfileSetListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The listener is handed to native code as well, which lets it receive progress
                // through onProgrssChange.
                int ret = DMNativeAPIs.getInstance().setUserProfile(path, listener);
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // A native result of 0 is success; any other value is passed on unchanged as the
                // failure code.
                if (integer == 0) {
                    listener.onSetSuccess();
                } else {
                    listener.onSetFailed(integer);
                }
            }
        });
    }
}
