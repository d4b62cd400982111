/*
 * Carries out the SDK's device-initialisation interface for one device IP fixed at construction.
 * startTask keeps the task, registers it as a native listener and runs nativeProDeviceExec on an
 * io thread with the task's status value and ID. On the main thread the listener is then removed,
 * and onInitSuccess fires only when the result is non-null with error code 0. Every other result
 * goes to onInitFailed, with null when an exception occurs. getDeviceStatus reads the last started
 * task and returns null before the first one.
 */
package com.elnolix.cloud.service;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IInitDeviceService;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elvishew.xlog.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设备初始化服务类
 */

public class InitDeviceService implements IInitDeviceService {

    /**
     * Replaced by each startTask; a pipeline already started keeps using its own final parameter.
     */
    private DMInitTask task;
    private String deviceIp;

    public InitDeviceService(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    @Override
    public DeviceStatus getDeviceStatus() {
        if (task != null) {
            return task.getDeviceStatus();
        }
        return null;
    }

    @Override
    public void startTask(final DMInitTask task) {
        this.task = task;
        Observable.create(new Observable.OnSubscribe<DMClientRecvInfo>() {
            @Override
            public void call(Subscriber<? super DMClientRecvInfo> subscriber) {
                XLog.d("000:" + task.getTaskID());
                DMNativeAPIs.getInstance().addListen(task);
                // Blocking native call run on the io scheduler; its result is the single item
                // emitted.
                subscriber.onNext(DMNativeAPIs.getInstance().nativeProDeviceExec(deviceIp, task.getDeviceStatus().getValue(), task.getTaskID()));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMClientRecvInfo>() {
                    @Override
                    public void call(DMClientRecvInfo info) {
                        // The listener is removed before either callback, on both the result and
                        // the error path.
                        DMNativeAPIs.getInstance().removeListen(task.getTaskID());
                        if (info != null && info.getErrorCode() == 0) {
                            task.getListener().onInitSuccess();
                        } else
                            task.getListener().onInitFailed(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DMNativeAPIs.getInstance().removeListen(task.getTaskID());
                        XLog.e("init device task error: " + task.getTaskID(), throwable);
                        // Null tells the listener that an exception occurred, with no native
                        // result.
                        task.getListener().onInitFailed(null);
                    }
                });
    }
}
