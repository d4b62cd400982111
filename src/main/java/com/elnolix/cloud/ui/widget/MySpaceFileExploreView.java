/*
 * Shows the entries of a remote storage directory in a list or in a three-column grid, chosen by
 * the app's sort-view setting, and fetches them in pages of 1000. fillDataToList fetches a page on
 * an IO thread and hands it on the main thread to refreshFileListView. That method replaces the
 * shown entries when the page is page 0 and appends them otherwise. Navigation is a BrowserStack:
 * entering a folder pushes a record that keeps the parent's scroll position, page counters and
 * entries, and going up pops a record and restores the parent from it without fetching again. Edit
 * mode, drag selection and selection flags are shared with FileOperationHelper, and a
 * DirViewStateChangeListener is told of clicks, load start and end, and each change to the shown
 * list.
 */
package com.elnolix.cloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MySpaceGridFileAdapter;
import com.elnolix.cloud.adapter.MySpaceListFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.OpenListDialogEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySpaceFileExploreView extends FrameLayout implements IFileExplorer {

    private Context mContext;
    /**
     * Sort-view setting that picks the list or grid adapter. It is read in initView and read again
     * on every refreshFileListView, so a changed setting takes effect at the next refresh.
     */
    private int mSortView;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;

    @BindView(R.id.iv_main_oper)
    ImageView ivMainOper;

    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;

    @BindView(R.id.btn_reload)
    Button btn_reload;

    /**
     * Only the layout manager of the active mode is used. gotoSubPage reads it to save the first
     * visible position.
     */
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager layoutManager;

    /**
     * At most one adapter is non-null at a time, because each init method sets the other adapter
     * to null. Several methods test for null to find the active mode.
     */
    private MySpaceListFileAdapter mFileAdapter;
    private MySpaceGridFileAdapter mGridFileAdapter;

    /**
     * EditState value passed to the adapters. It decides whether pull-to-refresh and the floating
     * button are enabled.
     */
    private int mState = EditState.STATE_NORMAL;
    private DirViewStateChangeListener mListener;
    /**
     * Each record pushed by gotoSubPage holds the new folder's path together with the parent's
     * saved position, page index, last page and entries. Popping a record therefore restores the
     * folder below it.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    /**
     * Entries loaded so far, across all fetched pages, in display order. It is set to null for a
     * moment while going up, until refreshFileListView assigns the saved list.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    /**
     * Last zero-based page index of the current folder. It is passed to mRecyclerView.setPage and
     * saved in browser records.
     */
    private int MAX_PAGE = 0;
    /**
     * Number of entries per request. It is also the multiplier that turns a page number into an
     * offset.
     */
    private int PAGE_FILES = 1000;
    private int mPageIndex = 0;

    /**
     * Set to true when a fetch starts and set to false on success or error. gotoSubPage and both
     * toUpper methods do nothing while it is true, so navigation cannot race a fetch.
     */
    private boolean mLoading = false;

    public MySpaceFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public MySpaceFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Footer shown under the list while more pages may follow. It is attached only when there are
     * entries.
     */
    private CustomLoadMoreFooter loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;

    public MySpaceFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    /**
     * Builds the content view. mMode and onRecItemClick are declared further down, but field
     * initializers run before the constructor body, so both are already set when this method uses
     * them.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached with addView near the end of this method.
        View rootView = inflater.inflate(R.layout.layout_my_space_file_explore_view, null);
        ButterKnife.bind(this, rootView);
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            initListAdapter();
        } else {
            initGridAdapter();
        }

        loadMoreView = new CustomLoadMoreFooter(mContext);
        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean isAllLoaded) {
                if (isAllLoaded) {
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.progressBar.setVisibility(View.GONE);
                    int folder = 0;
                    int file = 0;
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        for (DMFile dmFile : mFileAdapter.getDataSource()) {
                            if (dmFile.isDir) {
                                folder++;
                            } else {
                                file++;
                            }
                        }
                    } else {
                        for (DMFile dmFile : mGridFileAdapter.getDataSource()) {
                            if (dmFile.isDir) {
                                folder++;
                            } else {
                                file++;
                            }
                        }
                    }

                    String msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folder +
                            "");

                    // Joins the folder and file phrases with a full-width comma.
                    msg = msg + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), file + "");
                    loadMoreView.tvMsg.setText(msg);

                }
            }
        };

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh resets to page 0 and leaves edit mode, which also clears every
        // selection. It then refetches with the progress callbacks and posts
        // EditStateEvent(false).
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            switchMode(EditState.STATE_NORMAL);
            reloadItems();
            BusProvider.getBus().post(new EditStateEvent(false));
        });

        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onLoadMore(int mPage) {
                XLog.p("mySpace onLoadMore:" + mPage);
                XLog.p("mySpace onLoadMore max:" + MAX_PAGE);
                fillDataToList(false, mPage);
            }

            @Override
            public void onRefresh() {
            }
        });
        btn_reload.setOnClickListener(v -> reloadItems());
        addView(rootView);

        // Bridges drag gestures to the active adapter's index-based selection set. The mode is
        // ToggleAndUndo from the mMode field.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                // The check uses whichever adapter is live.
                return (mFileAdapter != null ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections())
                        .contains(index);
            }

            @Override
            public void updateSelection(
                    int start,
                    int end,
                    final boolean isSelected,
                    boolean calledFromOnStart) {
                // Negative indices from the processor are ignored.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        mGridFileAdapter.selectRange(start, end, isSelected);
                    }
                    // The listener hears of drag changes only in edit mode.
                    if (mState == EditState.STATE_EDIT && mListener != null) {
                        mListener.onDragSelectChange();
                    }
                }
            }
        }).withMode(mMode);

        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(this, mDragSelectionProcessor);
        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
        // Hides the floating button while the list is dragged or settling. When scrolling stops it
        // shows the button only in normal mode, so in edit mode it stays hidden.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ivMainOper.setVisibility(View.GONE);
                } else {
                    if (mState == EditState.STATE_NORMAL) {
                        ivMainOper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ivMainOper.setVisibility(View.VISIBLE);
        // Opens the list dialog for the current folder; does nothing in edit mode.
        ivMainOper.setOnClickListener(v -> {
            if (getMode() != EditState.STATE_EDIT) {
                BusProvider.getBus().post(new OpenListDialogEvent(getCurrentPath()));
            }
        });
    }

    /**
     * Shared by both adapters. A click stores the recycler view and the icon's screen rectangle in
     * FileOperationHelper's static fields before handing on to the listener.
     */
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView
            .ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            if (mListener != null) {
                FileOperationHelper.recyclerView = mRecyclerView;
                // Adding the header count turns the data position into the layout position that
                // findViewByPosition expects.
                View relativeLayout = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                FileOperationHelper.recentDataView.clear();
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, relativeLayout, false);
                mListener.onItemClick(position, model, holder);
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);
            if (mListener != null) {
                mListener.onItemLongClick(position, model, holder);
                // After the listener has handled the long press, drag selection starts at the
                // pressed item, so dragging on selects a range.
                mDragSelectTouchListener.startDragSelection(position, true);
            }
        }
    };
    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Drag-selection mode given to DragSelectionProcessor in initView.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.ToggleAndUndo;

    private void initGridAdapter() {
        // The grid gets 20 pixels of side padding and 3 columns. The item animator is removed.
        mRecyclerView.setPadding(20, 0, 20, 0);
        mGridFileAdapter = new MySpaceGridFileAdapter(mContext);
        mGridFileAdapter.setRecItemClick(onRecItemClick);
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mGridFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
        mRecyclerView.setItemAnimator(null);
        // Marks grid mode for the null checks in notifyDataSetChanged and attachAodListener.
        mFileAdapter = null;
    }

    private void initListAdapter() {
        mFileAdapter = new MySpaceListFileAdapter(mContext);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mFileAdapter.setRecItemClick(onRecItemClick);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
        mRecyclerView.setItemAnimator(null);
        // Marks list mode; the grid adapter is set to null.
        mGridFileAdapter = null;
    }

    /**
     * Called after each refresh so the quick-scroll handle is bound to the adapter that is active
     * now.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView, mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter : mGridFileAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int mode) {
        mState = mode;
        if (mode == EditState.STATE_EDIT) {
            ivMainOper.setVisibility(View.GONE);
            // Pull-to-refresh is turned off in edit mode.
            mRefreshLayout.setEnabled(false);
        } else {
            ivMainOper.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.setState(mode);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
        } else {
            mGridFileAdapter.setState(mode);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mGridFileAdapter.getSelections().clear();
            mGridFileAdapter.notifyItemRangeChanged(0, mGridFileAdapter.getItemCount());
        }
    }

    @Override
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.getSelections().clear();
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * Built from the DMFile.selected flags in mFiles order, not from the adapter's index set. It
     * is empty when mFiles is null.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> result = new ArrayList<>();
        if (getAllFiles() == null) {
            return result;
        }
        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * 刷新当前页面数据
     */
    @Override
    public void reloadItems() {
        XLog.p("reloadItems");
        // On first use with an empty stack, a root record is pushed, built from the app's root
        // path and client id.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile root = new DMFile();
            root.isDir = true;
            root.mPath = App.getInstance().getMySpaceRootPath();
            root.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(root, 0, 0, 0, null);
        }
        // true makes the load call the listener's begin.
        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * Pushes a record with zero position and page and no saved list. Calling it before the first
     * reload stops reloadItems from creating the default root.
     */
    public void setRootPath(DMFile rootPath) {
        mStackTrace.addBrowserRecord(rootPath, 0, 0, 0, null);
    }

    @Override
    public void reloadItemsSilently() {
        XLog.p("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile root = new DMFile();
            root.mPath = App.getInstance().getMySpaceRootPath();
            root.mBucketId = App.getInstance().getClientUid();
            root.isDir = true;
            mStackTrace.addBrowserRecord(root, 0, 0, 0, null);
        }
        fillDataToList(false, 0);
    }

    /**
     * 填充列表并停留在指定的页码位置
     */
    public void fillDataToList(boolean showProgess, int page) {
        // Page 0 clears mFiles at once, before the fetch returns. rootPath is captured now, so a
        // push onto the stack during the fetch does not change which folder is read.
        quickScroll.removeMessages();
        mLoading = true;
        if (page == 0) {
            mFiles.clear();
        }
        mPageIndex = page;
        final DMFile rootPath = mStackTrace.getLastBrowserRecordPath();
        if (showProgess && mListener != null) {
            mListener.begin();
        }

        Observable.fromCallable(() -> {
            // A null path gives an empty page with error code -1 instead of a query. onNext then
            // shows the empty view.
            if (rootPath.mPath == null) {
                return new DMFilePageResult(-1, new DMFilePage(0, 0, 0, new ArrayList<>()));
            }
            // The offset is PAGE_FILES times page; page 2 asks for 1000 entries starting at 2000.
            DMFilePageResult result = App.getInstance().getStorageService().getFilePage(rootPath,
                    PAGE_FILES * page, PAGE_FILES, App.getInstance().getSortType());

            if (result != null && result.getFilePage() != null) {
                DMFilePage filePage = result.getFilePage();
                loadMoreSwitch = filePage.needSort;
                // When needSort is 1, MAX_PAGE is 0 and no further pages are treated as available.
                // With a total count of 0, the formula below gives (0 - 1) / 1000, and integer
                // division truncates this to 0.
                if (filePage.needSort == 1) {
                    MAX_PAGE = 0;
                } else {
                    // Integer division of the count less one gives the last zero-based page index.
                    // For example, 2499 / 1000 gives 2 for 2500 entries, so pages 0, 1 and 2 can be
                    // requested.
                    MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;
                }

                System.out.println("mySpace MAX_PAGE= " + MAX_PAGE
                        + "; pageIndex= " + page
                        + "; TotalCount= " + filePage.getTotalCount());
            } else if (result != null && result.getErrorCode() != 0) {
                XLog.d("xxx file list Error");
                throw new Exception("get error");
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DMFilePageResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading = false;
                        e.printStackTrace();

                        XLog.d("xxx onError:" + e.getMessage());
                        showErrorView();

                    }

                    @Override
                    public void onNext(DMFilePageResult result) {
                        // Success hides the error layout and tells XRecyclerView the current page
                        // and the last page, which controls whether load-more fires again.
                        mErrorLayout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setPage(page, MAX_PAGE);
                        if (mListener != null) {
                            // end is called on every success, even when begin was not called.
                            mListener.end();
                        }
                        if (result.getFilePage().getFiles() == null) {
                            result.getFilePage().setFiles(new ArrayList<>());
                        }

                        // Each entry is stamped with its page, so refreshFileListView can tell a
                        // first page from a later one.
                        for (DMFile files : result.getFilePage().getFiles()) {
                            files.page = page;
                        }
                        refreshFileListView(result.getFilePage().getFiles());
                        mLoading = false;
                    }
                });
    }

    /**
     * Ends progress and swaps the list and empty view for the error layout, whose button calls
     * reloadItems.
     */
    private void showErrorView() {
        if (mListener != null) {
            mListener.end();
        }
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Position to restore when going up. gotoSubPage resets it to 0, and only then does a first
     * page scroll to the top.
     */
    private int lastBrowseIndex;
    private int loadMoreSwitch = 1;

    /**
     * An empty batch leaves mFiles unchanged. A non-empty batch replaces mFiles when mFiles is
     * null or empty or the batch is page 0, and is appended otherwise. A batch stamped with page 1
     * on top of 1000 entries gives 2000.
     */
    private void refreshFileListView(List<DMFile> files) {
        XLog.p("refreshFileListView:" + files.size());
        mRefreshLayout.setRefreshing(false);
        if (files.size() > 0) {
            if (mFiles == null || mFiles.size() <= 0 || files.get(0).page == 0) {
                if (lastBrowseIndex == 0 && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                mFiles = files;
            } else {
                mFiles.addAll(files);
            }
        }
        // The sort view is read again, and a missing adapter for the chosen mode is created here.
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            if (mFileAdapter == null) {
                initListAdapter();
            }
            mFileAdapter.setData(mFiles);
        } else {
            if (mGridFileAdapter == null) {
                initGridAdapter();
            }
            mGridFileAdapter.setData(mFiles);
        }
        setQuickScroll();

        // Without entries there is nothing to page, so the load-more footer and handler are
        // removed.
        if (mFiles.size() != 0) {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
        } else {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        }

        // The empty view always shows the empty-folder image and message.
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.drawable.ic_empty_dir);
            TextView textView = mEmptyLayout.findViewById(R.id.emptyTextView);
            textView.setText(R.string.DM_Remind_Phone_Null);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }

        // The listener gets the mode, the current folder and the whole list after every refresh.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
        }
    }

    public void gotoSubPage(DMFile path) {
        // Ignored during a fetch. It saves the parent's first visible position, page index, last
        // page and a copy of the adapter data in a new record for path, then loads page 0 of path
        // with progress.
        if (mLoading) {
            return;
        }
        int pos = 0;
        List<DMFile> backUpFiles = new ArrayList<>();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            pos = layoutManager == null ? 0 : layoutManager.findFirstVisibleItemPosition();
            backUpFiles = layoutManager == null ? new ArrayList<>() : new ArrayList<>(mFileAdapter.getDataSource());
        } else {
            pos = gridLayoutManager == null ? 0 : gridLayoutManager.findFirstVisibleItemPosition();
            backUpFiles = gridLayoutManager == null ? new ArrayList<>() : new ArrayList<>(mGridFileAdapter.getDataSource());
        }

        mStackTrace.addBrowserRecord(path, pos, mPageIndex, MAX_PAGE, backUpFiles);
        lastBrowseIndex = 0;
        fillDataToList(true, 0);
    }

    /**
     * True when the stack holds more than one record, so there is a folder to return to.
     */
    public boolean isCanToUpper() {
        if (mStackTrace.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * True with more than two records, that is, at least two levels can be popped.
     */
    public boolean isHadSubUpper() {
        if (mStackTrace.size() > 2) {
            return true;
        }
        return false;
    }

    public void toUpperPath() {
        // Pops one record and restores the parent from it without fetching. mFiles is set to null
        // so refreshFileListView replaces the list rather than appending to it. The view then
        // scrolls to the saved first visible position.
        if (mLoading) {
            return;
        }
        if (mStackTrace.size() <= 1) {
            return;
        }
        BrowserRecord br = mStackTrace.removeLastBrowserRecord();
        lastBrowseIndex = br.mSelection;
        mPageIndex = br.mCurrentPage;
        MAX_PAGE = br.mTotalPage;
        System.out.println("xxx toUpperPath mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        mFiles = null;
        refreshFileListView(br.mFileList);
        System.out.println("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(br.mSelection, 0);
        }
    }

    public void removeUpperPath() {
        // Returns without change when the stack holds one record or none. Unlike the navigation
        // methods, it does not check mLoading and does not refresh the view.
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();
    }

    public void toUpperPathByStep(int step) {
        if (mLoading) {
            return;
        }
        // This is the index of the record that stays on top. With 4 records and step 2 it is 1, so
        // records 3 and 2 are popped. The record popped last (2) holds the saved state of
        // directory 1. A step of zero or less gives an index at or past the top record and returns.
        int numIndex = mStackTrace.size() - step - 1;
        if (numIndex < 0 || numIndex >= mStackTrace.size() - 1) {
            return;
        }
        // The bounds check guarantees at least one pop, so lastRecord is not null after the loop.
        BrowserRecord lastRecord = null;
        while ((mStackTrace.size() - 1) > numIndex) {
            lastRecord = mStackTrace.removeLastBrowserRecord();
        }
        // Restores the target folder from the last popped record, as toUpperPath does.
        lastBrowseIndex = lastRecord.mSelection;
        mPageIndex = lastRecord.mCurrentPage;
        MAX_PAGE = lastRecord.mTotalPage;
        System.out.println("xxx toUpperPathByStep mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPathByStep MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        mFiles = null;
        refreshFileListView(lastRecord.mFileList);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastRecord.mSelection, 0);
        }
    }

    /**
     * begin is called only for loads that show progress. end is called after every successful page
     * and on every error.
     */
    public interface DirViewStateChangeListener {
        void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void onDirStateChange(int state, DMFile path, List<DMFile> fileList);

        void onDragSelectChange();

        void begin();

        void end();
    }

    /**
     * Registers a player listener that redraws the active adapter on a play state of 4 and on
     * every change of file. It returns the long from attachListener.
     */
    public long attachAodListener() {
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                XLog.p("mumu onPlayStateChanged:" + playState);
                if (playState == 4) {
                    if (mFileAdapter != null) {
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        mGridFileAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPlayFileChanged(String name, String filePath) {
                XLog.p("mumu onPlayFileChanged:" + filePath);
                if (mFileAdapter != null) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mGridFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMusicFloatingViewClick() {
            }

            @Override
            public void onProgressChanged(String filePath, int msec, int max) {
            }
        });

    }

    /**
     * The active adapter is found by the null check, since only one adapter exists at a time.
     */
    public void notifyDataSetChanged() {
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * pos is an adapter position; the adapter is chosen by mSortView.
     */
    public void notifyDataSetChanged(int pos) {
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyItemChanged(pos);
        } else {
            mGridFileAdapter.notifyItemChanged(pos);
        }
    }

    public void addFile(DMFile model) {
        // Does nothing before an adapter exists. Otherwise the entry goes to index 0 and the view
        // is rebuilt through refreshFileListView.
        if (mGridFileAdapter == null && mFileAdapter == null) {
            return;
        }
        if (mFiles == null) {
            mFiles = new ArrayList<>();
        }
        mFiles.add(0, model);
        refreshFileListView(mFiles);
    }

    public void removeFile(DMFile model) {
        // Entries are matched with equals. The empty view is updated here, but the load-more
        // footer is not.
        if (mFiles == null) {
            return;
        }
        mFiles.remove(model);
        if (mGridFileAdapter != null) {
            mGridFileAdapter.setData(mFiles);
        }
        if (mFileAdapter != null) {
            mFileAdapter.setData(mFiles);
        }
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public void removeFile(List<DMFile> model) {
        // Removes every entry equal to one in model. An empty result goes through
        // refreshFileListView, which shows the empty message and notifies the listener; otherwise
        // the load-more footer is attached again.
        if (mFiles == null) {
            return;
        }
        for (DMFile dmFile : model) {
            mFiles.remove(dmFile);
        }
        if (mFileAdapter != null) {
            mFileAdapter.setData(mFiles);
        }
        if (mGridFileAdapter != null) {
            mGridFileAdapter.setData(mFiles);
        }

        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
            refreshFileListView(mFiles);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public void updateFile(DMFile oldModel, DMFile newModel) {
        // Replaces the first entry equal to oldModel and keeps its position; does nothing if there
        // is none.
        if (mFiles == null) {
            return;
        }
        int index = mFiles.indexOf(oldModel);
        if (index == -1) {
            return;
        }
        mFiles.set(index, newModel);
        if (mFileAdapter != null) {
            mFileAdapter.setData(mFiles);
        }
        if (mGridFileAdapter != null) {
            mGridFileAdapter.setData(mFiles);
        }
    }

    public void updateFile(List<DMFile> oldModel, List<DMFile> newModel) {
        // Pairs by index: oldModel's entry i is replaced by newModel's entry i. So newModel needs
        // an entry at every index whose old entry is found, and old entries that are not found are
        // skipped.
        if (mFiles == null) {
            return;
        }
        for (int i = 0; i < oldModel.size(); i++) {
            DMFile dmFile = oldModel.get(i);
            int index = mFiles.indexOf(dmFile);
            if (index != -1) {
                mFiles.set(index, newModel.get(i));
            }
        }

        if (mFileAdapter != null) {
            mFileAdapter.setData(mFiles);
        }
        if (mGridFileAdapter != null) {
            mGridFileAdapter.setData(mFiles);
        }
    }

    /**
     * Returns the live stack, so changes made outside take effect on the next navigation.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }
}
