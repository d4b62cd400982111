/*
 * Declares the storage operations a client runs on DMFile entries: upload, download, copy, move,
 * delete, rename, directory creation, tagging, attribute and space queries, paged listings, GPS
 * lookups, search and sharing. Many operations come in two forms: a blocking call that returns an
 * int or a result object, and an asynchronous form. The asynchronous form either takes a nested
 * listener or returns a DMFileTask handle. Most listener interfaces split the outcome into a
 * success callback and a failure callback that carries an int code.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMAlbumPage;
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
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.zenribex.dmcsdk.model.DMGpsTaskAsync;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMShareInfo;
import com.zenribex.dmcsdk.model.DMSharePage;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.model.DMUploadAsync;
import com.zenribex.dmcsdk.model.DMUserSpace;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;

import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.ConditionInfo;

import rx.Observable;

/**
 * Each method that takes a listener returns void, so that listener is its only outcome channel.
 * Callers must keep a listener reference alive until a callback arrives.
 */
public interface IStorageService {
    /**
     * Applies one tag list across many files, while setTagAsync below targets a single file and
     * reports through its own listener type.
     */
    void addTagsAsync(List<DMFile> files, List<String> tags, TagAddListener listener);

    void setTagAsync(DMFile file, List<String> tags, TagSetListener listener);

    /**
     * Rename is described by two full DMFile values, old and new, rather than by a new name
     * string.
     */
    void renameAsync(DMFile oldFile, DMFile newFile, RenameListener listener);

    void createDirAsync(DMFile dmFile, DirCreateListener listener);

    void isExistedAsync(DMFile file, ExistListener listener);

    void getFileAttrAsync(DMFile file, FileAttrListener listener);

    /**
     * Takes a raw path string instead of a DMFile. Results arrive through FolderAttrListener,
     * which also carries a callback with size, directory count and file count.
     */
    void getFolderAttr(String path, boolean isRecursive, FolderAttrListener listener);

    /**
     * Shares FolderAttrListener with getFolderAttr, so one listener implementation can serve both
     * a path query and a DMFileAttrTask query.
     */
    void getFileListAttr(DMFileAttrTask task, FolderAttrListener listener);

    /**
     * Same arguments as the blocking relaxUpload further down, plus a listener for the outcome.
     */
    void relaxUploadAsync(String path, long length, long lastModify, DMFile dmFile, RelaxUploadListener listener);

    void getUserSpaceInfoAsync(UserSpaceInfoListener listener);

    void getBucketListAsync(BucketInfoListener listener);

    /**
     * The result is delivered as a DMFilePage, not a DMAlbumPage, because it lists the files
     * inside one album.
     */
    void getAlbumFilePageAsync(DMFile parent, int page, int pagecount, DMSortType sortType, AlbumFilePageListener listener);

    void getAlbumPageAsync(int page, int pagecount, DMSortType sortType, AlbumPageListener listener);


    void getFileTypePageAsync(List<DMFileCategoryType> typeList, int page, int pagecount, DMSortType sortType, FileTypePageListener listener);


    void getFilePageAsync(DMFile dir, int page, int pagecount, DMSortType sortType, FilePageListener listener);

    /**
     * Share listings are keyed by hash value, share type and parent id instead of a DMFile, and
     * take no page or sort arguments.
     */
    void getShareFilePageAsync(String hashValue, int shareType, int parentId, ShareFilePageListener listener);


    /**
     * createShareProAsync below takes the same arguments plus a title and description, and reuses
     * ShareCreateListener.
     */
    void createShareAsync(String uri, String password, List<DMFile> fileList, boolean isPermanent, long time, ShareCreateListener listener);

    void cancelShareAsync(DMShareInfo shareInfo, CancelShareListener listener);


    /**
     * GetTransferTaskListener has no failure callback, so the caller only ever sees an array
     * passed to onGetResult.
     */
    void getTargetFileTransferTask(int taskStatus, String pathUri, GetTransferTaskListener listener);

    void createShareProAsync(String uri, String password, List<DMFile> fileList, boolean isPermanent, long time, String title, String desc, ShareCreateListener listener);

    interface GetTransferTaskListener {
        void onGetResult(CloudFileTaskInfo[] infos);
    }

    interface CancelShareListener {
        void onCancelFailed(int errorcode);

        void onCancelSuccess();
    }

    interface ShareCreateListener {
        void onCreateFailed(int errorCode);

        void onCreateSuccess(DMShareInfo shareInfo);
    }

    interface ShareFilePageListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMSharePage page);
    }

    interface FilePageListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMFilePage page);
    }

    interface FileTypePageListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMFilePage page);
    }

    interface AlbumPageListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMAlbumPage page);
    }

    interface AlbumFilePageListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMFilePage page);
    }

    interface BucketInfoListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(List<DMBucketInfo> bucketInfos);
    }

    interface UserSpaceInfoListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMUserSpace userSpace);
    }

    interface RelaxUploadListener {
        void onRelaxUploadFailed(int errorcode);

        void onRelaxUploadSuccess();
    }

    /**
     * onRequest reports size as a long but directory and file counts as ints, while onGetSuccess
     * reports a single int count.
     */
    interface FolderAttrListener {
        void onGetSuccess(int count);

        void onGetFailed(int errorcode);

        void onRequest(long size, int dirCount, int fileCount);
    }

    interface FileAttrListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(DMFileAttrInfo attr);
    }

    interface ExistListener {
        void onGetFailed(int errorcode);

        void onGetSuccess(boolean isExist);
    }

    interface RenameListener {
        void onRenameFailed(int errorcode);

        void onRenameSuccess();
    }

    interface TagSetListener {
        void onSetFailed(int errorcode);

        void onSetSuccess();
    }

    interface TagAddListener {
        void onAddFailed(int errorcode);

        void onAddSuccess();
    }

    interface DirCreateListener {
        void onCreateFailed(int errorCode);

        void onCreateSuccess();
    }

    interface GetUnfinishTaskCountListener {
        void onGetResult(int count);
    }

    /**
     * The blocking upload returns an int, while uploadAsync returns a DMFileTask. The same handle
     * type comes back from the async download, GPS, copy, move and delete calls.
     */
    int upload(DMUpload dmUpload);

    DMFileTask uploadAsync(DMUploadAsync dmUploadAsync);

    /**
     * Tagged uploads take the tag list first, followed by the same upload descriptor as the
     * untagged forms.
     */
    int tagUpload(List<String> tags, DMUpload dmUpload);

    DMFileTask tagUploadAsync(List<String> tags, DMUploadAsync dmUploadAsync);

    int download(DMDownload dmDownload);

    DMFileTask downloadAsync(DMDownloadAsync dmDownloadAsync);

    int getFileListByGPS(DMGpsTask gpsTask);

    DMFileTask getFileListByGPSAsync(DMGpsTaskAsync dmGpsTaskAsync);

    List<DMFile> getFileList(DMFile parent, DMSortType type);

    int copy(DMCopy copy);

    DMFileTask copyAsync(DMCopyAsync copyAsync);

    /**
     * Move reuses the DMCopy and DMCopyAsync descriptors, so one descriptor type serves both copy
     * and move.
     */
    int move(DMCopy move);

    DMFileTask moveAsync(DMCopyAsync moveAsync);

    int relaxUpload(String path, long length, long lastModify, DMFile dmFile);

    boolean isExisted(DMFile dmFile);

    int rename(DMFile oldFile, DMFile newFile);

    int delete(DMDelete dmDelete);

    DMFileTask deleteAsync(DMDeleteAsync dmDeleteAsync);

    <T> int cancelTask(T dmTask);

    void cancelAll();

    /**
     * Takes a numeric task id, whereas cancelTask takes the task object itself.
     */
    void cancelFileTask(int taskId);

    DMFileAttrInfoResult getFileAttr(DMFile dmFile);

    DMUserSpaceResult getUserSpaceInfo();

    List<DMBucketInfo> getBucketList();

    DMAlbumPageResult getAlbumPage(int page, int pageCount, DMSortType sortType);

    DMFilePageResult getAlbumFilePage(DMFile album, int page, int pageCount, DMSortType sortType);

    /**
     * This overload passes categories, paging and sort separately; the next one takes them bundled
     * in a ConditionInfo.
     */
    DMFilePageResult getFileTypePage(List<DMFileCategoryType> typeList, int page, int pageCount, DMSortType sortType);

    DMFilePageResult getFileTypePage(ConditionInfo conditionInfo);

    /**
     * Same as the list-based getFileTypePage, with an added int day argument.
     */
    DMFilePageResult getFileTypePageByDate(List<DMFileCategoryType> typeList, int page, int pageCount, DMSortType sortType, int day);


    DMFilePageResult getFilePage(DMFile album, int page, int pageCount, DMSortType sortType);

    /**
     * Besides the DMSearch and sort type, search needs a card id and a path, and returns an int.
     */
    int search(DMSearch search, long cardId, String path, DMSortType sortType);

    /**
     * getFileUri and getFileUrl are separate methods, so a caller must pick whichever string form
     * the consumer expects.
     */
    String getFileUri(DMFile f);

    String getFileUrl(DMFile f);

    int createDir(DMFile dmFile);

    int addTags(List<DMFile> dmFiles, List<String> tags);

    int setTag(DMFile dmFile, List<String> tags);

    int cancelShare(DMShareInfo shareInfo);

    /**
     * The recycle bin and hidden space are exposed as separate service objects obtained from this
     * one.
     */
    IRecycleBin getRecycleBin();

    IHideSpace getHideSpace();

   /**
    * Unlike the listener style above, this returns an RxJava Observable of Integer built from
    * source path, target path and task status.
    */
   Observable<Integer> getTargetFileUnfinishTask(String srcpath, String tarpath,int taskStatus);
}
