/*
 * Shows one media category of the device's files as a browsable list, with an offline placeholder,
 * an edit mode for multi-select and a task bar for batch operations. The factory stores the
 * offline flag and the category ordinal as arguments. initData reads them back, sets up the title
 * bar and the list view, and subscribes to bus events that keep the list in step with file change,
 * share, task and login events. Delete, rename and move events are matched against a snapshot of
 * the listed entries on an io thread, and the results are applied to the list view on the main
 * thread. Edit mode starts from a long press or the edit button and ends through cancel, back, or
 * a share or task-finish event, and each switch changes the list view mode, the title bar and the
 * task bar together.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMSearch;
import com.kongzue.dialog.v3.TipDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CloudLoginEvent;
import com.elnolix.cloud.event.DirChangeEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileAlbumEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.VideoExploreView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

/**
 * Serves as the IFileExplorer for its page, and most of that interface delegates to dirView.
 * getSelectedFiles, reloadItems, getCurrentPath, reloadItemsSilently and getCurrentFiles return
 * null or do nothing while dirView is unbound.
 */
public class VideoPager extends SupportFragment implements IFileExplorer {
    /**
     * Argument key under which newInstance stores the DMFileCategoryType ordinal. The offline flag
     * uses the literal key "OFFLINE" instead.
     */
    public static final String PAGER_TYPE = "PAGER_TYPE";

    /**
     * Bar that holds the batch buttons. It is visible only in edit mode, and both switchMode and
     * the long press handler set it.
     */
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    /**
     * The five batch buttons, in the listed order, which are handed to
     * FileOperationHelper.initTaskList at the end of initData.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * Loading indicator driven by the list view's begin and end callbacks. It is hidden up front
     * in offline mode.
     */
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    VideoExploreView dirView;
    /**
     * Placeholder shown in place of the list when the OFFLINE argument is true.
     */
    @BindView(R.id.layout_offline)
    View layout_offline;

    private TipDialog laodingDialog;
    /**
     * Last value passed to setUserVisibleHint. DirChangeEvent is broadcast only while this is
     * true.
     */
    private boolean isVisibleToUser;
    private DMPopup mTaskPop;
    /**
     * Copy of the OFFLINE argument. When true, initData stops after showing the placeholder, and
     * FileChangeEvent handling returns early.
     */
    private boolean mOffLine;
    /**
     * Ordinal of the page's DMFileCategoryType. It is compared with the mType ordinal of incoming
     * files to decide whether they belong to this page.
     */
    private int mFileType;

    /**
     * The category is stored as its ordinal. A video page stores
     * DMFileCategoryType.E_VIDEO_CATEGORY.ordinal(), and initData reads that int back into
     * mFileType.
     */
    public static VideoPager newInstance(boolean offLine, DMFileCategoryType pagerType) {

        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        args.putInt(PAGER_TYPE, pagerType.ordinal());

        VideoPager fragment = new VideoPager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_type_video;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may return a view that is still attached to an earlier parent. Detaching
        // it here matters because Android throws IllegalStateException when a view that already
        // has a parent is added to a container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Offline mode returns before the title bar, list listeners, bus subscriptions and task
        // buttons are set up, so none of the later handlers exist on an offline page.
        mOffLine = getArguments().getBoolean("OFFLINE");
        if (mOffLine) {
            layout_offline.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);

            dirView.setVisibility(View.GONE);
            return;
        } else {
            layout_offline.setVisibility(View.GONE);
            dirView.setVisibility(View.VISIBLE);
        }

        titleBar.setTitle(_mActivity.getString(R.string.DL_Set_Label_Video))
                .hideEditLayout()
                .showTaskStatusBtn();
        // Back goes through onBackPressedSupport, so it leaves edit mode or climbs a directory
        // before it leaves the page. The edit button enters edit mode through switchMode.
        titleBar.setBackListener(view -> onBackPressedSupport())
                .setEditListener(view -> switchMode(EditState.STATE_EDIT))
                .setBackupEntranceBtnListener(view ->
                        _mActivity.start(TaskListFragment.newInstance(false)));

        mFileType = getArguments().getInt(PAGER_TYPE);
        dirView.setFileType(mFileType);
        // A search request from the list opens HttpSearchFragment when DeviceSupportFetcher
        // reports HTTP search support, and SearchFragment otherwise. Both receive the directory
        // and the video search type ordinal.
        dirView.addStartFragmentListener(dmFile -> {
                if (DeviceSupportFetcher.isSupportHttpSearchFile()) {
                    _mActivity.start(HttpSearchFragment.newInstance(dmFile,
                            DMSearch.DMSearchType.TYPE_VIDEO.ordinal()));
                } else {
                    _mActivity.start(SearchFragment.newInstance(dmFile,
                            DMSearch.DMSearchType.TYPE_VIDEO.ordinal()));
                }});

        // Connects the list view to this page for the loading indicator, taps, long presses,
        // directory changes and drag selection.
        dirView.addDirViewStateChangeListener(new VideoExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int postion, DMFile dmFile, RecyclerView.ViewHolder holder) {
                // In edit mode a tap toggles the item's selection, redraws that row, posts
                // FileSelectedEvent and refreshes the count. On a picture page the album switch
                // entry, recognised by its display name, can't be selected.
                if (getMode() == EditState.STATE_EDIT) {
                    if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() &&
                            dmFile.mName.equals(getString(R.string.DM_Pictures_Switch_Album))) {
                        return;
                    }
                    dmFile.selected = !dmFile.selected;

                    dirView.notifyDataSetChanged(postion);

                    BusProvider.getBus().post(new FileSelectedEvent());

                    updateSelect();

                } else {
                    // Outside edit mode, the album switch entry on a picture page posts
                    // FileAlbumEvent and logs an analytics event instead of opening a file.
                    if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() &&
                            dmFile.mName.equals(getString(R.string.DM_Pictures_Switch_Album))) {
                        MobclickAgent.onEvent(_mActivity, "Photo_Album");
                        BusProvider.getBus().post(new FileAlbumEvent());

                    } else {
                        // Taps do nothing until the list is loaded. Opened files are then
                        // dispatched by category: video, picture and music open with the other
                        // files of their kind, and any other file opens by its extension.
                        if (dirView.getAllFiles() == null) return;
                        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            ArrayList<String> subtiles = FileOperationHelper.getInstance()
                                    .getSubtilesInCurrentPath(dirView.getAllFiles());
                            // 计算出视频文件的所在位置量
                            ArrayList<DMFile> videoFiles = new ArrayList<>();
                            int startPosition = -1;
                            // Collects the videos in list order and converts the tapped list index
                            // into an index among videos only. With [photo, video, video] and a
                            // tap at position 2, videoFiles holds two entries and startPosition is
                            // 1. startPosition stays -1 only if the position does not point at a
                            // video in this list.
                            for (int i = 0, fileSize = getCurrentFiles().size(); i < fileSize; i++) {
                                DMFile mediaFile = getCurrentFiles().get(i);
                                if (mediaFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    videoFiles.add(mediaFile);
                                    if (i == postion) {
                                        startPosition = videoFiles.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance()
                                    .openVideo(_mActivity, videoFiles, startPosition);
                        } else if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // Same index conversion for pictures. With [video, photo, photo,
                            // photo] and a tap at position 3, startPosition is 2.
                            ArrayList<DMFile> pictureFiles = new ArrayList<>();
                            int startPosition = -1;
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile mediaFile = dirView.getAllFiles().get(i);
                                if (mediaFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    pictureFiles.add(mediaFile);
                                    if (i == postion) {
                                        startPosition = pictureFiles.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openPicture(_mActivity, pictureFiles, startPosition);
                        } else if (dmFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // 打开当前分类是列表的所有音频文件
                            List<DMFile> musicFiles = getCurrentMusicFiles(dirView.getAllFiles());
                            FileOperationHelper.getInstance().openMusic(_mActivity, false, dmFile, musicFiles);
                        } else {
                            // The extension comparison ignores case, so "Notes.TXT" opens as text
                            // and "a.Pdf" opens as a PDF.
                            String extension = Kits.File.getFileExtension(dmFile.getName());
                            if (extension.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, dmFile);
                            } else if (extension.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, dmFile);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, dmFile);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile dmFile, RecyclerView.ViewHolder holder) {
                // A long press starts edit mode only from normal mode, and the pressed item
                // becomes the first selection. In edit mode a long press does nothing. The title
                // bar setup repeats the edit branch of switchMode.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    fwTaskBar.setVisibility(View.VISIBLE);
                    dirView.switchMode(EditState.STATE_EDIT);
                    dmFile.selected = !dmFile.selected;
                    dirView.notifyDataSetChanged(position);

                    // EditStateEvent(true) is posted only here. Entering edit mode through
                    // switchMode does not post it.
                    BusProvider.getBus().post(new EditStateEvent(true));

                    titleBar.switchMode(EditState.STATE_EDIT);
                    titleBar.showCancelLayout(view -> switchMode(EditState.STATE_NORMAL))
                            .showSelAllLayout(view -> {
                                // The select-all button acts on its current label. While it shows
                                // the select-all text it selects everything, and otherwise it
                                // clears the selection. updateSelect keeps that label in step.
                                if (titleBar.getSelAllText()
                                        .equals(getString(R.string.DL_File_Select_All))) {
                                    selectAll();
                                } else {
                                    unselectAll();
                                }
                            })
                            .hideTaskStatusBtn();

                    updateSelect();
                }
            }

            @Override
            public void onDirStateChange(int i, DMFile dir, List<DMFile> files) {
                // Directory changes are broadcast only while this page is visible, using the
                // entered directory's name and the list's file type.
                if (isVisibleToUser)
                    BusProvider.getBus().post(new DirChangeEvent(dir.getName(), dirView.getFileType()));
            }

            @Override
            public void onDragSelectChange() {
                // Drag selection changes the selection without going through the tap path, so the
                // count and the label are refreshed here.
                updateSelect();
            }
        });

        // This subscription is bound to the lifecycle, and the isAdded() check stops it from
        // touching views after detach. It runs on the posting thread. The helpers it calls do
        // their matching on io and apply the result on the main thread.
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .onBackpressureBuffer()
                .compose(this.<FileChangeEvent>bindToLifecycle())
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(FileChangeEvent event) {
                        XLog.p("isAdded():" + isAdded());
                        XLog.p("event.getType():" + event.getType());
                        // ADD events are ignored, and so are events that arrive offline or after
                        // detach. Each remaining branch also needs a loaded list, checked as
                        // getAllFiles() != null.
                        if (mOffLine || !isAdded() || event == null || event.getType() == FileChangeEvent.ADD) {
                            return;
                        }

                        if (event.getType() == FileChangeEvent.DELETE && dirView.getAllFiles() != null) {
                            deleteListInType(event.getFile());
                        } else if (event.getType() == FileChangeEvent.UPDATE && dirView.getAllFiles() != null) {
                            // A renamed item of this page's category is replaced one for one. A
                            // renamed directory remaps every listed file beneath it. A renamed
                            // file of another category is ignored.
                            if (event.getSrcPath().mType.ordinal() == mFileType) {
                                updateFileInType(event.getSrcPath(), event.getDesPath());
                            } else if (event.getSrcPath().isDir) {
                                updateDirInType(event.getSrcPath(), event.getDesPath());
                            }
                        } else if (event.getType() == FileChangeEvent.MOVE && dirView.getAllFiles() != null) {
                            updateListInType(event.getSrcFiles(), event.getDesFiles());
                        }
                    }
                });

        BusProvider.getBus().toObservable(CacheCallBackEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CacheCallBackEvent>() {
                    @Override
                    public void call(CacheCallBackEvent event) {
                        // Cache callbacks are skipped while MainFragment.hidden or
                        // FileFragment.hidden is true, or while FileFragment.mPrePos is 0.
                        if (MainFragment.hidden || FileFragment.hidden || FileFragment.mPrePos == 0) {
                            return;
                        }
                        Log.i("onCacheCallBack", event.getType() + "FilePager" + event.getFlag());
                        // This view lists over HTTP and keeps no native cache: a changed
                        // cache (type 0, flag 2) only reloads the list.
                        if (isAdded() && event.getType() == 0 && event.getFlag() == 2) {
                            dirView.reloadItemsSilently();
                        }
                    }
                });

        BusProvider.getBus().toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<ShareBackEvent>() {
                    @Override
                    public void call(ShareBackEvent event) {
                            // After a share returns, edit mode is left through
                            // onBackPressedSupport, which in edit mode only switches back to
                            // normal.
                            if (VideoPager.this.getMode() == EditState.STATE_EDIT) {
                                VideoPager.this.onBackPressedSupport();
                            }

                    }
                });

        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<MCFragmentFinishEvent>() {
                    @Override
                    public void call(MCFragmentFinishEvent MCFragmentFinishEvent) {
                        // errorCode 1 reloads the list before leaving edit mode. Any other code
                        // only leaves edit mode.
                        if (MCFragmentFinishEvent.errorCode == 1) {
                            VideoPager.this.reloadItems();                              // 刷新UI界面
                            if (VideoPager.this.dirView.getMode() == EditState.STATE_EDIT) {
                                VideoPager.this.onBackPressedSupport();
                            }
                        } else {
                            if (VideoPager.this.dirView.getMode() == EditState.STATE_EDIT) { // 退出编辑模式
                                VideoPager.this.onBackPressedSupport();
                            }
                        }

                    }
                });

        BusProvider.getBus().toObservable(CloudLoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<CloudLoginEvent>() {
                    @Override
                    public void call(CloudLoginEvent event) {
                        // Handles only login results tagged "share_video", the tag handed to
                        // initTaskList below. On success the activity is marked as sharing and the
                        // selected files are shared. On failure a busy toast is shown.
                        if ("share_video".equals(event.getSource())&& isAdded()) {
                            if (event.isSuccess()) {
                                ((MainActivity)_mActivity).setSharing(true);
                                new ShareTask(_mActivity, dirView.getSelectedFiles()).execute();
                            } else {
                                Toast.makeText(_mActivity, getString(R.string.DL_Toast_Busy), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

        // Wires the task buttons to this explorer and the list view, passing the same
        // "share_video" tag that the CloudLoginEvent handler filters on.
        FileOperationHelper.getInstance().initTaskList(_mActivity, VideoPager.this,
                taskList, dirView, "share_video");
    }

    /**
     * The title shows the selected count, and the select-all label flips to unselect-all once that
     * count equals the number of listed files. With 4 of 4 selected the button offers
     * unselect-all, and with 3 of 4 it offers select-all. An empty list gives 0 == 0, so it also
     * shows unselect-all.
     */
    private void updateSelect() {
        int selectCount = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected),
                selectCount+ ""));
        titleBar.setSelAllText(getString(selectCount == getCurrentFiles().size() ?
                R.string.DL_File_UnSelect_All : R.string.DL_File_Select_All));
    }

    /**
     * Works out which listed entries a delete removes. Matching runs on an io thread against a
     * snapshot of the list, and removal happens on the main thread.
     */
    private void deleteListInType(final List<DMFile> dmFiles) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> deleteList = new ArrayList<>();
                List<DMFile> currentList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile dmFile : dmFiles) {
                    // Paths are compared only after both sides start with "/". "movies/a.mp4"
                    // becomes "/movies/a.mp4" and then matches a listed "/movies/a.mp4". The
                    // snapshot holds the same objects as the list, so this rewrites mPath on the
                    // event's files and on the listed entries themselves.
                    if (!dmFile.mPath.startsWith("/")) {
                        dmFile.mPath = "/" + dmFile.mPath;
                    }
                    // A deleted file of this page's category removes at most one entry: the first
                    // one with the same bucket id and path. Deleted files of other categories that
                    // are not directories are ignored.
                    if (dmFile.mType.ordinal() == mFileType) {
                        for (DMFile currentFile : currentList) {
                            if (!currentFile.mPath.startsWith("/")) {
                                currentFile.mPath = "/" + currentFile.mPath;
                            }
                            if (currentFile.mBucketId == dmFile.mBucketId &&
                                    currentFile.mPath.equals(dmFile.mPath)) {
                                deleteList.add(currentFile);
                                break;
                            }
                        }
                    } else if (dmFile.isDir) {
                        for (DMFile currentFile : currentList) {
                            if (!currentFile.mPath.startsWith("/")) {
                                currentFile.mPath = "/" + currentFile.mPath;
                            }
                            // A deleted directory removes every listed file in the same bucket
                            // whose parent path is the directory's path or lies below it.
                            if (currentFile.mBucketId == dmFile.mBucketId && FileUtil.isInDir(currentFile.getParent(), dmFile.mPath)) {
                                deleteList.add(currentFile);
                            }
                        }
                    }
                }
                subscriber.onNext(deleteList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(List<DMFile> deleteList) {
                        dirView.removeFile(deleteList);
                    }
                });
    }

    /**
     * Finds the listed entry that matches a renamed file by bucket id and normalised path, on an
     * io thread, then swaps it for dest on the main thread. When nothing matches, null is emitted
     * and the subscriber skips the update.
     */
    private void updateFileInType(final DMFile src, final DMFile dest) {
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                if (!src.mPath.startsWith("/")) {
                    src.mPath = "/" + src.mPath;
                }
                DMFile updateFile = null;
                List<DMFile> dmFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile dmFile : dmFiles) {
                    if (!dmFile.mPath.startsWith("/")) {
                        dmFile.mPath = "/" + dmFile.mPath;
                    }
                    // The category check repeats the caller's and does not change between
                    // iterations. The search stops at the first match.
                    if (src.mType.ordinal() == mFileType &&
                            dmFile.mBucketId == src.mBucketId &&
                            dmFile.mPath.equals(src.mPath)) {
                        updateFile = dmFile;
                        break;
                    }
                }
                subscriber.onNext(updateFile);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFile>() {
                    @Override
                    public void call(DMFile updateFile) {
                        if (updateFile != null) {
                            dirView.updateFile(updateFile, dest);
                        }
                    }
                });
    }

    /**
     * Remaps every listed entry under a renamed directory. Index 0 of the result holds the old
     * entries and index 1 holds their new copies in the same order, and dirView.updateFile
     * receives them as a pair.
     */
    private void updateDirInType(final DMFile src, final DMFile dest) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> updateList = new ArrayList<>();
                List<DMFile> currentList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                if (!src.mPath.startsWith("/")) {
                    src.mPath = "/" + src.mPath;
                }
                for (DMFile currentFile : currentList) {
                    if (!currentFile.mPath.startsWith("/")) {
                        currentFile.mPath = "/" + currentFile.mPath;
                    }
                    if (currentFile.mBucketId == src.mBucketId && FileUtil.isInDir(currentFile.getParent(), src.mPath)) {
                        updateList.add(currentFile);
                    }
                }

                List<DMFile> desPathList = new ArrayList<>();
                for (DMFile dmFile : updateList) {
                    // Only the leading directory part is replaced. With src "/v" and dest "/w",
                    // "/v/s/c.mp4" becomes "/w/s/c.mp4". Unlike the move case, the copy keeps the
                    // old entry's own bucket id.
                    String destPath = dest.mPath + dmFile.mPath.substring(src.mPath.length());
                    XLog.p("update path:" + destPath);
                    DMFile desFile = new DMFile(destPath, dmFile.mBucketId);
                    desFile.mName = dmFile.mName;
                    desFile.mType = dmFile.mType;
                    desFile.mUri = dmFile.mUri;
                    XLog.p("update uri:" + desFile.mUri);
                    desFile.mLastModify = dmFile.mLastModify;
                    desFile.mLocation = dmFile.mLocation;
                    desFile.mSize = dmFile.mSize;
                    desFile.isDir = dmFile.isDir;
                    desPathList.add(desFile);
                }

                List<List<DMFile>> files = new ArrayList<>();
                files.add(0, updateList);
                files.add(desPathList);
                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> updateList) {
                        dirView.updateFile(updateList.get(0), updateList.get(1));
                    }
                });
    }

    /**
     * A move is matched on an io thread by getUpdateList, and the paired old and new entries are
     * applied on the main thread.
     */
    private void updateListInType(final List<DMFile> srcList, final List<DMFile> desList) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.p("updateListInType");
                subscriber.onNext(getUpdateList(srcList, desList));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> updateList) {
                        dirView.updateFile(updateList.get(0), updateList.get(1));
                    }
                });
    }

    /**
     * Pairs each listed entry affected by a move with its new version. Sources match destinations
     * by position, so srcList and destList must line up: destList.get(srcList.indexOf(x)) is the
     * destination of x. Files of this category match one for one, directories pull in every entry
     * beneath them, and other files are ignored.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> srcList, List<DMFile> destList) {
        List<DMFile> updateList = new ArrayList<>();
        List<DMFile> desPathList = new ArrayList<>();
        List<DMFile> currentList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
        for (DMFile dmFile : srcList) {
            if (!dmFile.mPath.startsWith("/")) {
                dmFile.mPath = "/" + dmFile.mPath;
            }
            if (dmFile.mType.ordinal() == mFileType) {
                for (DMFile currentFile : currentList) {
                    if (!currentFile.mPath.startsWith("/")) {
                        currentFile.mPath = "/" + currentFile.mPath;
                    }
                    if (currentFile.mBucketId == dmFile.mBucketId &&
                            currentFile.mPath.equals(dmFile.mPath)) {
                        updateList.add(currentFile);
                        // A moved file's destination DMFile from the event is used as it is,
                        // whereas entries under a moved directory get new copies.
                        DMFile desFile = destList.get(srcList.indexOf(dmFile));
                        desPathList.add(desFile);
                        break;
                    }
                }
            } else if (dmFile.isDir) {
                for (DMFile currentFile : currentList) {
                    if (!currentFile.mPath.startsWith("/")) {
                        currentFile.mPath = "/" + currentFile.mPath;
                    }
                    // Every listed file whose parent path is the moved directory's path or lies
                    // below it is remapped. updateList and desPathList grow together, so index 0 and index 1
                    // of the result stay paired entry by entry.
                    if (currentFile.mBucketId == dmFile.mBucketId && FileUtil.isInDir(currentFile.getParent(), dmFile.mPath)) {
                        updateList.add(currentFile);
                        DMFile dest = destList.get(srcList.indexOf(dmFile));
                        // Only the leading directory path is swapped. With "/a/b" moved to
                        // "/a/c", "/a/b/x.mp4" becomes "/a/c/x.mp4". The copy takes the
                        // destination's bucket id, but keeps the name, type, uri, time, location,
                        // size and dir flag.
                        String destPath = dest.mPath + currentFile.mPath.substring(dmFile.mPath.length());
                        XLog.p("update path:" + destPath);
                        DMFile desFile = new DMFile(destPath, dest.mBucketId);
                        desFile.mName = currentFile.mName;
                        desFile.mType = currentFile.mType;
                        desFile.mUri = currentFile.mUri;
                        XLog.p("update uri:" + desFile.mUri);
                        desFile.mLastModify = currentFile.mLastModify;
                        desFile.mLocation = currentFile.mLocation;
                        desFile.mSize = currentFile.mSize;
                        desFile.isDir = currentFile.isDir;
                        desPathList.add(desFile);
                    }
                }
            }
        }
        List<List<DMFile>> files = new ArrayList<>();
        files.add(0, updateList);
        XLog.p("getupdatelist:" + updateList.size());
        files.add(desPathList);
        return files;
    }

    List<DMFile> getCurrentMusicFiles(List<DMFile> dmFiles) {
        // 当前分类是列表的所有音频文件
        List<DMFile> allMusics = new ArrayList<>();
        // Every music entry in the list, in list order, so the player can queue the
        // whole category.
        for (int i = 0; i < dmFiles.size(); i++) {
            if (dmFiles.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                allMusics.add(dmFiles.get(i));
            }
        }
        return allMusics;
    }

    @Override
    public int getMode() {
        return dirView.getMode();
    }

    /**
     * Switches the list view mode, the title bar and the task bar together. Edit mode adds the
     * cancel and select-all buttons and shows the task bar. Normal mode hides search, cancel,
     * select-all and edit, shows the task status button and hides the task bar. Cancel calls back
     * into this method with STATE_NORMAL.
     */
    @Override
    public void switchMode(int mode) {
        // 切换动作
        dirView.switchMode(mode);
        // TitleBar UI切换
        if (mode == EditState.STATE_EDIT) {
            titleBar.switchMode(EditState.STATE_EDIT);
            titleBar.showCancelLayout(view -> switchMode(EditState.STATE_NORMAL))
                    .showSelAllLayout(view -> {
                        if (titleBar.getSelAllText()
                                .equals(getString(R.string.DL_File_Select_All))) {
                            selectAll();
                        } else {
                            unselectAll();
                        }
                    })
                    .hideTaskStatusBtn();
            fwTaskBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.switchMode(EditState.STATE_NORMAL);

            titleBar.hideSearchLayout()
                    .hideCancelLayout()
                    .hideSelAllLayout()
                    .hideEditLayout()
                    .showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts FileSelectedEvent after the selection has changed, then refreshes the title count and
     * the select-all label.
     */
    @Override
    public void selectAll() {
        dirView.selectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
        updateSelect();
    }

    /**
     * Same order as selectAll: clear the selection, post FileSelectedEvent, then refresh the count
     * and the label.
     */
    @Override
    public void unselectAll() {
        dirView.unselectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
        updateSelect();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        if (dirView != null) {
            return dirView.getSelectedFiles();
        }
        return null;
    }

    @Override
    public void reloadItems() {
        if (dirView != null) {
            dirView.reloadItems();
        }
    }

    @Override
    public DMFile getCurrentPath() {
        if (dirView != null) {
            return dirView.getCurrentPath();
        }
        return null;
    }

    @Override
    public void reloadItemsSilently() {
        if (dirView != null) {
            dirView.reloadItemsSilently();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This is the only place isVisibleToUser changes. onHiddenChanged leaves it as it is.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is handled in order: leave edit mode, otherwise go up a directory, otherwise pass
        // the press to the activity. The method always returns true, so the press counts as
        // consumed in all three cases.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
        } else if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
        } else {
            _mActivity.onBackPressedSupport();
        }
        return true;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The list is reloaded each time the enter animation finishes.
        reloadItems();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Returns the list view's own list, the one that the tap handlers and updateSelect index and
     * count against, or null while dirView is unbound.
     */
    public List<DMFile> getCurrentFiles() {
        if (dirView != null) {
            return dirView.getAllFiles();
        }
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
