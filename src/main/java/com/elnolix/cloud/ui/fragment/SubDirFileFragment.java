/*
 * Shows the contents of one directory handed in by a parent screen. The user can browse deeper,
 * open files by their category, and switch into a multi-select mode that shows a task bar of file
 * operations. The directory view does the listing and navigation, and this fragment reacts to its
 * callbacks. It keeps the title bar in step, showing the folder name in normal mode and a selected
 * count in edit mode. Back presses are handled first by leaving edit mode, then by going up a
 * directory, then by the default handling. Event-bus subscriptions made in initData keep the list
 * current when files are deleted, updated or moved, a USB device is unmounted, the sort order
 * changes or an operation finishes.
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
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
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

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 个人空间子级目录页面
 */

public class SubDirFileFragment extends BaseSupportFragment implements IFileExplorer, View.OnClickListener {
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
     * Read from the "PATH" argument in initData and given to the directory view as its root; the
     * title is set from it only when it is non-null.
     */
    private DMFile mCurPath;//父页面传来的path对象

    /**
     * Stores the directory under the "PATH" key, which initData reads back, so the fragment can be
     * rebuilt from its arguments.
     */
    public static SubDirFileFragment newInstance(DMFile fileListBean) {
        final Bundle args = new Bundle();
        args.putSerializable("PATH", fileListBean);
        SubDirFileFragment fragment = new SubDirFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handle returned by dirView.attachAodListener in initDirView; onDestroyView passes it to
     * AodPlayer.removeListener so the listener does not outlive the view.
     */
    private long cookie_aodStatus;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_space_file;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The argument must be read before anything else here, because setRootPath, the title and
        // the later directory callbacks all depend on it.
        mCurPath = (DMFile) getArguments().getSerializable("PATH");
        dirView.setRootPath(mCurPath);
        if (mCurPath != null) {
            titleBar.setTitle(mCurPath.mName);
        }
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        }).showTaskStatusBtn().setBackupEntranceBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(TaskListFragment.newInstance(false));
            }
        }).setSelectAllListener(new FileTitleBar.SelectAllListener() {
            @Override
            public void onSelectAll(boolean selected) {
                if (selected) {
                    selectAll();
                } else {
                    unselectAll();
                }
            }
        });

        // These controls are not bound in this class; making them visible exposes the list or grid
        // switch and the sort control for this screen.
        layout_show_mode.setVisibility(View.VISIBLE);
        layout_sort.setVisibility(View.VISIBLE);

        // Callbacks and bus subscriptions are registered only after the root path and title bar
        // are set up, so any early callback finds them ready.
        initDirView();//初始化dirview
        initTaskList();//初始化任务列表
        initBusProvider();//初始化消息订阅
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The list is reloaded once the enter transition has finished, not during initData.
        dirView.reloadItems();
    }

    /**
     * 初始化dirview
     */
    private void initDirView() {
        // The returned cookie is kept so onDestroyView can detach exactly this listener.
        cookie_aodStatus = dirView.attachAodListener();
        dirView.addDirViewStateChangeListener(new SpaceFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin(DMFile path) {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int pos, DMFile path, RecyclerView.ViewHolder holder) {
                // 多选模式下切换勾选状态
                if (getMode() == EditState.STATE_EDIT) {
                    // In edit mode a tap only toggles selection: the row is redrawn and the count
                    // in the title and the select-all icon are recomputed.
                    path.selected = !path.selected;
                    dirView.notifyDataSetChanged(pos);
                    updateSelect();
                } else {
                    // A null list means nothing is loaded yet, so the tap is ignored.
                    List<DMFile> mlist = dirView.getAllFiles();
                    if (mlist == null) {
                        return;
                    }

                    if (!path.isDir()) {
                        if (path.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            // 视频
                            ArrayList<DMFile> videoList = new ArrayList<>();
                            // Builds a playlist of only the videos and finds the tapped one's
                            // position in it. For example, with [picture, video, doc, video] and
                            // pos 3, the list holds two videos and index becomes 1. It stays -1
                            // only if pos matches no video.
                            int index = -1;
                            for (int i = 0, size = dirView.getAllFiles().size(); i < size; i++) {
                                DMFile dmFile = dirView.getAllFiles().get(i);
                                if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    videoList.add(dmFile);
                                    if (i == pos) {
                                        index = videoList.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openVideo(_mActivity, videoList, index);
                        } else if (path.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // 图片
                            ArrayList<DMFile> imgList = new ArrayList<>();
                            int index = -1;
                            // Same filtering as for videos, applied to pictures, so the viewer
                            // opens at the tapped picture within a picture-only list.
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile dmFile = dirView.getAllFiles().get(i);
                                if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    imgList.add(dmFile);
                                    if (i == pos) {
                                        index = imgList.size() - 1;
                                    }
                                }
                            }
                            XLog.d("index:" + index);
                            FileOperationHelper.getInstance().openPicture(_mActivity, imgList, index);
                        } else if (path.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // The player is given the tapped file together with every music file
                            // in the folder, in listing order, as its queue.
                            FileOperationHelper.getInstance().openMusic(_mActivity, true, path, getCurrentMusicFiles(dirView.getAllFiles()));
                        } else if (path.mType == DMFileCategoryType.E_BOOK_CATEGORY
                                || path.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY
                                || path.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                            // Books, software and archives are told apart by file extension,
                            // compared case-insensitively: txt and pdf get their own viewers and
                            // everything else goes to openOthers.
                            String suffix = Kits.File.getFileExtension(path.getName());
                            if (suffix.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, path);
                            } else if (suffix.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, path);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, path);
                            }
                        } else {
                            // Categories not matched above fall through to the generic opener.
                            FileOperationHelper.getInstance().openUnknown(_mActivity, true, path);
                        }

                    } else {
                        // Folders are opened inside the same view rather than by starting a new
                        // fragment; onDirStateChange then updates the title.
                        dirView.gotoSubPage(path);
                    }
                }
            }

            @Override
            public void onItemLongClick(int pos, DMFile path, RecyclerView.ViewHolder holder) {
                // A long press only acts in normal mode: it enters edit mode and selects the
                // pressed item as the first selection. In edit mode a long press does nothing.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    path.selected = !path.selected;
                    dirView.notifyDataSetChanged(pos);
                    updateSelect();
                }
            }

            @Override
            public void onDirStateChange(int cur, DMFile curPath, List<DMFile> paths) {
                // Whenever the view changes directory, the title follows the current folder's
                // name.
                titleBar.setTitle(curPath.mName);
            }

            @Override
            public void onDragSelectChange() {
                updateSelect();
            }


        });

    }

    /**
     * Returns the music entries of source in their original order; every other category is
     * dropped.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> source) {
        List<DMFile> musicFiles = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            DMFile path = source.get(i);
            if (path.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                musicFiles.add(source.get(i));
            }
        }
        return musicFiles;
    }

    private void updateSelect() {
        // The title shows the number selected. The select-all icon is checked only when that
        // number equals the total, so an empty list with nothing selected also counts as all
        // selected.
        int selectCount = getSelectedFiles().size();
        titleBar.setTitle(String.format("已选中%s项", selectCount + ""));

        titleBar.getSelectAllImageView().setSelected(selectCount == dirView.getAllFiles().size());
    }

    /**
     * 初始化任务列表
     */
    private void initTaskList() {

        // When a share flow reports back, edit mode is left by calling onBackPressedSupport, which
        // in edit mode only switches back to normal.
        BusProvider.getBus().toObservable(ShareBackEvent.class).compose(bindToLifecycle()).subscribe(mRequestCodeEvent -> {
            if (getMode() == EditState.STATE_EDIT) {
                onBackPressedSupport();
            }
        });

        // Hands the five task buttons, in their bound order, to the helper together with this
        // fragment as the explorer, so the helper can query selection and mode through this class.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_sub_dir");
    }

    private void initBusProvider() {
        //返回
        BusProvider.getBus().toObservable(BackEvent.class).compose(this.<BackEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(mBackEvent -> onBackPressedSupport());

        //返回搜索的结果
        BusProvider.getBus().toObservable(SearchEndEvent.class).compose(this.<SearchEndEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(mBackEvent -> {
            // Jumps to the folder of a search result; if the view then reports an upper path, it
            // is removed via removeUpperPath.
            dirView.gotoSubPage(mBackEvent.getPath());
            if (dirView.isHadSubUpper()) {
                dirView.removeUpperPath();
            }
        });

        //文件系统卸载事件观察
        BusProvider.getBus().toObservable(UMountUSBEvent.class).compose(this.<UMountUSBEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(uMountUSBEvent -> {
            // An unmounted file system can invalidate the listed entries, so the list is reloaded
            // in full.
            dirView.reloadItems();
        });

        //文件发生变化，监听事件
        BusProvider.getBus().toObservable(FileChangeEvent.class).compose(this.<FileChangeEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<FileChangeEvent>() {
                    // onBackpressureBuffer, applied before this subscriber, queues change events
                    // that arrive faster than the main thread handles them.
                    @Override
                    public void call(FileChangeEvent fileChangeEvent) {

                        // Changes are ignored while the fragment is not visible, and added files
                        // are ignored entirely on this screen.
                        if (!isVisible()) return;
                        if (fileChangeEvent == null) return;
                        if (fileChangeEvent.getType() == FileChangeEvent.ADD)
                            return;

                        // A delete reloads the list without the loading indicator; updates and
                        // moves instead patch individual entries.
                        if (fileChangeEvent.getType() == FileChangeEvent.DELETE) {
                            dirView.reloadItemsSilently();
                        } else if (fileChangeEvent.getType() == FileChangeEvent.UPDATE) {
                            if (dirView.getAllFiles() == null) {
                                return;
                            }

                            // The matching entry is searched for on an IO thread and the view is
                            // changed on the main thread. The search iterates over a snapshot copy
                            // of the list, while the entries themselves are the view's own
                            // objects.
                            Observable.create(new Observable.OnSubscribe<DMFile>() {
                                @Override
                                public void call(Subscriber<? super DMFile> subscriber) {
                                    DMFile src = null;
                                    for (DMFile path : new CopyOnWriteArrayList<>(dirView.getAllFiles())) {
                                        // Any listed path missing a leading slash gets one before
                                        // comparing. This is written back to the file object
                                        // itself, and the event's path is compared as given.
                                        if (!path.mPath.startsWith("/")) {
                                            path.mPath = "/" + path.mPath;
                                        }
                                        // A match needs both the same path and the same bucket id,
                                        // and only the first match is used.
                                        if (fileChangeEvent.getSrcPath().mPath.equals(path.mPath) && fileChangeEvent.getSrcPath().mBucketId == path.mBucketId) {
                                            src = path;
                                            break;
                                        }
                                    }
                                    // Emits null when nothing matched; the subscriber below skips
                                    // null.
                                    subscriber.onNext(src);
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMFile>() {
                                @Override
                                public void call(DMFile src) {
                                    // The found entry is updated in place with the event's
                                    // destination file.
                                    if (src != null) {
                                        dirView.updateFile(src, fileChangeEvent.getDesPath());
                                    }
                                }
                            });

                        } else if (fileChangeEvent.getType() == FileChangeEvent.MOVE) {
                            if (dirView.getAllFiles() == null) {
                                return;
                            }
                            Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                                @Override
                                public void call(Subscriber<? super List<DMFile>> subscriber) {

                                    List<DMFile> mRemoveLists = new ArrayList<>();
                                    // Each moved source file is matched against a snapshot of the
                                    // list, with the same slash normalisation and path-plus-bucket
                                    // test as for updates. Only the first match per source is
                                    // collected, and all matches are removed together.
                                    List<DMFile> mAllFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                    for (DMFile delPath : fileChangeEvent.getSrcFiles()) {

                                        for (DMFile path : mAllFiles) {
                                            if (!path.mPath.startsWith("/")) {
                                                path.mPath = "/" + path.mPath;
                                            }

                                            if (delPath.mPath.equals(path.mPath) && delPath.mBucketId == path.mBucketId) {
                                                mRemoveLists.add(path);
                                                break;
                                            }

                                        }
                                    }
                                    subscriber.onNext(mRemoveLists);
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
                                @Override
                                public void call(List<DMFile> mRemoveLists) {
                                    if (mRemoveLists != null) {
                                        dirView.removeFile(mRemoveLists);
                                    }
                                }
                            });

                        }
                    }
                });

        //操作文件结束
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class).compose(bindToLifecycle()).subscribe(mcFragmentFinishEvent -> {
            // Error code 1 reloads the list before edit mode is left; any other code just leaves
            // edit mode without reloading.
            if (mcFragmentFinishEvent.errorCode == 1) {
                reloadItems();
                //刷新完了，退出多选模式
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    onBackPressedSupport();
                }
            } else {
                // onBackPressedSupport in edit mode only returns to normal mode, so this never
                // navigates up a directory.
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    onBackPressedSupport();
                }
            }
        });

        //监听文件列表的显示模式
        BusProvider.getBus().toObservable(FileSortEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(sortViewEvent -> {
            // Reads the global view setting and shows the icon for the other mode (grid shows the
            // list icon), then reloads so items are redrawn in the new layout.
            mSortView = App.getInstance().getSortView();
            if (mSortView == Constant.SORT_VIEW_GRID) {
                iv_show_mode.setImageResource(R.drawable.icon_file_list);
            } else {
                iv_show_mode.setImageResource(R.drawable.icon_file_view);
            }
            dirView.reloadItems();
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is handled in order: leave edit mode first, then go up within the directory view,
        // and only at its top fall back to the default.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        } else {
            if (dirView.isCanToUpper()) {
                dirView.toUpperPath();
                return true;
            } else {
                return super.onBackPressedSupport();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the cookie from initDirView; without this the player would keep calling into a
        // destroyed view.
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取子view当前模式
     */
    @Override
    public int getMode() {
        // Falls back to the constant 3 when the directory view is not bound.
        if (dirView != null)
            return dirView.getMode();
        return 3;
    }

    /**
     * 切换子view模式
     *
     * @param mode 模式
     */
    @Override
    public void switchMode(int mode) {
        XLog.d("xxxx switchMode");
        // Only STATE_EDIT enters edit mode; any other value is treated as normal mode. The view,
        // title bar, task bar and search entry are switched together.
        if (mode == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_EDIT);
            titleBar.switchMode(EditState.STATE_EDIT);

            fwTaskBar.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
        } else {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);

            fwTaskBar.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全选
     */
    @Override
    public void selectAll() {
        // The view changes the selection flags, and updateSelect then refreshes the count and
        // select-all icon.
        dirView.selectAll();
        updateSelect();
    }

    /**
     * 反全选
     */
    @Override
    public void unselectAll() {
        dirView.unselectAll();
        updateSelect();
    }

    /**
     * 获取已勾选的文件
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        // Delegates to the view; updateSelect takes its count from this list.
        return dirView.getSelectedFiles();
    }

    /**
     * 重载数据
     */
    @Override
    public void reloadItems() {
        dirView.reloadItems();
    }

    /**
     * get dirview current path when you are in a dir or file
     *
     * @return DmFile
     */
    @Override
    public DMFile getCurrentPath() {
        // Returns the directory currently shown, which can be deeper than the path this fragment
        // was created with.
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        // Reloads without the begin and end callbacks' loading overlay being relied on, which the
        // delete handler uses.
        dirView.reloadItemsSilently();
    }

    @Override
    public void onClick(View view) {
    }
}
