/*
 * Displays either the favorite-file list or the files carrying one tag, using a
 * SpaceFileExploreView for loading, navigation and selection, with a FileTitleBar above it and a
 * task bar below it. newInstance stores the category ordinal and an optional tag name in the
 * arguments. initData reads them and wires the title bar, the explorer view's listeners, the task
 * buttons and the event-bus subscriptions. Taps open files by category or descend into folders,
 * and a long press enters edit mode, where switchMode toggles the task bar and search. Bus events
 * for deletions, moves, sorting, tag renames and tag deletions update the list for as long as the
 * fragment's lifecycle lasts.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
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
import com.zenribex.dmcsdk.model.DMSearch;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.event.TagEditEvent;
import com.elnolix.cloud.event.TagUpdateEvent;
import com.elnolix.cloud.event.UMountUSBEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.fragment.settings.TagInfoFragment;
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

/**
 * Shows the favorite files or the files of one tag.
 */
public class SpecialFileFragment extends BaseSupportFragment implements IFileExplorer {

    /**
     * Assigned by SpecialFileFragment_ViewBinding and set back to null in its unbind; getMode is
     * the only member here that checks dirView for null before using it.
     */
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    SpaceFileExploreView dirView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    /**
     * Holds the five task-bar buttons in the order download, share, copy, delete, more, and is
     * handed as a whole to FileOperationHelper.initTaskList.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;

    /**
     * Ordinal of the DMFileCategoryType given to newInstance; it is compared with the E_FAVORITE
     * and E_TAG ordinals throughout, so any other category gets none of the title or button setup.
     */
    private int mType;
    /**
     * Tag name used as the title and as the explorer's filter for tag lists; a TagEditEvent with a
     * new tag replaces it, and it reads back null when the one-argument factory was used.
     */
    private String mParam;
    /**
     * Second integer argument from the factory; Bundle.getInt yields 0 when the one-argument
     * factory was used.
     */
    private int mParam2;
    /**
     * Title text saved on entering edit mode, because updateSelect overwrites the title with the
     * selection count; switchMode restores it on leaving edit mode.
     */
    private String mTitleText;
    /**
     * Handle returned by dirView.attachAodListener; onDestroyView passes it to
     * AodPlayer.removeListener to detach that listener.
     */
    private long cookie_aodStatus;


    /**
     * Stores only the category ordinal, so initData reads mParam as null and mParam2 as 0.
     */
    public static SpecialFileFragment newInstance(DMFileCategoryType type) {
        Bundle args = new Bundle();
        args.putInt("type", type.ordinal());
        SpecialFileFragment fragment = new SpecialFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For E_TAG, param1 is the tag name that becomes the title and the explorer's filter.
     */
    public static SpecialFileFragment newInstance(DMFileCategoryType type, String param1, int param2) {
        Bundle args = new Bundle();
        args.putInt("type", type.ordinal());
        args.putString("param", param1);
        args.putInt("param2", param2);
        SpecialFileFragment fragment = new SpecialFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_favorite_file;
    }

    @Override
    public Object newP() {
        // Returns null, so no presenter object is supplied.
        return null;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The back arrow delegates to the activity's back handling; the select-all toggle calls
        // selectAll or unselectAll, and both refresh the count in the title.
        titleBar.setBackListener(v -> _mActivity.onBackPressed())
                .setSelectAllListener(isSelected -> {
                    if (isSelected)
                        selectAll();
                    else
                        unselectAll();
                });
        mType = getArguments().getInt("type");
        mParam = getArguments().getString("param");
        mParam2 = getArguments().getInt("param2");
        // Both list kinds show the search layout but keep the search text invisible at the top
        // level; onDirStateChange makes it visible only inside a named subfolder.
        if (mType == DMFileCategoryType.E_FAVORITE.ordinal()) {
            titleBar.setTitle(getString(R.string.DL_Home_Favorite));
            layout_search.setVisibility(View.VISIBLE);
            tv_search.setVisibility(View.INVISIBLE);
            layout_sort.setVisibility(View.VISIBLE);
            layout_show_mode.setVisibility(View.VISIBLE);
            // Only the favorite list shows the task-status button at the top level, and it opens
            // the task list.
            titleBar.showTaskStatusBtn().setBackupEntranceBtnListener(v -> start(TaskListFragment.newInstance(false)));
        } else if (mType == DMFileCategoryType.E_TAG.ordinal()) {
            titleBar.setTitle(mParam);
            layout_search.setVisibility(View.VISIBLE);
            tv_search.setVisibility(View.INVISIBLE);
            layout_sort.setVisibility(View.VISIBLE);
            layout_show_mode.setVisibility(View.VISIBLE);
            // The tag list shows a text button with a fixed label instead; its click reads mParam
            // at click time, so after a rename it opens the info screen for the new tag name.
            titleBar.showTxtMoreLayout()
                    .getTxtMoreLayout().setText("管理");
            titleBar.setMoreListener((v) -> {
                start(TagInfoFragment.newInstance(mParam));
            });
        }
        initDirView();
        initTaskList();
        initBusProvider();
        // The search screen receives the explorer's current path at click time, not the path that
        // was current at setup.
        tv_search.setOnClickListener(v -> start(HttpSearchFragment.newInstance(getCurrentPath(), DMSearch.DMSearchType.TYPE_UNKNOW.ordinal())));
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The list is first loaded here rather than in initData, once the enter animation has
        // finished.
        dirView.reloadItems();
    }

    private void initDirView() {
        cookie_aodStatus = dirView.attachAodListener();
        // Tag lists pass the tag name so the view filters by it; the favorite list passes only the
        // category.
        if (mType == DMFileCategoryType.E_TAG.ordinal())
            dirView.setFileType(mType, mParam);
        else dirView.setFileType(mType);
        dirView.addDirViewStateChangeListener(new SpaceFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin(DMFile currentPath) {
                // begin and end bracket each load, and the loading overlay follows them.
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);

                // After a load inside a subfolder of a tag list, the manage button is swapped for
                // the task-status button; onBackPressedSupport swaps it back when navigation
                // returns to the top.
                if (mType == DMFileCategoryType.E_TAG.ordinal() && dirView.isCanToUpper()) {
                    titleBar.hideTxtMoreLayout().showTaskStatusBtn()
                            .setBackupEntranceBtnListener(v -> start(TaskListFragment.newInstance(false)));
                }
            }

            @Override
            public void onItemClick(int index, DMFile dirFile, RecyclerView.ViewHolder holder) {
                // mode 3: selection mode
                if (getMode() == EditState.STATE_EDIT) {
                    // In edit mode a tap toggles the item's selection instead of opening it, then
                    // refreshes only that row and the count in the title.
                    dirFile.selected = !dirFile.selected;
                    dirView.notifyDataSetChanged(index);
                    updateSelect();
                } else if (dirView.getAllFiles() != null) {
                    if (!dirFile.isDir()) {
                        // Videos open with a playlist of only the video entries, and target maps
                        // the tapped index in the full list to its position in that filtered list.
                        // Example: the list [picture, video, document, video] with index 3 gives
                        // files [video, video] and target 1.
                        if (dirFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            //视频
                            int target = -1;
                            ArrayList<DMFile> files = new ArrayList<>();
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile file = dirView.getAllFiles().get(i);
                                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    files.add(file);
                                    if (i == index)
                                        target = files.size() - 1;
                                }
                            }
                            FileOperationHelper.getInstance().openVideo(_mActivity, files, target);
                        } else {
                            // Pictures use the same index mapping, so the viewer receives only the
                            // picture entries plus the tapped picture's position among them.
                            if (dirFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                //图片，传入图片的集合，让图片浏览器支持切换
                                int target = -1;
                                ArrayList<DMFile> files = new ArrayList<>();
                                for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                    DMFile file = dirView.getAllFiles().get(i);
                                    if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                        files.add(file);
                                        if (i == index)
                                            target = files.size() - 1;
                                    }
                                }
                                XLog.d("index:" + target);
                                FileOperationHelper.getInstance().openPicture(_mActivity, files, target);
                            } else {
                                if (dirFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                    // Music passes the tapped file together with every music
                                    // entry, kept in list order by getCurrentMusicFiles, and
                                    // passes no index.
                                    FileOperationHelper.getInstance().openMusic(_mActivity, true, dirFile, getCurrentMusicFiles(dirView.getAllFiles()));
                                } else {
                                    // Book, software and archive entries are routed by extension,
                                    // compared ignoring case so "PDF" and "pdf" match. txt and pdf
                                    // each have their own viewer, and any other extension goes to
                                    // openOthers.
                                    if (dirFile.mType == DMFileCategoryType.E_BOOK_CATEGORY || dirFile.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || dirFile.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                                        //文档或其它种类
                                        String postfix = Kits.File.getFileExtension(dirFile.getName());
                                        if (postfix.equalsIgnoreCase("txt")) {
                                            //text file
                                            FileOperationHelper.getInstance().openTxt(_mActivity, dirFile);
                                        } else if (postfix.equalsIgnoreCase("pdf")) {
                                            //pdf file
                                            FileOperationHelper.getInstance().openPDF(_mActivity, dirFile);
                                        } else {
                                            //other document
                                            FileOperationHelper.getInstance().openOthers(_mActivity, dirFile);
                                        }
                                    } else {
                                        // Every remaining category goes to openUnknown.
                                        FileOperationHelper.getInstance().openUnknown(_mActivity, true, dirFile);
                                    }
                                }
                            }
                        }
                    } else {
                        //文件夹，打开下一级
                        dirView.gotoSubPage(dirFile);
                    }
                }
            }

            @Override
            public void onItemLongClick(int index, DMFile dirFile, RecyclerView.ViewHolder holder) {
                // from normal mode (1) into selection mode (3)
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    // A long press does nothing unless the view is in normal mode; otherwise
                    // switchMode saves the title and shows the task bar, and the pressed item then
                    // becomes the first selection.
                    switchMode(EditState.STATE_EDIT);
                    dirFile.selected = !dirFile.selected;
                    dirView.notifyDataSetChanged(index);
                    updateSelect();
                }
            }

            @Override
            public void onDirStateChange(int newStatus, DMFile currentPath, List<DMFile> parents) {
                // Sets the title and search controls after each navigation. A named folder shows
                // its name with the search text visible. A null name marks the top level, where
                // the tag or favorite title returns and the search text is hidden.
                String name = currentPath.getName();
                if (name != null) {
                    titleBar.setTitle(name);
                    layout_search.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.VISIBLE);
                    layout_sort.setVisibility(View.VISIBLE);
                    layout_show_mode.setVisibility(View.VISIBLE);
                } else if (mType == DMFileCategoryType.E_TAG.ordinal()) {
                    titleBar.setTitle(mParam);
                    layout_search.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.INVISIBLE);
                    layout_sort.setVisibility(View.VISIBLE);
                    layout_show_mode.setVisibility(View.VISIBLE);

                } else if (mType == DMFileCategoryType.E_FAVORITE.ordinal()) {
                    titleBar.setTitle(_mActivity.getString(R.string.DL_Home_Favorite));
                    layout_search.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.INVISIBLE);
                    layout_sort.setVisibility(View.VISIBLE);
                    layout_show_mode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDragSelectChange() {
                // A drag can change several selections at once, so only the count is refreshed
                // here.
                updateSelect();
            }
        });

    }

    /**
     * Keeps the music entries in their list order and returns an empty list if there are none;
     * fileList must be non-null, which the tap handler checks before calling.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> fileList) {
        List<DMFile> results = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                results.add(fileList.get(i));
            }
        }
        return results;
    }

    private void updateSelect() {
        // The title shows the selected count through the format string. The select-all icon is
        // marked only when every item is selected, for example 4 of 4, and is cleared at 3 of 4.
        int size = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), "" + size));
        titleBar.getSelectAllImageView().setSelected(size == dirView.getAllFiles().size());
    }

    private void initTaskList() {
        // When a share finishes, edit mode is left if it is still active.
        BusProvider.getBus().toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe((backEvent) -> {
                    if (getMode() == EditState.STATE_EDIT)
                        onBackPressedSupport();
                });
        // FileOperationHelper attaches the actions to the five task buttons, using this fragment
        // as the IFileExplorer and the explorer view as the file source.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_spacial_file");
    }

    private void initBusProvider() {
        // A bus BackEvent acts like a back press: it leaves edit mode, goes up one folder, or
        // falls through to the base class.
        BusProvider.getBus()
                .toObservable(BackEvent.class)
                .compose(this.<BackEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backEvent -> onBackPressedSupport());
        // Unmounting USB storage reloads the list.
        BusProvider.getBus()
                .toObservable(UMountUSBEvent.class)
                .compose(this.<UMountUSBEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(umountUSBEvent -> dirView.reloadItems());
        BusProvider.getBus()
                .toObservable(FileSortEvent.class)
                .compose(this.<FileSortEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // The grid setting read from the App instance sets the list icon, and any
                    // other value sets the view icon; the list then reloads with the current sort
                    // settings.
                    mSortView = App.getInstance().getSortView();
                    if (mSortView == Constant.SORT_VIEW_GRID)
                        iv_show_mode.setImageResource(R.drawable.icon_file_list);
                    else iv_show_mode.setImageResource(R.drawable.icon_file_view);
                    dirView.reloadItems();
                });
        BusProvider.getBus()
                .toObservable(FileChangeEvent.class)
                .compose(this.<FileChangeEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(fileChangeEvent -> {
                    // Additions are ignored, and events that arrive while the fragment is not
                    // visible are dropped, so a hidden list is only updated by a later reload.
                    if (!isVisible() || fileChangeEvent == null || fileChangeEvent.getType() == FileChangeEvent.ADD)
                        return;
                    // type 1: files deleted
                    if (fileChangeEvent.getType() == FileChangeEvent.DELETE) {
                        // With no loaded list there is nothing to remove from.
                        if (dirView.getAllFiles() == null)
                            return;
                        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                            @Override
                            public void call(Subscriber<? super List<DMFile>> subscriber) {
                                List<DMFile> target = new ArrayList<>();
                                // Matching runs on the main thread over a snapshot of the list, so
                                // removals made while matching cannot disturb the loop. The
                                // snapshot shares the DMFile objects, so the slash prefix below
                                // changes the shown items too.
                                CopyOnWriteArrayList<DMFile> files = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                // Each deleted path is compared with every shown entry after a
                                // missing leading slash is added to the entry, so "a/b.jpg"
                                // becomes "/a/b.jpg". Every match is collected, so all shown
                                // entries that share a deleted path are removed.
                                for (DMFile ca : fileChangeEvent.getFile()) {
                                    for (DMFile dmFile : files) {
                                        if (!dmFile.mPath.startsWith("/")) {
                                            dmFile.mPath = "/" + dmFile.mPath;
                                        }
                                        if (ca.mPath.equals(dmFile.mPath))
                                            target.add(dmFile);
                                    }
                                }
                                subscriber.onNext(target);
                                subscriber.onCompleted();
                            }
                        })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<DMFile>>() {
                                    @Override
                                    public void call(List<DMFile> dmFiles) {
                                        dirView.removeFile(dmFiles);
                                        // If the deletion emptied the list, it is reloaded.
                                        if (dirView.getAllFiles().size() == 0) {
                                            dirView.reloadItems();
                                        }
                                    }
                                });
                    } else if (fileChangeEvent.getType() == FileChangeEvent.MOVE) {
                        // type 3: source files moved away
                        if (dirView.getAllFiles() == null)
                            return;
                        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                            @Override
                            public void call(Subscriber<? super List<DMFile>> subscriber) {
                                List<DMFile> target = new ArrayList<>();
                                CopyOnWriteArrayList<DMFile> files = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                // Moves match on both path and bucket id and stop at the first
                                // match for each source file, so at most one shown entry is
                                // removed per moved file.
                                for (DMFile ca : fileChangeEvent.getSrcFiles()) {
                                    for (DMFile dmFile : files) {
                                        if (!dmFile.mPath.startsWith("/")) {
                                            dmFile.mPath = "/" + dmFile.mPath;
                                        }
                                        if (ca.mPath.equals(dmFile.mPath) && ca.mBucketId == dmFile.mBucketId) {
                                            target.add(dmFile);
                                            break;
                                        }
                                    }
                                }
                                subscriber.onNext(target);
                                subscriber.onCompleted();
                            }
                        })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((dmFiles) -> {
                                    // Removal runs only when a result list was emitted.
                                    if (dmFiles != null) {
                                        dirView.removeFile(dmFiles);
                                    }
                                });
                    }
                });
        BusProvider.getBus()
                .toObservable(MCFragmentFinishEvent.class)
                .compose(this.<MCFragmentFinishEvent>bindToLifecycle())
                .subscribe(event -> {
                    // When errorCode is 1 the list reloads first; in both branches edit mode is
                    // left if it is still active.
                    if (event.errorCode == 1) {
                        dirView.reloadItems();
                        if (dirView.getMode() == EditState.STATE_EDIT)
                            onBackPressedSupport();
                    } else {
                        if (dirView.getMode() == EditState.STATE_EDIT)
                            onBackPressedSupport();
                    }
                });
        BusProvider.getBus().toObservable(TagEditEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((event) -> {
                    // A new tag name replaces mParam, so the title, the explorer filter and the
                    // manage button's target all use the new name.
                    if (event.getNewTag() != null) {
                        mParam = event.getNewTag();
                        titleBar.setTitle(mParam);
                        dirView.setFileType(mType, mParam);
                    }
                });
        BusProvider.getBus().toObservable(TagUpdateEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((event) -> {
                    // Only a deletion that includes this fragment's tag reloads the list and
                    // closes any open detail dialog; the return stops the scan at the first match.
                    if (event.getDeleteTags() != null) {
                        Iterator<String> iterator = event.getDeleteTags().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(mParam)) {
                                dirView.reloadItems();
                                FileOperationHelper.getInstance().hideDetailDialog();
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first leaves edit mode, then climbs one folder, and defers to the base class only
        // at the top level.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }

        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            // Back at the top of a tag list, the manage button that end() replaced with the
            // task-status button is restored.
            if (!dirView.isCanToUpper()) {
                if (mType == DMFileCategoryType.E_TAG.ordinal()) {
                    titleBar.hideTaskStatusBtn().showTxtMoreLayout()
                            .getTxtMoreLayout().setText("管理");
                    titleBar.setMoreListener((v) -> {
                        start(TagInfoFragment.newInstance(mParam));
                    });
                }
            }
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the playback listener registered in initDirView, using the saved handle.
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    public int getMode() {
        // Before binding or after unbind, when dirView is null, the fixed value 3 is returned.
        if (dirView != null)
            return dirView.getMode();
        else return 3;
    }

    @Override
    public void switchMode(int mode) {
        dirView.switchMode(mode);
        titleBar.switchMode(mode);
        if (mode == EditState.STATE_EDIT) {
            // The title is saved before updateSelect replaces it with the selection count.
            mTitleText = titleBar.getTitleText();
            fwTaskBar.setVisibility(View.VISIBLE);
            tv_search.setEnabled(false);
            // Entering edit mode also disables the search entry and vibrates once.
            SystemUtil.vibrate(_mActivity);
        } else {
            // On leaving edit mode at the top of the favorite list, entries unfavorited during
            // editing are dropped. If all of them were unfavorited the whole list reloads,
            // otherwise only those entries are removed; for example, 2 of 5 removes 2, and 5 of 5
            // reloads. reloadItems does not call switchMode again here, because dirView has
            // already left edit mode above.
            if (mType == DMFileCategoryType.E_FAVORITE.ordinal() && !dirView.isCanToUpper()) {
                List<DMFile> unFavFiles = new ArrayList<>();
                for (DMFile file : dirView.getAllFiles()) {
                    if (!file.isFavorite) {
                        unFavFiles.add(file);
                    }
                }
                XLog.d("xxx not fav:" + unFavFiles.size());
                if (!unFavFiles.isEmpty()) {
                    if (unFavFiles.size() == dirView.getAllFiles().size())
                        reloadItems();
                    else dirView.removeFile(unFavFiles);
                }
            }
            // Restores the title that was saved when edit mode began.
            titleBar.setTitle(mTitleText);
            // The favorite list, and a tag list inside a subfolder, get the task-status button
            // back; a tag list at the top level gets the manage button back.
            if (mType == DMFileCategoryType.E_FAVORITE.ordinal() || (mType == DMFileCategoryType.E_TAG.ordinal() && dirView.isCanToUpper()))
                titleBar.showTaskStatusBtn();
            else if (mType == DMFileCategoryType.E_TAG.ordinal())
                titleBar.showTxtMoreLayout();
            fwTaskBar.setVisibility(View.GONE);
            tv_search.setEnabled(true);
        }
    }

    @Override
    public void selectAll() {
        // Selection state lives in the explorer view; this method and unselectAll only change it
        // and refresh the count.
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
        // Delegates to the explorer view, which holds each item's selected flag.
        return dirView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        // Reloads the list, then leaves edit mode if it was active.
        dirView.reloadItems();
        if (dirView.getMode() == EditState.STATE_EDIT)
            switchMode(EditState.STATE_NORMAL);
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        // Delegates to the explorer's silent reload and, unlike reloadItems, does not change the
        // mode.
        dirView.reloadItemsSilently();
    }
}
