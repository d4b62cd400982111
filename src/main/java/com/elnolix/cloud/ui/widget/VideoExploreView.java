/*
 * Shows a device's files, fetched page by page through an Rx network query that carries a sort
 * type, a duration and a date, in either a list or a two-column grid RecyclerView chosen from the
 * app's sort-view setting. fillDataToList builds the query for one page and formatHttpDataToDMFile
 * turns the reply into DMFile objects on an io thread. refreshFileListView appends them to the
 * shared mFiles list, hands that list to the live adapter, sets up the load-more footer and the
 * empty view, and reports to a DirViewStateChangeListener. A BrowserStack keeps the path history
 * that the reload, gotoSubPage and toUpper methods push and pop, and each of these starts a fresh
 * page-0 listing. Edit mode, selection through FileOperationHelper and drag-select all act on
 * whichever adapter is live; after either init method, only one of the two adapter fields is
 * non-null.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SpaceGridFileAdapter;
import com.elnolix.cloud.adapter.SpaceListFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.filemanage.FileResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import longsys.commonlibrary.bean.ConditionInfo;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * CN:前端文件资源管理视图
 * 用于显示前端所有文件
 */
public class VideoExploreView extends FrameLayout implements IFileExplorer {

    /**
     * Item clicks cast this to Activity, so the view must be built with an Activity context; it is
     * also used for inflation, strings and Glide.
     */
    @NonNull
    private Context mContext;

    /**
     * Last zero-based page index, taken from the latest successful reply and passed to the
     * recycler's setPage with each loaded page.
     */
    private int MAX_PAGE = 0;
    /**
     * Files asked for per request; the offset is pageIndex times this, so page 2 starts at offset
     * 2000.
     */
    private int PAGE_FILES = 1000;
    /**
     * Page of the most recent request; refreshFileListView scrolls back to lastBrowseIndex only
     * when this is 0.
     */
    private int mPageIndex = 0;
    /**
     * Set when a request starts and cleared when its page is shown or fails; gotoSubPage,
     * toUpperPath and toUpperPathByStep do nothing while it is set.
     */
    private boolean mLoading = false;
    // Counts the listings started from page 0; an answer for an earlier listing is dropped.
    private int mListing = 0;
    /**
     * Filter values copied into every ConditionInfo; filterFiles replaces both and restarts the
     * listing at page 0.
     */
    private int duration = 0;
    private String date = "";

    /**
     * Path history whose top record is the current path; each record also keeps a row position,
     * which toUpperPath restores after popping.
     */
    private BrowserStack mStackTrace = new BrowserStack();

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    /**
     * Footer the recycler shows under the rows; it is attached only while mFiles is non-empty.
     */
    private CustomLoadMoreFooter loadMoreView;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    /**
     * At most one of these two adapters is non-null, because initListAdapter and initGridAdapter
     * each null the other.
     */
    private SpaceListFileAdapter mFileAdapter;
    private SpaceGridFileAdapter mGridFileAdapter;

    /**
     * Re-read from App in refreshFileListView and notifyDataSetChanged, so a setting changed
     * elsewhere takes effect on the next refresh.
     */
    private int mSortView;//0 列表，1 网格

    private LinearLayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;

    private SpaceItemDecoration mListDecoration;
    private SpaceItemDecoration mGridDecoration;

    /**
     * One list object shared with the adapter through setData; pages are appended to it, and only
     * a page-0 request clears it.
     */
    private List<DMFile> mFiles = new ArrayList<>();

    /**
     * Current edit state; switchMode sets it and disables pull-to-refresh while it is STATE_EDIT.
     */
    private int mState = EditState.STATE_NORMAL;

    private DirViewStateChangeListener mListener;
    private StartFragmentListener mStartListener;

    //拖选
    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Mode handed to the drag-selection processor when initView builds it.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    //进入子文件的回调，回调外部切换fragment
    public interface StartFragmentListener {
        void startGoTo(DMFile targetFile);
    }


    /**
     * Values for setFileType; the file type picks the footer tip, the empty-view text and whether
     * onDirStateChange is called after a refresh.
     */
    public static final int FILE_TYPE_FOLDER = 10;
    public static final int FILE_TYPE_DOWNLOAD = 20;
    public static final int FILE_TYPE_HIDESPACE = 30;
    public static final int FILE_TYPE_HIDESPACE_FOLDER = 40;

    private int mFileType = 0;

    /**
     * Click callback shared by both adapters; both handlers do nothing unless a
     * DirViewStateChangeListener is set.
     */
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {

        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);

            if (mListener != null) {
                FileOperationHelper.recyclerView = mRecyclerView;
                // The adapter position leaves out XRecyclerView headers, so getHeaderCount is
                // added to find the laid-out row before its icon view is looked up.
                View view = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                // The recycler, a cleared recentDataView and the icon's on-screen rect are stored
                // in FileOperationHelper's static fields before the listener is told of the click.
                FileOperationHelper.recentDataView.clear();
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, view, false);
                mListener.onItemClick(position, model, holder);
                // Kept so that a later page-0 load scrolls back to this row.
                lastBrowseIndex = position;
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);

            if (mListener != null) {
                mListener.onItemLongClick(position, model, holder);
                // Starts drag selection at the pressed row, so moving the finger after the long
                // press extends the selection.
                mDragSelectTouchListener.startDragSelection(position, true);
            }
        }
    };

    /**
     * Row to scroll to after a page-0 load; set by item clicks and by toUpperPath, and reset to 0
     * when it falls outside the loaded page.
     */
    private int lastBrowseIndex;

    public VideoExploreView(@NonNull Context context) {
        this(context, null);
    }

    public VideoExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so every way of creating the view runs initView once.
     */
    public VideoExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * The layout is inflated without a parent and added as a child at the end of this method;
     * ButterKnife binds the fields to that layout, so no bound field can be used before the bind
     * call.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_explore_view, null);
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);

        // The adapter and layout manager are picked once here from the saved sort view;
        // refreshFileListView can switch them later.
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            initListAdapter();
        } else {
            initGridAdapter();
        }

        //拖选
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                // The check uses whichever adapter is live.
                return (mFileAdapter != null ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections()).contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // Ranges with a negative end are ignored, so the adapter never gets an index below
                // 0.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        mGridFileAdapter.selectRange(start, end, isSelected);
                    }
                    // The listener hears of drag changes only in edit mode, so a drag made in
                    // normal state changes the adapter but is not reported.
                    if (mState == EditState.STATE_EDIT && mListener != null) {
                        mListener.onDragSelectChange();
                    }
                }

            }
        })
                .withMode(mMode);

        // The touch listener feeds finger movement to the processor, which turns the rows it
        // crosses into updateSelection calls.
        mDragSelectTouchListener = new DragSelectTouchListener().
                withSelectListener(this, mDragSelectionProcessor);

        //添加拖选
        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);

        // Pull-to-refresh spinner colors.
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull leaves edit mode, clears all selection, posts an EditStateEvent with
                // false on the bus and reloads from page 0.
                mPageIndex = 0;
                switchMode(EditState.STATE_NORMAL);
                BusProvider.getBus().post(new EditStateEvent(false));
                fillDataToList(true, mPageIndex);
            }
        });

        // Pull-to-refresh is handled by the SwipeRefreshLayout, so the recycler's own refresh
        // callback is empty; load-more asks for the page number the recycler passes without a
        // refresh bracket.
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {

                XLog.d("onLoadMore:" + page);

                XLog.d("onLoadMore max:" + MAX_PAGE);
                fillDataToList(false, page);
            }
        });

        // The inflated layout becomes this FrameLayout's only child.
        addView(view);
    }

    public void setFileType(int fileType) {
        this.mFileType = fileType;

    }

    public int getFileType() {
        return this.mFileType;
    }

    /**
     * Two-column vertical grid; the list decoration is removed before the grid one is added, so
     * the two spacings never stack.
     */
    private void initGridAdapter() {
        mGridFileAdapter = new SpaceGridFileAdapter(mContext);
        mGridFileAdapter.setRecItemClick(onRecItemClick);
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mGridFileAdapter);
        if (mGridDecoration == null) {
            mGridDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_Grid, Kits.Dimens.dpToPxInt(mContext, 14), Kits.Dimens.dpToPxInt(mContext, 10));
        }
        if (mListDecoration != null) {
            mRecyclerView.removeItemDecoration(mListDecoration);
        }
        mRecyclerView.addItemDecoration(mGridDecoration);
        mRecyclerView.setItemAnimator(null);
        // Nulling the list adapter is what setAdapterData, addFile and the Aod callbacks use to
        // tell which view is live.
        mFileAdapter = null;
    }

    /**
     * Mirror of initGridAdapter for the single-column list; it drops the grid adapter and the grid
     * decoration.
     */
    private void initListAdapter() {
        mFileAdapter = new SpaceListFileAdapter(mContext);
        mFileAdapter.setRecItemClick(onRecItemClick);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        if (mListDecoration == null) {
            mListDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List, Kits.Dimens.dpToPxInt(mContext, 14), Kits.Dimens.dpToPxInt(mContext, 10));
        }
        if (mGridDecoration != null) {
            mRecyclerView.removeItemDecoration(mGridDecoration);
        }
        mRecyclerView.addItemDecoration(mListDecoration);
        mRecyclerView.setItemAnimator(null);
        mGridFileAdapter = null;
    }

    /**
     * Re-run on every refresh so the quick-scroll handle is tied to the adapter that is live at
     * that moment.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView,
                (mSortView == Constant.SORT_VIEW_LIST) ? mFileAdapter : mGridFileAdapter, 1);

        quickScroll.setSize(0, 0);

        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    public void addStartFragmentListener(StartFragmentListener listener) {
        mStartListener = listener;
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * begin and end bracket a load, onDirStateChange follows a refresh for the listed file types,
     * and the item callbacks relay adapter clicks.
     */
    public interface DirViewStateChangeListener {
        void end();

        void begin();

        void onDirStateChange(int state, DMFile currentPath, List<DMFile> files);

        void onItemClick(int pos, DMFile targetFile, RecyclerView.ViewHolder holder);

        void onItemLongClick(int pos, DMFile targetFile, RecyclerView.ViewHolder holder);

        void onDragSelectChange();
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Each switch, whichever way, clears both the selected flags on mFiles and the adapter's
     * selection set, then repaints every row so the new state shows.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;

        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);

        } else {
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

    /**
     * Only the selected flags on mFiles are set; the adapter's selection set is left as it is, and
     * the rows are repainted.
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

    @Override
    public void unselectAll() {
        // Clears both the files' flags and the adapter's selection set, unlike selectAll, which
        // sets only the flags.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());

        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.getSelections().clear();
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made by the caller show in the adapter after its next
     * notify.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * Built from each file's selected flag, not from the adapter's selection set; returns an empty
     * list rather than null.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selFiles = new ArrayList<DMFile>();
        if (getAllFiles() == null) {
            return selFiles;
        }

        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                selFiles.add(file);
            }
        }

        return selFiles;
    }

    /**
     * Pushes the root with saved row 0; it should run before the first load, as fillDataToList
     * reads the top record.
     */
    public void setRootPath(DMFile rootPath) {
        mStackTrace.addBrowserRecord(rootPath, 0);
    }

    @Override
    public void reloadItems() {
        XLog.d("reloadItems");

        // fillDataToList reads the top record's path, so an empty stack is first seeded with a
        // root directory "/" in the client's bucket.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile dmFile = new DMFile();
            dmFile.isDir = true;
            dmFile.mPath = "/";
            dmFile.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(dmFile, 0);
        }

        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    @Override
    public void reloadItemsSilently() {
        XLog.d("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile dmFile = new DMFile();
            dmFile.mPath = "/";
            dmFile.mBucketId = App.getInstance().getClientUid();
            dmFile.isDir = true;
            mStackTrace.addBrowserRecord(dmFile, 0);
        }

        fillDataToList(true, 0);
    }

    /**
     * Starts the network request for one page; results come back on the main thread through
     * formatHttpDataToDMFile, and failures end the load with an empty append and a toast.
     */
    public void fillDataToList(boolean isRefresh, final int pageIndex) {

        mLoading = true;

        XLog.d("file fillDataToList");
        // A page-0 request starts a new listing: the old files are dropped and the listing counter
        // moves on, so replies from any earlier listing are ignored.
        if (pageIndex == 0) {
            mFiles.clear();
            mListing++;
        }
        // Captured for the callbacks, which compare it to mListing before touching the view.
        final int listing = mListing;

        mPageIndex = pageIndex;

        XLog.d("liu cur:" + mStackTrace.getLastBrowserRecordPath().getPath());
        // Only refresh loads call begin; load-more pages still call end when they finish.
        if (isRefresh) {
            if (mListener != null) {
                mListener.begin();
            }
        }

        ConditionInfo info = new ConditionInfo();
        info.setType(1);
        info.setSortType(App.getInstance().getSortType().ordinal());
        // Offset is counted in files, so page 1 asks for files 1000 to 1999.
        info.setOffset(pageIndex * PAGE_FILES);
        info.setCount(PAGE_FILES);
        info.setDuration(duration);
        info.setDate(date);
        // The request runs on an io thread and its callbacks on the main thread, where view
        // changes are allowed.
        HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                .getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(), info).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FileResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (listing != mListing) return;
                mLoading = false;
                if (mListener != null) {
                    mListener.end();
                }
                // No page came: the list shows what is left, the recycler's load ends so a later
                // load-more can ask again, and the failure is told.
                refreshFileListView(new ArrayList<>());
                mRecyclerView.loadMoreCompleted();
                ToastUtil.showErrorToast(mContext, R.string.DL_Toast_Loading_Fail);
            }

            @Override
            public void onNext(FileResponse fileResponse) {
                if (listing != mListing) return;
                // A reply with a non-zero error code is handled like a transport error: the
                // loading state is cleared and nothing is added.
                if (fileResponse != null && fileResponse.getError_code() == 0) {
                    // Integer division of the total less one gives the last zero-based page
                    // index handed to setPage; with 1000 per page, a total of 2500 gives MAX_PAGE
                    // 2, so pages 0, 1 and 2 are requested.
                    MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                    formatHttpDataToDMFile(fileResponse.getData().getFile_list(), pageIndex, listing);
                } else {
                    mLoading = false;
                    if (mListener != null) {
                        mListener.end();
                    }
                    refreshFileListView(new ArrayList<>());
                    mRecyclerView.loadMoreCompleted();
                    ToastUtil.showErrorToast(mContext, R.string.DL_Toast_Loading_Fail);
                }
            }
        });
    }


    /**
     * Turns the reply's entries into DMFile objects off the main thread; entries that are not
     * FileListBean are skipped, and a null or empty list gives an empty page.
     */
    private <T> void formatHttpDataToDMFile(List<T> responseData, final int curPage, final int listing) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {

                List<DMFile> files = new ArrayList<DMFile>();
                if (responseData != null && responseData.size() > 0) {

                    for (T fileInfo : responseData) {

                        if (fileInfo instanceof FileListBean) {
                            // The entry's path is turned into a URI by a native call, which runs
                            // on the io thread here.
                            String uri = DMNativeAPIs.getInstance().nativeGetUriByToken(((FileListBean) fileInfo).getPath());

                            // The modification time is multiplied by 1000, so a value of 5 becomes
                            // 5000, read as milliseconds by DMFile.
                            DMFile file = new DMFile(((FileListBean) fileInfo).getName(), ((FileListBean) fileInfo).getPath(),
                                    ((FileListBean) fileInfo).is_dir(), ((FileListBean) fileInfo).getSize(), ((FileListBean) fileInfo).getMtime() * 1000L);
                            file.setUri(uri);
                            // Any non-zero lp_value marks the file as a live photo.
                            file.setLivePhoto(((FileListBean) fileInfo).getLp_value() != 0);
                            file.isFavorite = ((FileListBean) fileInfo).isIs_favorites();
                            file.mLocation = DMFile.LOCATION_UDISK;
                            file.duration = ((FileListBean) fileInfo).getDuration();
                            file.setType(((FileListBean) fileInfo).getFile_type());

                            files.add(file);
                        }
                    }
                }

                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> dmFiles) {
                // The conversion is asynchronous, so a newer page-0 listing may have started; a
                // stale result is dropped before any view change.
                if (listing != mListing) return;

                // Tells the recycler which page has loaded and the last page, so it knows whether
                // another load-more is allowed.
                mRecyclerView.setPage(curPage, MAX_PAGE);
                if (mListener != null) {
                    mListener.end();
                }
                XLog.d("loadend refreshFileListView");

                for (DMFile dmFile : dmFiles) {
                    // Each file remembers the page it came from.
                    dmFile.page = curPage;
                }

                refreshFileListView(dmFiles);
                // Loading is cleared only after the rows are in place, so navigation stays blocked
                // until then.
                mLoading = false;

            }
        });
    }


    /**
     * Appends a page to mFiles, rebinds the live adapter, sets the footer and the empty view, and
     * reports the new state to the listener.
     */
    private void refreshFileListView(List<DMFile> files) {

        XLog.d("refreshFileListView:" + files.size());
        // Stops the pull-to-refresh spinner whatever the outcome of the load.
        mRefreshLayout.setRefreshing(false);

        if (files != null) {
            if (mFiles != null) {
                // Appends rather than replaces; page 0 has already cleared mFiles in
                // fillDataToList. mFiles itself, as addFile passes it, is not appended again.
                if (mFiles != files) {
                    mFiles.addAll(files);
                }
            } else {
                mFiles = files;
            }

        } else {
            // A null argument clears the list.
            mFiles.clear();
        }

        setQuickScroll();
        // If the sort view changed since the last load, the adapter for the new view is built here
        // before the data is handed over.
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

        // With no files there is no footer and no load-more handler, so the empty view is all that
        // shows.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            // While a page loads the footer shows a progress bar; when loading ends it shows
            // counts of folders and files taken from the adapter's data.
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(VISIBLE);
                }

                @Override
                public void onLoadFinish(boolean isEmpty) {

                    // An empty load hides the footer.
                    if (isEmpty) {
                        loadMoreView.setVisibility(GONE);
                    } else {
                        loadMoreView.setVisibility(VISIBLE);
                        loadMoreView.progressBar.setVisibility(GONE);

                        int folderCount = 0;
                        int fileCount = 0;
                        if (mSortView == Constant.SORT_VIEW_LIST) {
                            for (DMFile dmFile : mFileAdapter.getDataSource()) {

                                if (dmFile.isDir) {
                                    folderCount++;
                                } else {
                                    fileCount++;
                                }
                            }

                        } else {

                            for (DMFile dmFile : mGridFileAdapter.getDataSource()) {

                                if (dmFile.isDir) {
                                    folderCount++;
                                } else {
                                    fileCount++;
                                }
                            }
                        }

                        String tips = "";
                        // The default type and the download and hidden-space types show both
                        // counts, the folder types show the folder count only, and any other type
                        // shows the file count only.
                        if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {

                            tips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folderCount + "") + " ，"
                                    + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileCount + "");


                        } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {

                            tips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folderCount + "");

                        } else {
                            tips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileCount + "");
                        }

                        loadMoreView.tvMsg.setText(tips);

                    }
                }
            });
        }

        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            Glide.with(mContext).load(R.drawable.empty).diskCacheStrategy(DiskCacheStrategy.ALL).into(emptyImageView);
            TextView textView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            // Only the folder, download and hidden-space types replace the empty text; other types
            // keep the layout's own text.
            if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {

                textView.setText("无子文件夹");
            } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {

                textView.setText("暂没有相关内容");
            }

        } else {
            mEmptyLayout.setVisibility(GONE);

            if (mPageIndex == 0) {
                // The saved row is checked against the size of the page just passed in; with row
                // 30 and a 20-file page it falls back to 0.
                if (lastBrowseIndex < 0 || lastBrowseIndex >= files.size()) {
                    lastBrowseIndex = 0;
                }
                mRecyclerView.smoothScrollToPosition(lastBrowseIndex);
            }
        }

        // Only the listed file types and the picture, video, music and book categories report the
        // refresh, and only while the stack has a current path.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null) {
            if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER
                    //其他分类，如图片、视频、音频、文档
                    || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                    || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                    || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                    || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                    || mFileType == FILE_TYPE_HIDESPACE
                    || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
            }
        }
    }


    /**
     * 进入下一级
     *
     * @param targetFile
     */
    public void gotoSubPage(DMFile targetFile) {
        // Ignored while a load is running, so the stack cannot get ahead of the rows on screen.
        if (mLoading) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int lastVisibleItem = 0;
        // GridLayoutManager extends LinearLayoutManager, so both sort views pass this check; the
        // first visible row is saved with the new record and restored when going back up.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
            lastVisibleItem = llManager.findFirstVisibleItemPosition();
            mStackTrace.addBrowserRecord(targetFile, lastVisibleItem);
            fillDataToList(true, 0);
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * True when there is a record under the current one to go back to.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    /**
     * True when at least two records lie under the current one.
     */
    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * 返回上一级
     */
    public void toUpperPath() {

        if (mLoading) {
            return;
        }

        // The last record is never popped, so the stack always keeps its root.
        if (mStackTrace.size() <= 1) {
            return;
        }


        // The popped record carries the first visible row saved when it was entered, so the reload
        // scrolls back to where the user was.
        lastBrowseIndex = mStackTrace.removeLastBrowserRecord().mSelection;
        fillDataToList(true, 0);
    }

    /**
     * Leaves at least one record and does not reload the list.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();

    }

    /**
     * 根据层数的返回
     *
     * @param step
     */
    public void toUpperPathByStep(int step) {

        if (mLoading) {
            return;
        }

        // Index of the record to keep on top: with 4 records and step 2 it is 1, so records are
        // popped until 2 remain; step 0 only reloads, and a step of at least the size, or below 0,
        // does nothing.
        int destIndex = mStackTrace.size() - step - 1;
        if (destIndex < 0 || destIndex >= mStackTrace.size()) {
            return;
        }

        while (mStackTrace.size() - 1 > destIndex) {
            mStackTrace.removeLastBrowserRecord();
        }

        fillDataToList(true, 0);
    }

    /**
     * 绑定音频回调
     */
    public long attachAodListener() {

        // Returns the value from attachListener; the callbacks repaint the live adapter when the
        // playing file changes and when the play state is 4.
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayFileChanged(String name, String path) {
                XLog.d("mumu onPlayFileChanged:" + path);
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
            public void onProgressChanged(String name, int played, int total) {

            }
        });
    }

    /**
     * Repaints one row of the adapter for the current sort view.
     */
    public void notifyDataSetChanged(int position) {
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyItemChanged(position);
        } else {
            mGridFileAdapter.notifyItemChanged(position);
        }
    }

    public void notifyDataSetChanged() {
        // A sort view changed since the last load has no adapter yet: refreshFileListView makes it
        // with the listed files.
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            if (mFileAdapter == null) {
                refreshFileListView(mFiles);
            }
            // After a refresh above, mFileAdapter has been built, so the notify that follows
            // reaches it.
            mFileAdapter.notifyDataSetChanged();
        } else {
            if (mGridFileAdapter == null) {
                refreshFileListView(mFiles);
            }
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only acts while the list adapter is live; the file goes first and refreshFileListView then
     * rebinds, updates the footer and the empty view, and tells the listener.
     */
    public void addFile(DMFile file) {
        if (mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, file);
            refreshFileListView(mFiles);
        }
    }

    /**
     * Only acts in list view; it updates the empty view but leaves the load-more footer as it is.
     */
    public void removeFile(DMFile file) {
        if (mFileAdapter != null && mFiles != null) {
            mFiles.remove(file);
            mFileAdapter.setData(mFiles);

            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(VISIBLE);
                Glide.with(mContext).load(R.drawable.empty).diskCacheStrategy(DiskCacheStrategy.ALL).into(emptyImageView);
            } else {
                mEmptyLayout.setVisibility(GONE);
            }
        }
    }

    public void removeFile(List<DMFile> files) {
        // Works in either view; when the last file goes, refreshFileListView takes the empty path,
        // which removes the footer and shows the empty view.
        if ((mFileAdapter != null || mGridFileAdapter != null) && mFiles != null) {
            for (DMFile file : files) {
                mFiles.remove(file);
            }
            setAdapterData();

            if (mFiles.size() == 0) {
                mRecyclerView.setLoadMoreView(null);
                mRecyclerView.setLoadMoreUIHandler(null);
                refreshFileListView(mFiles);
            } else {
                // With files left, the recycler's default load-more view is put back and the empty
                // view is hidden.
                mRecyclerView.useDefLoadMoreView();
                mEmptyLayout.setVisibility(GONE);
            }
        }
    }

    public void updateFile(DMFile oldFile, DMFile file) {
        // Acts in either sort view; a file not found by equals is skipped.
        if ((mFileAdapter != null || mGridFileAdapter != null) && mFiles != null) {

            int index = mFiles.indexOf(oldFile);
            if (index != -1) {
                mFiles.set(index, file);
                setAdapterData();
            }
        }
    }

    /**
     * Pairs old and new files by position, so files must be at least as long as oldFiles; old
     * files not found are skipped, and the adapter gets the data once after the loop.
     */
    public void updateFile(List<DMFile> oldFiles, List<DMFile> files) {
        if ((mFileAdapter != null || mGridFileAdapter != null) && mFiles != null) {
            for (int i = 0; i < oldFiles.size(); i++) {
                DMFile oldFile = oldFiles.get(i);
                int index = mFiles.indexOf(oldFile);
                if (index != -1) {
                    mFiles.set(index, files.get(i));
                }
            }
            setAdapterData();
        }
    }

    /**
     * Hands mFiles to the adapter that exists: initListAdapter and initGridAdapter each drop the
     * other one.
     */
    private void setAdapterData() {
        if (mFileAdapter != null) {
            mFileAdapter.setData(mFiles);
        } else {
            mGridFileAdapter.setData(mFiles);
        }
    }

    /**
     * Returns the live stack, so pushes or pops made through it change what the next reload lists.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }

    /**
     * New filter values take effect on a fresh page-0 listing, which drops any reply still in
     * flight for the old filter.
     */
    public void filterFiles(int duration, String date) {
        this.duration = duration;
        this.date = date;
        fillDataToList(true, 0);
    }
}
