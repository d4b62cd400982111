/*
 * Shows a paged, pull-to-refresh file list that browses a stack of directories and fetches entries
 * in 1000-entry pages. The source depends on mFileType: the device storage service, the hidden
 * space, a category query, or the local download folder. fillDataToList does a full load, where
 * page 0 clears mFiles and pageCacheStatus, later pages append, and results reach
 * refreshFileListView on the main thread. fillCacheDataToList re-fetches one page, and
 * refreshCacheFileListView swaps that page's entries in place; scroll-idle checks of
 * pageCacheStatus and callInside cache events drive this path. mLoading blocks pull-to-refresh and
 * navigation while a full load runs, and DirViewStateChangeListener receives begin/end, clicks and
 * directory-state updates.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.impl.CheckCache;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FileAdapter;
import com.elnolix.cloud.event.HideSpaceReloginEvent;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ViewUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the inflated layout as its only child. All list state lives in mFiles, pageCacheStatus and
 * mStackTrace, and the public methods below read and change those shared fields directly.
 */
public class MyShareFileExploreView extends FrameLayout implements IFileExplorer {


    /**
     * Extra values for mFileType alongside 0 (all files). In both loaders, any value not matched
     * by these constants or 0 is treated as a category ordinal.
     */
    public static final int FILE_TYPE_FOLDER = 10;
    public static final int FILE_TYPE_DOWNLOAD = 20;
    public static final int FILE_TYPE_HIDESPACE = 30;
    public static final int FILE_TYPE_HIDESPACE_FOLDER = 40;

    /**
     * Selects both the default root in reloadItems and the fetch branch in the loaders, so set it
     * before the first load.
     */
    private int mFileType = 0;
    /**
     * Either EditState.STATE_NORMAL or STATE_EDIT. Edit mode disables pull-to-refresh and makes
     * refreshCacheFileListView skip its merge.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * The last record is the directory being shown. Each record also stores the first visible
     * position at the moment it was pushed, which toUpperPath reads back.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    private int mHeaderPosition = 0;
    /**
     * Accumulates every loaded page in display order. Each entry carries its page index in
     * DMFile.page, so a single page can later be located and replaced.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    /**
     * Highest zero-based page index, recomputed as (totalCount - 1) / PAGE_FILES on each fetch. In
     * the Rx branches it is written on the io thread and read afterwards on the main thread.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size and offset step: a page index p maps to offset p * PAGE_FILES. For example, page 2
     * starts at offset 2000.
     */
    private int PAGE_FILES = 1000;
    /**
     * 当前页Index
     */
    private int mPageIndex = 0;
    /**
     * Keys are pages that have been loaded. A value of true marks a page whose cached data should
     * be re-fetched when it is visible; false means it is current.
     */
    Map<Integer,Boolean> pageCacheStatus = new HashMap<>();

    private DirViewStateChangeListener mListener;
    /**
     * Position of the last clicked item, or the selection restored by toUpperPath. After a page-0
     * load it is reset to 0 when it falls outside the new data.
     */
    private int lastBrowseIndex;
    /**
     * Root path used by reloadItems only for the default file type, with the public bucket id.
     */
    private String groupPath;
    private Context mContext;
    /**
     * True from the start of fillDataToList until its success or failure callback has refreshed
     * the list.
     */
    private boolean mLoading = false;

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    /**
     * Footer shown while more pages exist; its text is set by the load-more UI handlers below.
     */
    private CustomLoadMoreFooter loadMoreView;

    private FileAdapter mFileAdapter;
    /**
     * Kept as a field so scroll and cache handlers can query the first and last visible positions.
     */
    LinearLayoutManager layoutManager;


    public MyShareFileExploreView(@NonNull Context context) {
        // Delegates to the three-argument constructor with no attributes.
        this(context, null);
    }

    public MyShareFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with a default style attribute of 0.
        this(context, attrs, 0);
    }

    /**
     * Stores the context before initView, which needs it for inflation, the adapter and the
     * footer. Item clicks cast it to Activity, so the view must be hosted in one.
     */
    public MyShareFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Builds the whole view once: inflate and bind, wire the adapter's clicks, set up refresh,
     * scroll and load-more listeners, then attach the inflated tree last.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attached by addView at the end of this method, so the bound
        // fields already point at views inside it.
        View view = inflater.inflate(R.layout.layout_my_share_file_explore_view, null);
        // Binds the annotated fields from the inflated tree. It must run before any use of
        // mRefreshLayout or mRecyclerView below.
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);
        mFileAdapter = new FileAdapter(mContext);
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Clicks are dropped when no listener is registered, and in that case no position
                // is recorded either.
                if (mListener != null) {

                    // The list and the icon's on-screen rectangle go into static
                    // FileOperationHelper fields before the listener runs, so whatever the
                    // listener opens can read them.
                    FileOperationHelper.recyclerView = mRecyclerView;
                    //在跳转之前记录坐标
                    View curView = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount());
                    View iconView = curView.findViewById(R.id.iv_icon);

                    FileOperationHelper.recentDataView.clear();
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, iconView, false);
                    mListener.onItemClick(position, model, holder);
                    // Recorded after the listener returns; refreshFileListView may later reset it
                    // to 0.
                    lastBrowseIndex = position;


                }
            }

            @Override
            public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                // Long clicks are only forwarded; no position or view geometry is recorded.
                super.onItemLongClick(position, model, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(position, model, holder);
                }
            }
        });


        // The refresh spinner cycles through these three colors.
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh is ignored while a load is running.
                if (mLoading) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // Pull-to-refresh restarts from page 0 and returns to normal mode, which also
                // clears every selection, before the full reload.
                mPageIndex = 0;
                switchMode(EditState.STATE_NORMAL);
                fillDataToList(true, mPageIndex);

            }
        });

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
        //去掉默认的动画
        mRecyclerView.setItemAnimator(null);
        // When scrolling stops, this listener checks whether the visible pages are flagged stale
        // and re-fetches them quietly.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean scrollFlag = false;// 标记是否滑动

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动，去请求数据

                    if (mFiles != null) {
                        // Makes sure a current directory exists before any fetch, defaulting to
                        // "/" in the client's bucket.
                        if (mStackTrace.getLastBrowserRecordPath() == null) {
                            DMFile dmFile = new DMFile();
                            dmFile.mPath = "/";
                            dmFile.mBucketId = App.getInstance().getClientUid();
                            dmFile.isDir = true;
                            mStackTrace.addBrowserRecord(dmFile, 0);
                        }

                        if (mFiles != null && mFiles.size() > 0) {
                            // Converts adapter positions to mFiles indices by subtracting header
                            // rows. For example, with one header and the first row visible, 0 - 1
                            // = -1, which is clamped to 0.
                            int from = layoutManager.findFirstVisibleItemPosition() - mRecyclerView.getHeaderCount();
                            int to = layoutManager.findLastVisibleItemPosition() - mRecyclerView.getHeaderCount();
                            if (from < 0) {
                                from = 0;
                            }
                            if (to < 0) {
                                to = 0;
                            } else if (to == mFiles.size()) {
                                to = to - 1;
                            }
                            // With 1000 entries per page, the screen spans at most these two
                            // pages, so checking the first and last visible entries covers
                            // everything shown.
                            int firstIndex = mFiles.get(from).page;
                            int lastIndex = mFiles.get(to).page;
                            // Only pages already registered in pageCacheStatus are considered, and
                            // a page is re-fetched only when its flag is true. When both ends are
                            // on the same page, it is fetched once.
                            if (pageCacheStatus.containsKey(firstIndex) && pageCacheStatus.containsKey(lastIndex)) {
                                if (firstIndex == lastIndex) {
                                    boolean haveNext = pageCacheStatus.get(firstIndex);
                                    if (haveNext) {
                                        fillCacheDataToList(false, firstIndex);
                                    }
                                } else {
                                    boolean haveNext = pageCacheStatus.get(firstIndex);
                                    if (haveNext) {
                                        fillCacheDataToList(false, firstIndex);
                                    }

                                    boolean haveNextLast = pageCacheStatus.get(lastIndex);
                                    if (haveNextLast) {
                                        fillCacheDataToList(false, lastIndex);
                                    }
                                }
                            }
                        }
                    }


                }


            }

        });

        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onLoadMore(int nextPage) {
                // nextPage comes from the recycler view, which learns the current and maximum page
                // through setPage after each load.
                XLog.p("onLoadMore:" + nextPage);
                XLog.p("onLoadMore max:" + MAX_PAGE);
                // Later pages append without the full-screen loading indicator, and page 0 is not
                // cleared.
                fillDataToList(false, nextPage);
            }

            @Override
            public void onRefresh() {
            }
        });

        // Attaching happens last, after every listener and the adapter are in place.
        addView(view);
    }

    /**
     * Must be called before reloadItems, because the type picks both the default root and the
     * loader branch.
     */
    public void setFileType(int value) {
        mFileType = value;
    }

    /**
     * Handles cache events of type 0 only. Flag 1 asks CheckCache to check the visible pages, and
     * flag 2 marks every known page stale and then re-fetches the visible ones.
     */
    public void callInside(CacheCallBackEvent event) {

        if (event.getType() == 0) {
            //缓存数据
            DMFile curPath = mStackTrace.getLastBrowserRecordPath();
            // The same default root as in the scroll handler: "/" in the client bucket, pushed
            // with selection 0.
            if (curPath == null) {
                DMFile dmFile = new DMFile();
                dmFile.mPath = "/";
                dmFile.mBucketId = App.getInstance().getClientUid();
                dmFile.isDir = true;
                mStackTrace.addBrowserRecord(dmFile, 0);
                curPath = dmFile;
            }
            // Stay at 0 when the list is empty, so page 0 is the one checked or re-fetched.
            int firstIndex = 0;
            int lastIndex = 0;
            if (mFiles != null && mFiles.size() > 0) {
                int from = layoutManager.findFirstVisibleItemPosition() - mRecyclerView.getHeaderCount();
                int end = layoutManager.findLastVisibleItemPosition() - mRecyclerView.getHeaderCount();
                if (from < 0) {
                    from = 0;
                }
                if (end < 0) {
                    end = 0;
                } else if (end == mFiles.size()) {
                    end = end - 1;
                }
                firstIndex = mFiles.get(from).page;
                lastIndex = mFiles.get(end).page;
            }
            if (event.getFlag() == 1) {

                if (firstIndex == lastIndex) {
                    // The offset is page times page size; for example, visible page 3 checks
                    // entries 3000 to 3999.
                    CheckCache.hasFileList(curPath, firstIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());


                } else {
                    CheckCache.hasFileList(curPath, firstIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                    CheckCache.hasFileList(curPath, lastIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());

                }

            } else if (event.getFlag() == 2) {

                // Replaces values for existing keys only, so the map's key set does not change
                // while it is iterated.
                for (Map.Entry<Integer,Boolean> entry: pageCacheStatus.entrySet()) {
                    int page = entry.getKey();
                    pageCacheStatus.put(page, true);

                }

                if (firstIndex == lastIndex) {

                    // refreshCacheFileListView sets the flag back to false when its merge goes
                    // ahead. If the merge is skipped, the page stays stale and the scroll-idle
                    // check tries again.
                    fillCacheDataToList(false, firstIndex);

                } else {
                    fillCacheDataToList(false, firstIndex);

                    fillCacheDataToList(false, lastIndex);

                }
            }
        }
    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    public int getMode() {
        return mState;
    }

    /**
     * Switching to either mode clears all selections and redraws every row. Only edit mode
     * disables pull-to-refresh.
     */
    public void switchMode(int state) {
        mState = state;
        if (state == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mFileAdapter.setState(state);
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
    }

    /**
     * Marks all loaded entries through FileOperationHelper, then redraws the whole list.
     */
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }


    /**
     * Clears selection on all loaded entries and redraws.
     */
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }


    /**
     * Returns the live list rather than a copy, so changes made by callers show up in the adapter
     * data.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }


    /**
     * Builds a new list of entries whose selected flag is set. It is empty when nothing is
     * selected or the list is null.
     */
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selectedFiles = new ArrayList<>();
        List<DMFile> dmFiles = getAllFiles();
        if (dmFiles == null) {
            return selectedFiles;
        }
        for (DMFile dmFile : dmFiles) {
            if (dmFile.selected) {
                selectedFiles.add(dmFile);
            }
        }
        return selectedFiles;
    }

    /**
     * 设置地址
     *
     * @param groupPath 根目录，例如："/"
     */
    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;

    }


    /**
     * 首次加载目录
     *
     * @param rootPath 根参数栈
     */
    public void setRootPath(DMFile rootPath) {
        mStackTrace.addBrowserRecord(rootPath, 0);
    }


    /**
     * Creates a root only if none exists: the download path for downloads, "/" in the hidden-space
     * bucket for hidden types, or groupPath in the public bucket otherwise. Then it loads page 0
     * with the loading indicator.
     */
    public void reloadItems() {
        XLog.p("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile dmFile = new DMFile();
            dmFile.isDir = true;
            if (mFileType == FILE_TYPE_DOWNLOAD) {
                dmFile.mPath = FileOperationHelper.getInstance().getDownloadPath();
            } else if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                dmFile.mPath = "/";
                dmFile.mBucketId = App.getInstance().getHideSpaceUid();
            } else {
                dmFile.mPath = groupPath;
                dmFile.mBucketId = App.getInstance().getPublicUid();
            }


            mStackTrace.addBrowserRecord(dmFile, 0);
        }
        fillDataToList(true,0);

    }

    /**
     * Returns null until a record has been pushed.
     */
    public DMFile getCurrentPath() {
        DMFile lastBrowserRecord = mStackTrace.getLastBrowserRecordPath();
        return lastBrowserRecord;
    }

    /**
     * When the stack is empty, it always uses "/" in the client bucket whatever mFileType is. Then
     * it runs the same page-0 load with showLoading set to true.
     */
    public void reloadItemsSilently() {
        XLog.p("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile dmFile = new DMFile();
            dmFile.mPath = "/";
            dmFile.mBucketId = App.getInstance().getClientUid();
            dmFile.isDir = true;
            mStackTrace.addBrowserRecord(dmFile, 0);
        }
        fillDataToList(true,0);

    }


    /**
     * 获取当前页存在缓存的数据
     *
     * @param showLoading 是否显示加载动画
     * @param pageIndex   当前页的索引值
     */
    public void fillDataToList(boolean showLoading, final int pageIndex) {
        if (pageIndex == 0) {
            pageCacheStatus.clear();
        }
        // Cleared in every success and failure callback below. Until then, refresh and navigation
        // requests are ignored.
        mLoading = true;
        // The page being loaded is registered as current, not stale.
        pageCacheStatus.put(pageIndex, false);
        XLog.p("file fillDataToList");
        if (pageIndex == 0) {
            mFiles.clear();
        }
        // refreshFileListView reads this to decide whether lastBrowseIndex needs resetting.
        mPageIndex = pageIndex;
        final DMFile curPath = mStackTrace.getLastBrowserRecordPath();
        XLog.p("liu cur:" + curPath.getPath());
        if (showLoading && mListener != null) {
            mListener.begin();
        }

        // Asks CheckCache about the same offset and count while the fetch below runs.
        CheckCache.hasFileList(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());

        // Hidden-space types use the callback API of the hide-space service instead of the Rx
        // chain.
        if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
            App.getInstance().getDeviceUser().getStorageService().getHideSpace().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
                @Override
                public void onGetSuccess(DMFilePage page) {
                    // Reset first, so a null page or one without files leaves a single page.
                    MAX_PAGE = 0;
                    List<DMFile> files = new ArrayList<>();
                    if (page != null && page.getFiles() != null) {
                        // Integer division of the count less one rounds down. Examples: 2500
                        // files give 2, 2000 give 1, and 999 give 0.
                        MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                        // Folder mode filters after fetching, so a page may hold fewer than
                        // PAGE_FILES entries while MAX_PAGE still counts every entry.
                        if (mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            for (DMFile dmFile : page.getFiles()) {
                                if (dmFile.isDir) {
                                    files.add(dmFile);
                                }
                            }
                        } else {
                            files.addAll(page.getFiles());
                        }
                    }
                    mRecyclerView.setPage(pageIndex, MAX_PAGE);
                    if (mListener != null) {
                        mListener.end();
                    }
                    // Tags each entry with its page so a later cache merge can find and replace
                    // it.
                    for (DMFile dmFile : files) {
                        dmFile.page = pageIndex;
                    }
                    refreshFileListView(files);
                    mLoading = false;
                }

                @Override
                public void onGetFailed(int resultCode) {
                    Logger.d("获取隐藏空间文件列表失败：" + resultCode);
                    // An unauthorized result posts a relogin event on the bus; any other failure
                    // code is only logged.
                    if (resultCode == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
                        BusProvider.getBus().post(new HideSpaceReloginEvent());
                    }
                    List<DMFile> files = new ArrayList<>();
                    if (mListener != null) {
                        mListener.end();
                    }
                    // A failure appends nothing, but the refresh still stops the spinner and
                    // updates the empty view.
                    refreshFileListView(files);
                    mLoading = false;
                }
            });
        } else {
            // Every other type fetches synchronously on the io scheduler and delivers a single
            // list on the main thread.
            Observable
                    .create(new Observable.OnSubscribe<List<DMFile>>() {
                        @Override
                        public void call(Subscriber<? super List<DMFile>> subscriber) {
                            List<DMFile> dataList = new ArrayList<>();
                            // For type 0, the list stays empty when there is no device user.
                            if (mFileType == 0) {
                                //全部文件
                                if (App.getInstance().getDeviceUser() != null) {
                                    DMFilePageResult filePageResult = App.getInstance().getDeviceUser().getStorageService()
                                            .getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                                    if (filePageResult != null && filePageResult.getFilePage() != null) {
                                        DMFilePage page = filePageResult.getFilePage();
                                        if (page.getFiles() != null) {
                                            dataList.addAll(page.getFiles());
                                        }
                                        MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                                    }

                                }

                            } else if (mFileType == FILE_TYPE_FOLDER) {
                                //全部文件夹
                                DMFilePageResult filePageResult = App.getInstance().getDeviceUser().getStorageService()
                                        .getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                                if (filePageResult != null && filePageResult.getFilePage() != null && filePageResult.getFilePage().getFiles() != null) {
                                    for (DMFile dmFile : filePageResult.getFilePage().getFiles()) {
                                        if (dmFile.isDir) {
                                            dataList.add(dmFile);
                                        }
                                    }
                                    MAX_PAGE = (filePageResult.getFilePage().getTotalCount() - 1) / PAGE_FILES;
                                }
                            } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                                // Download files come from the local file system and are not
                                // paged. Each page index returns the whole folder, and this branch
                                // leaves MAX_PAGE unchanged.
                                dataList = getDownloadFileData(curPath);
                                if (dataList != null && dataList.size() > 1) {
                                    FileUtil.sortFileListByName(dataList);
                                }
                            } else {
                                //分类（图片、视频）
                                DMFileCategoryType categoryType = DMFileTypeUtil.getFileCategoryTypeByOrdinal(mFileType);
                                System.out.println("zz pageIndex:" + pageIndex);
                                System.out.println("zz PAGE_FILES:" + PAGE_FILES);
                                List<DMFileCategoryType> types = new ArrayList<>();
                                types.add(categoryType);
                                DMFilePageResult filePageResult = App.getInstance().getDeviceUser().getStorageService()
                                        .getFileTypePage(types, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                                if (filePageResult != null && filePageResult.getFilePage() != null) {
                                    DMFilePage page = filePageResult.getFilePage();
                                    if (page.getFiles() != null) {
                                        dataList.addAll(page.getFiles());
                                    }
                                    MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                                }
                            }
                            // Emits exactly one list and then completes.
                            subscriber.onNext(dataList);
                            subscriber.onCompleted();
                        }

                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<DMFile>>() {
                        @Override
                        public void call(List<DMFile> dmFiles) {
                            // Runs on the main thread, so MAX_PAGE written on the io thread is
                            // read after the fetch.
                            mRecyclerView.setPage(pageIndex, MAX_PAGE);
                            if (mListener != null) {
                                mListener.end();
                            }
                            XLog.p("loadend refreshFileListView");
                            for (DMFile dmFile : dmFiles) {
                                dmFile.page = pageIndex;
                            }
                            refreshFileListView(dmFiles);
                            mLoading = false;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (mListener != null) {
                                mListener.end();
                            }
                            refreshFileListView(new ArrayList<DMFile>());
                            mLoading = false;
                        }
                    });
        }


    }

    /**
     * Re-fetches one page for a cache refresh. It does not touch mLoading and does not clear the
     * list; refreshCacheFileListView replaces that page's entries in place.
     */
    public void fillCacheDataToList(boolean showLoading, final int pageIndex) {
        final DMFile curPath = mStackTrace.getLastBrowserRecordPath();
        XLog.p("liu cur:" + curPath.getPath());
        if (showLoading && mListener != null) {
            mListener.begin();
        }

        if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
            App.getInstance().getDeviceUser().getStorageService().getHideSpace().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
                @Override
                public void onGetSuccess(DMFilePage page) {
                    MAX_PAGE = 0;
                    List<DMFile> files = new ArrayList<>();
                    if (page != null && page.getFiles() != null) {
                        MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                        if (mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            for (DMFile dmFile : page.getFiles()) {
                                if (dmFile.isDir) {
                                    files.add(dmFile);
                                }
                            }
                        } else {
                            files.addAll(page.getFiles());
                        }
                    }
                    if (mListener != null) {
                        mListener.end();
                    }
                    for (DMFile dmFile : files) {
                        dmFile.page = pageIndex;
                    }
                    // Merges by page index instead of appending.
                    refreshCacheFileListView(files, pageIndex);
                }

                @Override
                public void onGetFailed(int resultCode) {
                    Logger.d("获取隐藏空间文件列表失败：" + resultCode);
                    if (resultCode == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
                        BusProvider.getBus().post(new HideSpaceReloginEvent());
                    }
                    List<DMFile> files = new ArrayList<>();
                    if (mListener != null) {
                        mListener.end();
                    }
                    // A failure here goes through the full refresh path with an empty list, which
                    // appends nothing.
                    refreshFileListView(files);
                }
            });
        } else {
            Observable
                    .fromCallable(new Callable<List<DMFile>>() {
                        @Override
                        public List<DMFile> call() throws Exception {
                            List<DMFile> dataList = new ArrayList<>();
                            if (mFileType == 0) {
                                //全部文件
                                if (App.getInstance().getDeviceUser() != null) {
                                    DMFilePageResult filePageResult = App.getInstance().getDeviceUser().getStorageService()
                                            .getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                                    if (filePageResult != null && filePageResult.getFilePage() != null) {
                                        DMFilePage page = filePageResult.getFilePage();
                                        if (page.getFiles() != null) {
                                            dataList.addAll(page.getFiles());
                                        }
                                        MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                                    }
                                }
                            } else if (mFileType == FILE_TYPE_FOLDER) {
                                //全部文件夹
                                DMFilePageResult filePageResult = App.getInstance().getDeviceUser().getStorageService()
                                        .getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                                if (filePageResult != null && filePageResult.getFilePage() != null && filePageResult.getFilePage().getFiles() != null) {
                                    for (DMFile dmFile : filePageResult.getFilePage().getFiles()) {
                                        if (dmFile.isDir) {
                                            dataList.add(dmFile);
                                        }
                                    }
                                }
                            } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                                dataList = getDownloadFileData(curPath);
                                if (dataList != null && dataList.size() > 1) {
                                    FileUtil.sortFileListByName(dataList);
                                }
                            } else {
                                //分类（图片、视频）
                                DMFileCategoryType categoryType = DMFileTypeUtil.getFileCategoryTypeByOrdinal(mFileType);
                                System.out.println("zz pageIndex:" + pageIndex);
                                System.out.println("zz PAGE_FILES:" + PAGE_FILES);
                                List<DMFileCategoryType> types = new ArrayList<>();
                                types.add(categoryType);
                                DMFilePageResult filePageResult = App.getInstance().getDeviceUser().getStorageService()
                                        .getFileTypePage(types, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                                if (filePageResult != null && filePageResult.getFilePage() != null) {
                                    DMFilePage page = filePageResult.getFilePage();
                                    if (page.getFiles() != null) {
                                        dataList.addAll(page.getFiles());
                                    }
                                    MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                                }
                            }
                            return dataList;
                        }
                    })
                    .map(new Func1<List<DMFile>, List<DMFile>>() {
                        @Override
                        public List<DMFile> call(List<DMFile> dataList) {
                            //如果是根目录的第一页，要加入公共空间的内容
                            if ("/".equals(curPath.mPath) && pageIndex == 0) {
                                List<DMFile> files = new ArrayList<>();
                                DMFile[] publicInfoList = DMNativeAPIs.getInstance().nativeGetPublicInfoList();
                                if (publicInfoList != null) {
                                    for (DMFile publicInfo : publicInfoList) {
                                        files.add(publicInfo);
                                    }
                                }

                                files.addAll(dataList);
                                return files;
                            } else {
                                return dataList;
                            }

                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DMFile>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<DMFile> dataList) {
                            if (mListener != null) {
                                mListener.end();
                            }
                            XLog.p("loadend refreshFileListView");
                            // Tagged here as well, so the merge can tell the new entries apart by
                            // page.
                            for (DMFile dmFile : dataList) {
                                dmFile.page = pageIndex;

                            }
                            refreshCacheFileListView(dataList, pageIndex);
                        }
                    });

        }


    }

    /**
     * Lists a local directory, skips names starting with ".", and maps each entry to a DMFile
     * marked as local. listFiles returns null for a non-directory or an I/O error, which gives an
     * empty result.
     */
    private List<DMFile> getDownloadFileData(DMFile pFile) {
        List<DMFile> result = new ArrayList<>();
        String curPath = pFile.getPath();
        File[] files = new File(curPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().startsWith(".");
            }
        });

        if (files != null) {
            for (File file : files) {
                DMFile f;
                // Directories get the directory category; files get a category derived from their
                // name.
                if (file.isDirectory()) {
                    f = new DMFile();
                    f.isDir = true;
                    f.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    f = new DMFile();
                    f.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
                }

                f.mLastModify = file.lastModified();
                f.mPath = file.getAbsolutePath();
                f.mSize = file.length();
                f.mName = file.getName();
                f.mLocation = DMFile.LOCATION_LOCAL;
                result.add(f);
            }
        }

        return result;
    }

    /**
     * Appends a batch to mFiles, then rebinds the adapter and resets the footer, the empty view
     * and the listener. Page-0 loads cleared mFiles beforehand, so their batch becomes the whole
     * list.
     */
    private void refreshFileListView(List<DMFile> data) {
        XLog.p("refreshFileListView:" + data.size());
        // Called on every success and failure path, so the pull-to-refresh spinner always stops
        // here.
        mRefreshLayout.setRefreshing(false);
        if (data != null) {
            if (mFiles != null) {
                mFiles.addAll(data);
            } else {
                mFiles = data;
            }

        } else {
            mFiles = null;
        }
        mFileAdapter.setData(mFiles);

        // With nothing listed, the footer and its handler are removed, so no load-more row
        // appears.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadFinish(boolean isAll) {
                    //如果已加载全部，隐藏
                    if (isAll) {
                        loadMoreView.setVisibility(GONE);
                    } else {
                        loadMoreView.setVisibility(VISIBLE);
                        loadMoreView.progressBar.setVisibility(GONE);
                        // Counts are taken over everything in the adapter, not just the latest
                        // page.
                        List<DMFile> list = mFileAdapter.getDataSource();
                        int totalFile = 0;
                        int totalFolder = 0;
                        for (DMFile dm : list) {
                            if (dm.isDir) {
                                // Folders whose bucket id is 65533 are left out of the folder
                                // count.
                                if (dm.mBucketId != 65533L) {
                                    totalFolder++;
                                }
                            } else {
                                totalFile++;
                            }
                        }
                        String msg = "";
                        // All-files, download and hidden-space types show folder and file counts;
                        // folder-only types show folders; any other type shows files.
                        if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + totalFolder) + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + totalFile);
                        } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + totalFolder);
                        } else {
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + totalFile);
                        }

                        loadMoreView.tvMsg.setText(msg);
                    }


                }
            });

        }

        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            TextView textView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            textView.setText(R.string.DM_Remind_Phone_Null);

        } else {
            mEmptyLayout.setVisibility(GONE);
            // After a page-0 load, an out-of-range index goes back to 0. For example, index 40
            // with 12 new entries becomes 0.
            if (mPageIndex == 0 && (lastBrowseIndex < 0 || lastBrowseIndex >= data.size())) {
                lastBrowseIndex = 0;
            }

        }


        // The listener gets only this batch, not the accumulated list. Category types other than
        // picture, video, music and book are not reported.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null
                && (mFileType == 0
                || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                || mFileType == FILE_TYPE_HIDESPACE|| mFileType==FILE_TYPE_HIDESPACE_FOLDER)
                ) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), data);
        }
    }


    /**
     * Replaces one page's entries with freshly fetched data, or removes them when the data is
     * empty.
     */
    private void refreshCacheFileListView(List<DMFile> data, int pageIndex) {
        XLog.p("refreshFileListView:" + data.size());
        // Skipped during a full load, while scrolling, or in edit mode, so rows do not move under
        // the user. The page's stale flag is left set, so the next scroll-idle check retries it.
        if (mLoading || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || getMode() == EditState.STATE_EDIT) {
            return;
        }
        // Cleared only once the merge is going ahead.
        pageCacheStatus.put(pageIndex, false);


        if (data != null && data.size() > 0) {
            if (mFiles != null && mFiles.size() > 0) {
                //1:遍历找到对应page的file对象并删除
                int position = 0;
                for (int i = mFiles.size() - 1; i >= 0; i--) {
                    DMFile dmFile = mFiles.get(i);
                    if (dmFile.page == pageIndex) {
                        mFiles.remove(dmFile);
                        position = i;
                    }
                }

                //2：cache添加到mFiles中
                for (int i = 0; i < data.size(); i++) {
                    DMFile dmFile = data.get(i);
                    mFiles.add(position + i, dmFile);
                }

            } else {
                // With nothing loaded, the page is simply appended.
                mFiles.addAll(data);
            }

        } else {
            // An empty result removes that page's entries and inserts nothing.
            if (mFiles != null && mFiles.size() > 0) {
                //1:遍历找到对应page的file对象并删除
                for (int i = mFiles.size() - 1; i >= 0; i--) {
                    DMFile dmFile = mFiles.get(i);
                    if (dmFile.page == pageIndex) {
                        mFiles.remove(dmFile);
                    }
                }
            }

        }

        mFileAdapter.setData(mFiles);

        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadFinish(boolean isAll) {
                    //如果已加载全部，隐藏
                    if (isAll) {
                        loadMoreView.setVisibility(GONE);
                    } else {
                        loadMoreView.setVisibility(VISIBLE);
                        loadMoreView.progressBar.setVisibility(GONE);
                        List<DMFile> list = mFileAdapter.getDataSource();
                        int totalFile = 0;
                        int totalFolder = 0;
                        for (DMFile dm : list) {
                            if (dm.isDir) {
                                if (dm.mBucketId != 65533L) {
                                    totalFolder++;
                                }
                            } else {
                                totalFile++;
                            }
                        }
                        String msg = "";
                        if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + totalFolder) + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + totalFile);
                        } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + totalFolder);
                        } else {
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + totalFile);
                        }

                        loadMoreView.tvMsg.setText(msg);
                    }


                }
            });

        }

        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            TextView textView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            // The empty text is set only for folder, download and hidden-space types; other types
            // keep whatever text is already there.
            if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                textView.setText(R.string.DM_Remind_No_Subfolder);
            } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                textView.setText(R.string.DM_Remind_Phone_Null);
            }

        } else {
            mEmptyLayout.setVisibility(GONE);
            if (mPageIndex == 0 && (lastBrowseIndex < 0 || lastBrowseIndex >= data.size())) {
                lastBrowseIndex = 0;
            }

        }


        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null
                && (mFileType == 0
                || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                || mFileType == FILE_TYPE_HIDESPACE|| mFileType==FILE_TYPE_HIDESPACE_FOLDER)) {
            // As in refreshFileListView, only this page's data is passed on.
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), data);
        }
    }


    /**
     * 进入子目录
     *
     * @param path 进入的路径
     */
    public void gotoSubPage(DMFile path) {
        if (mLoading) {
            return;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // initView always installs a LinearLayoutManager, so this check passes in normal use.
        if (lm instanceof LinearLayoutManager) {
            int firstIndex = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            mStackTrace.addBrowserRecord(path, firstIndex);
            fillDataToList(true, 0);
            mRecyclerView.smoothScrollToPosition(0);

        }
    }

    /**
     * More than one record means there is a parent to go back to.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    /**
     * True only when at least two levels sit above the current directory.
     */
    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * Does nothing while loading or at the root. It pops the current record, keeps that record's
     * saved position in lastBrowseIndex, and reloads the parent from page 0.
     */
    public void toUpperPath() {
        if (mLoading) {
            return;
        }
        if (mStackTrace.size() <= 1) {
            return;
        }
        lastBrowseIndex = mStackTrace.removeLastBrowserRecord().mSelection;
        fillDataToList(true, 0);
    }

    /**
     * 移除上级浏览记录
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * The target index is size - step - 1. For example, size 5 and step 2 give 2, so two records
     * are popped. Step 0 pops nothing but still reloads, and steps that fall outside the stack are
     * ignored.
     */
    public void toUpperPathByStep(int step) {
        if (mLoading) {
            return;
        }
        int targetIdx = mStackTrace.size() - step - 1;
        if (targetIdx < 0 || targetIdx >= mStackTrace.size()) {
            return;
        }
        while ((mStackTrace.size() - 1) > targetIdx) {
            mStackTrace.removeLastBrowserRecord();
        }
        fillDataToList(true, 0);
    }

    /**
     * Registers a listener with the audio player that redraws the list on play-state or file
     * changes, and returns whatever attachListener returns.
     */
    public long attachAodListener() {
        MediaPlayerImpl.MusicPlayerListener musicPlayerListener = new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                XLog.p("mumu onPlayStateChanged:" + playState);
                //开始播放时刷新列表
                if (playState == 4) {
                    mFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayFileChanged(String name, String deviceName) {
                XLog.p("mumu onPlayFileChanged:" + deviceName);
                mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicFloatingViewClick() {
            }

            @Override
            public void onProgressChanged(String deviceName, int currentProgress, int totalProgress) {
            }
        };
        return AodPlayer.getInstance().attachListener(musicPlayerListener);
    }

    public void notifyDataSetChanged() {
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts at the top, then moves the list into a copy and clears mFiles, so
     * refreshFileListView appends everything back and rebuilds the footer and the empty view. The
     * listener therefore gets the full list.
     */
    public void addFile(DMFile dmFile) {
        if (mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, dmFile);
            List<DMFile> data = new ArrayList<>(mFiles);
            mFiles.clear();
            refreshFileListView(data);
        }
    }

    /**
     * Removes the first element that equals dmFile and toggles the empty view. It does not change
     * the footer or notify the listener.
     */
    public void removeFile(DMFile dmFile) {
        if (mFileAdapter != null) {
            if (mFiles != null) {
                mFiles.remove(dmFile);
                mFileAdapter.setData(mFiles);
                if (mFiles == null || mFiles.size() == 0) {
                    mEmptyLayout.setVisibility(VISIBLE);
                } else {
                    mEmptyLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Removes each given file by equality. When the list empties, passing mFiles to
     * refreshFileListView appends nothing to itself and only shows the empty state and notifies
     * the listener; otherwise the default load-more view is restored.
     */
    public void removeFile(List<DMFile> selectedFiles) {
        if (mFileAdapter != null) {
            if (mFiles != null) {
                for (DMFile dmFile : selectedFiles) {
                    mFiles.remove(dmFile);
                }
                mFileAdapter.setData(mFiles);
                if (mFiles.size() == 0) {
                    mRecyclerView.setLoadMoreView(null);
                    mRecyclerView.setLoadMoreUIHandler(null);
                    refreshFileListView(mFiles);
                } else {
                    mRecyclerView.useDefLoadMoreView();
                    mEmptyLayout.setVisibility(GONE);
                }

            }
        }
    }

    /**
     * Replaces the first element equal to srcFile; it does nothing when srcFile is absent.
     */
    public void updateFile(DMFile srcFile, DMFile dstFile) {
        if (mFileAdapter != null) {
            if (mFiles != null) {
                int index = mFiles.indexOf(srcFile);
                if (index != -1) {
                    mFiles.set(index, dstFile);
                    mFileAdapter.setData(mFiles);
                }
            }
        }
    }

    /**
     * Pairs source and destination by index, so dstFiles must be at least as long as srcFiles.
     * Missing sources are skipped.
     */
    public void updateFile(List<DMFile> srcFiles, List<DMFile> dstFiles) {
        if (mFileAdapter != null) {
            if (mFiles != null) {
                for (int i = 0; i < srcFiles.size(); i++) {
                    DMFile srcFile = srcFiles.get(i);
                    int index = mFiles.indexOf(srcFile);
                    if (index != -1) {
                        mFiles.set(index, dstFiles.get(i));
                    }
                }
                mFileAdapter.setData(mFiles);
            }
        }
    }

    /**
     * Returns the live stack, so changes made by callers affect later loads and navigation.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }

    /**
     * begin and end bracket each load that shows progress; end is called on every completion path.
     * onDirStateChange follows each list refresh, and the click callbacks relay adapter events.
     */
    public interface DirViewStateChangeListener {
        void onDirStateChange(int mode, DMFile currentPath, List<DMFile> files);

        void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder);


        void begin();

        void end();
    }
}
