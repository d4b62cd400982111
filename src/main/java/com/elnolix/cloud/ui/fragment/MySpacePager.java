/*
 * Shows the device's My Space file listing in a SpaceFileExploreView and routes each tap either to
 * directory navigation or to a viewer picked by file category. A long press switches to a
 * multi-select edit mode with a bar of file actions. The dirView holds the shared state: its mode,
 * current path and file list drive the title bar, the back handling and the selection count. Setup
 * in initData runs in this order: title bar, listing callbacks, task buttons, then bus
 * subscriptions. The first load waits for the enter animation and is skipped when the offline flag
 * is set. Event-bus subscriptions, tied to the fragment lifecycle, reload the listing or patch it
 * in place after deletes, updates and moves; matching runs on a background thread and changes are
 * applied on the main thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.elnolix.cloud.filemanager.EditState;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.NewDirSuccessEvent;
import com.elnolix.cloud.event.SearchEndEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.event.UMountUSBEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceFileExploreView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

/**
 * Passed as the IFileExplorer to FileOperationHelper's task buttons, which read mode, selection
 * and current path through it and can ask it to reload.
 */
public class MySpacePager extends BaseSupportFragment implements IFileExplorer {

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    SpaceFileExploreView dirView;
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;

    /**
     * Bound in this exact order (download, share, copy, delete, more) and handed as one list to
     * FileOperationHelper.initTaskList.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;

    /**
     * Read from the "OFFLINE" argument in initData. When true, no load happens on entry and every
     * FileChangeEvent is ignored.
     */
    private boolean mOffLine;

    private Handler handler = new Handler();

    /**
     * Key returned by dirView.attachAodListener; onDestroyView passes it to
     * AodPlayer.removeListener so the registration is undone with the view.
     */
    private long cookie_aodStatus;

    /**
     * The "OFFLINE" key written here is the one initData reads back, so instances should come from
     * this factory.
     */
    public static MySpacePager newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        MySpacePager fragment = new MySpacePager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_space_file;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getArguments() is non-null only when the fragment was built by newInstance.
        mOffLine = getArguments().getBoolean("OFFLINE");

        titleBar.setTitle(_mActivity.getString(R.string.DL_Home_Myspace));
        // The back arrow defers to the activity, so onBackPressedSupport below decides whether
        // back leaves edit mode, goes up a directory or closes the page.
        titleBar.setBackListener(v -> _mActivity.onBackPressed())
                .showTaskStatusBtn()
                .setBackupEntranceBtnListener(v -> {
                    _mActivity.start(TaskListFragment.newInstance(false));
                })
                .setSelectAllListener(isSelect -> {
                    if (isSelect) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });

        initDirView();
        initTaskList();
        initBusProvider();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first listing load is deferred until the enter animation ends; offline pagers never
        // trigger it here.
        if (!mOffLine) {
            dirView.reloadItems();
        }
    }

    private void initDirView() {
        cookie_aodStatus = dirView.attachAodListener();
        // Makes the display-mode and sort controls visible for this screen.
        layout_show_mode.setVisibility(View.VISIBLE);
        layout_sort.setVisibility(View.VISIBLE);

        dirView.addDirViewStateChangeListener(new SpaceFileExploreView.DirViewStateChangeListener() {

            @Override
            public void begin(DMFile parent) {
                // Shows the loading panel while dirView fetches a directory; end() hides it again.
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemLongClick(int position, DMFile fileInfo, RecyclerView.ViewHolder holder) {
                // Acts only in normal mode: it enters edit mode and toggles the pressed item, so
                // that item becomes the first selection. A long press during edit mode does
                // nothing.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    boolean isSelected = fileInfo.selected;
                    fileInfo.selected = !isSelected;
                    dirView.notifyDataSetChanged(position);
                    updateSelect();
                }
            }

            @Override
            public void onItemClick(int position, DMFile fileInfo, RecyclerView.ViewHolder holder) {
                // In edit mode a tap only flips the item's selected flag. Otherwise the item is
                // opened, and nothing happens while the listing is still null.
                if (getMode() == EditState.STATE_EDIT) {
                    boolean isSelected = fileInfo.selected;
                    fileInfo.selected = !isSelected;
                    dirView.notifyDataSetChanged(position);
                    updateSelect();
                } else if (dirView.getAllFiles() != null) {
                    if (fileInfo.isDir()) {
                        dirView.gotoSubPage(fileInfo);
                    } else {
                        if (fileInfo.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            // Called on the whole current listing before the video playlist is
                            // built.
                            FileOperationHelper.getInstance().getSubtilesInCurrentPath(dirView.getAllFiles());
                            List<DMFile> videoListInPath = new ArrayList<>();
                            // Maps the tapped listing index to its index among the videos alone.
                            // For example, with the listing [dir, videoA, pic, videoB] and
                            // position 3, the list becomes [videoA, videoB] and realPos is 1.
                            int realPos = -1;
                            for (int i = 0, len = dirView.getAllFiles().size(); i < len; i++) {
                                DMFile temp = dirView.getAllFiles().get(i);
                                if (temp.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    videoListInPath.add(temp);
                                    if (i == position) {
                                        realPos = videoListInPath.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openVideo(_mActivity, videoListInPath, realPos);
                        } else if (fileInfo.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // Same index mapping for pictures. The IMAGE_MYSPACE tag is what later
                            // lets the FileBrowseEndEvent handler scroll back to the last viewed
                            // image.
                            List<DMFile> imageListInPath = new ArrayList<>();
                            int realPos = -1;
                            for (int i = 0, len = dirView.getAllFiles().size(); i < len; i++) {
                                DMFile temp = dirView.getAllFiles().get(i);
                                if (temp.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    imageListInPath.add(temp);
                                    if (i == position) {
                                        realPos = imageListInPath.size() - 1;
                                    }
                                }
                            }
                            XLog.d("index:" + realPos);
                            FileOperationHelper.getInstance().openPicture(_mActivity, imageListInPath, realPos, FileBrowseEndEvent.IMAGE_MYSPACE);
                        } else if (fileInfo.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // Passes the tapped file together with every music file in the current
                            // directory, in listing order.
                            FileOperationHelper.getInstance().openMusic(_mActivity, true, fileInfo, getCurrentMusicFiles(dirView.getAllFiles()));
                        } else if (fileInfo.mType == DMFileCategoryType.E_BOOK_CATEGORY || fileInfo.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || fileInfo.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                            // Extension matching ignores case, so "TXT" and "txt" both open as
                            // text; any other extension in these three categories goes to
                            // openOthers.
                            String extension = Kits.File.getFileExtension(fileInfo.getName());
                            if (extension.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, fileInfo);
                            } else if (extension.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, fileInfo);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, fileInfo);
                            }
                        } else {
                            FileOperationHelper.getInstance().openUnknown(_mActivity, true, fileInfo);
                        }
                    }
                }
            }

            @Override
            public void onDragSelectChange() {
                updateSelect();
            }

            @Override
            public void onDirStateChange(int path_depth, DMFile currentPath, List<DMFile> navPaths) {
                // The title shows the directory name, or the My Space label when the path has no
                // name.
                String dirName = currentPath.getName();
                if (dirName != null) {
                    titleBar.setTitle(dirName);
                } else {
                    titleBar.setTitle(_mActivity.getString(R.string.DL_Home_Myspace));
                }
            }
        });
    }

    /**
     * Keeps the listing order and returns an empty list when there is no music.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> files) {
        List<DMFile> result = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                result.add(files.get(i));
            }
        }
        return result;
    }

    /**
     * Shows the selected count in the title and marks select-all only when every listed file is
     * selected. For example, 3 of 5 selected shows "3" with the icon off, and 5 of 5 turns it on.
     */
    private void updateSelect() {
        List<DMFile> selectedFiles = getSelectedFiles();
        int selectSize = selectedFiles.size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), selectSize + ""));
        titleBar.getSelectAllImageView().setSelected(selectSize == dirView.getAllFiles().size());
    }

    private void initTaskList() {
        //关闭分享后退出多选，
        BusProvider.getBus().toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe(shareBackEvent -> {
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });
        // The "share_my_space" tag and this fragment as the explorer are what the helper uses when
        // a task button is pressed.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_my_space");
    }

    private void initBusProvider() {
        // A posted BackEvent goes through the same edit-mode, up-a-directory or close order as the
        // back key.
        BusProvider.getBus().toObservable(BackEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backEvent -> {
                    onBackPressedSupport();
                });

        BusProvider.getBus().toObservable(SearchEndEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchEndEvent -> {
                    // Opens the directory a search ended in; when dirView reports isHadSubUpper,
                    // removeUpperPath is then applied.
                    dirView.gotoSubPage(searchEndEvent.getPath());
                    if (dirView.isHadSubUpper()) {
                        dirView.removeUpperPath();
                    }
                });
        BusProvider.getBus().toObservable(UMountUSBEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UMountUSBEvent>() {
                    @Override
                    public void call(UMountUSBEvent uMountUSBEvent) {
                        // Unmounting USB storage can change what is listed, so the current
                        // directory is fetched again.
                        dirView.reloadItems();
                    }
                });

        BusProvider.getBus().toObservable(FileSortEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileSortEvent>() {
                    @Override
                    public void call(FileSortEvent event) {
                        // Re-reads the sort-view preference; the icon shows the mode it would
                        // switch to (a list icon while in grid), and then the listing reloads.
                        mSortView = App.getInstance().getSortView();
                        if (mSortView == Constant.SORT_VIEW_GRID) {
                            iv_show_mode.setImageResource(R.drawable.icon_file_list);
                        } else {
                            iv_show_mode.setImageResource(R.drawable.icon_file_view);
                        }
                        dirView.reloadItems();
                    }
                });

        BusProvider.getBus().toObservable(FileBrowseEndEvent.class).compose(this.bindToLifecycle()).subscribe(event -> {
            // Only images opened from this pager are scrolled to; a file no longer in the listing
            // (indexOf returns -1) is ignored.
            if (event.from == FileBrowseEndEvent.IMAGE_MYSPACE && dirView.getAllFiles() != null) {
                int idx = dirView.getAllFiles().indexOf(event.file);
                if (idx != -1) {
                    dirView.getRecyclerView().scrollToPosition(idx);
                }
            }
        });

        BusProvider.getBus().toObservable(NewDirSuccessEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    reloadItems();
                });


        // onBackpressureBuffer queues bursts of change events instead of failing when the main
        // thread falls behind.
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(this.bindToLifecycle())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Change events are ignored while offline or hidden, and ADD events are never
                    // handled here.
                    if (mOffLine || !isVisible()) {
                        return;
                    }
                    if (event == null) {
                        return;
                    }
                    if (event.getType() == FileChangeEvent.ADD) {
                        return;
                    }

                    if (event.getType() == FileChangeEvent.DELETE && dirView.getAllFiles() != null) {
                        // Matching runs on an io thread over a CopyOnWriteArrayList snapshot, so
                        // the loop sees a fixed copy even if the listing changes meanwhile.
                        Observable.create((Observable.OnSubscribe<List<DMFile>>) subscriber -> {
                            List<DMFile> removeFiles = new ArrayList<>();
                            CopyOnWriteArrayList<DMFile> copyOnWriteArrayList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                            for (DMFile removeFile : event.getFile()) {
                                // Paths on both sides get a leading "/" written into the DMFile
                                // objects themselves, so "photos/a.jpg" and "/photos/a.jpg"
                                // compare equal.
                                if (!removeFile.mPath.startsWith("/")) {
                                    removeFile.mPath = "/" + removeFile.mPath;
                                }
                                // A removed directory takes itself and every listed entry whose
                                // parent path is the directory path or lies below it.
                                if (removeFile.isDir) {
                                    for (DMFile file : copyOnWriteArrayList) {
                                        if (!file.mPath.startsWith("/")) {
                                            file.mPath = "/" + file.mPath;
                                        }
                                        if (file.mPath.equals(removeFile.mPath) || FileUtil.isInDir(file.getParent(), removeFile.mPath)) {
                                            XLog.d("remove pic:" + file.mPath);
                                            removeFiles.add(file);
                                        }
                                    }
                                } else {
                                    // A removed plain file matches only the first listed entry
                                    // with the same path.
                                    for (DMFile file : copyOnWriteArrayList) {
                                        if (!file.mPath.startsWith("/")) {
                                            file.mPath = "/" + file.mPath;
                                        }
                                        if (file.mPath.equals(removeFile.mPath)) {
                                            removeFiles.add(file);
                                            break;
                                        }
                                    }
                                }
                            }
                            subscriber.onNext(removeFiles);
                            subscriber.onCompleted();
                        }).subscribeOn(Schedulers.io())
                                .compose(this.bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<DMFile>>() {
                                    @Override
                                    public void call(List<DMFile> o) {
                                        // The collected entries are removed from the view on the
                                        // main thread; an empty list is still passed.
                                        dirView.removeFile(o);
                                    }
                                });


                    } else if (event.getType() == FileChangeEvent.UPDATE && dirView.getAllFiles() != null) {
                        // Finds the first listed entry whose path and bucket id both match the
                        // event's source file, emitting null when none does.
                        Observable.create((Observable.OnSubscribe<DMFile>) subscriber -> {
                            CopyOnWriteArrayList<DMFile> allDirViewFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                            DMFile needRemoved = null;
                            for (DMFile file : allDirViewFiles) {
                                if (!file.mPath.startsWith("/")) {
                                    file.mPath = "/" + file.mPath;
                                }
                                if (event.getSrcPath().mPath.equals(file.mPath) && event.getSrcPath().mBucketId == file.mBucketId) {
                                    needRemoved = file;
                                    break;
                                }
                            }
                            subscriber.onNext(needRemoved);
                            subscriber.onCompleted();
                        }).subscribeOn(Schedulers.io())
                                .compose(this.bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(needRemoved -> {
                                    if (needRemoved != null) {
                                        // The matched entry and the event's destination file go to
                                        // dirView.updateFile; no match means no change.
                                        dirView.updateFile(needRemoved, event.getDesPath());
                                    }
                                });


                    } else if (event.getType() == FileChangeEvent.MOVE) {
                        if (dirView.getAllFiles() == null) {
                            return;
                        }
                        // For each moved source file, the first listed entry with the same path
                        // and bucket id is collected. The untyped create emits Object, which is
                        // why the result is cast back to List<DMFile> below.
                        Observable.create(subscriber -> {
                            List<DMFile> needRemoved = new ArrayList<>();
                            CopyOnWriteArrayList<DMFile> copyOnWriteArrayList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                            for (DMFile file : event.getSrcFiles()) {
                                for (DMFile file1 : copyOnWriteArrayList) {
                                    if (!file1.mPath.startsWith("/")) {
                                        file1.mPath = "/" + file1.mPath;
                                    }
                                    if (file.mPath.equals(file1.mPath) && file.mBucketId == file1.mBucketId) {
                                        needRemoved.add(file1);
                                        break;
                                    }
                                }
                            }
                            subscriber.onNext(needRemoved);
                            subscriber.onCompleted();
                        }).subscribeOn(Schedulers.io())
                                .compose(this.bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(needRemoved -> {
                                    if (needRemoved != null) {
                                        dirView.removeFile((List<DMFile>) needRemoved);
                                    }
                                });
                    }
                });

        // An errorCode of 1 reloads the listing first. In every case an active edit mode is left
        // afterwards.
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    if (event.errorCode == 1) {
                        dirView.reloadItems();
                        if (dirView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else {
                        if (dirView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });

    }

    @Override
    public boolean onBackPressedSupport() {
        XLog.d("xxxx onBackPressedSupport");
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener attached in initDirView using the saved cookie.
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    public int getMode() {
        // Falls back to the value 3 when dirView is null, for example before binding or after
        // unbind clears it.
        if (dirView != null) {
            return dirView.getMode();
        } else {
            return 3;
        }
    }

    @Override
    public void switchMode(int toMode) {
        XLog.d("xxxx switchMode");
        // Entering edit mode shows the task bar, disables search, vibrates once and broadcasts
        // EditStateEvent(true). Leaving it reverses each step and re-shows the task status button
        // on the title bar.
        if (toMode == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_EDIT);
            titleBar.switchMode(EditState.STATE_EDIT);
            fwTaskBar.setVisibility(View.VISIBLE);
            tv_search.setEnabled(false);
            SystemUtil.vibrate(_mActivity);
            BusProvider.getBus().post(new EditStateEvent(true));
        } else {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
            tv_search.setEnabled(true);
            BusProvider.getBus().post(new EditStateEvent(false));
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void selectAll() {
        dirView.selectAll();
        updateSelect();
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        updateSelect();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return dirView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        dirView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        dirView.reloadItemsSilently();
    }

}
