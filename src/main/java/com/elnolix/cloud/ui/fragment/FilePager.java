/*
 * Shows the files of one category as a list, with a normal mode that opens files and an edit mode
 * that multi-selects them and shows a task bar. newInstance stores an offline flag and the
 * category ordinal in the arguments. initData reads them back and either shows only the offline
 * layout, or wires the title bar, the list listeners and the event-bus subscriptions. Mode and
 * selection live in dirView and the methods here delegate to it. File delete, rename and move
 * events are matched against a copy of the list on the io thread, and the changes are applied to
 * dirView on the main thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CloudLoginEvent;
import com.elnolix.cloud.event.DirChangeEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileAlbumEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.MusicPlayInfoEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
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
 * Implements IFileExplorer, and initData passes this to FileOperationHelper.initTaskList so the
 * task bar can work on this pager. Mode, selection and the file list all come from dirView; this
 * class keeps no selection state of its own.
 */
public class FilePager extends SupportFragment implements IFileExplorer {
    /**
     * Argument key for the category's ordinal, stored as an int rather than the enum, so every
     * check in this class compares ints against ordinal() values.
     */
    public static final String PAGER_TYPE = "PAGER_TYPE";
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    /**
     * Created only on the online branch of initData, so it stays null for an offline pager.
     */
    CircularProgressDialog loadingDialog;
    /**
     * The five task-bar buttons, in binding order, handed to initTaskList; their container
     * fwTaskBar is visible only in edit mode.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    @BindView(R.id.layout_offline)
    View layout_offline;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.dirView)
    FileExploreView dirView;
    /**
     * Set once in initData; when true, none of the listeners or subscriptions below are installed.
     */
    private boolean mOffLine;
    /**
     * Category ordinal read from PAGER_TYPE; it decides which change events apply and turns on the
     * picture-only album entry handling. It stays at the int default 0 for an offline pager.
     */
    private int mFileType;
    /**
     * Kept in step by setUserVisibleHint and read in onDirStateChange, so only the visible pager
     * posts DirChangeEvent.
     */
    private boolean isVisibleToUser;

    /**
     * Values travel in the arguments Bundle rather than fields so they survive the framework
     * recreating the fragment; initData depends on both keys being present.
     */
    public static FilePager newInstance(boolean offLine, DMFileCategoryType filePager) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        args.putInt(PAGER_TYPE, filePager.ordinal());
        FilePager fragment = new FilePager();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No presenter is used by this fragment.
     */
    @Override
    public Object newP() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_type_file;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // detach a reused view from its previous parent
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Assumes the fragment was built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        mOffLine = getArguments().getBoolean("OFFLINE");
        // The offline branch only swaps visibility, so the title bar, list listeners and bus
        // subscriptions are never set up for such a pager.
        if (mOffLine) {
            layout_offline.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            dirView.setVisibility(View.GONE);
        } else {
            layout_offline.setVisibility(View.GONE);
            dirView.setVisibility(View.VISIBLE);

            mFileType = getArguments().getInt(PAGER_TYPE);

            // The title set here is later replaced by the selection count once updateSelect runs
            // in edit mode.
            titleBar.setTitle(getString(R.string.DL_Set_Label_Audio))
                    .setBackListener(view -> _mActivity.onBackPressedSupport());
            // Back from the title bar is routed through onBackPressedSupport, which leaves edit
            // mode before it finishes the pager. Edit enters edit mode, and the backup entrance
            // opens TaskListFragment.
            titleBar.setBackListener(view -> onBackPressedSupport())
                    .setEditListener(view -> switchMode(EditState.STATE_EDIT))
                    .setBackupEntranceBtnListener(view -> _mActivity.start(TaskListFragment.newInstance(false)));
            // Normal-mode title bar state; switchMode(STATE_NORMAL) restores the same hidden edit
            // layout and visible status button.
            titleBar.hideEditLayout()
                    .showTaskStatusBtn();
            // dirView receives the category ordinal here, and onDirStateChange later reads it back
            // through getFileType for DirChangeEvent.
            dirView.setFileType(mFileType);
            dirView.addStartFragmentListener(new FileExploreView.StartFragmentListener() {
                @Override
                public void startGoTo(DMFile file) {
                    // The search runs in the pager's category: the category and search-type
                    // ordinals agree (video 1, music 2, picture 3, document 4, binary 5).
                    if (DeviceSupportFetcher.isSupportHttpSearchFile()) {
                        start(HttpSearchFragment.newInstance(file, mFileType));
                    } else {
                        start(SearchFragment.newInstance(file, mFileType));
                    }
                }
            });
            // begin and end bracket list loads by showing and hiding the loading overlay.
            dirView.addDirViewStateChangeListener(new FileExploreView.DirViewStateChangeListener() {
                @Override
                public void begin() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void end() {
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                    // In edit mode a tap toggles the selection instead of opening the file.
                    if (getMode() == EditState.STATE_EDIT) {
                        // In the picture category, the entry whose name equals the album-switch
                        // string is a pseudo-entry. It can never be selected, and in normal mode
                        // it posts FileAlbumEvent instead of opening. The match is by display
                        // name, so any entry with that exact name is treated the same way.
                        if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
                            if (file.mName.equals(getString(R.string.DM_Pictures_Switch_Album))) {
                                return;
                            }
                        }
                        file.selected = !file.selected;
                        // Only the tapped row is redrawn; FileSelectedEvent and updateSelect then
                        // refresh listeners and the title count.
                        dirView.notifyDataSetChanged(position);
                        BusProvider.getBus().post(new FileSelectedEvent());
                        updateSelect();
                    } else {

                        if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
                            if (file.mName.equals(getString(R.string.DM_Pictures_Switch_Album))) {

                                MobclickAgent.onEvent(_mActivity, "Photo_Album");
                                //切换到相册
                                BusProvider.getBus().post(new FileAlbumEvent());
                                return;
                            }
                        }

                        // Without a loaded list the sibling collections below, such as subtitles,
                        // images and music, cannot be built, so the tap is ignored.
                        if (dirView.getAllFiles() == null) {
                            return;
                        }
                        if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            // open video
                            ArrayList<String> subtiles = FileOperationHelper.getInstance().getSubtilesInCurrentPath(dirView.getAllFiles());
                            FileOperationHelper.getInstance().openVideo(_mActivity, file);
                        } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // open picture
                            ArrayList<DMFile> imageFiles = new ArrayList<DMFile>();
                            int select = -1;
                            DMFile tFile = null;

                            // Builds the viewer list from picture entries only, in list order, and
                            // turns the adapter position into an index inside that list. Example:
                            // for [dir, a.jpg, b.mp3, c.jpg], tapping position 3 gives imageFiles
                            // [a.jpg, c.jpg] and select 1. This requires position to index the
                            // same list getAllFiles returns; otherwise select stays -1.
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                tFile = dirView.getAllFiles().get(i);
                                if (tFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    imageFiles.add(tFile);
                                    if (i == position) {
                                        select = imageFiles.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openPicture(_mActivity, imageFiles, select);
                        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            //open music
                            List<DMFile> musicPaths = getCurrentMusicFiles(dirView.getAllFiles());

                            FileOperationHelper.getInstance().openMusic(_mActivity, false, file, musicPaths);
                        } else {
                            // open file by extension
                            String extension = Kits.File.getFileExtension(file.getName());
                            if (extension.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, file);
                            } else if (extension.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, file);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, file);
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                    // A long press acts only in normal mode and is ignored in edit mode. It enters
                    // edit mode, selects the pressed item, redraws the whole list and posts
                    // EditStateEvent(true). This pager's own EditStateEvent subscriber ignores
                    // true events, so it does not undo the switch.
                    if (dirView.getMode() == EditState.STATE_NORMAL) {
                        switchMode(EditState.STATE_EDIT);
                        file.selected = !file.selected;
                        dirView.notifyDataSetChanged();
                        BusProvider.getBus().post(new EditStateEvent(true));
                        titleBar.switchMode(EditState.STATE_EDIT);
                        // Installs the same cancel and select-all handlers that
                        // switchMode(STATE_EDIT) already installs.
                        titleBar.showCancelLayout(view -> {
                            switchMode(EditState.STATE_NORMAL);
                        })
                                .showSelAllLayout(view -> {
                                    // The current button text decides which way the toggle goes.
                                    // updateSelect sets it to unselect-all only when every entry
                                    // is selected, so a tap then clears the selection and
                                    // otherwise selects everything.
                                    if (titleBar.getSelAllText().equals(getString(R.string.DL_File_Select_All))) {
                                        selectAll();
                                    } else {
                                        unselectAll();
                                    }
                                });
                        updateSelect();
                    }
                }

                @Override
                public void onDirStateChange(int position, DMFile file, List<DMFile> items) {
                    // Pagers that are not visible stay silent, so only the page the user sees
                    // reports its directory.
                    if (isVisibleToUser) {
                        BusProvider.getBus().post(new DirChangeEvent(file.getName(), dirView.getFileType()));
                    }
                }

                @Override
                public void onDragSelectChange() {
                    // A drag selection changes the count without item clicks, so the title must be
                    // recounted here.
                    updateSelect();
                }
            });

            loadingDialog = new CircularProgressDialog(_mActivity);

            BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                    .compose(bindToLifecycle())
                    .subscribe(mcFragmentFinishEvent -> {
                        // errorCode 1 reloads the list before leaving edit mode; any other code
                        // only leaves edit mode. In edit mode onBackPressedSupport just switches
                        // to normal and does not finish the pager.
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

            // This subscription is bound to the lifecycle and also checks isAdded(). The
            // "share_file" source matches the tag passed to initTaskList below, so only shares
            // started from this task bar are handled here.
            BusProvider.getBus().toObservable(CloudLoginEvent.class)
                    .compose(bindToLifecycle())
                    .subscribe(cloudLoginEvent -> {
                        if ("share_file".equals(cloudLoginEvent.getSource())) {
                            if (isAdded()) {
                                // On success this marks the host as sharing and runs ShareTask
                                // over the selection as it stands when the login completes. The
                                // cast requires the host activity to be MainActivity. On failure
                                // it shows the busy toast.
                                if (cloudLoginEvent.isSuccess()) {
                                    ((MainActivity) _mActivity).setSharing(true);
                                    ShareTask task = new ShareTask(_mActivity, dirView.getSelectedFiles());
                                    task.execute();
                                } else {
                                    Toast.makeText(_mActivity, getString(R.string.DL_Toast_Busy), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

            BusProvider.getBus().toObservable(ShareBackEvent.class)
                    .compose(bindToLifecycle())
                    .subscribe(shareBackEvent -> {
                        // Returning from a share drops back to normal mode, but only if the pager
                        // is still in edit mode.
                        if (getMode() == EditState.STATE_EDIT) {
                            switchMode(EditState.STATE_NORMAL);
                        }
                    });

            // The "share_file" tag given here is the same source string the CloudLoginEvent
            // subscriber checks above.
            FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_file");

            // RxJava's onBackpressureBuffer queues events a slow subscriber has not consumed
            // instead of failing with MissingBackpressureException.
            BusProvider.getBus().toObservable(FileChangeEvent.class).onBackpressureBuffer().compose(bindToLifecycle()).subscribe(new Action1<FileChangeEvent>() {
                @Override
                public void call(FileChangeEvent fileChangeEvent) {
                    XLog.p("isAdded():" + isAdded());
                    XLog.p("event.getType():" + fileChangeEvent.getType());

                    // ADD events are ignored, so new files are not inserted here; only delete,
                    // update and move patch the existing list. Each branch below also needs a
                    // loaded list.
                    if (mOffLine || !isAdded() || fileChangeEvent == null || fileChangeEvent.getType() == FileChangeEvent.ADD) {
                        return;
                    } else if (fileChangeEvent.getType() == FileChangeEvent.DELETE) {
                        if (dirView.getAllFiles() != null) {
                            deleteListInType(fileChangeEvent.getFile());
                        }

                    } else if (fileChangeEvent.getType() == FileChangeEvent.UPDATE) {
                        if (dirView.getAllFiles() != null) {
                            DMFile fromFile = fileChangeEvent.getSrcPath();
                            // A renamed file of this category replaces its single entry, and a
                            // renamed directory rewrites every entry beneath it. A source that is
                            // neither is ignored.
                            if (fromFile.mType.ordinal() == mFileType) {
                                updateFileInType(fileChangeEvent.getSrcPath(), fileChangeEvent.getDesPath());
                            } else if (fromFile.isDir) {
                                updateDirInType(fileChangeEvent.getSrcPath(), fileChangeEvent.getDesPath());
                            }
                        }
                    } else if (fileChangeEvent.getType() == FileChangeEvent.MOVE) {
                        if (dirView.getAllFiles() != null) {
                            updateListInType(fileChangeEvent.getSrcFiles(), fileChangeEvent.getDesFiles());
                        }
                    }
                }
            });

            BusProvider.getBus().toObservable(EditStateEvent.class).compose(bindToLifecycle()).subscribe(new Action1<EditStateEvent>() {
                @Override
                public void call(EditStateEvent editStateEvent) {
                    // Only the end of editing is acted on; EditStateEvent(true) has no effect
                    // here.
                    if (!editStateEvent.isEdit()) {
                        if (getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                }
            });

            BusProvider.getBus().toObservable(MusicPlayInfoEvent.class).compose(bindToLifecycle()).subscribe(new Action1<MusicPlayInfoEvent>() {
                @Override
                public void call(MusicPlayInfoEvent musicPlayInfoEvent) {
                    // Any MusicPlayInfoEvent redraws the whole list.
                    dirView.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Matching runs on the io thread over a copy of the list, and removal is applied on the main
     * thread. Paths on both the event files and the listed items are rewritten in place to begin
     * with "/", so "a/b.mp3" and "/a/b.mp3" compare equal. A file removes at most one entry (same
     * bucket and path). A directory removes every entry whose parent path is its path or lies under it.
     */
    private void deleteListInType(final List<DMFile> list) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> deleteList = new ArrayList<>();

                // A copy is iterated so the io-thread loop does not walk the list the main thread
                // owns. The DMFile objects are still shared, so the "/" prefixing rewrites the
                // entries dirView displays.
                List<DMFile> allFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile file : list) {
                    if (!file.mPath.startsWith("/")) {
                        file.mPath = "/" + file.mPath;
                    }
                    if (file.mType.ordinal() == mFileType) {
                        for (DMFile tFile : allFiles) {
                            if (!tFile.mPath.startsWith("/")) {
                                tFile.mPath = "/" + tFile.mPath;
                            }
                            if (tFile.mBucketId == file.mBucketId && tFile.mPath.equals(file.mPath)) {
                                deleteList.add(tFile);
                                // Stops after the first match, so each event file removes at most
                                // one entry.
                                break;
                            }
                        }
                    } else if (file.isDir) {
                        for (DMFile tFile : allFiles) {
                            if (!tFile.mPath.startsWith("/")) {
                                tFile.mPath = "/" + tFile.mPath;
                            }
                            if (tFile.mBucketId == file.mBucketId && FileUtil.isInDir(tFile.getParent(), file.mPath)) {
                                deleteList.add(tFile);
                            }
                        }
                    }
                }
                // An empty list is emitted as well, so removeFile may be called with nothing to
                // remove.
                subscriber.onNext(deleteList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> list) {
                dirView.removeFile(list);
            }
        });
    }

    /**
     * Finds the first entry with the same bucket and normalized path as file and emits it, or null
     * when there is none. The main-thread step skips null and otherwise hands the old entry and
     * toFile to dirView.updateFile.
     */
    private void updateFileInType(final DMFile file, final DMFile toFile) {
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                DMFile updatefile = null;
                if (!file.mPath.startsWith("/")) {
                    file.mPath = "/" + file.mPath;
                }
                List<DMFile> allFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                for (DMFile tFile : allFiles) {
                    if (!tFile.mPath.startsWith("/")) {
                        tFile.mPath = "/" + tFile.mPath;
                    }
                    // The category check does not depend on tFile; the UPDATE handler only calls
                    // this method when it already holds.
                    if (file.mType.ordinal() == mFileType && tFile.mBucketId == file.mBucketId && tFile.mPath.equals(file.mPath)) {
                        updatefile = tFile;
                        break;
                    }
                }
                subscriber.onNext(updatefile);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMFile>() {
            @Override
            public void call(DMFile updatefile) {
                if (updatefile != null)
                dirView.updateFile(updatefile, toFile);
            }
        });

    }

    /**
     * Renames a directory in the list. It collects every entry whose parent lies in file's path
     * and builds a copy of each entry with that path prefix replaced by todir's path, keeping the
     * entry's own bucket id.
     */
    private void updateDirInType(final DMFile file, final DMFile todir) {
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> deletelist = new ArrayList<>();
                List<DMFile> allFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());

                if (!file.mPath.startsWith("/")) {
                    file.mPath = "/" + file.mPath;
                }
                for (DMFile tFile : allFiles) {
                    if (!tFile.mPath.startsWith("/")) {
                        tFile.mPath = "/" + tFile.mPath;
                    }
                    if (tFile.mBucketId == file.mBucketId && FileUtil.isInDir(tFile.getParent(), file.mPath)) {
                        deletelist.add(tFile);
                    }
                }
                List<DMFile> addlist = new ArrayList<>();
                for (DMFile dmFile : deletelist) {
                    DMFile addfile;
                    // The first file.mPath.length() characters of the entry path are cut off, so
                    // this is correct only when the entry path begins with file.mPath. Example:
                    // file "/A", todir "/B", entry "/A/x/song.mp3" gives "/B/x/song.mp3".
                    String path = todir.mPath + dmFile.mPath.substring(file.mPath.length());
                    XLog.p("update path:" + path);
                    addfile = new DMFile(path, dmFile.mBucketId);
                    addfile.mName = dmFile.mName;
                    addfile.mType = dmFile.mType;
                    addfile.mUri = dmFile.mUri;
                    XLog.p("update uri:" + addfile.mUri);
                    addfile.mLastModify = dmFile.mLastModify;
                    addfile.mLocation = dmFile.mLocation;
                    addfile.mSize = dmFile.mSize;
                    addfile.isDir = dmFile.isDir;
                    addlist.add(addfile);
                }
                List<List<DMFile>> list = new ArrayList<>();
                // Index 0 holds the entries to replace and index 1 their replacements in the same
                // order, which is how the subscriber reads them.
                list.add(0, deletelist);
                list.add(addlist);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<List<DMFile>>>() {
            @Override
            public void call(List<List<DMFile>> lists) {
                dirView.updateFile(lists.get(0), lists.get(1));
            }
        });
    }

    /**
     * Handles MOVE events: all matching runs in getUpdateList on the io thread, and only the
     * resulting pair of lists reaches dirView on the main thread.
     */
    private void updateListInType(final List<DMFile> listFile, final List<DMFile> toListFile) {

        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.p("updateListInType");
                List<List<DMFile>> list = getUpdateList(listFile, toListFile);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<List<DMFile>>>() {
            @Override
            public void call(List<List<DMFile>> lists) {
                dirView.updateFile(lists.get(0), lists.get(1));
            }
        });
    }

    /**
     * Pairs each source with the destination at the same index, found through indexOf, so the two
     * lists must match in order and length. indexOf returns the first equal element, so with
     * duplicates every copy maps to the first one's destination. A file matches at most one entry
     * and takes its destination as given. A directory rebuilds each entry under it with the
     * destination's path prefix and bucket id.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> listDMFile, List<DMFile> listToDMFile) {
        List<List<DMFile>> list = new ArrayList<>();
        List<DMFile> deletelist = new ArrayList<>();
        List<DMFile> addlist = new ArrayList<>();

        List<DMFile> allFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
        for (DMFile file : listDMFile) {
            if (!file.mPath.startsWith("/")) {
                file.mPath = "/" + file.mPath;
            }
            if (file.mType.ordinal() == mFileType) {
                for (DMFile tFile : allFiles) {
                    if (!tFile.mPath.startsWith("/")) {
                        tFile.mPath = "/" + tFile.mPath;
                    }
                    if (tFile.mBucketId == file.mBucketId && tFile.mPath.equals(file.mPath)) {
                        deletelist.add(tFile);
                        addlist.add(listToDMFile.get(listDMFile.indexOf(file)));
                        break;
                    }
                }
            } else if (file.isDir) {
                for (DMFile tFile : allFiles) {
                    if (!tFile.mPath.startsWith("/")) {
                        tFile.mPath = "/" + tFile.mPath;
                    }
                    if (tFile.mBucketId == file.mBucketId && FileUtil.isInDir(tFile.getParent(), file.mPath)) {
                        deletelist.add(tFile);

                        DMFile toFile = listToDMFile.get(listDMFile.indexOf(file));

                        DMFile addfile;
                        // Same prefix swap as updateDirInType. Example: source "/A", destination
                        // "/C/A", entry "/A/b.jpg" gives "/C/A/b.jpg".
                        String path = toFile.mPath + tFile.mPath.substring(file.mPath.length());
                        XLog.p("update path:" + path);
                        addfile = new DMFile(path, toFile.mBucketId);
                        addfile.mName = tFile.mName;
                        addfile.mType = tFile.mType;
                        addfile.mUri = tFile.mUri;
                        XLog.p("update uri:" + addfile.mUri);
                        addfile.mLastModify = tFile.mLastModify;
                        addfile.mLocation = tFile.mLocation;
                        addfile.mSize = tFile.mSize;
                        addfile.isDir = tFile.isDir;
                        addlist.add(addfile);
                    }
                }
            }
        }
        // Same layout as updateDirInType: deletions at index 0 and additions at index 1, built in
        // matching order.
        list.add(0, deletelist);
        XLog.p("getupdatelist:" + deletelist.size());
        list.add(addlist);
        return list;
    }

    /**
     * Shows the selection count in the title and flips the select-all label to unselect-all only
     * when the count equals the number of listed entries. Example: 3 of 3 selected shows
     * unselect-all, 2 of 3 shows select-all, and an empty list (0 of 0) also shows unselect-all.
     */
    private void updateSelect() {
        int count = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), count + ""));
        titleBar.setSelAllText(getString(count == getCurrentFiles().size() ? R.string.DL_File_UnSelect_All : R.string.DL_File_Select_All));
    }

    /**
     * Keeps list order and only music entries, to form the play queue
     * handed to openMusic.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> filesAll) {
        List<DMFile> fileList = new ArrayList<>();
        for (int i = 0; i < filesAll.size(); i++) {
            if (filesAll.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                fileList.add(filesAll.get(i));
            }
        }
        return fileList;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always returns true, so the back press is consumed here. Edit mode returns to normal,
        // and normal mode forwards back to the activity, which finishes the pager.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
        } else {
            _mActivity.onBackPressedSupport(); //finish pager
        }
        return true;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // The list is first loaded here rather than in initData, so loading starts only after the
        // enter animation has finished.
        super.onEnterAnimationEnd(savedInstanceState);
        //动画结束时加载
        reloadItems();
    }

    @Override
    public int getMode() {
        return dirView.getMode();
    }

    @Override
    public void switchMode(int mode) {
        // Any mode other than STATE_EDIT is treated as normal. Edit mode shows the task bar and
        // hides the status button; normal mode hides the search and edit layouts, shows the status
        // button and hides the task bar.
        if (mode == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_EDIT);
            titleBar.switchMode(EditState.STATE_EDIT);
            titleBar.showCancelLayout(view -> switchMode(EditState.STATE_NORMAL))
                    .showSelAllLayout(view -> {
                        if (titleBar.getSelAllText().equals(getString(R.string.DL_File_Select_All))) {
                            selectAll();
                        } else {
                            unselectAll();
                        }
                    })
                    .hideTaskStatusBtn();
            fwTaskBar.setVisibility(View.VISIBLE);
        } else {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.hideSearchLayout()
                    .hideEditLayout()
                    .showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAll() {
        // Posts FileSelectedEvent and recounts the title just as a single tap does, so listeners
        // see bulk and single changes alike; unselectAll below does the same.
        dirView.selectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
        updateSelect();
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
        updateSelect();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // These IFileExplorer methods delegate to dirView and return null or do nothing while
        // dirView is null.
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
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for the onDirStateChange gate in initData.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Returns dirView's own list, the same one the change handlers copy and updateSelect counts
     * against.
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
