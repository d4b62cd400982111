/*
 * Shows the files of a favorites list or of one tag in a pull-to-refresh, paged RecyclerView,
 * drawn by either a list adapter or a three-column grid adapter chosen from the app's sort-view
 * setting. Each load goes from reloadItems or a load-more request into fillDataToList. That method
 * fetches one page on an IO thread and turns each entry into a DMFile, getFileUris resolves each
 * URI, and refreshFileListView merges the page into mFiles and rebinds. setViewType must be called
 * before loading. Selection is kept both as flags on the DMFile objects and as index sets in the
 * active adapter, fed by taps, long-press and drag selection.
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
import android.support.v7.widget.OrientationHelper;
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
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SpaceGridFileAdapter;
import com.elnolix.cloud.adapter.SpaceListFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收藏夹、标签、音频 分页控件
 */
public class SpecialFileExploreView extends FrameLayout implements IFileExplorer {
    /**
     * Set by initGridAdapter and initListAdapter respectively when each installs its layout on
     * mRecyclerView.
     */
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager layoutManager;
    /**
     * Tag sent with tag requests; favorites requests do not use it.
     */
    private String mParam;
    /**
     * Compared against the localized DL_Home_Favorite and DL_Home_Tags strings to choose which
     * request fillDataToList makes; while null, every load ends in the error view.
     */
    private String mViewType;
    private Context mContext;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Footer shown under the list while a further page loads and, afterwards, with folder and file
     * totals.
     */
    private CustomLoadMoreFooter loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;
    @BindView(R.id.btn_reload)
    Button btn_reload;

    @BindView(R.id.iv_main_oper)
    ImageView ivMainOper;

    /**
     * Cached sort view from App; it decides which adapter most methods use. refreshFileListView
     * re-reads it, so a changed setting takes effect on the next load.
     */
    private int mSortView;
    private DirViewStateChangeListener mListener;
    /**
     * After either init method runs, the other adapter field is set to null, so null checks
     * elsewhere pick the adapter that is live.
     */
    private SpaceListFileAdapter mFileAdapter;
    private SpaceGridFileAdapter mGridFileAdapter;

    /**
     * Current EditState value; edit mode disables pull-to-refresh and gates onDragSelectChange.
     */
    private int mState = EditState.STATE_NORMAL;

    /**
     * Accumulated pages in display order, handed to the adapters with setData; cleared when page 0
     * is requested.
     */
    private List<DMFile> mFiles = new ArrayList<>();

    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Set when a load starts and cleared when it finishes or fails.
     */
    private boolean mLoading = false;

    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * Receives load progress, data changes and item events from this view; only one listener is
     * held, and a new registration replaces the old one.
     */
    public interface DirViewStateChangeListener {
        /**
         * 当前数据改变时回调
         */
        void onDirStateChange(int state, DMFile currentParent, List<DMFile> files);

        /**
         * 开始重置数据
         */
        void begin();

        /**
         * 完成重置数据
         */
        void end();

        /**
         * Tap on an item; fired after the clicked icon's screen rect has been stored in
         * FileOperationHelper.
         */
        void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        /**
         * Long-press; drag selection starts from the same position right after this returns.
         */
        void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        /**
         * Fired when drag selection changes the selection while in edit mode.
         */
        void onDragSelectChange();
    }

    /**
     * Last page index, recomputed from the server's total count on each successful response and
     * passed to XRecyclerView.setPage.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size, sent as the request limit and used to compute the offset.
     */
    private int PAGE_FILES = 1000;
    private int mPageIndex = 0;

    public SpecialFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public SpecialFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; mContext must be set before initView, which uses it
     * throughout.
     */
    public SpecialFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Builds the UI once: binds views, installs the adapter for the current sort view, and wires
     * refresh, load-more, reload and drag-selection handlers.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout size attributes are not applied;
        // addView below attaches it to this FrameLayout.
        View view = inflater.inflate(R.layout.layout_space_file_explore_view, null);
        // Binding must come before the adapter setup below, which touches mRecyclerView.
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);

        // mViewType is still null at this point, so initListAdapter cannot turn on added times
        // yet; setViewType does that later.
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            initListAdapter();
        } else {
            initGridAdapter();
        }

        loadMoreView = new CustomLoadMoreFooter(mContext);
        // Drives the load-more footer; refreshFileListView installs it only while mFiles is
        // non-empty.
        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(VISIBLE);
            }

            // When a page finishes with data, the footer shows totals counted over the whole
            // adapter data source rather than the last page alone, e.g. 3 folders and 1997 files
            // after two pages.
            @Override
            public void onLoadFinish(boolean empty) {
                XLog.d("xxx fav:" + empty);
                if (empty) {
                    loadMoreView.setVisibility(GONE);
                } else {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.progressBar.setVisibility(View.GONE);

                    int FolderCount = 0;
                    int FileCount = 0;

                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        for (DMFile dmFile : mFileAdapter.getDataSource()) {
                            if (dmFile.isDir) {
                                FolderCount++;
                            } else {
                                FileCount++;
                            }
                        }
                    } else {
                        for (DMFile dmFile : mGridFileAdapter.getDataSource()) {
                            if (dmFile.isDir) {
                                FolderCount++;
                            } else {
                                FileCount++;
                            }
                        }
                    }

                    // Both resource strings take the count as a string argument, and the two
                    // results are joined with a full-width comma.
                    String str = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + FolderCount)
                            + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + FileCount);
                    loadMoreView.tvMsg.setText(str);
                }
            }
        };

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh first returns to normal mode, which clears selections, then reloads from
        // page 0 and posts EditStateEvent(false) on the bus.
        mRefreshLayout.setOnRefreshListener(() -> {
            switchMode(EditState.STATE_NORMAL);
            reloadItems();
            BusProvider.getBus().post(new EditStateEvent(false));
        });

        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {

            // Left empty: pull-to-refresh is handled by the SwipeRefreshLayout listener above.
            @Override
            public void onRefresh() {
            }

            // XRecyclerView supplies the next page index; the load skips begin(), and
            // refreshFileListView appends the result.
            @Override
            public void onLoadMore(int pageIndex) {
                fillDataToList(false, pageIndex);
            }
        });

        // The error view's reload button restarts from page 0.
        btn_reload.setOnClickListener(v -> {
            reloadItems();
        });

        addView(view);
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                // Hands the processor the active adapter's own index set, chosen by mSortView.
                return mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                // The check uses whichever adapter is live.
                HashSet<Integer> mSelections = mFileAdapter != null ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections();
                return mSelections.contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // A negative start or end means no valid range, so the update is ignored.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        mGridFileAdapter.selectRange(start, end, isSelected);
                    }
                    // Outside edit mode the range is still applied to the adapter, but the
                    // listener is not told.
                    if (mState == EditState.STATE_EDIT) {
                        if (mListener != null) {
                            mListener.onDragSelectChange();
                        }
                    }
                }
            }
        }).withMode(mMode);

        // The touch listener feeds mDragSelectionProcessor; a drag begins when the long-click
        // callback calls startDragSelection.
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(this, mDragSelectionProcessor);
        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
    }

    /**
     * Shared by both adapters; forwards taps and long-presses to mListener and does nothing while
     * no listener is registered.
     */
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            if (mListener != null) {
                // Static fields on FileOperationHelper carry the list and the clicked icon's rect
                // to whatever mListener opens next.
                FileOperationHelper.recyclerView = mRecyclerView;
                // Adapter positions exclude XRecyclerView headers while the layout manager counts
                // them, so with one header item 0 is looked up at layout position 1; the item view
                // must currently be laid out.
                View vDest = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                FileOperationHelper.recentDataView.clear();
                // The cast requires this view to have been created with an Activity context.
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, vDest, false);
                mListener.onItemClick(position, model, holder);
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);
            if (mListener != null) {
                mListener.onItemLongClick(position, model, holder);
                // The drag is anchored at the pressed item, so moving the finger extends the
                // selection from there.
                mDragSelectTouchListener.startDragSelection(position, true);
            }
        }
    };

    /**
     * Installs a three-column vertical grid with 20 px side padding, and drops the list adapter so
     * the null-checking methods fall through to the grid.
     */
    private void initGridAdapter() {
        mRecyclerView.setPadding(20, 0, 20, 0);
        mGridFileAdapter = new SpaceGridFileAdapter(mContext);
        mGridFileAdapter.setRecItemClick(onRecItemClick);

        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mGridFileAdapter);
        // With no item animator, change notifications redraw items in place.
        mRecyclerView.setItemAnimator(null);
        mFileAdapter = null;
    }

    /**
     * List counterpart of initGridAdapter: zero padding, a vertical LinearLayoutManager, and
     * mGridFileAdapter set to null.
     */
    private void initListAdapter() {
        mFileAdapter = new SpaceListFileAdapter(mContext);
        // Added times are shown only for favorites, the only entries that fillDataToList gives an
        // mAddedTime.
        if (mViewType != null && mViewType.equals(mContext.getString(R.string.DL_Home_Favorite))) {
            mFileAdapter.setShowAddedTime(true);
        }
        mRecyclerView.setPadding(0, 0, 0, 0);
        mFileAdapter.setRecItemClick(onRecItemClick);

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.setItemAnimator(null);
        mGridFileAdapter = null;
    }

    /**
     * Re-run after every refresh so the quick scroller is bound to whichever adapter is now live.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(40);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(40 * 2);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE,
                mContext,
                mRecyclerView,
                mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter : mGridFileAdapter,
                1);
        quickScroll.setSize(0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Must be called before reloadItems. It also turns on added times for a list adapter created
     * while the type was still null.
     */
    public void setViewType(String type, String param) {
        this.mViewType = type;
        this.mParam = param;
        if (this.mViewType != null && this.mViewType.equals(mContext.getString(R.string.DL_Home_Favorite))) {
            if (mFileAdapter != null) {
                mFileAdapter.setShowAddedTime(true);
            }
        }
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * No-op; the files come from favorites or tag requests rather than from a directory.
     */
    public void setRootPath(DMFile rootPath) {
    }

    /**
     * Entering or leaving edit mode always starts from an empty selection: the DMFile flags are
     * cleared through FileOperationHelper and the adapter's index set is emptied before all items
     * redraw.
     */
    @Override
    public void switchMode(int state) {
        mState = state;

        if (mState == EditState.STATE_EDIT) {
            // Pull-to-refresh is off during edit mode, so a swipe cannot reload the list while
            // items are selected.
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.setState(mState);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
        } else {
            mGridFileAdapter.setState(mState);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mGridFileAdapter.getSelections().clear();
            mGridFileAdapter.notifyItemRangeChanged(0, mGridFileAdapter.getItemCount());
        }
    }

    /**
     * Sets every file's flag through FileOperationHelper; the adapter's index set is left as is,
     * and a full redraw shows the flags.
     */
    @Override
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both records of selection, the file flags and the adapter's index set.
     */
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
     * Builds a new list from the selected flags of mFiles, in display order; it is empty when
     * nothing is selected.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selectedList = new ArrayList<>();
        if (getAllFiles() == null) {
            return selectedList;
        }

        for (DMFile entery : getAllFiles()) {
            if (entery.selected) {
                selectedList.add(entery);
            }
        }
        return selectedList;
    }

    /**
     * Always null; refreshFileListView likewise reports a null parent to onDirStateChange.
     */
    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    /**
     * Restarts from page 0, which clears mFiles and calls the listener's begin().
     */
    @Override
    public void reloadItems() {
        fillDataToList(true, 0);
    }

    /**
     * Same call as reloadItems, so begin() is still sent.
     */
    @Override
    public void reloadItemsSilently() {
        fillDataToList(true, 0);
    }

    /**
     * Requests one page of the current view type; pageIndex 0 starts over and higher indices
     * append. The response is handled on the main thread, and getFileUris then finishes the load.
     */
    public void fillDataToList(boolean showLoading, int pageIndex) {
        // Pending quick-scroll messages are dropped because the list is about to change.
        quickScroll.removeMessages();
        mLoading = true;

        // Page 0 drops earlier pages so the new first page replaces them.
        if (pageIndex == 0) {
            mFiles.clear();
        }

        // Load-more passes false, so begin() is sent only for full reloads, while end() is sent on
        // success and on failure alike.
        if (showLoading) {
            if (mListener != null) {
                mListener.begin();
            }
        }

        if (mViewType == null) {
            mLoading = false;
            showErrorView();
            return;
        }
        // A type other than favorites or tags makes no request.
        if (mViewType != null && mViewType.equals(mContext.getString(R.string.DL_Home_Favorite))) {
            // Offset is pageIndex * PAGE_FILES and limit is PAGE_FILES, so page 2 asks for entries
            // 2000 to 2999, in the order given by the ordinal of the app's sort type.
            HttpServiceApi.getInstance().getFileManagerModule().getFavoriteFile().getFavoriteFiles(
                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                    DMCSDK.getInstance().getSrcToken(),
                    pageIndex * PAGE_FILES,
                    PAGE_FILES,
                    App.getInstance().getSortType().ordinal()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetFavoriteFilesResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mLoading = false;
                    showErrorView();
                }


                @Override
                public void onNext(GetFavoriteFilesResponse response) {
                    // A non-zero error code or a missing data list shows the error view rather
                    // than an empty list.
                    if (response != null && response.getError_code() == 0) {
                        if (response.getData() != null && response.getData().getFile_list() != null) {
                            // Pages are fixed at PAGE_FILES entries, and MAX_PAGE is the last page
                            // index, by integer division. For example, 2500 files give 2499 / 1000
                            // = 2, so XRecyclerView may request pages 0, 1 and 2 at offsets 0,
                            // 1000 and 2000.
                            MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                            XLog.d("xxx favorite MAX_PAGE:" + MAX_PAGE);
                            List<DMFile> temp = new ArrayList<>();
                            for (FileListBean fileListBean : response.getData().getFile_list()) {
                                DMFile dmFile = new DMFile();
                                dmFile.mPath = fileListBean.getPath();
                                dmFile.mName = FileInfoUtils.fileName(fileListBean.getPath());
                                dmFile.mSize = fileListBean.getSize();
                                // Times are scaled by 1000 in long arithmetic, so the product
                                // cannot overflow int.
                                dmFile.mLastModify = fileListBean.getMtime() * 1000L;
                                dmFile.isDir = fileListBean.is_dir();
                                dmFile.mLocation = DMFile.LOCATION_UDISK;
                                // Each entry comes from the favorites list, so it is marked
                                // favorite without consulting the bean.
                                dmFile.isFavorite = true;
                                dmFile.mAddedTime = fileListBean.getAdd_time() * 1000L;

                                // Directories get the directory category; files are categorised
                                // from their path.
                                if (fileListBean.is_dir()) {
                                    dmFile.mType = DMFileCategoryType.E_DIR_CATEGORY;
                                } else {
                                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(fileListBean.getPath());
                                }
                                temp.add(dmFile);
                            }


                            // The page goes to getFileUris, which fills in URIs before the page is
                            // shown.
                            getFileUris(temp, pageIndex);
                        } else {
                            mLoading = false;
                            XLog.d("xxx favorite onError");
                            showErrorView();
                        }
                    } else {
                        mLoading = false;
                        showErrorView();
                    }
                }
            });
        } else if (mViewType != null && mViewType.equals(mContext.getString(R.string.DL_Home_Tags))) {
            // Same paging as favorites, with mParam added as the tag.
            HttpServiceApi.getInstance().getFileManagerModule().getFileTag().getFilesFromTag(
                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                    DMCSDK.getInstance().getSrcToken(),
                    mParam,
                    pageIndex * PAGE_FILES,
                    PAGE_FILES,
                    App.getInstance().getSortType().ordinal()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetTagFilesResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mLoading = false;
                    showErrorView();
                }

                @Override
                public void onNext(GetTagFilesResponse response) {
                    if (response != null && response.getError_code() == 0) {
                        if (response.getData() != null && response.getData().getFile_list() != null) {
                            // With a total of 0 the expression is -1 / 1000, which Java truncates
                            // to 0, so an empty tag still reports one page.
                            MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;

                            List<DMFile> temp = new ArrayList<>();
                            for (FileListBean fileListBean : response.getData().getFile_list()) {
                                DMFile dmFile = new DMFile();
                                dmFile.mPath = fileListBean.getPath();
                                dmFile.mName = FileInfoUtils.fileName(fileListBean.getPath());
                                dmFile.mSize = fileListBean.getSize();
                                dmFile.mLastModify = fileListBean.getMtime() * 1000L;
                                dmFile.isDir = fileListBean.is_dir();
                                dmFile.mLocation = DMFile.LOCATION_UDISK;
                                // Unlike favorites, the favorite flag here comes from the server
                                // for each entry.
                                dmFile.isFavorite = fileListBean.isIs_favorites();

                                if (fileListBean.is_dir()) {
                                    dmFile.mType = DMFileCategoryType.E_DIR_CATEGORY;
                                } else {
                                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(fileListBean.getPath());
                                }
                                temp.add(dmFile);
                            }
                            getFileUris(temp, pageIndex);
                        } else {
                            mLoading = false;
                            XLog.d("xxx tag onError");
                            showErrorView();
                        }
                    } else {
                        mLoading = false;
                        XLog.d("xxx tag onError");
                        showErrorView();
                    }
                }
            });
        }
    }

    /**
     * 一次性获取所有 fileuri
     */
    private void getFileUris(List<DMFile> lists, int pageIndex) {
        // Resolves every entry's URI through the native API on an IO thread and stamps each entry
        // with its page index, which refreshFileListView uses to choose between replacing and
        // appending.
        Observable.create((Observable.OnSubscribe<Boolean>) sub -> {
            for (DMFile dmFile : lists) {
                dmFile.page = pageIndex;
                String uri = DMNativeAPIs.getInstance().nativeGetFileUri(dmFile.mPath, 0L);
                dmFile.mUri = uri;
            }
            sub.onNext(true);
            sub.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            // The UI work runs here, after the single onNext; the error layout is hidden and the
            // list shown again in case an earlier load failed.
            @Override
            public void onCompleted() {
                mErrorLayout.setVisibility(GONE);
                mRefreshLayout.setVisibility(VISIBLE);

                // Tells XRecyclerView the current and last page so it knows whether to ask for
                // more; with MAX_PAGE 2, page 1 still allows a request for page 2.
                mRecyclerView.setPage(pageIndex, MAX_PAGE);
                XLog.d("xxx fav setPage pageIndex:" + pageIndex + ".max:" + MAX_PAGE);
                // end() is sent before the rebind and pairs with begin() from fillDataToList.
                if (mListener != null) {
                    mListener.end();
                }

                refreshFileListView(lists);
                // mLoading is cleared only once the rebind is done.
                mLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                mLoading = false;
                XLog.d("xxx xx onGetFail:");
                showErrorView();
            }

            @Override
            public void onNext(Boolean b) {
            }
        });
    }

    /**
     * Ends the listener's loading state and replaces both the list and the empty layout with the
     * error layout; the next successful load in getFileUris restores the list.
     */
    private void showErrorView() {
        if (mListener != null) {
            mListener.end();
        }
        mRefreshLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
    }

    /**
     * Merges a page into mFiles and rebinds; addFile and removeFile also call it to redraw from
     * mFiles itself.
     */
    private void refreshFileListView(List<DMFile> files) {
        XLog.d("refreshFileListView:" + files.size());
        mRefreshLayout.setRefreshing(false);

        // An empty page leaves mFiles as it was; a page 0 request has already cleared it.
        if (files.size() > 0) {
            // A page is appended only when earlier data exists and it is not page 0; e.g. 1000
            // entries plus a page 1 of 500 give 1500. Otherwise mFiles becomes the given list
            // object itself.
            if (mFiles != null && mFiles.size() > 0 && files.get(0).page != 0) {
                mFiles.addAll(files);
            } else {
                mFiles = files;
            }
        }
        // The sort view is re-read and a missing adapter for it is created, so a setting changed
        // while this view existed takes effect here.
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

        // No footer is set for an empty list, so the load-more handler and its totals appear only
        // with data.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(this.loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(this.loadMoreUIHandler);
        }

        // Only the tag view swaps in the empty drawable; other types keep the layout's own image.
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            ((TextView) mEmptyLayout.findViewById(R.id.emptyTextView)).setText("暂没有相关内容");
            if (mViewType != null && mViewType.equals(mContext.getString(R.string.DL_Home_Tags))) {
                emptyImageView.setImageResource(R.drawable.empty);
            }
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
        // The listener receives the list just passed in, which for a load-more is that page alone
        // rather than all of mFiles.
        if (mListener != null) {
            mListener.onDirStateChange(mState, null, files);
        }
    }

    private boolean isShowList() {
        mSortView = App.getInstance().getSortView();
        return mSortView == Constant.SORT_VIEW_LIST;
    }

    /* ------------------音频播放功能 S--------------------------- */
    public long attachAodListener() {
        // Registers a player listener that redraws the live adapter on each play-file change and
        // on play state 4, and returns attachListener's result to the caller.
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int state) {
                XLog.d("mumu onPlayStateChanged:" + state);
                if (state == 4) {
                    if (mFileAdapter != null) {
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        mGridFileAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPlayFileChanged(String currentPath, String currentName) {
                XLog.d("mumu onPlayFileChanged:" + currentName);
                if (mFileAdapter != null) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mGridFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgressChanged(String currentPath, int progress, int total) {
            }

            @Override
            public void onMusicFloatingViewClick() {
            }
        });
    }
    /* ------------------音频播放功能 E--------------------------- */

    /**
     * 更新adapter
     */
    public void notifyDataSetChanged() {
        // The grid adapter is used whenever the list adapter is null.
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged(int pos) {
        // Uses the cached mSortView.
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyItemChanged(pos);
        } else {
            mGridFileAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Does nothing until an adapter exists; otherwise puts the file at the top and redraws through
     * refreshFileListView, which also notifies the listener.
     */
    public void addFile(DMFile temp) {
        if (mGridFileAdapter != null || mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, temp);
            refreshFileListView(mFiles);
        }
    }

    /**
     * Removes the file from mFiles by equals, passes the list to each non-null adapter and toggles
     * the empty layout; the footer and the listener are left untouched.
     */
    public void removeFile(DMFile temp) {
        if (mFiles != null) {
            mFiles.remove(temp);
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }
            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }

            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(VISIBLE);
            } else {
                mEmptyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Removes each given file in turn; once nothing is left, refreshFileListView drops the footer,
     * shows the empty layout and notifies the listener.
     */
    public void removeFile(List<DMFile> ltemp) {
        if (mFiles != null) {
            for (DMFile ENTERY : ltemp) {
                mFiles.remove(ENTERY);
            }

            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }
            if (mFiles.size() == 0) {
                refreshFileListView(mFiles);
            } else {
                mEmptyLayout.setVisibility(GONE);
            }
        }
    }
}
