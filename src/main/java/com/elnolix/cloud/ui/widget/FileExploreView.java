/*
 * Shows a directory, a category query or the local download folder as a paged list or a 3-column
 * grid, with pull-to-refresh, load-more paging, drag selection and back navigation. Loads enter
 * through reloadItems, reloadItemsSilently, gotoSubPage, pull-to-refresh or load-more, and all go
 * to fillDataToList. It picks a source from mFileType: an HTTP condition query for music and book,
 * the storage service page API for type 0 and folders, or the local file system for downloads.
 * Results reach refreshFileListView on the main thread, which merges them into mFiles, feeds the
 * active adapter, updates the footer and empty view and notifies the DirViewStateChangeListener.
 * The directory being shown is the top of mStackTrace. setFileType or reloadItemsSilently must run
 * before any load, because refreshFileListView uses whichever adapter those methods created.
 */
package com.elnolix.cloud.ui.widget;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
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

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FileAdapter;
import com.elnolix.cloud.adapter.FileGridAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.filemanage.FileResponse;

import java.io.File;
import java.io.FileFilter;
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
 * 文件夹视图
 * 分页加载填充数据
 */
public class FileExploreView extends FrameLayout implements IFileExplorer {

    /**
     * Values for mFileType. The field can also hold 0 or a DMFileCategoryType ordinal, such as
     * music, book, picture or video, and these are compared with the same field.
     */
    public static final int FILE_TYPE_FOLDER = 10;
    public static final int FILE_TYPE_DOWNLOAD = 20;
    public static final int FILE_TYPE_HIDESPACE = 30;
    public static final int FILE_TYPE_HIDESPACE_FOLDER = 40;

    /**
     * Used to inflate views, read resources and query the content resolver. onRecItemClick also
     * casts it to Activity.
     */
    private Context mContext;

    /* 排序相关 */
    private DMSortType mSortType;
    private CustomDialog sortDialog;
    private TextView cb_time_desc, cb_time_aesc, cb_name_desc, cb_name_aesc, cb_size_desc, cb_size_aesc;

    /**
     * Only the manager for the current adapter is recreated. gotoSubPage reads its first child to
     * record the scroll position.
     */
    GridLayoutManager gridLayoutManager;//网格布局管理器
    LinearLayoutManager layoutManager;//线性布局管理器
    private int mCurrentPosition = 0;

    /**
     * Gives the header count, load-more paging through setPage and onLoadMore, and the footer
     * hooks used in refreshFileListView.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /***************自定义底部加载的Footer--start****************/
    private CustomLoadMoreFooter loadMoreView;
    /***************自定义底部加载的Footer--end****************/

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    /**
     * Only one adapter is active at a time. It is the list adapter when mSortView is
     * SORT_VIEW_LIST or the type is FILE_TYPE_DOWNLOAD, and the grid adapter otherwise. Every
     * method below makes this same check.
     */
    private FileAdapter mFileAdapter;
    private FileGridAdapter mFileGridAdapter;
    /**
     * Created once and kept, so that rebuilding the list adapter does not add a second spacing
     * decoration to the recycler view.
     */
    private SpaceItemDecoration mSpaceDecoration;
    private int mFileType = 0;
    /**
     * Either EditState.STATE_NORMAL or STATE_EDIT. It is set only by switchMode and is passed to
     * onDirStateChange.
     */
    private int mState = EditState.STATE_NORMAL;
    private StartFragmentListener mStartListener;
    private DirViewStateChangeListener mListener;

    /**
     * List position to return to after going back. While it is 0, a first-page refresh scrolls to
     * the top. toUpperPath sets it to the saved position so that this jump is skipped.
     */
    private int lastBrowseIndex;
    /**
     * The top record is the directory being shown. Each record pushed by gotoSubPage holds the
     * child directory, plus the scroll position, offset and a copy of the list of the directory
     * that was left.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    private int mHeaderPosition = 0;
    /**
     * Rows from every page loaded so far. It is cleared when page 0 is requested and replaced or
     * extended in refreshFileListView. getAllFiles returns this same list object.
     */
    private List<DMFile> mFiles = new ArrayList<>();

    /**
     * Zero-based index of the last page. It is recomputed from the total count after each fetch
     * that reports one, and handed to the recycler view by setPage.
     */
    private int MAX_PAGE = 0;//总页数
    /**
     * Page size. A request for page index 2 uses offset 2 * 1000 = 2000 and count 1000.
     */
    private int PAGE_FILES = 1000;//单页文件数量
    private int mPageIndex = 0;//当前页下标
    private int mSortView;//排序相关

    /**
     * Set at the start of fillDataToList. It is cleared when results are shown or when an HTTP
     * request fails. gotoSubPage, toUpperPath and toUpperPathByStep do nothing while it is true.
     */
    private boolean mLoading = false;

    /**
     * Turns touch drags into range selections on whichever adapter is active.
     * mDragSelectTouchListener feeds it.
     */
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;
    private int mSuspensionHeight;

    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * Used only by the book-category query. "all" sends no suffix filter.
     */
    private String suffix;//请求后缀名

    public FileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public FileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and wired up once, whether the view
     * is created in code or from XML.
     */
    public FileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the layout, binds the views and installs the refresh, drag-select and load-more
     * listeners, then adds the inflated tree as this view's only child.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_explore_view, null);
        // Binds the annotated fields of this object to views found in the inflated tree, which is
        // not yet attached to this view.
        ButterKnife.bind(this, view);
        /***************自定义底部加载的Footer--start****************/
        loadMoreView = new CustomLoadMoreFooter(mContext);
        /***************自定义底部加载的Footer--end****************/
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh restarts at page 0 and leaves edit mode before reloading.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                // Clears selection flags and indices so that nothing stays selected against rows
                // that the reload will replace.
                switchMode(EditState.STATE_NORMAL);
                // Tells subscribers on the event bus that edit mode is off, to match the
                // switchMode call above.
                BusProvider.getBus().post(new EditStateEvent(false));
                fillDataToList(true, mPageIndex);
            }
        });

        //拖动选中
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                    return mFileAdapter.getSelections();
                } else {
                    return mFileGridAdapter.getSelections();
                }
            }


            @Override
            public boolean isSelected(int index) {
                if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                    return mFileAdapter.getSelections().contains(index);
                } else {
                    return mFileGridAdapter.getSelections().contains(index);
                }
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // The processor can report -1 when no item is under the finger. Such ranges are
                // ignored.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        mFileGridAdapter.selectRange(start, end, isSelected);
                    }
                    // The listener hears about drag changes only in edit mode, even though the
                    // adapter range is updated in either mode.
                    if (mState == EditState.STATE_EDIT && mListener != null) {
                        mListener.onDragSelectChange();
                    }
                }
            }
        }).withMode(mMode);

        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(this, mDragSelectionProcessor);

        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
        // With no item animator, the notifyItemRangeChanged calls in switchMode redraw rows in
        // place without change animations.
        mRecyclerView.setItemAnimator(null);
        // XRecyclerView's own refresh hook is empty because the SwipeRefreshLayout handles
        // pull-to-refresh. Load-more appends the requested page.
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                XLog.d("onLoadMore:" + page);
                XLog.d("onLoadMore max:" + MAX_PAGE);
                // isReset is false, so listener.begin is not called for pages after the first.
                fillDataToList(false, page);
            }
        });
        addView(view);
    }

    //网格列表，排序方式初始化适配器
    private void initGridAdapter() {
        XLog.d("xxx initGridAdapter");
        // Grid mode uses a fresh adapter and a vertical GridLayoutManager with 3 columns. The
        // shared click callback is attached.
        mFileGridAdapter = new FileGridAdapter(mContext);
        mFileGridAdapter.setRecItemClick(onRecItemClick);
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mFileGridAdapter);
    }

    //默认列表，排序方式初始化适配器
    private void initListAdapter() {
        XLog.d("xxx initListAdapter");
        // List mode. Selection changes in the list adapter are forwarded as onItemClick with a
        // null view holder.
        mFileAdapter = new FileAdapter(mContext);
        mFileAdapter.setRecItemClick(onRecItemClick);
        mFileAdapter.setFileSelectedListener(new FileAdapter.FileSelectedListener() {
            @Override
            public void onFileSelectedChange(int position, DMFile file) {
                mListener.onItemClick(position, file, null);
            }
        });

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration is added only the first time. Later rebuilds reuse the one already on the
        // recycler view.
        if (mSpaceDecoration == null) {
            mSpaceDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List,
                    Kits.Dimens.dpToPxInt(mContext, 15),
                    Kits.Dimens.dpToPxInt(mContext, 10));
            mRecyclerView.addItemDecoration(mSpaceDecoration);
        }
        mRecyclerView.setAdapter(mFileAdapter);
    }

    /**
     * 设置文件类型，并按排序视图初始化适配器
     */
    public void setFileType(int type) {
        // Reads the sort view from App and creates the matching adapter. The download type always
        // uses the list adapter. Call this before any load.
        mFileType = type;
        if (mFileType == FILE_TYPE_DOWNLOAD) {
            emptyImageView.setImageResource(R.drawable.empty);
        }
        if (mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {
            emptyImageView.setImageResource(R.drawable.empty);
        } else if (mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {
            emptyImageView.setImageResource(R.drawable.empty);
        }
        mSortView = App.getInstance().getSortView();
        if (mFileType == FILE_TYPE_DOWNLOAD) {
            initListAdapter();
        } else {
            if (mSortView == Constant.SORT_VIEW_LIST) {
                initListAdapter();
            } else {
                initGridAdapter();
            }
        }
    }

    /**
     * Stored and read by the book branch of fillDataToList on later loads.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Runs again on every refresh, because the quick-scroll handle is bound to the adapter that is
     * active at that moment.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);

        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView,
                    mFileAdapter, 1);
        } else {
            quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView,
                    mFileGridAdapter, 1);
        }

        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * 添加接口 跳转界面
     */
    public void addStartFragmentListener(StartFragmentListener listener) {
        mStartListener = listener;
    }

    /**
     * 添加接口 监听文件夹选中和界面切换
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Edit mode turns off pull-to-refresh. Both modes clear all selection state and redraw every
     * row, so entering or leaving edit mode always starts with nothing selected.
     */
    @Override
    public void switchMode(int modId) {
        mState = modId;
        if (mState == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            mFileAdapter.setState(modId);
            // Two stores are cleared: the selected flag on each DMFile, which getSelectedFiles
            // reads, and the adapter's index set, which drag selection reads.
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
        } else {
            mFileGridAdapter.setState(modId);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mFileGridAdapter.getSelections().clear();
            mFileGridAdapter.notifyItemRangeChanged(0, mFileGridAdapter.getItemCount());
        }
    }

    @Override
    public void selectAll() {
        // Sets the selected flag on every loaded file. Only files on pages loaded so far are
        // covered.
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mFileGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unselectAll() {
        // Clears the per-file flags and the adapter's index set, then redraws.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            mFileAdapter.notifyDataSetChanged();
            mFileAdapter.getSelections().clear();
        } else {
            mFileGridAdapter.notifyDataSetChanged();
            mFileGridAdapter.getSelections().clear();
        }
    }

    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selectedFileList = new ArrayList<>();
        if (getAllFiles() == null) return selectedFileList;
        for (DMFile dmFile : getAllFiles()) {
            if (dmFile.selected) {
                selectedFileList.add(dmFile);
            }
        }
        return selectedFileList;
    }

    /**
     * Pushes the starting directory. reloadItems then loads it instead of building a default root.
     */
    public void setRootPath(DMFile path) {
        mStackTrace.addBrowserRecord(path, 0, 0, 0, 0, null);
    }

    @Override
    public void reloadItems() {
        XLog.d("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile file = new DMFile();
            file.isDir = true;
            if (mFileType == FILE_TYPE_DOWNLOAD) {
                file.mPath = FileOperationHelper.getInstance().getDownloadPath();
            } else if (mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {//隐藏空间
                file.mPath = "/";
                file.mBucketId = App.getInstance().getHideSpaceUid();
            } else {
                file.mPath = "/";
                file.mBucketId = App.getInstance().getClientUid();
            }
            mStackTrace.addBrowserRecord(file, 0, 0, 0, 0, null);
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
            DMFile file = new DMFile();
            file.mPath = "/";
            file.mBucketId = App.getInstance().getClientUid();
            file.isDir = true;
            mStackTrace.addBrowserRecord(file, 0, 0, 0, 0, null);
        }

        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            if (mFileGridAdapter != null) {
                mFileGridAdapter = null;
            }
            initListAdapter();
        } else {
            if (mFileAdapter != null) {
                mFileAdapter = null;
            }
            initGridAdapter();
        }
        fillDataToList(true, 0);
    }

    /**
     * Precondition: mStackTrace must have a top record, because root.getPath() is read right away.
     * isReset only controls whether listener.begin is called. Page 0 empties mFiles first, so the
     * list restarts and later pages append.
     */
    public void fillDataToList(boolean isReset, final int pageIndex) {
        mLoading = true;
        XLog.d("file fillDataToList");
        if (pageIndex == 0) mFiles.clear();
        mPageIndex = pageIndex;
        final DMFile root = mStackTrace.getLastBrowserRecordPath();
        XLog.d("liu cur:" + root.getPath());
        if (isReset && mListener != null) {
            mListener.begin();
        }

        // Music category: a server-side condition query paged by offset and count. It does not
        // depend on the directory in root.
        if(mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()){
            ConditionInfo conditionInfo = new ConditionInfo();
            conditionInfo.setType(4);
            conditionInfo.setSortType(App.getInstance().getSortType().ordinal());
            // Offset is in files, not pages. Page index 1 gives offset 1000.
            conditionInfo.setOffset(pageIndex * PAGE_FILES);
            conditionInfo.setCount(PAGE_FILES);
            conditionInfo.setDuration(0);
            conditionInfo.setDate("");
            // The request runs on the IO scheduler and its callbacks run on the main thread. The
            // credentials and device id come from the DMCSDK singleton at call time.
            HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), conditionInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FileResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the loading flag, spinner and listener are reset. MAX_PAGE and
                    // the shown rows stay as they were.
                    mLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    if (mListener != null) {
                        mListener.end();
                    }
                }

                @Override
                public void onNext(FileResponse fileResponse) {
                    // On success, mLoading stays true here and is cleared by
                    // formatHttpDataToDMFile once the converted rows are shown.
                    if (fileResponse != null && fileResponse.getError_code() == 0) {
                        // Integer division of the count less one by the page size. For example,
                        // 2500 files give MAX_PAGE 2 and 2000 give 1.
                        MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                        formatHttpDataToDMFile(fileResponse.getData().getFile_list(), pageIndex);
                    } else {
                        mLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (mListener != null) {
                            mListener.end();
                        }
                    }
                }
            });
        }else if(mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()){
            ConditionInfo conditionInfo = new ConditionInfo();
            conditionInfo.setType(8);
            // Any value other than "all" is sent as a one-element suffix array with length 1.
            if(!"all".equals(suffix)){
                conditionInfo.setSuffix_array(new String[]{suffix});
                conditionInfo.setSuffix_len(1);
            }
            conditionInfo.setSortType(App.getInstance().getSortType().ordinal());
            conditionInfo.setOffset(pageIndex * PAGE_FILES);
            conditionInfo.setCount(PAGE_FILES);
            conditionInfo.setDuration(0);
            conditionInfo.setDate("");
            HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), conditionInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FileResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    mLoading = false;
                    mRefreshLayout.setRefreshing(false);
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
                        mLoading = false;
                        mRefreshLayout.setRefreshing(false);
                        if (mListener != null) {
                            mListener.end();
                        }
                    }
                }
            });
        }else {
            // The remaining types call the storage service synchronously inside an Observable, so
            // the work runs on the IO scheduler and the result comes back on the main thread.
            Observable.create((Observable.OnSubscribe<List<DMFile>>) subscriber -> {
                List<DMFile> fileList = new ArrayList<>();
                if (mFileType == 0) {
                    // Without a device user, this type emits an empty list and MAX_PAGE keeps its
                    // previous value.
                    if (App.getInstance().getDeviceUser() != null) {
                        DMFilePageResult dmPageReslt = App.getInstance().getStorageService().getFilePage(root, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (dmPageReslt != null && dmPageReslt.getFilePage() != null) {
                            DMFilePage dmFilepage = dmPageReslt.getFilePage();
                            if (dmFilepage.getFiles() != null)
                                fileList.addAll(dmFilepage.getFiles());
                            MAX_PAGE = (dmFilepage.getTotalCount() - 1) / PAGE_FILES;
                        }
                    }
                } else if (mFileType == FILE_TYPE_FOLDER) {
                    // Folder type asks for the same page but keeps only directories. MAX_PAGE is
                    // not updated in this branch. A page of 1000 entries that holds 30 directories
                    // shows 30 rows.
                    DMFilePageResult dmPageReslt = App.getInstance().getStorageService()
                            .getFilePage(root, pageIndex * PAGE_FILES, PAGE_FILES, App
                                    .getInstance().getSortType());
                    if (dmPageReslt != null && dmPageReslt.getFilePage() != null
                            && dmPageReslt.getFilePage().getFiles() != null) {
                        for (DMFile dmFile : dmPageReslt.getFilePage().getFiles()) {
                            if (dmFile.isDir) {
                                fileList.add(dmFile);
                            }
                        }
                    }
                } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                    // The download type lists the local folder in one pass, with no paging. The
                    // list is sorted by time only when it has two or more entries.
                    fileList = getDownloadFileData(root);
                    if (fileList != null && fileList.size() > 1) {
                        FileUtil.sortFileListByTime(fileList);
                    }
                }
                // Any other type, such as FILE_TYPE_HIDESPACE, picture or video, falls through and
                // emits an empty list.
                subscriber.onNext(fileList);
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dmFiles -> {
                // Passes the current and last page index to the recycler view, which uses them for
                // load-more paging.
                mRecyclerView.setPage(pageIndex, MAX_PAGE);
                if (mListener != null) {
                    mListener.end();
                }
                XLog.d("loadend refreshFileListView");
                for (DMFile dmFile : dmFiles) {
                    // Each row is tagged with its page so that refreshFileListView can tell an
                    // appended page from a first page.
                    dmFile.page = pageIndex;
                }
                refreshFileListView(dmFiles);
                // Cleared only after the refresh, because refreshFileListView checks mLoading to
                // decide whether an empty later page should replace mFiles.
                mLoading = false;
            });
        }
    }

    //列出下载文件目录下的文件夹与文件信息
    private List<DMFile> getDownloadFileData(final DMFile root) {
        List<DMFile> dmFiles = new ArrayList<>();
        String rootPath = root.getPath();
        File rootFile = new File(rootPath);
        File[] files = rootFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Names starting with a dot are left out.
                if (pathname.getName().startsWith(".")) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        if (files != null && files.length > 0) {
            DMFile itemFile;
            for (File file : files) {
                // Directories get the directory category. Other files are classified by file name.
                if (file.isDirectory()) {
                    itemFile = new DMFile();
                    itemFile.isDir = true;
                    itemFile.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    itemFile = new DMFile();
                    itemFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
                }

                if (itemFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    // For audio, looks up the MediaStore row whose DATA column equals the absolute
                    // path, and builds an album-art content URI from its album id. The cursor is
                    // closed whether or not a row matched.
                    Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");//专辑封面的uri
                        Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
                        itemFile.mUri = uri.toString();
                        XLog.d("getDownloadFileData music mUri=" + itemFile.mUri);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // lastModified is in milliseconds, like the converted server mtime in
                // formatHttpDataToDMFile.
                itemFile.mLastModify = file.lastModified();
                itemFile.mPath = file.getAbsolutePath();
                itemFile.mSize = file.length();
                itemFile.mName = file.getName();
                itemFile.mLocation = DMFile.LOCATION_LOCAL;//本地文件


                /**
                 * 图片单独根据文件末尾标记判断是否为livephoto
                 */
                File mfile = new File(itemFile.mPath);
                // A picture is marked as a live photo when the text FileUtil reads at offset
                // length minus 40 contains "LIVE_". For a 10,000-byte file that offset is 9,960.
                if (itemFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY && FileUtil.getFileTargetByte(mfile, (mfile.length() - 40)).contains("LIVE_")) {
                    itemFile.setLivePhoto(true);
                } else {
                    itemFile.setLivePhoto(false);
                }

                dmFiles.add(itemFile);
            }
        }

        return dmFiles;
    }

    /**
     * Converts one page of server results on the IO thread, then shows them on the main thread,
     * using the same steps as the storage branch of fillDataToList. Elements that are not
     * FileListBean are skipped.
     */
    private <T> void formatHttpDataToDMFile(List<T> datas, final int pageIndex) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> list = new ArrayList<>();
                if (datas != null && datas.size() > 0) {
                    for (T t : datas) {
                        if (t instanceof FileListBean) {
                            // The URI comes from DMNativeAPIs for the bean's path and is stored on
                            // the DMFile.
                            String uri = DMNativeAPIs.getInstance().nativeGetUriByToken(((FileListBean) t).getPath());
                            FileListBean bean = ((FileListBean) t);
                            // The server mtime is in seconds and DMFile takes milliseconds. An
                            // mtime of 100 becomes 100000.
                            DMFile dmFile = new DMFile(bean.getName(), bean.getPath(), bean.is_dir(), bean.getSize(), bean.getMtime() * 1000L);
                            dmFile.setUri(uri);
                            // Any non-zero lp_value counts as a live photo.
                            dmFile.setLivePhoto(bean.getLp_value() != 0);//是livephoto
                            dmFile.isFavorite = bean.isIs_favorites();//是否收藏
                            dmFile.mLocation = DMFile.LOCATION_UDISK;
                            dmFile.setType(bean.getFile_type());
                            list.add(dmFile);
                        }
                    }
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> dmFiles) {
                mRecyclerView.setPage(pageIndex, MAX_PAGE);
                if (mListener != null) {
                    mListener.end();
                }
                XLog.d("loadend refreshFileListView");
                for (DMFile dmFile : dmFiles) {
                    dmFile.page = pageIndex;
                }
                refreshFileListView(dmFiles);
                mLoading = false;
            }
        });
    }

    /**
     * Merges a batch into mFiles and brings the adapter, quick-scroll, footer, empty view and
     * listener up to date. It is also used by toUpperPath and the add and remove methods to redraw
     * an existing list.
     */
    private void refreshFileListView(List<DMFile> dmFiles) {
        XLog.d("refreshFileListView:" + dmFiles.size());
        mRefreshLayout.setRefreshing(false);
        if (dmFiles.size() > 0) {
            // A batch is appended only when rows are already shown and the batch does not start at
            // page 0. Page 1 after 1000 rows from page 0 gives 2000 rows.
            if (mFiles != null && mFiles.size() > 0 && dmFiles.get(0).page != 0) {
                mFiles.addAll(dmFiles);
            } else {
                // A first page or a restored list replaces mFiles by reference. It jumps to the
                // top only when no saved back-navigation position is pending.
                if (lastBrowseIndex == 0) {
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                }
                mFiles = dmFiles;
            }
        } else if (!mLoading || mPageIndex == 0) {
            mFiles = dmFiles;
        }
        setQuickScroll();
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            mFileAdapter.setData(mFiles);
        } else {
            mFileGridAdapter.setData(mFiles);
        }

        /***************自定义底部加载的Footer--start****************/
        if (mFiles != null && mFiles.size() != 0) {
            // The footer is attached only when there are rows. Its message counts directories and
            // files over all of the adapter's data, not just the last page.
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
                    // The empty flag comes from XRecyclerView and hides the footer.
                    if (empty) {
                        loadMoreView.setVisibility(View.GONE);
                    } else {
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.progressBar.setVisibility(View.GONE);
                        int dirCount = 0;
                        int fileCount = 0;
                        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                            for (DMFile dmFile : mFileAdapter.getDataSource()) {
                                if (dmFile.isDir) {
                                    dirCount++;
                                } else {
                                    fileCount++;
                                }
                            }
                        } else {
                            for (DMFile dmFile : mFileGridAdapter.getDataSource()) {
                                if (dmFile.isDir) {
                                    dirCount++;
                                } else {
                                    fileCount++;
                                }
                            }
                        }

                        String dispalyTips;
                        // Types that mix folders and files show both counts. The folder-only types
                        // show the folder count. All other types show only the file count.
                        if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                            dispalyTips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + dirCount) + " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileCount);
                        } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            dispalyTips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + dirCount);
                        } else {
                            dispalyTips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileCount);
                        }

                        loadMoreView.tvMsg.setText(dispalyTips);
                    }
                }
            });
        } else {
            // With no rows, the footer and its handler are removed so that load-more shows
            // nothing.
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        }
        /***************自定义底部加载的Footer--end****************/

        if (mFiles != null && mFiles.size() != 0) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            // Only the folder, download and hide-space types set a message. Other types keep the
            // text already in the empty layout.
            mEmptyLayout.setVisibility(View.VISIBLE);
            TextView emptyTv = mEmptyLayout.findViewById(R.id.emptyTextView);
            if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {//10：文件夹 40:隐藏空间中的文件夹
                emptyTv.setText("无子文件夹");
            } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                emptyTv.setText("未获取到相关内容");
            } else if (mFileType == FILE_TYPE_HIDESPACE) {
                emptyTv.setText("暂没有相关内容");
            }
        }
        // The listener hears about the new directory state only for the types listed. Any other
        // mFileType value is skipped.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null && (
                mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER
                        || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                        || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                        || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                        || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                        || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER)) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
        }
    }


    //去子目录，记录当前列表位置
    public void gotoSubPage(DMFile file) {
        if (!mLoading) {
            int current_selection = 0;
            int current_offset = 0;
            if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                if (layoutManager != null) {
                    // Position and pixel offset of the first visible child. Both stay 0 when
                    // nothing is laid out.
                    View firstView = layoutManager.getChildAt(0);
                    if (firstView != null) {
                        current_offset = firstView.getTop();
                        current_selection = layoutManager.getPosition(firstView);
                    }
                }
            } else {
                if (gridLayoutManager != null) {
                    View firstView = gridLayoutManager.getChildAt(0);
                    if (firstView != null) {
                        current_offset = firstView.getTop();
                        current_selection = gridLayoutManager.getPosition(firstView);
                    }
                }
            }
            // Copies the adapter's data so that later changes to mFiles do not alter what
            // toUpperPath restores.
            mStackTrace.addBrowserRecord(file, current_selection, current_offset, 0, 0, new ArrayList<DMFile>(
                    mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD
                            ? mFileAdapter.getDataSource()
                            : mFileGridAdapter.getDataSource()));
            // Reset so that the new directory's first page scrolls to the top.
            lastBrowseIndex = 0;
            fillDataToList(true, 0);
        }
    }

    /**
     * True when there is at least one level above the root record.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    /**
     * True when at least two levels have been entered below the root record.
     */
    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    //返回箭头用于点击返回刷新
    public void toUpperPath() {
        if (mLoading) {
            return;
        }
        if (!(mStackTrace.size() > 1)) {
            return;
        }
        BrowserRecord rec = mStackTrace.removeLastBrowserRecord();
        // Set before the refresh so that the jump to the top is skipped when the saved position is
        // non-zero. The scroll below then restores the exact position and offset.
        lastBrowseIndex = rec.mSelection;
        XLog.d("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        refreshFileListView(rec.mFileList);
        XLog.d("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
        //位置
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(rec.mSelection, rec.mOffset);
        }
    }

    //移除上个文件夹
    public void removeUpperPath() {
        // Does nothing unless the stack has more than one record.
        if (mStackTrace.size() > 1) {
            mStackTrace.removeUpBrowserRecord();
        }
    }

    //返回箭头用于父导航刷新
    public void toUpperPathByStep(int step) {
        if (mLoading) {
            return;
        }
        step = mStackTrace.size() - step - 1;
        if (step < 0 || step >= mStackTrace.size()) return;
        BrowserRecord rec = null;
        while (mStackTrace.size() - 1 > step) {
            rec = mStackTrace.removeLastBrowserRecord();
        }
        // Reached when no record was popped, so there is nothing to restore.
        if (rec == null) return;
        lastBrowseIndex = rec.mSelection;
        XLog.d("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        refreshFileListView(rec.mFileList);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(rec.mSelection, rec.mOffset);
        }
    }

    public long attachAodListener() {
        // Registers a listener with the audio player and returns the value that attachListener
        // gives. On play-state value 4 and on every track change, all rows of the active adapter
        // are redrawn.
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int state) {
                XLog.d("mumu onPlayStateChanged:" + state);
                if (state == 4) {
                    if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        mFileGridAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onProgressChanged(String filename, int duration, int progress) {
            }

            @Override
            public void onPlayFileChanged(String filename, String fid) {
                XLog.d("mumu onPlayFileChanged:" + fid);
                if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mFileGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMusicFloatingViewClick() {

            }
        });
    }

    /**
     * item事件
     */
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            if (mListener != null) {
                // Before forwarding, stores the recycler view and the screen rect of the row icon
                // in FileOperationHelper's static fields. The header count is added because
                // adapter positions do not include XRecyclerView headers. mContext must be an
                // Activity for the cast.
                FileOperationHelper.recyclerView = mRecyclerView;
                View animView = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                FileOperationHelper.recentDataView.clear();
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, animView, false);
                mListener.onItemClick(position, model, holder);
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);
            if (mListener != null) {
                mListener.onItemLongClick(position, model, holder);
                // Starts drag selection at the long-pressed item after the listener has handled
                // the long click.
                mDragSelectTouchListener.startDragSelection(position, true);
            }
        }
    };


    /**
     * Redraws every row of the adapter that is active.
     */
    public void notifyDataSetChanged() {
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mFileGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws one row of the active adapter.
     */
    public void notifyDataSetChanged(int position) {
        if (mSortView == Constant.SORT_VIEW_LIST || mFileType == FILE_TYPE_DOWNLOAD) {
            mFileAdapter.notifyItemChanged(position);
        } else {
            mFileGridAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 添加新文件
     */
    public void addFile(DMFile mFile) {
        if (mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, mFile);
            refreshFileListView(mFiles);
        }
        if (mFileGridAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, mFile);
            refreshFileListView(mFiles);
        }
    }

    /**
     * 删除文件
     */
    public void removeFile(DMFile mFile) {
        if (mFileAdapter != null && mFiles != null) {
            mFiles.remove(mFile);
            mFileAdapter.setData(mFiles);
            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }

        if (mFileGridAdapter != null && mFiles != null) {
            mFiles.remove(mFile);
            mFileGridAdapter.setData(mFiles);
            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes each given file. When none remain, the footer is detached and refreshFileListView
     * shows the empty state. Otherwise the default load-more view is restored and the empty view
     * hidden.
     */
    public void removeFile(List<DMFile> files) {
        if (mFileAdapter != null && mFiles != null) {
            for (DMFile file : files) {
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

        if (mFileGridAdapter != null && mFiles != null) {
            for (DMFile file : files) {
                mFiles.remove(file);
            }
            mFileGridAdapter.setData(mFiles);
            if (mFiles.size() == 0) {
                mRecyclerView.setLoadMoreView(null);
                mRecyclerView.setLoadMoreUIHandler(null);
                refreshFileListView(mFiles);
            } else {
                mRecyclerView.useDefLoadMoreView();
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新文件 重命名
     */
    public void updateFile(DMFile oldMFile, DMFile mFile) {
        if (mFileAdapter != null && mFiles != null) {
            int index = mFiles.indexOf(oldMFile);
            if (index != -1) {
                mFiles.set(index, mFile);
                mFileAdapter.setData(mFiles);
            }
        }

        if (mFileGridAdapter != null && mFiles != null) {
            int index = mFiles.indexOf(oldMFile);
            if (index != -1) {
                mFiles.set(index, mFile);
                mFileGridAdapter.setData(mFiles);
            }
        }
    }

    /**
     * Pairs old and new by index, so newMFiles needs at least as many entries as oldMFiles. Old
     * entries that are not found are skipped.
     */
    public void updateFile(List<DMFile> oldMFiles, List<DMFile> newMFiles) {
        if (mFileAdapter != null && mFiles != null) {
            for (int i = 0; i < oldMFiles.size(); i++) {
                int index = mFiles.indexOf(oldMFiles.get(i));
                if (index != -1) {
                    mFiles.set(index, newMFiles.get(i));
                }
            }
            mFileAdapter.setData(mFiles);
        }

        if (mFileGridAdapter != null && mFiles != null) {
            for (int i = 0; i < oldMFiles.size(); i++) {
                int index = mFiles.indexOf(oldMFiles.get(i));
                if (index != -1) {
                    mFiles.set(index, newMFiles.get(i));
                }
            }
            mFileGridAdapter.setData(mFiles);
        }
    }

    public void release() {
        // Recycles the bitmaps held by the list adapter and ignores failures. This expects
        // mFileAdapter to have been created.
        ArrayList<Bitmap> bitmapList = mFileAdapter.getBitmapList();
        if (bitmapList != null && bitmapList.size() != 0) {
            for (Bitmap bitmap : bitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Returns the live navigation stack, so callers' changes affect back navigation.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }


    /**
     * begin is called before a reset load. end is called once results are shown, or when an HTTP
     * query fails or returns an error code.
     */
    public interface DirViewStateChangeListener {

        void onItemClick(int position, final DMFile dmFile, RecyclerView.ViewHolder viewHolder);

        void onItemLongClick(int position, final DMFile dmFile, RecyclerView.ViewHolder viewHolder);

        /**
         * Called after every refresh of an eligible type, with the current edit mode, the top
         * directory and the rows shown.
         */
        void onDirStateChange(int mode, DMFile dirFile, List<DMFile> files);

        /**
         * Called only in edit mode, after a drag changes the selection range.
         */
        void onDragSelectChange();

        void begin();

        void end();
    }

    public interface StartFragmentListener {
        void startGoTo(DMFile dir);
    }
}
