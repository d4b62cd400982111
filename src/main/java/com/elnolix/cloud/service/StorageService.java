/*
 * Forwards each storage operation to the DMNativeAPIs singleton, with a few calls sent over HTTP
 * instead. Most operations come in pairs. The blocking form runs on the caller's thread and
 * returns the native result as-is. The Async form runs the same native call on an RxJava IO thread
 * and reports to a listener on the Android main thread, usually treating code 0 as success, any
 * other code as failure and a null result as -1. Task-based operations register their task with
 * the native layer before the native call and unregister it by task ID afterwards, and cancelTask
 * maps each task class to a DMTaskType to cancel it. The only field is the device address, which
 * getFileUrl uses to build HTTP links.
 */
package com.elnolix.cloud.service;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.api.IRecycleBin;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.impl.HideSpace;
import com.zenribex.dmcsdk.impl.RecycleBin;
import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMCopyAsync;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMDeleteAsync;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileAttrTask;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.zenribex.dmcsdk.model.DMGpsTaskAsync;
import com.zenribex.dmcsdk.model.DMImageInfo;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSearchAsync;
import com.zenribex.dmcsdk.model.DMShareInfo;
import com.zenribex.dmcsdk.model.DMShareInfoResult;
import com.zenribex.dmcsdk.model.DMSharePageResult;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DMTaskType;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.model.DMUploadAsync;
import com.zenribex.dmcsdk.model.DMUploadLogAsync;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;
import com.zenribex.dmcsdk.model.RecycleFileDelete;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.ImageAttrResponse;
import com.elnolix.network.service.publicUrl.IPublicTask;
import com.elnolix.network.utils.SsigTool;
import com.tutk.IOTC.P2PInitTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.ConditionInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 存储服务
 */

public class StorageService implements IStorageService {

    /**
     * Address of the connected device as given to the constructor. Only getFileUrl reads it, and
     * that method calls startsWith on it, so it must not be null when links are built.
     */
    private String deviceIp;

    /**
     * Stores the device address and does nothing else; no native or network call is made when the
     * service is constructed.
     */
    public StorageService(String ip) {
        deviceIp = ip;
    }

    /**
     * Looks up the IPublicTask service from the PublicSSLApi singleton on every call instead of
     * caching it. httpCancelTask uses it to post task cancellations.
     */
    public IPublicTask publicTaskService() {
        return PublicSSLApi.getInstance()
                .getService(IPublicTask.class);
    }

    /**
     * Returns a new RecycleBin on every call; this class caches nothing, so two calls give two
     * separate objects.
     */
    @Override
    public IRecycleBin getRecycleBin() {
        return new RecycleBin();
    }

    /**
     * Returns a new HideSpace on every call, the same way getRecycleBin does, with nothing cached
     * here.
     */
    @Override
    public IHideSpace getHideSpace() {
        return new HideSpace();
    }

    /**
     * Blocking query on the caller's thread. The result carries its own error code, which this
     * method does not check, so callers must test getErrorCode() before using the space data.
     */
    @Override
    public DMUserSpaceResult getUserSpaceInfo() {
        return DMNativeAPIs.getInstance()
                .nativeGetUserSpaceInfo();
    }

    /**
     * Runs the same native space query on an IO thread and reports on the main thread. The
     * listener receives getUserSpace() only for error code 0, receives the code itself for any
     * other value, and receives -1 when the native call returns null.
     */
    @Override
    public void getUserSpaceInfoAsync(final UserSpaceInfoListener listener) {
        // Observable.create emits one value and then completes. subscribeOn moves the native call
        // off the caller's thread, and observeOn hands the result back to the main thread so the
        // listener may update UI; the same pattern repeats in every Async method below.
        Observable.create(new Observable.OnSubscribe<DMUserSpaceResult>() {
            @Override
            public void call(Subscriber<? super DMUserSpaceResult> subscriber) {
                DMUserSpaceResult result = DMNativeAPIs.getInstance()
                        .nativeGetUserSpaceInfo();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMUserSpaceResult>() {
                    @Override
                    public void call(DMUserSpaceResult dmUserSpaceResult) {
                        if (dmUserSpaceResult != null) {
                            if (dmUserSpaceResult.getErrorCode() == 0) {
                                listener.onGetSuccess(dmUserSpaceResult.getUserSpace());
                            } else {
                                listener.onGetFailed(dmUserSpaceResult.getErrorCode());
                            }
                        } else {
                            // -1 is the code this class reports whenever the native layer returns
                            // no result object at all.
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    /**
     * Wraps the native bucket array in a fixed-size list backed by that array, so add and remove
     * on the returned list throw. A null array gives null rather than an empty list, while an
     * empty array gives an empty list.
     */
    @Override
    public List<DMBucketInfo> getBucketList() {
        DMBucketInfo[] results = DMNativeAPIs.getInstance()
                .nativeGetBucketList();
        if (results != null) {
            return Arrays.asList(results);
        }
        return null;
    }

    /**
     * Async form of getBucketList. Only nullness is checked, so an empty list still reaches
     * onGetSuccess, and a null array is reported as onGetFailed(-1).
     */
    @Override
    public void getBucketListAsync(final BucketInfoListener listener) {
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                List<DMBucketInfo> results = null;
                DMBucketInfo[] infos = DMNativeAPIs.getInstance()
                        .nativeGetBucketList();
                if (infos != null) {
                    results = Arrays.asList(infos);
                }
                // Emitting null instead of skipping onNext lets the subscriber below turn a
                // missing result into onGetFailed(-1) rather than never calling the listener.
                subscriber.onNext(results);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> dmBucketInfos) {
                        if (dmBucketInfos != null) {
                            listener.onGetSuccess(dmBucketInfos);
                        } else {
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    /**
     * Lists a directory with index 0 and count 0 and returns only the file list. The error code is
     * never checked: a null result or a null page gives null, while a result that still carries a
     * page returns that page's files whatever its code.
     */
    @Override
    public List<DMFile> getFileList(DMFile path, DMSortType sort) {
        DMFilePageResult result = DMNativeAPIs.getInstance()
                .nativeGetFileList(path, 0, 0, sort.ordinal());
        if (result != null && result.getFilePage() != null) {
            return result.getFilePage()
                    .getFiles();
        }
        return null;
    }

    /**
     * Paged directory listing on the caller's thread; the native result is returned unchanged,
     * error code included.
     */
    @Override
    public DMFilePageResult getFilePage(DMFile path, int index, int count, DMSortType sort) {
        return DMNativeAPIs.getInstance()
                .nativeGetFileList(path, index, count, sort.ordinal());
    }

    /**
     * Same query as getFilePage run on an IO thread. The listener gets getFilePage() for code 0,
     * the non-zero code otherwise, and -1 when the native call returns null.
     */
    @Override
    public void getFilePageAsync(final DMFile path, final int index, final int count, final DMSortType sort,
                                 final FilePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFilePageResult>() {
            @Override
            public void call(Subscriber<? super DMFilePageResult> subscriber) {
                DMFilePageResult result = DMNativeAPIs
                        .getInstance()
                        .nativeGetFileList(path, index, count, sort.ordinal());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFilePageResult>() {
                    @Override
                    public void call(DMFilePageResult dmFilePageResult) {
                        if (dmFilePageResult != null) {
                            if (dmFilePageResult.getErrorCode() == 0) {
                                listener.onGetSuccess(dmFilePageResult.getFilePage());
                            } else {
                                listener.onGetFailed(dmFilePageResult.getErrorCode());
                            }
                        } else {
                            listener.onGetFailed(-1);
                        }

                    }
                });
    }

    /**
     * Translates each requested category into the integer the native filter takes and asks for one
     * page of the filtered listing. Order and duplicates are kept, so [E_PICTURE_CATEGORY,
     * E_VIDEO_CATEGORY] becomes [3, 1] and an empty type list sends an empty array.
     */
    @Override
    public DMFilePageResult getFileTypePage(List<DMFileCategoryType> type, int index, int count, DMSortType sort) {
        List<Integer> temp = new ArrayList<>();
        for (DMFileCategoryType typeId : type) {
            // typeValue starts at 0 and the default branch leaves it there, so a category outside
            // the four handled cases still adds an entry, sent as 0.
            int typeValue = 0;
            switch (typeId) {
                case E_VIDEO_CATEGORY:
                    typeValue = 1;
                    break;
                case E_MUSIC_CATEGORY:
                    typeValue = 2;
                    break;
                case E_PICTURE_CATEGORY:
                    typeValue = 3;
                    break;
                case E_BOOK_CATEGORY:
                    typeValue = 4;
                    break;
                default:
                    break;
            }
            temp.add(typeValue);
        }
        // This native call takes the sort before index and count, unlike the file-list calls
        // above, so argument order must be checked when editing it.
        return DMNativeAPIs.getInstance()
                .nativeGetFilteredDirListByMultiType(temp.toArray(new Integer[temp.size()]), sort.ordinal(), index, count);
    }

    /**
     * Hands the condition object straight to the native query; no checks are made here and the
     * result is returned unchanged.
     */
    @Override
    public DMFilePageResult getFileTypePage(ConditionInfo conditionInfo) {
        return DMNativeAPIs.getInstance()
                .nativeGetFilelistByCondition(conditionInfo);
    }


    /**
     * Uses the same category mapping as getFileTypePage and forwards timeType untouched to
     * nativeGetFileMutilTypeListByDate, returning its result with the error code unchecked.
     */
    @Override
    public DMFilePageResult getFileTypePageByDate(List<DMFileCategoryType> type, int index, int count, DMSortType sort, int timeType) {
        List<Integer> temp = new ArrayList<>();
        for (DMFileCategoryType typeId : type) {
            int typeValue = 0;
            switch (typeId) {
                case E_VIDEO_CATEGORY:
                    typeValue = 1;
                    break;
                case E_MUSIC_CATEGORY:
                    typeValue = 2;
                    break;
                case E_PICTURE_CATEGORY:
                    typeValue = 3;
                    break;
                case E_BOOK_CATEGORY:
                    typeValue = 4;
                    break;
                default:
                    break;
            }
            temp.add(typeValue);
        }
        return DMNativeAPIs.getInstance()
                .nativeGetFileMutilTypeListByDate(temp.toArray(new Integer[temp.size()]), sort.ordinal(), index, count, timeType);
    }


    /**
     * Async form of getFileTypePage. The mapping runs inside the IO-thread callback, so the type
     * list is read on that thread and should not be changed by the caller until the call finishes.
     */
    @Override
    public void getFileTypePageAsync(final List<DMFileCategoryType> type, final int index, final int count, final DMSortType sort,
                                     final FileTypePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFilePageResult>() {
            @Override
            public void call(Subscriber<? super DMFilePageResult> subscriber) {
                // This mapping is repeated in getFileTypePage and getFileTypePageByDate; a change
                // to the category codes has to be made in all three places to keep them
                // consistent.
                List<Integer> temp = new ArrayList<>();
                for (DMFileCategoryType typeId : type) {
                    int typeValue = 0;
                    switch (typeId) {
                        case E_VIDEO_CATEGORY:
                            typeValue = 1;
                            break;
                        case E_MUSIC_CATEGORY:
                            typeValue = 2;
                            break;
                        case E_PICTURE_CATEGORY:
                            typeValue = 3;
                            break;
                        case E_BOOK_CATEGORY:
                            typeValue = 4;
                            break;
                        default:
                            break;
                    }
                    temp.add(typeValue);
                }
                DMFilePageResult result = DMNativeAPIs
                        .getInstance()
                        .nativeGetFilteredDirListByMultiType(temp.toArray(new Integer[temp.size()]), sort.ordinal(), index, count);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFilePageResult>() {
                    @Override
                    public void call(DMFilePageResult dmFilePageResult) {
                        if (dmFilePageResult != null) {
                            if (dmFilePageResult.getErrorCode() == 0) {
                                listener.onGetSuccess(dmFilePageResult.getFilePage());
                            } else {
                                listener.onGetFailed(dmFilePageResult.getErrorCode());
                            }
                        } else {
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    /**
     * Blocking album page query; the native result is returned with its error code unchecked.
     */
    @Override
    public DMAlbumPageResult getAlbumPage(int index, int count, DMSortType sort) {
        return DMNativeAPIs.getInstance()
                .nativeGetAlbumPage(index, count, sort.ordinal());
    }

    /**
     * Async album page query. onGetSuccess receives getAlbumPage() for code 0, onGetFailed the
     * code otherwise, and -1 when nothing comes back.
     */
    @Override
    public void getAlbumPageAsync(final int index, final int count, final DMSortType sort, final AlbumPageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMAlbumPageResult>() {
            @Override
            public void call(Subscriber<? super DMAlbumPageResult> subscriber) {
                DMAlbumPageResult result = DMNativeAPIs.getInstance()
                        .nativeGetAlbumPage(index, count, sort.ordinal());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMAlbumPageResult>() {
                    @Override
                    public void call(DMAlbumPageResult dmAlbumPageResult) {
                        if (dmAlbumPageResult != null) {
                            if (dmAlbumPageResult.getErrorCode() == 0) {
                                listener.onGetSuccess(dmAlbumPageResult.getAlbumPage());
                            } else {
                                listener.onGetFailed(dmAlbumPageResult.getErrorCode());
                            }
                        } else {
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    /**
     * Lists files inside an album directory through nativeGetFileListInDirByType with a fixed
     * first argument of 3; the result is returned unchecked.
     */
    @Override
    public DMFilePageResult getAlbumFilePage(DMFile albumpath, int index, int count, DMSortType sort) {
        return DMNativeAPIs.getInstance()
                .nativeGetFileListInDirByType(3, albumpath, index, count, sort.ordinal());
    }

    /**
     * Async form of getAlbumFilePage with the same fixed first argument and the same listener
     * rules as the other page queries.
     */
    @Override
    public void getAlbumFilePageAsync(final DMFile albumPath, final int index, final int count, final DMSortType sort,
                                      final AlbumFilePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFilePageResult>() {
            @Override
            public void call(Subscriber<? super DMFilePageResult> subscriber) {
                DMFilePageResult result = DMNativeAPIs.getInstance()
                        .nativeGetFileListInDirByType(3, albumPath, index, count, sort.ordinal());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFilePageResult>() {
                    @Override
                    public void call(DMFilePageResult dmFilePageResult) {
                        if (dmFilePageResult != null) {
                            if (dmFilePageResult.getErrorCode() == 0) {
                                listener.onGetSuccess(dmFilePageResult.getFilePage());
                            } else {
                                listener.onGetFailed(dmFilePageResult.getErrorCode());
                            }
                        } else {
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    /**
     * Blocking GPS range query. The task is registered with the native layer before the call and
     * removed by its ID afterwards, so it stays registered only while this method runs, and the
     * native code is returned as-is.
     */
    @Override
    public int getFileListByGPS(final DMGpsTask task) {
        DMNativeAPIs.getInstance()
                .addListen(task);
        XLog.d("baidu = 0 task.uid= " + task.getTaskID());
        // The two corners are sent as latitude and longitude pairs in the order the task stores
        // them: first pair, then second pair.
        int result = DMNativeAPIs
                .getInstance()
                .nativeGetFileListByGPS(task.getTaskID(), task.getLatitude1(), task.getLongtitude1(), task.getLatitude2(),
                        task.getLongtitude2());
        XLog.d("baidu = 1 task.uid= " + task.getTaskID());
        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        XLog.d("baidu = 2 task.uid= " + task.getTaskID());
        return result;
    }

    /**
     * Starts the GPS query on an IO thread and returns at once with a DMFileTask wrapping the same
     * task. Registration happens on the IO thread just before the native call; removal happens
     * later on the main thread when the result arrives.
     */
    @Override
    public DMFileTask getFileListByGPSAsync(final DMGpsTaskAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(task);
                int result = DMNativeAPIs
                        .getInstance()
                        .nativeGetFileListByGPS(task.getTaskID(), task.getLatitude1(), task.getLongtitude1(), task.getLatitude2(),
                                task.getLongtitude2());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        // Unregistering before notifying means the task is already removed when
                        // the listener runs, even if the listener then throws.
                        DMNativeAPIs.getInstance()
                                .removeListen(task.getTaskID());
                        if (i == 0) {
                            task.getListener().onGetSuccess();
                        } else {
                            task.getListener().onGetFailed(i);
                        }
                    }
                });

        // Returned before the query finishes; the outcome reaches the caller only through the
        // task's listener, with 0 as success.
        return new DMFileTask<>(task);
    }


    /**
     * Creates the directory on the caller's thread and returns the native code; the async form
     * treats 0 as success.
     */
    @Override
    public int createDir(final DMFile path) {
        return DMNativeAPIs
                .getInstance()
                .nativeCreateDir(path);
    }

    /**
     * Async directory creation. Any non-zero code, with no special cases, goes to onCreateFailed.
     */
    @Override
    public void createDirAsync(final DMFile path, final DirCreateListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance()
                        .nativeCreateDir(path);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onCreateSuccess();
                        } else {
                            listener.onCreateFailed(i);
                        }
                    }
                });
    }

    /**
     * Renames srcPath to dstPath on the caller's thread and returns the native code.
     */
    @Override
    public int rename(DMFile srcPath, DMFile dstPath) {
        return DMNativeAPIs.getInstance()
                .nativeRename(srcPath, dstPath);
    }

    /**
     * Async rename: 0 calls onRenameSuccess and every other code calls onRenameFailed with that
     * code.
     */
    @Override
    public void renameAsync(final DMFile srcPath, final DMFile desPath, final RenameListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance()
                        .nativeRename(srcPath, desPath));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onRenameSuccess();
                        } else {
                            listener.onRenameFailed(i);
                        }
                    }
                });
    }

    /**
     * Collapses the native code to a boolean. Only 0 means the path exists, so every non-zero
     * code, whether an error or plain absence, reads as false.
     */
    @Override
    public boolean isExisted(DMFile path) {
        if (DMNativeAPIs.getInstance()
                .nativeIsExisted(path) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isExisted, this form keeps absence and errors apart: 0 reports true, 10202 reports
     * false, and any other code goes to onGetFailed.
     */
    @Override
    public void isExistedAsync(final DMFile path, final ExistListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance()
                        .nativeIsExisted(path));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onGetSuccess(true);
                        } else if (i == 10202) {
                            // 10202: the path does not exist
                            listener.onGetSuccess(false);
                        } else {
                            listener.onGetFailed(i);
                        }
                    }
                });
    }

    /**
     * Blocking attribute lookup that always uses the native path, unlike getFileAttrAsync, which
     * may go over HTTP.
     */
    @Override
    public DMFileAttrInfoResult getFileAttr(DMFile path) {
        return DMNativeAPIs.getInstance()
                .nativeGetFileAttr(path);
    }

    /**
     * Picks one of three sources in order: the newer file-detail HTTP API when the device supports
     * it, then the older HTTP API when that is supported and the path is outside the encryption
     * root, then the native call. Both HTTP branches build a DMFileAttrInfo from the response
     * themselves; the native branch passes on the SDK's own attribute object.
     */
    @Override
    public void getFileAttrAsync(final DMFile path, final FileAttrListener listener) {
        if (DeviceSupportFetcher.isSupportFileDetailApi()) {
            // Only the path and a fixed 1 are sent here; unlike the older branch below, no AK,
            // UUID or token is passed as an argument.
            HttpServiceApi.getInstance().getFileManagerModule()
                    .getFileBase()
                    .getFileAttrV3(path.getPath(), 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ImageAttrResponse>() {
                        @Override
                        public void call(ImageAttrResponse imageAttrResponse) {
                            if (imageAttrResponse != null) {
                                if (imageAttrResponse.getError_code() == 0) {
                                    // The first three constructor arguments are fixed at -1; size,
                                    // modification time, path and tag list come from the response.
                                    // getData() is used without a null check, so a code-0 response
                                    // must carry data.
                                    DMFileAttrInfo netFileAttrInfo = new DMFileAttrInfo(-1, -1, -1, imageAttrResponse.getData()
                                            .getSize(), imageAttrResponse.getData()
                                            .getMtime(), path.getPath(), imageAttrResponse.getData()
                                            .getTag_list());
                                    // Image metadata takes precedence: video_info is only read
                                    // when advanced_attr has no image_info.
                                    if (imageAttrResponse.getData()
                                            .getAdvanced_attr() != null && imageAttrResponse.getData()
                                            .getAdvanced_attr()
                                            .getImage_info() != null) {
                                        ImageAttrResponse.DataBean.AdvancedAttrBean.ImageInfoBean imageInfo = imageAttrResponse.getData()
                                                .getAdvanced_attr()
                                                .getImage_info();
                                        // Photo time is multiplied by 1000 as a long before it is
                                        // stored, so a response value of 12345 becomes 12345000.
                                        // The location string is taken from the response in this
                                        // branch.
                                        DMImageInfo dmImageInfo = new DMImageInfo(imageInfo.getWidth(), imageInfo
                                                .getHeight(), imageInfo.getPhoto_time() * 1000L, imageInfo.getVendor_name(),
                                                imageInfo.getCamera_type(), imageInfo.getAperture_value(), imageInfo
                                                .getExposure_time(), imageInfo.getIso_value(), imageInfo
                                                .getExposure_bias_val(), imageInfo.getFocal_length(), imageInfo.getMax_apeture_val(),
                                                imageInfo.getMeter_mode(), imageInfo.getFlashlight_on(), imageInfo.getGPS_version_id(),
                                                imageInfo.getGPS_latitude(), imageInfo.getGPS_longtitude(), imageInfo.getLocation_str());
                                        netFileAttrInfo.setImageInfo(dmImageInfo);
                                    } else if (imageAttrResponse.getData()
                                            .getAdvanced_attr() != null && imageAttrResponse.getData()
                                            .getAdvanced_attr()
                                            .getVideo_info() != null) {
                                        ImageAttrResponse.DataBean.AdvancedAttrBean.VideoInfoBean videoInfo = imageAttrResponse
                                                .getData()
                                                .getAdvanced_attr()
                                                .getVideo_info();
                                        // A video fills only width, height and duration; every
                                        // camera field is null, both coordinates are 0.0 and the
                                        // location string is empty.
                                        DMImageInfo dmImageInfo = new DMImageInfo(videoInfo.getWidth(), videoInfo
                                                .getHeight(), videoInfo.getDuration_time(), null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, "");
                                        netFileAttrInfo.setImageInfo(dmImageInfo);
                                    }
                                    listener.onGetSuccess(netFileAttrInfo);
                                } else {
                                    listener.onGetFailed(imageAttrResponse.getError_code());
                                }
                            } else {
                                listener.onGetFailed(-1);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any error from the request chain ends here. After printing the stack
                            // trace the listener gets -1, the same code as a null response, so the
                            // two cannot be told apart.
                            throwable.printStackTrace();
                            listener.onGetFailed(-1);

                        }
                    });
        } else if (DeviceSupportFetcher.isSupportNetApiV1() && !path.getPath()
                .contains(App.getInstance()
                        .getEncryptionRootPath())) {
            // Older HTTP attribute API, used only when the device supports it and the path does
            // not contain the encryption root path anywhere in it (a contains test, not a prefix
            // test). It sends the cloud user's AK, the connected device's UUID and the source
            // token with the path.
            HttpServiceApi.getInstance()
                    .getFileManagerModule()
                    .getFileBase()
                    .getFileAttr(DMCSDK.getInstance()
                                    .getCloudUserInfo()
                                    .getAk(), DMCSDK.getInstance()
                                    .getConnectingDevice()
                                    .getUuid(), DMCSDK.getInstance()
                                    .getSrcToken(),
                            path.getPath(), 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ImageAttrResponse>() {
                        @Override
                        public void call(ImageAttrResponse imageAttrResponse) {
                            if (imageAttrResponse != null) {
                                if (imageAttrResponse.getError_code() == 0) {
                                    // Built the same way as in the newer branch; both copies need
                                    // the same change whenever the response mapping changes.
                                    DMFileAttrInfo netFileAttrInfo = new DMFileAttrInfo(-1, -1, -1, imageAttrResponse.getData()
                                            .getSize(), imageAttrResponse.getData()
                                            .getMtime(), path.getPath(), imageAttrResponse.getData()
                                            .getTag_list());
                                    if (imageAttrResponse.getData()
                                            .getAdvanced_attr() != null && imageAttrResponse.getData()
                                            .getAdvanced_attr()
                                            .getImage_info() != null) {
                                        ImageAttrResponse.DataBean.AdvancedAttrBean.ImageInfoBean imageInfo = imageAttrResponse.getData()
                                                .getAdvanced_attr()
                                                .getImage_info();
                                        // Here photo time is stored exactly as received, without
                                        // the scaling applied in the newer branch, and the
                                        // location string is always empty.
                                        DMImageInfo dmImageInfo = new DMImageInfo(imageInfo.getWidth(), imageInfo
                                                .getHeight(), imageInfo.getPhoto_time(), imageInfo.getVendor_name(), imageInfo
                                                .getCamera_type(), imageInfo.getAperture_value(), imageInfo.getExposure_time(), imageInfo
                                                .getIso_value(), imageInfo.getExposure_bias_val(), imageInfo.getFocal_length(), imageInfo
                                                .getMax_apeture_val(), imageInfo.getMeter_mode(), imageInfo.getFlashlight_on(), imageInfo
                                                .getGPS_version_id(), imageInfo.getGPS_latitude(), imageInfo.getGPS_longtitude(), "");
                                        netFileAttrInfo.setImageInfo(dmImageInfo);
                                    } else if (imageAttrResponse.getData()
                                            .getAdvanced_attr() != null && imageAttrResponse.getData()
                                            .getAdvanced_attr()
                                            .getVideo_info() != null) {
                                        ImageAttrResponse.DataBean.AdvancedAttrBean.VideoInfoBean videoInfo = imageAttrResponse
                                                .getData()
                                                .getAdvanced_attr()
                                                .getVideo_info();
                                        DMImageInfo dmImageInfo = new DMImageInfo(videoInfo.getWidth(), videoInfo
                                                .getHeight(), videoInfo.getDuration_time(), null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, "");
                                        netFileAttrInfo.setImageInfo(dmImageInfo);
                                    }
                                    listener.onGetSuccess(netFileAttrInfo);
                                } else {
                                    listener.onGetFailed(imageAttrResponse.getError_code());
                                }
                            } else {
                                listener.onGetFailed(-1);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            listener.onGetFailed(-1);

                        }
                    });
        } else {
            // Native fallback, also taken for paths under the encryption root when only the older
            // HTTP API is available. The result's error code decides success, and a null result is
            // reported as -1.
            Observable.create(new Observable.OnSubscribe<DMFileAttrInfoResult>() {
                @Override
                public void call(Subscriber<? super DMFileAttrInfoResult> subscriber) {
                    subscriber.onNext(DMNativeAPIs.getInstance()
                            .nativeGetFileAttr(path));
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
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

    }

    /**
     * Runs the native multi-file attribute task on an IO thread. The listener is passed into the
     * native call and is also given the final outcome on the main thread: onGetSuccess(0) for code
     * 0, onGetFailed with the code otherwise.
     */
    @Override
    public void getFileListAttr(final DMFileAttrTask attrTask, final FolderAttrListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance()
                        .getFileListAttr(attrTask, listener));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onGetSuccess(i);
                        } else {
                            listener.onGetFailed(i);
                        }
                    }
                });
    }

    /**
     * Cancels a file-list attribute task by its sequence number after logging it. The native
     * return value is dropped, so the caller cannot tell whether the cancel took effect.
     */
    @Override
    public void cancelFileTask(int seq) {
        XLog.d("file list attr cancelFileTask seq= " + seq);
        DMNativeAPIs.getInstance()
                .nativeCancelFileListAttrTask(seq);
    }

    /**
     * Folder attribute scan on an IO thread. The path, showProgress and listener are passed to the
     * native call, and the final code is reported on the main thread with 0 as success.
     */
    @Override
    public void getFolderAttr(final String path, final boolean showProgress, final FolderAttrListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance()
                        .getFolderAttr(path, showProgress, listener));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onGetSuccess(i);
                        } else {
                            listener.onGetFailed(i);
                        }
                    }
                });
    }

    /**
     * Asks the native layer for the file's URI from its path and its bucket ID, read from the
     * public mBucketId field; path must not be null.
     */
    @Override
    public String getFileUri(final DMFile path) {
        return DMNativeAPIs.getInstance()
                .nativeGetFileUri(path.getPath(), path.mBucketId);
    }

    /**
     * Builds an HTTP link to a file from the stored device address and the file's URI. Addresses
     * whose text begins with the loopback prefix get the local HTTP port from P2PInitTask appended
     * after a colon.
     */
    @Override
    public String getFileUrl(DMFile path) {
        String serverIp = deviceIp;
        if (serverIp.startsWith("127.0.0.1")) {
            serverIp = serverIp + ":" + P2PInitTask.LOCAL_HTTP_PORT;
        }
        return "http://" + (serverIp + File.separator + path.getUri()).replace("//", "/");
    }

    /**
     * Sets the file's tags on the caller's thread. The list is copied into an array for the native
     * call, so an empty list sends an empty array, and the native code is returned.
     */
    @Override
    public int setTag(DMFile srcPath, List<String> tags) {
        return DMNativeAPIs.getInstance()
                .nativeSetFileTag(srcPath, tags.toArray(new String[tags.size()]));
    }

    /**
     * Async form of setTag: 0 calls onSetSuccess and any other code calls onSetFailed with that
     * code.
     */
    @Override
    public void setTagAsync(final DMFile path, final List<String> tags, final TagSetListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance()
                        .nativeSetFileTag(path, tags.toArray(new String[tags.size()]));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onSetSuccess();
                        } else {
                            listener.onSetFailed(i);
                        }
                    }
                });
    }

    /**
     * Sends all files and all tag names to one native call as arrays and returns its code.
     */
    @Override
    public int addTags(List<DMFile> fileList, List<String> tagName) {
        return DMNativeAPIs.getInstance()
                .nativeAddTagToFiles(fileList.toArray(new DMFile[fileList.size()]), tagName.toArray(new
                        String[tagName.size()]));
    }

    /**
     * Async form of addTags. Both lists are copied into arrays on the IO thread, so they should
     * not change until the call finishes.
     */
    @Override
    public void addTagsAsync(final List<DMFile> fileList, final List<String> tagName, final TagAddListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance()
                        .nativeAddTagToFiles(fileList.toArray(new DMFile[fileList.size()]), tagName.toArray(new
                                String[tagName.size()]));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onAddSuccess();
                        } else {
                            listener.onAddFailed(i);
                        }
                    }
                });
    }

    /**
     * Blocking search. The search texts become an array, sort and file type are sent as enum
     * ordinals, and version is narrowed to int with a plain cast, so values above
     * Integer.MAX_VALUE wrap. The task is registered only for the duration of the native call.
     */
    @Override
    public int search(DMSearch task, long version, String pageInfo, DMSortType sort) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(task);
        String[] temp = task.getSearchTexts()
                .toArray(new String[task.getSearchTexts()
                        .size()]);
        result = DMNativeAPIs.getInstance()
                .nativeMultiSearch(task.getTaskID(), sort.ordinal(), task.getFileType()
                        .ordinal(), temp, (int) version, pageInfo);
        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        return result;
    }

    /**
     * Blocking delete of all source paths as one native task. The task is registered under its ID
     * before the call, unregistered afterwards, and the native code is returned.
     */
    @Override
    public int delete(DMDelete task) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(task);
        result = DMNativeAPIs.getInstance()
                .nativeMultiDeleteWithCB(task.getSrcPaths()
                        .toArray(new DMFile[task.getSrcPaths()
                                .size()]), task.getTaskID());

        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        return result;
    }

    /**
     * Async delete. Returns a DMFileTask wrapping the task at once; the native call runs on an IO
     * thread, and the task's delete listener hears the result on the main thread after the task is
     * unregistered.
     */
    @Override
    public DMFileTask deleteAsync(final DMDeleteAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(task);
                int result = DMNativeAPIs.getInstance()
                        .nativeMultiDeleteWithCB(task.getSrcPaths()
                                .toArray(new DMFile[task.getSrcPaths()
                                        .size()]), task.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        DMNativeAPIs.getInstance()
                                .removeListen(task.getTaskID());
                        if (i == 0) {
                            task.getDeleteListener()
                                    .onDeleteSuccess();
                        } else {
                            task.getDeleteListener()
                                    .onDeleteFailed(i);
                        }
                    }
                });
        return new DMFileTask<>(task);
    }


    /**
     * Blocking download from srcPath to desPath under the task's ID. It uses the same register,
     * native call, unregister sequence as the other blocking file tasks.
     */
    @Override
    public int download(DMDownload task) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(task);
        result = DMNativeAPIs.getInstance()
                .nativeDownload(task.getSrcPath(), task.getDesPath(), task.getTaskID());
        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        return result;
    }

    /**
     * Async download. The task's download listener gets onDownloadSuccess for code 0, otherwise
     * onDownloadFailed with the code, always after the task is unregistered.
     */
    @Override
    public DMFileTask downloadAsync(final DMDownloadAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(task);
                int result = DMNativeAPIs.getInstance()
                        .nativeDownload(task.getSrcPath(), task.getDesPath(), task.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        DMNativeAPIs.getInstance()
                                .removeListen(task.getTaskID());
                        if (i == 0) {
                            task.getDownloadListener()
                                    .onDownloadSuccess();
                        } else {
                            task.getDownloadListener()
                                    .onDownloadFailed(i);
                        }
                    }
                });
        return new DMFileTask<>(task);
    }

    /**
     * Blocking upload. The fixed 1 between the source and destination paths is passed as-is, and
     * the native code is returned after the task is unregistered.
     */
    @Override
    public int upload(DMUpload task) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(task);
        result = DMNativeAPIs.getInstance()
                .nativeUpload(task.getSrcPath(), 1, task.getDesPath(), task.getTaskID());
        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        return result;
    }

    /**
     * Async upload with the same fixed argument. The upload listener is told the result on the
     * main thread once the task has been unregistered.
     */
    @Override
    public DMFileTask uploadAsync(final DMUploadAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(task);
                int result = DMNativeAPIs.getInstance()
                        .nativeUpload(task.getSrcPath(), 1, task.getDesPath(), task.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        DMNativeAPIs.getInstance()
                                .removeListen(task.getTaskID());
                        if (i == 0) {
                            task.getUploadListener()
                                    .onUploadSuccess();
                        } else {
                            task.getUploadListener()
                                    .onUploadFailed(i);
                        }
                    }
                });
        return new DMFileTask<>(task);
    }

    /**
     * Upload that also sends tag IDs. The tag list becomes an array, and the task is registered
     * only around the native call.
     */
    @Override
    public int tagUpload(List<String> tagId, DMUpload upload) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(upload);
        String[] tags = tagId.toArray(new String[tagId.size()]);
        result = DMNativeAPIs.getInstance()
                .nativeTagUpload(upload.getSrcPath(), tags, upload.getDesPath(), upload.getTaskID());
        DMNativeAPIs.getInstance()
                .removeListen(upload.getTaskID());
        return result;
    }

    /**
     * Async tag upload. The tag array is built on the IO thread, and the result goes to the
     * upload's listener after unregistering, with 0 as success.
     */
    @Override
    public DMFileTask tagUploadAsync(final List<String> tagId, final DMUploadAsync upload) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(upload);
                String[] tags = tagId.toArray(new String[tagId.size()]);
                int result = DMNativeAPIs.getInstance()
                        .nativeTagUpload(upload.getSrcPath(), tags, upload.getDesPath(), upload.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        DMNativeAPIs.getInstance()
                                .removeListen(upload.getTaskID());
                        if (i == 0) {
                            upload.getUploadListener()
                                    .onUploadSuccess();
                        } else {
                            upload.getUploadListener()
                                    .onUploadFailed(i);
                        }

                    }
                });
        return new DMFileTask<>(upload);
    }

    /**
     * Builds the key as md5, an underscore, then the length, so md5 abc with length 1024 gives
     * abc_1024. The key, length, modification time and destination go to nativeRelaxUpload; no
     * task is registered.
     */
    @Override
    public int relaxUpload(final String md5, long length, long lastModify, DMFile desPath) {
        String key = md5 + "_" + length;
        return DMNativeAPIs.getInstance()
                .nativeRelaxUpload(key, length, lastModify, desPath);
    }

    /**
     * Async form of relaxUpload. The key is built the same way on the IO thread, and 0 calls
     * onRelaxUploadSuccess while any other code calls onRelaxUploadFailed.
     */
    @Override
    public void relaxUploadAsync(final String md5, final long length, final long lastModify,
                                 final DMFile desPath, final RelaxUploadListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String key = md5 + "_" + length;
                int result = DMNativeAPIs.getInstance()
                        .nativeRelaxUpload(key, length, lastModify, desPath);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onRelaxUploadSuccess();
                        } else {
                            listener.onRelaxUploadFailed(i);
                        }
                    }
                });
    }

    /**
     * Blocking copy from srcPath to desPath, registered under the task's ID only while the native
     * call runs.
     */
    @Override
    public int copy(DMCopy task) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(task);
        result = DMNativeAPIs.getInstance()
                .nativeCopy(task.getSrcPath(), task.getDesPath(), task.getTaskID());
        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        return result;
    }

    /**
     * Async copy. Returns the wrapping DMFileTask at once; the copy listener gets the result on
     * the main thread after unregistering.
     */
    @Override
    public DMFileTask copyAsync(final DMCopyAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(task);
                int result = DMNativeAPIs.getInstance()
                        .nativeCopy(task.getSrcPath(), task.getDesPath(), task.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        DMNativeAPIs.getInstance()
                                .removeListen(task.getTaskID());
                        if (i == 0) {
                            task.getCopyListener()
                                    .onCopySuccess();
                        } else {
                            task.getCopyListener()
                                    .onCopyFailed(i);
                        }
                    }
                });
        return new DMFileTask<>(task);
    }

    /**
     * Move takes a DMCopy task and uses the same register, call, unregister sequence as copy; only
     * the native call differs.
     */
    @Override
    public int move(DMCopy task) {
        int result;
        DMNativeAPIs.getInstance()
                .addListen(task);
        result = DMNativeAPIs.getInstance()
                .nativeMove(task.getSrcPath(), task.getDesPath(), task.getTaskID());
        DMNativeAPIs.getInstance()
                .removeListen(task.getTaskID());
        return result;
    }

    /**
     * Async move reports through getCopyListener, so callers receive onCopySuccess or onCopyFailed
     * for a move as well.
     */
    @Override
    public DMFileTask moveAsync(final DMCopyAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance()
                        .addListen(task);
                int result = DMNativeAPIs.getInstance()
                        .nativeMove(task.getSrcPath(), task.getDesPath(), task.getTaskID());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        DMNativeAPIs.getInstance()
                                .removeListen(task.getTaskID());
                        if (i == 0) {
                            task.getCopyListener()
                                    .onCopySuccess();
                        } else {
                            task.getCopyListener()
                                    .onCopyFailed(i);
                        }
                    }
                });
        return new DMFileTask<>(task);
    }

    /**
     * Cancels a task by testing its runtime class against each known task type in turn and sending
     * the matching DMTaskType ordinal with the task ID. Reordering DMTaskType changes the value
     * sent.
     */
    @Override
    public <T> int cancelTask(T task) {
        // -1 remains the result for a class not listed below and for the HTTP delete path, which
        // reports no code.
        int result = -1;
        // isInstance returns false for null, so a null task falls through every branch and -1 is
        // returned.
        if (DMDownload.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_DOWNLOAD.ordinal(), (
                            (DMDownload) task).getTaskID());
        } else if (DMDownloadAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_DOWNLOAD.ordinal(), (
                            (DMDownloadAsync) task).getTaskID());
        } else if (DMUpload.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_UPLOAD.ordinal(), (
                            (DMUpload) task).getTaskID());
        } else if (DMUploadAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_UPLOAD.ordinal(), (
                            (DMUploadAsync) task).getTaskID());
        } else if (DMCopy.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_COPY.ordinal(), (
                            (DMCopy) task).getTaskID());
        } else if (DMCopyAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_COPY.ordinal(), (
                            (DMCopyAsync) task).getTaskID());
        } else if (DMDelete.class.isInstance(task)) {
            // For a blocking delete on devices with the V2 network API the cancel goes over HTTP.
            // The async delete below always uses the native cancel.
            if (DeviceSupportFetcher.isSupportNetApiV2()) {
                httpCancelTask(((DMDelete) task).getTaskID());
            } else {
                result = DMNativeAPIs.getInstance()
                        .nativeCancelFileTask(DMTaskType.FILE_DELETE.ordinal(), (
                                (DMDelete) task).getTaskID());
            }
        } else if (DMDeleteAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_DELETE.ordinal(), (
                            (DMDeleteAsync) task).getTaskID());
        } else if (DMGpsTask.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_GPS_LIST.ordinal(), (
                            (DMGpsTask) task).getTaskID());
        } else if (DMGpsTaskAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_GPS_LIST.ordinal(), (
                            (DMGpsTaskAsync) task).getTaskID());
        } else if (DMSearch.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_SEARCH.ordinal(), (
                            (DMSearch) task).getTaskID());
        } else if (DMSearchAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.FILE_SEARCH.ordinal(), (
                            (DMSearchAsync) task).getTaskID());
        } else if (DMUploadLogAsync.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.SET_LOG_REPORT.ordinal(), (
                            (DMUploadLogAsync) task).getTaskID());
        } else if (RecycleFileDelete.class.isInstance(task)) {
            // RecycleFileDelete is cancelled under SET_RECYCLE_EMPTY, not FILE_DELETE.
            result = DMNativeAPIs.getInstance()
                    .nativeCancelFileTask(DMTaskType.SET_RECYCLE_EMPTY.ordinal(), (
                            (RecycleFileDelete) task).getTaskID());
        }
        return result;
    }

    /**
     * Sends one native cancel for ALL_TYPE_TASK on an IO thread and returns at once. The fixed 111
     * is passed where a task ID goes, and the empty subscriber ignores the result.
     */
    @Override
    public void cancelAll() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance()
                        .nativeCancelFileTask(DMTaskType.ALL_TYPE_TASK.ordinal(), 111);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {

                    }
                });
    }

    /**
     * Creates a share on an IO thread, with hasPw sent as 1 or 0 and the files as an array. The
     * listener gets the share info for code 0, the code otherwise, and -1 for a null result.
     */
    @Override
    public void createShareAsync(final String cloudId, final String shareName, final List<DMFile> files, final boolean hasPw,
                                 final long expect, final ShareCreateListener listener) {
        Observable.create(new Observable.OnSubscribe<DMShareInfoResult>() {
            @Override
            public void call(Subscriber<? super DMShareInfoResult> subscriber) {
                DMShareInfoResult result = DMNativeAPIs.getInstance()
                        .nativeCreateShare(cloudId, shareName, files.toArray(new DMFile[files.size()]), (hasPw) ? 1 : 0, expect);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMShareInfoResult>() {
                    @Override
                    public void call(DMShareInfoResult result) {
                        if (result != null) {
                            if (result.getErrorCode() == 0) {
                                listener.onCreateSuccess(result.getInfo());
                            } else {
                                listener.onCreateFailed(result.getErrorCode());
                            }
                        } else {
                            listener.onCreateFailed(-1);
                        }
                    }
                });
    }

    /**
     * Same flow as createShareAsync, with path and title passed to nativeCreateSharePro after the
     * expect value.
     */
    @Override
    public void createShareProAsync(final String cloudId, final String shareName, final List<DMFile> files, final boolean
            hasPw, final long expect, final String path, final String title,
                                    final ShareCreateListener listener) {
        Observable.create(new Observable.OnSubscribe<DMShareInfoResult>() {
            @Override
            public void call(Subscriber<? super DMShareInfoResult> subscriber) {
                DMShareInfoResult result = DMNativeAPIs.getInstance()
                        .nativeCreateSharePro(cloudId, shareName, files.toArray(new DMFile[files.size()]), (hasPw) ? 1 :
                                0, expect, path, title);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMShareInfoResult>() {
                    @Override
                    public void call(DMShareInfoResult result) {
                        if (result != null) {
                            if (result.getErrorCode() == 0) {
                                listener.onCreateSuccess(result.getInfo());
                            } else {
                                listener.onCreateFailed(result.getErrorCode());
                            }
                        } else {
                            listener.onCreateFailed(-1);
                        }
                    }
                });
    }

    /**
     * Fetches one page of shares for a cloud ID on an IO thread. The listener gets getSharePage()
     * for code 0, the code otherwise, and -1 for a null result.
     */
    @Override
    public void getShareFilePageAsync(final String cloudId, final int index, final int count, final ShareFilePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMSharePageResult>() {
            @Override
            public void call(Subscriber<? super DMSharePageResult> subscriber) {
                DMSharePageResult result = DMNativeAPIs.getInstance()
                        .nativeGetShareFilePage(cloudId, index, count);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMSharePageResult>() {
                    @Override
                    public void call(DMSharePageResult result) {
                        if (result != null) {
                            if (result.getErrorCode() == 0) {
                                listener.onGetSuccess(result.getSharePage());
                            } else {
                                listener.onGetFailed(result.getErrorCode());
                            }
                        } else {
                            listener.onGetFailed(-1);
                        }
                    }
                });
    }

    /**
     * Cancels a share by passing both its ID and its URL from the info object; returns the native
     * code.
     */
    @Override
    public int cancelShare(DMShareInfo info) {
        return DMNativeAPIs.getInstance()
                .nativeCancelShare(info.getShareId(), info.getShareUrl());
    }

    /**
     * Async share cancel: 0 calls onCancelSuccess and any other code calls onCancelFailed with
     * that code.
     */
    @Override
    public void cancelShareAsync(final DMShareInfo info, final CancelShareListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance()
                        .nativeCancelShare(info.getShareId(), info.getShareUrl());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        if (i == 0) {
                            listener.onCancelSuccess();
                        } else {
                            listener.onCancelFailed(i);
                        }
                    }
                });
    }

    /**
     * Fetches cloud transfer tasks for the login user and the currently connected device, both
     * read from DMCSDK on the IO thread, with the fixed arguments 1, 0 and 0.
     */
    @Override
    public void getTargetFileTransferTask(final int taskType, final String loginUserName, final GetTransferTaskListener
            listener) {
        Observable.create(new Observable.OnSubscribe<CloudFileTaskInfo[]>() {
            @Override
            public void call(Subscriber<? super CloudFileTaskInfo[]> subscriber) {
                CloudFileTaskInfo[] result = DMNativeAPIs
                        .getInstance()
                        .nativeGetCloudTaskList(loginUserName, DMCSDK.getInstance()
                                        .getConnectingDevice()
                                        .getUuid(), 1, 0,
                                0);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CloudFileTaskInfo[]>() {
                    @Override
                    public void call(CloudFileTaskInfo[] result) {
                        // A null array is replaced with an empty one, so the listener never
                        // receives null and there is no failure callback.
                        if (result == null) {
                            listener.onGetResult(new CloudFileTaskInfo[0]);
                        } else {
                            listener.onGetResult(result);
                        }
                    }
                });
    }

    /**
     * Returns a cold Observable, so nothing runs until it is subscribed. No schedulers are set, so
     * the native count runs on the subscribing thread unless the caller adds subscribeOn.
     */
    @Override
    public Observable<Integer> getTargetFileUnfinishTask(final String userID, final String deviceID, final int type) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance()
                        .nativeGetUnfinishTaskCount(userID, deviceID, type);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts a task cancellation over HTTP. It takes the date from SsigTool, builds a JSON body and
     * headers, and sends them with the cloud user's AK and the connected device's UUID; the
     * response is only logged.
     */
    public void httpCancelTask(int taskID) {
        // 第一步：将本地日期装换成GMT
        String date = SsigTool.gmtDate();

        // 第二步：生成SSig
        SsigTool.getSsig("POST", "", "application/json", date, "");
        // For task 42 the body is an object with kid set to the source token from DMCSDK and
        // taskId set to 42.
        JsonObject json = new JsonObject();
        json.addProperty("kid", DMCSDK.getInstance()
                .getSrcToken());
        json.addProperty("taskId", taskID);
        // The body's media type is application/json; the Content-Type header below repeats that
        // value.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        Map<String, String> header = new HashMap<String, String>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        String mAK = DMCSDK.getInstance()
                .getCloudUserInfo()
                .getAk();
        String mUUID = DMCSDK.getInstance()
                .getConnectingDevice()
                .getUuid();
        // This repeats the check cancelTask makes before calling here. A direct caller on a device
        // without V2 support sends nothing and gets no signal, since the method returns void.
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            publicTaskService().cancelTask(header, mAK, mUUID, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse basicResultInfo) {
                            // Logging is the only use of the response; its error code never
                            // reaches cancelTask, whose return stays -1 on this path.
                            Log.d("CANCEL_RESULT", "result : " + basicResultInfo.getErrorMsg() + " code :" + basicResultInfo.getErrorCode());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Request failures are printed and otherwise dropped; nothing is
                            // retried or reported to a caller.
                            throwable.printStackTrace();
                        }
                    });
        }

    }
}
