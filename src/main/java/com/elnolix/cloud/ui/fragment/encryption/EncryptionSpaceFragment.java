/*
 * Shows the device's encrypted file area as a browsable list and passes taps, long presses and
 * event bus messages to the list view it wraps. initData wires the title bar and some bus
 * subscriptions, then initDirView, initTaskList and initBusProvider add the list listener, the
 * edit task bar and more subscriptions, each tied to the fragment's lifecycle. Shared state lives
 * mostly in dirView, whose mode decides whether a tap toggles selection or opens a file, and in
 * the exit flag, which makes back skip the in-list handling. Delete, update and move events are
 * matched on an IO thread and applied to dirView on the main thread.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMSearch;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackEvent;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.NewDirSuccessEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.event.UMountUSBEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.fragment.BaseSupportFragment;
import com.elnolix.cloud.ui.fragment.HttpSearchFragment;
import com.elnolix.cloud.ui.fragment.TaskListFragment;
import com.elnolix.cloud.ui.widget.EncryptionFileExploreView;
import com.elnolix.cloud.ui.widget.FileTitleBar;

import java.util.ArrayList;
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

/**
 * Serves as the IFileExplorer handed to the file operation helper in initTaskList, so the explorer
 * methods at the end of the class are what that helper is given.
 */
public class EncryptionSpaceFragment extends BaseSupportFragment implements IFileExplorer {

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    EncryptionFileExploreView dirView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;

    /**
     * Indexes 0 to 4 follow the ids in this order: download, share, copy, delete, more.
     * initTaskList hides index 1 by position, so changing this order changes which button
     * disappears.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;

    /**
     * Optional start folder read from the PATH argument; null means dirView keeps its own root and
     * the settings button stays visible.
     */
    private DMFile mInitPath;
    /**
     * Token returned when dirView registers its player listener, kept so onDestroyView can remove
     * that same listener.
     */
    private long cookie_aodStatus;
    /**
     * Set once an encryption state event reports disabled or exit; from then on back presses go
     * straight to the base class instead of leaving edit mode or going up a folder.
     */
    private boolean exit;

    /**
     * Gives an empty argument bundle, so initDirView reads a null PATH and the view keeps its
     * default root.
     */
    public static EncryptionSpaceFragment newInstance() {
        Bundle args = new Bundle();
        EncryptionSpaceFragment fragment = new EncryptionSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the start folder under the PATH key that initDirView reads back; pages opened this
     * way hide the settings button.
     */
    public static EncryptionSpaceFragment newInstance(DMFile path) {
        Bundle args = new Bundle();
        args.putParcelable("PATH", path);
        EncryptionSpaceFragment fragment = new EncryptionSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the title bar and every bus subscription; the list itself is first loaded later, in
     * onEnterAnimationEnd.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fixed title for the encryption root; onDirStateChange sets the same text whenever the
        // view returns to the root.
        titleBar.setTitle("加密空间");
        titleBar.setBackListener(v -> _mActivity.onBackPressed())
                .showTaskStatusBtn()
                .setBackupEntranceBtnListener(v -> _mActivity.start(TaskListFragment.newInstance(false)))
                .showImgMoreLayout()
                .setMoreListener(v -> start(EncryptionSettingsFragment.newInstance()))
                .setSelectAllListener(isSelect -> {
                    // Select-all delegates to selectAll or unselectAll, and both refresh the
                    // selected count in the title.
                    if (isSelect) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });

        // Swaps the more icon for a settings icon, matching the listener above that opens the
        // encryption settings page.
        titleBar.getMoreLayout().setImageResource(R.drawable.icon_titlebar_settings);

        // An encryption state change either closes this page, when disabled or exiting, or, when
        // still enabled but not logged in, replaces it with the login page.
        BusProvider.getBus().toObservable(EncryptionStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<EncryptionStateEvent>bindToLifecycle())
                .subscribe(event -> {
                    XLog.d("EncryptionStateEvent isenable:" + event.isEnabled() + ",isexit:" + event.isExit());
                    if (!event.isEnabled() || event.isExit()) {
                        // Set before onBackPressed so that onBackPressedSupport skips edit mode
                        // and folder-up handling and lets the page close.
                        exit = true;
                        _mActivity.onBackPressed();
                    } else {
                        if (!event.isLogined()) {
                            // Waits 300 ms, then starts the login page and pops this one in the
                            // same step.
                            new Handler().postDelayed(() -> startWithPop(LoginEncryptionFragment.newInstance()), 300);
                        }

                    }

                });

        // Only a login result with code 0 reloads the list; other codes are ignored.
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DeviceLoginedEvent>bindToLifecycle())
                .subscribe(event -> {
                    if (event.getCode() == 0) {
                        dirView.reloadItems();
                    }
                });

        // When the picture viewer ends and it was opened from here with the IMAGE_ENTSPACE tag set
        // in onItemClick, the list scrolls to the last picture shown.
        BusProvider.getBus().toObservable(FileBrowseEndEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    if (event.from == FileBrowseEndEvent.IMAGE_ENTSPACE && dirView.getAllFiles() != null) {

                        // indexOf uses DMFile equality; a file no longer in the list gives -1 and
                        // the scroll is skipped.
                        int pos = dirView.getAllFiles().indexOf(event.file);

                        if (pos != -1) {
                            dirView.getRecyclerView().scrollToPosition(pos);
                        }
                    }

                });

        BusProvider.getBus().toObservable(NewDirSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(EncryptionSpaceFragment.this.bindToLifecycle())
                .subscribe(event -> {
                    reloadItems();
                });

        // initDirView runs first so that the root path and the listener are already on dirView
        // when initTaskList passes it to the operation helper.
        initDirView();

        initTaskList();

        initBusProvider();

        // layout_sort, layout_show_mode, tv_search and iv_show_mode are not declared in this class
        // and come from BaseSupportFragment.
        layout_sort.setVisibility(View.VISIBLE);
        layout_show_mode.setVisibility(View.VISIBLE);

        tv_search.setOnClickListener(v -> {
            // Search is limited to the folder currently shown, with the TYPE_UNKNOW ordinal as the
            // search type.
            _mActivity.start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()));
        });
    }

    /**
     * The list loads only after the enter animation ends, so the first load does not run during
     * the transition.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        dirView.reloadItems();
    }

    private void initDirView() {

        // getArguments is not null here because both factory methods set a bundle, but the PATH
        // value itself may be null.
        mInitPath = ((DMFile) getArguments().getParcelable("PATH"));

        if (mInitPath != null) {
            // A given start folder becomes the root, and the settings button is hidden, so
            // sub-pages opened with a path have no settings entry.
            dirView.setRootPath(mInitPath);
            titleBar.hideImgMoreLayout();
        }

        // The returned token is the only handle for removing this listener later.
        cookie_aodStatus = dirView.attachAodListener();

        // Loading begin and end toggle the loading overlay; taps, long presses, folder changes and
        // drag selection also arrive through this listener.
        dirView.addDirViewStateChangeListener(new EncryptionFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int pos, DMFile path, RecyclerView.ViewHolder holder) {
                // In edit mode a tap toggles the item's selected flag, redraws only that row and
                // refreshes the count in the title.
                if (getMode() == EditState.STATE_EDIT) {
                    boolean newSelected = !path.selected;
                    path.selected = newSelected;
                    dirView.notifyDataSetChanged(pos);
                    updateSelect();
                } else {
                    // With no loaded items nothing can be opened, so the tap is dropped.
                    if (dirView.getAllFiles() == null) {
                        return;
                    }

                    // Files open by category, while folders are browsed inside this same view
                    // rather than in a new fragment.
                    if (!path.isDir()) {
                        // Videos open as a playlist of only the video items in the current list,
                        // and selectIndex maps the tapped position into that playlist. For
                        // example, with [a.jpg, b.mp4, c.txt, d.mp4] and pos 3, the playlist is
                        // [b.mp4, d.mp4] and selectIndex is 1.
                        if (path.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

                            ArrayList<DMFile> files = new ArrayList<>();

                            int selectIndex = -1;

                            for (int i = 0, len = dirView.getAllFiles().size(); i < len; i++) {

                                DMFile file = dirView.getAllFiles().get(i);

                                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

                                    files.add(file);
                                    if (i == pos) {
                                        selectIndex = files.size() - 1;
                                    }
                                }
                            }

                            FileOperationHelper.getInstance().openEncryptionVideo(_mActivity, files, selectIndex, true);
                        } else if (path.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {

                            // Pictures use the same mapping into a picture-only list and pass
                            // IMAGE_ENTSPACE, so the FileBrowseEndEvent handler in initData can
                            // scroll back to the last picture viewed.
                            ArrayList<DMFile> imgList = new ArrayList<>();

                            int posIndex = -1;

                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile file = dirView.getAllFiles().get(i);

                                if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    imgList.add(file);

                                    if (i == pos) {
                                        posIndex = imgList.size() - 1;
                                    }

                                }
                            }


                            XLog.d("index:" + posIndex);
                            FileOperationHelper.getInstance().openEncryptionPicture(_mActivity, imgList, posIndex, FileBrowseEndEvent.IMAGE_ENTSPACE);
                        } else if (path.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {

                            // Music opens the tapped track together with every music item in the
                            // current list.
                            FileOperationHelper.getInstance().openMusic(_mActivity, true, path, getCurrentMusicFiles(dirView.getAllFiles()));

                        } else if (path.mType == DMFileCategoryType.E_BOOK_CATEGORY
                                || path.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY
                                || path.mType == DMFileCategoryType.E_ZIP_CATEGORY) {

                            // Books, software and archives are sent on by extension, compared
                            // without case, so a.TXT opens as text and any other extension falls
                            // through to openOthers.
                            String ext = Kits.File.getFileExtension(path.getName());
                            if (ext.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, path);
                            } else if (ext.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, path);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, path);
                            }
                        } else {
                            // Every remaining category goes to openUnknown.
                            FileOperationHelper.getInstance().openUnknown(_mActivity, true, path);
                        }
                    } else {
                        dirView.gotoSubPage(path);
                    }
                }

            }

            @Override
            public void onItemLongClick(int pos, DMFile path, RecyclerView.ViewHolder holder) {
                // A long press acts only in normal mode: it enters edit mode, selects the pressed
                // item and refreshes the count in one step.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    path.selected = !path.selected;
                    dirView.notifyDataSetChanged(pos);
                    updateSelect();
                }

            }

            @Override
            public void onDirStateChange(int pos, DMFile dir, List<DMFile> items) {
                XLog.d("eeen path:" + dir.mPath);
                XLog.d("eeen root path:" + App.getInstance().getEncryptionRootPath());

                // The title follows the folder: the encryption root path from App shows the fixed
                // title, and any other folder shows its own name.
                if (dir.mPath.equals(App.getInstance().getEncryptionRootPath())) {
                    titleBar.setTitle("加密空间");
                } else {
                    titleBar.setTitle(dir.mName);
                }

            }

            // Drag selection can change many items at once, so only the title count is refreshed
            // here.
            @Override
            public void onDragSelectChange() {
                updateSelect();
            }

        });
    }

    /**
     * Keeps only music items, in their original order; an empty input gives an empty list.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> files) {

        List<DMFile> filesList = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {

            DMFile file = files.get(i);

            if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                filesList.add(files.get(i));
            }

        }

        return filesList;

    }

    /**
     * Puts the selected count in the title and ticks select-all only when every loaded item is
     * selected, for example 3 of 3 ticks it and 2 of 3 does not.
     */
    private void updateSelect() {
        int count = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), count + ""));

        titleBar.getSelectAllImageView().setSelected(count == dirView.getAllFiles().size());
    }

    private void initTaskList() {

        // After a share returns, edit mode is left through the same path as a back press.
        BusProvider.getBus().toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<ShareBackEvent>() {
                    @Override
                    public void call(ShareBackEvent event) {
                        if (getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });

        // Hides the share button, index 1 of taskList, before the helper sets up the remaining
        // buttons.
        taskList.get(1).setVisibility(View.GONE);

        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_encryption_file");
    }

    private void initBusProvider() {

        // A bus back event is handled like a hardware back press, so it leaves edit mode or goes
        // up a folder first.
        BusProvider.getBus().toObservable(BackEvent.class)
                .compose(this.<BackEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onBackPressedSupport();
                });

        // Unmounting a USB drive reloads the current folder.
        BusProvider.getBus().toObservable(UMountUSBEvent.class)
                .compose(this.<UMountUSBEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UMountUSBEvent>() {
                    @Override
                    public void call(UMountUSBEvent uMountUSBEvent) {
                        dirView.reloadItems();
                    }
                });

        // A sort or view change reads the view style from App, shows the icon for the other style
        // on the toggle button, then reloads; in grid style the button shows the list icon.
        BusProvider.getBus().toObservable(FileSortEvent.class)
                .compose(this.<FileSortEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileSortEvent>() {
                    @Override
                    public void call(FileSortEvent fileSortEvent) {
                        mSortView = App.getInstance().getSortView();
                        if (mSortView == Constant.SORT_VIEW_GRID) {
                            iv_show_mode.setImageResource(R.drawable.icon_file_list);
                        } else {
                            iv_show_mode.setImageResource(R.drawable.icon_file_view);
                        }

                        dirView.reloadItems();
                    }
                });

        // Events are dropped while the fragment is hidden, and onBackpressureBuffer queues events
        // that arrive faster than the main thread handles them.
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(
                        event -> {
                            if (!isVisible()) {
                                return;
                            }

                            if (event == null) {
                                return;
                            }

                            int type = event.getType();

                            // ADD causes no change.
                            if (type == FileChangeEvent.ADD) {

                            } else if (type == FileChangeEvent.DELETE) {
                                // With no loaded list there is nothing to match, so the event is
                                // dropped.
                                if (dirView.getAllFiles() == null) {
                                    return;
                                }

                                // DELETE finds the loaded items matching the event's files and
                                // removes them on the main thread. The search runs on an IO thread
                                // over a snapshot copy, not the live list.
                                Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                                    @Override
                                    public void call(Subscriber<? super List<DMFile>> subscriber) {
                                        List<DMFile> result = new ArrayList<DMFile>();

                                        List<DMFile> files = new CopyOnWriteArrayList<>(dirView.getAllFiles());

                                        for (DMFile src : event.getFile()) {
                                            // A leading slash is added to event files and loaded
                                            // items alike so the string comparisons below compare
                                            // like with like; this changes the DMFile objects
                                            // themselves, not copies.
                                            if (!src.mPath.startsWith("/")) {
                                                src.mPath = "/" + src.mPath;
                                            }

                                            if (src.isDir) {
                                                for (DMFile dst : files) {
                                                    if (!dst.mPath.startsWith("/")) {
                                                        dst.mPath = "/" + dst.mPath;
                                                    }

                                                    // A directory matches itself and every item whose
                                                    // parent path is its path or lies below it. For example,
                                                    // "/pics" matches "/pics" and "/pics/2020/x.jpg".
                                                    if (dst.mPath.equals(src.mPath) || FileUtil.isInDir(dst.getParent(), src.mPath)) {
                                                        XLog.d("remove pic:" + dst.mPath);
                                                        result.add(dst);
                                                    }
                                                }
                                            } else {
                                                // A plain file matches one loaded item by exact path
                                                // only, with no bucket id check, and the scan stops
                                                // at the first match.
                                                for (DMFile dst : files) {
                                                    if (!dst.mPath.startsWith("/")) {
                                                        dst.mPath = "/" + dst.mPath;
                                                    }

                                                    if (dst.mPath.equals(src.mPath)) {
                                                        result.add(dst);
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                        // The list is emitted even when empty, so removeFile still
                                        // runs when nothing matched.
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }
                                })
                                        .subscribeOn(Schedulers.io())
                                        .compose(this.<List<DMFile>>bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<DMFile>>() {
                                            @Override
                                            public void call(List<DMFile> result) {
                                                dirView.removeFile(result);
                                            }
                                        });

                            } else if (type == FileChangeEvent.UPDATE) {
                                // Same early exit as DELETE when no list is loaded.
                                if (dirView.getAllFiles() == null) {
                                    return;
                                }

                                // UPDATE finds the single item matching the source by both path
                                // and bucket id. It then updates that item to the destination
                                // path. If nothing matches, the list is left alone.
                                Observable.<DMFile>create(subscriber -> {
                                    DMFile dst = null;
                                    for (DMFile file : new CopyOnWriteArrayList<>(dirView.getAllFiles())) {
                                        if (!file.mPath.startsWith("/")) {
                                            file.mPath = "/" + file.mPath;
                                        }

                                        // Both path and bucket id must match, so an item with the
                                        // same path but another bucket id is not taken for this
                                        // source.
                                        if (event.getSrcPath().mPath.equals(file.mPath) && event.getSrcPath().mBucketId == file.mBucketId) {
                                            dst = file;
                                            break;
                                        }
                                    }

                                    subscriber.onNext(dst);
                                    subscriber.onCompleted();
                                })
                                        .subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> {
                                            // A null result means no loaded item matched, so
                                            // nothing is updated.
                                            if (result != null) {
                                                dirView.updateFile(result, event.getDesPath());
                                            }

                                        });
                            } else if (type == FileChangeEvent.MOVE) {
                                // Same early exit as DELETE when no list is loaded.
                                if (dirView.getAllFiles() == null) {
                                    return;
                                }

                                // MOVE removes every loaded item that matches a source file by
                                // path and bucket id. Each source removes at most one item.
                                Observable.<List<DMFile>>create(subscriber -> {

                                    List<DMFile> dsts = new ArrayList<>();

                                    List<DMFile> lists = new CopyOnWriteArrayList<>(dirView.getAllFiles());

                                    for (DMFile src : event.getSrcFiles()) {
                                        for (DMFile dst : lists) {
                                            if (!dst.mPath.startsWith("/")) {
                                                dst.mPath = "/" + dst.mPath;
                                            }

                                            if (src.mPath.equals(dst.mPath) && src.mBucketId == dst.mBucketId) {
                                                dsts.add(dst);
                                                break;
                                            }
                                        }
                                    }

                                    subscriber.onNext(dsts);
                                    subscriber.onCompleted();
                                })
                                        .subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> {
                                            if (result != null) {
                                                dirView.removeFile(result);
                                            }

                                        });
                            }
                        }
                );

        // A finished copy or move with errorCode 1 reloads the list first; in every case, edit
        // mode is left if it is active.
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(bindToLifecycle())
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

    /**
     * Back first leaves edit mode, then goes up one folder when the view allows it, and returning
     * true consumes the press. Once exit is set, both steps are skipped and the base class
     * decides.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (!exit) {
            if (dirView.getMode() == EditState.STATE_EDIT) {
                switchMode(EditState.STATE_NORMAL);
                return true;
            } else {
                if (dirView.isCanToUpper()) {
                    dirView.toUpperPath();
                    return true;
                }
            }
        }

        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the listener registered in initDirView, using the token saved there.
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_encryption_space;
    }

    /**
     * No presenter is used by this fragment.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Reports dirView's mode; before dirView is bound it reports edit mode.
     */
    @Override
    public int getMode() {
        if (dirView != null) {
            return dirView.getMode();
        } else {
            return EditState.STATE_EDIT;
        }
    }

    /**
     * Edit mode hides the task-status and more buttons, shows the bottom task bar, disables
     * search, vibrates once and posts EditStateEvent(true). Normal mode reverses each of these
     * except the vibration and posts EditStateEvent(false).
     */
    @Override
    public void switchMode(int mode) {
        if (mode == EditState.STATE_EDIT) {
            dirView.switchMode(mode);
            titleBar.switchMode(EditState.STATE_EDIT);
            titleBar.hideTaskStatusBtn().hideImgMoreLayout();
            fwTaskBar.setVisibility(View.VISIBLE);
            tv_search.setEnabled(false);
            SystemUtil.vibrate(_mActivity);

            BusProvider.getBus().post(new EditStateEvent(true));
        } else {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showImgMoreLayout().showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
            tv_search.setEnabled(true);

            BusProvider.getBus().post(new EditStateEvent(false));
        }

    }

    /**
     * Both selection methods change dirView first, then refresh the title count and the select-all
     * tick.
     */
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

    /**
     * Selection is held by dirView; updateSelect counts this list.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        return dirView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        dirView.reloadItems();
    }

    /**
     * The folder dirView currently shows; the search button limits its search to it.
     */
    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        dirView.reloadItemsSilently();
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
