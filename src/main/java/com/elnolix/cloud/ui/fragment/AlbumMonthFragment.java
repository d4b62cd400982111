/*
 * Shows one month of a photo album as a picture grid, lets the user select items in an edit mode,
 * and keeps the grid in step with file changes reported on the event bus. initData reads the
 * month, year, month list and current position from the arguments, configures the picture view and
 * its listener, and subscribes to bus events tied to the fragment's lifecycle. It then triggers
 * the first load. Delete, rename and move events are matched against a snapshot of the listed
 * files on an IO thread, and the view is updated on the main thread. Edit mode is left through
 * onBackPressedSupport, which several handlers call once an operation finishes.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.model.DMFaceImage;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DateInfo;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CreatEvenAlbumEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.model.PassingDateInfoList;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.AlbumMonthPresent;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The picture view holds both the file list and the selection, and this class reads them through
 * it instead of keeping its own copy; the presenter comes from newP.
 */
public class AlbumMonthFragment extends SupportFragment<AlbumMonthPresent> {

    /**
     * Static, so one value is shared by all instances of this fragment; onDestroyView resets it to
     * false.
     */
    public static boolean isFragmentShown;

    private DMPopup mTaskPop;

    @BindView(R.id.pictureView)
    FilePictureRecycleView pictureView;
    @BindView(R.id.fw_task_bar)
    LinearLayout taskBar;
    /**
     * Five task buttons in this order (download, share, copy, delete, more), handed as one list to
     * FileOperationHelper.initTaskList.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.layout_content)
    FrameLayout layout_content;

    private CircularProgressDialog loadingDialog;
    private WindowManager mWindowManager;
    /**
     * They fix the first month shown; later month switches inside the picture view change only
     * currentMonthPos and the title.
     */
    private int year, month;
    List<DateInfo> monthList = new ArrayList<>();
    private MainFragment2 main;
    /**
     * Index into monthList of the month on screen; begin() refreshes it from the picture view
     * whenever a load starts.
     */
    int currentMonthPos;

    public static AlbumMonthFragment newInstance(boolean isOffline) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", isOffline);
        AlbumMonthFragment fragment = new AlbumMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static AlbumMonthFragment newInstance(int month, int year) {
        Bundle args = new Bundle();
        args.putInt("MONTH", month);
        args.putInt("YEAR", year);
        AlbumMonthFragment fragment = new AlbumMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies every argument that initData reads; the month list travels as a Serializable
     * wrapper and is unwrapped there with getDateInfos.
     */
    public static AlbumMonthFragment newInstance(int month, int year, int currentMonthPos,PassingDateInfoList monthList) {
        Bundle args = new Bundle();
        args.putInt("MONTH", month);
        args.putInt("YEAR", year);
        args.putInt("CURRENTMONTHPOS", currentMonthPos);
        args.putSerializable("DATEINFOS", monthList);
        AlbumMonthFragment fragment = new AlbumMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_month;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new CircularProgressDialog(_mActivity);

        mWindowManager = _mActivity.getWindowManager();
        month = getArguments().getInt("MONTH");
        year = getArguments().getInt("YEAR");
        // The title is the year and month with their unit characters; updateSelect replaces it
        // with the selection count while items are being selected.
        titleBar.setTitle(year + "年" + month + "月");
        PassingDateInfoList bundle = (PassingDateInfoList) getArguments().getSerializable("DATEINFOS");
        monthList = bundle.getDateInfos();
        currentMonthPos = getArguments().getInt("CURRENTMONTHPOS");
        titleBar.showBackLayout();
        // Back goes through onBackPressedSupport so that edit mode is left before the screen
        // closes; the select-all toggle changes the selection in the picture view and then
        // refreshes the count in the title.
        titleBar.setBackListener(v -> onBackPressedSupport())
                .setBackupEntranceBtnListener(v -> start(TaskListFragment.newInstance(false)))
                .setSelectAllListener(selected -> {
                    if (selected) {
                        pictureView.selectAll();
                        updateSelect();
                    } else {
                        pictureView.unselectAll();
                        updateSelect();
                    }
                });

        // The album is described by a DMFile that carries only a name, with no path set here.
        DMFile albumFile = new DMFile();
        albumFile.setName("PART_PIC");
        pictureView.setAlbumPath(albumFile);
        // Packs year and month into one integer whose last two digits are the month, e.g. year 21
        // and month 7 give 21*100+7 = 2107.
        pictureView.setAlbumDate(year * 100 + month);
        pictureView.setAlbumDateStr(year + "-" + month);
        pictureView.setCurrentMonthPos(currentMonthPos);
        pictureView.setMonthList(monthList);
        pictureView.setIsHadTabLayout(false);
        pictureView.setIsHadBottomBar(false);
        pictureView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
            @Override
            public void begin() {
                // Runs when a load starts: it shows the loading overlay and reads which month the
                // picture view now points at, so the title follows month switches made inside the
                // view.
                pictureView.setSwitchMmonthVisible(false);
                layout_loading.setVisibility(View.VISIBLE);
                currentMonthPos = pictureView.getDatePos();
                titleBar.setTitle(monthList.get(currentMonthPos).getYear() + "年" + monthList.get(currentMonthPos).getMonth() + "月");
            }

            @Override
            public void end() {
                // end can arrive after the fragment is detached, so the overlay is touched only
                // while the fragment is still added.
                if (isAdded()) {
                    layout_loading.setVisibility(View.GONE);
                }
                pictureView.setSwitchMmonthVisible(false);

            }

            @Override
            public void onItemChecked(DMFile file, int groupPos, int itemPos, List<DMFile> selectedFiles) {
                AlbumMonthFragment.this.updateSelect();
            }

            @Override
            public void onDragSelectChange() {
                AlbumMonthFragment.this.updateSelect();

            }

            @Override
            public void onGroupChecked(PicGroup group) {
                AlbumMonthFragment.this.updateSelect();
            }

            @Override
            public void onItemClick(DMFile file, int groupPos, int itemPos, List<DMFile> allFiles) {
                // In edit mode a tap only changes the selection; otherwise pictures open in the
                // viewer, videos open in the player, and other types do nothing.
                if (pictureView.getMode() == EditState.STATE_EDIT) {
                    updateSelect();
                } else {
                    if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // The viewer receives pictures only, so itemPos, an index into allFiles,
                        // is mapped to an index in the filtered list. For allFiles [picture,
                        // video, picture] and itemPos 2, pictureFiles ends with two entries and
                        // pos is 1.
                        ArrayList<DMFile> pictureFiles = new ArrayList<>();
                        int pos = -1;
                        for (int i = 0; i < allFiles.size(); i++) {
                            DMFile f = allFiles.get(i);
                            if (f.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                pictureFiles.add(f);
                                if (i == itemPos)
                                    pos = pictureFiles.size() - 1;
                            }
                        }
                        XLog.d("index:" + pos);

                        // Static fields on the helper are set right before openPicture;
                        // IMAGE_TIME_MONTH is the same constant the FileBrowseEndEvent handler
                        // below checks for.
                        FileOperationHelper.imageDataRect = null;
                        FileOperationHelper.recyclerView = pictureView.getPicView();
                        FileOperationHelper.getInstance().openPicture(_mActivity, pictureFiles, pos, FileBrowseEndEvent.IMAGE_TIME_MONTH);
                    } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        FileOperationHelper.getInstance().openVideo(_mActivity, file);
                    }
                }
            }

            @Override
            public void onItemLongClick(DMFile file, int groupPos, int itemPos, int pos) {
                // A long press outside edit mode enters it and marks the pressed file as selected
                // by setting its flag directly; in edit mode a long press does nothing.
                if (pictureView.getMode() != EditState.STATE_EDIT) {
                    switchMode(EditState.STATE_EDIT);
                    file.selected = true;
                    AlbumMonthFragment.this.updateSelect();
                }
            }
        });

        // Every bus subscription here goes through bindToLifecycle, so it ends with this
        // fragment's lifecycle. With errorCode 1 the list is reloaded first; in both branches edit
        // mode is left.
        BusProvider.getBus().<MCFragmentFinishEvent>toObservable(MCFragmentFinishEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    if (event.errorCode == 1) {
                        pictureView.reloadItems();
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else {
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });
        BusProvider.getBus().<FileBrowseEndEvent>toObservable(FileBrowseEndEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    // After the viewer closes, the grid scrolls to the last browsed file. Adapter
                    // positions differ from data indexes, so the index in getAllFiles is converted
                    // with dataPos2ListPos; a file no longer listed, or a negative list position,
                    // leaves the scroll unchanged.
                    if (event.from == FileBrowseEndEvent.IMAGE_TIME_MONTH && pictureView.getAllFiles() != null) {
                        int dataPos = pictureView.getAllFiles().indexOf(event.file);
                        if (dataPos != -1) {
                            int listPos = pictureView.getPicAdapter().dataPos2ListPos(dataPos);
                            if (listPos >= 0) {
                                pictureView.getPicView().scrollToPosition(listPos);
                            }
                        }
                    }
                });
        // The handler returns early once the fragment is no longer added.
        BusProvider.getBus().<FileChangeEvent>toObservable(FileChangeEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(FileChangeEvent event) {
                        if (!isAdded()) return;
                        // Additions and null events are ignored; each other type is handled only
                        // once the list has loaded.
                        if (event == null || event.getType() == FileChangeEvent.ADD) {
                        } else if (event.getType() == FileChangeEvent.DELETE && pictureView.getAllFiles() != null) {
                            // Matching runs on an IO thread over a CopyOnWriteArrayList copy of
                            // the listed files, so iteration sees a fixed snapshot; the matched
                            // entries go to removeFile on the main thread. This chain is bound to
                            // the activity's lifecycle rather than the fragment's.
                            rx.Observable.create(new rx.Observable.OnSubscribe<List<DMFile>>() {
                                @Override
                                public void call(Subscriber<? super List<DMFile>> subscriber) {

                                    List<DMFile> updateFiles = new ArrayList<>();
                                    List<DMFile> files = new CopyOnWriteArrayList(pictureView.getAllFiles());
                                    //只处理删除了图片、视频、目录（有可能是个相册的目录）的情况
                                    for (DMFile file : event.getFile()) {
                                        // Paths are normalised in place to start with a slash, on
                                        // both the event files and the listed files, so "a/b.jpg"
                                        // and "/a/b.jpg" compare equal. This changes the shared
                                        // DMFile objects themselves, not copies.
                                        if (!file.mPath.startsWith("/")) {
                                            file.mPath = "/" + file.mPath;
                                        }
                                        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY || file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                            for (DMFile f : files) {
                                                if (!f.mPath.startsWith("/")) {
                                                    f.mPath = "/" + f.mPath;
                                                }
                                                // A listed file matches only with the same bucket id
                                                // and path, and the loop stops at the first match,
                                                // so at most one entry is removed per deleted
                                                // picture or video.
                                                if (f.mBucketId == file.mBucketId && f.mPath.equals(file.mPath)) {
                                                    updateFiles.add(f);
                                                    break;
                                                }
                                            }
                                        } else {
                                            // A deleted directory removes every listed file in the
                                            // same bucket whose parent path is the directory
                                            // path or lies under it.
                                            if (file.isDir) {
                                                for (DMFile f : files) {
                                                    if (!f.mPath.startsWith("/")) {
                                                        f.mPath = "/" + f.mPath;
                                                    }
                                                    if (f.mBucketId == file.mBucketId && FileUtil.isInDir(f.getParent(), file.mPath)) {
                                                        XLog.d("remove pic:" + f.mPath);
                                                        updateFiles.add(f);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The list is emitted even when empty, so removeFile is called
                                    // on every DELETE event that reaches this point.
                                    subscriber.onNext(updateFiles);
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .compose(_mActivity.bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<DMFile>>() {
                                        @Override
                                        public void call(List<DMFile> updateFiles) {
                                            pictureView.removeFile(updateFiles);
                                        }
                                    });

                        } else if (event.getType() == FileChangeEvent.UPDATE && pictureView.getAllFiles() != null) {
                            // A single picture or video goes to updateItemInType, a directory goes
                            // to updateItemsInType, and other types are ignored; a MOVE instead
                            // carries parallel source and destination lists.
                            if (event.getSrcPath().mType == DMFileCategoryType.E_PICTURE_CATEGORY
                                    || event.getSrcPath().mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                updateItemInType(event.getSrcPath(), event.getDesPath());
                            } else {
                                if (event.getSrcPath().isDir && pictureView.getAllFiles() != null) {
                                    updateItemsInType(event.getSrcPath(), event.getDesPath());
                                }
                            }
                        } else if (event.getType() == FileChangeEvent.MOVE && pictureView.getAllFiles() != null) {
                            updateListInType(event.getSrcFiles(), event.getDesFiles());
                        }
                    }
                });

        BusProvider.getBus().<ShareBackEvent>toObservable(ShareBackEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<ShareBackEvent>() {
                    @Override
                    public void call(ShareBackEvent event) {
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });
        // The task bar is wired before the first reloadItems, and the picture view's listener is
        // already set, so begin and end fire for this first load too.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, pictureView, "share_album_month");
        pictureView.reloadItems();

        BusProvider.getBus().<CreatEvenAlbumEvent>toObservable(CreatEvenAlbumEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreatEvenAlbumEvent>() {
                    @Override
                    public void call(CreatEvenAlbumEvent event) {
                        // The event carries the title and path for a new album built from the
                        // current selection; with nothing selected the screen only leaves edit
                        // mode or closes.
                        List<DMFile> selectedFiles = pictureView.getSelectedFiles();
                        if (selectedFiles.size() == 0) {
                            onBackPressedSupport();
                            return;
                        }
                        new ShareTask(_mActivity, selectedFiles,
                                event.getTitle(), event.getPath()).execute();
                        onBackPressedSupport();
                    }
                });

        BusProvider.getBus().<CacheCallBackEvent>toObservable(CacheCallBackEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CacheCallBackEvent>() {
                    @Override
                    public void call(CacheCallBackEvent event) {
                        // Only logs the cache callback's type and flag; nothing else is done with
                        // it.
                        Log.i("onCacheCallBack", event.getType() + "-----" + event.getFlag());
                        if (!isAdded()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Every file passed in must be a DMFaceImage, or the cast throws ClassCastException after the
     * loading dialog is already showing.
     */
    private void deleteGroupPic(List<DMFile> files) {
        loadingDialog.show();
        List<DMFaceImage> faceImages = new ArrayList<>();
        for (DMFile file : files) {
            faceImages.add((DMFaceImage) file);
        }
    }

    /**
     * When set, the next onResume runs the back handling once and then clears it.
     */
    private boolean backFromOtherApp;

    @Override
    public void onResume() {
        super.onResume();
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    /**
     * Shows the selection count in the title and marks select-all when every listed file is
     * selected: 5 of 5 marks it, 4 of 5 clears it. Before the list loads, getAllFiles is null and
     * nothing changes.
     */
    private void updateSelect() {
        if (pictureView.getAllFiles() != null) {
            int count = pictureView.getSelectedFiles().size();
            titleBar.setTitle(String.format("已选中%s项", count + ""));
            titleBar.getSelectAllImageView().setSelected(count == pictureView.getAllFiles().size());
        }
    }

    /**
     * Called once files are added to the download list: it hides the dialog, leaves edit mode or
     * closes the screen, then shows a success toast.
     */
    public void onAddTaskSuccess() {

        loadingDialog.dismiss();
        onBackPressedSupport();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Downloadlist);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 2000 triggers a reload.
        if (requestCode == 2000
                && resultCode == RESULT_OK) {
            pictureView.reloadItems();
        }
    }

    /**
     * Edit mode shows the task bar and vibrates; any other value switches the view and title bar
     * back to normal and hides the bar.
     */
    private void switchMode(int mode) {
        if (mode == EditState.STATE_EDIT) {
            pictureView.switchMode(EditState.STATE_EDIT);
            titleBar.switchMode(EditState.STATE_EDIT);
            taskBar.setVisibility(View.VISIBLE);
            SystemUtil.vibrate(_mActivity);
        } else {
            pictureView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            taskBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (pictureView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }
        _mActivity.onBackPressedSupport();
        return true;
    }

    @Override
    public AlbumMonthPresent newP() {
        return new AlbumMonthPresent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentShown = false;
    }

    /**
     * Finds, on an IO thread, the listed entry with the source's bucket id and normalised path,
     * then on the main thread hands it with the destination to updateFile. Only the first match is
     * used; if none matches, null is emitted and no update is made.
     */
    private void updateItemInType(DMFile srcPath, DMFile desPath) {
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                DMFile destFile = null;
                List<DMFile> firstCopyAllFiles = new CopyOnWriteArrayList<>(pictureView.getAllFiles());
                if (!srcPath.mPath.startsWith("/")) {
                    srcPath.mPath = "/" + srcPath.mPath;
                }
                for (DMFile file : firstCopyAllFiles) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    //找到操作的图片文件
                    if (srcPath.mType == DMFileCategoryType.E_PICTURE_CATEGORY
                            || srcPath.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        if (file.mBucketId == srcPath.mBucketId && file.mPath.equals(srcPath.mPath)) {
                            destFile = file;
                            break;
                        }
                    }
                }
                subscriber.onNext(destFile);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFile>() {
                    @Override
                    public void call(DMFile srcFile) {

                        if (srcFile != null) {
                            pictureView.updateFile(srcFile, desPath);
                        }
                    }
                });
    }

    /**
     * Handles a renamed or moved directory. It collects listed files in the same bucket whose
     * parent path is the old directory path or lies under it, and builds their new entries.
     */
    private void updateItemsInType(DMFile srcPath, DMFile desPath) {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {

                List<DMFile> srcFiles = new ArrayList<>();
                List<DMFile> firstCopyAllFiles = new CopyOnWriteArrayList<>(pictureView.getAllFiles());
                if (!srcPath.mPath.startsWith("/")) {
                    srcPath.mPath = "/" + srcPath.mPath;
                }
                for (DMFile file : firstCopyAllFiles) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    //找到重命名目录下的文件
                    if (file.mBucketId == srcPath.mBucketId && FileUtil.isInDir(file.getParent(), srcPath.mPath)) {
                        srcFiles.add(file);
                    }
                }
                // Each new entry keeps the source's bucket id and metadata, and gets its URI from
                // the storage service for the new path.
                List<DMFile> desFiles = new ArrayList<>();
                for (DMFile srcFile : srcFiles) {
                    // The leading old path is swapped for the new one. For "/a" to "/b",
                    // "/a/x.jpg" becomes "/b/x.jpg".
                    String newPath = desPath.mPath + srcFile.mPath.substring(srcPath.mPath.length());
                    XLog.d("update path:" + newPath);
                    DMFile desFile = new DMFile(newPath, srcFile.mBucketId);
                    desFile.mName = srcFile.mName;
                    desFile.mType = srcFile.mType;
                    desFile.mUri = App.getInstance().getDeviceUser().getStorageService().getFileUri(desFile);
                    XLog.d("update uri:" + desFile.mUri);
                    desFile.mLastModify = srcFile.mLastModify;
                    desFile.mLocation = srcFile.mLocation;
                    desFile.mSize = srcFile.mSize;
                    desFile.isDir = srcFile.isDir;
                    desFiles.add(desFile);
                }
                // Two parallel lists: index 0 holds the old entries and index 1 the new ones,
                // paired by position, which is the form updateFile takes.
                List<List<DMFile>> result = new ArrayList<>();
                result.add(0, srcFiles);
                result.add(desFiles);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
                    }
        ).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
            @Override
            public void call(List<List<DMFile>> files) {
                pictureView.updateFile(files.get(0), files.get(1));
            }
        });
    }

    /**
     * getUpdateList builds the pairing on an IO thread, reading the listed files through
     * pictureView from that thread, and the pairing is applied on the main thread.
     */
    private void updateListInType(List<DMFile> srcFiles, List<DMFile> desFiles) {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.d("updateListInType");
                subscriber.onNext(getUpdateList(srcFiles, desFiles));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> files) {
                        pictureView.updateFile(files.get(0), files.get(1));
                    }
                });
    }

    /**
     * Builds two parallel lists from the moved items: the listed entries that were moved and their
     * new entries. srcFiles and desFiles must line up by index, because each destination is
     * fetched with srcFiles.indexOf of its source.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> srcFiles, List<DMFile> desFiles) {
        List<List<DMFile>> result = new ArrayList<>();
        List<DMFile> first = new ArrayList<>();
        List<DMFile> second = new ArrayList<>();
        List<DMFile> files = new CopyOnWriteArrayList<>(pictureView.getAllFiles());
        for (DMFile file : srcFiles) {
            if (!file.mPath.startsWith("/")) {
                file.mPath = "/" + file.mPath;
            }
            //只处理移动路径的情况
            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY
                    || file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                for (DMFile f : files) {
                    if (!f.mPath.startsWith("/")) {
                        f.mPath = "/" + f.mPath;
                    }
                    // A moved picture or video reuses the destination DMFile from the event as its
                    // new entry.
                    if (f.mBucketId == file.mBucketId && f.mPath.equals(file.mPath)) {
                        first.add(f);
                        second.add(desFiles.get(srcFiles.indexOf(file)));
                        break;
                    }
                }

            } else {
                if (file.isDir) {
                    for (DMFile f : files) {
                        if (!f.mPath.startsWith("/")) {
                            f.mPath = "/" + f.mPath;
                        }
                        // Each listed file under a moved directory gets a new entry built from the
                        // directory's destination; for a move of "/a" to "/b", "/a/s/x.jpg"
                        // becomes "/b/s/x.jpg". Unlike the rename handling, the bucket id comes
                        // from the destination, so a move into another bucket is followed.
                        if (f.mBucketId == file.mBucketId && FileUtil.isInDir(f.getParent(), file.mPath)) {
                            first.add(f);
                            DMFile desFile = desFiles.get(srcFiles.indexOf(file));
                            String newPath = desFile.mPath + f.mPath.substring(file.mPath.length());
                            XLog.d("update path:" + newPath);
                            DMFile desFileNew = new DMFile(newPath, desFile.mBucketId);
                            desFileNew.mName = f.mName;
                            desFileNew.mType = f.mType;
                            desFileNew.mUri = App.getInstance().getDeviceUser().getStorageService().getFileUri(desFileNew);
                            XLog.d("update uri:" + desFileNew.mUri);
                            desFileNew.mLastModify = f.mLastModify;
                            desFileNew.mLocation = f.mLocation;
                            desFileNew.mSize = f.mSize;
                            desFileNew.isDir = f.isDir;
                            second.add(desFileNew);
                        }
                    }
                }
            }
        }
        // first and second grow in lockstep, so their sizes always match; the logged count is the
        // number of listed entries affected.
        result.add(0, first);
        XLog.d("pic getupdatelist:" + first.size());
        result.add(second);
        return result;
    }

}
