/*
 * Runs a device initialization step against the device at the IP given to the constructor.
 * startTask stores the task, registers it with DMNativeAPIs and calls nativeProDeviceExec with the
 * task's status value and ID on the io thread. It then unregisters the task and reports the
 * outcome on the main thread. getDeviceStatus reads the status of the most recently started task,
 * and returns null before any task has been started.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IInitDeviceService;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InitDeviceService implements IInitDeviceService {
    /**
     * Replaced on every startTask call, so after overlapping calls getDeviceStatus reflects the
     * latest task, not the one still running.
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
        } else {
            return null;
        }
    }


    @Override
    public void startTask(final DMInitTask task) {
        this.task = task;
        Observable.create(new Observable.OnSubscribe<DMClientRecvInfo>() {
            @Override
            public void call(Subscriber<? super DMClientRecvInfo> subscriber) {
                System.out.println("000:"+task.getTaskID());
                DMNativeAPIs.getInstance().addListen(task);
                // The status is sent as its integer value, and the task ID links native callbacks
                // to the task registered just before.
                DMClientRecvInfo result = DMNativeAPIs.getInstance().nativeProDeviceExec(deviceIp, task.getDeviceStatus().getValue(), task.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMClientRecvInfo>() {
                    @Override
                    public void call(DMClientRecvInfo info) {
                        DMNativeAPIs.getInstance().removeListen(task.getTaskID());
                        // Failure covers both a non-zero error code and a null info, so
                        // onInitFailed can receive null and its listener must handle that.
                        if (info != null && info.getErrorCode() == 0) {
                            task.getListener().onInitSuccess();
                        } else {
                            task.getListener().onInitFailed(info);
                        }
                    }
                });
    }
}
