/*
 * Shows the user's pictures and videos in a date-grouped grid with sticky headers, and keeps that
 * grid in step with login, file and selection events passed over the app's bus. initData reads the
 * offline flag and subscribes to those events. onLazyInitView then sets up the picture view, its
 * item listener and a touch listener for pinch zoom, and starts the first load if the device is
 * online. Delete, rename and move events are matched on an io thread against a copy of the view's
 * file list, and the results are applied to the view on the main thread. The mOffLine flag is
 * shared by the login handlers and that first load. Edit mode shows the task bar, pauses pinch
 * zoom, and posts FileSelectedEvent counts tagged "ALBUM".
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.AlbumDatePresent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.FilePictureRecycleViewWithStickyHeaders;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

/**
 * Implements IFileExplorer so the shared file operations can ask for mode, selection and reloads,
 * and listens for scale gestures so a pinch can switch the grid between 4 and 8 columns.
 */
public class AlbumDateFragment extends SupportFragment<AlbumDatePresent> implements IFileExplorer, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The five task buttons are handed to FileOperationHelper.initTaskList in initData; the bar
     * that holds them is only visible in edit mode.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    @BindView(R.id.pictureView)
    FilePictureRecycleViewWithStickyHeaders pictureView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    /**
     * Registered with MainActivity outside edit mode and unregistered inside it, so pinches reach
     * the detector only while the user is not selecting.
     */
    private SupportActivity.FragmentTouchListener onTouchListener;
    /**
     * Starts from the "OFFLINE" argument and is then flipped by login and logout events;
     * onLazyInitView reads it to decide whether to load at once.
     */
    private boolean mOffLine;
    /**
     * Written by onScale on every scale step and read once in onScaleEnd, so only the last step of
     * a pinch counts.
     */
    private boolean isScale = false;
    /**
     * True for a spreading pinch (zoom in) and false for a closing one.
     */
    private boolean zoomUpOrDown = false;
    private ScaleGestureDetector scDetector = null;

    /**
     * initData reads the flag back under the same "OFFLINE" key, so the fragment is meant to be
     * built through this factory.
     */
    public static AlbumDateFragment newInstance(boolean offline) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("OFFLINE", offline);
        AlbumDateFragment fragment = new AlbumDateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        XLog.d("tali date initData mOffLine:" + mOffLine);
        // Wires the task buttons to this fragment and its picture view, under the
        // "share_album_date" tag.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, pictureView, "share_album_date");
        initObservable();
    }

    /**
     * Each subscription is composed with bindToLifecycle, so it ends with the fragment's
     * lifecycle. Only the DeviceLoginedEvent and FileChangeEvent streams switch to the main thread
     * themselves; the others run on whatever thread the bus delivers on.
     */
    private void initObservable() {
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class).
                observeOn(AndroidSchedulers.mainThread()).
                compose(this.<DeviceLoginedEvent>bindToLifecycle()).subscribe(event -> {
            // Code 0 means the login worked: any refresh is stopped, the offline flag is cleared
            // and the grid reloads. Any other code only marks the fragment offline and does not
            // reload.
            if (event.getCode() == 0) {
                pictureView.stopRefresh();
                mOffLine = false;
                reloadItems();
            } else {
                mOffLine = true;
            }
        });
        // Logout and the prepare-to-login event only set the offline flag; the files already in
        // the grid stay where they are.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class).
                compose(this.<LocalLogoutEvent>bindToLifecycle()).subscribe(e -> mOffLine = true);

        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class).
                compose(this.<DevicePrepared2LoginEvent>bindToLifecycle()).subscribe(e -> mOffLine = true);

        BusProvider.getBus().toObservable(LocalLoginEvent.class).
                compose(this.<LocalLoginEvent>bindToLifecycle()).subscribe(e -> {
            // A failed local login leaves mOffLine as it was.
            if (e.loginSuccess) {
                mOffLine = false;
            }
        });

        BusProvider.getBus().toObservable(FileBrowseEndEvent.class).
                compose(this.<FileBrowseEndEvent>bindToLifecycle()).
                subscribe(e -> {
                    // After the user browses from the date view, the grid scrolls to the last file
                    // viewed. Its index in the flat file list goes through dataPos2ListPos to
                    // become an adapter position, and a negative result means no row, so there is
                    // no scroll.
                    if (e.from == FileBrowseEndEvent.IMAGE_TIMEDATE && pictureView.getAllFiles() != null) {
                        int index = pictureView.getAllFiles().indexOf(e.file);
                        if (index != -1) {
                            int pos = pictureView.getPicAdapter().dataPos2ListPos(index);
                            if (pos >= 0) {
                                pictureView.getPicView().scrollToPosition(pos);
                            }
                        }
                    }
                });

        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class).
                compose(this.<MCFragmentFinishEvent>bindToLifecycle()).
                subscribe(event -> {
                    // Error code 1 reloads the grid first. With any code, the fragment leaves edit
                    // mode if it is in it.
                    if (event.errorCode == 1) {
                        reloadItems();
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else {
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });

        BusProvider.getBus().toObservable(ShareBackEvent.class).
                compose(this.<ShareBackEvent>bindToLifecycle()).
                subscribe(event -> {
                    // Returning from a share leaves edit mode, so the selection used for the share
                    // is dropped.
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });


        // onBackpressureBuffer queues bursts of file events instead of dropping them. The isAdded
        // check skips events that come after the fragment has been detached.
        BusProvider.getBus().toObservable(FileChangeEvent.class).
                observeOn(AndroidSchedulers.mainThread()).
                compose(this.<FileChangeEvent>bindToLifecycle()).
                onBackpressureBuffer().
                subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(final FileChangeEvent event) {
                        if (AlbumDateFragment.this.isAdded() && event != null) {
                            if (event.getType() == FileChangeEvent.DELETE && pictureView.getAllFiles() != null) {
                                // The list of files to remove is built on an io thread, and only
                                // the removal itself runs on the main thread.
                                Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                                    @Override
                                    public void call(Subscriber<? super List<DMFile>> subscriber) {
                                        List<DMFile> removeList = new ArrayList<>();
                                        // The copy keeps the loop from seeing changes made to the
                                        // view's list meanwhile. The DMFile objects are still the
                                        // view's own, so the slash fix below changes those items
                                        // in place.
                                        List<DMFile> tmpList = new CopyOnWriteArrayList<>(pictureView.getAllFiles());
                                        for (DMFile file : event.getFile()) {
                                            // Every path is given a leading slash before
                                            // comparing, so "DCIM/a.jpg" and "/DCIM/a.jpg" count
                                            // as equal.
                                            if (!file.mPath.startsWith("/")) {
                                                file.mPath = "/" + file.mPath;
                                            }
                                            // A deleted picture or video removes only the first
                                            // grid item with the same bucket and exact path; other
                                            // file types fall through to the directory check.
                                            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY || file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                                for (DMFile file1 : tmpList) {
                                                    if (!file1.mPath.startsWith("/")) {
                                                        file1.mPath = "/" + file1.mPath;
                                                    }
                                                    if (file1.mBucketId == file.mBucketId && file1.mPath.equals(file.mPath)) {
                                                        removeList.add(file1);
                                                        break;
                                                    }
                                                }
                                            } else if (file.isDir) {
                                                for (DMFile file1 : tmpList) {
                                                    if (!file1.mPath.startsWith("/")) {
                                                        file1.mPath = "/" + file1.mPath;
                                                    }
                                                    // A deleted directory removes every item in the same
                                                    // bucket whose parent is its path or lies under it. There is
                                                    // no break, so nested items go too: deleting "/DCIM"
                                                    // removes "/DCIM/Camera/a.jpg".
                                                    if (file1.mBucketId == file.mBucketId && FileUtil.isInDir(file1.getParent(), file.mPath)) {
                                                        XLog.d("remove pic:" + file1.mPath);
                                                        removeList.add(file1);
                                                    }
                                                }
                                            }
                                        }
                                        // An empty list is still sent on, when nothing matched,
                                        // and removeFile receives it.
                                        subscriber.onNext(removeList);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.io()).
                                        compose(AlbumDateFragment.this.<List<DMFile>>bindToLifecycle()).
                                        observeOn(AndroidSchedulers.mainThread()).
                                        subscribe(new Action1<List<DMFile>>() {
                                            @Override
                                            public void call(List<DMFile> result) {
                                                pictureView.removeFile(result);
                                            }
                                        });
                            } else if (event.getType() == FileChangeEvent.UPDATE && pictureView.getAllFiles() != null) {
                                // An UPDATE is a rename: a single picture or video goes to
                                // updateItemInType, and a directory has all the items under it
                                // renamed. Other types are ignored.
                                if (event.getSrcPath().mType == DMFileCategoryType.E_PICTURE_CATEGORY ||
                                        event.getSrcPath().mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    updateItemInType(event.getSrcPath(), event.getDesPath());
                                } else if (event.getSrcPath().isDir && pictureView.getAllFiles() != null) {
                                    updateItemsInType(event.getSrcPath(), event.getDesPath());
                                }
                            } else if (event.getType() == FileChangeEvent.MOVE && pictureView.getAllFiles() != null) {
                                // A MOVE carries two parallel lists, sources and destinations,
                                // paired by index.
                                updateListInType(event.getSrcFiles(), event.getDesFiles());
                            }
                        }
                    }
                });
    }

    /**
     * Looks on an io thread for the first grid item with the same bucket and normalised path as
     * srcFile, then hands it with desFile to the view on the main thread. When nothing matches,
     * null is emitted and nothing is updated.
     */
    private void updateItemInType(final DMFile srcFile, final DMFile desFile) {
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                List<DMFile> tmpList = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
                DMFile file1 = null;
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }
                for (DMFile file : tmpList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    // The test depends only on srcFile; the UPDATE branch calls this method only
                    // for pictures and videos, so it passes on every pass of the loop.
                    if (srcFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY || srcFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        if (file.mBucketId == srcFile.mBucketId && file.mPath.equals(srcFile.mPath)) {
                            file1 = file;
                            break;
                        }
                    }
                }
                subscriber.onNext(file1);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                compose(AlbumDateFragment.this.<DMFile>bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<DMFile>() {
                    @Override
                    public void call(DMFile file) {
                        if (file != null) {
                            pictureView.updateFile(file, desFile);
                        }
                    }
                });
    }

    /**
     * Rebuilds every grid item under a renamed directory at its new path. It emits a pair of
     * lists, index 0 holding the old items and index 1 their replacements in the same order, and
     * updateFile pairs them by position.
     */
    private void updateItemsInType(final DMFile srcFile, final DMFile desFile) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> updateList = new ArrayList<>();
                List<DMFile> tmpList = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }
                for (DMFile file : tmpList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    // Matches items in the same bucket whose parent directory is the source path
                    // or lies under it, so nested folders are included.
                    if (file.mBucketId == srcFile.mBucketId && FileUtil.isInDir(file.getParent(), srcFile.mPath)) {
                        updateList.add(file);
                    }
                }
                List<DMFile> newList = new ArrayList<>();
                for (DMFile file : updateList) {
                    // The source prefix is cut off and the rest is put after the destination path.
                    // For example, renaming "/DCIM" to "/Photos" turns "/DCIM/Camera/a.jpg" into
                    // "/Photos" + "/Camera/a.jpg" = "/Photos/Camera/a.jpg".
                    String newPath = desFile.mPath + file.mPath.substring(srcFile.mPath.length());
                    XLog.d("update path:" + newPath);
                    // The replacement keeps the old item's bucket. Its URI is asked from the
                    // native API for the new path, and the name, type, dates, location, size and
                    // directory flag are copied over.
                    DMFile newFile = new DMFile(newPath, file.mBucketId);
                    newFile.mName = file.mName;
                    newFile.mType = file.mType;
                    newFile.mUri = DMNativeAPIs.getInstance().nativeGetFileUri(newFile.getPath(), newFile.mBucketId);
                    XLog.d("update uri:" + newFile.mUri);
                    newFile.mLastModify = file.mLastModify;
                    newFile.mLocation = file.mLocation;
                    newFile.mSize = file.mSize;
                    newFile.isDir = file.isDir;
                    newList.add(newFile);
                }
                // The old list is put at index 0 and the new list is added after it, which gives
                // the [old, new] shape the subscriber reads back.
                List<List<DMFile>> result = new ArrayList<>();
                result.add(0, updateList);
                result.add(newList);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                compose(AlbumDateFragment.this.<List<List<DMFile>>>bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> result) {
                        pictureView.updateFile(result.get(0), result.get(1));
                    }
                });
    }

    /**
     * Runs getUpdateList on an io thread and applies its [old, new] pair to the view on the main
     * thread.
     */
    private void updateListInType(final List<DMFile> srcFiles, final List<DMFile> desFiles) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.d("updateListInType");
                subscriber.onNext(getUpdateList(srcFiles, desFiles));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                compose(AlbumDateFragment.this.<List<List<DMFile>>>bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> result) {
                        pictureView.updateFile(result.get(0), result.get(1));
                    }
                });
    }

    /**
     * Turns a move into pairs of old and new items. srcFiles and desFiles must be parallel lists
     * of the same length, because each destination is found by looking up its source's index with
     * indexOf; if a source appears twice, its first index is used.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> srcFiles, List<DMFile> desFiles) {
        List<List<DMFile>> result = new ArrayList<>();
        List<DMFile> updateList = new ArrayList<>();
        List<DMFile> newList = new ArrayList<>();
        List<DMFile> tmpList = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
        for (DMFile file1 : srcFiles) {
            if (!file1.mPath.startsWith("/")) {
                file1.mPath = "/" + file1.mPath;
            }
            if (file1.mType == DMFileCategoryType.E_PICTURE_CATEGORY || file1.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                for (DMFile file : tmpList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    // A moved picture or video is paired directly with its destination entry, and
                    // only the first matching grid item is taken.
                    if (file.mBucketId == file1.mBucketId && file.mPath.equals(file1.mPath)) {
                        updateList.add(file);
                        newList.add(desFiles.get(srcFiles.indexOf(file1)));
                        break;
                    }
                }
            } else if (file1.isDir) {
                for (DMFile file : tmpList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (file.mBucketId == file1.mBucketId && FileUtil.isInDir(file.getParent(), file1.mPath)) {
                        updateList.add(file);
                        // A moved directory rebases each item under it onto the destination path,
                        // with the same prefix swap as in updateItemsInType. Here the new item
                        // takes the destination's bucket, and its URI comes from the device user's
                        // storage service.
                        DMFile desFile = desFiles.get(srcFiles.indexOf(file1));
                        String newPath = desFile.mPath + file.mPath.substring(file1.mPath.length());
                        XLog.d("update path:" + newPath);
                        DMFile newFile = new DMFile(newPath, desFile.mBucketId);
                        newFile.mName = file.mName;
                        newFile.mType = file.mType;
                        newFile.mUri = App.getInstance().getDeviceUser().getStorageService().getFileUri(newFile);
                        XLog.d("update uri:" + newFile.mUri);
                        newFile.mLastModify = file.mLastModify;
                        newFile.mLocation = file.mLocation;
                        newFile.mSize = file.mSize;
                        newFile.isDir = file.isDir;
                        newList.add(newFile);
                    }
                }
            }
        }
        // Both lists grow together in the loops above, so they always have the same length when
        // they are returned.
        result.add(0, updateList);
        XLog.d("pic getupdatelist:" + updateList.size());
        result.add(newList);
        return result;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_date;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        XLog.d("tali date onLazyInitView:" + mOffLine);
        // The album root is "/" named "ALL_PIC" in the client user's bucket, so the view lists
        // pictures across the whole store.
        DMFile file = new DMFile();
        file.setName("ALL_PIC");
        file.setPath("/");
        file.mBucketId = App.getInstance().getClientUserId();
        pictureView.setAlbumPath(file);
        pictureView.setIsHadBottomBar(false);
        pictureView.setIsHadTabLayout(true);

        // The detector is created before the touch listener is registered, so onTouch always has
        // it ready.
        scDetector = new ScaleGestureDetector(_mActivity, this);

        // begin and end show and hide the loading overlay around a load; the selection callbacks
        // post the selected and total counts tagged "ALBUM".
        pictureView.setPictureViewListener(new FilePictureRecycleViewWithStickyHeaders.OnPictureViewListener() {

            @Override
            public void begin() {
                XLog.d("aaa begin");
                layout_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                XLog.d("aaa end");
                layout_loading.setVisibility(View.GONE);
            }

            @Override
            public void onItemChecked(DMFile f, int groupPos, int childPos, List<DMFile> files) {
                BusProvider.getBus().post(new FileSelectedEvent("ALBUM", getSelectedFiles().size(), getAllFiles().size()));
            }

            @Override
            public void onDragSelectChange() {
                // Only this callback checks both lists for null before counting them.
                if (getSelectedFiles() != null && getAllFiles() != null) {
                    BusProvider.getBus().post(new FileSelectedEvent("ALBUM", getSelectedFiles().size(), getAllFiles().size()));
                }
            }

            @Override
            public void onGroupChecked(PicGroup pg) {
                BusProvider.getBus().post(new FileSelectedEvent("ALBUM", getSelectedFiles().size(), getAllFiles().size()));
            }

            @Override
            public void onItemClick(DMFile f, int groupPos, int childPos, List<DMFile> files) {

                // In edit mode a click only reports the new selection counts and does not open the
                // file.
                if (getMode() == EditState.STATE_EDIT) {
                    BusProvider.getBus().post(new FileSelectedEvent("ALBUM", getSelectedFiles().size(), getAllFiles().size()));
                } else {
                    // For a picture, the viewer gets only the pictures of the group, and _index
                    // maps childPos in the mixed list to its place in the filtered one. For
                    // example, files [video, pic, pic] with childPos 2 give _files [pic, pic] and
                    // _index 1.
                    int _index = -1;
                    if (f.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        ArrayList<DMFile> _files = new ArrayList<>();
                        for (int i = 0; i < files.size(); i++) {
                            DMFile _f = files.get(i);
                            if (_f.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                _files.add(_f);
                                if (i == childPos) {
                                    _index = _files.size() - 1;
                                }
                            }
                        }
                        XLog.d("index:" + _index);
                        // The static picView is set before the viewer opens, so
                        // FileOperationHelper can reach this grid.
                        FileOperationHelper.picView = pictureView.getPicView();
                        FileOperationHelper.getInstance().openPictureFromSH(_mActivity, _files, _index);
                    } else if (f.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        FileOperationHelper.getInstance().openVideo(_mActivity, f);
                    } else {
                        // Any other type is opened in the same viewer, with a list of pictures and
                        // E_OTHER_CATEGORY files; _index stays -1 when the clicked item is not of
                        // either type.
                        ArrayList<DMFile> _files = new ArrayList<>();
                        for (int i = 0; i < files.size(); i++) {
                            DMFile _f = files.get(i);
                            if (_f.mType == DMFileCategoryType.E_PICTURE_CATEGORY || _f.mType == DMFileCategoryType.E_OTHER_CATEGORY) {
                                _files.add(_f);
                                if (i == childPos) {
                                    _index = _files.size() - 1;
                                }
                            }
                        }
                        XLog.d("index:" + _index);
                        FileOperationHelper.getInstance().openPictureFromSH(_mActivity, _files, _index);
                    }
                }
            }

            @Override
            public void onItemLongClick(DMFile f, int groupPos, int childPos, int childrenCount) {
                // A long press enters edit mode only from normal mode. It toggles the pressed
                // item, redraws the grid and announces edit mode; in edit mode a long press does
                // nothing.
                if (pictureView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    f.selected = !f.selected;
                    pictureView.notifyDataSetChanged();
                    BusProvider.getBus().post(new EditStateEvent(true));
                }
            }
        });
        // Touch events are not consumed by this fragment; they feed its pinch zoom while it is shown
        onTouchListener = new SupportActivity.FragmentTouchListener() {
            @Override
            public boolean onTouch(MotionEvent motionEvent) {
                if (isSupportVisible()) {
                    scDetector.onTouchEvent(motionEvent);
                }
                return false;
            }
        };
        ((MainActivity) getActivity()).registFragmentTouchListener(onTouchListener);
        // The first load happens only when online, and then only if the v1 network API is
        // supported or a server host is set. Otherwise the grid waits for a successful
        // DeviceLoginedEvent to reload.
        if (!mOffLine) {
            if (DeviceSupportFetcher.isSupportNetApiV1()) {
                pictureView.reloadItems();
            } else if (ServerProperty.getHost() != null) {
                pictureView.reloadItems();
            }
        }
    }


    /**
     * Shares the given files by running a ShareTask with this fragment's activity.
     */
    public void shareFile(List<DMFile> entries) {
        new ShareTask(_mActivity, entries).execute();
    }

    @Override
    public AlbumDatePresent newP() {
        return new AlbumDatePresent();
    }


    @Override
    public int getMode() {
        // Returns normal mode until the view has been bound.
        if (pictureView != null) {
            return pictureView.getMode();
        }
        return EditState.STATE_NORMAL;
    }

    @Override
    public void switchMode(int mode) {
        // Does nothing when the fragment is not added. Entering edit mode drops the touch listener
        // so a pinch cannot change the columns while selecting, shows the task bar and vibrates;
        // leaving it does the reverse.
        if (isAdded()) {
            if (mode == EditState.STATE_EDIT) {
                ((MainActivity) getActivity()).unregistFragmentTouchListener(onTouchListener);
                fwTaskBar.setVisibility(View.VISIBLE);
                SystemUtil.vibrate(_mActivity);
            } else {
                ((MainActivity) getActivity()).registFragmentTouchListener(onTouchListener);
                fwTaskBar.setVisibility(View.GONE);
            }
            pictureView.switchMode(mode);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When the fragment comes back on screen still in edit mode, it posts edit state again so
        // the shared UI matches.
        if (pictureView != null && pictureView.getMode() == EditState.STATE_EDIT) {
            BusProvider.getBus().post(new EditStateEvent(true));
        }
    }

    @Override
    public void selectAll() {
        pictureView.selectAll();
        // After select all, the selected count posted equals the total.
        BusProvider.getBus().post(new FileSelectedEvent("ALBUM", getAllFiles().size(), getAllFiles().size()));
    }

    @Override
    public void unselectAll() {
        pictureView.unselectAll();
        // After unselect all, the count posted is zero selected out of the total.
        BusProvider.getBus().post(new FileSelectedEvent("ALBUM", 0, getAllFiles().size()));
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return pictureView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        pictureView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        // Returns a root directory "/" in the bucket given by getClientUid, as the current place
        // for file operations.
        DMFile file = new DMFile();
        file.isDir = true;
        file.mPath = "/";
        file.mBucketId = App.getInstance().getClientUid();
        return file;
    }

    public List<DMFile> getAllFiles() {
        // An empty list is returned until the view has been bound, so callers can read its size.
        if (pictureView != null) {
            return pictureView.getAllFiles();
        }
        return new ArrayList<>();
    }

    @Override
    public void reloadItemsSilently() {
        // Reloads without the loading overlay, and only while the fragment is added and its view
        // bound.
        if (isAdded()) {
            if (pictureView != null) {
                pictureView.reloadItemsSilently();
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first leaves edit mode and consumes the press; only in normal mode does it go on to
        // the default handling.
        if (pictureView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            BusProvider.getBus().post(new EditStateEvent(false));
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A factor above 1 means the fingers spread apart and a factor below 1 means they closed.
        // Exactly 1 clears isScale, so a pinch whose last step did not move changes nothing.
        if (detector.getScaleFactor() > 1.0f) {
            isScale = true;
            zoomUpOrDown = true;
        } else if (detector.getScaleFactor() < 1.0f) {
            isScale = true;
            zoomUpOrDown = false;
        } else {
            isScale = false;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        XLog.d(" SCALE BEGIN");
        // At the start of a pinch the loading overlay is hidden and any refresh in progress is
        // stopped.
        layout_loading.setVisibility(View.GONE);
        pictureView.stopRefresh();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        layout_loading.setVisibility(View.GONE);
        pictureView.stopRefresh();
        // Zooming in sets 4 columns and zooming out sets 8, and the grid is only redrawn when the
        // count actually changes. For example, at 8 columns a last factor of 1.05 gives isScale
        // true and zoomUpOrDown true, so the grid goes to 4 columns. The cast expects the grid's
        // layout manager to be a GridLayoutManager.
        if (isScale) {
            GridLayoutManager manager = (GridLayoutManager) pictureView.getPicView().getLayoutManager();
            if (zoomUpOrDown) {
                if (manager.getSpanCount() != 4) {
                    pictureView.setGlmSpanCount(4);
                    pictureView.notifyItemRangeChange();
                }
            } else {
                if (manager.getSpanCount() != 8) {
                    pictureView.setGlmSpanCount(8);
                    pictureView.notifyItemRangeChange();
                }
            }
        }
    }
}
