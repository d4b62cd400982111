/*
 * Maps the backup API onto DMNativeAPIs native calls. Synchronous variants run the native call on
 * the caller's thread. Asynchronous ones wrap the same call in an RxJava Observable that runs on
 * the io scheduler and delivers results to a listener on the Android main thread. Backup and
 * upload tasks are registered with addListen before their native call and removed by task ID with
 * removeListen afterwards, so native callbacks carrying that task ID can reach the task object
 * while it runs. Most result handlers treat code 0 as success, pass any other code on, and report
 * a null result as -1.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IBackupService;
import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupAsync;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMTaskType;
import com.zenribex.dmcsdk.model.DMUpload;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupService implements IBackupService {
    /**
     * Blocks the calling thread until the native filter returns; files must be non-null because it
     * is converted to an array before the native call.
     */
    @Override
    public DMBackupFilesResult filterBackupFiles(List<String> files) {
        String[] fileArray = files.toArray(new String[files.size()]);
        return DMNativeAPIs.getInstance().nativefilterBackupFiles(fileArray);
    }

    @Override
    public void filterBackupFiles(final List<String> files, final BackupFilesFilterListener listener) {
        // The list is converted to an array inside the subscription, on the io thread, so the
        // caller should not change it after this call returns. The listener is required; a null
        // result becomes onFilteredFailed(-1).
        Observable.create(new Observable.OnSubscribe<DMBackupFilesResult>() {
            @Override
            public void call(Subscriber<? super DMBackupFilesResult> subscriber) {
                String[] fileArray = files.toArray(new String[files.size()]);
                subscriber.onNext(DMNativeAPIs.getInstance().nativefilterBackupFiles(fileArray));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMBackupFilesResult>() {
                    @Override
                    public void call(DMBackupFilesResult result) {
                        if (result != null) {
                            if (result.getErrorCode() == 0) {
                                listener.onFilteredSuccess(result.getBackupList());
                            } else {
                                listener.onFilteredFailed(result.getErrorCode());
                            }
                        } else {
                            listener.onFilteredFailed(-1);
                        }
                    }
                });
    }

    @Override
    public DMBackupResult backupFile(DMBackup backup) {
        // Registering before nativeBackup lets callbacks for this task reach backup while the call
        // runs. It is unregistered once the call returns.
        DMNativeAPIs.getInstance().addListen(backup);
        DMBackupResult result;
        try {
            result = DMNativeAPIs.getInstance().nativeBackup(backup.getFileUuid(), backup.getFileDir(), backup.getFilePath(), backup.getTaskID());
        } finally {
            // Running removeListen in finally means an exception from nativeBackup still
            // unregisters the task, so no listener is left behind under that task ID.
            DMNativeAPIs.getInstance().removeListen(backup.getTaskID());
        }
        return result;
    }

    @Override
    public DMFileTask backupFile(final DMBackupAsync backup) {
        // Registration happens on the io thread, but removeListen only runs in the main-thread
        // result callback, so the task stays registered until its result has been delivered.
        Observable.create(new Observable.OnSubscribe<DMBackupResult>() {
            @Override
            public void call(Subscriber<? super DMBackupResult> subscriber) {
                DMNativeAPIs.getInstance().addListen(backup);
                DMBackupResult result = DMNativeAPIs.getInstance().nativeBackup(backup.getFileUuid(), backup.getFileDir(),
                        backup.getFilePath(), backup.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMBackupResult>() {
                    @Override
                    public void call(DMBackupResult result) {
                        DMNativeAPIs.getInstance().removeListen(backup.getTaskID());
                        // Result 0 calls onBackupSuccess with the full result; a null result
                        // reports -1; any other value is passed unchanged to onBackupFailed.
                        if (result != null && result.getResult() == 0) {
                            backup.getBackupListener().onBackupSuccess(result);
                        } else if (result == null) {
                            backup.getBackupListener().onBackupFailed(-1);
                        } else {
                            backup.getBackupListener().onBackupFailed(result.getResult());
                        }
                    }
                });
        // Returns at once while the backup is still running on the io thread; completion is only
        // signalled through the backup's listener.
        return new DMFileTask<>(backup);
    }

    @Override
    public void verifyBackup(final String targetPath, final String phoneID, final RequestListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeVerifyBackup(targetPath, phoneID));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (listener != null) {
                            listener.onResult(code);
                        }
                    }
                });
    }

    @Override
    public void setBackupByPhoneID(final String targetPath, final String phoneID, final RequestListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeSetBackupByPhoneID(targetPath, phoneID));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        if (listener != null) {
                            listener.onResult(code);
                        }
                    }
                });
    }

    @Override
    public void backupFile(final DMUpload backupFile,final int strategy) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(backupFile);
                int ret = DMNativeAPIs.getInstance().nativeUpload(backupFile.getSrcPath(), strategy, backupFile.getDesPath(), backupFile.getTaskID());
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer o) {
                        DMNativeAPIs.getInstance().removeListen(backupFile.getTaskID());
                    }
                });
    }

    @Override
    public void getFileAttrAsync(final DMFile path, final FileAttrListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFileAttrInfoResult>() {
            @Override
            public void call(Subscriber<? super DMFileAttrInfoResult> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeGetFileAttr(path));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFileAttrInfoResult>() {
                    @Override
                    public void call(DMFileAttrInfoResult result) {
                        if (result != null) {
                            if (result.getErrorCode() == 0) {
                                listener.onGetSuccess(result.getAttrInfo());
                            } else {
                                listener.onGetFailed(result.getErrorCode());
                            }
                        } else {
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    @Override
    public <T> int cancelTask(T t) {
        if(t instanceof DMUpload){
            return DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_BACKUP.ordinal(), ((DMUpload) t).getTaskID());
        }else if(t instanceof DMBackupAsync){
            return DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_BACKUP.ordinal(), ((DMBackupAsync) t).getTaskID());
        }
        return -1;
    }
}
