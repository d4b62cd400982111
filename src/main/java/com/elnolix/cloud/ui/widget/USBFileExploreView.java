/*
 * Shows the contents of one directory as a paged, scrollable list, with a floating search bar that
 * slides away as the user scrolls and optional header rows in the list. A stack of browse records
 * holds the folders entered so far. gotoSubPage pushes onto it, and toUpperPath and
 * toUpperPathByStep pop it; each of the three then calls fillDataToList for page zero.
 * fillDataToList fetches one page of up to PAGE_FILES entries, either through the hidden-space
 * callback or on an RxJava IO thread, and hands the rows to refreshFileListView. That method
 * appends them to mFiles, updates the adapter, footer and empty view, and reports to the listener.
 * The mLoading flag is set when a load starts and cleared when it ends, and it blocks navigation
 * and pull-refresh in between.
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
import android.widget.RelativeLayout;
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.USBFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileAlbumEvent;
import com.elnolix.cloud.event.HideSpaceReloginEvent;
import com.elnolix.cloud.event.SearchEvent;
import com.elnolix.cloud.event.USBTaskNumEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ViewUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 目录展示，包括父目录和当前路径
 */
public class USBFileExploreView extends FrameLayout implements IFileExplorer {

    private int mCurrentPosition = 0;
    /**
     * Selects the data source. Any value other than 0 or the FILE_TYPE_* constants is taken as a
     * file category ordinal.
     */
    private int mFileType = 0;// dm file category type, 0:all file type
    private USBFileAdapter mFileAdapter;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private CustomLoadMoreFooter loadMoreView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Either normal or edit mode. It is passed to the adapter and the listener, and edit mode
     * turns pull-refresh off.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Rows shown, collected across pages. It is set to null when page zero loads, so the next
     * result replaces the rows instead of being appended.
     */
    private List<DMFile> mFiles;
    private DirViewStateChangeListener mListener;
    /**
     * Holds one record per directory entered. The last record is the current directory, and the
     * pop methods stop at one record, so the root record stays.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    private int mHeaderPosition = 0;//顶部索引
    LinearLayoutManager layoutManager;
    private View header;
    private View header_public;
    private View header_album;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearchBar;
    /**
     * Read again from the floating search bar each time the scroll state changes. It limits how
     * far the bar slides up.
     */
    private int mSuspensionHeight;// 真实高度
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    /**
     * Zero-based index of the last page, computed from the total count on each paged load and
     * passed to setPage so the list knows when to stop loading more.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size. A load starts at pageIndex * PAGE_FILES, so page 2 starts at entry 2000.
     */
    private int PAGE_FILES = 1000;
    private int mPageIndex = 0;// 当前页码
    /**
     * True from the start of fillDataToList until its result or failure has been handled.
     */
    private boolean mLoading = false;
    /**
     * Position of the last clicked row, or the position saved in the record popped by toUpperPath.
     * After a page-zero load it is reset to 0 when it falls outside mFiles.
     */
    private int lastBrowseIndex;
    private Context mContext;

    /**
     * mFileType values that pick a data source other than a single file category.
     */
    public static final int FILE_TYPE_FOLDER = 10;
    public static final int FILE_TYPE_DOWNLOAD = 20;
    public static final int FILE_TYPE_HIDESPACE = 30;
    public static final int FILE_TYPE_HIDESPACE_FOLDER = 40;

    public USBFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public USBFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView runs, because initView inflates and builds every child
     * view through it.
     */
    public USBFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates and binds the layout, then wires the adapter callbacks, pull-refresh, load-more and
     * two scroll listeners. It creates three header views, but only the search header is added
     * here; fillDataToList adds or removes the public-folder and album headers on each load.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_file_explore_view, null);
        // Binding has to happen before any use of mRefreshLayout, mRecyclerView or mRlSearchBar
        // below.
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);
        mFileAdapter = new USBFileAdapter(mContext);
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mListener != null) {
                    FileOperationHelper.recyclerView = mRecyclerView;
                    // Adapter positions leave out the list's header rows, so the header count is
                    // added to reach the row view. The icon's screen rect is stored in the helper
                    // before the listener is told, so the listener can read it.
                    View anchor = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);//可能是头部和底部
                    FileOperationHelper.recentDataView.clear();
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, anchor, false);
                    mListener.onItemClick(position, model, holder);
                    lastBrowseIndex = position;
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(position, model, holder);
                }
            }
        });
        mRefreshLayout.setColorSchemeColors(
                Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh is ignored while a load is running.
                if (mLoading) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // Going back to page zero and normal mode first means the reload replaces the
                // rows. The event lets other subscribers leave edit mode too.
                mPageIndex = 0;
                switchMode(EditState.STATE_NORMAL);
                BusProvider.getBus().post(new EditStateEvent(false));
                fillDataToList(false, mPageIndex);
            }
        });

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
        mRecyclerView.setItemAnimator(null);
        // Only load-more is used here, because pull-refresh is handled by the SwipeRefreshLayout.
        // A page above zero keeps mFiles, so its rows are appended.
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                XLog.p("onLoadMore:" + page);
                XLog.p("onLoadMore max:" + MAX_PAGE);
                fillDataToList(false, page);
            }
        });
        // The in-list search header and the floating search bar post the same event, carrying the
        // directory currently shown.
        header = LayoutInflater.from(mContext).inflate(R.layout.fw_search_bar, null);
        header.findViewById(R.id.tx_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SearchEvent(getCurrentPath(), false));
            }
        });
        mRecyclerView.addHeaderView(header);
        header_public = LayoutInflater.from(mContext).inflate(R.layout.item_public_hide, null);
        header_public.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a DMFile for the public folder, rooted at "/" under the public bucket id,
                // and enters it like any subfolder. Nothing happens while in edit mode.
                if (mState != EditState.STATE_EDIT) {//选择 目录时不允许进入公共文件夹
                    DMFile public_dir = new DMFile();
                    public_dir.mLastModify = System.currentTimeMillis();
                    public_dir.mName = mContext.getString(R.string.DM_All_Folder_Public);
                    public_dir.mPath = "/";
                    public_dir.mBucketId = App.getInstance().getPublicUid();//公共文件夹ID
                    public_dir.isDir = true;
                    gotoSubPage(public_dir);
                }
            }
        });

        header_album = LayoutInflater.from(mContext).inflate(R.layout.item_switch_album, null);
        header_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new FileAlbumEvent());
            }
        });
        // The bound view tree is added to this frame only after all listeners and headers are set
        // up.
        addView(view);
        mRlSearchBar.findViewById(R.id.tx_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SearchEvent(getCurrentPath(), false));
            }
        });

        // scrollFlag is true only while dragging or settling, so the search bar moves only during
        // a user scroll. While scrolling, pending video frame requests are cancelled; when the
        // list goes idle, frames are requested for the visible rows.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrollFlag = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                mSuspensionHeight = mRlSearchBar.getHeight();
                if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollFlag = true;
                    mFileAdapter.cancelGetVideoFrame();
                } else {
                    scrollFlag = false;
                    getVideoFrames();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollFlag) {
                    float currTranslateY = mRlSearchBar.getY();
                    if (dy < 0) {//向上滑动
                        if (currTranslateY >= 0) {
                            mRlSearchBar.setY(0);
                        } else if (Math.abs(dy) + currTranslateY >= 0) {
                            mRlSearchBar.setY(0);
                        } else {
                            mRlSearchBar.setY(currTranslateY + Math.abs(dy));
                        }
                    } else if (dy > 0) {//向下滑动
                        if (currTranslateY <= -mSuspensionHeight) {
                            mRlSearchBar.setY(-mSuspensionHeight);
                        } else {
                            // With a height of 120, Y at -100 and dy of 30, the next Y is -130.
                            // Its size is at least 120, so Y is held at -120.
                            float nextTranslateY = (currTranslateY - dy);
                            if (Math.abs(nextTranslateY) >= mSuspensionHeight) {
                                mRlSearchBar.setY(-mSuspensionHeight);
                            } else {
                                mRlSearchBar.setY(nextTranslateY);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns each visible adapter position into an mFiles index by subtracting the header count. It
     * skips header rows and stops past the end of the data, where the footer sits. A row whose
     * path already has a frame in the adapter's videoFrame map is just redrawn; a video row
     * without one gets a frame request.
     */
    private void getVideoFrames() {
        // 刷新可见条目的视频缩略图
        if (mFiles != null) {
            int begin = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            int headerCount = mRecyclerView.getHeaderCount();
            for (int i = begin; i <= end; i++) {
                int index = i - headerCount;
                if (index < 0) {
                    continue;
                }
                if (index >= mFiles.size()) {
                    break;
                }
                if (mFileAdapter.videoFrame.containsKey(mFiles.get(index).getPath())) {
                    mFileAdapter.notifyItemChanged(index);
                    continue;
                }
                if (mFiles.get(index).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    mFileAdapter.getVideoFrame(mFiles.get(index), index);
                }
            }
        }
    }

    /**
     * Removes the search header row from the list.
     */
    public void setVisibleHeader() {
        mRecyclerView.removeHeaderView(header);
    }

    public void setFileType(int type) {
        mFileType = type;
        // For the folder, download and hidden-space types, both the in-list search header and the
        // floating bar are hidden. Other types keep both.
        if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
            mRecyclerView.removeHeaderView(header);
            mRlSearchBar.setVisibility(GONE);
        }
    }

    public void callCancelGetVideoFrame() {
        mFileAdapter.cancelGetVideoFrame();
    }

    public int getFileType() {
        return this.mFileType;
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int state) {
        mState = state;
        if (mState == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }

        mFileAdapter.setState(state);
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
     * Returns the live list, not a copy. It is null before the first load, and after a page-zero
     * reset until the result arrives.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * 获取当前选中的文件
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        // Selection is read from each DMFile's selected flag. The result is empty when nothing is
        // loaded.
        List<DMFile> result = new ArrayList<>();
        if (getAllFiles() == null)
            return result;

        for (DMFile file : getAllFiles()) {
            if (file.selected)
                result.add(file);
        }
        return result;
    }

    /**
     * 设置要展示设备的分区
     *
     * @param root 分区路径
     */
    public void setRootPath(DMFile root) {
        // Only pushes the record, with a saved position of 0. Nothing is loaded until reloadItems
        // or another load is called.
        mStackTrace.addBrowserRecord(root, 0);
    }

    /**
     * 重新加载当前目录的数据
     */
    @Override
    public void reloadItems() {
        // When the stack is empty, a root is added based on mFileType: the download path from the
        // helper, "/" in the hidden space, or "/" under the client uid. Passing begin as true
        // tells the listener a load has started.
        XLog.p("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile root = new DMFile();
            root.isDir = true;
            if (mFileType == FILE_TYPE_DOWNLOAD) {
                root.mPath = FileOperationHelper.getInstance().getDownloadPath();
            } else if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                root.mPath = "/";
                root.mBucketId = App.getInstance().getHideSpaceUid();
            } else {
                root.mPath = "/";
                root.mBucketId = App.getInstance().getClientUid();
            }
            mStackTrace.addBrowserRecord(root, 0);
        }

        fillDataToList(true, 0);
    }

    /**
     * 得到当前展现目录
     */
    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * 静默刷新当前目录内容
     */
    @Override
    public void reloadItemsSilently() {
        // Same as reloadItems, except that an empty stack always gets the client root at "/",
        // whatever mFileType is.
        XLog.p("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile root = new DMFile();
            root.mPath = "/";
            root.mBucketId = App.getInstance().getClientUid();
            root.isDir = true;
            mStackTrace.addBrowserRecord(root, 0);
        }
        fillDataToList(true, 0);
    }

    /**
     * begin controls only whether listener.begin() is called. pageIndex picks the page, and page
     * zero discards the rows already collected. The hidden-space source answers through a
     * callback; every other source runs on an IO thread and delivers its result on the main
     * thread. Every result and failure path ends by clearing mLoading.
     */
    public void fillDataToList(boolean begin, final int pageIndex) {
        // 刷新USB任务数量
        BusProvider.getBus().post(new USBTaskNumEvent());
        mLoading = true;
        XLog.p("file fillDataToList");
        if (pageIndex == 0)
            mFiles = null;
        this.mPageIndex = pageIndex;
        // The directory is read once and captured, so every step of this load uses the directory
        // that was current when the load started.
        final DMFile curPath = mStackTrace.getLastBrowserRecordPath();
        XLog.p("liu cur:" + curPath.getPath());
        if (begin && mListener != null) {
            mListener.begin();
        }
        if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {//隐藏空间
            App.getInstance().getDeviceUser().getStorageService().getHideSpace().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
                @Override
                public void onGetSuccess(DMFilePage page) {
                    // Reset first, so a missing page leaves the list with a single page.
                    MAX_PAGE = 0;
                    List<DMFile> dirList = new ArrayList<>();
                    if (page != null && page.getFiles() != null) {
                        // Integer division of the total less one: 2500 gives 2, 1000 gives 0.
                        MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                        // In folder-only mode, only directories of the page are kept, while
                        // MAX_PAGE still comes from the page's total count of all entries.
                        if (mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            for (DMFile file : page.getFiles()) {
                                if (file.isDir) {
                                    dirList.add(file);
                                }
                            }
                        } else {
                            dirList.addAll(page.getFiles());
                        }
                    }
                    mRecyclerView.setPage(pageIndex, MAX_PAGE);
                    if (mListener != null) {
                        mListener.end();
                    }
                    // The album header is never shown for hidden-space lists.
                    mRecyclerView.removeHeaderView(header_album);
                    refreshFileListView(dirList);
                    mLoading = false;
                }

                @Override
                public void onGetFailed(int errorCode) {
                    Logger.d("获取隐藏空间文件列表失败：" + errorCode);
                    // An unauthorized error posts a relogin event. An empty list is still passed
                    // on, so page zero shows the empty view and a later page leaves the existing
                    // rows.
                    if (errorCode == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
                        BusProvider.getBus().post(new HideSpaceReloginEvent());
                    }
                    List<DMFile> dirList = new ArrayList<>();
                    if (mListener != null) {
                        mListener.end();
                    }
                    mRecyclerView.removeHeaderView(header_album);
                    refreshFileListView(dirList);
                    mLoading = false;
                }
            });
        } else {
            Observable.fromCallable(new Callable<List<DMFile>>() {

                @Override
                public List<DMFile> call() throws Exception {
                    List<DMFile> files = new ArrayList<>();
                    // Lists all entries of the current directory. Only this branch checks that a
                    // device user exists.
                    if (mFileType == 0) {
                        if (App.getInstance().getDeviceUser() != null) {
                            DMFilePageResult result = App.getInstance().getDeviceUser().getStorageService().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                            if (result != null && result.getFilePage() != null) {
                                DMFilePage page = result.getFilePage();
                                if (page.getFiles() != null)
                                    files.addAll(page.getFiles());
                                MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                            }
                        }
                    } else if (mFileType == FILE_TYPE_FOLDER) {//只列出文件夹
                        DMFilePageResult result = App.getInstance().getDeviceUser().getStorageService().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (result != null && result.getFilePage() != null && result.getFilePage().getFiles() != null) {

                            for (DMFile file : result.getFilePage().getFiles()) {
                                if (file.isDir) {
                                    files.add(file);
                                }
                            }
                            MAX_PAGE = (result.getFilePage().getTotalCount() - 1) / PAGE_FILES;
                        }
                    } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                        // Reads the local file system without paging, so MAX_PAGE is not written
                        // in this branch. Lists with more than one entry are sorted by name.
                        files = getDownloadFileData(curPath);
                        if (files != null && files.size() > 1)
                            FileUtil.sortFileListByName(files);
                    } else {
                        // Any other mFileType is taken as a category ordinal. The query covers
                        // that category over the whole storage, not the current directory.
                        DMFileCategoryType type = DMFileTypeUtil.getFileCategoryTypeByOrdinal(mFileType);
                        System.out.println("zz pageIndex:" + pageIndex);
                        System.out.println("zz PAGE_FILES:" + PAGE_FILES);
                        List<DMFileCategoryType> types = new ArrayList<>();
                        types.add(type);
                        DMFilePageResult result = App.getInstance().getDeviceUser().getStorageService().getFileTypePage(types, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (result != null) {
                            if (result.getFilePage() != null) {
                                DMFilePage page = result.getFilePage();
                                if (page.getFiles() != null)
                                    files.addAll(page.getFiles());
                                MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                            }
                        }
                    }
                    return files;
                }
            }).map(new Func1<List<DMFile>, List<DMFile>>() {
                @Override
                public List<DMFile> call(List<DMFile> files) {
                    // Whenever the current path is "/" and this is page zero, public entries from
                    // the native API are put ahead of the loaded rows, whatever the type or
                    // bucket.
                    if ("/".equals(curPath.mPath) && pageIndex == 0) {//处于根目录，需要获取public的集合
                        List<DMFile> publicList = new ArrayList<>();
                        DMFile[] result = DMNativeAPIs.getInstance().nativeGetPublicInfoList();
                        if (result != null) {
                            for (DMFile file : result) {
                                publicList.add(file);
                            }
                        }
                        publicList.addAll(files);
                        return publicList;
                    }
                    return files;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DMFile>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure, the spinner stops, the listener gets end and loading is
                            // cleared. No rows are changed.
                            mRefreshLayout.setRefreshing(false);
                            if (mListener != null) {
                                mListener.end();
                            }
                            mLoading = false;
                        }

                        @Override
                        public void onNext(List<DMFile> files) {
                            // The list learns the page bounds before the rows arrive, so load-more
                            // knows whether another page exists.
                            mRecyclerView.setPage(pageIndex, MAX_PAGE);
                            if (mFileType == 0 || mFileType == FILE_TYPE_FOLDER) {
                                // The public-folder header appears only at "/" under the client
                                // uid, for the all-files and folder types.
                                if (curPath.getPath().equals("/") && curPath.mBucketId == App.getInstance().getClientUid())
                                    mRecyclerView.addHeaderView(header_public);
                                else {
                                    mRecyclerView.removeHeaderView(header_public);
                                }
                            } else if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                                    && ((mFiles != null && mFiles.size() > 0) || (files != null && files.size() > 0))) {
                                mRecyclerView.addHeaderView(header_album);
                            } else {
                                mRecyclerView.removeHeaderView(header_album);
                            }
                            if (mListener != null) {
                                mListener.end();
                            }
                            XLog.p("loadend refreshFileListView");
                            refreshFileListView(files);
                            mLoading = false;
                        }
                    });
        }
    }

    /**
     * 如果选择的是手机下载文件夹，从手机获取列表
     */
    private List<DMFile> getDownloadFileData(DMFile curPath) {
        // Turns a local folder into DMFile rows marked as local, leaving out names that start with
        // ".". listFiles returns null when the path is not a readable directory, and then the list
        // comes back empty.
        List<DMFile> list = new ArrayList<>();
        String path = curPath.getPath();
        File folder = new File(path);
        File[] children = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                // 隐藏的文件不显示
                return !name.startsWith(".");
            }
        });
        DMFile dmFile;
        if (children != null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    dmFile = new DMFile();
                    dmFile.isDir = true;
                    dmFile.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    dmFile = new DMFile();
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
                }
                dmFile.mLastModify = file.lastModified();
                dmFile.mPath = file.getAbsolutePath();
                dmFile.mSize = file.length();
                dmFile.mName = file.getName();
                dmFile.mLocation = DMFile.LOCATION_LOCAL;
                list.add(dmFile);
            }
        }
        return list;
    }

    /**
     * Appends the rows to mFiles, or adopts the given list when mFiles is null. It then sets the
     * adapter data, shows a load-more footer only when rows exist, toggles the empty view and
     * finally reports the directory state to the listener.
     */
    private void refreshFileListView(List<DMFile> allFiles) {
        XLog.p("refreshFileListView:" + allFiles.size());
        mRefreshLayout.setRefreshing(false);
        if (allFiles != null) {
            if (mFiles != null) {
                mFiles.addAll(allFiles);
            } else {
                mFiles = allFiles;
            }
        } else {
            mFiles = null;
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
                public void onLoadFinish(boolean empty) {
                    if (empty) {
                        loadMoreView.setVisibility(GONE);
                    } else {
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.progressBar.setVisibility(GONE);
                        int folderNum = 0;
                        int fileNum = 0;
                        for (DMFile file : mFileAdapter.getDataSource()) {
                            if (file.isDir) {
                                ++folderNum;
                            } else {
                                ++fileNum;
                            }
                        }
                        String result;
                        if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                            result = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderNum) + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileNum);
                        } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            result = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderNum);
                        } else {
                            result = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileNum);
                        }
                        if ("/".equals(getCurrentPath().getPath())) {//根目录文件个数统计去掉
                            result = "";
                        }
                        loadMoreView.tvMsg.setText(result);
                    }
                }
            });
        }

        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            TextView mEmptyTextView = mEmptyLayout.findViewById(R.id.emptyTextView);
            if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                mEmptyTextView.setText(R.string.DM_Remind_No_Subfolder);
            } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                mEmptyTextView.setText(R.string.DM_Remind_Phone_Null);
            } else {
                mEmptyTextView.setText(R.string.DM_Remind_Phone_Null);
            }
        } else {
            mEmptyLayout.setVisibility(GONE);
            // Only a page-zero load clamps lastBrowseIndex, so loading later pages leaves it
            // unchanged.
            if (mPageIndex == 0) {
                if (lastBrowseIndex < 0 || lastBrowseIndex >= mFiles.size()) {
                    lastBrowseIndex = 0;
                }
            }
        }


        if (mListener != null) {
            if (mStackTrace.getLastBrowserRecordPath() == null)
                return;

            // The listener gets a directory-state callback only for these types. Any other
            // mFileType value gets none.
            if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal() || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {//所有类型列表显示目录
                mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
            }
        }
    }


    /**
     * 进入某个子目录
     */
    public void gotoSubPage(DMFile page) {
        // Ignored while a load runs. The first visible position of the current list is stored with
        // the new record, and toUpperPath reads it back from that record when it is popped.
        if (mLoading) {
            return;
        }
        callCancelGetVideoFrame();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager))//目前只支持线性布局
            return;
        int index = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        mStackTrace.addBrowserRecord(page, index);
        fillDataToList(true, 0);
        // The new directory starts with the search bar fully shown and the list scrolled to the
        // top.
        mRlSearchBar.setY(0);
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 判断是否有上级目录
     */
    public boolean isCanToUpper() {
        // More than one record means there is at least one level above the root.
        return mStackTrace.size() > 1;
    }

    public int UpperNum() {
        return mStackTrace.size();
    }

    /**
     * True when two or more levels lie above the root.
     */
    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * 回到上级目录
     */
    public void toUpperPath() {
        // Ignored while loading or at the root. The popped record's saved position becomes
        // lastBrowseIndex; for example, entering a folder while row 12 was first visible and then
        // going back sets it to 12.
        if (mLoading) {
            return;
        }
        callCancelGetVideoFrame();
        if (mStackTrace.size() <= 1)
            return;
        BrowserRecord record = mStackTrace.removeLastBrowserRecord();
        lastBrowseIndex = record.mSelection;
        fillDataToList(true, 0);
    }

    /**
     * 移除上一级展示记录，不会刷新显示
     */
    public void removeUpperPath() {
        // Does not reload. A stack with a single record is left alone.
        if (mStackTrace.size() <= 1)
            return;
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * 回退上级目录
     *
     * @param step 回退的层级数量，如：1 返回到上一级 2 返回到上上级
     */
    public void toUpperPathByStep(int step) {
        if (mLoading) {
            return;
        }
        // With 4 records and a step of 2, the target is 1, so two records are popped and 2 remain.
        // A step of 0 just reloads. A negative step, or a step at or above the stack size, is
        // ignored.
        int targetIndex = mStackTrace.size() - step - 1;
        if (targetIndex < 0 || targetIndex >= mStackTrace.size()) {
            return;
        }
        while (mStackTrace.size() - 1 > targetIndex) {
            mStackTrace.removeLastBrowserRecord();
        }
        fillDataToList(true, 0);
    }


    /**
     * 注册播放监听
     */
    public long attachAodListener() {
        // Returns the value given by attachListener. A change of playing file redraws the whole
        // list, and only one play-state value causes a redraw.
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onProgressChanged(String id, int position, int duration) {
            }

            @Override
            public void onPlayStateChanged(int state) {
                XLog.p("mumu onPlayStateChanged:" + state);
                if (state == 4) {
                    mFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayFileChanged(String name, String filePath) {
                XLog.p("mumu onPlayFileChanged:" + filePath);
                mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicFloatingViewClick() {
            }
        });
    }

    public void notifyDataSetChanged() {
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新文件列表以及标题
     */
    public interface DirViewStateChangeListener {
        void begin();

        void end();

        void onDirStateChange(int newState, DMFile newDir, List<DMFile> data);

        void onItemClick(int position, DMFile item, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile item, RecyclerView.ViewHolder holder);
    }

    public void addFile(DMFile file) {
        if (mFileAdapter == null)
            return;
        if (mFiles == null) {
            mFiles = new ArrayList<>();
        }
        // After the new file goes on top, mFiles is set to null so refreshFileListView adopts the
        // list instead of appending it to itself, which would duplicate every row.
        mFiles.add(0, file);
        List<DMFile> files = mFiles;
        mFiles = null;
        refreshFileListView(files);
    }

    /**
     * 删除某个条目
     *
     * @param dmFile 需要删除的条目
     */
    public void removeFile(DMFile dmFile) {
        if (mFileAdapter == null || mFiles == null)
            return;
        // Removal depends on DMFile equality. Only the empty view is updated, not the footer or
        // the listener.
        mFiles.remove(dmFile);
        mFileAdapter.setData(mFiles);
        if (mFiles == null || mFiles.size() == 0) {//没有数据显示空视图
            mEmptyLayout.setVisibility(VISIBLE);
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
    }

    public void removeFile(List<DMFile> dmFileList) {
        if (mFileAdapter == null || mFiles == null)
            return;
        for (DMFile file : dmFileList) {
            mFiles.remove(file);
        }
        mFileAdapter.setData(mFiles);
        // When the list is empty, the footer is dropped and refreshFileListView sets the empty
        // text and tells the listener. mFiles is empty then, so appending it to itself adds
        // nothing.
        if (mFiles.size() == 0) {//没有数据显示空视图
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
            refreshFileListView(mFiles);
        } else {
            mRecyclerView.useDefLoadMoreView();
            mEmptyLayout.setVisibility(GONE);
        }
        mRlSearchBar.setY(0);
    }

    /**
     * 更新条目信息
     *
     * @param oldItem 旧数据
     * @param newItem 新数据
     */
    public void updateFile(DMFile oldItem, DMFile newItem) {
        if (mFileAdapter == null || mFiles == null)
            return;
        // Matched by DMFile equality. Nothing happens when oldItem is not in the list.
        int index = mFiles.indexOf(oldItem);
        if (index != -1) {
            mFiles.set(index, newItem);
            mFileAdapter.setData(mFiles);
        }
    }

    /**
     * 更新条目列表
     *
     * @param oldItem 旧数据列表
     * @param newItem 新数据列表
     */
    public void updateFile(List<DMFile> oldItem, List<DMFile> newItem) {
        if (mFileAdapter == null || mFiles == null)
            return;
        // Pairs old and new items by position, so newItem needs an entry at every index that has a
        // match in oldItem. Items that are not found are skipped.
        for (int i = 0; i < oldItem.size(); i++) {
            DMFile item = oldItem.get(i);
            int index = mFiles.indexOf(item);
            if (index != -1) {
                mFiles.set(index, newItem.get(i));
            }
        }
        mFileAdapter.setData(mFiles);
    }

    /**
     * Returns the live stack, so changes made through it change what the next load shows.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }
}
