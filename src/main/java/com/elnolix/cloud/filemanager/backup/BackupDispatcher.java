/*
 * Routes backup commands to the device either through the HTTP backup API or through native
 * library calls. The path-setting and verify operations check
 * DeviceSupportFetcher.isSupportNetApiV3() at call time: when it is true they call the HTTP API
 * with the SDK's source token, otherwise they wrap a native call. Start, stop, task query and
 * clear always go through the HTTP API. Methods returning an Observable do nothing until
 * subscribed, while the startSync and stopSync variants subscribe themselves and only log the
 * result.
 */
package com.elnolix.cloud.filemanager.backup;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.elnolix.network.beans.backup.VerifyPathResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BackupDispatcher {
    public BackupDispatcher() {
    }

    public interface DispatchListner<T> {
        void onDispatchResult(T result);
    }

    /**
     * Passes the path straight to the native layer with nothing checked or kept here; the WX and
     * QQ variants below do the same for their own directories.
     */
    public void addBackupDirInfo(String path) {
        DMNativeAPIs.getInstance().nativeSetBackupDir(path);
    }

    public void addWXBackupDirInfo(String path) {
        DMNativeAPIs.getInstance().nativeSetWXBackupDir(path);
    }

    public void addQQBackupDirInfo(String path) {
        DMNativeAPIs.getInstance().nativeSetQQBackupDir(path);
    }

    public Observable<Integer> setBackupByPhoneID(final String targetPath, final String phoneID) {
        // Checked on every call, so the branch follows the device's current support rather than a
        // value fixed at construction.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().setBackupPath(targetPath, phoneID, DMCSDK.getInstance().getSrcToken()).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(BaseResponse baseResponse) {
                    // Only the error code is passed on; the rest of the response is dropped.
                    return Observable.just(baseResponse.getErrorCode());
                }
            });
        } else {
            // The native call runs synchronously inside the subscription, on whichever thread
            // subscribes, and runs again for each new subscriber; its return value is emitted as
            // the result code.
            return Observable.create(new Observable.OnSubscribe<Integer>() {

                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    subscriber.onNext(DMNativeAPIs.getInstance().nativeSetBackupByPhoneID(targetPath, phoneID));
                }
            });
        }
    }

    public Observable<Integer> verifyBackup(final String targetPath, final String phoneID) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            // Same branching as setBackupByPhoneID: the HTTP path reduces a VerifyPathResponse to
            // its error code, and the native path emits nativeVerifyBackup's return value.
            return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().verifyBackupPath(targetPath, phoneID, DMCSDK.getInstance().getSrcToken()).flatMap(new Func1<VerifyPathResponse, Observable<Integer>>() {
                @Override
                public Observable<Integer> call(VerifyPathResponse baseResponse) {
                    return Observable.just(baseResponse.getErrorCode());
                }
            });
        } else {
            return Observable.create(new Observable.OnSubscribe<Integer>() {

                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    subscriber.onNext(DMNativeAPIs.getInstance().nativeVerifyBackup(targetPath, phoneID));

                }
            });
        }
    }

    public Observable<BaseResponse> startBackup(int type, int subtype, String tasktId) {
        // Returned cold with no scheduler set, so the caller chooses threads and handles errors.
        return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().startBackup(type, subtype, tasktId);
    }

    public void startSyncBackup(int type, int subtype, String tasktId) {
        // Fire-and-forget: the request runs on the io scheduler and the result comes back on the
        // main thread, but the error code or exception reaches only the log, so the caller never
        // learns the outcome.
        HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().startBackup(type, subtype, tasktId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        Log.d("BACKUP", "START : " + baseResponse.getErrorCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public Observable<BaseResponse> stopTypeBackup(int type, int subtype) {
        // Cold like startBackup, so the stop request is sent only once the caller subscribes.
        return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().stopBackup(type, subtype);
    }

    public void stopSyncTypeBackup(int type, int subtype) {
        // Same fire-and-forget pattern as startSyncBackup, logging under the STOP tag.
        HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().stopBackup(type, subtype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        Log.d("BACKUP", "STOP : " + baseResponse.getErrorCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public Observable<BackupTaskResponse> getCloudBackupTask() {
        return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().queryBackupTask();
    }

    public Observable<Integer> clearCloudBackupRecord(int type, int subtype) {
        // Sends the clear request and maps the reply to its error code, with no native fallback.
        return HttpServiceApi.getInstance().getFileManagerModule().getFileBackupApi().clearTaskData(type, subtype).flatMap(new Func1<BaseResponse, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(BaseResponse baseResponse) {
                return Observable.just(baseResponse.getErrorCode());
            }
        });
    }
}
