/*
 * Shows the files of one category (video, music or picture) in a SpaceFileExploreView, with a
 * title bar, a loading overlay and a task bar used in multi-select mode. newInstance stores the
 * category ordinal in the arguments. initData reads it back, sets the title and search target for
 * that category, wires the explorer's tap and selection callbacks, and subscribes to bus events.
 * Delete, rename and move events are matched against a snapshot of the listed files on an io
 * thread, and the result is applied to the explorer on the main thread. Edit mode is entered by a
 * long press and left through back handling, which share, finish and back events all route
 * through. Loading starts only in onEnterAnimationEnd.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMSearch;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceFileExploreView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

public class FileTypePager extends BaseSupportFragment implements IFileExplorer {
    /**
     * Argument key for the category ordinal. initData reads it with getArguments().getInt, so the
     * fragment has to be built through newInstance; otherwise getArguments() is null.
     */
    public static final String PAGER_TYPE = "PAGER_TYPE";

    /**
     * Stores the enum's ordinal, not the enum itself. Every later category test therefore compares
     * mFileType with some DMFileCategoryType.ordinal().
     */
    public static FileTypePager newInstance(DMFileCategoryType dmFileCategoryType) {
        final Bundle args = new Bundle();
        args.putInt(PAGER_TYPE, dmFileCategoryType.ordinal());
        FileTypePager fragment = new FileTypePager();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;

    @BindView(R.id.dirView)
    SpaceFileExploreView dirView;

    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;

    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;

    /**
     * Category ordinal of this page. Event handlers compare it with a changed file's
     * mType.ordinal() to decide whether that file can appear in this listing.
     */
    private int mFileType;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mFileType = getArguments().getInt(PAGER_TYPE);
        // Only the video page shows the filter layout. Each of the three categories sets its own
        // title and opens HttpSearchFragment with the matching search type and the current path.
        // Any other ordinal leaves the title and search click listener untouched.
        if (mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            layout_filter.setVisibility(View.VISIBLE);
            titleBar.setTitle(_mActivity.getString(R.string.DL_Set_Label_Video));
            tv_search.setOnClickListener(v -> _mActivity.start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_VIDEO.ordinal())));

        } else if (mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {
            titleBar.setTitle(_mActivity.getString(R.string.DL_Audios));
            tv_search.setOnClickListener(v -> _mActivity.start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_MUSIC.ordinal())));

        } else if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
            titleBar.setTitle(_mActivity.getString(R.string.DL_Photos));
            tv_search.setOnClickListener(v -> _mActivity.start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_PICTURE.ordinal())));

        }
        // Sort, show-mode and the explorer are made visible for every category, whichever branch
        // ran above.
        layout_sort.setVisibility(View.VISIBLE);
        layout_show_mode.setVisibility(View.VISIBLE);
        dirView.setVisibility(View.VISIBLE);

        // The select-all toggle reports its new state. Both branches end in updateSelect, so the
        // title count and the toggle image stay in step with the explorer.
        titleBar.showTaskStatusBtn()
                .setBackListener(v -> _mActivity.onBackPressed())
                .setBackupEntranceBtnListener(view -> _mActivity.start(TaskListFragment.newInstance(false)))
                .setSelectAllListener(isAll -> {
                    if (isAll) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });

        dirView.setFileType(mFileType);
        dirView.addDirViewStateChangeListener(new SpaceFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin(DMFile dirPath) {
                // begin and end bracket an explorer load and only show or hide the loading
                // overlay.
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMFile data, RecyclerView.ViewHolder holder) {
                // In edit mode a tap does not open anything. It flips the item's selected flag,
                // redraws only that row and recounts the selection.
                if (getMode() == EditState.STATE_EDIT) {
                    data.selected = !data.selected;
                    dirView.notifyDataSetChanged(position);
                    updateSelect();
                } else {
                    // Opening a file needs the loaded listing; a tap before the first load does
                    // nothing.
                    if (dirView.getAllFiles() == null) {
                        return;
                    }
                    // Builds a list holding only the videos and converts the tapped adapter
                    // position into an index in that list. Example: listing [a.mp4, b.jpg, c.mp4]
                    // tapped at position 2 gives [a.mp4, c.mp4] and videoIndex 1.
                    if (data.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        List<DMFile> videoFilEList = new ArrayList<>();
                        List<String> videoFilePathList = new ArrayList<>();
                        int videoIndex = -1;
                        for (int index = 0, length = getCurrentFiles().size(); index < length; index++) {
                            DMFile file = getCurrentFiles().get(index);
                            if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                videoFilEList.add(file);
                                videoFilePathList.add(file.getPath());
                                if (index == position) {
                                    videoIndex = videoFilEList.size() - 1;
                                }
                            }
                        }
                        FileOperationHelper.getInstance().openVideo(_mActivity, videoFilEList, videoIndex);
                    } else if (data.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // Same position mapping for pictures. The IMAGE_PICTYPE tag passed to
                        // openPicture is the value the FileBrowseEndEvent subscriber checks before
                        // scrolling the list.
                        int imageIndex = -1;
                        List<DMFile> imageFileList = new ArrayList<>();

                        for (int index = 0, length = dirView.getAllFiles().size(); index < length; ++index) {
                            DMFile file = dirView.getAllFiles().get(index);
                            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                imageFileList.add(file);
                                if (index == position) {
                                    imageIndex = imageFileList.size() - 1;
                                }
                            }
                        }
                        FileOperationHelper.getInstance().openPicture(_mActivity, imageFileList, imageIndex, FileBrowseEndEvent.IMAGE_PICTYPE);
                    } else if (data.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        // The player receives the tapped track together with every music entry of
                        // the current listing, in listing order.
                        FileOperationHelper.getInstance().openMusic(_mActivity, true, data, getCurrentMusicFiles(dirView.getAllFiles()));

                    } else {
                        // Other files are routed by extension, ignoring case. "TXT" or "txt" goes
                        // to openTxt, "pdf" or "PDF" to openPDF, and anything else to openOthers.
                        String suffixName = Kits.File.getFileExtension(data.getName());
                        if (suffixName.equalsIgnoreCase("txt")) {
                            FileOperationHelper.getInstance().openTxt(_mActivity, data);
                        } else if (suffixName.equalsIgnoreCase("pdf")) {
                            FileOperationHelper.getInstance().openPDF(_mActivity, data);
                        } else {
                            FileOperationHelper.getInstance().openOthers(_mActivity, data);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int pos, DMFile data, RecyclerView.ViewHolder holder) {
                // A long press only switches from normal to edit mode; in edit mode it has no
                // effect.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                }
            }

            @Override
            public void onDragSelectChange() {
                // A drag-select changes several flags at once, so only the title count and
                // select-all state are refreshed here.
                updateSelect();
            }

            @Override
            public void onDirStateChange(int status, DMFile currDir, List<DMFile> files) {

            }
        });

        initObservables();

        // Passes the five bound task buttons and the explorer to the shared helper, which acts on
        // the explorer's selection. The views must already be bound at this point.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_video");

    }

    private void initObservables() {
        // onBackpressureBuffer queues change events rather than dropping them when they arrive
        // faster than they are handled. No observeOn is applied here, because each helper below
        // schedules its own io work and main-thread result.
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .onBackpressureBuffer()
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(FileChangeEvent fileChangeEvent) {
                        XLog.d("isAdded():" + isAdded());
                        XLog.d("event.getType():" + fileChangeEvent.getType());
                        // ADD events are ignored. Delete, update and move are handled only while
                        // the fragment is attached and a listing exists.
                        if (isAdded() && fileChangeEvent != null && fileChangeEvent.getType() != FileChangeEvent.ADD) {
                            if (fileChangeEvent.getType() == FileChangeEvent.DELETE && dirView.getAllFiles() != null) {
                                deleteListInType(fileChangeEvent.getFile());
                            } else if (fileChangeEvent.getType() == FileChangeEvent.UPDATE && dirView.getAllFiles() != null) {
                                // A renamed file of this page's category is matched by its exact
                                // path. A renamed directory instead moves every listed file
                                // beneath it.
                                if (fileChangeEvent.getSrcPath().mType.ordinal() == mFileType) {
                                    updateFileInType(fileChangeEvent.getSrcPath(), fileChangeEvent.getDesPath());
                                } else if (fileChangeEvent.getSrcPath().isDir) {
                                    updateDirInType(fileChangeEvent.getSrcPath(), fileChangeEvent.getDesPath());
                                }
                            } else if (fileChangeEvent.getType() == FileChangeEvent.MOVE && dirView.getAllFiles() != null) {
                                updateListInType(fileChangeEvent.getSrcFiles(), fileChangeEvent.getDesFiles());
                            }
                        }
                    }
                });

        BusProvider.getBus().toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe(shareBackEvent -> {
                    // After a share, edit mode is left by reusing the back handling, which
                    // switches to normal mode.
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });

        BusProvider.getBus().toObservable(FileBrowseEndEvent.class)
                .compose(bindToLifecycle())
                .subscribe(fileBrowseEndEvent -> {
                    // Only the picture viewer's tag triggers a scroll. indexOf relies on
                    // DMFile.equals, and no scroll happens if the viewed file is no longer listed.
                    if (fileBrowseEndEvent.from == FileBrowseEndEvent.IMAGE_PICTYPE) {
                        if (dirView.getAllFiles() == null) {
                            return;
                        }
                        int index = dirView.getAllFiles().indexOf(fileBrowseEndEvent.file);
                        if (index != -1) {
                            dirView.getRecyclerView().scrollToPosition(index);
                        }
                    }
                });

        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(bindToLifecycle())
                .subscribe(mcFragmentFinishEvent -> {
                    // An errorCode of 1 reloads the listing first. Every code then leaves edit
                    // mode if the page is in it.
                    if (mcFragmentFinishEvent.errorCode == 1) {
                        reloadItems();
                        if (dirView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else {
                        if (dirView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });

        // Runs on the main thread because it changes view state. It rereads the sort setting from
        // App: 1 shows icon_file_list, any other value shows icon_file_view. It then reloads so
        // the new order applies.
        BusProvider.getBus().toObservable(FileSortEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    mSortView = App.getInstance().getSortView();
                    if (mSortView == 1) {
                        iv_show_mode.setImageResource(R.drawable.icon_file_list);
                    } else {
                        iv_show_mode.setImageResource(R.drawable.icon_file_view);
                    }
                    dirView.reloadItems();
                });
    }

    private void updateSelect() {
        // The select-all image is lit only when the selected count equals the listing size.
        // Example: 3 of 3 selected lights it, 2 of 3 does not. An empty listing with 0 selected
        // also counts as all.
        int selectedFileCount = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), "" + selectedFileCount));
        titleBar.getSelectAllImageView().setSelected((selectedFileCount == dirView.getAllFiles().size()));
    }


    /**
     * Runs the matching on an io thread over a CopyOnWriteArrayList copy of the listing, so later
     * changes to the explorer's list do not disturb the loop. Event files that are neither of this
     * category nor directories are skipped. The collected entries are removed on the main thread,
     * and bindToLifecycle drops the result if the fragment has gone.
     */
    private void deleteListInType(List<DMFile> deleteList) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> deleteFiles = new ArrayList<>();
                List<DMFile> currentFileList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile deleteFile : deleteList) {
                    // Both sides are given a leading "/", so "DCIM/a.jpg" and "/DCIM/a.jpg"
                    // compare equal. The prefix is written back into the DMFile objects
                    // themselves, both the event's and the listed ones.
                    if (!deleteFile.mPath.startsWith("/")) {
                        deleteFile.mPath = "/" + deleteFile.mPath;
                    }
                    if (deleteFile.mType.ordinal() == mFileType) {
                        for (DMFile file : currentFileList) {
                            if (!file.mPath.startsWith("/")) {
                                file.mPath = "/" + file.mPath;
                            }
                            // Storage (mBucketId) and path must both match. The break takes at
                            // most one listed entry per deleted file.
                            if (file.mBucketId == deleteFile.mBucketId && file.mPath.equals(deleteFile.mPath)) {
                                deleteFiles.add(file);
                                break;
                            }
                        }
                    } else if (deleteFile.isDir) {
                        // a deleted folder takes every listed file below it with it
                        for (DMFile file : currentFileList) {
                            if (!file.mPath.startsWith("/")) {
                                file.mPath = "/" + file.mPath;
                            }
                            if (file.mBucketId == deleteFile.mBucketId && FileUtil.isInDir(file.getParent(), deleteFile.mPath)) {
                                deleteFiles.add(file);
                            }
                        }
                    }

                }
                // Emits even when nothing matched; removeFile then receives an empty list.
                subscriber.onNext(deleteFiles);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(List<DMFile> deleteFiles) {
                        dirView.removeFile(deleteFiles);
                    }
                });
    }

    /**
     * Finds the listed entry for a renamed file of this category and hands it, with the new path,
     * to the explorer on the main thread. No match yields null, which the subscriber skips.
     */
    private void updateFileInType(final DMFile srcFile, final DMFile desPath) {
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                DMFile updateFile = null;
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }
                List<DMFile> currentFileList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile file : currentFileList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (srcFile.mType.ordinal() == mFileType && file.mBucketId == srcFile.mBucketId && file.mPath.equals(srcFile.mPath)) {
                        updateFile = file;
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
                            dirView.updateFile(updateFile, desPath);
                        }
                    }
                });
    }

    /**
     * Collects every listed file below a renamed directory and builds a replacement for each one
     * by swapping the path prefix. The old entries and their replacements are emitted together as
     * a pair of parallel lists.
     */
    private void updateDirInType(final DMFile srcFile, final DMFile desFile) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> updateList = new ArrayList<>();
                List<DMFile> currentFileList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }
                for (DMFile file : currentFileList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    // Example: moved "/DCIM" with listed "/DCIM/Trip/a.jpg", whose parent
                    // "/DCIM/Trip" lies under "/DCIM", is taken.
                    if (file.mBucketId == srcFile.mBucketId && FileUtil.isInDir(file.getParent(), srcFile.mPath)) {
                        updateList.add(file);
                    }
                }
                List<DMFile> desList = new ArrayList<>();
                for (DMFile file : updateList) {
                    // The source prefix is cut off and the destination path is put in its place.
                    // Example: src "/DCIM", des "/Photos", file "/DCIM/Trip/a.jpg": substring(5)
                    // is "/Trip/a.jpg", giving "/Photos/Trip/a.jpg".
                    String newPath = desFile.mPath + file.mPath.substring(srcFile.mPath.length());
                    XLog.d("update path:" + newPath);
                    // The new entry keeps the old bucket id and copies name, type, uri, time,
                    // location, size and directory flag from the listed file.
                    DMFile newFile = new DMFile(newPath, file.mBucketId);
                    newFile.mName = file.mName;
                    newFile.mType = file.mType;
                    newFile.mUri = file.mUri;
                    XLog.d("update uri:" + newFile.mUri);
                    newFile.mLastModify = file.mLastModify;
                    newFile.mLocation = file.mLocation;
                    newFile.mSize = file.mSize;
                    newFile.isDir = file.isDir;
                    desList.add(newFile);
                }
                // Index 0 holds the old entries and index 1 their replacements, in the same order.
                // The subscriber passes them to updateFile as get(0) and get(1).
                List<List<DMFile>> updateLists = new ArrayList<>();
                updateLists.add(0, updateList);
                updateLists.add(desList);
                subscriber.onNext(updateLists);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> updateLists) {
                        dirView.updateFile(updateLists.get(0), updateLists.get(1));
                    }
                });
    }

    /**
     * Handles move events. The matching runs in getUpdateList on an io thread, and the explorer is
     * updated on the main thread.
     */
    private void updateListInType(final List<DMFile> srcFiles, final List<DMFile> desFiles) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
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
                    public void call(List<List<DMFile>> updateLists) {
                        dirView.updateFile(updateLists.get(0), updateLists.get(1));
                    }
                });
    }

    /**
     * Builds parallel old/new lists for a move. Each source is paired with the destination at the
     * same position via srcFiles.indexOf, which returns the first equal entry, so desFiles must
     * line up with srcFiles. A file of this category is replaced by its destination object itself.
     * A directory yields a rebuilt entry for every listed file below it.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> srcFiles, List<DMFile> desFiles) {
        List<DMFile> updateList = new ArrayList<>();
        List<DMFile> desList = new ArrayList<>();
        List<DMFile> currentFileList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
        for (DMFile srcFile : srcFiles) {
            if (!srcFile.mPath.startsWith("/")) {
                srcFile.mPath = "/" + srcFile.mPath;
            }
            if (srcFile.mType.ordinal() == mFileType) {
                for (DMFile file : currentFileList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (file.mBucketId == srcFile.mBucketId && file.mPath.equals(srcFile.mPath)) {
                        updateList.add(file);
                        // The destination DMFile from the event is used directly as the
                        // replacement, not a copy.
                        desList.add(desFiles.get(srcFiles.indexOf(srcFile)));
                        break;
                    }
                }
            } else if (srcFile.isDir) {
                for (DMFile file : currentFileList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (file.mBucketId == srcFile.mBucketId && FileUtil.isInDir(file.getParent(), srcFile.mPath)) {
                        updateList.add(file);
                        DMFile desFile = desFiles.get(srcFiles.indexOf(srcFile));
                        String newPath = desFile.mPath + file.mPath.substring(srcFile.mPath.length());
                        XLog.d("update path:" + newPath);
                        // Unlike updateDirInType, the rebuilt entry takes the destination's bucket
                        // id, so a move across storages carries the new bucket.
                        DMFile newFile = new DMFile(newPath, desFile.mBucketId);
                        newFile.mName = file.mName;
                        newFile.mType = file.mType;
                        newFile.mUri = file.mUri;
                        XLog.d("update uri:" + newFile.mUri);
                        newFile.mLastModify = file.mLastModify;
                        newFile.mLocation = file.mLocation;
                        newFile.mSize = file.mSize;
                        newFile.isDir = file.isDir;
                        desList.add(newFile);
                    }

                }
            }
        }
        // Same layout as in updateDirInType: old entries at index 0, replacements at index 1.
        List<List<DMFile>> updateLists = new ArrayList<>();
        updateLists.add(0, updateList);
        XLog.d("getupdatelist:" + updateList.size());
        updateLists.add(desList);
        return updateLists;
    }

    /**
     * Keeps only music entries, in listing order. The list must be non-null; the tap handler
     * checks this before calling.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> list) {
        List<DMFile> files = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                files.add(list.get(i));
            }
        }
        return files;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first load of the listing is started only after the enter animation finishes.
        reloadItems();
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
        // dirView is null once the view binding has been unbound; callers then get null rather
        // than a list.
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

    /**
     * Passes the filter through to the explorer; it does nothing while the views are unbound.
     */
    public void filterFiles(final int fileType, final String fileName) {
        if (dirView != null) {
            dirView.filterFiles(fileType, fileName);
        }

    }

    @Override
    public void reloadItemsSilently() {
        if (dirView != null) {
            dirView.reloadItemsSilently();
        }
    }

    @Override
    public DMFile getCurrentPath() {
        if (dirView != null) {
            return dirView.getCurrentPath();
        }
        return null;
    }

    public List<DMFile> getCurrentFiles() {
        if (dirView != null) {
            return dirView.getAllFiles();
        }
        return null;
    }

    public int getCurrentFileType() {
        return mFileType;
    }

    @Override
    public int getMode() {
        // Edit state lives in the explorer, so the fragment and its callbacks read the mode from
        // there.
        return dirView.getMode();
    }

    // mode 3 is the multi-select mode, mode 1 normal browsing
    @Override
    public void switchMode(int mode) {
        // The explorer switches first, then the surrounding UI. Edit mode shows the task bar,
        // disables search, vibrates and posts EditStateEvent(true). Any other mode restores the
        // task-status button, hides the task bar, re-enables search and posts
        // EditStateEvent(false).
        dirView.switchMode(mode);
        if (mode == EditState.STATE_EDIT) {
            titleBar.switchMode(EditState.STATE_EDIT);
            fwTaskBar.setVisibility(View.VISIBLE);
            tv_search.setEnabled(false);
            SystemUtil.vibrate(_mActivity);
            BusProvider.getBus().post(new EditStateEvent(true));
        } else {
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
            tv_search.setEnabled(true);
            BusProvider.getBus().post(new EditStateEvent(false));
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back handling has three steps, in order. It leaves edit mode first, then climbs one
        // directory if the explorer can. Only then does the default handling run. Each step taken
        // here returns true to consume the press.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        } else if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this page; it must contain every id bound in
        // FileTypePager_ViewBinding.
        return R.layout.fragment_file_type;
    }

    @Override
    public Object newP() {
        // No presenter object is supplied for this page.
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
