/*
 * Shows the files of one directory in the encrypted area of a connected device as a list or a
 * two-column grid, with paging, pull-to-refresh, drag selection and back navigation. A load reads
 * the directory on top of mStackTrace, asks the encryption API for one page on an IO thread, turns
 * each entry into a DMFile and hands the list to refreshFileListView on the main thread. That
 * method stores the list in mFiles, feeds the adapter for the current sort view and tells
 * DirViewStateChangeListener. Going into a folder pushes the current listing and scroll state onto
 * the stack, and going up pops it back without a network call. Only one of the two adapters exists
 * at a time, and most methods branch on mSortView or on which adapter is non-null.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.DMCSDK;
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
import com.elnolix.cloud.api.Encryption;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every list operation targets the adapter for the current sort view, so that adapter must exist
 * before calls such as switchMode, selectAll or notifyDataSetChanged are made.
 */
public class EncryptionFileExploreView extends FrameLayout implements IFileExplorer {
    @BindView(R.id.iv_main_oper)
    ImageView ivMainOper;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    @BindView(R.id.btn_reload)
    Button btn_reload;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    private Context mContext;
    private SpaceListFileAdapter mFileAdapter;
    LinearLayoutManager layoutManager;
    private SpaceGridFileAdapter mGridFileAdapter;
    GridLayoutManager gridLayoutManager;

    /**
     * Cached sort view (list or grid) read from App; refreshFileListView and
     * notifyDataSetChanged() read it again, while other methods use this cached value.
     */
    private int mSortView;

    /**
     * Current edit mode; in EditState.STATE_EDIT pull-to-refresh is disabled and drag changes are
     * reported to the listener.
     */
    private int mState = EditState.STATE_NORMAL;
    private DirViewStateChangeListener mListener;

    /**
     * Navigation stack whose top record is the directory on screen; each record pushed by
     * gotoSubPage also keeps the listing, page and scroll state of the directory it was entered
     * from.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    /**
     * Files on screen; after a first-page load it is the very list built by the request, and later
     * pages are appended to it.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    /**
     * Highest zero-based page index for the current directory, computed from the total count; 0
     * also covers empty and single-page directories.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size sent to the server and used both for the request offset and for the MAX_PAGE
     * calculation.
     */
    private int PAGE_FILES = 1000;
    private int mPageIndex = 0;

    private SpaceItemDecoration mGridDecoration;
    private SpaceItemDecoration mListDecoration;

    /**
     * Set while a request is in flight; fillDataToList, gotoSubPage and the up-navigation methods
     * return at once while it is true, so a second call is dropped rather than queued.
     */
    private boolean mLoading = false;

    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;
    private DragSelectTouchListener mDragSelectTouchListener;
    private CustomLoadMoreFooter loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;
    /**
     * When this is 1, refreshFileListView hides the load-more footer even for a non-empty list.
     */
    private int loadMoreSwitch = 0;


    /**
     * One callback shared by both adapters, so clicks behave the same in list and grid mode.
     */
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile file, int action, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, file, action, holder);
            if (mListener != null) {
                FileOperationHelper.recyclerView = mRecyclerView;
                // The adapter position excludes XRecyclerView header rows, so the header count is
                // added to find the row view whose icon bounds are recorded.
                View view = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                FileOperationHelper.recentDataView.clear();
                // The cast requires the view's context to be an Activity; the icon rectangle is
                // stored in FileOperationHelper before the listener runs so the opening code can
                // read it.
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, view, false);
                mListener.onItemClick(position, file, holder);
                // Remembered so that a later reload does not jump back to the top while this is
                // non-zero.
                lastBrowseIndex = position;
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile data, int action, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, data, action, holder);
            if (mListener != null) {
                mListener.onItemLongClick(position, data, holder);
                // The long-pressed row becomes the anchor of a drag selection, so sliding the
                // finger extends the range from it.
                mDragSelectTouchListener.startDragSelection(position, true);
            }
        }
    };
    /**
     * Position that controls scrolling in refreshFileListView: 0 makes a replaced listing scroll
     * to the top, and up-navigation restores it from the popped record.
     */
    private int lastBrowseIndex;

    public EncryptionFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public EncryptionFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncryptionFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs,
                                     @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    /**
     * The layout is inflated without a parent and bound by ButterKnife before being added with
     * addView, so all bound views exist before adapters and listeners are set up.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.layout_space_file_explore_view, null);
        ButterKnife.bind(this, rootView);

        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            initListAdapter();
        } else {
            initGridAdapter();
        }

        loadMoreView = new CustomLoadMoreFooter(mContext);
        // Drives the paging footer: a spinner while a page loads, and folder and file totals for
        // the rows loaded so far when it finishes.
        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean empty) {
                // An empty page hides the footer instead of showing totals.
                if (empty) {
                    loadMoreView.setVisibility(GONE);
                } else {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.progressBar.setVisibility(GONE);

                    // The totals count every row currently in the live adapter, not just the
                    // latest page; for example 3 folders and 1200 files give the two formatted
                    // strings joined by a comma.
                    int folderCount = 0, fileCount = 0;
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        for (DMFile file : mFileAdapter.getDataSource()) {
                            if (file.isDir) {
                                folderCount++;
                            } else {
                                fileCount++;
                            }
                        }
                    } else {
                        for (DMFile file : mGridFileAdapter.getDataSource()) {
                            if (file.isDir) {
                                folderCount++;
                            } else {
                                fileCount++;
                            }
                        }
                    }
                    String msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folderCount + "");
                    msg += " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileCount + "");
                    loadMoreView.tvMsg.setText(msg);
                }
            }
        };
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh restarts at page 0, leaves edit mode first so no selection carries over
        // to the new list, and posts EditStateEvent(false) so other screens leave edit mode too.
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            switchMode(EditState.STATE_NORMAL);
            reloadItems();
            BusProvider.getBus().post(new EditStateEvent(false));
        });
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                XLog.d("mySpace onLoadMore:" + page);
                XLog.d("mySpace onLoadMore max:" + MAX_PAGE);
                // Passing false as isEntry means the listener's begin() is not called for a
                // follow-up page.
                fillDataToList(false, page);
            }
        });
        btn_reload.setOnClickListener(v -> {
            reloadItems();
        });

        addView(rootView);

        // Connects drag gestures to the selection sets of the adapters; indices are adapter
        // positions.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter.getSelections() : mGridFileAdapter
                        .getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                // The check uses whichever adapter is live.
                return (mFileAdapter != null ? mFileAdapter.getSelections() : mGridFileAdapter
                        .getSelections()).contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected,
                                        boolean calledFromOnStart) {
                // Negative bounds mean there is no valid range, so the selection is left as is.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        mGridFileAdapter.selectRange(start, end, isSelected);
                    }
                    // The listener hears about drag changes only in edit mode, so a drag that
                    // starts from a long press before the mode switch is not reported.
                    if (mState == EditState.STATE_EDIT && mListener != null) {
                        mListener.onDragSelectChange();
                    }
                }
            }
        }).withMode(mMode);
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(this, mDragSelectionProcessor);
        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
    }

    /**
     * Switches the RecyclerView to a two-column vertical grid; each decoration is created once and
     * reused, and the list decoration is removed first so spacing is not applied twice.
     */
    private void initGridAdapter() {
        mGridFileAdapter = new SpaceGridFileAdapter(mContext);
        mGridFileAdapter.setRecItemClick(onRecItemClick);
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mGridFileAdapter);
        if (mGridDecoration == null) {
            mGridDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_Grid,
                    Kits.Dimens.dpToPxInt(mContext, 14),
                    Kits.Dimens.dpToPxInt(mContext, 10));
        }
        if (mListDecoration != null) {
            mRecyclerView.removeItemDecoration(mListDecoration);
        }
        mRecyclerView.addItemDecoration(mGridDecoration);
        // With no item animator, the range and data-set notifications redraw rows at once without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        // Clearing the other adapter keeps exactly one non-null, which isSelected and
        // attachAodListener depend on.
        mFileAdapter = null;
    }

    /**
     * Mirror of initGridAdapter for the single-column list, clearing the grid adapter and swapping
     * in the list decoration.
     */
    private void initListAdapter() {
        mFileAdapter = new SpaceListFileAdapter(mContext, false);
        mFileAdapter.setRecItemClick(onRecItemClick);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (mListDecoration == null) {
            mListDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List,
                    Kits.Dimens.dpToPxInt(mContext, 14),
                    Kits.Dimens.dpToPxInt(mContext, 10));
        }
        if (mGridDecoration != null) {
            mRecyclerView.removeItemDecoration(mGridDecoration);
        }
        mRecyclerView.addItemDecoration(mListDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.setItemAnimator(null);
        mGridFileAdapter = null;
    }

    /**
     * Runs after every refresh so the scroller is bound to whichever adapter is live at that
     * moment.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView,
                mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter : mGridFileAdapter, 1);   //设置样式
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener l) {
        mListener = l;
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Any switch, even to the same mode, clears both the selected flags in mFiles and the
     * adapter's selection set, then redraws every row.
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
            mGridFileAdapter.notifyItemRangeChanged(0, mGridFileAdapter
                    .getItemCount());
        }
    }

    /**
     * Only the file flags are set through FileOperationHelper; the adapter's index set used by
     * drag selection is left unchanged.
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
     * Returns the live mFiles list, not a copy, so changes made by callers show up in the view.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * Selection is read from each DMFile's selected flag, not from the adapter's index set; an
     * empty list is returned when nothing is selected.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selectedFiles = new ArrayList<DMFile>();
        if (getAllFiles() == null) {
            return selectedFiles;
        }

        for (DMFile f : getAllFiles()) {
            if (f.selected) {
                selectedFiles.add(f);
            }
        }

        return selectedFiles;
    }

    /**
     * When the stack is still empty it is seeded with the encryption root from App, so the first
     * load always has a directory to request.
     */
    @Override
    public void reloadItems() {
        XLog.d("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile f = new DMFile();
            f.isDir = true;
            f.mPath = App.getInstance().getEncryptionRootPath();
            mStackTrace.addBrowserRecord(f, 0, 0, 0, 0, null);
        }

        fillDataToList(true, 0);
    }

    /**
     * Null until reloadItems, reloadItemsSilently or setRootPath has pushed a record.
     */
    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * Pushes the directory with zero scroll state and no saved listing.
     */
    public void setRootPath(DMFile path) {
        mStackTrace.addBrowserRecord(path, 0, 0, 0, 0, null);
    }

    /**
     * Follows the same steps as reloadItems, including the listener's begin() call.
     */
    @Override
    public void reloadItemsSilently() {
        XLog.d("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile f = new DMFile();
            f.isDir = true;
            f.mPath = App.getInstance().getEncryptionRootPath();
            mStackTrace.addBrowserRecord(f, 0, 0, 0, 0, null);
        }

        fillDataToList(true, 0);
    }

    /**
     * Loads one page of the current directory; isEntry true means the listener's begin() is
     * called, and page 0 means mFiles is cleared so the result replaces the listing.
     */
    public void fillDataToList(boolean isEntry, int page) {
        if (mLoading) {
            return;
        }

        quickScroll.removeMessages();
        mLoading = true;
        if (page == 0) {
            mFiles.clear();
        }
        mPageIndex = page;

        // The path is captured now, so later stack changes do not alter the directory this request
        // asks for.
        final DMFile curPath = mStackTrace.getLastBrowserRecordPath();
        if (isEntry && mListener != null) {
            mListener.begin();
        }
        List<DMFile> listFiles = new ArrayList<DMFile>();
        List<String> sorts = new ArrayList<>();
        // A one-element array is used because the anonymous function classes can only capture
        // effectively final variables, yet the mapping step must pass the error code to the
        // subscriber.
        final int[] error_code = new int[1];
        // The connection check runs first; its result then triggers the request built from the
        // SDK's user key, device uuid and token.
        App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<EncryptionFilesResponse>>() {
            @Override
            public Observable<EncryptionFilesResponse> call(Boolean aBoolean) {
                Encryption encryption = HttpServiceApi.getInstance().getFileManagerModule().getEncryption();
                String dmUserId = DMCSDK.getInstance().getCloudUserInfo().getAk();
                String uuid = DMCSDK.getInstance().getConnectingDevice().getUuid();
                String srcToken = DMCSDK.getInstance().getSrcToken();
                String enterPath = curPath.mPath;
                // The offset is PAGE_FILES times the page, so page 2 asks for entries starting at
                // 2000 with a count of 1000.
                return encryption.getFilesEncryption(dmUserId, uuid, srcToken, enterPath,
                        PAGE_FILES * page, PAGE_FILES, App.getInstance().getSortType().ordinal());
            }
        }).flatMap(new Func1<EncryptionFilesResponse, Observable<List<DMFile>>>() {
            @Override
            public Observable<List<DMFile>> call(EncryptionFilesResponse encryptionFilesResponse) {
                if (encryptionFilesResponse != null && encryptionFilesResponse.getError_code() == 0) {
                    if (encryptionFilesResponse.getData().getTotal_file_amount() > 0) {
                        if (encryptionFilesResponse.getData().getFile_list() != null) {
                            for (FileListBean file_list : encryptionFilesResponse.getData().getFile_list()) {
                                DMFile dmFile = new DMFile();
                                dmFile.mPath = file_list.getPath();
                                dmFile.mName = FileInfoUtils.fileName(file_list.getPath());

                                dmFile.mSize = file_list.getSize();
                                // The server gives modification time in seconds, and DMFile keeps
                                // milliseconds.
                                dmFile.mLastModify = file_list.getMtime() * 1000L;
                                dmFile.mLocation = DMFile.LOCATION_UDISK;
                                dmFile.isUsePublicNet = false;
                                if (file_list.is_dir()) {
                                    dmFile.isDir = true;
                                    dmFile.mType = DMFileCategoryType.E_DIR_CATEGORY;
                                } else {

                                    // Files get a category from the file-name extension, while
                                    // directories always use the directory category.
                                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(file_list.getPath());
                                }
                                // Tagging each file with its page lets refreshFileListView tell an
                                // appended page from a first page.
                                dmFile.page = page;
                                listFiles.add(dmFile);
                                sorts.add(dmFile.getPath());
                            }


                        }
                    }
                    // Zero-based last page: a total of 2500 gives 2499 / 1000 = 2, so pages 0 to
                    // 2; a total of 1000 gives 0; a total of 0 gives -1 / 1000, which Java
                    // truncates to 0.
                    MAX_PAGE = (encryptionFilesResponse.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                    XLog.d("ent files:" + listFiles.size());
                    XLog.d("ent MAX_PAGE= " + MAX_PAGE + "; pageIndex= " + page + "; TotalCount= " + encryptionFilesResponse.getData().getTotal_file_amount());
                    return Observable.just(listFiles);
                } else {
                    if (encryptionFilesResponse != null) {
                        error_code[0] = encryptionFilesResponse.getError_code();
                    }
                    // A null item marks failure for the subscriber; error_code stays 0 when the
                    // response itself was null.
                    return Observable.just(null);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> cloudFiles) {
                mLoading = false;
                if (cloudFiles != null) {
                    mRefreshLayout.setVisibility(VISIBLE);
                    // Tells the recycler view which page was loaded and the last page, so it knows
                    // whether more pages can be loaded.
                    mRecyclerView.setPage(page, MAX_PAGE);
                    if (mListener != null) {
                        mListener.end();
                    }
                    refreshFileListView(listFiles);
                } else {
                    if (mListener != null) {
                        mListener.end();
                    }
                    // For these two codes an EncryptionStateEvent(true, false) is posted before
                    // the error view is shown.
                    if (error_code[0] == 230001 || error_code[0] == 10100) {
                        EncryptionStateEvent stateEvent = new EncryptionStateEvent(true, false);
                        BusProvider.getBus().post(stateEvent);
                    }
                    showErrorView(ErrorMessageExchange.getErrorMessage(mContext, error_code[0]));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A thrown error clears the loading flag, so later loads are not blocked by the
                // guard, and shows the error view.
                mLoading = false;
                showErrorView(null);
            }
        });

    }

    /**
     * Calls the listener's end() itself, so a thrown error also closes the begin/end pair, then
     * hides the list and stops the refresh spinner.
     */
    private void showErrorView(String errorMessage) {
        if (mListener != null) {
            mListener.end();
        }
        mRecyclerView.setVisibility(GONE);
        mRefreshLayout.setRefreshing(false);

        mEmptyLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.showErrorToast(mContext, errorMessage);
        } else {
            // Falls back to a fixed message when the error code gives no text.
            ToastUtil.showErrorToast(mContext, "数据加载失败了");
        }

    }

    /**
     * Applies a new listing: appends it when mFiles already has rows and the new rows are from a
     * page above 0, and otherwise replaces mFiles with the given list itself.
     */
    private void refreshFileListView(List<DMFile> fileArrayList) {
        XLog.d("refreshFileListView:" + fileArrayList.size());
        mRefreshLayout.setRefreshing(false);

        mErrorLayout.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
        if (fileArrayList.size() > 0) {
            // An empty list skips this block, so mFiles is left as it is; fillDataToList clears it
            // for page 0 beforehand so an empty directory still shows the empty layout.
            if (this.mFiles != null && this.mFiles.size() > 0 && fileArrayList.get(0).page != 0){
                this.mFiles.addAll(fileArrayList);
            }else {
                // A replaced listing scrolls to the top only when no browse position is kept;
                // GridLayoutManager extends LinearLayoutManager, so the grid passes the check too.
                if (lastBrowseIndex == 0&&mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                this.mFiles = fileArrayList;
            }
        }
        // The sort view is read again here, so a change made elsewhere takes effect on the next
        // refresh and creates the missing adapter.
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
        // With no rows, or with the switch set, the paging footer and its handler are removed.
        if (mFiles.size() == 0 || loadMoreSwitch == 1) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
        }

        if (mFiles != null && mFiles.size() != 0) {
            mEmptyLayout.setVisibility(GONE);
        } else {
            mEmptyLayout.setVisibility(VISIBLE);
        }

        // Sent after every refresh with the mode, current directory and full file list, so the
        // host can update its title and toolbar.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
        }
    }

    /**
     * Enters a folder by saving the first visible row's position and top offset, the page state
     * and a copy of the current rows onto the stack before loading page 0 of the folder.
     */
    public void gotoSubPage(DMFile file) {
        if (mLoading) {
            return;
        }

        int currentItemIndex = 0;
        int currentItemTop = 0;
        ArrayList<DMFile> curFileArray = null;
        if (mSortView == Constant.SORT_VIEW_LIST) {
            if (layoutManager != null) {
                View firstView = layoutManager.getChildAt(0);
                if (firstView != null) {
                    currentItemTop = firstView.getTop();
                    currentItemIndex = layoutManager.getPosition(firstView);
                }
                // A copy is taken because fillDataToList clears mFiles for page 0; storing the
                // same list would empty the saved record.
                curFileArray = new ArrayList<DMFile>(mFileAdapter.getDataSource());
            }
        } else {
            if (gridLayoutManager != null) {
                View firstView = gridLayoutManager.getChildAt(0);
                if (firstView != null) {
                    currentItemTop = firstView.getTop();
                    currentItemIndex = gridLayoutManager.getPosition(firstView);
                }
                curFileArray = new ArrayList<DMFile>(mGridFileAdapter
                        .getDataSource());
            }
        }
        mStackTrace.addBrowserRecord(file, currentItemIndex, currentItemTop, mPageIndex, MAX_PAGE, curFileArray);
        // Reset so that the new folder opens scrolled to the top.
        lastBrowseIndex = 0;
        fillDataToList(true, 0);
    }

    /**
     * The bottom record is the root, so going up needs at least two records.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * Returns to the previous directory from the popped record alone, with no network call: its
     * saved rows, page numbers and scroll position are restored.
     */
    public void toUpperPath() {
        if (mLoading) {
            return;
        }
        if (mStackTrace.size() <= 1) {
            return;
        }
        BrowserRecord backItem = mStackTrace.removeLastBrowserRecord();
        lastBrowseIndex = backItem.mSelection;
        mPageIndex = backItem.mCurrentPage;
        MAX_PAGE = backItem.mTotalPage;
        XLog.d("xxx toUpperPath mPageIndex:" + mPageIndex);
        XLog.d("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
        XLog.d("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        // Clearing first makes refreshFileListView take its replace branch, so the saved rows are
        // not appended to the old ones.
        mFiles.clear();
        if (mListener != null) {
            mListener.begin();
        }
        refreshFileListView(backItem.mFileList);
        XLog.d("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
        // Scrolling happens after setData so the restored position exists in the adapter.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(backItem.mSelection, backItem.mOffset);
        }
        if (mListener != null) {
            mListener.end();
        }
    }

    /**
     * Does nothing while the stack holds one record or fewer, so the root record is kept.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * Goes up several levels at once and restores from the last record popped, which holds the
     * state of the directory that ends up on top.
     */
    public void toUpperPathByStep(int steps) {
        if (mLoading) {
            return;
        }

        // Target index of the new top record: with 4 records and steps 2 it is 1, and the loop
        // pops two records; steps of 0 pop nothing and return, and steps outside 0 to size-1 fail
        // the range check.
        int index = mStackTrace.size() - steps - 1;
        if (index >= 0 && index < mStackTrace.size()) {
            BrowserRecord backItem = null;
            while (mStackTrace.size() - 1 > index)
                backItem = mStackTrace.removeLastBrowserRecord();
            // nothing was popped, so there is no record to restore
            if (backItem == null) {
                return;
            }
            lastBrowseIndex = backItem.mSelection;
            mPageIndex = backItem.mCurrentPage;
            MAX_PAGE = backItem.mTotalPage;
            mRecyclerView.setPage(mPageIndex, MAX_PAGE);
            mFiles.clear();
            if (mListener != null) {
                mListener.begin();
            }
            refreshFileListView(backItem.mFileList);
            XLog.d("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(backItem.mSelection, backItem.mOffset);
            }
            if (mListener != null) {
                mListener.end();
            }
        }
    }

    /**
     * Registers a player listener and returns the id given by AodPlayer; rows are redrawn when the
     * playing file changes or the state value is 4, presumably to update a play marker.
     */
    public long attachAodListener() {
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int state) {
                XLog.d("mumu onPlayStateChanged:" + state);
                if (state == 4) {
                    // Whichever adapter is non-null is the live one, since each init method clears
                    // the other.
                    if (mFileAdapter != null) {
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        mGridFileAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPlayFileChanged(String path, String name) {
                XLog.d("mumu onPlayFileChanged:" + name);
                if (mFileAdapter != null) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mGridFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgressChanged(String path, int progress, int duration) {
            }

            @Override
            public void onMusicFloatingViewClick() {
            }
        });
    }

    /**
     * Reads the sort view from App again before choosing the adapter, unlike the single-position
     * version, which uses the cached value.
     */
    public void notifyDataSetChanged() {
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged(int position) {
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyItemChanged(position);
        } else {
            mGridFileAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Ignored until an adapter exists; the file goes to the front and a full refresh updates the
     * empty layout and informs the listener.
     */
    public void addFile(DMFile file) {
        if (mGridFileAdapter == null && mFileAdapter == null) {
            return;
        }
        if (mFiles == null) {
            mFiles = new ArrayList<>();
        }
        mFiles.add(0, file);
        refreshFileListView(mFiles);
    }

    /**
     * Removal uses equals, so only the first matching entry goes; both adapters get the list if
     * present, and the empty layout follows the new size.
     */
    public void removeFile(DMFile file) {
        if (mFiles != null) {
            mFiles.remove(file);
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }
            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }
            if (mFiles != null && mFiles.size() != 0) {
                mEmptyLayout.setVisibility(GONE);
            } else {
                mEmptyLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * When the list becomes empty the footer is removed and a full refresh shows the empty layout;
     * otherwise the default load-more view is used.
     */
    public void removeFile(List<DMFile> files) {
        if (mFiles != null) {
            for (DMFile file : files) {
                mFiles.remove(file);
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
                mRecyclerView.useDefLoadMoreView();
                mEmptyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The entry equal to lastFile is replaced in place, keeping its position; a file not in the
     * list is ignored.
     */
    public void updateFile(DMFile lastFile, DMFile newFile) {
        if (mFiles != null) {
            int position = mFiles.indexOf(lastFile);
            if (position != -1) {
                mFiles.set(position, newFile);
                if (mFileAdapter != null) {
                    mFileAdapter.setData(mFiles);
                }
                if (mGridFileAdapter != null) {
                    mGridFileAdapter.setData(mFiles);
                }
            }
        }
    }

    /**
     * Pairs old and new files by index, so newFiles must be at least as long as lastFiles; entries
     * not found are skipped, and the adapters are updated once at the end.
     */
    public void updateFile(List<DMFile> lastFiles, List<DMFile> newFiles) {
        if (mFiles != null) {
            for (int i = 0; i < lastFiles.size(); i++) {
                DMFile lastFile = lastFiles.get(i);
                int position = mFiles.indexOf(lastFile);
                if (position != -1) {
                    mFiles.set(position, newFiles.get(i));
                }
            }
            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }
        }
    }

    public BrowserStack getStackTrace() {
        return mStackTrace;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Callbacks to the host: begin and end bracket each load, onDirStateChange follows every
     * refresh, and the click callbacks forward adapter events.
     */
    public interface DirViewStateChangeListener {
        void onDirStateChange(int mode, DMFile dir, List<DMFile> fileList);

        void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void onDragSelectChange();

        void begin();

        void end();
    }
}
