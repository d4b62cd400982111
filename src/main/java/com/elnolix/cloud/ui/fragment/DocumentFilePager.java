/*
 * Shows the files of one category, given to newInstance as an ordinal plus a suffix, in a
 * SpaceFileExploreView. The page has a normal browse mode and an edit (selection) mode, and edit
 * mode also shows a task bar. A tap opens a file through FileOperationHelper according to its
 * kind, and a long press enters edit mode; selection counts are posted on the bus as
 * FileSelectedEvent. initData wires the view listener and the bus subscriptions, then starts the
 * first load, so the bound view fields must already be set when it runs. File-change events search
 * a snapshot of the view's list on an io thread, and the removals or path updates are then applied
 * to dirView on the main thread.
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
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.MusicPlayInfoEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.SpaceFileExploreView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

/**
 * Implements IFileExplorer by delegating most calls to dirView, and keeps fwTaskBar's visibility
 * in step with the view's mode.
 */
public class DocumentFilePager extends SupportFragment implements IFileExplorer {

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    @BindView(R.id.dirView)
    SpaceFileExploreView dirView;
    /**
     * The five task buttons go to FileOperationHelper.initTaskList in the order download, share,
     * copy, delete, more.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.
            task_more})
    List<RelativeLayout> taskList;

    public static final String PAGER_TYPE = "PAGER_TYPE";
    public static final String PAGER_SUFFIX = "PAGER_SUFFIX";
    /**
     * Holds the ordinal of this page's DMFileCategoryType. Event handlers compare an entry's
     * mType.ordinal() with it to decide whether the entry is a plain file of this page's category.
     */
    private int mFileType;

    /**
     * Stores the category as its ordinal int plus the suffix in the arguments Bundle; initData
     * reads both back.
     */
    public static DocumentFilePager newInstance(DMFileCategoryType type, String typeSuffix) {
        Bundle args = new Bundle();
        args.putInt(PAGER_TYPE, type.ordinal());
        args.putString(PAGER_SUFFIX, typeSuffix);
        DocumentFilePager fragment = new DocumentFilePager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_document_file;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance. If PAGER_TYPE were absent, getInt would
        // yield 0.
        mFileType = getArguments().getInt(PAGER_TYPE);
        dirView.setVisibility(View.VISIBLE);
        dirView.setFileType(mFileType, getArguments().getString(PAGER_SUFFIX));
        dirView.addDirViewStateChangeListener(new SpaceFileExploreView
                .DirViewStateChangeListener() {
            @Override
            public void begin(DMFile dir) {
                // The loading overlay stays visible from begin until end for each directory load.
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDirStateChange(int currentIndex, DMFile newPath, List<DMFile>
                    backStack) {

            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int pos, DMFile file, RecyclerView.ViewHolder viewHolder) {
                // mode 3: edit (selection) mode
                if (getMode() == EditState.STATE_EDIT) {
                    file.selected = !file.selected;
                    dirView.notifyDataSetChanged(pos);
                    BusProvider.getBus().post(new FileSelectedEvent("FILE", getSelectedFiles()
                            .size(), getCurrentFiles().size()));
                } else {
                    // When the view has no list yet, the tap does nothing.
                    if (dirView.getAllFiles() != null) {
                        if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            FileOperationHelper.getInstance().openVideo(_mActivity, file    );
                        } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // Builds the list of pictures only and maps pos into it. For example,
                            // with [picture, document, picture, picture] and pos 2, the picture
                            // list gets the items at 0, 2 and 3; at i == 2 its size is 2, so index
                            // is 1.
                            int index = -1;
                            ArrayList<DMFile> mListPictures = new ArrayList<>();
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile dmfile = dirView.getAllFiles().get(i);
                                if (dmfile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    mListPictures.add(dmfile);
                                    if (i == pos) {
                                        index = mListPictures.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openPicture(_mActivity,
                                    mListPictures, index);
                        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // The player receives every music entry of the current list, in list
                            // order, along with the tapped file.
                            FileOperationHelper.getInstance().openMusic(_mActivity, true, file,
                                    getCurrentMusicFiles(dirView.getAllFiles()));
                        } else {
                            // Extensions are compared case-insensitively, so "PDF" opens the same
                            // way as "pdf"; any extension other than txt or pdf falls to
                            // openOthers.
                            String fileType = Kits.File.getFileExtension(file.getName());
                            if (fileType.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, file);
                            } else if (fileType.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, file);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, file);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int pos, DMFile file, RecyclerView.ViewHolder
                    viewHolder) {
                // A long press acts only in normal mode. Entering edit mode comes first so the
                // task bar is visible, then the pressed item is toggled and redrawn, and after
                // that EditStateEvent(true) and the counts are posted.
                if (dirView.getMode() == EditState.STATE_NORMAL) {

                    switchMode(EditState.STATE_EDIT);
                    file.selected = !file.selected;
                    dirView.notifyDataSetChanged(pos);
                    BusProvider.getBus().post(new EditStateEvent(true));
                    BusProvider.getBus().post(new FileSelectedEvent("FILE", getSelectedFiles()
                            .size(), getCurrentFiles().size()));
                }
            }

            @Override
            public void onDragSelectChange() {
                // Drag selection changes the selection directly in the view, so only the counts
                // need reposting.
                BusProvider.getBus().post(new FileSelectedEvent("FILE", getSelectedFiles().size(),
                        getCurrentFiles().size()));
            }
        });
        // An errorCode of 1 reloads the list. In either case, if the page is in edit mode,
        // onBackPressedSupport returns it to normal mode and posts EditStateEvent(false).
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class).compose(bindToLifecycle())
                .subscribe(event -> {
                    if (event.errorCode == 1) {//1: success
                        reloadItems();
                        if (dirView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else if (dirView.getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });
        // Returning from share leaves edit mode. onBackpressureLatest keeps only the newest event
        // when the subscriber falls behind.
        BusProvider.getBus().toObservable(ShareBackEvent.class).compose(bindToLifecycle())
                .onBackpressureLatest()
                .subscribe(event -> {
                    if (getMode() == EditState.STATE_EDIT) {
                        switchMode(EditState.STATE_NORMAL);
                        BusProvider.getBus().post(new EditStateEvent(false));
                    }
                });
        // The share tag is "share_document" followed by this page's suffix, so each category page
        // has its own tag.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView,
                "share_document" + getArguments().getString(PAGER_SUFFIX));
        // This subscription is bound to the lifecycle. The isAdded() check keeps events that
        // arrive while the fragment is detached from touching the views.
        BusProvider.getBus().toObservable(FileChangeEvent.class).onBackpressureBuffer()
                .compose(this.<FileChangeEvent>bindToLifecycle()).subscribe
                (new Action1<FileChangeEvent>() {
            @Override
            public void call(FileChangeEvent event) {
                XLog.d("isAdded():" + isAdded());
                XLog.d("event.getType():" + event.getType());

                if (isAdded()) {
                    // 1: delete, 2: update single, 3: update list
                    if (event != null && event.getType() != FileChangeEvent.ADD) {
                        if (event.getType() == FileChangeEvent.DELETE) {
                            if (dirView.getAllFiles() != null) {
                                deleteListInType(event.getFile());
                            }
                        } else if (event.getType() == FileChangeEvent.UPDATE) {
                            if (dirView.getAllFiles() != null) {
                                // An UPDATE is a single-file rename when the source is of this
                                // page's category, and a directory rename when the source is a
                                // directory. Sources of any other category are ignored.
                                if (event.getSrcPath().mType.ordinal() == mFileType) {
                                    //文件
                                    updateFileInType(event.getSrcPath(), event.getDesPath());
                                } else if (event.getSrcPath().isDir) {
                                    //目录
                                    updateDirInType(event.getSrcPath(), event.getDesPath());
                                }
                            }
                        } else if (event.getType() == FileChangeEvent.MOVE) {
                            if (dirView.getAllFiles() != null) {
                                // MOVE carries parallel source and destination lists, which
                                // getUpdateList pairs by index.
                                updateListInType(event.getSrcFiles(), event.getDesFiles());
                            }
                        }
                    }
                }
            }
        });
        // Any playback info change redraws every row.
        BusProvider.getBus().toObservable(MusicPlayInfoEvent.class).compose(bindToLifecycle())
                .subscribe(musicPlayInfoEvent -> dirView.notifyDataSetChanged());

        // The initial load runs last, after all subscriptions are registered.
        reloadItems();
    }

    /**
     * Finds the view's entries that match the deleted files off the main thread, then removes them
     * on the main thread. Path normalisation writes a leading "/" into both the event's DMFile
     * objects and the view's own entries, because the snapshot shares the same objects; for
     * example "docs/a.pdf" becomes "/docs/a.pdf".
     */
    private void deleteListInType(List<DMFile> files) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> deleteList = new ArrayList<>();
                // Copying into a CopyOnWriteArrayList gives a stable snapshot to iterate on the io
                // thread while the view's own list may change on the main thread.
                List<DMFile> allFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile deletefile : files) {
                    if (!deletefile.mPath.startsWith("/")) {
                        deletefile.mPath = "/" + deletefile.mPath;
                    }

                    // A deleted file of this category matches at most one entry, by the same
                    // bucket and the same normalised path.
                    if (deletefile.mType.ordinal() == mFileType) {
                        for (DMFile file : allFiles) {
                            if (!file.mPath.startsWith("/")) {
                                file.mPath = "/" + file.mPath;
                            }
                            if (file.mBucketId == deletefile.mBucketId && file.mPath.equals
                                    (deletefile.mPath)) {
                                deleteList.add(file);
                                break;
                            }
                        }
                    } else if (deletefile.isDir) {
                        for (DMFile file : allFiles) {
                            if (!file.mPath.startsWith("/")) {
                                file.mPath = "/" + file.mPath;
                            }
                            // A deleted directory removes every entry of the same bucket whose
                            // parent is its path or lies below it. This includes entries in nested
                            // subdirectories, so there is no break.
                            if (file.mBucketId == deletefile.mBucketId && FileUtil.isInDir(file.getParent(), deletefile.mPath)) {
                                deleteList.add(file);
                            }
                        }
                    }

                }
                // An empty result is still emitted, so removeFile may be called with no entries.
                subscriber.onNext(deleteList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(this.<List<DMFile>>bindToLifecycle()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> deleteList) {
                // Because of bindToLifecycle, a result that arrives after the fragment is
                // destroyed is not delivered, and no removal happens.
                dirView.removeFile(deleteList);
            }
        });
    }

    /**
     * Looks up the view's entry with the same bucket and normalised path as srcFile and emits it,
     * or null if none matches. Only a non-null match is handed to dirView.updateFile together with
     * desFile.
     */
    private void updateFileInType(DMFile srcFile, DMFile desFile) {

        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                DMFile file = null;
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }
                List<DMFile> copyList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile item : copyList) {
                    if (!item.mPath.startsWith("/")) {
                        item.mPath = "/" + item.mPath;
                    }
                    if (srcFile.mType.ordinal() == mFileType && item.mBucketId == srcFile
                            .mBucketId && item.mPath.equals(srcFile.mPath)) {
                        file = item;
                        break;
                    }
                }
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(this.<DMFile>bindToLifecycle()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Action1<DMFile>() {
            @Override
            public void call(DMFile srcFile) {
                if (srcFile != null) {
                    dirView.updateFile(srcFile, desFile);
                }
            }
        });

    }

    /**
     * Rebases every entry under a renamed directory. For example, with srcFile "/a" and desFile
     * "/b", the entry "/a/x/y.txt" yields substring(2) = "/x/y.txt" and the new path "/b/x/y.txt".
     * The bucket id is kept from the old entry.
     */
    private void updateDirInType(DMFile srcFile, DMFile desFile) {

        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> srcList = new ArrayList<>();
                List<DMFile> copyList = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                if (!srcFile.mPath.startsWith("/")) {
                    srcFile.mPath = "/" + srcFile.mPath;
                }
                for (DMFile item : copyList) {
                    if (!item.mPath.startsWith("/")) {
                        item.mPath = "/" + item.mPath;
                    }
                    // Every entry of the same bucket whose parent path is the renamed
                    // directory's path or lies below it is moved.
                    if (item.mBucketId == srcFile.mBucketId && FileUtil.isInDir(item.getParent(), srcFile.mPath)) {
                        srcList.add(item);
                    }
                }

                List<DMFile> desList = new ArrayList<>();
                for (DMFile file : srcList) {
                    String newPath = desFile.mPath + file.mPath.substring(srcFile.mPath.length());
                    XLog.d("update path:" + newPath);
                    // Only the fields set below are carried over to the new entry. Any other field
                    // keeps whatever the constructor gives it.
                    DMFile newfile = new DMFile(newPath, file.mBucketId);
                    newfile.mName = file.mName;
                    newfile.mType = file.mType;


                    newfile.mUri = file.mUri;

                    XLog.d("update uri:" + newfile.mUri);
                    newfile.mLastModify = file.mLastModify;
                    newfile.mLocation = file.mLocation;

                    newfile.mSize = file.mSize;
                    newfile.isDir = file.isDir;
                    desList.add(newfile);
                }
                // Slot 0 holds the old entries and slot 1 their replacements, index-aligned, which
                // is the shape dirView.updateFile receives.
                List<List<DMFile>> dest = new ArrayList<>();
                dest.add(0, srcList);
                dest.add(desList);
                subscriber.onNext(dest);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(this.<List<List<DMFile>>>bindToLifecycle())
                .observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Action1<List<List<DMFile>>>() {
            @Override
            public void call(List<List<DMFile>> dest) {
                dirView.updateFile(dest.get(0), dest.get(1));
            }
        });
    }

    /**
     * Runs getUpdateList on an io thread and applies the old-to-new pairs on the main thread.
     */
    private void updateListInType(List<DMFile> srcFiles, List<DMFile> desFiles) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.d("updateListInType");
                subscriber.onNext(getUpdateList(srcFiles, desFiles));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(this.<List<List<DMFile>>>bindToLifecycle())
                .observeOn
                        (AndroidSchedulers.mainThread()).subscribe(new Action1<List<List<DMFile>>>() {
            @Override
            public void call(List<List<DMFile>> list) {
                dirView.updateFile(list.get(0), list.get(1));
            }
        });
    }

    /**
     * Builds index-aligned old and new lists for a move. A file of this category maps to its
     * desFiles counterpart object as is. For a directory, each entry under it gets a new DMFile
     * whose path is rebased and whose bucket is taken from the destination; for example, moving
     * "/a" to "/c/a" turns "/a/p.doc" into "/c/a/p.doc". Sources of other categories are skipped.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> srcFiles, List<DMFile> desFiles) {
        List<List<DMFile>> dest = new ArrayList<>();
        List<DMFile> srcList = new ArrayList<>();
        List<DMFile> desList = new ArrayList<>();
        List<DMFile> copyList = new CopyOnWriteArrayList<>(dirView.getAllFiles());

        for (DMFile deletefile : srcFiles) {
            if (!deletefile.mPath.startsWith("/")) {
                deletefile.mPath = "/" + deletefile.mPath;
            }

            if (deletefile.mType.ordinal() == mFileType) {
                for (DMFile file : copyList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (file.mBucketId == deletefile.mBucketId && file.mPath.equals(deletefile
                            .mPath)) {
                        srcList.add(file);
                        // The destination is looked up with indexOf, so srcFiles and desFiles must
                        // be parallel. If two sources are equal, the first one's destination is
                        // used.
                        DMFile desFile = desFiles.get(srcFiles.indexOf(deletefile));
                        desList.add(desFile);
                        break;
                    }

                }
            } else if (deletefile.isDir) {
                for (DMFile file : copyList) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (file.mBucketId == deletefile.mBucketId && FileUtil.isInDir(file.getParent(), deletefile.mPath)) {
                        srcList.add(file);
                        DMFile desFile = desFiles.get(srcFiles.indexOf(deletefile));
                        String newPath = desFile.mPath + file.mPath.substring(deletefile.mPath
                                .length());
                        XLog.d("update path:" + newPath);
                        DMFile newfile = new DMFile(newPath, desFile.mBucketId);
                        newfile.mName = file.mName;
                        newfile.mType = file.mType;
                        newfile.mUri = file.mUri;
                        XLog.d("update uri:" + newfile.mUri);
                        newfile.mLastModify = file.mLastModify;
                        newfile.mLocation = file.mLocation;
                        newfile.mSize = file.mSize;
                        newfile.isDir = file.isDir;
                        desList.add(newfile);
                    }
                }
            }


        }
        dest.add(0, srcList);
        XLog.d("getupdatelist:" + srcList.size());
        dest.add(desList);
        return dest;
    }

    /**
     * Keeps only the music entries, preserving their order. The argument must not be null.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> MusicFiles) {
        List<DMFile> dmFiles = new ArrayList<>();
        for (int i = 0; i < MusicFiles.size(); i++) {
            if (MusicFiles.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                dmFiles.add(MusicFiles.get(i));
            }
        }
        return dmFiles;
    }

    /**
     * In edit mode, back is consumed to return to normal mode and announce it; otherwise the
     * default handling applies.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            BusProvider.getBus().post(new EditStateEvent(false));
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public int getMode() {
        return dirView.getMode();
    }


    /**
     * Any mode other than STATE_EDIT is treated as normal, and the task bar is shown only in edit
     * mode.
     */
    @Override
    public void switchMode(int mode) {
        if (mode == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_EDIT);
            fwTaskBar.setVisibility(View.VISIBLE);
        } else {
            dirView.switchMode(EditState.STATE_NORMAL);
            fwTaskBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void selectAll() {
        dirView.selectAll();
        // The selected count is reported as the full list size, matching selectAll.
        BusProvider.getBus().post(new FileSelectedEvent("FILE", getCurrentFiles().size(),
                getCurrentFiles().size()));
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        // After unselecting, the selected count is reported as 0 with the current total.
        BusProvider.getBus().post(new FileSelectedEvent("FILE", 0, getCurrentFiles().size()));
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // dirView is null before binding and after unbind clears it, so this and the accessors
        // below return null or do nothing at those times.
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

    public List<DMFile> getCurrentFiles() {
        if (dirView != null) {
            return dirView.getAllFiles();
        }
        return null;
    }
}
