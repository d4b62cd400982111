/*
 * Bridges the Java side of the SDK and a native library. The class loads the library once when it
 * initializes, declares the library's entry points as native methods, and holds private callback
 * methods that nothing in this class calls, through which progress, search, location, cache,
 * device-list and error events arrive. DMNativeAPIs is a lazily built singleton. Long-running
 * tasks are registered with addListen under their task ID, and a callback drops any event whose ID
 * is not in that map. The task-progress, search, location, device-list and PTP callbacks re-post
 * their work to the main looper, so listeners run there in arrival order. A second path serves
 * camera images: getFileInfo and streamOpen block on a latch until the camera answers, and
 * streamRead, streamClose and destroy use the handle-to-stream map that streamOpen fills.
 */
package com.zenribex.dmcsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.event.BackGroundTaskCallBackEvent;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.event.FileNotifyEvent;
import com.zenribex.dmcsdk.model.CloudBackupFileTask;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupAsync;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMBindCodeResult;
import com.zenribex.dmcsdk.model.DMBooleanResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMByteResult;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMCopyAsync;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfoResult;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMDeleteAsync;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMDeviceInfoResult;
import com.zenribex.dmcsdk.model.DMDeviceNickNameResult;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMDiskStatusInfoListResult;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFaceGroupPageResult;
import com.zenribex.dmcsdk.model.DMFaceImagePageResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileAttrTask;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMFileWithGps;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.zenribex.dmcsdk.model.DMGpsTaskAsync;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DMLoginResult;
import com.zenribex.dmcsdk.model.DMMemInfo;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.dmcsdk.model.DMRequestInfoResult;
import com.zenribex.dmcsdk.model.DMSambaStatus;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSearchAsync;
import com.zenribex.dmcsdk.model.DMShareGroupInfo;
import com.zenribex.dmcsdk.model.DMShareInfoResult;
import com.zenribex.dmcsdk.model.DMSharePageResult;
import com.zenribex.dmcsdk.model.DMSharedBindUrlResult;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DMStringResult;
import com.zenribex.dmcsdk.model.ZenriBexInfoResult;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfo;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfoResult;
import com.zenribex.dmcsdk.model.DMTimezoneResult;
import com.zenribex.dmcsdk.model.DMTutkInfoResult;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.model.DMUploadAsync;
import com.zenribex.dmcsdk.model.DMUploadLogAsync;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.zenribex.dmcsdk.model.DMUsbBackupInfoResult;
import com.zenribex.dmcsdk.model.DMUserInfoResult;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;
import com.zenribex.dmcsdk.model.DateInfo;
import com.zenribex.dmcsdk.model.DiskSmartInfoList;
import com.zenribex.dmcsdk.model.FaceRect;
import com.zenribex.dmcsdk.model.NativeResult;
import com.zenribex.dmcsdk.model.QRNotifyResult;
import com.zenribex.dmcsdk.model.RecycleFileCountResult;
import com.zenribex.dmcsdk.model.RecycleFileDelete;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.zenribex.dmcsdk.model.RecycleFileInfoResult;
import com.zenribex.dmcsdk.model.RecycleFileRestore;
import com.zenribex.dmcsdk.model.RecycleSurviveTimeResult;
import com.zenribex.dmcsdk.model.Request;
import com.zenribex.dmcsdk.model.SambaStatus;
import com.zenribex.dmcsdk.model.SpaceList;
import com.zenribex.dmcsdk.model.TimeInfo;
import com.zenribex.dmcsdk.model.USBTaskInfo;
import com.zenribex.dmcsdk.model.UserAuthority;
import com.zenribex.dmcsdk.model.UserEnterWebStatus;
import com.zenribex.dmcsdk.model.UserInfoList;
import com.zenribex.dmcsdk.model.UserLoginHistoryInfoList;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.zenribex.dmcsdk.model.UserNickName;
import com.zenribex.dmcsdk.model.UserPublicStatus;
import com.zenribex.dmcsdk.ptp.Camera;
import com.zenribex.dmcsdk.ptp.model.ObjectInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.ConditionInfo;
import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.QRLoginResult;
import longsys.commonlibrary.bean.UserInfo;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * All state lives in the one object that getInstance returns. Only streamOpen and streamRead are
 * synchronized methods, and notifyFiles is guarded by its own monitor; every other field is a
 * plain field shared between calling threads and the runnables posted to the main looper.
 */
public class DMNativeAPIs {

    /**
     * Static counter that supplies the cookies of both listener maps, so a cookie is unique across
     * device-list and PTP listeners; the first cookie handed out is 1.
     */
    private static int mInitCookie = 1;
    /**
     * Created on the first attachDeviceListListener call. While it is null,
     * onDeviceListChangeCallBack returns without notifying anyone.
     */
    private Map<Integer, DMDeviceListChangeListener> mDevicesListenerMap;
    /**
     * Created on the first attachPTPBackupListener call. While it is null,
     * onPTPBackupProgressChange drops every report.
     */
    private Map<Integer, IDeviceUser.DMPTPBackupListener> mPTPListenerMap;
    /**
     * Volatile so that the unsynchronized first null check in getInstance never sees a partly
     * built instance.
     */
    private static volatile DMNativeAPIs mInstance;
    private int ret_progress = 0;
    /**
     * A single slot shared by getFolderAttr and getFileListAttr. The latest of those calls decides
     * who gets every later listenFolderCallBack, including results of an earlier request.
     */
    private IStorageService.FolderAttrListener folderAttrListener;
    /**
     * The last stream handle given out. streamOpen pre-increments it, so handles start at 1 and
     * are not reused, not even after destroy.
     */
    private int handle = 0;
    /**
     * Maps stream handle to the open camera InputStream. It is created lazily by streamOpen and
     * stays null until a camera is present.
     */
    private ConcurrentHashMap<Integer, InputStream> streamMap;
    /**
     * Maps the same handles to the path they were opened for; streamClose uses it to find the
     * cached image file.
     */
    private ConcurrentHashMap<Integer, String> filemMap;
    private DMCSDK.DMErrorListener errorListener;
    /**
     * Guard flag for onCacheCallBack: while it is false, further calls are dropped without posting
     * any event.
     */
    private boolean isDone = true;
    /**
     * Receives type-4 progress from onProgressCallBack; set by listenOtaState and setUpgradeFw,
     * with each call replacing the previous listener.
     */
    private IFWOTAService.UpgradeListener fwUpgradeListener;
    private DeviceConnect.UserProfileSetListener profileSetListener;
    private IDeviceUser.DMUserStateListener userStateListener;
    /**
     * Maps task ID, always widened to long, to the registered Request. The callbacks choose a
     * listener by the runtime class of the value found here.
     */
    private Map<Long, Request> mTaskpMap = new HashMap<>();
    /**
     * A reused buffer for search batches; it is emptied right after each delivery, so it holds
     * nothing between callbacks.
     */
    private List<DMFileWithTag> searchList = new ArrayList<>();
    private List<DMFileWithGps> gpsList = new ArrayList<>();
    /**
     * Paths waiting to be sent as one FileNotifyEvent. Every access synchronizes on the list
     * itself, because taskNotify and the timer tick run on different threads.
     */
    private List<String> notifyFiles = new ArrayList<>();
    /**
     * The running batch timer; replaced each time a new batch starts and unsubscribed when the
     * batch is flushed.
     */
    private Subscription timerSp;

    // Posts the delayed cache notifications scheduled by onCacheCallBack
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The what codes are the ones onCacheCallBack schedules. Each becomes a CacheCallBackEvent
        // with state 1: 0x100 for type 0 and 0x200 for type 1. Any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x100) {
                BusProvider.getBus().post(new CacheCallBackEvent(0, 1));
            } else if (msg.what == 0x200) {
                BusProvider.getBus().post(new CacheCallBackEvent(1, 1));
            }
        }
    };

    private DMNativeAPIs() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two threads that both saw null from building two objects.
     */
    public static DMNativeAPIs getInstance() {
        if (mInstance == null) {
            synchronized (DMNativeAPIs.class) {
                if (mInstance == null) {
                    mInstance = new DMNativeAPIs();
                }
            }
        }
        return mInstance;
    }

    static {
        // Runs once when the class initializes. If the library cannot be linked or loading is
        // forbidden, it prints the trace and ends the process with status 1, so no native method
        // can be reached without the library.
        try {
            System.loadLibrary("DMCSdk");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.exit(1);
        } catch (SecurityException e1) {
            e1.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Sets the single error listener that listenErrorCode forwards to. Passing null turns error
     * reporting off.
     */
    public void attachErrorListener(DMCSDK.DMErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Runs on whatever thread calls it, without posting to mHandler. It forwards the byte total
     * and folder and file counts to the listener stored by the latest getFolderAttr or
     * getFileListAttr call.
     */
    private void listenFolderCallBack(long callbackSize, int dirCount, int fileCount) {
        XLog.d("file list attr listenFolderCallBack = size= " + callbackSize + "; totalFolderCount= " + dirCount + "; totalFileCount= " + fileCount);
        if (folderAttrListener != null) {
            folderAttrListener.onRequest(callbackSize, dirCount, fileCount);
        }
    }

    /**
     * The listener is stored before the native query starts, so results that come back at once
     * still find it. The return value is the native call's own code.
     */
    public int getFolderAttr(String path, boolean contains, IStorageService.FolderAttrListener listener) {
        folderAttrListener = listener;
        XLog.d("listenFolderCallBack = path= " + path + "; flag= " + contains);
        return nativeGetFolderAttr(path, contains);
    }

    /**
     * task.path must not be null, because its length is read for the log line before the native
     * call. The task's ID travels with the request.
     */
    public int getFileListAttr(DMFileAttrTask task, IStorageService.FolderAttrListener listener) {
        folderAttrListener = listener;
        System.out.println("file list attr getFileListAttr seq= " + task.getTaskID() + "; pathLength= " + task.path.length);
        return nativeGetFileListAttr(task.getTaskID(), task.path);
    }


    /**
     * Does nothing when no error listener is attached; the code is not stored anywhere.
     */
    private void listenErrorCode(int errorCode) {
        if (errorListener != null) {
            errorListener.onGetErrorCode(errorCode);
        }
    }

    /**
     * Private counterpart of the public overload below: it delivers a state string to the listener
     * that overload stored, and drops it when none is set.
     */
    private void listenUserStateChange(String userState) {
        if (userStateListener != null) {
            userStateListener.onUserStateChange(userState);
        }
    }

    /**
     * Progress router for transfer, firmware and device tasks. The work is posted to the main
     * looper and 0 is returned at once, before any listener runs. Inside, the event is dropped
     * unless total is positive. Type 0 goes to download tasks, 1 to upload and backup tasks, 2 to
     * copy tasks, 4 to the firmware listener and 5 to device-exec and init tasks; any other type
     * is ignored. For example, type 2 with uid 7 reaches onProgressChange(total, already) only if
     * a DMCopy or DMCopyAsync is registered under 7L.
     */
    private int onProgressCallBack(final int type, final long uid, final long total, final long already) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 0 && total > 0) {
                    // The lookup runs when the runnable executes, not when the callback arrived,
                    // so a task removed in between loses this update.
                    if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {
                        System.out.println("download = uid= " + uid + "; total= " + total + "; already= " + already);

                        // Both download kinds expose the same onProgressChange(total, already), so
                        // the raw byte counts pass through unchanged.
                        if (DMDownload.class.isInstance(mTaskpMap.get(uid))) {
                            DMDownload download = (DMDownload) mTaskpMap.get(uid);
                            if (download != null && download.getDownloadListener() != null) {
                                download.getDownloadListener().onProgressChange(total, already);
                            }
                        } else if (DMDownloadAsync.class.isInstance(mTaskpMap.get(uid))) {
                            DMDownloadAsync downloadAsync = (DMDownloadAsync) mTaskpMap.get(uid);
                            if (downloadAsync != null && downloadAsync.getDownloadListener() != null) {
                                downloadAsync.getDownloadListener().onProgressChange(total, already);
                            }
                        }
                    }

                } else if (type == 1 && total > 0) {
                    if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {
                        if (DMUpload.class.isInstance(mTaskpMap.get(uid))) {
                            DMUpload upload = (DMUpload) mTaskpMap.get(uid);
                        } else if (DMUploadAsync.class.isInstance(mTaskpMap.get(uid))) {
                            DMUploadAsync uploadAsync = (DMUploadAsync) mTaskpMap.get(uid);
                            if (uploadAsync != null && uploadAsync.getUploadListener() != null) {
                                uploadAsync.getUploadListener().onProgressChange(total, already);
                            }
                        } else if (DMBackup.class.isInstance(mTaskpMap.get(uid))) {
                            DMBackup backup = (DMBackup) mTaskpMap.get(uid);
                        } else if (DMBackupAsync.class.isInstance(mTaskpMap.get(uid))) {
                            DMBackupAsync backupAsync = (DMBackupAsync) mTaskpMap.get(uid);
                            if (backupAsync != null && backupAsync.getBackupListener() != null) {
                                backupAsync.getBackupListener().onProgressChange(total, already);
                            }
                        }
                    }

                } else if (type == 2 && total > 0) {
                    if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {
                        if (DMCopy.class.isInstance(mTaskpMap.get(uid))) {
                            DMCopy copy = (DMCopy) mTaskpMap.get(uid);
                            if (copy != null && copy.getCopyListener() != null) {
                                copy.getCopyListener().onProgressChange(total, already);
                            }
                        } else if (DMCopyAsync.class.isInstance(mTaskpMap.get(uid))) {
                            DMCopyAsync copyAsync = (DMCopyAsync) mTaskpMap.get(uid);
                            if (copyAsync != null && copyAsync.getCopyListener() != null) {
                                copyAsync.getCopyListener().onProgressChange(total, already);
                            }
                        }
                    }

                } else if (type == 4 && total > 0) {
                    // Firmware progress ignores uid and the task map; it goes to whichever
                    // listener listenOtaState or setUpgradeFw stored last.
                    if (fwUpgradeListener != null) {
                        fwUpgradeListener.onProgressChange(total, already);
                    }

                } else if (type == 5 && total > 0) {

                    // Type 5 serves both device commands and init tasks; the runtime class decides
                    // which listener gets the call.
                    if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {
                        if (DMDeviceExec.class.isInstance(mTaskpMap.get(uid))) {
                            DMDeviceExec deviceExec = (DMDeviceExec) mTaskpMap.get(uid);
                            if (deviceExec != null && deviceExec.getListener() != null) {
                                deviceExec.getListener().onProgressChange(total, already);
                            }
                        } else if (DMInitTask.class.isInstance(mTaskpMap.get(uid))) {
                            DMInitTask initTask = (DMInitTask) mTaskpMap.get(uid);
                            if (initTask != null && initTask.getListener() != null) {
                                initTask.getListener().onProgressChange(total, already);
                            }
                        }
                    }

                }
            }
        });
        return 0;
    }

    /**
     * Unlike the other progress callbacks, this runs directly on the calling thread without
     * posting. It handles only DMUploadLogAsync tasks and passes state and the fractional progress
     * through as given. It returns 0 whether or not a listener was found.
     */
    private int onUploadLogProgressCallBack(int state, long uid, double progress) {

        if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {

            if (DMUploadLogAsync.class.isInstance(mTaskpMap.get(uid))) {
                DMUploadLogAsync uploadLogAsync = (DMUploadLogAsync) mTaskpMap.get(uid);
                if (uploadLogAsync != null && uploadLogAsync.getListener() != null) {
                    uploadLogAsync.getListener().onProgressChange(state, progress);
                }
            }
        }

        return 0;
    }

    /**
     * Native code asks for a slice of backup tasks here. The rows are fetched through DMCSDK on an
     * io thread and handed back with nativeSetBackupList under the same taskId and taskType, so
     * the reply comes later and on another thread.
     */
    private void onBackupTaskCallBack(final int taskId, final int taskType, final int switchType, final int offset, final int length) {
        Log.d("onBackupTaskCallBack", "taskType : " + taskType + " switchType : " + switchType + " offset : " + offset + "length :  " + length);
        DMCSDK.getInstance().getBackupTaskData(taskType, switchType, offset, length)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<List<CloudBackupFileTask>>() {
                    @Override
                    public void call(List<CloudBackupFileTask> cloudBackupFileTasks) {
                        // The zero-length array lets toArray allocate a CloudBackupFileTask array
                        // of the list's own size; an empty list sends an empty array.
                        nativeSetBackupList(taskId, taskType, cloudBackupFileTasks.toArray(new CloudBackupFileTask[0]));
                    }
                }, new Action1<Throwable>() {
                    // On failure the trace is printed and nativeSetBackupList is not called, so
                    // the native side gets no list for this taskId.
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Posts the native task array on the event bus from the calling thread; subscribers receive
     * the array itself, and 0 is always returned.
     */
    private int onGroundFileTaskCallBack(CloudFileTaskInfo[] groundFileTasks) {
        BusProvider.getBus().post(new BackGroundTaskCallBackEvent(groundFileTasks));
        return 0;
    }

    /**
     * Delivers search results batch by batch on the main thread. Each file is tagged with its type
     * and a USB-disk location, then handed to the search listener. When state is 2 the listener
     * gets one more call with an empty list, marking the end. For example, a final batch of three
     * files with state 2 gives one call with three items, then one call with none.
     */
    private void onMultiSeachCallBack(final long uid,
                                      final int state, final DMFileWithTag[] files) {

        Log.d("SearchFrag", " onMultiSeachCallBack");
        System.out.println("onMultiSeachCallBack:" + uid);
        // This log line reads mTaskpMap on the calling thread, before the work moves to the main
        // looper.
        System.out.println("onMultiSeachCallBack CONTAIN:" + mTaskpMap.containsKey(uid));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {

                    if (DMSearch.class.isInstance(mTaskpMap.get(uid))) {
                        DMSearch search = (DMSearch) mTaskpMap.get(uid);
                        if (files != null && search != null && search.getSearchListener() != null) {
                            // Arrays.asList wraps the native array without copying, so setting
                            // mType and mLocation changes the array's own elements.
                            List<DMFileWithTag> list = Arrays.asList(files);
                            for (DMFileWithTag tag :
                                    list) {
                                if (tag != null) {
                                    tag.mType = DMSDKUtils.getFileType(tag);
                                    tag.mLocation = DMFile.LOCATION_UDISK;
                                }
                            }
                            // The listener receives the shared searchList instance, which is
                            // cleared as soon as onFileSearched returns, so a listener must copy
                            // anything it wants to keep.
                            searchList.addAll(list);
                            search.getSearchListener().onFileSearched(searchList);
                            searchList.clear();


                        }

                        // The end signal fires even when files is null, but only if a listener is
                        // still attached at that moment.
                        if (state == 2) {
                            if (search != null && search.getSearchListener() != null)
                                search.getSearchListener().onFileSearched(searchList);
                            searchList.clear();
                        }

                    } else if (DMSearchAsync.class.isInstance(mTaskpMap.get(uid))) {
                        DMSearchAsync searchAsync = (DMSearchAsync) mTaskpMap.get(uid);
                        if (files != null && searchAsync != null && searchAsync.getSearchListener() != null) {
                            List<DMFileWithTag> list = Arrays.asList(files);
                            for (DMFileWithTag tag :
                                    list) {
                                if (tag != null) {
                                    tag.mType = DMSDKUtils.getFileType(tag);
                                    tag.mLocation = DMFile.LOCATION_UDISK;
                                }
                            }
                            searchList.addAll(list);
                            searchAsync.getSearchListener().onFileSearched(searchList);
                            searchList.clear();
                        }

                        if (state == 2) {
                            if (searchAsync != null && searchAsync.getSearchListener() != null)
                                searchAsync.getSearchListener().onFileSearched(searchList);
                            searchList.clear();
                        }

                    }
                }

            }
        });
    }

    /**
     * Progress for delete tasks and for recycle-bin delete and restore tasks. It is posted to the
     * main looper like onProgressCallBack, but the total > 0 check comes before the class check,
     * and type is only logged, never used to pick a listener.
     */
    private int onNewProgressCallBack(final int type, final long uid, final long total, final long already) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTaskpMap != null && mTaskpMap.containsKey(uid) && total > 0) {
                    System.out.println("ProgressCallBack cache = type= " + type + "; uid= " + uid + "; total= " + total + "; already= " + already);
                    if (DMDelete.class.isInstance(mTaskpMap.get(uid))) {
                        DMDelete delete = (DMDelete) mTaskpMap.get(uid);
                        if (delete != null && delete.getDeleteListener() != null) {
                            delete.getDeleteListener().onProgressChange(total, already);
                        }
                    } else if (mTaskpMap.get(uid) instanceof DMDeleteAsync) {
                        DMDeleteAsync deleteAsync = (DMDeleteAsync) mTaskpMap.get(uid);
                        if (deleteAsync != null && deleteAsync.getDeleteListener() != null) {
                            deleteAsync.getDeleteListener().onProgressChange(total, already);
                        }
                    }else if(mTaskpMap.get(uid) instanceof RecycleFileDelete){
                        RecycleFileDelete recycleFileDelete=(RecycleFileDelete)mTaskpMap.get(uid);
                        if(recycleFileDelete!=null&&recycleFileDelete.getListener()!=null){
                            recycleFileDelete.getListener().onProgressChange(total,already);
                        }
                    }else if(mTaskpMap.get(uid) instanceof RecycleFileRestore){
                        RecycleFileRestore recycleFileRestore=(RecycleFileRestore)mTaskpMap.get(uid);
                        if(recycleFileRestore!=null&&recycleFileRestore.getListener()!=null){
                            recycleFileRestore.getListener().onProgressChange(total,already);
                        }
                    }
                }

            }
        });
        return 0;
    }

    /**
     * Turns native cache-state calls into CacheCallBackEvents. State 1 is debounced through
     * mHandler, so a burst of calls becomes one event. State 2 is posted at once on the calling
     * thread. Any other type or state posts nothing.
     */
    private void onCacheCallBack(final int type, final int state) {
        if (isDone) {
            isDone = false;
            Log.i("onCacheCallBack", type + "--" + state);
            if (type == 0) {
                if (state == 1) {
                    // Removing the pending message first restarts the one-second wait. For
                    // example, state-1 calls at 0 ms, 400 ms and 800 ms leave a single event,
                    // posted about 1800 ms after the first call.
                    mHandler.removeMessages(0x100);
                    Message msgNotify = mHandler.obtainMessage();
                    msgNotify.what = 0x100;
                    mHandler.sendMessageDelayed(msgNotify, 1000);
                } else if (state == 2) {
                    // No pending message is removed here, so a delayed state-1 event for the same
                    // type can still arrive after this state-2 event.
                    BusProvider.getBus().post(new CacheCallBackEvent(type, state));
                }
            } else if (type == 1) {
                if (state == 1) {
                    mHandler.removeMessages(0x200);
                    Message msgNotify = mHandler.obtainMessage();
                    msgNotify.what = 0x200;
                    mHandler.sendMessageDelayed(msgNotify, 1000);
                } else if (state == 2) {
                    BusProvider.getBus().post(new CacheCallBackEvent(type, state));
                }
            }
            isDone = true;
        }


    }

    /**
     * Returns before posting if no device-list listener was ever attached. When state is 0, device
     * is read for the log and must not be null.
     */
    private void onDeviceListChangeCallBack(final int state, final DMDevice device) {
        if (mDevicesListenerMap == null) {
            System.out.println("dev map null");
            return;
        } else {
            if (state == 0) {
                System.out.println("add dev:" + device.getNickName());
            } else
                System.out.println("ddd dev");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener that attaches or removes a device-list listener from inside
                // onDeviceListChanged changes this HashMap during the loop, and its iterator then
                // throws ConcurrentModificationException.
                Iterator<Map.Entry<Integer, DMDeviceListChangeListener>> iterator = mDevicesListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, DMDeviceListChangeListener> entry = iterator.next();
                    DMDeviceListChangeListener val = entry.getValue();
                    val.onDeviceListChanged(state, device);
                }
            }
        });

    }

    private void onLocationCallBack(final int taskId, final int state, final DMFileWithGps[] files) {
        if (files != null && files.length > 0)
            System.out.println("baidu = onLocationCallBack uid= " + taskId + "; state= " + state + "; files.size= " + files.length);

        // taskId is widened to long so that the lookup matches the Long keys written by addListen.
        final long uid = taskId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("baidu = mTaskpMap= " + mTaskpMap + "; containsKey= " + mTaskpMap.containsKey(uid));
                if (mTaskpMap != null && mTaskpMap.containsKey(uid)) {

                    // The GPS task kinds mirror the search path, with one difference: the listener
                    // is called on every callback, and gets the emptied shared list when files is
                    // null.
                    if (DMGpsTask.class.isInstance(mTaskpMap.get(uid))) {
                        DMGpsTask search = (DMGpsTask) mTaskpMap.get(uid);
                        if (files != null && search != null && search.getListener() != null) {
                            List<DMFileWithGps> list = Arrays.asList(files);
                            for (DMFileWithGps gps :
                                    list) {
                                // Unlike the search callback, these elements are not checked for
                                // null, so the native array must hold no null entries.
                                gps.mType = DMSDKUtils.getFileType(gps);
                                gps.mLocation = DMFile.LOCATION_UDISK;
                            }
                            gpsList.addAll(list);

                        }

                        // The listener gets the shared gpsList, which is cleared right after the
                        // call, so it must copy what it keeps.
                        if (search != null && search.getListener() != null)
                            search.getListener().onGetGpsFile(gpsList);
                        gpsList.clear();

                    } else if (DMGpsTaskAsync.class.isInstance(mTaskpMap.get(uid))) {
                        DMGpsTaskAsync searchAsync = (DMGpsTaskAsync) mTaskpMap.get(uid);
                        if (files != null && searchAsync != null && searchAsync.getListener() != null) {
                            List<DMFileWithGps> list = Arrays.asList(files);
                            for (DMFileWithGps gps :
                                    list) {
                                gps.mType = DMSDKUtils.getFileType(gps);
                                gps.mLocation = DMFile.LOCATION_UDISK;
                            }
                            gpsList.addAll(list);
                        }

                        if (searchAsync != null && searchAsync.getListener() != null)
                            searchAsync.getListener().onGetGpsFile(gpsList);
                        gpsList.clear();
                    }
                }
            }
        });
    }

    /**
     * Posts the report to every PTP listener on the main thread. Each listener gets its own
     * ArrayList copy and may keep it. A null backupInfos makes the copy throw inside the runnable.
     */
    private void onPTPBackupProgressChange(final DMPTPBackupInfo[] backupInfos) {
        if (mPTPListenerMap == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<Integer, IDeviceUser.DMPTPBackupListener>> iterator = mPTPListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, IDeviceUser.DMPTPBackupListener> entry = iterator.next();
                    IDeviceUser.DMPTPBackupListener val = entry.getValue();
                    val.onPTPBackupProgressChange(new ArrayList<DMPTPBackupInfo>(Arrays.asList(backupInfos)));
                }
            }
        });
    }

    /**
     * Registers a listener under the next value of the shared cookie counter and returns that
     * cookie, which removeListen accepts. For example, the first attach in the process returns 1,
     * and a later PTP attach then returns 2.
     */
    public int attachDeviceListListener(DMDeviceListChangeListener listener) {
        if (mDevicesListenerMap == null)
            mDevicesListenerMap = new HashMap<>();

        mDevicesListenerMap.put(mInitCookie, listener);
        mInitCookie++;
        return (mInitCookie - 1);
    }

    /**
     * changeState is the native state value as received; onDeviceListChangeCallBack only uses 0 to
     * choose its log line.
     */
    public interface DMDeviceListChangeListener {
        void onDeviceListChanged(int changeState, DMDevice device);
    }

    /**
     * Uses the same static counter as attachDeviceListListener, so cookies from the two maps never
     * collide. For example, device, PTP and device attaches in turn return 1, 2 and 3.
     */
    public int attachPTPBackupListener(IDeviceUser.DMPTPBackupListener listener) {
        if (mPTPListenerMap == null)
            mPTPListenerMap = new HashMap<>();

        mPTPListenerMap.put(mInitCookie, listener);
        mInitCookie++;
        return (mInitCookie - 1);
    }

    /**
     * Replaces the single firmware listener, which then receives type-4 progress; the return value
     * is the native call's code.
     */
    public int listenOtaState(String path, IFWOTAService.UpgradeListener fwUpgradeListener) {
        this.fwUpgradeListener = fwUpgradeListener;
        return nativeListenOtaState(path);
    }

    /**
     * Shares the firmware listener slot with listenOtaState, so starting an upgrade redirects the
     * progress of any earlier watch to this listener.
     */
    public int setUpgradeFw(String path, IFWOTAService.UpgradeListener fwUpgradeListener) {
        this.fwUpgradeListener = fwUpgradeListener;
        return nativeUpgradeFw(path);
    }

    /**
     * The ID is widened to long so that it matches the long uid lookups in the callbacks. A second
     * task with the same ID replaces the first, which then gets no more callbacks.
     */
    public void addListen(Request task) {
        this.mTaskpMap.put((long) task.getTaskID(), task);
    }

    /**
     * Checks the task map, then PTP listeners, then device-list listeners, and removes only the
     * first match. A task ID equal to a listener cookie therefore removes just the task.
     */
    public void removeListen(int taskID) {
        // Task keys are stored as Long, so look them up as long
        if (mTaskpMap != null && mTaskpMap.containsKey((long) taskID)) {
            mTaskpMap.remove((long) taskID);
        } else if (mPTPListenerMap != null && mPTPListenerMap.containsKey(taskID)) {
            mPTPListenerMap.remove(taskID);
        } else if (mDevicesListenerMap != null && mDevicesListenerMap.containsKey(taskID)) {
            mDevicesListenerMap.remove(taskID);
        }
    }

    /**
     * Stores the listener that the private listenUserStateChange forwards to, then asks the native
     * side to watch userName. A later call replaces the listener.
     */
    public int listenUserStateChange(String userName, IDeviceUser.DMUserStateListener userStateListener) {
        this.userStateListener = userStateListener;
        return nativeListenUserStateChange(userName);
    }

    /**
     * Converts the byte counts to a whole percentage, multiplying before dividing so small ratios
     * are not lost. For example, total 200 and progress 50 give 25. A total of 0 throws
     * ArithmeticException before any listener is called.
     */
    private void listenUserProfileCallBack(long total, long progrss) {
        int pro = (int) ((progrss * 100) / total);
        System.out.println("listenUserProfileCallBack total= " + total + "; progrss= " + progrss + ",pro:" + pro);
        if (profileSetListener != null) {
            profileSetListener.onProgrssChange(pro);
        }
    }

    /**
     * Sets the single profile listener before the native call, so early progress reaches it; a
     * later call replaces it.
     */
    public int setUserProfile(String path, DeviceConnect.UserProfileSetListener listener) {
        profileSetListener = listener;
        return nativeSetUserProfile(path);
    }

    /**
     * Only type 1 is batched; other types are logged and dropped. The first path added to an empty
     * list starts the countdown, and later paths join the same batch until it is flushed.
     */
    public void taskNotify(int type, String path) {
        System.out.println("taskNotify taskType：" + type + ",path:" + path);
        if (type == 1) {

            synchronized (notifyFiles) {
                if (notifyFiles.isEmpty()) {
                    startCountDown();
                }

                notifyFiles.add(path);
            }
        }
    }

    /**
     * Observable.interval ticks 0, 1, 2 one second apart on RxJava's computation scheduler. On
     * tick 2, about three seconds after the first path, the batch is flushed and the timer stops.
     * For example, paths at 0 s, 1.5 s and 2.5 s go out as one event near 3 s, and a path at 3.2 s
     * starts a new batch. Because the list is cleared under the same lock that taskNotify checks,
     * only one timer runs at a time.
     */
    private void startCountDown() {
        timerSp = Observable.interval(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (aLong == 2) {
                            synchronized (notifyFiles) {
                                // The copy keeps the posted event's data intact when notifyFiles
                                // is cleared on the next line.
                                List<String> data = new ArrayList(notifyFiles);
                                System.out.println("data len:" + data.size());
                                BusProvider.getBus().post(new FileNotifyEvent(data));
                                notifyFiles.clear();
                                // timerSp is set as soon as subscribe returns, well before the
                                // third tick, so it is already set here.
                                if (!timerSp.isUnsubscribed()) {
                                    timerSp.unsubscribe();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the camera for one image's metadata and blocks until the answer arrives. path must be a
     * decimal integer string, because it is parsed and passed to retrieveImageInfo as an int; a
     * non-numeric path throws NumberFormatException. It returns null when there is no camera or
     * the camera sends no ObjectInfo.
     */
    public DMFile getFileInfo(final String path) {
        if (DMCSDK.getInstance().getCamera() != null) {
            final DMFile file = new DMFile();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            System.out.println("lll 1 ");
            DMCSDK.getInstance().getCamera().retrieveImageInfo(new Camera.RetrieveImageInfoListener() {
                @Override
                public void onImageInfoRetrieved(int resultCode, ObjectInfo objectInfo, byte[] pic) {
                    if (objectInfo != null) {
                        file.mName = objectInfo.filename;
                        file.mSize = objectInfo.objectCompressedSize;
                        System.out.println("Thead:" + Thread.currentThread().getId() + ",[" + path + "]," + "getFileInfo:" + file.mSize);

                        // The capture date has its T removed so that it fits the yyyyMMddHHmmss
                        // pattern, and is stored as seconds since the epoch. If parsing fails,
                        // mLastModify keeps its default and the file is still returned.
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        try {
                            String temp = objectInfo.captureDate;
                            if (temp.contains("T")) {
                                temp = temp.replace("T", "");
                            }
                            Date dt = sdf.parse(temp);
                            file.mLastModify = (dt.getTime() / 1000);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else
                        file.mSize = -1;

                    countDownLatch.countDown();
                }
            }, Integer.parseInt(path));


            try {
                // await has no timeout, so the calling thread waits until the camera callback
                // counts down. An interrupt only prints the trace, and the method goes on with
                // whatever the file holds.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // mSize was set to -1 when the camera sent no ObjectInfo; that case returns null
            // instead of an empty file.
            if (file.mSize < 0)
                return null;

            return file;
        }

        return null;
    }

    /**
     * Opens a camera image and returns a handle for streamRead and streamClose, or -1 when there
     * is no camera or no stream. Being synchronized, it runs one open at a time and never overlaps
     * streamRead. For example, the first successful open returns 1 and the next returns 2; a
     * failed open leaves handle unchanged.
     */
    public synchronized int streamOpen(final String path) {

        System.out.println("Thead:" + Thread.currentThread().getId() + ",sss streamOpen:" + path);
        if (DMCSDK.getInstance().getCamera() != null) {
            if (streamMap == null)
                streamMap = new ConcurrentHashMap<>();
            if (filemMap == null)
                filemMap = new ConcurrentHashMap<>();

            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Success is judged by whether the map grew, because the callback only inserts an
            // entry when it receives a non-null stream.
            int sizeBefore = streamMap.size();
            DMCSDK.getInstance().getCamera().retrieveImage(new Camera.RetrieveImageListener() {
                @Override
                public void onImageRetrieved(int resultCode, final InputStream inputStream) {
                    if (inputStream != null) {
                        // Pre-increment: the handle is advanced before it is used as the key, and
                        // the same value then keys filemMap.
                        streamMap.put(++handle, inputStream);
                        filemMap.put(handle, path);
                        System.out.println("Thead:" + Thread.currentThread().getId() + ",sss[" + path + "]," + "inputStream:" + inputStream.toString() + ",handle:" + handle);
                    }
                    countDownLatch.countDown();
                }
            }, Integer.parseInt(path));

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (streamMap.size() > sizeBefore)
                return handle;
        }
        return -1;
    }


    /**
     * Reads up to wanted bytes from the stream behind handle. The DMByteResult carries the buffer
     * and the count from InputStream.read, which can be less than wanted, or -1 at end of stream.
     * It returns null for an unknown handle, or when any exception occurs, including a negative
     * wanted or a map not yet created.
     */
    public synchronized DMByteResult streamRead(int handle, int wanted) {
        System.out.println("Thead:" + Thread.currentThread().getId() + ",sss streamRead start:" + handle + ",size:" + wanted);
        DMByteResult result = null;
        try {

            InputStream inputStream = streamMap.get(handle);
            if (inputStream != null) {
                System.out.println("Thead:" + Thread.currentThread().getId() + ",sss ins:" + inputStream.toString());

                byte[] tmp = new byte[wanted];
                int read = inputStream.read(tmp);
                result = new DMByteResult(tmp, read);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("Thead:" + Thread.currentThread().getId() + ",sss streamRead end:" + handle);
        return result;
    }

    /**
     * Unlike open and read, this method is not synchronized. The finally block drops both map
     * entries even when closing throws. If streamOpen never ran, the null map's exception is
     * caught, and the finally block skips the removal.
     */
    public void streamClose(int handle) {
        System.out.println("Thead:" + Thread.currentThread().getId() + ",sss streamClose:" + handle);
        try {
            InputStream inputStream = streamMap.get(handle);

            if (inputStream != null) {
                System.out.println("Thead:" + Thread.currentThread().getId() + ",sss ins:" + inputStream.toString());
                inputStream.close();
            }

            String path = filemMap.get(handle);
            // deleteOnExit only queues the cached .JPG named after the path for deletion when the
            // VM ends normally; nothing is deleted at this point.
            File file = new File("/storage/emulated/0/Android/data/com.elnolix.cloud/cache/" + path + ".JPG");
            file.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (streamMap != null)
                streamMap.remove(handle);
            if (filemMap != null)
                filemMap.remove(handle);
        }
    }

    /**
     * Closes every open stream, ignoring close errors, and empties both maps. filemMap is cleared
     * only when streamMap held entries. handle is not reset, so later opens continue from the last
     * number.
     */
    public void destroy() {

        if (streamMap != null && !streamMap.isEmpty()) {

            for (Integer key : streamMap.keySet()) {
                InputStream inputStream = streamMap.get(key);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            streamMap.clear();
            filemMap.clear();
        }

    }

    /**
     * Every method from here to the end is native. Their bodies come from the library, which the
     * static block has loaded by the time any of them can be called; a missing symbol shows up as
     * UnsatisfiedLinkError at the call.
     */
    public native void nativeSetReadBackupChildListCallback();

    public native int nativeInitDmsl(String deviceID, String path, String separator, String subDirectory, String modelName);

    /**
     * start DMSL service.
     */
    public native int nativeStartService(String clientId, String params);

    /**
     * stop DMSL service.
     */
    public native int nativeStopService();

    /**
     * set device's ID.
     */
    public native void nativeSetDeviceID(String clientId);

    /**
     * set user's ID.
     */
    public native void nativeSetUserID(String clientId);

    public native void nativeGetLocal();

    public native int nativeSetGateway(String url);

    public native void nativeSetMappingPort(int port);

    public native void nativeSetKeepAlive(boolean alive);

    public native void nativeSetSrcToken(long token);

    public native long nativeGetToken();

    public native void nativeSetBackupDir(String dir);

    public native void nativeSetWXBackupDir(String dir);

    public native void nativeSetQQBackupDir(String dir);

    /**
     * onBackupTaskCallBack calls this from an io thread, with the taskId and taskType the native
     * request came with.
     */
    public native void nativeSetBackupList(int taskId, int taskType, CloudBackupFileTask[] tasks);

    public native void nativeSetBackupStrategy(int strategy);

    /**
     * Enabled develop mode.
     */
    public native int nativeSetDevelopEnvironment(boolean enabled);

    public native String nativeEncryptEfsPwd(String pwd);
    //获取隧道信息
    public native DMTutkInfoResult natvieGetTutukInfo();
    //更新设备IP
    public native int nativeUpdateDeviceIp(String lanip);

    public native long nativeGetLoginUserCapacity();

    @Deprecated
    public native int nativeHasFileTypeListByPath(int sceneType, DMFile file, int pageIndex, int pageSize, int sortField);

    public native DMFilePageResult nativeGetFileListInDirByType(int sceneType, DMFile directory, int pageIndex, int pageSize, int sortField);

    @Deprecated
    public native DMAlbumPageResult nativeGetAlbumPage(int albumType, int page, int pageSize);

    public native DMFilePage nativeGetAggregationPage(int aggregationType, int page, int pageSize);

    @Deprecated
    public native int nativeHasFileAggregationList(int aggregationType, int page, int pageSize);

    @Deprecated
    public native int nativeHasDirTypeList(int sceneType, int pageIndex, int pageSize);

    public native DateInfo[] nativeGetFileYearList();

    public native DateInfo[] nativeGetFileDateList();

    @Deprecated
    public native int nativeHasDateFileList();

    @Deprecated
    public native int nativeHasFileList(DMFile parentDir, int pageIndex, int pageSize, int sortField);

    public native DMFilePageResult nativeGetFileList(DMFile parentDir, int pageIndex, int pageSize, int sortField);

    public native DMFileAttrInfoResult nativeGetFileAttr(DMFile file);

    /**
     * getFileListAttr calls this after storing the folder listener; the results come back through
     * listenFolderCallBack.
     */
    public native int nativeGetFileListAttr(int taskID, String[] files);

    /**
     * Reached through getFolderAttr, which stores the listener for listenFolderCallBack first.
     */
    @Deprecated
    public native int nativeGetFolderAttr(String path, boolean contains);

    public native int nativeGetFileListByGPS(int taskID, double north, double south, double east, double west);

    public native int nativeGetMaxRunningTaskSize();

    public native int nativeCancelFileListAttrTask(int taskID);

    @Deprecated
    public native int nativeAddTagToFiles(DMFile[] files, String[] tags);

    @Deprecated
    public native int nativeHasFileMutilTypeListByDate(Integer[] sceneTypes, int year, int month, int pageIndex, int pageSize);

    @Deprecated
    public native int nativeHasFileMutilTypeListPro(Integer[] sceneType, int pageIndex, int pageSize, int sortField);

    public native DMFilePageResult nativeGetFileMutilTypeListByDate(Integer[] sceneTypes, int year, int month, int pageIndex, int pageSize);

    public native DMFilePageResult nativeGetFilteredDirListByMultiType(Integer[] sceneTypes, int pageIndex, int pageSize, int sortField);

    public native DMFilePageResult nativeGetFilelistByCondition(ConditionInfo conditionInfo);

    public native DMFile[] nativeGetPublicInfoList();

    public native int nativeMultiDeleteWithCB(DMFile[] files, int taskID);

    public native int nativeIsExisted(DMFile file);

    public native int nativeCreateDir(DMFile dir);

    public native int nativeDeleteRecycleFileList(RecycleFileInfo[] files, int count, int taskID);

    public native int nativeRestoreRecycleFileList(RecycleFileInfo[] files, int count, int taskID);

    public native int nativeSetRecycleEmpty(int taskID);

    public native int nativeRename(DMFile file, DMFile newFile);

    @Deprecated
    public native int nativeMultiSearch(int taskID, int searchType, int fileType, String[] list, int limit, String name);

    public native int nativeDownload(DMFile src, String dstPath, int taskID);

    @Deprecated
    public native int nativeUnionGroup(String[] dirs);

    public native int nativeUpload(String localPath, int mode, DMFile dstDirectory, int taskID);

    public native int nativeUploadLog(int taskID, int type, String path, String description);

    public native int nativeUploadLogUnLogin(String deviceID, int taskID, int type, String path, String description);

    @Deprecated
    public native int nativeResetUserPassword(String username, String password);

    @Deprecated
    public native int nativeFreezeUser(String username);

    @Deprecated
    public native int nativeUnfreezeUser(String username);

    @Deprecated
    public native int nativeGetUserFreezeStatus(String username);

    @Deprecated
    public native int nativeIsSupportModule(int moduleID);

    public native UserLoginInfo nativeGetLoginUserInfo();

    @Deprecated
    public native int nativeAddUser(String username, String password, UserAuthority auth);

    @Deprecated
    public native int nativeClearUser(int userID);

    public native DMUserInfoResult nativeGetDeviceUsers();

    @Deprecated
    public native int nativeLoginAdmin(String password);

    public native int nativeLogout();

    @Deprecated
    public native DMUserInfoResult nativeGetNonShareGroupMemberList(int groupID);

    @Deprecated
    public native long nativeGetDeviceSleepTime();

    public native DMDevice[] nativeGetDevices();

    public native boolean nativeIsDevLan(String ip, int port);

    @Deprecated
    public native int nativeRegisterDevice(String deviceId, String deviceToken);

    public native DMLoginResult nativeLoginDeviceByAuth(String username, String token);

    public native int nativeRebootDevice();

    @Deprecated
    public native int nativeRefreshToken();

    public native QRLoginResult nativeQRLogin(String appId, String token, String devID, int type, String userID, String codeURL, String extra);

    public native int nativeQRDestory();

    @Deprecated
    public native ZenriBexInfoResult nativeGetSysInfo();

    public native DMBucketInfo[] nativeGetBucketList();

    @Deprecated
    public native int nativeGetRemoteAccessStatus();

    @Deprecated
    public native int nativeSetTimeZone(String tz);

    @Deprecated
    public native DMStringResult nativeGetTimeZone();

    @Deprecated
    public native DMTimezoneResult nativeGetTimeZoneDataList();

    public native DMDeviceInfoResult nativeGetDeviceInfo();

    public native int nativeSetDeviceShutdown();

    @Deprecated
    public native int nativeSetSyncTime(String date, String time);

    public native int nativeGetDeviceNetworkStatusUnLogin(String ip);

    @Deprecated
    public native int nativeRelaxUpload(String localPath, long offsetStart, long offsetEnd, DMFile dstDirectory);

    @Deprecated
    public native UserInfoList nativeGetUserInfoList();

    @Deprecated
    public native UserInfo nativeGetUserInfo(String username);

    public native int nativeSetAdminPassword(String oldPassword, String newPassword);

    @Deprecated
    public native int nativeModifyAdminPassword(String oldPassword, String newPassword);

    public native int nativeGetAdminPasswordState(String adminName);

    @Deprecated
    public native DMShareInfoResult nativeCreateShare(String path, String password, DMFile[] files, int shareSize, long shareLimit);

    @Deprecated
    public native DMShareInfoResult nativeCreateSharePro(String path, String password, DMFile[] files, int shareNum, long currentTime, String sharePath, String passwd);

    @Deprecated
    public native DMShareGroupInfo[] nativeGetShareGroupList();

    @Deprecated
    public native DMShareGroupInfo nativeGetShareGroupdetail(int shareID);

    @Deprecated
    public native int nativeAddShareGroupMember(int shareID, DMMemInfo[] members);

    @Deprecated
    public native int nativeDelShareGroupMember(int shareID, int memID);

    @Deprecated
    public native int nativeCancelShareGroup(int shareID);

    @Deprecated
    public native int nativeModifyShareGroupStatus(int shareID, int status);

    @Deprecated
    public native int nativeModifyShareGroupname(int shareID, String newName);

    @Deprecated
    public native int nativeChangeShareGroupAuthority(int shareID, int memID, int num);

    @Deprecated
    public native int nativeGetShareGroupNewNum();

    @Deprecated
    public native int nativeGetSelfStartStatus();

    public native int nativeCheckDeviceConnectState(int deviceID);

    public native int nativeGetDeviceNetworkStatus();

    @Deprecated
    public native int nativeSetDeviceNickName(String name);

    @Deprecated
    public native DMDeviceNickNameResult nativeGetDeviceNickName();

    @Deprecated
    public native int nativeGetDeviceBindFlag(int deviceID);

    @Deprecated
    public native int nativeSetDeviceBindFlag(int deviceID, int status);

    public native int nativeGetProDeviceStatusInfo(String sessionID);

    @Deprecated
    public native DMDeviceStatusInfo nativeGetDeviceStatusInfo(String sessionID);

    public native DMClientRecvInfo nativeProDeviceExec(String cmd, int b, int length);

    public native UserLoginHistoryInfoList nativeGetUserLoginHistoryList();

    @Deprecated
    public native int nativeSetSelfStartStatus(int status);

    @Deprecated
    public native int nativeSetDeviceSleepTime(long sleepTime);

    public native int nativeMove(DMFile[] src, DMFile dst, int uid);

    public native int nativeCopy(DMFile[] src, DMFile dst, int uid);

    @Deprecated
    public native int nativeSetFileTag(DMFile src, String[] tags);

    @Deprecated
    public native FaceRect[] nativeGetFaceRectList(int imageID, String faceRect);

    public native QRNotifyResult nativeNotifyScanCode(String scanID, String userID, int accountType);

    @Deprecated
    public native int nativeInitScanLogin(String scanID, String faceRect);

    @Deprecated
    public native int nativeInitScanLoginPro(String scanID, String userID, String faceRect);

    @Deprecated
    public native int nativeIdentityComfirm(String userID);

    @Deprecated
    public native int nativeSendAuthCode(String account, String type);

    @Deprecated
    public native int nativeSendUserInfo(String username, String password, String nickname, String authCode);

    public native String nativeEncryptUserPwd(String pwd);

    @Deprecated
    public native int nativeEnableRemoteAccess();

    @Deprecated
    public native int nativeDisableRemoteAccess();

    @Deprecated
    public native DMRequestInfoResult nativeGetRequestInfo(String uid);

    public native DMFwVersionResult nativeGetFWVersion();

    public native int nativeSetUserNickname(String userName);

    @Deprecated
    public native UserNickName nativeGetUserNickname();

    /**
     * setUserProfile calls this after storing profileSetListener; progress comes back through
     * listenUserProfileCallBack as a percentage.
     */
    public native int nativeSetUserProfile(String path);

    public native DMBackupResult nativeBackup(String path, String recepientID, String subject, int emailID);

    public native SpaceList nativeGetSpaceList();

    @Deprecated
    public native int nativeSetSpaceLimitStatus(int spaceID);

    public native DMOtaInfoResult nativeCheckNewFw(String fileLocation, String deviceID);

    @Deprecated
    public native TimeInfo nativeGetTime();

    public native DMStorageInfo nativeGetStorageInfo();

    @Deprecated
    public native DMDiskStatusInfoListResult nativeGetDiskStatusInfos();

    @Deprecated
    public native DiskSmartInfoList nativeGetSmartInfo();

    @Deprecated
    public native int nativeStartUsbTask(DMFile[] src, DMFile dst, int taskID);

    @Deprecated
    public native int nativeStopUsbTask(int taskID, int offset);

    @Deprecated
    public native int nativeGetUsbTaskNum(String devPath);

    @Deprecated
    public native USBTaskInfo[] nativeGetUsbTaskList(String devPath);

    @Deprecated
    public native USBTaskInfo nativeGetUsbTaskInfo(int taskID);

    @Deprecated
    public native int nativeUmountUsb(String devPath);

    @Deprecated
    public native int nativeGetUsbMountNum();

    @Deprecated
    public native int nativeGetUsbTaskIngNum(String devPath);

    @Deprecated
    public native int nativeSetFaceEnable(int enabled);

    @Deprecated
    public native int nativeGetFaceEnable();

    @Deprecated
    public native DMFaceGroupPageResult nativeGetFaceGroupPage(int groupType, int page, int pageSize);

    @Deprecated
    public native int nativeAddGroupImage(String path, String[] list);

    @Deprecated
    public native int nativeDeleteGroupImage(String path, String[] list);

    @Deprecated
    public native int nativeSetGroupName(String groupID, String name);

    @Deprecated
    public native int nativeFaceSetGroupVisible(DMFaceGroup[] group);

    @Deprecated
    public native DMFaceImagePageResult nativeGetFaceImagePage(String groupID, int page, int pageSize);

    @Deprecated
    public native DMFaceImagePageResult nativeGetFaceCandidateImagePage(int page, int pageSize);

    @Deprecated
    public native int nativeHasFileRecordsList(int image, int page, int pageSize);

    @Deprecated
    public native DMFileRecordPage nativeGetFileRecordPage(int recordType, int page, int pageSize);

    public native int nativeHideFileRecord(int recordType, int recordID, int hidden);

    @Deprecated
    public native int nativeGetSpaceLimitStatus();

    @Deprecated
    public native int nativeSetSpaceLimitInfo(DMDefaultSpaceLimitInfo spaceLimitInfo);

    @Deprecated
    public native DMDefaultSpaceLimitInfoResult nativeGetSpaceLimitInfo();

    @Deprecated
    public native DMBooleanResult nativeGetTimerSwitchState();

    @Deprecated
    public native int nativeSetTimerSwitchState(int state);

    @Deprecated
    public native int nativeSetTimerSwitchInfo(int seq, DMTimerSwitchInfo info);

    @Deprecated
    public native DMTimerSwitchInfoResult nativeGetTimerSwitchInfo(int seq);

    public native String nativeGetLocalPathByRemotePath(String remotePath);

    @Deprecated
    public native DMSharePageResult nativeGetShareFilePage(String shareID, int pageIndex, int pageSize);

    public native int nativeCancelShare(long shareID, String shareCode);

    @Deprecated
    public native int nativeSetRecycleSurviveTime(long time);

    @Deprecated
    public native RecycleSurviveTimeResult nativeGetRecycleSurviveTime();

    @Deprecated
    public native int nativeHasRecycleFileList(int duration, int position);

    @Deprecated
    public native RecycleFileInfoResult nativeGetRecycleFileList(int duration, int position, int option);

    @Deprecated
    public native RecycleFileCountResult nativeGetRecycleFileListCount();

    @Deprecated
    public native SambaStatus nativeGetUserSambaStatus(String path);

    @Deprecated
    public native int nativeEnableUserSamba(String name);

    @Deprecated
    public native int nativeDisableUserSamba(String name);

    @Deprecated
    public native int nativeSetSambaStatus(int index, int status, int flag);

    @Deprecated
    public native DMSambaStatus nativeGetSambaStatus();

    @Deprecated
    public native UserPublicStatus nativeGetUserPublicStatus(String name);

    @Deprecated
    public native int nativeEnableUserPublic(String name);

    @Deprecated
    public native int nativeDisableUserPublic(String name);

    @Deprecated
    public native UserEnterWebStatus nativeGetUserWebStatus(String name);

    @Deprecated
    public native int nativeEnableUserWeb(String name);

    @Deprecated
    public native int nativeDisableUserWeb(String name);

    @Deprecated
    public native DMUserSpaceResult nativeGetUserSpaceInfo();

    @Deprecated
    public native int nativeSetUserSpace(int index, long size);

    @Deprecated
    public native DMUserSpaceInfo[] nativeGetUserSpaceInfos();

    public native DMBackupFilesResult nativefilterBackupFiles(String[] list);

    public native int nativeTagUpload(String path, String[] subject, DMFile dstDirectory, int taskID);

    /**
     * Started by listenOtaState; progress reports of type 4 then reach the stored
     * fwUpgradeListener through onProgressCallBack.
     */
    @Deprecated
    public native int nativeListenOtaState(String path);

    /**
     * Started by the public listenUserStateChange, which stores the listener that the private
     * overload notifies.
     */
    @Deprecated
    public native int nativeListenUserStateChange(String userName);

    /**
     * Started by setUpgradeFw, which shares the firmware listener slot with listenOtaState.
     */
    native public int nativeUpgradeFw(String path);

    public native void nativeStopCloudBackupTask(int taskType);

    public native int nativeSetBackupByPhoneID(String phoneID, String path);

    public native CloudFileTaskInfo[] nativeGetCloudTaskList(String uid, String deviceID, int taskType, int start, int end);

    public native int nativeCancelFileTask(int uid, int taskType);

    public native int nativeInitTransfer(int type, String path);

    public native void nativeInitTaskNotifyCallBack();

    public native CloudFileTaskInfo nativeGetCloudBackupTask(int taskID, int taskType);

    public native int nativeSetAllCloudTaskWait(int taskType, String uid, String deviceID);

    public native int nativeSetCloudTaskWait(int index, int num);

    public native int nativeStartCloudTask(String uid, int taskType, String localPath, String cloudPath, int taskID, int priority, int flag);

    public native int nativeStopCloudTask(String uid, String deviceID, int taskID, int taskType);

    public native int nativeStopAllCloudTask(int taskType, String uid, String deviceID);

    public native int nativeDeleteCloudTask(String uid, String deviceID, int taskID, int taskType);

    public native int nativeClearCloudBackupTaskRecord(int taskType, int switchType);

    public native int nativeClearCloudTask(String uid);

    public native void nativeInitCloudTask(String path);

    public native int nativeDestoryCloudTask();

    public native int nativeGetUnfinishTaskCount(String uid, String deviceID, int taskType);

    public native void nativeDeInitCloudTask();

    public native String nativeGetDisplayPath(String bootDir, String uuid, String devPath, String volumeName, String fsType);

    public native String nativeGetFileUri(String path, long token);

    public native byte[] nativeGetImageCover(String path, int bucketId);

    @Deprecated
    public native int nativeDeviceExec(String cmd, int arg1, int arg2);

    public native int nativeDeviceExecCloud(int type, int taskID, String param1, String param2, String param3, String param4);

    public native String nativeGetUriByToken(String code);

    @Deprecated
    public native DMUsbBackupInfoResult nativeGetUsbBackupSettings();

    @Deprecated
    public native int nativeSetUsbBackupSettings(DMUsbBackupInfo info);

    @Deprecated
    public native int nativeCancelUsbBackup();

    @Deprecated
    public native DMSharedBindUrlResult nativeGetSharedBindUrl();

    @Deprecated
    public native int nativeCreateShareGroup(String name, DMMemInfo[] members);

    public native DMBindCodeResult nativeGetBindCode(String bindCode);

    public native int nativeModifyPassword(String password, String accesscode);

    public native int nativeUserLogin(String username, String password, String phoneName, String phoneId, String androidVersion, int clientType, String phoneIp, String deviceIp);

    native public int nativeVerifyBackup(String localPath, String cloudMD5);

    public native int nativeDeleteUser(String username);

    public native int nativeCopyMoveTaskDelete(Integer[] taskIDs, int offset);

    public native NativeResult nativeCopyMoveTaskAdd(String name, int type, int offset, CloudTransferFileTask[] tasks, String remoteDir);

    public native int nativeCopyMoveTaskInit(String path);

    public native int nativeCopyMoveTaskDestroy();

    public native int nativeCacheInit(String path);

    public native int nativeCacheDestory();

    public native int nativeCacheInsert(String path, String info);

    public native String nativeCacheQuery(String path);

    public native void nativeCopyMoveTaskUpdateSwitch(boolean enabled);

    public native void nativeInitQueryDirCallBack();

    @Deprecated
    public native DMBooleanResult nativeHideSpaceGetPwdState();

    @Deprecated
    public native int nativeHideSpaceLogin(String psw);

    @Deprecated
    public native int nativeHideSpaceLogout();

    @Deprecated
    public native int nativeHideSpaceResetPassword(String psw, String pswOld);

    @Deprecated
    public native int nativeHideSpaceSendVerifyCode();

    @Deprecated
    public native int nativeHideSpaceSetPassword(String code);

    @Deprecated
    public native DMBooleanResult nativeGetHideSpaceEnable();

    @Deprecated
    public native int nativeSetHideSpaceEnable();

    @Deprecated
    public native DMHideSpaceInfo nativeGetHideSpaceBucketInfo();

    @Deprecated
    public native DMFilePageResult nativeGetHideSpaceFilePage(DMFile file, int pageIndex, int pageSize, int order);

    @Deprecated
    public native int nativeHasHideSpaceFileList(DMFile dmFile, int pageIndex, int pageSize, int order);
}
