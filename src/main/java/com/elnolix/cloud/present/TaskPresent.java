/*
 * Deletes transfer tasks on the server, optionally removes their downloaded local files, and asks
 * the server to retry tasks, reporting back to TaskFragment. startDelete gathers the task ids,
 * sends one delete request, and only after a success code removes local files inside a flatMap on
 * the io thread, then passes the server code on. Every callback checks hasV() before touching the
 * view.
 */
package com.elnolix.cloud.present;

import android.util.Log;

import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.ui.fragment.TaskFragment;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.TransferTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaskPresent extends SPresent<TaskFragment> {

    /**
     * deleteLocal has an effect only when the server returns 0; otherwise nothing on disk is
     * touched.
     */
    public void startDelete(final List<TransferTaskInfo> tasks, final boolean deleteLocal) {
        // ids is final because the success callback hands this same list to onDelete.
        final List<Integer> ids = new ArrayList<>();

        for (TransferTaskInfo info : tasks) {
            ids.add(info.getId());
        }
        HttpServiceApi.getInstance().getTransferTaskApi().deleteTask(ids)
                .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BaseResponse baseResponse) {
                        if (baseResponse.getErrorCode() == 0 && deleteLocal) {
                            for (TransferTaskInfo info : tasks) {
                                // completed download tasks: remove the local copy too
                                if (info.getTransferType() == 0 && info.getStatus() == 3) {
                                    File file;
                                    String filePath = info.getSrcPath();
                                    // A source path ending in '/' has that slash cut before
                                    // Kits.File.getFileName is applied; for example "/a/b/"
                                    // becomes "/a/b".
                                    if (filePath.endsWith("/")) {
                                        filePath = filePath.substring(0, info.getSrcPath().lastIndexOf('/'));
                                        filePath = Kits.File.getFileName(filePath);
                                    } else {
                                        filePath = Kits.File.getFileName(filePath);
                                    }

                                    // The local copy is looked up as that name inside the task's
                                    // destination path, and deletion is attempted only if it
                                    // exists.
                                    file = new File(info.getDesPath() + File.separator + filePath);
                                    Log.d("startDeleteLocal", "file : " + file.getName());
                                    if (file.exists()) {
                                        deleteLocalFile(file);
                                    }
                                }
                            }
                        }
                        // The emitted value is the server code alone, so the view's outcome
                        // depends only on the server response.
                        return Observable.just(baseResponse.getErrorCode());
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(getV().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer resultCode) {
                        // Code 0 passes the deleted ids to onDelete; any other code, or an error,
                        // calls onDeleteFinish without ids.
                        if (resultCode == 0) {
                            if (hasV()) {
                                getV().onDelete(ids);
                            }
                        } else {
                            if (hasV()) {
                                getV().onDeleteFinish();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (hasV()) {
                            getV().onDeleteFinish();
                        }
                    }
                });
    }

    /**
     * Asks the server to retry tasks and passes its error code to the view. This chain has no
     * lifecycle binding, and a request that throws is only logged, so the view gets no callback
     * then.
     */
    public void retryTask() {
        HttpServiceApi.getInstance().getTransferTaskApi().retryTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        if (hasV()) {
                            getV().onRetryFinish(baseResponse.getErrorCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("retryTask", "retry request failed", throwable);
                    }
                });
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. Returns false if any child or the directory itself could not be
     * removed; a missing path returns true.
     */
    private boolean deleteLocalFile(File rootFile) {
        if (rootFile.isFile()) {
            return rootFile.delete();
        } else if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            if (files == null || files.length == 0) {
                return rootFile.delete();
            }
            boolean ret = true;
            for (File f : files) {
                if (!deleteLocalFile(f)) {
                    ret = false;
                }
            }

            return rootFile.delete() && ret;
        }

        return true;
    }
}
