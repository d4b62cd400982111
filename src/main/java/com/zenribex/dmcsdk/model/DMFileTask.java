/*
 * Wraps one transfer or query task object so it can be cancelled in the native layer. cancel
 * chooses a DMTaskType ordinal and a task ID based on the runtime class of the wrapped object. It
 * then calls nativeCancelFileTask on an RxJava io thread and delivers the integer result to the
 * Android main thread, where the subscriber discards it.
 */
package com.zenribex.dmcsdk.model;

import com.zenribex.dmcsdk.api.DMNativeAPIs;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DMFileTask<T> {
    /**
     * The runtime class of this object decides which task type is sent when cancelling.
     */
    T task;

    public DMFileTask(T task) {
        this.task = task;
    }

    /**
     * Package-private and asynchronous: it returns at once, and the outcome is never reported back
     * to the caller.
     */
    void cancel(){

        // Running on Schedulers.io() keeps the native call off the calling thread, and observeOn
        // moves delivery to the main thread.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Stays -1 when the task matches none of the listed classes.
                int result = -1;
                // This is a separate if rather than part of the else-if chain below. A DMDownload
                // is cancelled here and then still tested against the remaining classes.
                if (DMDownload.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_DOWNLOAD.ordinal(), ((DMDownload) task).getTaskID());
                }
                if (DMDownloadAsync.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_DOWNLOAD.ordinal(), ((DMDownloadAsync) task).getTaskID());
                } else if (DMUpload.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_UPLOAD.ordinal(), ((DMUpload) task).getTaskID());
                } else if (DMUploadAsync.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_UPLOAD.ordinal(), ((DMUploadAsync) task).getTaskID());
                } else if (DMCopy.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_COPY.ordinal(), ((DMCopy) task).getTaskID());
                }  else if (DMCopyAsync.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_COPY.ordinal(), ((DMCopyAsync) task).getTaskID());
                }  else if (DMDelete.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_DELETE.ordinal(), ((DMDelete) task).getTaskID());
                }  else if (DMDeleteAsync.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_DELETE.ordinal(), ((DMDeleteAsync) task).getTaskID());
                }  else if (DMGpsTask.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_GPS_LIST.ordinal(), ((DMGpsTask) task).getTaskID());
                }  else if (DMGpsTaskAsync.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_GPS_LIST.ordinal(), ((DMGpsTaskAsync) task).getTaskID());
                }  else if (DMSearch.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_SEARCH.ordinal(), ((DMSearch) task).getTaskID());
                }  else if (DMSearchAsync.class.isInstance(task)) {
                    result = DMNativeAPIs.getInstance().nativeCancelFileTask(DMTaskType.FILE_SEARCH.ordinal(), ((DMSearchAsync) task).getTaskID());
                }
               // Emits exactly one value and then completes. The empty Action1 at the end ignores
               // it.
               subscriber.onNext(result);
               subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
            }
        });
    }

}
