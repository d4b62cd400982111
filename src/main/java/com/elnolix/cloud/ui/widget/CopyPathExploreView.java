/*
 * A paged folder browser whose empty state shows a cut or copy label, chosen by the move flag. It
 * starts from two virtual entries: the user's own space and a public area. Navigation lives in a
 * BrowserStack. The record pushed on entering a folder also keeps the scroll position, page
 * numbers and item list of the folder being left, so going up restores that list without fetching.
 * fillDataToList fetches one page on an IO thread, and refreshFileListView then replaces or
 * extends mFiles on the main thread. A DirViewStateChangeListener receives begin/end, clicks and
 * directory changes, and mLoading blocks navigation while a fetch runs.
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.CopyPathAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CopyPathExploreView extends FrameLayout implements IFileExplorer, View.OnClickListener {
    /**
     * Current mode, EditState.STATE_NORMAL or STATE_EDIT; switchMode changes it together with the
     * adapter state and the pull-to-refresh switch.
     */
    private int mState = EditState.STATE_NORMAL;
    private Context mContext;
    /**
     * Path history: the last record is the folder on screen, and an empty stack means nothing has
     * been opened yet.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    private List<DMFile> mFiles = new ArrayList<>();
    private CopyPathAdapter mFileAdapter;
    private DirViewStateChangeListener mListener;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearchBar;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position to restore after going up; 0 lets a freshly loaded first page scroll to the
     * top in refreshFileListView.
     */
    private int lastBrowseIndex;
    /**
     * Highest 0-based page index of the current folder, derived from the total count of the last
     * fetched page.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size for storage requests; fillDataToList sets it to -1 for a path that does not
     * contain the my-space root, and later requests keep using that value.
     */
    private int PAGE_FILES = 1000;

    private int mPageIndex = 0;
    private CustomLoadMoreFooter loadMoreView;
    /**
     * Set from the start of fillDataToList until its result is shown; gotoSubPage, toUpperPath and
     * toUpperPathByStep return early while it is true.
     */
    private boolean mLoading = false;
    private int mSuspensionHeight;
    /**
     * 是否为剪切操作
     */
    private boolean move;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    @BindView(R.id.iv_main_oper)
    ImageView ivMainOper;

    @Override
    public void onClick(View v) {
        // noop
    }

    public CopyPathExploreView(@NonNull Context context) {
        this(context, null);
    }

    public CopyPathExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyPathExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 设置是否为剪切操作
     *
     * @param move 是否为剪切操作
     */
    public void isMove(boolean move) {
        this.move = move;
    }


    /**
     * Inflates the layout without a parent and binds its views to this object's fields; it is
     * added as a child only at the end, after listeners and the adapter are set.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_explore_view, null);
        ButterKnife.bind(this, view);
        ivMainOper.setVisibility(GONE);
        loadMoreView = new CustomLoadMoreFooter(mContext);

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // At the entrance level (no record, or the placeholder with an empty path) a pull redraws
        // the two entries; otherwise it leaves edit mode, posts that edit mode ended, and reloads
        // from page 0.
        mRefreshLayout.setOnRefreshListener(() -> {
            DMFile tempCurrentPath = mStackTrace.getLastBrowserRecordPath();
            if (tempCurrentPath == null || tempCurrentPath.mPath.isEmpty()) {
                showTwoEntrance();
            } else {
                mPageIndex = 0;
                switchMode(EditState.STATE_NORMAL);
                BusProvider.getBus().post(new EditStateEvent(false));
                fillDataToList(true, mPageIndex);
            }
        });

        initListAdapter();

        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));

        mRecyclerView.setItemAnimator(null);
        // Only load-more is handled: the page number from XRecyclerView goes to fillDataToList as
        // a non-refresh load, so begin() is not sent.
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                fillDataToList(false, page);
            }
        });

        addView(view);
    }

    private void initListAdapter() {
        mRecyclerView.setPadding(0, 0, 0, 0);
        mFileAdapter = new CopyPathAdapter(mContext);
        mFileAdapter.setRecItemClick(onRecItemClick);

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
    }

    /**
     * Runs on every list redraw, so init is repeated each time against the current recycler view
     * and adapter.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE,
                mContext,
                mRecyclerView,
                mFileAdapter,
                1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            // Clicks are dropped when no listener is registered.
            if (mListener != null) {
                FileOperationHelper.recyclerView = mRecyclerView;
                // XRecyclerView counts its header rows as layout positions, so the header count is
                // added to the adapter position to reach the row holding the icon.
                View view = mRecyclerView.getLayoutManager().
                        findViewByPosition(position + mRecyclerView.getHeaderCount()).
                        findViewById(R.id.iv_icon);
                // The icon's screen rectangle is stored in FileOperationHelper's static fields
                // before the listener is called.
                FileOperationHelper.recentDataView.clear();
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect
                        ((Activity) mContext, view, false);
                mListener.onItemClick(position, model, holder);
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);
            if (mListener != null) {
                mListener.onItemLongClick(position, model, holder);
            }
        }
    };

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int state) {
        // Edit mode turns off pull-to-refresh. Every mode change clears the selection flag of all
        // loaded files and redraws every row.
        this.mState = state;
        if (state == EditState.STATE_EDIT) {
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


    @Override
    public List<DMFile> getSelectedFiles() {
        // Builds a new list of the loaded files whose selected flag is set; an empty list when
        // nothing is loaded.
        List<DMFile> retFiles = new ArrayList<>();
        if (null == getAllFiles()) {
            return retFiles;
        }

        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                retFiles.add(file);
            }
        }

        return retFiles;
    }

    public void setRootPath(DMFile path) {
        // Pushes the folder with no saved scroll, page or list, making it the current path.
        mStackTrace.addBrowserRecord(path, 0, 0, 0, null);
    }

    @Override
    public void reloadItems() {
        XLog.p("reloadItems");
        // With an empty stack, seeds the root "/" tagged with the client uid before loading page
        // 0.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile mySpacePath = new DMFile();
            mySpacePath.isDir = true;
            mySpacePath.mPath = "/";
            mySpacePath.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(mySpacePath, 0, 0, 0, null);
        }
        fillDataToList(true, 0);
    }


    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    @Override
    public void reloadItemsSilently() {
        XLog.p("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile mySpacePath = new DMFile();
            mySpacePath.mPath = "/";
            mySpacePath.mBucketId = App.getInstance().getClientUid();
            mySpacePath.isDir = true;
            mStackTrace.addBrowserRecord(mySpacePath, 0, 0, 0, null);
        }
        // Unlike reloadItems, this also builds a new adapter and layout manager, so the previous
        // adapter data and scroll position are dropped before the reload.
        initListAdapter();
        fillDataToList(true, 0);
    }

    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    public void fillDataToList(final boolean isRefresh, final int pageIndex) {
        // Stays true until the main-thread subscriber has shown the result.
        mLoading = true;
        // Page 0 starts a new list; for later pages mFiles keeps the earlier pages so the new
        // batch can be appended.
        if (pageIndex == 0) {
            mFiles.clear();
        }
        mPageIndex = pageIndex;
        final DMFile tempCurrentPath = mStackTrace.getLastBrowserRecordPath();
        // PAGE_FILES is used below both as the offset multiplier and as the count.
        if (!tempCurrentPath.mPath.contains(App.getInstance().getMySpaceRootPath())) {
            PAGE_FILES = -1;
        }
        // begin is sent only for refresh loads, while end is sent for every result.
        if (isRefresh) {
            if (null != mListener)
                mListener.begin();
        }

        Observable.create((Observable.OnSubscribe<List<DMFile>>) subscriber -> {
            // Public root ("/" named with the public label): the whole list comes from one native
            // call with no paging, and each entry is marked as a disk category item.
            if (tempCurrentPath.getPath().equals("/") && tempCurrentPath.getName().equals(mContext.getString(R.string.DL_Home_Public))) {
                List<DMFile> fileList = new ArrayList<>();
                DMFile[] fileInfoArray = DMNativeAPIs.getInstance().nativeGetPublicInfoList();
                if (fileInfoArray != null) {
                    fileList.addAll(Arrays.asList(fileInfoArray));
                }
                for (DMFile file : fileList) {
                    file.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                }
                subscriber.onNext(fileList);
            } else {
                List<DMFile> fileList = new ArrayList<>();

                // The my-space entry is stored as "/" with the my-space label. Its mPath is
                // rewritten in place to the real root, which also changes the DMFile held by the
                // stack record.
                if (tempCurrentPath.getPath().equals("/") && tempCurrentPath.getName().equals(mContext.getString(R.string.DL_Home_Myspace))) {
                    tempCurrentPath.mPath = App.getInstance().getMySpaceRootPath();
                }

                // Requests the page starting at pageIndex * PAGE_FILES; with 1000 per page, page 2
                // starts at offset 2000.
                DMFilePageResult fileListResult = App.getInstance().getStorageService().getFilePage(tempCurrentPath, pageIndex * PAGE_FILES,
                        PAGE_FILES, App.getInstance().getSortType());

                if (fileListResult != null && fileListResult.getFilePage() != null && fileListResult.getFilePage().getFiles() != null) {
                    // Pages are 0-based: 2500 items give max(2499, 0) / 1000 = 2, so pages 0 to 2;
                    // 0 or 1 item gives 0. If the result is missing, MAX_PAGE keeps its earlier
                    // value.
                    MAX_PAGE = Math.max(fileListResult.getFilePage().getTotalCount() - 1, 0) / PAGE_FILES;
                    // Only folders from the page are kept; plain files are dropped.
                    for (DMFile file : fileListResult.getFilePage().getFiles()) {
                        if (file.isDir) {
                            fileList.add(file);
                        }
                    }
                }
                subscriber.onNext(fileList);
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fileList -> {
            mRecyclerView.setPage(pageIndex, MAX_PAGE);
            if (null != mListener)
                mListener.end();

            // Tagging each item with its page lets refreshFileListView tell a first page (replace)
            // from a later one (append).
            for (DMFile file : fileList) {
                file.page = pageIndex;
            }
            refreshFileListView(fileList);
            mLoading = false;
        });
    }

    private void refreshFileListView(List<DMFile> fileList) {
        mRefreshLayout.setRefreshing(false);

        setQuickScroll();

        // An empty batch leaves mFiles as it was; for page 0, fillDataToList has already cleared
        // it.
        if (fileList.size() > 0) {
            // Appends when items are already loaded and the batch is not page 0. Otherwise the
            // batch replaces mFiles, and when lastBrowseIndex is 0 the list first scrolls to the
            // top.
            if (null != mFiles && mFiles.size() > 0 && fileList.get(0).page != 0) {
                mFiles.addAll(fileList);

            } else {
                if (lastBrowseIndex == 0 && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
                mFiles = fileList;
            }

        }

        mFileAdapter.setData(mFiles);
        // The load-more footer is attached only while there are items to show.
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
                public void onLoadFinish(boolean disableLoadMore) {
                    if (disableLoadMore) {
                        loadMoreView.setVisibility(GONE);
                    } else {
                        loadMoreView.setVisibility(VISIBLE);
                        loadMoreView.progressBar.setVisibility(GONE);
                        DMFile tempCurrentPath = mStackTrace.getLastBrowserRecordPath();
                        // At the entrance level and in the public root the footer shows no text;
                        // elsewhere it shows the number of folders in the adapter's data.
                        if ("".equals(tempCurrentPath.mPath) || mContext.getString(R.string.DL_Home_Public).equals(tempCurrentPath.mName)) {
                            loadMoreView.tvMsg.setText("");
                        } else {
                            int folderCount = 0;
                            for (DMFile item :
                                    mFileAdapter.getDataSource()) {
                                if (item.isDir) {
                                    folderCount++;
                                }
                            }
                            String folderAndFileFormat = mContext.getString(R.string.DM_Tips_Paging_Total_Folder);
                            String folderAndFileRemind = String.format(folderAndFileFormat, folderCount + "");
                            loadMoreView.tvMsg.setText(folderAndFileRemind);

                        }
                    }
                }
            });
        }

        if (null == mFiles || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            TextView emptyTv = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            emptyTv.setText(move ? R.string.DM_Bottom_Bar_Btn_Cut : R.string.DM_Bottom_Bar_Btn_Copy);
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
        // After each redraw the listener gets the mode, the current path and the list, provided
        // the stack has a current record.
        if (null != mListener && null != mStackTrace.getLastBrowserRecordPath()) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
        }
    }

    public void gotoSubPage(DMFile folder) {
        // Ignored while a fetch is running.
        if (mLoading)
            return;
        int scrolledY = layoutManager.findFirstVisibleItemPosition();
        // The pushed record keeps the first visible position, page numbers and a copy of the
        // current list, all belonging to the folder being left, so going up can restore them.
        mStackTrace.addBrowserRecord(folder, scrolledY, mPageIndex, MAX_PAGE, new ArrayList<>(mFileAdapter.getDataSource()));
        // 0 makes the new folder open at the top.
        lastBrowseIndex = 0;
        fillDataToList(true, 0);
    }

    public boolean isCanToUpper() {
        // True when there is a level above the current record.
        return mStackTrace.size() > 1;
    }

    public void toUpperPath() {
        if (mLoading)
            return;
        // The bottom record is never popped.
        if (mStackTrace.size() <= 1) {
            return;
        }


        // The popped record holds the parent's saved list, scroll position and pages, which are
        // shown without a new fetch.
        BrowserRecord browserRecord = mStackTrace.removeLastBrowserRecord();
        // Leaving the my-space root goes back to the two entries rather than a saved list; the
        // root may be stored as "/" or as the real root path after fillDataToList rewrote it.
        // Leaving the public root does the same.
        if (browserRecord.mPath.getPath().equals("/") && browserRecord.mPath.getName().equals(mContext.getString(R.string.DL_Home_Myspace)) ||
                browserRecord.mPath.getPath().equals(App.getInstance().getMySpaceRootPath()) && browserRecord.mPath.getName().equals(mContext.getString(R.string.DL_Home_Myspace))) {
            showTwoEntrance();
            return;
        }

        if (browserRecord.mPath.getPath().equals("/") && browserRecord.mPath.getName().equals(mContext.getString(R.string.DL_Home_Public))) {
            showTwoEntrance();
            return;
        }
        lastBrowseIndex = browserRecord.mSelection;
        mPageIndex = browserRecord.mCurrentPage;
        MAX_PAGE = browserRecord.mTotalPage;
        System.out.println("xxx toUpperPath mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        // Clearing mFiles makes refreshFileListView replace the list instead of appending to it.
        mFiles = null;
        refreshFileListView(browserRecord.mFileList);
        System.out.println("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
        // Scrolls back to the position saved when the folder was entered.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(browserRecord.mSelection, 0);
        }
    }

    public void removeUpperPath() {
        // Keeps at least one record on the stack.
        if (mStackTrace.size() <= 1) {
            return;
        }

        mStackTrace.removeUpBrowserRecord();
    }

    public void toUpperPathByStep(int tempStep) {
        if (mLoading)
            return;
        // Step counts the levels to go up. E.g. size 5 and step 2 give pos 2: two records are
        // popped, and the last one carries the list saved for the folder at index 2. A negative
        // step, a step of 0, or one deeper than the stack, is ignored.
        int pos = mStackTrace.size() - tempStep - 1;
        if (pos < 0 || pos >= mStackTrace.size() - 1) {
            return;
        }
        //current page is pos.
        BrowserRecord browserRecord = null;
        // Pops until index pos is on top; browserRecord ends as the last record popped.
        while (mStackTrace.size() - 1 > pos) {
            browserRecord = mStackTrace.removeLastBrowserRecord();
        }
        lastBrowseIndex = browserRecord.mSelection;
        mPageIndex = browserRecord.mCurrentPage;
        MAX_PAGE = browserRecord.mTotalPage;
        System.out.println("xxx toUpperPathByStep mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPathByStep MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        mFiles = null;
        refreshFileListView(browserRecord.mFileList);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);

        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(browserRecord.mSelection, 0);
        }
    }

    /**
     * Registers a playback listener and returns the value from attachListener; each file change
     * and play state 4 redraw all rows.
     */
    public long attachAodListener() {
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int state) {
                if (state == 4) {
                    mFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayFileChanged(String name, String path) {
                mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicFloatingViewClick() {
            }

            @Override
            public void onProgressChanged(String path, int progress, int duration) {

            }
        });
    }

    /**
     * Callbacks from this view: begin is sent for refresh loads, end after each fetch result and
     * after showTwoEntrance, and onDirStateChange after each list redraw.
     */
    public interface DirViewStateChangeListener {
        /**
         * dir state change callback.
         *
         * @param mode           current view mode.
         * @param currentPath    current DMFile.
         * @param currentFileMap subs.
         */
        void onDirStateChange(int mode, DMFile currentPath, List<DMFile> currentFileMap);

        void onItemClick(int postion, DMFile model, RecyclerView.ViewHolder holder);

        void onItemLongClick(int postion, DMFile model, RecyclerView.ViewHolder holder);

        void begin();

        void end();
    }


    public BrowserStack getStackTrace() {
        return mStackTrace;
    }

    /**
     * Builds the two virtual entries: my space at the real root path with the client uid, and
     * public at "/" with the public uid.
     */
    public void showTwoEntrance() {
        DMFile tempCurrentPath = mStackTrace.getLastBrowserRecordPath();
        List<DMFile> root = new ArrayList<>();
        DMFile myspace = new DMFile();
        myspace.isDir = true;
        myspace.mPath = App.getInstance().getMySpaceRootPath();
        myspace.mName = mContext.getString(R.string.DL_Home_Myspace);
        myspace.mBucketId = App.getInstance().getClientUid();
        DMFile publicS = new DMFile();
        publicS.isDir = true;
        publicS.mPath = "/";
        publicS.mName = mContext.getString(R.string.DL_Home_Public);
        publicS.mBucketId = App.getInstance().getPublicUid();
        root.add(myspace);
        root.add(publicS);

        // With an empty stack, a placeholder record with an empty path is pushed first; the
        // refresh listener and the load-more footer treat that as the entrance level.
        if (tempCurrentPath == null) {
            DMFile mySpacePath = new DMFile();
            mySpacePath.mPath = "";
            mStackTrace.addBrowserRecord(mySpacePath, 0, 0, 0, null);
            refreshFileListView(root);
        } else {
            refreshFileListView(root);
        }
        mListener.end();
    }
}
