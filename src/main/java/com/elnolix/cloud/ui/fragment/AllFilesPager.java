/*
 * Shows one storage area's folder tree in a list view. From there the user can browse into
 * folders, open files by category, select several items to act on them, and pick a global sort
 * order. initData links the list view's callbacks to a breadcrumb path bar and the title bar, then
 * subscribes to bus events for login, sharing, back, search, unmount, file changes and cache
 * callbacks; an offline page skips all of this. The list view owns the file list, the selection
 * and the mode, and switchMode copies the mode into the title bar and task bar. The first load
 * runs after the enter animation, and onDestroyView detaches the player listener attached during
 * setup.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMSortType;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackEvent;
import com.elnolix.cloud.event.CloudLoginEvent;
import com.elnolix.cloud.event.DirChangeEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.SearchEndEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.event.UMountUSBEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.AllFileExploreView;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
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

/**
 * Also acts as click listener for the six entries of the sort dialog built in onSort.
 */
public class AllFilesPager extends SupportFragment implements IFileExplorer, View.OnClickListener {
    @BindView(R.id.dirView)
    AllFileExploreView dirView;
    /**
     * Breadcrumb segments shown after the root label; the path bar click handler also uses its
     * length to work out how many levels to go up.
     */
    private String[] mFolderArray;
    /**
     * Root label for the path bar; onDirStateChange sets it to the personal or public title, and
     * otherwise it keeps the value from an earlier directory change.
     */
    private String mRootName;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;

    /**
     * The five task buttons handed to FileOperationHelper.initTaskList, which binds their actions
     * to the list view.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    /**
     * First breadcrumb segment for public paths. It is set on entering an entry with bucket id
     * 65532 and reused as the first segment of deeper public paths, so those paths depend on that
     * entry having been visited first. It starts empty.
     */
    String secondName = "";
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;

    @BindView(R.id.layout_offline)
    View layout_offline;

    @BindView(R.id.tx_help)
    TextView tx_help;

    private boolean mOffLine;


    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * Handle returned by attachAodListener; onDestroyView passes it to AodPlayer.removeListener to
     * detach the same listener.
     */
    private long cookie_aodStatus;
    CustomDialog dialog;
    /**
     * Sort dialog entries, assigned in the dialog's onBind. onClick reads them, which works
     * because only these views get this fragment as click listener.
     */
    private TextView cb_name_aesc;
    private TextView cb_name_desc;
    private TextView cb_size_aesc;
    private TextView cb_size_desc;
    private TextView cb_time_aesc;
    private TextView cb_time_desc;
    private DMSortType mSortType;

    private DMFile mCurPath;

    private CustomDialog moreDialog;

    private DMPopup mTaskPop;

    /**
     * Read from the "TYPE" argument; 0 and 100 choose the title, and the value is also passed to
     * the list view.
     */
    private int storageType;
    /**
     * Kept by setUserVisibleHint; DirChangeEvent is posted only while this is true.
     */
    private boolean isVisibleToUser;

    /**
     * Packs the offline flag and storage type under the keys "OFFLINE" and "TYPE", which initData
     * reads back.
     */
    public static AllFilesPager newInstance(boolean offline, int type) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        args.putInt("TYPE", type);
        AllFilesPager allFilesPager = new AllFilesPager();
        allFilesPager.setArguments(args);
        return allFilesPager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_file;
    }

    @Override
    public Objects newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // An offline page shows only the help message. Returning here leaves the title, the list
        // callbacks and every bus subscription unset, so none of the handlers below run for it.
        mOffLine = getArguments().getBoolean("OFFLINE");
        storageType = getArguments().getInt("TYPE");
        if (mOffLine) {
            layout_offline.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            String msg = getString(R.string.DM_Error_Help);
            // The help string resource is rendered as HTML, so markup in it is shown formatted.
            tx_help.setText(Html.fromHtml(msg));
            return;
        } else {
            layout_offline.setVisibility(View.GONE);
        }

        // Storage types other than 0 and 100 leave the title bar text unchanged.
        if (storageType == 0) {
            titleBar.setTitle(_mActivity.getString(R.string.DL_Home_Myspace));
        } else if (storageType == 100) {
            titleBar.setTitle(_mActivity.getString(R.string.DL_Home_Public));
        }

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        }).showSearchLayout().setEditListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button enters selection mode and redraws so each item shows its
                // selection state.
                switchMode(EditState.STATE_EDIT);
                dirView.notifyDataSetChanged();

            }
        });
        dirView.setFileType(storageType);
        // The returned cookie is kept so that onDestroyView can remove exactly this listener.
        cookie_aodStatus = dirView.attachAodListener();
        dirView.addDirViewStateChangeListener(new AllFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(final int position, final DMFile file, final RecyclerView.ViewHolder holder) {
                // In selection mode a tap toggles the item. The public-folder entry (matched by
                // its localized name) and entries with bucket id 65533 are skipped, so they can
                // never be selected.
                if (getMode() == EditState.STATE_EDIT) {
                    if (file.mName.equals(getString(R.string.DM_All_Folder_Public))
                            || file.mBucketId == 65533L) {
                        return;
                    }
                    file.selected = !file.selected;
                    dirView.notifyDataSetChanged();
                    // Refreshes the title with the new selected count.
                    updateSelect();
                } else {
                    // Taps are ignored until the list has loaded.
                    if (dirView.getAllFilesWithUSB() == null)
                        return;
                    // A folder tap navigates deeper; the view then calls onDirStateChange, which
                    // rebuilds the breadcrumb.
                    if (file.isDir()) {
                        dirView.gotoSubPage(file);
                        return;
                    }
                    if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        ArrayList<String> subtitles = FileOperationHelper.getInstance().getSubtilesInCurrentPath(dirView.getAllFilesWithUSB());
                        FileOperationHelper.getInstance().openVideo(_mActivity, file);
                    } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // Builds the viewer list from picture items only and maps the tapped list
                        // position to its index among them. Example: items [song, pic, folder,
                        // pic] with position 3 give files [pic, pic] and index 1. index stays -1
                        // if the position matches no picture entry.
                        int index = -1;
                        ArrayList<DMFile> files = new ArrayList<>();

                        for (int i = 0; i < dirView.getAllFilesWithUSB().size(); i++) {
                            DMFile item = dirView.getAllFilesWithUSB().get(i);
                            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                files.add(item);
                                if (i == position) {
                                    index = files.size() - 1;
                                }
                            }
                        }
                        XLog.p("index:" + index);
                        FileOperationHelper.getInstance().openPicture(_mActivity, files, index);
                    } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        // The player receives the tapped file together with every music item of
                        // the current list, in list order.
                        List<DMFile> list = getCurrentMusicFiles(dirView.getAllFilesWithUSB());
                        FileOperationHelper.getInstance().openMusic(_mActivity, false, file, list);
                    } else if (file.mType == DMFileCategoryType.E_BOOK_CATEGORY || file.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || file.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                        // Within these three categories only the extension chooses the viewer, and
                        // the match ignores case, so "PDF" and "pdf" both open the PDF viewer; any
                        // other extension goes to openOthers.
                        String ext = Kits.File.getFileExtension(file.getName());
                        if (ext.equalsIgnoreCase("txt")) {
                            FileOperationHelper.getInstance().openTxt(_mActivity, file);
                        } else if (ext.equalsIgnoreCase("pdf")) {
                            FileOperationHelper.getInstance().openPDF(_mActivity, file);
                        } else {
                            FileOperationHelper.getInstance().openOthers(_mActivity, file);
                        }

                    } else {
                        // Every remaining category is opened as unknown.
                        FileOperationHelper.getInstance().openUnknown(_mActivity, false, file);
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                // A long press works only in normal mode. It enters selection mode and toggles the
                // pressed item, so the item becomes selected unless it was already flagged.
                // Entries with bucket id 65533 are ignored.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    if (file.mBucketId == 65533L) {
                        return;
                    }
                    switchMode(EditState.STATE_EDIT);
                    file.selected = !file.selected;
                    dirView.notifyDataSetChanged();
                    updateSelect();
                }
            }

            @Override
            public void onDirStateChange(int level, DMFile currentPath, List<DMFile> subPaths) {
                mCurPath = currentPath;

                // The title is taken before the path is normalized and is posted with
                // DirChangeEvent at the end.
                String title = currentPath.getName();

                String path = currentPath.mPath;
                // Personal branch: any path that is not null and is not in bucket 65532 or the
                // public uid bucket.
                if (currentPath.mPath != null && currentPath.mBucketId != 65532L && currentPath.mBucketId != App.getInstance().getPublicUid()) {
                    // Strips one leading slash so that split gives no empty first segment. A bare
                    // "/" is left as is, and "/".split("/") returns an empty array.
                    if (path.startsWith("/") && path.length() > 1) {
                        path = path.substring(1);
                    }
                    String[] names = path.split("/");
                    mFolderArray = Arrays.copyOfRange(names, 0, names.length);
                    // At the client's own root the breadcrumb is empty under the personal title.
                    // Other paths drop their first three segments: "/a/b/c/d/e" splits to [a, b,
                    // c, d, e] and shows [d, e]. In that branch mRootName is not reassigned, so
                    // the previous root label stays.
                    if (currentPath.mPath.equals("/") && currentPath.mBucketId == App.getInstance().getClientUid()) {
                        mRootName = _mActivity.getString(R.string.DL_Home_Myspace);
                    } else {
                        mFolderArray = Arrays.copyOfRange(names, 3, names.length);
                    }
                    mPathView.setFoder(mRootName, mFolderArray);
                } else {
                    // Public branch: a null path is the public root and has no segments.
                    mRootName = _mActivity.getString(R.string.DL_Home_Public);
                    if (currentPath.mPath == null) {
                        mFolderArray = new String[]{};
                    } else {
                        // An entry in bucket 65532 starts a public trail, and its name is
                        // remembered in secondName.
                        if (currentPath.mBucketId == 65532L) {
                            secondName = currentPath.getName();
                            mFolderArray = new String[]{secondName};
                        } else {
                            // Deeper public paths keep their own segments except the first, which
                            // is replaced by secondName: "/p/q/r" gives [secondName, q, r].
                            if (path.startsWith("/") && path.length() > 1) {
                                path = path.substring(1);
                            }
                            String[] names = path.split("/");
                            mFolderArray = new String[names.length];
                            mFolderArray[0] = secondName;
                            for (int i = 1; i < names.length; i++) {
                                mFolderArray[i] = names[i];
                            }
                        }

                    }
                    mPathView.setFoder(mRootName, mFolderArray);
                }

                // Pages not visible to the user post no DirChangeEvent.
                if (isVisibleToUser)
                    BusProvider.getBus().post(new DirChangeEvent(title));
            }
        });

        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a breadcrumb goes up by the number of segments after it. With three
                // segments, position 0 gives step 2, and the last position gives 0, which does
                // nothing. The check skips taps made before the first directory change has filled
                // the array.
                if (mFolderArray != null) {
                    int step = mFolderArray.length - position - 1;
                    if (step > 0) {
                        dirView.toUpperPathByStep(step);
                    }
                }
            }
        });

        // Every bus subscription here is bound to the fragment lifecycle and ends with it.
        // "share_all_files" matches the tag this page passes to initTaskList below, so login
        // results with another source are ignored. On success the host activity, which the cast
        // requires to be a MainActivity, is marked as sharing, and ShareTask runs on the current
        // selection.
        BusProvider.getBus()
                .toObservable(CloudLoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    if ("share_all_files".equals(event.getSource())) {
                        if (isAdded()) {
                            if (event.isSuccess()) {
                                ((MainActivity) _mActivity).setSharing(true);
                                new ShareTask(_mActivity, dirView.getSelectedFiles()).execute();
                            } else {
                                Toast.makeText(_mActivity, getString(R.string.DL_Toast_Busy), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

        BusProvider.getBus()
                .toObservable(MCFragmentFinishEvent.class).compose(bindToLifecycle())
                .subscribe(event -> {
                    // Error code 1 reloads the list first. Every result then leaves selection
                    // mode, because back handling in edit mode only switches to normal.
                    if (event.errorCode == 1) {
                        reloadItems();
                        if (getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });

        BusProvider.getBus()
                .toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    // After sharing returns, selection mode is left the same way.
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });


        // Binds the task buttons to this page and its list view, using the same tag that the login
        // handler above checks.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_all_files");

        BusProvider.getBus()
                .toObservable(BackEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackEvent>() {
                    @Override
                    public void call(BackEvent backEvent) {
                        // A BackEvent goes through the same three-step back handling as the system
                        // back key.
                        onBackPressedSupport();
                    }
                });
        BusProvider.getBus()
                .toObservable(SearchEndEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchEndEvent>() {
                    @Override
                    public void call(SearchEndEvent event) {
                        // Navigation runs first, so the upper-path check sees the state after
                        // gotoSubPage.
                        dirView.gotoSubPage(event.getPath());
                        if (dirView.isHadSubUpper()) {
                            dirView.removeUpperPath();
                        }

                    }
                });
        BusProvider.getBus()
                .toObservable(UMountUSBEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UMountUSBEvent>() {
                    @Override
                    public void call(UMountUSBEvent event) {
                        // Any unmount event reloads the current list.
                        dirView.reloadItems();
                    }
                });

        // onBackpressureBuffer buffers bursts of file-change events while the main thread catches
        // up.
        BusProvider.getBus()
                .toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(FileChangeEvent event) {
                        if (mOffLine) return;
                        // Only a visible page reacts, and ADD events are ignored. The other
                        // handled types edit the shown list in place instead of reloading it.
                        if (isVisible() && event != null && event.getType() != FileChangeEvent.ADD) {
                            // 1: delete, 2: rename, 3: move
                            if (event.getType() == FileChangeEvent.DELETE) {
                                // The scan runs on an io thread over a CopyOnWriteArrayList
                                // snapshot of the list; the removal then runs on the main thread.
                                Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                                    @Override
                                    public void call(Subscriber<? super List<DMFile>> subscriber) {
                                        List<DMFile> cache = new ArrayList<>();
                                        List<DMFile> files = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                        for (DMFile srcPath : event.getFile()) {
                                            for (DMFile file : files) {
                                                // Paths get a leading slash before they are compared
                                                // with the event paths. The change is written into
                                                // the shared DMFile objects, not only the snapshot.
                                                if (!file.mPath.startsWith("/")) {
                                                    file.mPath = "/" + file.mPath;
                                                }
                                                // A file matches on both path and bucket id. Delete
                                                // keeps scanning after a match, so a file can be
                                                // added once for each source that matches it.
                                                if (srcPath.mPath.equals(file.mPath) && srcPath.mBucketId == file.mBucketId) {
                                                    cache.add(file);
                                                }
                                            }
                                        }
                                        subscriber.onNext(cache);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<DMFile>>() {
                                            @Override
                                            public void call(List<DMFile> cache) {
                                                dirView.removeFile(cache);
                                            }
                                        });
                            } else if (event.getType() == FileChangeEvent.UPDATE) {
                                // Rename looks for the first file matching the source path and
                                // bucket id, then updates it on the main thread with the
                                // destination path; with no match nothing changes.
                                if (dirView.getAllFiles() != null) {
                                    Observable.create(new Observable.OnSubscribe<DMFile>() {
                                        @Override
                                        public void call(Subscriber<? super DMFile> subscriber) {
                                            DMFile dstFile = null;
                                            List<DMFile> files = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                            for (DMFile file : files) {
                                                if (!file.mPath.startsWith("/")) {
                                                    file.mPath = "/" + file.mPath;
                                                }
                                                if (event.getSrcPath().mPath.equals(file.mPath) && event.getSrcPath().mBucketId == file.mBucketId) {
                                                    dstFile = file;
                                                    break;
                                                }
                                            }
                                            subscriber.onNext(dstFile);
                                            subscriber.onCompleted();
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .compose(bindToLifecycle())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<DMFile>() {
                                                @Override
                                                public void call(DMFile dstFile) {
                                                    if (dstFile != null)
                                                        dirView.updateFile(dstFile, event.getDesPath());
                                                }
                                            });
                                }
                            } else if (event.getType() == FileChangeEvent.MOVE) {
                                if (dirView.getAllFiles() != null) {
                                    Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                                        @Override
                                        public void call(Subscriber<? super List<DMFile>> subscriber) {
                                            List<DMFile> cache = new ArrayList<>();
                                            List<DMFile> files = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                            // Move takes the first match for each source and
                                            // removes the moved items from this list.
                                            for (DMFile srcPath : event.getSrcFiles()) {
                                                for (DMFile file : files) {
                                                    if (!file.mPath.startsWith("/")) {
                                                        file.mPath = "/" + file.mPath;
                                                    }
                                                    if (srcPath.mPath.equals(file.mPath) && srcPath.mBucketId == file.mBucketId) {
                                                        cache.add(file);
                                                        break;
                                                    }
                                                }
                                            }
                                            subscriber.onNext(cache);
                                            subscriber.onCompleted();
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .compose(bindToLifecycle())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<List<DMFile>>() {
                                                @Override
                                                public void call(List<DMFile> cache) {
                                                    if (cache != null) {
                                                        dirView.removeFile(cache);
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                });

        BusProvider.getBus()
                .toObservable(CacheCallBackEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CacheCallBackEvent>() {
                    @Override
                    public void call(CacheCallBackEvent event) {
                        // Cache callbacks are forwarded only when MainFragment and FileFragment
                        // both report not hidden and FileFragment.mPrePos is 0. These are static
                        // fields, so every instance shares this state.
                        if (!MainFragment.hidden && !FileFragment.hidden && FileFragment.mPrePos == 0) {
                            Log.i("onCacheCallBack", event.getType() + "AllFilesPager" + event.getFlag());
                            // isAdded skips forwarding once the fragment is detached.
                            if (isAdded())
                                dirView.callInside(event);
                        }
                    }
                });
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first load happens here, after the enter animation, not in initData. An offline page
        // never loads.
        if (!mOffLine)
            dirView.reloadItems();
    }

    /**
     * Returns the music items in list order. A list with no music yields an empty
     * result.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> list) {
        List<DMFile> result = new ArrayList<>();
        // The filter uses only the category, not the extension.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                result.add(list.get(i));
            }
        }
        return result;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private List<DMFile> getSelectFiles() {
        return dirView.getSelectedFiles();
    }

    private void updateSelect() {
        // Formats the selected count into a string resource and shows it as the title while
        // selecting.
        int size = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), "" + size));
    }

    @OnClick(R.id.fw_help_button)
    public void onPressHelp() {
        // Opens the help document in the in-app web page, passing it as the "URL" extra.
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL", "https://docs.example/document/67.html?contentOnly");
        startActivity(intent);
    }

    @OnClick(R.id.fw_setting_button)
    public void onSort() {
        // The six entries are looked up each time the dialog binds, and the stored sort type marks
        // one of them as selected. A sort type outside the six leaves all of them unselected. The
        // dialog is aligned to the bottom.
        dialog = CustomDialog.show(_mActivity, R.layout.dialog_sort, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                cb_name_aesc = rootView.findViewById(R.id.cb_name_aesc);
                cb_name_desc = rootView.findViewById(R.id.cb_name_desc);
                cb_size_aesc = rootView.findViewById(R.id.cb_size_aesc);
                cb_size_desc = rootView.findViewById(R.id.cb_size_desc);
                cb_time_aesc = rootView.findViewById(R.id.cb_time_aesc);
                cb_time_desc = rootView.findViewById(R.id.cb_time_desc);
                cb_name_aesc.setOnClickListener(AllFilesPager.this);
                cb_name_desc.setOnClickListener(AllFilesPager.this);
                cb_size_aesc.setOnClickListener(AllFilesPager.this);
                cb_size_desc.setOnClickListener(AllFilesPager.this);
                cb_time_aesc.setOnClickListener(AllFilesPager.this);
                cb_time_desc.setOnClickListener(AllFilesPager.this);

                mSortType = App.getInstance().getSortType();
                switch (mSortType) {
                    case NAME_ASC:
                        cb_name_aesc.setSelected(true);
                        break;
                    case NAME_DES:
                        cb_name_desc.setSelected(true);
                        break;
                    case TIME_ASC:
                        cb_time_aesc.setSelected(true);
                        break;
                    case TIME_DES:
                        cb_time_desc.setSelected(true);
                        break;
                    case SIZE_ASC:
                        cb_size_aesc.setSelected(true);
                        break;
                    case SIZE_DES:
                        cb_size_desc.setSelected(true);
                        break;

                }
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        // Clears all six entries, then marks the tapped one. The choice is stored in App as the
        // global sort type, the dialog closes, and the list reloads so the order takes effect. An
        // id outside the six leaves all entries cleared and the dialog open.
        cb_name_aesc.setSelected(false);
        cb_name_desc.setSelected(false);
        cb_size_aesc.setSelected(false);
        cb_size_desc.setSelected(false);
        cb_time_aesc.setSelected(false);
        cb_time_desc.setSelected(false);
        switch (view.getId()) {
            case R.id.cb_name_aesc:
                cb_name_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.NAME_ASC);
                dialog.doDismiss();
                reloadItems();
                break;
            case R.id.cb_name_desc:
                cb_name_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.NAME_DES);
                dialog.doDismiss();
                reloadItems();
                break;
            case R.id.cb_size_aesc:
                cb_size_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.SIZE_ASC);
                dialog.doDismiss();
                reloadItems();
                break;
            case R.id.cb_size_desc:
                cb_size_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.SIZE_DES);
                dialog.doDismiss();
                reloadItems();
                break;
            case R.id.cb_time_aesc:
                cb_time_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.TIME_ASC);
                dialog.doDismiss();
                reloadItems();
                break;
            case R.id.cb_time_desc:
                cb_time_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.TIME_DES);
                dialog.doDismiss();
                reloadItems();
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back leaves selection mode first, then goes up one folder, then hands back to the
        // activity. It always returns true, so the event counts as consumed.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
        } else if (dirView.isCanToUpper()) {
            // 判断目录向上跳转
            dirView.toUpperPath();
        } else {
            _mActivity.onBackPressedSupport();
        }
        return true;
    }

    /**
     * Returns the list view's items; other code here checks this list for null before using it.
     */
    public List<DMFile> getCurrentFiles() {
        return dirView.getAllFiles();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the player listener attached in initData, using its cookie.
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    public int getMode() {
        // Before views are bound, the mode is reported as edit.
        if (dirView != null) {
            return dirView.getMode();
        } else {
            return EditState.STATE_EDIT;
        }
    }

    // 3 is the selection mode, anything else falls back to normal mode 1
    @Override
    public void switchMode(int mode) {
        // The task bar with the five actions is visible only in edit mode. Every other value falls
        // back to normal mode, and the list and title bar are always switched together.
        if (mode == EditState.STATE_EDIT) {
            dirView.switchMode(mode);
            titleBar.switchMode(mode);
            fwTaskBar.setVisibility(View.VISIBLE);
        } else {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            fwTaskBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAll() {
        dirView.selectAll();
        // FileSelectedEvent lets other subscribers react to the changed selection.
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for the DirChangeEvent check in onDirStateChange.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {

        super.onFragmentResult(requestCode, resultCode, data);

    }

}
