/*
 * A static front for the transfer subsystem: it sets up the native local transfer server and the
 * device address it talks to, and forwards task queries and start, pause and delete commands to a
 * single shared TransferTaskDispatcher. initHttpServer binds the native transfer to the first free
 * port from 23721 and stores that port in ServerProperty. initTransferAddress picks a LAN or
 * loopback host and port, pushes them to the native layer and, unless doInitTransferAddress is
 * false, sends an init request before setDeviceInfo. The generic async helpers accept either one
 * Integer id or a List whose first element is an Integer.
 */
package com.elnolix.cloud.filemanager.upload;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;
import com.elnolix.network.beans.transfer.TransferTaskResponse;
import com.tutk.IOTC.P2PInitTask;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.util.NetWorkUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TransferManager {

    /**
     * When false, initTransferAddress skips the init request and goes straight to setDeviceInfo.
     */
    public static boolean doInitTransferAddress = true;
    /**
     * One dispatcher shared by every static method below.
     */
    private static final TransferTaskDispatcher mDispatcher = new TransferTaskDispatcher();

    /**
     * With no subscribeOn, the native init and callback registration run on the subscribing
     * thread; the stream emits 0 once the chosen port is stored.
     */
    public static Observable<Integer> initHttpServer() {
        return Observable
                .create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {

                        int iLocalPort = 23720;
                        //  上传 下载 缓存文件夹[分类]
                        String strPath = FileUtil.getFileCachePath(App.getInstance(), "tasks");
                        // The port is incremented before the first attempt, so the tries are
                        // 23721, 23722 and so on until nativeInitTransfer returns 0. The attempts
                        // stop at port 65535 and the failure is reported through onError.
                        int iResult;
                        do {
                            ++iLocalPort;
                            iResult = DMNativeAPIs.getInstance().nativeInitTransfer(iLocalPort, strPath);
                        } while (iResult != 0 && iLocalPort < 65535);
                        if (iResult != 0) {
                            subscriber.onError(new IllegalStateException("nativeInitTransfer failed: " + iResult));
                            return;
                        }

                        //  本地服务初始化查询回调
                        DMNativeAPIs.getInstance().nativeInitQueryDirCallBack();
                        //  本地服务初始化点对点通知回调
                        DMNativeAPIs.getInstance().nativeInitTaskNotifyCallBack();
                        subscriber.onNext(iLocalPort);
                        subscriber.onCompleted();
                    }
                })
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer pot) {
                        // Stores the bound port for later use; the emitted 0 only signals
                        // completion.
                        ServerProperty.setTransferPort(pot);
                        return Observable.just(0);
                    }
                });

    }

    public static Observable<Integer> initTransferAddress() {
        return App.getInstance().getConnectManager().isLanDevice()
                .flatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean isLan) {
                        String ip;
                        int port;
                        if (isLan) {
                            ip = DMCSDK.getInstance().getConnectingDevice().getIp();
                        } else {
                            ip = "127.0.0.1";
                        }
                        if (ip.equals("127.0.0.1")) {
                            // Loopback uses P2PInitTask.LOCAL_HTTP_PORT for the HTTP host and
                            // LOCAL_REMOTE_PORT as the native mapping port, while a LAN device
                            // uses 13111 for both.
                            ServerProperty.setHost(ip, P2PInitTask.LOCAL_HTTP_PORT);
                            port = P2PInitTask.LOCAL_REMOTE_PORT;
                            DMNativeAPIs.getInstance().nativeSetMappingPort(port);
                            DMNativeAPIs.getInstance().nativeUpdateDeviceIp(ip);
                        } else {
                            ServerProperty.setHost(DMCSDK.getInstance().getConnectingDevice().getIp(), 13111);
                            port = 13111;
                            DMNativeAPIs.getInstance().nativeSetMappingPort(port);
                            DMNativeAPIs.getInstance().nativeUpdateDeviceIp(DMCSDK.getInstance().getConnectingDevice().getIp());
                        }
                        if (doInitTransferAddress) {
                            boolean isLanOnlyWifi = SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY");
                            boolean isCloudOnlyWifi = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
                            // When both wifi-only preferences are set and the network check with
                            // type 1 fails, the init request is skipped; in every other case it is
                            // sent.
                            if (isLanOnlyWifi && isCloudOnlyWifi) {
                                if (NetWorkUtil.isNetWorkConnected(App.getInstance(), 1)) {
                                    // The init error code is only logged, so setDeviceInfo runs
                                    // whatever it returns.
                                    return HttpServiceApi.getInstance().getTransferTaskApi().init(ip, port).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                        @Override
                                        public Observable<Integer> call(BaseResponse res) {
                                            XLog.tag("TRANSFER").d("InitTransferAddress res : " + res.getErrorCode());
                                            return setDeviceInfo();
                                        }
                                    });
                                } else {
                                    return setDeviceInfo();
                                }
                            } else {
                                return HttpServiceApi.getInstance().getTransferTaskApi().init(ip, port).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                    @Override
                                    public Observable<Integer> call(BaseResponse res) {
                                        XLog.tag("TRANSFER").d("InitTransferAddress res : " + res.getErrorCode());
                                        return setDeviceInfo();
                                    }
                                });
                            }
                        } else {
                            return setDeviceInfo();
                        }
                    }
                });
    }

    /**
     * Emits the error code from the device-info response, leaving its meaning to the subscriber.
     */
    public static Observable<Integer> setDeviceInfo() {
        return HttpServiceApi.getInstance().getTransferTaskApi().setDeviceInfo().flatMap(new Func1<BaseResponse, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(BaseResponse res) {
                XLog.tag("TRANSFER").d("setDeviceInfo res : " + res.getErrorCode());
                return Observable.just(res.getErrorCode());
            }
        });
    }

    /**
     * Fire-and-forget: runs on io, logs the result on the main thread and ignores errors.
     */
    public static void deInitTransfer() {
        HttpServiceApi.getInstance().getTransferTaskApi().deInit().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
                XLog.tag("TRANSFER").d("deInit res : " + baseResponse.getErrorCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Argument values for queryTask; FileTransferService polls with UNCOMPLETED and COMPLETED,
     * each with TYPE_BOTH.
     */
    public static class StatusParam {
        public static int STATUS_UNCOMPLETED = 1;
        public static int STATUS_COMPLETED = 2;
        public static int TYPE_DOWNLOAD = 0;
        public static int TYPE_UPLOAD = 1;
        public static int TYPE_BOTH = 2;
    }


    public static Observable<TransferTaskResponse> queryTask(int status, int type, int offset, int limit) {
        return mDispatcher.queryTask(status, type, offset, limit);
    }

    public static Observable<BaseResponse> addTransferTask(int transferType, String parentUuid, List<AddTaskInfo> infoList) {
        return mDispatcher.addTransferTask(transferType, parentUuid, infoList);
    }

    /**
     * A list is sent only when its first element is an Integer; otherwise the argument must be an
     * Integer, which is wrapped into a one-item list by the dispatcher.
     */
    public static <T> void asyncStartTask(T t) {
        if (t instanceof List) {
            List list = (List) t;
            if (list.get(0).getClass() == Integer.class)
                mDispatcher.asyncStartTaskList(list);
        } else {
            mDispatcher.asyncStartTask((Integer) t);
        }
    }

    public static Observable<BaseResponse> startTask(List<Integer> ids) {
        return mDispatcher.startTaskList(ids);
    }

    public static <T> void asyncPauseTask(T t) {
        if (t instanceof List) {
            List list = (List) t;
            if (list.get(0).getClass() == Integer.class)
                mDispatcher.asyncPauseTask(list);
        } else {
            mDispatcher.asyncPauseTask((Integer) t);
        }
    }

    public static Observable<BaseResponse> pauseTask(List<Integer> ids) {
        return mDispatcher.pauseTask(ids);
    }

    /**
     * A single Integer is wrapped into a list, while a list whose first element is not an Integer
     * produces a delete request with an empty id list.
     */
    public static <T> Observable<BaseResponse> deleteTask(T t) {
        if (t instanceof List) {
            List list = (List) t;
            if (list.get(0).getClass() == Integer.class)
                return mDispatcher.deleteTask(list);
            else
                return mDispatcher.deleteTask(new ArrayList<Integer>());
        } else {
            List<Integer> ids = new ArrayList<>();
            ids.add((Integer) t);
            return mDispatcher.deleteTask(ids);
        }
    }
}
