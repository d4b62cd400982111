/*
 * A FrameLayout that lists the folders of a storage location in a paged RecyclerView, with
 * pull-to-refresh, load-more, select and edit modes, and back navigation. Opening a folder or
 * reloading pushes a BrowserRecord onto mStackTrace. fillDataToList then queries on an IO thread
 * and hands the result on the main thread to refreshFileListView. That method merges pages into
 * mFiles, feeds the adapter, sets up the footer and the empty view, and notifies the listener.
 * Going back pops records and restores the listing saved in the popped record instead of fetching
 * it again, except when leaving a root path. The mLoading flag blocks navigation while a load is
 * in flight.
 */
package com.elnolix.cloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.PathFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackupFileExploreView extends FrameLayout implements IFileExplorer {

    /**
     * The mFileType values decide which root reloadItems pushes, the empty-state text, the footer
     * summary and whether onDirStateChange fires.
     */
    public static final int FILE_TYPE_FOLDER = 10; //显示所有文件夹
    public static final int FILE_TYPE_DOWNLOAD = 20; //显示手机文件
    public static final int FILE_TYPE_HIDESPACE = 30; //隐藏空间--所有文件
    public static final int FILE_TYPE_HIDESPACE_FOLDER = 40; //隐藏空间--所有文件夹
    public static final int FILE_TYPE_PUBLIC = 100; //公众空间

    /**
     * The default 0 takes the my-space branch in reloadItems and shows both folder and file counts
     * in the footer.
     */
    private int mFileType = 0; //默认显示文件时 通过该值获取数据
    /**
     * Only compared against 2, in toUpperPath; 2 makes a return to a root path show the two
     * entrances instead of reloading.
     */
    private int mTaskType = 0;
    private DirViewStateChangeListener mListener;
    /**
     * Kept in step with the adapter by switchMode and passed to the listener through
     * onDirStateChange.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * 浏览路径记录
     */

    private BrowserStack mStackTrace = new BrowserStack();
    /**
     * Zero makes a replacing refresh scroll to the top; any other value leaves the scroll position
     * alone. Item clicks store the clicked position, gotoSubPage resets it to 0, and the back
     * methods restore the saved first visible position.
     */
    private int lastBrowseIndex = 0;
    /**
     * Last page index from the latest getFilePage result. It is handed to XRecyclerView.setPage
     * and saved in each BrowserRecord, so going back restores it.
     */
    private int MAX_PAGE = 0;
    /**
     * Rewritten at the start of every fillDataToList and read by the background callable for the
     * offset and page math.
     */
    private int PAGE_FILES = 1000; //每页数量
    /**
     * Page of the listing currently shown. Load-more requests pageIndex + 1 through XRecyclerView.
     */
    private int mPageIndex = 0;
    LinearLayoutManager layoutManager;
    /**
     * Set when a load starts and cleared in onNext or onError. gotoSubPage, toUpperPath and
     * toUpperPathByStep return early while it is set, so the stack cannot change under a pending
     * result.
     */
    private boolean mLoading = false;
    /**
     * Cast to Activity in the item click handler, so this view must be created with an Activity
     * context.
     */
    private Context mContext;

    /**
     * These three views are looked up by ButterKnife in the inflated layout during initView, so
     * they are null until bind runs.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    private PathFileAdapter mFileAdapter;

    /**
     * A single footer reused across refreshes. Its text and progress bar are driven by the
     * LoadMoreUIHandler installed in refreshFileListView.
     */
    private CustomLoadMoreFooter loadMoreView;

    public BackupFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public BackupFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is built once per instance whatever the
     * inflation path.
     */
    public BackupFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Wires the adapter, the refresh and load-more callbacks and the layout manager, then attaches
     * the inflated tree as this frame's child.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_backup_file_explore_view, null);
        // Must come before any use of mRecyclerView, mRefreshLayout or mEmptyLayout below, or
        // those fields are still null.
        ButterKnife.bind(this, rootView);
        loadMoreView = new CustomLoadMoreFooter(getContext());
        mFileAdapter = new PathFileAdapter(getContext());
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mListener != null) {
                    // The layout manager counts XRecyclerView header rows, so the header count is
                    // added. With one header, a click on adapter position 3 looks up layout
                    // position 4.
                    int realPosition = position;
                    // The static fields of FileOperationHelper are filled before the listener
                    // runs, so during onItemClick they describe the clicked row's icon bounds and
                    // list.
                    FileOperationHelper.recyclerView = mRecyclerView;
                    View itemView = (mRecyclerView.getLayoutManager()).findViewByPosition(mRecyclerView.getHeaderCount() + realPosition);
                    View imageView = itemView.findViewById(R.id.iv_icon);
                    FileOperationHelper.recentDataView.clear();
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, imageView, false);
                    mListener.onItemClick(position, model, holder);
                    // Set after the listener returns. If the listener calls gotoSubPage, the 0
                    // written there is overwritten by this position.
                    lastBrowseIndex = position;
                }
            }

            @Override
            public void onItemLongClick(final int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(position, model, holder);
                }
            }
        });
        // Setup refresh listener which triggers new data loading
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // A pull resets to page 0 and leaves edit mode. The EditStateEvent(false) it posts lets
        // other bus subscribers leave edit mode too, and the listing is then fetched fresh.
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            switchMode(EditState.STATE_NORMAL);
            BusProvider.getBus().post(new EditStateEvent(false));
            fillDataToList(true, mPageIndex);
        });

        //创建布局管理

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        // Setup recycler view
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(getContext()));
        // With no item animator, the notifyItemRangeChanged in switchMode rebinds rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int pageIndex) {
                // isRefresh is false, so listener.begin is skipped. Items tagged with a nonzero
                // page are appended by refreshFileListView, not put in place of the list.
                fillDataToList(false, pageIndex);
            }
        });
        // Attached last, after every child view and callback is configured.
        this.addView(rootView);
    }

    /**
     * 0 所有 文件
     * 20 手机
     * 100 公众
     * 10 所有文件夹
     * 30 隐藏空间 所有
     * 40 隐藏空间 所有文件夹
     *
     * @param type
     */
    public void setFileType(int type) {
        // Only stores the value. It takes effect on the next reloadItems, refresh or result
        // delivery.
        mFileType = type;
    }

    public void setTaskType(int type) {
        mTaskType = type;
    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;

    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Edit mode turns off pull-to-refresh, since a refresh would reset the list under the
     * selections. Every mode change clears all selections.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;
        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mFileAdapter.setState(mode);//用于设置Item的状态
        // Selections are cleared before the range notify, so rebound rows show the cleared state.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
    }

    @Override
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list that leaves out entries whose mBucketId is 0xFFFD. selectAll, unselectAll
     * and getSelectedFiles go through it, so those entries are untouched by them.
     */
    public List<DMFile> getAllFiles() {
        List<DMFile> menus = new ArrayList<>();
        if (mFiles != null) {
            for (DMFile menu : mFiles) {
                if (menu.mBucketId != 0xFFFD) {
                    menus.add(menu);
                }
            }
        }
        return menus;
    }

    /**
     * Returns the backing list itself, including the 0xFFFD entries; a caller's changes to it
     * change what the view holds.
     */
    public List<DMFile> getAllFilesWithUSB() {
        return mFiles;
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> paths = new ArrayList<>();
        if (getAllFiles() == null) {
            return paths;
        }
        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                paths.add(file);
            }
        }
        return paths;
    }

    @Override
    public void reloadItems() {
        XLog.p("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile currentPath = new DMFile();
            currentPath.isDir = true;
            if (mFileType == FILE_TYPE_DOWNLOAD) {

                currentPath.mPath = FileOperationHelper.getInstance().getDownloadPath();
            } else if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {


                currentPath.mPath = "/";
                currentPath.mBucketId = App.getInstance().getHideSpaceUid();

            } else if (mFileType == FILE_TYPE_PUBLIC) {
            } else {
                currentPath.mPath = App.getInstance().getMySpaceRootPath();
                currentPath.mName = mContext.getString(R.string.DL_Home_Myspace);
                currentPath.mBucketId = App.getInstance().getClientUid();
            }
            // Root records carry zero selection and page values and no saved list, because a stack
            // of one record cannot be popped.
            mStackTrace.addBrowserRecord(currentPath, 0, 0, 0, null);
        }
        fillDataToList(true, 0);
    }

    /**
     * Shows two built entries, my-space root with the client uid and public "/" with the public
     * uid, without fetching anything. The listener must already be set, since end() is called on
     * it directly.
     */
    public void showTwoEntrance() {
        DMFile currentPath = mStackTrace.getLastBrowserRecordPath();
        DMFile fileMySpace = new DMFile();
        fileMySpace.isDir = true;
        fileMySpace.mPath = App.getInstance().getMySpaceRootPath();
        fileMySpace.mName = mContext.getString(R.string.DL_Home_Myspace);
        fileMySpace.mBucketId = App.getInstance().getClientUid();

        DMFile filePublic = new DMFile();
        filePublic.isDir = true;
        filePublic.mPath = "/";
        filePublic.mName = mContext.getString(R.string.DL_Home_Public);
        filePublic.mBucketId = App.getInstance().getPublicUid();

        List<DMFile> backupEntrances = new ArrayList<>();
        backupEntrances.add(fileMySpace);
        backupEntrances.add(filePublic);

        if (currentPath == null) {
            currentPath = new DMFile();
            currentPath.mPath = "";
            // Pushes a record with an empty path when the stack is empty; the footer handler shows
            // no count text for that record.
            mStackTrace.addBrowserRecord(currentPath, 0, 0, 0, null);
            refreshFileListView(backupEntrances);
        } else {
            refreshFileListView(backupEntrances);
        }

        mListener.end();
    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * Only pushes a record. Nothing loads until fillDataToList or a reload runs.
     */
    public void setRootPath(DMFile path) {
        mStackTrace.addBrowserRecord(path, 0, 0, 0, null);
    }

    @Override
    public void reloadItemsSilently() {
        XLog.p("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile currentPath = new DMFile();
            currentPath.mPath = "/";
            currentPath.mBucketId = App.getInstance().getClientUid();
            currentPath.isDir = true;
            mStackTrace.addBrowserRecord(currentPath, 0, 0, 0, null);
        }
        fillDataToList(true, 0);
    }

    /**
     * The list the adapter shows. It is cleared when page 0 is requested, replaced or appended in
     * refreshFileListView, and set to null by the back methods before a saved listing is restored.
     */
    private List<DMFile> mFiles = new ArrayList<>();

    /**
     * Fills data to list
     *
     */
    public void fillDataToList(boolean isRefresh, int pageIndex) {
        mLoading = true;
        if (pageIndex == 0) {
            // Cleared before the request, so a failed first page leaves the list empty, while a
            // failed later page keeps the rows already loaded.
            mFiles.clear();
        }
        mPageIndex = pageIndex;
        // Read once here and captured by the callable, so the result belongs to the path that was
        // on top when the load began.
        DMFile pathDirs = mStackTrace.getLastBrowserRecordPath();
        XLog.p("liu cur:" + pathDirs.getPath());
        // Outside the my-space root, the page size becomes -1. The comment beside it says this
        // loads everything in one request. Inside the my-space root it is set back to 1000.
        if (!pathDirs.mPath.contains(App.getInstance().getMySpaceRootPath())) { //公众空间和隐藏空间界面时  一次加载全部
            PAGE_FILES = -1;
        } else {
            PAGE_FILES = 1000;
        }
        // begin fires only for refresh loads, but end fires in onNext and onError for every load.
        if (isRefresh && mListener != null) {
            mListener.begin();
        }
        Observable.fromCallable(() -> {
            List<DMFile> files = new ArrayList<>();
            //公共空间根目录：获取公共目录列表
            if (pathDirs.mPath.equals("/") && pathDirs.mBucketId == App.getInstance().getPublicUid()) {
                List<DMFile> publicDMFile = new ArrayList<>();
                DMFile[] menus = DMNativeAPIs.getInstance().nativeGetPublicInfoList();

                if (menus != null) {
                    publicDMFile.addAll(Arrays.asList(menus));
                    for (DMFile file : publicDMFile) {
                        file.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                    }
                }
                return publicDMFile;
            } else {
                DMFilePageResult result;
                // The offset is pageIndex times the page size: page 2 at 1000 a page asks for
                // entries from 2000, 1000 of them. At -1, page 0 asks from offset 0 with count -1.
                result = App.getInstance().getStorageService().getFilePage(pathDirs, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                // If any part of the result is null, an empty list is returned and MAX_PAGE keeps
                // its previous value.
                if (result != null && result.getFilePage() != null && result.getFilePage().getFiles() != null) {
                    // Integer division of the count less one, floored at 0 so a page size of -1
                    // gives no next page. For example, 2500 entries give 2499 / 1000 = MAX_PAGE 2,
                    // so pages 0 to 2 exist.
                    MAX_PAGE = Math.max(result.getFilePage().getTotalCount() - 1, 0) / PAGE_FILES;
                    for (DMFile item : result.getFilePage().getFiles()) { //只保留文件夹
                        if (item.isDir) {
                            files.add(item);
                        }
                    }
                }
            }
            return files;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DMFile>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.p("fillDataToList error:" + e);
                        if (mListener != null) {
                            mListener.end();
                        }
                        // An empty list leaves mFiles as it is, so this refresh only updates the
                        // footer, the empty view and the listener.
                        refreshFileListView(new ArrayList<>());
                        mLoading = false;
                    }

                    @Override
                    public void onNext(List<DMFile> dmAlbums) {
                        // Paging bounds are set before the rows change, so XRecyclerView knows
                        // whether another load-more is allowed.
                        mRecyclerView.setPage(pageIndex, MAX_PAGE);
                        if (mListener != null) {
                            mListener.end();
                        }
                        for (DMFile item : dmAlbums) {
                            // The page tag is what refreshFileListView uses to choose between
                            // appending and replacing.
                            item.page = pageIndex;
                        }
                        refreshFileListView(dmAlbums);
                        mLoading = false;
                    }
                });
    }

    /**
     * A non-empty batch whose first item has a nonzero page is appended to a non-empty mFiles. Any
     * other non-empty batch replaces it, and an empty batch keeps it. Example: 1000 shown and page
     * 1 brings 1000 more, giving 2000 rows.
     */
    private void refreshFileListView(List<DMFile> files) {
        mRefreshLayout.setRefreshing(false);
        if (files.size() > 0) {
            if (mFiles != null && mFiles.size() > 0 && files.get(0).page != 0) {
                mFiles.addAll(files);
            } else {
                // Only a fresh replacing load with lastBrowseIndex 0 jumps to the top. A
                // pull-refresh after an item click keeps the current position.
                if (lastBrowseIndex == 0) {//直接跳转下一级时不需要回到原来位置
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                    }
                }
                mFiles = files;
            }
        }
        mFileAdapter.setData(mFiles);
        // With nothing to show, the footer and its handler are removed; otherwise a new handler is
        // installed on each refresh.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinish(boolean empty) {
                    if (empty) {
                        loadMoreView.setVisibility(View.GONE);
                    } else {
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.progressBar.setVisibility(View.GONE);
                        DMFile currentPath = mStackTrace.getLastBrowserRecordPath();
                        // At the two-entrance screen, or any folder whose name matches the public
                        // label, the footer shows no counts.
                        if ("".equals(currentPath.mPath) || mContext.getString(R.string.DL_Home_Public).equals(currentPath.mName)) {
                            loadMoreView.tvMsg.setText("");
                        } else {
                            // Folders with bucket 0xFFFD are left out of the count. For example,
                            // 12 folders, one of them 0xFFFD, and 3 files give 11 folders and 3
                            // files.
                            int sumFolders = 0, sumFiles = 0;
                            for (DMFile entry : mFileAdapter.getDataSource()) {
                                if (entry.isDir) {
                                    if (entry.mBucketId != 0xFFFD) {
                                        sumFolders++;
                                    }
                                } else {
                                    sumFiles++;
                                }
                            }
                            String loadMoreText;
                            // Folder-only types show the folder count. Type 0, download and hidden
                            // space show both counts, and any other type, such as public or a
                            // category ordinal, shows only the file count.
                            if (mFileType != FILE_TYPE_FOLDER && mFileType != FILE_TYPE_HIDESPACE_FOLDER) {
                                if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) //同时显示文件夹数和文件数
                                    loadMoreText = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), (sumFolders + "")) + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), (sumFiles + ""));
                                else
                                    loadMoreText = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), (sumFiles + ""));
                            } else {
                                //所有文件夹界面
                                loadMoreText = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), (sumFolders + ""));
                            }
                            loadMoreView.tvMsg.setText(loadMoreText);
                        }
                    }
                }
            });
        }
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            // Only the folder and the download or hidden-space types set the empty text; other
            // types keep the text from the layout.
            if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                textView.setText(mContext.getString(R.string.DL_File_Save_To));
            } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                textView.setText(R.string.DM_Remind_Phone_Null);
            }
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        // Notifies for 0, download, folder, the hidden-space types and the picture, video, music
        // and book category ordinals. FILE_TYPE_PUBLIC is not in the list, so a public view gets
        // no onDirStateChange.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null
                && (mFileType == 0
                || mFileType == FILE_TYPE_DOWNLOAD
                || mFileType == FILE_TYPE_FOLDER
                || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                || mFileType == FILE_TYPE_HIDESPACE //隐藏空间所有文件
                || mFileType == FILE_TYPE_HIDESPACE_FOLDER ///隐藏空间所有文件夹
        )) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
        }
    }

    /**
     * 跳转到下一级
     *
     * @param newDir 要跳转到的新文件夹
     */
    public void gotoSubPage(DMFile newDir) {
        if (mLoading) {
            return;
        }
        int beforeFileCount = 0;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            beforeFileCount = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            return;
        }
        // The record for the new folder keeps the parent's first visible position, page, page
        // count and a copied listing. Popping that record later restores the parent view without
        // fetching it again.
        mStackTrace.addBrowserRecord(newDir, beforeFileCount, mPageIndex, MAX_PAGE, new ArrayList<>(mFileAdapter.getDataSource()));
        lastBrowseIndex = 0;
        fillDataToList(true, 0);
    }

    public boolean isCanToUpper() {
        // One record is the root, so going up needs at least two.
        return mStackTrace.size() > 1;
    }

    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * 回到上一级
     */
    public void toUpperPath() {
        if (mLoading) {
            return;
        }
        if (mStackTrace.size() <= 1) return;
        BrowserRecord item = mStackTrace.removeLastBrowserRecord();
        if (item.mPath.getPath().equals(App.getInstance().getMySpaceRootPath())) {
            if (mTaskType == 2) {
                showTwoEntrance();
            } else {
                reloadItems();
            }
        } else if (item.mPath.getPath().equals("/")) {
            if (mTaskType == 2) {
                showTwoEntrance();
            } else {
                reloadItems();
            }
        } else {
            lastBrowseIndex = item.mSelection;
            mPageIndex = item.mCurrentPage;
            MAX_PAGE = item.mTotalPage;
            System.out.println("xxx toUpperPath mPageIndex:" + mPageIndex);
            System.out.println("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
            System.out.println("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
            mRecyclerView.setPage(mPageIndex, MAX_PAGE);
            // With mFiles null, refreshFileListView takes the replace branch; otherwise a saved
            // listing tagged with a nonzero page would be appended to the current rows.
            mFiles = null;
            refreshFileListView(item.mFileList);
            System.out.println("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(item.mSelection, 0);
            }
        }
    }

    /**
     * Changes only the stack; nothing is reloaded or redrawn.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) return;
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * 跳转两级目录前
     *
     * @param step 跳转到倒数第几级目录前（从1开始计数）
     */
    public void toUpperPathByStep(int step) {
        if (mLoading) {
            return;
        }
        int index = mStackTrace.size() - step - 1;
        if (index < 0 || index >= mStackTrace.size()) return;
        BrowserRecord item = null;
        while (mStackTrace.size() - 1 > index) {
            item = mStackTrace.removeLastBrowserRecord();
        }
        lastBrowseIndex = item.mSelection;
        mPageIndex = item.mCurrentPage;
        MAX_PAGE = item.mTotalPage;
        System.out.println("xxx toUpperPathByStep mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPathByStep MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        mFiles = null;
        refreshFileListView(item.mFileList);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(item.mSelection, 0);
        }
    }

    public void notifyDataSetChanged() {
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts at the front and goes through the full refresh so the footer, the empty view and the
     * listener update together.
     */
    public void addFile(DMFile entry) {
        if (mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, entry);
            refreshFileListView(mFiles);
        }
    }

    /**
     * Removes the first equal entry and toggles only the empty view; the footer and the listener
     * are not updated.
     */
    public void removeFile(DMFile entry) {
        if (mFileAdapter == null || mFiles == null) {
            return;
        }
        mFiles.remove(entry);
        mFileAdapter.setData(mFiles);
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the list becomes empty, the full refresh path shows the empty state and notifies the
     * listener. Otherwise XRecyclerView's default load-more view is put in place of the custom
     * footer.
     */
    public void removeFile(List<DMFile> entries) {
        if (mFileAdapter == null || mFiles == null) {
            return;
        }
        for (DMFile file : entries) {
            mFiles.remove(file);
        }
        mFileAdapter.setData(mFiles);

        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
            refreshFileListView(mFiles);
        } else {
            mRecyclerView.useDefLoadMoreView();
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the first entry equal to oldEntry. If there is none, nothing changes and the
     * adapter is not updated.
     */
    public void updateFile(DMFile oldEntry, DMFile newEntry) {
        if (mFileAdapter == null || mFiles == null) {
            return;
        }
        int index = mFiles.indexOf(oldEntry);
        if (index != -1) {
            mFiles.set(index, newEntry);
            mFileAdapter.setData(mFiles);
        }
    }

    /**
     * The two lists are matched by index, so newEntryList must be at least as long as
     * oldEntryList. Old entries that are not found are skipped.
     */
    public void updateFile(List<DMFile> oldEntryList, List<DMFile> newEntryList) {
        if (mFileAdapter == null || mFiles == null) {
            return;
        }
        for (int i = 0; i < oldEntryList.size(); i++) {
            DMFile oldEntry = oldEntryList.get(i);
            int index = mFiles.indexOf(oldEntry);
            if (index != -1) {
                mFiles.set(index, newEntryList.get(i));
            }

        }
        mFileAdapter.setData(mFiles);
    }


    /**
     * begin is called only for refresh loads. end follows every delivered or failed load and each
     * showTwoEntrance. onDirStateChange follows a refresh for the listed file types.
     */
    public interface DirViewStateChangeListener {
        void onDirStateChange(int state, DMFile path, List<DMFile> dmFiles);

        void onItemClick(int postion, DMFile holder, RecyclerView.ViewHolder viewHolder);

        void onItemLongClick(int postion, DMFile holder, RecyclerView.ViewHolder viewHolder);

        void begin(); //获取数据开始

        void end(); //获取数据结束
    }

    /**
     * Returns the live stack, so pushes or pops made through it change what the back methods
     * restore.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }
}
