/*
 * Shows a grid of photos and videos grouped by day, with pinned date headers, drag selection,
 * pull-to-refresh, paged loading and a quick-scroll indicator. fillDataToList picks a source from
 * the album name in mAlbumPath: ALL_PIC asks the device over HTTP (page 0 first shows a cached
 * response), ALBUM_PIC copies a static list, LOCAL_PIC reads MediaStore, and any other name asks
 * the storage service one page at a time. Each path sorts mFiles by time, splits it into same-day
 * PicGroups, sorts the groups and computes header rows (titlePosList) and per-row group indices
 * (allDataInRecyclePos). refreshFileListView then hands all of these to the adapter on the main
 * thread. The heavy work runs on RxJava io threads, isLoading stops overlapping loads, and
 * setAlbumPath must be called before the first load because every path reads mAlbumPath.
 */
package com.elnolix.cloud.ui.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.PicFile;
import com.zenribex.dmcsdk.util.FileCacheManager;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FilePictureRecycleWithStickyHeaderAdapter;
import com.elnolix.cloud.event.OpenCalendarEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.fragment.UploadPictureFragment;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListenerWithStickyHeaders;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessorWithStickyHeaders;
import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.callback.OnHeaderClickAdapter;
import com.elnolix.cloud.ui.widget.quickscroll.StickyHeaderQuickScroll;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.filemanage.FileResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import longsys.commonlibrary.bean.ConditionInfo;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IFileExplorer, so edit mode, select all, unselect all, reading the selection and
 * reloading all go through the overridden methods near the end of the class.
 */
public class FilePictureRecycleViewWithStickyHeaders extends FrameLayout implements IFileExplorer {
    /**
     * Used by the scroll listener: loading starts when last visible position + 2 > adapter item
     * count, which means only when the last row is visible. With 100 rows, position 98 gives 100
     * and does not trigger; position 99 gives 101 and does. The item count includes header and
     * footer views, and the load-more footer is the last row.
     */
    public static final int LOAD_MORE_ITEM_SLOP = 2;
    /**
     * 请求数据时候的分页加载
     */
    private static boolean isLoadMore = false;
    /**
     * 图片集合
     */
    private List<DMFile> mFiles = new ArrayList<>();

    /**
     * Created once in initView and never replaced. It holds the groups, the row-position lists,
     * the selection index set, and the header and footer views.
     */
    private FilePictureRecycleWithStickyHeaderAdapter mPicAdapter;
    /**
     * Holds an EditState value. switchMode sets it; STATE_EDIT turns off pull-to-refresh, and
     * drag-selection changes reach the listener only in this state.
     */
    private int mState = EditState.STATE_NORMAL;

    /**
     * Highest zero-based page index that can be fetched. The load paths set it from a total count,
     * and setPage overwrites it. 0 means a single page, so the scroll listener asks for nothing
     * more.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size, used both as the request count and to work out the offset (page 2 starts at 2 *
     * 1000 = 2000).
     */
    private int PAGE_FILES = 1000;

    /**
     * Reset to 0 by pull-to-refresh, pre-incremented by the scroll listener before onLoadMore, and
     * set again by fillDataToList and setPage.
     */
    private int mPageIndex = 0;
    /**
     * Set only by the storage-service path and by dealWithFiles; the HTTP ALL_PIC path leaves it
     * unchanged. Read through getTotalCount.
     */
    private long mTotalCount;
    /**
     * Its name picks the data source in fillDataToList (ALL_PIC, ALBUM_PIC, LOCAL_PIC or any other
     * album) and, in the footer, turns off the totals line for GROUP_PIC and CANDIDATE_PIC.
     */
    private DMFile mAlbumPath;


    /**
     * 更新进来的文件位于哪一个group和index
     */
    private int updateDataGroupId = -1;
    /**
     * Index inside the group of the file replaced by the single-file updateFile. It is written on
     * an io thread together with updateDataGroupId and read on the main thread to find the row to
     * rebind.
     */
    private int indexInGroupId;

    /**
     * Receives clicks, selection changes and the begin/end calls around a load. Every call site
     * checks it for null.
     */
    private OnPictureViewListener mListener;

    private DragSelectionProcessorWithStickyHeaders mDragSelectionProcessor;
    private DragSelectTouchListenerWithStickyHeaders mDragSelectTouchListener;
    /**
     * Passed to the selection processor through withMode in initView; changing it later has no
     * effect on the processor that was already built.
     */
    private DragSelectionProcessorWithStickyHeaders.Mode mMode = DragSelectionProcessorWithStickyHeaders.Mode.FirstItemDependentToggleAndUndo;

    /**
     * initView installs a handler that drives the footer. setPage and loadMoreCompleted tell it
     * whether more pages remain, and the scroll listener calls onLoading before asking for the
     * next page.
     */
    LoadMoreUIHandler loadMoreUIHandler;


    /**
     * Set on the first call to getLastVisibleItemPosition and kept after that, so a later change
     * of layout manager is not detected again.
     */
    LayoutManagerType layoutManagerType;
    private CustomLoadMoreFooter loadMoreView;
    StateCallback stateCallback;
    OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener;
    /**
     * Starts paging when the list nears its end. The check runs from both scroll callbacks, so the
     * next page can be requested while a fling is still moving.
     */
    RecyclerView.OnScrollListener processMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll events can come before the adapter or layout manager exists; the listener
            // then does nothing.
            if (mPicAdapter == null) {
                return;
            }
            RecyclerView.LayoutManager llm = null;
            if (recyclerView.getLayoutManager() == null) {
                return;
            } else {
                llm = recyclerView.getLayoutManager();
            }
            int itemCount = mPicAdapter.getItemCount();
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    (getLastVisibleItemPosition(llm) + LOAD_MORE_ITEM_SLOP > itemCount)) {
                // MAX_PAGE is (total_count - 1) / PAGE_FILES using integer division. With 2500
                // files it is 2, so pages 0, 1 and 2 are fetched at offsets 0, 1000 and 2000.
                if (MAX_PAGE > mPageIndex) {
                    // Cleared here because the default onLoadMore listener loads only while
                    // isLoadMore is false.
                    isLoadMore = false;
                    if (onRefreshAndLoadMoreListener != null) {
                        // The page index goes up before the load starts, so the listener receives
                        // the page it must fetch. Example: mPageIndex 0 and MAX_PAGE 2 give
                        // onLoadMore(1).
                        onRefreshAndLoadMoreListener.onLoadMore(++mPageIndex);
                        changeRefreshEnableState(false);
                        if (loadMoreUIHandler != null) {
                            loadMoreUIHandler.onLoading();
                        }
                        return;
                    }
                } else {
                    // With no page left, this shows the final totals footer instead of the
                    // spinner.
                    loadMoreCompleted();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                pageSet.clear();
            } else {
                changeRefreshEnableState(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Calls the idle branch directly whenever the end is in view and isLoadMore is false.
            // Repeated calls during a scroll reach fillDataToList, which returns early while
            // isLoading is true.
            super.onScrolled(recyclerView, dx, dy);

            if (mPicAdapter == null) {
                return;
            }
            RecyclerView.LayoutManager llm = null;
            if (recyclerView.getLayoutManager() == null) {
                return;
            } else {
                llm = recyclerView.getLayoutManager();
            }
            int itemCount = mPicAdapter.getItemCount();
            if (!isLoadMore && (getLastVisibleItemPosition(llm) + LOAD_MORE_ITEM_SLOP > itemCount)) {
                onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }
    };

    private HashSet<Integer> pageSet = new HashSet<>();
    /**
     * Set at the start of fillDataToList. It is cleared by refreshFileListView, by every error or
     * failed-response path, by a null result in the local-source path, and by stopRefresh.
     */
    private boolean isLoading = false;
    /**
     * Collects load subscriptions so stopRefresh can cancel them. stopRefresh sets it to null, and
     * fillDataToList creates a new one before the next load.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Non-null groups are ordered by PicGroup.compareTo. If the first argument is null the result
     * is -1 (even when both are null); if only the second is null the result is 1.
     */
    private Comparator<PicGroup> PhotoComparator = new Comparator<PicGroup>() {
        @Override
        public int compare(PicGroup o1, PicGroup o2) {
            if (o1 != null && o2 != null) {
                return o1.compareTo(o2);
            } else if (o1 == null) {
                return -1;
            } else {
                return 1;
            }
        }
    };
    private PinnedHeaderItemDecoration mHeaderItemDecoration;
    /**
     * One entry for each adapter row (group headers and files, not header or footer views),
     * holding that row's group index. Groups of 3 and 2 files give [0,0,0,0,1,1,1].
     */
    private List allDataInRecyclePos;
    /**
     * Adapter row of each group header, without the adapter's own header views. Groups of 3, 2 and
     * 4 files give [0,4,7].
     */
    private List titlePosList;



    /**
     * Four-column grid built in initView. setGlmSpanCount changes the column count later.
     */
    private GridLayoutManager glm = null;


    /**
     * This field and the other bound views are null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.quickscroll)
    StickyHeaderQuickScroll quickScroll;

    @BindView(R.id.sticky_header_rcv)
    RecyclerView picView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;


    private Context mContext;

    /**
     * Every constructor leads to the three-argument one, so the adapter and child views exist
     * before any public method is called.
     */
    public FilePictureRecycleViewWithStickyHeaders(@NonNull Context context) {
        this(context, null);
    }

    public FilePictureRecycleViewWithStickyHeaders(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilePictureRecycleViewWithStickyHeaders(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Both position lists start empty so the adapter setters never receive null before the
        // first load.
        titlePosList = new ArrayList();
        allDataInRecyclePos = new ArrayList();
        initView();
    }

    /**
     * Header views come before the group rows, which is why OnPhotoCheckedChange adds
     * getHeaderCount to its row index.
     */
    public void addHeaderView(View view) {
        mPicAdapter.addHeaderView(view);
    }

    public void addFooterView(View view) {
        mPicAdapter.addFooterView(view);
    }

    public void removeHeaderView(View headView) {
        mPicAdapter.removeHeaderView(headView);
    }

    public void setAlbumPath(DMFile mAlbumPath) {
        this.mAlbumPath = mAlbumPath;
    }

    /**
     * Removes the view held in the loadMoreView field (not the argument) whenever any footer
     * exists, then adds the argument. The field itself is not reassigned.
     */
    public void setLoadMoreView(View loadMoreView) {
        if (mPicAdapter.getFooterCount() != 0) {
            mPicAdapter.removeFooterView(this.loadMoreView);
        }
        addFooterView(loadMoreView);
    }

    /**
     * Finds the highest adapter position on screen so the scroll listener can compare it with the
     * item count.
     */
    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisiblePosition = -1;
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so the grid used here matches this
            // first test and is stored as LINEAR. Both cases call findLastVisibleItemPosition, so
            // the result is the same.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.STAGGERED_GRID;
            } else {
                // Any other layout manager stops the scroll listener with an exception.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Sized by the span count the first time it is used, then reused on later calls.
                if (lastScrollPositions == null) {
                    lastScrollPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastScrollPositions);
                lastVisiblePosition = findMax(lastScrollPositions);
                break;
        }
        return lastVisiblePosition;
    }

    /**
     * Returns the largest value, for example 9 for [5,9,7]. An empty array returns
     * Integer.MIN_VALUE.
     */
    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int[] lastScrollPositions;

    public void setLoadMoreUIHandler(LoadMoreUIHandler handler){
        loadMoreUIHandler = handler;
    }

    /**
     * Stores the page state and tells the footer whether more pages remain. current 1 with
     * maxCount 2 passes true, which hides the footer; current 2 with maxCount 2 passes false,
     * which shows the totals line.
     */
    public void setPage(int current, int maxCount){
        mPageIndex = current;
        MAX_PAGE = maxCount;
        if (loadMoreUIHandler != null)
            loadMoreUIHandler.onLoadFinish(MAX_PAGE > current);

    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener l){
        onRefreshAndLoadMoreListener = l;
    }


    public void setPictureViewListener(OnPictureViewListener pictureViewListener) {
        mListener = pictureViewListener;
    }

    /**
     * Returns the field itself, not a copy. Because the load paths can assign a new list to
     * mFiles, a list returned earlier may no longer be the one in use.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    public RecyclerView getPicView() {
        return picView;
    }

    public FilePictureRecycleWithStickyHeaderAdapter getPicAdapter() {
        return mPicAdapter;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Updates the adapter's item size first, then the column count of the grid built in initView.
     */
    public void setGlmSpanCount(int spanCount) {
        mPicAdapter.setItemSize(spanCount);
        glm.setSpanCount(spanCount);
    }

    /**
     * 初始化一些View控件
     */
    private void initView() {
        // Inflated with no parent and attached by addView at the end of initView, after all wiring
        // is done.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_file_picture_recycle_view_with_stickheader, null);
        // Must come before any use of picView, mRefreshLayout, quickScroll or mEmptyLayout in the
        // rest of this method.
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);
        mPicAdapter = new FilePictureRecycleWithStickyHeaderAdapter(mContext);
        mPicAdapter.setOnPhotoItemClickListener(new FilePictureRecycleWithStickyHeaderAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile photo, int groupBy, int position) {
                // Passes the whole flat file list so the receiver can page through every file, not
                // just those of one day.
                if (mListener != null && mFiles != null) {
                    mListener.onItemClick(photo, groupBy, position, mFiles);
                }
            }

            @Override
            public void OnPhotoGroupSelectedChange(boolean selected, PicGroup picGroup) {
                if (mListener != null) {
                    mListener.onGroupChecked(picGroup);
                }
            }

            @Override
            public void OnPhotoCheckedChange(DMFile photo, int groupBy, int position, int pos) {
                if (mListener != null) {
                    HashSet<Integer> selections = mPicAdapter.getSelections();
                    if (selections.contains(pos)) {
                        selections.remove(pos);
                    } else {
                        selections.add(pos);
                    }
                    mListener.onItemChecked(photo, groupBy, position, tmp.get(groupBy));
                    mPicAdapter.notifyItemChanged(mPicAdapter.getmGroupDataPos().indexOf(groupBy) + mPicAdapter.getHeaderCount());
                }
            }

            @Override
            public void OnPhotoItemLongClick(DMFile photo, int groupBy, int position, int pos) {
                if (mListener != null) {
                    mListener.onItemLongClick(photo, groupBy, position, pos);
                    mDragSelectTouchListener.startDragSelection(pos, true);
                }
            }
        });
        // Connects the drag processor to the adapter's selection set of row positions, so drag and
        // tap selection share the same set.
        mDragSelectionProcessor = new DragSelectionProcessorWithStickyHeaders(new DragSelectionProcessorWithStickyHeaders.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mPicAdapter.getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                return mPicAdapter.getSelections().contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // Negative bounds mean no valid range, so nothing is selected.
                if (start > -1 && end > -1) {
                    mPicAdapter.selectRange(start, end, isSelected);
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
        // Added as an item touch listener, so it sees touches before the rows do and can run the
        // long-press drag.
        mDragSelectTouchListener = new DragSelectTouchListenerWithStickyHeaders()
                .withSelectListener(this, mDragSelectionProcessor);
        picView.addOnItemTouchListener(mDragSelectTouchListener);
        // Adds a 1 dp gap around each cell.
        picView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.Decoration_Pic, Kits.Dimens.dpToPxInt(mContext, 1),
                Kits.Dimens.dpToPxInt(mContext, 1)));
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh returns to page 0. fillDataToList then clears mFiles and, with
        // isRefreshTotal true, calls the listener's begin.
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            fillDataToList(true, mPageIndex);
        });
        mRefreshLayout.setEnabled(true);
        glm = new GridLayoutManager(mContext, 4);
        picView.setLayoutManager(glm);
        // The calendar icon posts an event on the bus. The group-choose icon toggles selection of
        // the whole group, and the decorations are invalidated so the pinned header is redrawn
        // with the new state.
        OnHeaderClickAdapter headerClickListener = new OnHeaderClickAdapter() {
            @Override
            public void onHeaderClick(View view, int id, int pos) {
                if (id == R.id.iv_calendar) {
                    BusProvider.getBus().post(new OpenCalendarEvent());
                } else if (id == R.id.iv_line_choose_group) {
                    ImageView addImgView = (ImageView) view;
                    mPicAdapter.stickyGroupClick(addImgView, pos);
                    picView.invalidateItemDecorations();
                }
            }
        };
        // Registers the two icon ids as clickable inside the pinned header so their taps reach
        // headerClickListener.
        mHeaderItemDecoration = new PinnedHeaderItemDecoration.Builder(10000).setClickIds(R.id.iv_line_choose_group, R.id.iv_calendar).disableHeaderClick(false).setHeaderClickListener(headerClickListener).create();
        picView.addItemDecoration(mHeaderItemDecoration);
        picView.setAdapter(mPicAdapter);
        picView.addOnScrollListener(processMoreListener);
        picView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) picView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Default paging listener: asks fillDataToList for the requested page only while
        // isLoadMore is false. Its onRefresh does nothing, because pull-to-refresh has its own
        // listener.
        setOnRefreshAndLoadMoreListener(new OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore(int current) {
                XLog.d("ALL_PIC onLoadMore:" + current);
                XLog.d("ALL_PIC onLoadMore max:" + MAX_PAGE);
                XLog.d("ALL_PIC isLoadMore:" + isLoadMore);
                if (!isLoadMore) {
                    fillDataToList(false, current);
                }

            }
        });

        setLoadMoreView(loadMoreView);
        setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(VISIBLE);
            }

            // true hides the footer because more pages can still load. false shows a totals line,
            // or hides the footer for GROUP_PIC and CANDIDATE_PIC albums.
            @Override
            public void onLoadFinish(boolean hasLoadMore) {
                if(hasLoadMore){
                    loadMoreView.setVisibility(GONE);
                }else {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.progressBar.setVisibility(GONE);
                    if (mFiles != null && !mAlbumPath.getName().equals("GROUP_PIC") && !mAlbumPath.getName().equals("CANDIDATE_PIC")) {
                        int photoCount = 0;
                        int videoCount = 0;
                        for (int i = 0; i < mFiles.size(); i++){
                            // Any type other than E_VIDEO_CATEGORY counts as a photo. Ten files
                            // with three videos give videoCount 3 and photoCount 7.
                            if (mFiles.get(i).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                videoCount ++;
                            }
                            else {
                                photoCount ++;
                            }
                        }
                        String sub1 = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Video), videoCount + "");
                        String sub2 = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Photo), photoCount + "");
                        // The two counts are joined with a full-width comma.
                        String tip = sub1 + " \uff0c" + sub2;
                        loadMoreView.tvMsg.setText(tip);
                    } else {
                        loadMoreView.setVisibility(GONE);
                    }
                }
            }
        });
        // Attached only after the adapter, decorations and listeners are set, so the first layout
        // already has everything in place.
        addView(view);
    }

    /**
     * Refreshes the footer for the current page and clears the shared isLoadMore flag.
     */
    public void loadMoreCompleted() {
        if (loadMoreUIHandler != null)
            loadMoreUIHandler.onLoadFinish(MAX_PAGE > mPageIndex);
        isLoadMore = false;
    }

    /**
     * Loads one page into mFiles and redraws the grid. Page 0 replaces the list and later pages
     * append to it. The result always arrives on the main thread through refreshFileListView or an
     * error path.
     */
    public void fillDataToList(final boolean isRefreshTotal, final int pageIndex) {
        // A second call while a load runs is dropped, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Locks the class object, while the background work below locks the instance. This block
        // only covers the synchronous setup, since the Rx work runs after it returns.
        synchronized (FilePictureRecycleViewWithStickyHeaders.class) {
            XLog.d("aaa showLoadingView:" + isRefreshTotal);
            if (isRefreshTotal && mListener != null) {
                mListener.begin();
            }
            // Page 0 starts from an empty list so a reload does not keep the old files.
            if (pageIndex == 0) {
                mFiles.clear();
            }
            mPageIndex = pageIndex;

            if (compositeSubscription == null) {
                compositeSubscription = new CompositeSubscription();
            }

            if (mAlbumPath.mName.equals("ALL_PIC")) {
                ConditionInfo conditionInfo = new ConditionInfo();
                // The request type is 3 when the device supports videos in albums, otherwise 2.
                // The type is also part of the cache key below.
                if (DeviceSupportFetcher.isSupportAlbumContainVideo()) {
                    conditionInfo.setType(3);
                } else {
                    conditionInfo.setType(2);
                }
                conditionInfo.setSortType(DMSortType.TIME_DES.ordinal());
                // Zero-based page times page size: page 1 asks for files 1000 to 1999.
                conditionInfo.setOffset(pageIndex * PAGE_FILES);
                conditionInfo.setCount(PAGE_FILES);
                conditionInfo.setDuration(0);
                conditionInfo.setDate("");
                if (pageIndex == 0) {
                    final boolean[] isHadCache = {false};
                    // Page 0 loads from the cache first and then from the network. The key
                    // includes the request type, so lists cached for types 2 and 3 stay apart.
                    FileCacheManager.getFileCache("get_condition_list", "ALBUM&" + conditionInfo.getType(), FileResponse.class).
                            flatMap(new Func1<FileResponse, Observable<FileResponse>>() {
                                @Override
                                public Observable<FileResponse> call(FileResponse cacheResponse) {
                                    // A usable cached list is drawn at once. The network request
                                    // is returned in every case, so the fresh list always follows.
                                    if (cacheResponse != null && cacheResponse.getError_code() == 0 && cacheResponse.getData().getFile_list().size() > 0) {
                                        isHadCache[0] = true;
                                        formatHttpDataToDMFile(cacheResponse.getData().getFile_list(), pageIndex);
                                    }
                                    return HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                                            .getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), conditionInfo);
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<FileResponse>() {
                                @Override
                                public void call(FileResponse fileResponse) {

                                    // A successful response is cached for the next start. mFiles
                                    // is cleared under the instance lock so the fresh list
                                    // replaces the cached files already appended, for example 500
                                    // rather than 1000 after a cache of 500.
                                    if (fileResponse != null && fileResponse.getError_code() == 0) {
                                        FileCacheManager.addFileCache("get_condition_list", "ALBUM&" + conditionInfo.getType(), fileResponse);
                                        synchronized (FilePictureRecycleViewWithStickyHeaders.this) {
                                            mFiles.clear();
                                        }
                                        MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                                        formatHttpDataToDMFile(fileResponse.getData().getFile_list(), pageIndex);
                                    } else {
                                        // On a failed response the cached view, if any, stays on
                                        // screen; only the loading flag and the listener are
                                        // reset.
                                        isLoading = false;
                                        if (mListener != null) {
                                            mListener.end();
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    isLoading = false;
                                    if (mListener != null) {
                                        mListener.end();
                                    }
                                }
                            });
                } else {
                    // Pages after 0 skip the cache. Their subscription is kept so stopRefresh can
                    // cancel it.
                    Subscription subscription = HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                            .getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), conditionInfo)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<FileResponse>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    isLoading = false;
                                    if (mListener != null) {
                                        mListener.end();
                                    }
                                }

                                @Override
                                public void onNext(FileResponse fileResponse) {
                                    if (fileResponse != null && fileResponse.getError_code() == 0) {
                                        MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                                        formatHttpDataToDMFile(fileResponse.getData().getFile_list(), pageIndex);
                                    } else {
                                        isLoading = false;
                                        if (mListener != null) {
                                            mListener.end();
                                        }
                                    }
                                }
                            });
                    compositeSubscription.add(subscription);
                }

            } else {
                // Local and storage-service sources run fully on an io thread and emit the
                // finished groups, or null when the storage service fails.
                Subscription subscription = rx.Observable.create(new rx.Observable.OnSubscribe<List<PicGroup>>() {
                    @Override
                    public void call(Subscriber<? super List<PicGroup>> subscriber) {
                        List<PicGroup> pics = null;
                        XLog.d("ALL_PIC pageIndex= " + pageIndex);
                        // Copies the static UploadPictureFragment.filesInAlbum list. This source
                        // is always one page, so MAX_PAGE becomes 0.
                        if (mAlbumPath.mName.equals("ALBUM_PIC")) {
                            mFiles.clear();
                            for (PicFile file : UploadPictureFragment.filesInAlbum) {
                                mFiles.add(file);
                            }
                            XLog.d("ALBUM_PIC mFiles size:" + mFiles.size());

                            FileUtil.sortFileListByTime(mFiles);

                            pics = formatPhotos(mFiles);
                            sortPhotoByName(pics);
                            calculateTitlePos(pics);
                            saveAllDataPosInRecycleView(pics);
                            MAX_PAGE = 0;
                        } else if (mAlbumPath.mName.equals("LOCAL_PIC")) {
                            mFiles.clear();
                            List<PicFile> visibleFiles = getPictrueFiles(mContext);
                            for (PicFile file : visibleFiles) {
                                mFiles.add(file);
                            }
                            XLog.d("LOCAL_PIC mFiles size:" + mFiles.size());

                            FileUtil.sortFileListByTime(mFiles);

                            pics = formatPhotos(mFiles);
                            sortPhotoByName(pics);
                            calculateTitlePos(pics);
                            saveAllDataPosInRecycleView(pics);
                            MAX_PAGE = 0;
                        } else {

                            // Asks the storage service for one page of the album, newest first, at
                            // offset pageIndex * PAGE_FILES.
                            DMFilePageResult pageResult = App.getInstance().getStorageService().getAlbumFilePage(mAlbumPath, pageIndex * PAGE_FILES, PAGE_FILES, DMSortType.TIME_DES);
                            if (pageResult != null && pageResult.getErrorCode() == 0) {
                                DMFilePage filePage = pageResult.getFilePage();
                                // An empty page leaves mFiles as it was, but the groups are still
                                // rebuilt and MAX_PAGE is still updated.
                                if (filePage.getFiles() != null && filePage.getFiles().size() > 0) {
                                    mTotalCount = filePage.getTotalCount();
                                    if (mFiles != null) {
                                        mFiles.addAll(filePage.getFiles());
                                    } else {
                                        mFiles = filePage.getFiles();
                                    }
                                    XLog.d("mFiles size:" + mFiles.size());

                                    FileUtil.sortFileListByTime(mFiles);
                                }
                                pics = formatPhotos(mFiles);
                                sortPhotoByName(pics);
                                calculateTitlePos(pics);
                                saveAllDataPosInRecycleView(pics);
                                MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;
                                XLog.d("mFiles MAX_PAGE:" + MAX_PAGE);
                            }
                        }

                        // pics is null only when the storage-service result is missing or has an
                        // error code. The subscriber then clears isLoading without redrawing.
                        subscriber.onNext(pics);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<PicGroup>>() {
                            @Override
                            public void call(List<PicGroup> groups) {
                                // Runs on the main thread: updates the footer for the loaded page,
                                // stops the refresh spinner, and then redraws or clears the
                                // loading flag.
                                setPage(pageIndex, MAX_PAGE);
                                XLog.d("ALL_PIC onLoadMore current:" + pageIndex);
                                mRefreshLayout.setRefreshing(false);
                                if (groups != null) {
                                    refreshFileListView(groups);
                                } else {
                                    isLoading = false;
                                }

                                // Clears the shared flag so the scroll listener can ask for the
                                // next page.
                                setLoadMore(false);
                                if (mListener != null) {
                                    mListener.end();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mRefreshLayout.setRefreshing(false);
                                isLoading = false;
                                if (mListener != null) {
                                    mListener.end();
                                }
                            }
                        });
                compositeSubscription.add(subscription);
            }
        }
    }

    /**
     * Turns HTTP file beans into DMFile objects on an io thread, appends them to mFiles, regroups
     * everything and redraws on the main thread. It is used for both the cached and the fresh
     * page-0 list and for later pages.
     */
    private void formatHttpDataToDMFile(final List<FileListBean> cacheList, final int pageIndex) {
        Subscription subscription = rx.Observable.create(new rx.Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                // Uses the same instance lock as the mFiles.clear in fillDataToList and as
                // formatPhotos, so those steps do not interleave with this one.
                synchronized (FilePictureRecycleViewWithStickyHeaders.this) {
                    List<PicGroup> photos = null;
                    List<DMFile> dmFiles = new ArrayList<>();

                    if (cacheList != null && cacheList.size() > 0) {
                        for (FileListBean fileListBean : cacheList) {
                            String uri = DMNativeAPIs.getInstance().nativeGetUriByToken(fileListBean.getPath());
                            DMFile dmFile = new DMFile(fileListBean.getName(), fileListBean.getPath(),
                                    fileListBean.is_dir(), fileListBean.getSize(), fileListBean.getMtime() * 1000L);
                            dmFile.setUri(uri);
                            // Any non-zero value marks the file as a live photo.
                            dmFile.setLivePhoto(fileListBean.getLp_value() != 0);
                            dmFile.isFavorite = fileListBean.isIs_favorites();
                            dmFile.mLocation = DMFile.LOCATION_UDISK;
                            dmFile.setType(fileListBean.getFile_type());
                            dmFiles.add(dmFile);
                        }
                    }
                    // An empty or null list is replaced by the new one; otherwise the new files go
                    // at the end and the sort below puts them in order.
                    if (mFiles != null && mFiles.size() > 0) {
                        mFiles.addAll(dmFiles);
                    } else {
                        mFiles = dmFiles;
                    }
                    XLog.d("ALL_PIC mFiles size:" + mFiles.size());
                    FileUtil.sortFileListByTime(mFiles);
                    // Groups a copy of the list; formatPhotos keeps these day lists in tmp, and
                    // they contain the same DMFile objects.
                    List<DMFile> tmp = new ArrayList<>();
                    tmp.addAll(mFiles);
                    photos = formatPhotos(tmp);
                    Log.e("photos", "ALL_PIC photos : " + photos.size());
                    sortPhotoByName(photos);
                    calculateTitlePos(photos);
                    saveAllDataPosInRecycleView(photos);
                    subscriber.onNext(photos);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> picGroups) {
                        setPage(pageIndex, MAX_PAGE);
                        XLog.d("ALL_PIC onLoadMore current:" + pageIndex);
                        mRefreshLayout.setRefreshing(false);
                        // A null result is drawn as an empty list, so the empty layout appears
                        // instead of the old content staying.
                        if (picGroups != null) {
                            refreshFileListView(picGroups);
                        } else {
                            refreshFileListView(new ArrayList<PicGroup>());
                        }

                        setLoadMore(false);
                        if (mListener != null) {
                            mListener.end();
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }


    /**
     * Same-day file lists from the latest formatPhotos call, in the order they were built, before
     * the groups are sorted. OnPhotoCheckedChange reads tmp.get(groupBy) to pass a group's files
     * to the listener.
     */
    private List<List<DMFile>> tmp;

    /**
     * Replaces one page's files in mFiles. The new files are tagged with the page, files already
     * tagged with it are removed, and the new ones are inserted where the lowest removed file was.
     * Example: page 1 at indices 1000 to 1999 is removed from 1999 down, index ends at 1000, and
     * the new files go in from 1000. If no file had that page, index stays 0 and they go in at the
     * front. An empty page only removes that page's files. The list is then sorted and regrouped.
     */
    public List<PicGroup> dealWithFiles(DMFilePageResult pageResult, int page) {
        synchronized (this) {
            List<PicGroup> pics = null;
            DMFilePage filePage = pageResult.getFilePage();
            if (filePage.getFiles() != null && filePage.getFiles().size() > 0) {
                mTotalCount = filePage.getTotalCount();

                for (DMFile dmFile : filePage.getFiles()) {
                    dmFile.page = page;
                }
                if (mFiles != null) {
                    int index = 0;
                    // Walks backwards so a removal does not shift the indices still to be visited.
                    // The last match found is the lowest index.
                    for (int j = mFiles.size() - 1; j >= 0; j--) {
                        DMFile photo = mFiles.get(j);
                        if (photo.page == page) {
                            mFiles.remove(photo);
                            index = j;
                        }
                    }

                    for (int i = 0; i < filePage.getFiles().size(); i++) {
                        DMFile photo = filePage.getFiles().get(i);
                        mFiles.add(index + i, photo);
                    }
                } else {
                    mFiles = filePage.getFiles();
                }
            } else {
                if (mFiles != null && mFiles.size() > 0) {
                    for (int j = mFiles.size() - 1; j >= 0; j--) {
                        DMFile photo = mFiles.get(j);
                        if (photo.page == page) {
                            mFiles.remove(photo);
                        }
                    }
                }
            }
            if (mFiles != null) {
                XLog.d("ALL_PIC dealWithFiles mFiles size:" + mFiles.size());
                // Sorting by time after insertion makes the final order independent of where the
                // page was inserted.
                FileUtil.sortFileListByTime(mFiles);
                List<DMFile> tmp2 = new ArrayList<>();
                tmp2.addAll(mFiles);
                pics = formatPhotos(tmp2);
                Log.e("photos1", "ALL_PIC photos : " + pics.size());
                sortPhotoByName(pics);
                calculateTitlePos(pics);
                saveAllDataPosInRecycleView(pics);
            }
            return pics;
        }
    }

    public long getTotalCount() {
        return mTotalCount;
    }

    /**
     * Splits a time-ordered list into runs of files from the same day. A new run starts whenever a
     * file's day differs from the previous file's day. Times on days A, A, B, A give [A,A], [B],
     * [A], so callers sort first to get one run per day. Empty or null input gives no groups.
     */
    private List<PicGroup> formatPhotos(List<DMFile> files) {
        synchronized (this) {
            List<List<DMFile>> photosList = new ArrayList<>();
            List<DMFile> photos = null;
            if (files != null) {
                long todayTime = -1;
                for (DMFile photo : files) {
                    long time = photo.mLastModify;
                    // The first file sets the reference day.
                    if (-1 == todayTime) {
                        todayTime = time;
                    }
                    // The first run is created only when a file exists, so an empty list produces
                    // no empty group.
                    if (photos == null) {
                        photos = new ArrayList<>();
                        photosList.add(photos);
                    }
                    if (Kits.Date.isSameDay(time, todayTime)) {
                        photos.add(photo);
                    } else {
                        if (photos != null) {
                            photos = new ArrayList<>();
                            photosList.add(photos);
                        }
                        photos.add(photo);
                        // The reference moves to the file that started the new run, so each run is
                        // compared with its own day.
                        todayTime = time;
                    }
                }
            }
            // Stores the day lists before they are wrapped and sorted; the checkbox callback reads
            // this order.
            tmp = photosList;
            List<PicGroup> picGroups = getPicsUnitList(photosList);
            return picGroups;
        }
    }

    //得到图片组合
    private List<PicGroup> getPicsUnitList(List<List<DMFile>> pics) {
        // Each day list becomes one PicGroup whose id is its index in the list; addSameUnit skips
        // empty lists.
        List<PicGroup> groupList = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            addSameUnit(i, groupList, pics.get(i));
        }
        return groupList;
    }

    private void addSameUnit(int unitGroupId, List<PicGroup> groupList, List<DMFile> dmfiles) {
        if (dmfiles.size() > 0) {
            List<PicGroup> unitList = buildUnits(unitGroupId, dmfiles);
            groupList.addAll(unitList);
        }
    }

    /**
     * Builds a one-element list. Group and unit id are both the day index, and the header date is
     * formatted from the first file's modification time.
     */
    private List<PicGroup> buildUnits(int unitGroupId, List<DMFile> dmfiles) {
        List<PicGroup> unitList = new ArrayList<PicGroup>();
        PicGroup unit = new PicGroup();
        unit.unitGroupId = unitGroupId;
        unit.unitId = unitGroupId;
        unit.list = dmfiles;
        unit.date = TimeTool.formatPicDate(dmfiles.get(0).mLastModify);
        unitList.add(unit);
        return unitList;
    }

    //日期排序
    private void sortPhotoByName(List<PicGroup> groups) {
        // Sorts in place with PhotoComparator; the new order must be used by calculateTitlePos and
        // saveAllDataPosInRecycleView afterwards.
        Collections.sort(groups, PhotoComparator);
    }

    //计算每组日期title位置
    private void calculateTitlePos(List<PicGroup> groups) {
        // A group's header row is the previous header row plus the previous group's size plus one
        // for that header. Sizes 3, 2 and 4 give 0, then 0+3+1 = 4, then 4+2+1 = 7. The list
        // always starts with 0, even when there are no groups.
        titlePosList = new ArrayList();
        titlePosList.add(0);
        for (int i = 1; i < groups.size(); i++) {
            if (i == 1) {
                titlePosList.add(groups.get(i - 1).list.size() + 1);
            } else {
                titlePosList.add((Integer) titlePosList.get(i - 1) + groups.get(i - 1).list.size() + 1);
            }
        }
        XLog.e("ALL_PIC pictureView titlepos %s", "" + titlePosList.size());

    }

    //计算每个item在recycleview中的位置
    private void saveAllDataPosInRecycleView(List<PicGroup> groups) {
        // Writes the group index once for the header row and once for each file. Sizes 3 and 2
        // give [0,0,0,0,1,1,1], whose length is the total number of group rows.
        allDataInRecyclePos = new ArrayList();
        for (int i = 0; i < groups.size(); i++) {
            allDataInRecyclePos.add(i);
            for (int j = 0; j < groups.get(i).list.size(); j++) {
                allDataInRecyclePos.add(i);
            }
        }
    }

    /**
     * Must run on the main thread. It hands the position lists to the adapter before the groups
     * and files, then notifies. The quick scroll is set up again for the new data, the empty
     * layout replaces the grid when there are no groups, and isLoading is cleared last so another
     * load may start.
     */
    private void refreshFileListView(List<PicGroup> groupList) {
        mRefreshLayout.setRefreshing(false);
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
        mPicAdapter.setData(groupList);
        mPicAdapter.setAllDataResour(mFiles);
        setLayoutManager();
        mPicAdapter.notifyData();
        setQuickScroll();
        if (groupList == null || groupList.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            picView.setVisibility(GONE);
        } else {
            mEmptyLayout.setVisibility(GONE);
            picView.setVisibility(VISIBLE);
        }
        isLoading = false;
    }

    private void setLayoutManager() {
        Log.i("GridLayoutManager", "setGlmSpanCount in filepicRcycle");

    }

    public void notifyDataSetChanged() {
        mPicAdapter.notifyData();
    }

    public void notifyItemRangeChange() {
        mPicAdapter.notifyRangeData();
    }

    /**
     * Recomputes header rows and per-row group indices for the given groups and gives them to the
     * adapter. Edit paths that skip these steps in the background call it before redrawing.
     */
    private void resetAllDataPos(List<PicGroup> picGroups) {
        calculateTitlePos(picGroups);
        saveAllDataPosInRecycleView(picGroups);
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
    }

    /**
     * Removes each given file by equals, one match per file, then regroups and redraws. Nothing
     * happens before the adapter and file list exist.
     */
    public void removeFile(final List<DMFile> files) {
        if (mPicAdapter != null && mFiles != null) {
            rx.Observable.create(new rx.Observable.OnSubscribe<List<PicGroup>>() {
                @Override
                public void call(Subscriber<? super List<PicGroup>> subscriber) {
                    for (DMFile aimFile : files) {
                        mFiles.remove(aimFile);
                    }
                    List<PicGroup> picGroups = formatPhotos(mFiles);
                    sortPhotoByName(picGroups);
                    subscriber.onNext(picGroups);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<PicGroup>>() {
                        @Override
                        public void call(List<PicGroup> picGroups) {
                            if (picGroups != null) {
                                resetAllDataPos(picGroups);
                                refreshFileListView(picGroups);
                            }

                        }
                    });
        }
    }

    /**
     * Replaces one file both in mFiles and in place inside the adapter's current groups, recording
     * the group and index of the match. The main thread then rebinds only that row: header row
     * plus index plus one, so group 1 with header row 4 and index 2 gives row 7. An empty group
     * list is redrawn after 300 ms. When the file is not found, null is emitted and nothing
     * changes.
     */
    public void updateFile(final DMFile srcPath, final DMFile desPath) {
        if (mPicAdapter != null && mFiles != null) {
            rx.Observable.create(new rx.Observable.OnSubscribe<List<PicGroup>>() {
                @Override
                public void call(Subscriber<? super List<PicGroup>> subscriber) {
                    List<PicGroup> ret = mPicAdapter.getDataSource();
                    int indexInFiles = mFiles.indexOf(srcPath);
                    if (indexInFiles != -1 && indexInFiles < mFiles.size()) {
                        mFiles.set(indexInFiles, desPath);

                        if (ret != null && ret.size() > 0) {
                            // Groups are searched only when the first group has files; each match
                            // overwrites the recorded group and index.
                            if (ret.get(0).list.size() > 0) {
                                for (PicGroup picGroup : ret) {
                                    if (picGroup.list.contains(srcPath)) {
                                        int indexInGroup = picGroup.list.indexOf(srcPath);
                                        picGroup.list.set(indexInGroup, desPath);

                                        indexInGroupId = indexInGroup;
                                        updateDataGroupId = ret.indexOf(picGroup);
                                    }
                                }
                            }
                        }
                        subscriber.onNext(ret);
                    } else {
                        subscriber.onNext(null);
                    }

                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<PicGroup>>() {
                        @Override
                        public void call(final List<PicGroup> ret) {
                            if (ret != null && ret.size() > 0) {
                                resetAllDataPos(ret);

                                if (updateDataGroupId != -1) {
                                    mPicAdapter.notifyItemChanged((Integer) titlePosList.get(updateDataGroupId) + indexInGroupId + 1);
                                }
                            } else if (ret != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshFileListView(ret);
                                    }
                                }, 300);
                            }
                        }
                    });
        }
    }

    /**
     * Pairs the two lists by index and replaces each old file that is found with the file at the
     * same index in filesAfter, so filesAfter must be at least as long as filesBefore. Old files
     * not found are skipped, and the whole list is then regrouped and redrawn.
     */
    public void updateFile(final List<DMFile> filesBefore, final List<DMFile> filesAfter) {
        if (mPicAdapter != null && mFiles != null) {
            rx.Observable.create(new rx.Observable.OnSubscribe<List<PicGroup>>() {
                @Override
                public void call(Subscriber<? super List<PicGroup>> subscriber) {
                    XLog.e("pictureView titlepos1111111111", "" + mFiles.size());
                    for (int i = 0; i < filesBefore.size(); i++) {
                        DMFile aimFile = filesBefore.get(i);
                        int indexInFiles = mFiles.indexOf(aimFile);
                        if (indexInFiles != -1) {
                            mFiles.set(indexInFiles, filesAfter.get(i));
                        }
                    }
                    List<PicGroup> picGroups = formatPhotos(mFiles);
                    sortPhotoByName(picGroups);
                    subscriber.onNext(picGroups);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<PicGroup>>() {
                        @Override
                        public void call(List<PicGroup> picGroups) {
                            if (picGroups != null) {
                                resetAllDataPos(picGroups);
                                refreshFileListView(picGroups);
                            }
                        }
                    });
        }
    }

    /**
     * Sets up the quick-scroll indicator again on the recycler and adapter after each redraw, then
     * hides its handle until it is used.
     */
    private void setQuickScroll() {
        //set indicator
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        //set layoutWidth size
        quickScroll.setLayoutWidthValue(80);

        quickScroll.init(StickyHeaderQuickScroll.TYPE_INDICATOR_WITH_HANDLE, mContext, picView, mPicAdapter,
                mPicAdapter, StickyHeaderQuickScroll.STYLE_HOLO);
        quickScroll.setSize(0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Queries external images newest first by DATE_MODIFIED. A null projection returns every
     * column, and readPictrueCursor reads the ones it needs.
     */
    private List<PicFile> getPictrueFiles(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(mUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        return readPictrueCursor(cursor);
    }

    /**
     * Appends the given files to mFiles, then regroups and redraws without re-sorting.
     */
    public void addFiles(final List<DMFile> files) {
        if (mPicAdapter != null && mFiles != null) {
            rx.Observable.create(new rx.Observable.OnSubscribe<List<PicGroup>>() {
                @Override
                public void call(Subscriber<? super List<PicGroup>> subscriber) {
                    XLog.e("pictureView addFiles", files.size() + "");
                    mFiles.addAll(files);
                    List<PicGroup> picGroups = formatPhotos(mFiles);
                    sortPhotoByName(picGroups);
                    subscriber.onNext(picGroups);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<PicGroup>>() {
                        @Override
                        public void call(List<PicGroup> picGroups) {
                            if (picGroups != null) {
                                resetAllDataPos(picGroups);
                                refreshFileListView(picGroups);
                            }
                        }
                    });
        }
    }

    /**
     * Turns cursor rows into PicFile objects with the size and time taken from the file on disk,
     * not from the cursor, and closes the cursor afterwards. Inside the do-while, continue jumps
     * to moveToNext, so skipped rows still move the cursor on.
     */
    private List<PicFile> readPictrueCursor(Cursor mCursor) {
        List<PicFile> files = new ArrayList<PicFile>();
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Rows without a name or path are skipped.
                if (name == null || path == null) {
                    continue;
                }
                // When the display name is the whole path, only its last segment is kept:
                // "/a/b/c.jpg" becomes "c.jpg".
                if (name.equals(path)) {
                    name = path.substring(path.lastIndexOf("/") + 1);
                }
                long parentID = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                File file = new File(path);
                long len = file.length();
                long lastModify = file.lastModified();

                // skip files of 1 KB or less
                if (len <= 1024) {
                    continue;
                }

                PicFile dmFile = new PicFile(name, path, file.isDirectory(), len, lastModify);
                dmFile.setParentID(parentID);
                files.add(dmFile);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return files;
    }

    /**
     * Static, so one flag is shared by every instance of this view.
     */
    public static boolean isLoadMore() {
        return isLoadMore;
    }

    public static void setLoadMore(boolean isLoadMore) {
        FilePictureRecycleViewWithStickyHeaders.isLoadMore = isLoadMore;
    }


    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Edit mode turns off pull-to-refresh and normal mode turns it back on. The adapter's state
     * changes, and every selection flag and index is cleared in both cases.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;
        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mPicAdapter.setState(mode);
        mPicAdapter.getSelections().clear();
        unselectAll();
    }

    public void setIsHadBottomBar(boolean isHadBottomBar) {
        quickScroll.setIsHadBottomBar(isHadBottomBar);
    }

    public void setIsHadTabLayout(boolean isHadTabLayout) {
        quickScroll.setIsHadTabLayout(isHadTabLayout);
    }

    /**
     * Marks every file as selected and adds every row index, from 0 up to the number of group rows
     * minus one, to the adapter's selection set; header rows are included. Seven rows add 0 to 6.
     */
    @Override
    public void selectAll() {
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        for (PicGroup picGroup : dataSource) {
            for (DMFile file : picGroup.list) {
                file.selected = true;
            }
        }

        for (int i = 0; i < mPicAdapter.getmGroupDataPos().size(); i++) {
            mPicAdapter.getSelections().add(i);
        }
        mPicAdapter.notifyRangeData();
    }

    /**
     * Handles a missing data source, then clears both the file flags and the index set before
     * rebinding.
     */
    @Override
    public void unselectAll() {
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        if (dataSource != null) {
            for (PicGroup picGroup : dataSource) {
                for (DMFile file : picGroup.list) {
                    file.selected = false;
                }
            }
        }
        mPicAdapter.getSelections().clear();
        mPicAdapter.notifyRangeData();
    }

    /**
     * Builds the result from each file's selected flag, not from the row index set, in group
     * order.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selectFiles = new ArrayList<>();
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        for (PicGroup picGroup : dataSource) {
            for (DMFile file : picGroup.list) {
                if (file.isSelected()) {
                    selectFiles.add(file);
                }
            }
        }
        return selectFiles;
    }

    /**
     * Reloads from page 0 as a full refresh, so the listener's begin is called.
     */
    @Override
    public void reloadItems() {
        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return mAlbumPath;
    }

    /**
     * Does exactly the same as reloadItems, including the call to begin.
     */
    @Override
    public void reloadItemsSilently() {
        fillDataToList(true, 0);
    }

    private void changeRefreshEnableState(boolean enable) {
    }

    /**
     * Cancels tracked loads and drops the container so the next load creates a new one. isLoading
     * is cleared so that load is not ignored.
     */
    public void stopRefresh() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
        isLoading = false;
        mRefreshLayout.setRefreshing(false);
    }

    public interface StateCallback {
        void refreshState(boolean IsEnable);

        void refreshEnabled(boolean IsEnable);

        void notifyContent();

        void notifyEmpty();
    }

    /**
     * onLoadMore receives the page index after the scroll listener has raised it.
     */
    public interface OnRefreshAndLoadMoreListener {
        void onLoadMore(int onCurrent);
        void onRefresh();
    }

    /**
     * begin is called only before a full refresh. end is called after a load finishes or fails.
     */
    public interface OnPictureViewListener {
        void onItemClick(DMFile photo, int groupBy, int position, List<DMFile> mFiles);

        void onGroupChecked(PicGroup picGroup);

        void onItemChecked(DMFile photo, int groupBy, int position, List<DMFile> sameGroupPhotos);

        void onItemLongClick(DMFile photo, int groupBy, int position, int pos);

        void onDragSelectChange();

        void begin();

        void end();
    }

    /**
     * Cached in layoutManagerType by getLastVisibleItemPosition to choose how the last visible
     * position is read.
     */
    enum LayoutManagerType {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }
}
