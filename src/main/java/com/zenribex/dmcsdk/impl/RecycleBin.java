/*
 * Counts and pages of deleted files are fetched on the caller's thread. Delete, restore, clear and
 * the survive-time get and set run on an io thread and answer on the main thread. For delete,
 * restore and clear, the request object is registered by addListen before the native call starts.
 * It is removed by its task ID only when the result reaches the main thread. If the native call
 * throws, the error is only printed, and neither removeListen nor the listener is called.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IRecycleBin;
import com.zenribex.dmcsdk.model.RecycleFileCountResult;
import com.zenribex.dmcsdk.model.RecycleFileDelete;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.zenribex.dmcsdk.model.RecycleFileInfoResult;
import com.zenribex.dmcsdk.model.RecycleFileRestore;
import com.zenribex.dmcsdk.model.RecycleSurviveTimeResult;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 回收站服务 on the native layer. Delete, restore and clear register their task, so that
 * DMNativeAPIs.onNewProgressCallBack reaches its progress listener while the native call runs.
 */
public class RecycleBin implements IRecycleBin {

    /**
     * Runs call on an io thread and hands its value to onResult on the main thread.
     */
    private static <T> void exec(Callable<T> call, Action1<T> onResult) {
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Throwable::printStackTrace);
    }

    /**
     * Maps an int status to the listener. 0 gives onGetSuccess(0), and anything else gives
     * onGetFailed with that code.
     */
    private static void result(int ret, RecycleBinListener<Integer> listener) {
        if (ret == 0) {
            listener.onGetSuccess(ret);
        } else {
            listener.onGetFailed(ret);
        }
    }

    /**
     * Unlike the listener-based methods, this runs on the calling thread and returns the native
     * result as it is, null included.
     */
    @Override
    public RecycleFileCountResult getFileCount() {
        return DMNativeAPIs.getInstance().nativeGetRecycleFileListCount();
    }

    @Override
    public RecycleFileInfoResult getFilePage(int fileType, int start, int length) {
        return DMNativeAPIs.getInstance().nativeGetRecycleFileList(fileType, start, length);
    }

    /**
     * fileType is the number of files handed to the native call, as DeleteRecycleFileTask passes it.
     */
    @Override
    public void deleteFiles(final RecycleFileDelete recycleFileDelete, final int fileType, final RecycleBinListener<Integer> listener) {
        exec(() -> {
            // Registered inside the callable on the io thread, so the listener is in place before
            // the native call can report progress for this task ID.
            DMNativeAPIs.getInstance().addListen(recycleFileDelete);
            return DMNativeAPIs.getInstance().nativeDeleteRecycleFileList(
                    recycleFileDelete.getFiles().toArray(new RecycleFileInfo[0]), fileType, recycleFileDelete.getTaskID());
        }, ret -> {
            // Removed on the main thread after the result arrives, using the same task ID that was
            // registered.
            DMNativeAPIs.getInstance().removeListen(recycleFileDelete.getTaskID());
            result(ret, listener);
        });
    }

    @Override
    public void restoreFiles(final RecycleFileRestore recycleFileRestore, final int fileType, final RecycleBinListener<Integer> listener) {
        exec(() -> {
            DMNativeAPIs.getInstance().addListen(recycleFileRestore);
            return DMNativeAPIs.getInstance().nativeRestoreRecycleFileList(
                    recycleFileRestore.getFiles().toArray(new RecycleFileInfo[0]), fileType, recycleFileRestore.getTaskID());
        }, ret -> {
            DMNativeAPIs.getInstance().removeListen(recycleFileRestore.getTaskID());
            result(ret, listener);
        });
    }

    @Override
    public void clear(final RecycleFileDelete recycleFileDelete, final RecycleBinListener<Integer> listener) {
        exec(() -> {
            DMNativeAPIs.getInstance().addListen(recycleFileDelete);
            // Clearing sends only the task ID, so the files held in recycleFileDelete are not read
            // here.
            return DMNativeAPIs.getInstance().nativeSetRecycleEmpty(recycleFileDelete.getTaskID());
        }, ret -> {
            DMNativeAPIs.getInstance().removeListen(recycleFileDelete.getTaskID());
            result(ret, listener);
        });
    }

    /**
     * The listener gets the RecycleSurviveTimeResult itself; T is the caller's choice.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void getRecyceleTime(final RecycleBinListener<T> listener) {
        // errorCode 0 hands the whole result object to the listener, cast to T. Callers should
        // declare T as RecycleSurviveTimeResult or a supertype, or a ClassCastException comes
        // where the listener uses it.
        exec(() -> DMNativeAPIs.getInstance().nativeGetRecycleSurviveTime(), (RecycleSurviveTimeResult result) -> {
            if (result != null && result.getErrorCode() == 0) {
                listener.onGetSuccess((T) result);
            } else {
                listener.onGetFailed(result == null ? -1 : result.getErrorCode());
            }
        });
    }

    @Override
    public <T> void setRecycleTime(final long time, final RecycleBinListener<T> listener) {
        exec(() -> DMNativeAPIs.getInstance().nativeSetRecycleSurviveTime(time), ret -> {
            if (ret == 0) {
                // Success carries no value, so the listener gets null whatever T is.
                listener.onGetSuccess(null);
            } else {
                listener.onGetFailed(ret);
            }
        });
    }
}
