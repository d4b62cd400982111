/*
 * Lets the user pick a destination folder on the connected device by browsing folders only.
 * Navigation lives in a BrowserStack: entering a folder pushes a record holding the current scroll
 * position, page index, page count and a copy of the shown list, and going up pops a record and
 * redisplays that saved list without a network call. fillDataToList picks one of three remote
 * queries from the top record: the encryption space, the shared-space list at "/", or a paged
 * folder listing. Successful results reach refreshFileListView, which merges pages into mFiles,
 * sets up the load-more footer and empty view, and notifies the DirViewStateChangeListener.
 * mLoading is raised when a load starts and cleared when it ends or fails, and gotoSubPage,
 * toUpperPath and toUpperPathByStep do nothing while it is raised.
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

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.CopyPathAdapter;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements IFileExplorer for selection mode and reloads; the View.OnClickListener callback has
 * an empty body.
 */
public class PathSelectExploreView extends FrameLayout implements IFileExplorer, View.OnClickListener {
    /**
     * Mirrors the adapter's edit state; switchMode writes it and refreshFileListView passes it to
     * onDirStateChange.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * The top record is the directory being shown; a record with an empty path marks the entrance
     * list built by showTwoEntrance.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Page 0 replaces this list and later pages append to it; refreshFileListView can swap in the
     * caller's list, so getAllFiles may return a different instance after each refresh.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    private DirViewStateChangeListener mListener;
    private CopyPathAdapter mFileAdapter;
    private Context mContext;
    /**
     * Zero-based index of the last page, computed from the server's total count, forced to 0 for
     * unpaged listings and restored from a popped record when going up.
     */
    private int MAX_PAGE = 0;
    /**
     * Serves as both offset multiplier and request size, so page 2 asks for offset 2000 and count
     * 1000.
     */
    private int PAGE_FILES = 1000;
    private int mPageIndex = 0;
    private CustomLoadMoreFooter loadMoreView;
    /**
     * When 0, a refresh that replaces the list scrolls to the top; toUpperPath sets it to the
     * saved selection and scrolls to it itself.
     */
    private int lastBrowseIndex;
    private LinearLayoutManager layoutManager;
    /**
     * Raised at the start of fillDataToList and cleared in each success and error callback; the
     * navigation methods ignore calls while it is true.
     */
    private boolean mLoading = false;
    /**
     * Read only when the empty view is shown, to choose its text for values 0 to 3; any other
     * value leaves the text blank.
     */
    private int mTaskType;

    /**
     * The other two constructors chain here, so initView runs exactly once per instance.
     */
    public PathSelectExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public PathSelectExploreView(@NonNull Context context) {
        this(context, null);
    }

    public PathSelectExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only consulted when refreshFileListView shows the empty view, so it has to be set before a
     * load that can come back empty.
     */
    public void setTaskType(int taskType){
        mTaskType = taskType;
    }

    /**
     * Inflates the layout with no parent and adds it as this view's single child; the
     * ButterKnife-bound fields are usable only after bind, which is why every later step follows
     * it.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.layout_file_explore_view, null);
        ButterKnife.bind(this, mView);
        loadMoreView = new CustomLoadMoreFooter(mContext);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh reloads page 0 of the current folder and leaves edit mode; when there is
        // no record, or the top record is the empty-path entrance marker, it rebuilds the entrance
        // list instead.
        mRefreshLayout.setOnRefreshListener(() -> {
            DMFile file = mStackTrace.getLastBrowserRecordPath();
            if (file != null && !file.mPath.isEmpty()) {
                mPageIndex = 0;
                switchMode(EditState.STATE_NORMAL);
                fillDataToList(true, mPageIndex);
            } else {
                showTwoEntrance();
            }
        });
        initListAdapter();
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.Decoration_List,
                Kits.Dimens.dpToPxInt(mContext, 14),
                Kits.Dimens.dpToPxInt(mContext, 10)));
        mRecyclerView.setItemAnimator(null);
        // The list's own refresh callback stays empty because pull-to-refresh is handled by the
        // SwipeRefreshLayout; onLoadMore passes the requested page straight to a non-silent
        // fillDataToList.
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int page) {
                fillDataToList(false, page);
            }
        });
        addView(mView);
    }

    /**
     * Builds a new adapter and layout manager on every call, and reloadItemsSilently calls it
     * again; the layoutManager field is what gotoSubPage reads scroll positions from.
     */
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
     * Re-runs on every refreshFileListView so the quick-scroll handle is bound to whichever
     * adapter is current.
     */
    private void setQuickScroll(){
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE,mContext, mRecyclerView,mFileAdapter, 1);
        quickScroll.setSize( 0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();

    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Pull-to-refresh is disabled only in edit mode; every switch, including entering edit mode,
     * clears all selections before all rows are redrawn.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;
        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mFileAdapter.setState(mode);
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
     * Returns a new list on each call, containing the items whose selected flag is set, and an
     * empty list when none are selected.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selFiles = new ArrayList<>();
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
     * Pushes the root with zero position and page values and no saved list; this does not trigger
     * a load.
     */
    public void setRootPath(DMFile dest) {
        mStackTrace.addBrowserRecord(dest, 0, 0, 0, 0, null);
    }

    /**
     * Seeds an empty stack with the my-space root before a silent load of page 0; an existing
     * stack is reloaded at its top record.
     */
    @Override
    public void reloadItems() {
        XLog.d("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile quickAccessFile = new DMFile();
            quickAccessFile.isDir = true;
            quickAccessFile.mName = "我的空间";
            quickAccessFile.mPath = App.getInstance().getMySpaceRootPath();
            quickAccessFile.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(quickAccessFile, 0, 0, 0, 0, null);
        }
        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        DMFile file = mStackTrace.getLastBrowserRecordPath();
        return file;
    }

    /**
     * Seeds an empty stack with "/", which fillDataToList serves as the shared-space list, and
     * rebuilds the adapter before loading page 0.
     */
    @Override
    public void reloadItemsSilently() {
        XLog.d("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile quickAccessFile = new DMFile();
            quickAccessFile.mPath = "/";
            quickAccessFile.mBucketId = App.getInstance().getClientUid();
            quickAccessFile.isDir = true;
            mStackTrace.addBrowserRecord(quickAccessFile, 0, 0, 0, 0, null);
        }
        initListAdapter();

        fillDataToList(true, 0);
    }


    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * Needs a top record on the stack, because its path and type are read without a null check.
     * Page 0 clears mFiles so the result replaces the list; higher pages keep it so results can be
     * appended.
     */
    public void fillDataToList(boolean silent, int currentPage) {
        mLoading = true;
        if (currentPage == 0) {
            mFiles.clear();
        }
        mPageIndex = currentPage;
        //取出路径顶部record的dmfile
        DMFile currentFile = mStackTrace.getLastBrowserRecordPath();

        // begin is sent only for silent loads, but end is sent when any branch finishes or fails.
        if (silent) {
            if (mListener != null) {
                mListener.begin();
            }
        }

        // The type check runs before the path check, so the encryption entrance, whose path is
        // also "/", is listed from the encryption space and not as the shared-space list.
        if (currentFile.getType() == DMFileCategoryType.E_ENCRYPTION_DISK_CATEGORY || currentFile.mType == DMFileCategoryType.E_ENCRYPTION_SPACE) {
            //加密空间
            int[] code = new int[1];
            // A one-element array lets the inner class record the server error code for the
            // subscriber, since a captured local must stay effectively final.
            HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                    .getFilesEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(),
                            currentFile.getPath(), 0, 0, App.getInstance().getSortType().ordinal())
                    .flatMap(new Func1<EncryptionFilesResponse, Observable<List<DMFile>>>() {
                        @Override
                        public Observable<List<DMFile>> call(EncryptionFilesResponse response) {
                            // A non-zero error emits null, which the subscriber treats as failure;
                            // with a null response the code stays 0.
                            if (response != null && response.getError_code() == 0) {
                                List<DMFile> files = new ArrayList<>();
                                // The encryption listing is requested with offset and count 0 and
                                // is not paged; only directory entries are kept.
                                if (response.getData().getTotal_file_amount() > 0 && response.getData().getFile_list() != null) {
                                    //成功获取加密空间list，只保留文件夹
                                    for (FileListBean fileListBean : response.getData().getFile_list()) {
                                        if (fileListBean.is_dir()) {
                                            DMFile dmFile = new DMFile();
                                            dmFile.mPath = fileListBean.getPath();
                                            dmFile.mName = FileInfoUtils.fileName(fileListBean.getPath());
                                            dmFile.mSize = fileListBean.getSize();
                                            // Server mtime is in seconds; multiplying by 1000L
                                            // gives milliseconds without int overflow, so 1500
                                            // becomes 1500000.
                                            dmFile.mLastModify = fileListBean.getMtime() * 1000L;
                                            dmFile.mLocation = DMFile.LOCATION_UDISK;
                                            dmFile.isUsePublicNet = false;
                                            dmFile.isDir = true;
                                            // Tagging each folder as E_ENCRYPTION_SPACE keeps
                                            // descents into it on this encryption branch.
                                            dmFile.mType = DMFileCategoryType.E_ENCRYPTION_SPACE;
                                            files.add(dmFile);
                                        }
                                    }
                                }
                                XLog.d("ent MAX_PAGE= " + MAX_PAGE + "; pageIndex= " + currentPage + "; TotalCount= " + response.getData().getTotal_file_amount());
                                return Observable.just(files);
                            }
                            if (response != null) {
                                code[0] = response.getError_code();
                            }
                            return Observable.just(null);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<DMFile>>() {
                        @Override
                        public void call(List<DMFile> files) {
                            mLoading = false;
                            if (files != null) {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                // One page only, so the load-more footer never asks for page 1
                                // here.
                                MAX_PAGE = 0;
                                mRecyclerView.setPage(currentPage, MAX_PAGE);
                                if (mListener != null)
                                    mListener.end();
                                refreshFileListView(files);
                            } else {//获取失败
                                if (mListener != null)
                                    mListener.end();
                                // Two specific error codes also post an EncryptionStateEvent on
                                // the bus; the error toast is shown for every failure.
                                if (code[0] == 230001
                                        || code[0] == 10100) {
                                    BusProvider.getBus().post(new EncryptionStateEvent(true, false));
                                }
                                ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, code[0]));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors stop the refresh spinner here because refreshFileListView,
                            // which stops it on success, is not reached.
                            mLoading = false;
                            mRefreshLayout.setRefreshing(false);
                            if (mListener != null)
                                mListener.end();
                        }
                    });

        } else if (currentFile.mPath.equals("/")) {
            //共享空间列表


            HttpServiceApi.getInstance().getFileManagerModule().getFileBase().getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SpaceResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoading = false;
                            mRefreshLayout.setRefreshing(false);
                            if (mListener != null)
                                mListener.end();
                        }

                        @Override
                        public void onNext(SpaceResponse spaceResponse) {
                            List<DMFile> files = new ArrayList<>();
                            // Only spaces with is_public equal to 1 are kept, as disk-category
                            // folders carrying total and available size; a non-zero error code
                            // falls through with an empty list, which shows the empty view.
                            if (spaceResponse.getError_code() == 0 && spaceResponse.getData() != null && spaceResponse.getData().getSpace_list().size() > 0) {
                                for (SpaceResponse.DataBean.SpaceListBean item : spaceResponse.getData().getSpace_list()) {
                                    if (item.getIs_public() == 1) {//1是共享空间
                                        DMFile dmFile = new DMFile(item.getName(), item.getPath(), true, item.getTotal_size(), item.getAvailable_size());
                                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                                        dmFile.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                                        files.add(dmFile);
                                    }
                                }
                            }

                            // The space list is unpaged, so the last page index is 0.
                            mRecyclerView.setPage(currentPage, 0);
                            if (mListener != null)
                                mListener.end();
                            refreshFileListView(files);
                            mLoading = false;
                        }
                    });

        } else {
            //普通目录，分页加载
            HttpServiceApi.getInstance().getFileManagerModule().getFileBase()
                   .getFileList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(),
                            currentFile.mPath, currentPage*PAGE_FILES,PAGE_FILES, App.getInstance().getSortType().ordinal())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FileResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoading = false;
                            mRefreshLayout.setRefreshing(false);
                            if (mListener != null)
                                mListener.end();
                        }

                        @Override
                        public void onNext(FileResponse fileResponse) {
                            // On success mLoading stays raised until formatHttpDataToDMFile
                            // finishes; on failure it is cleared here, and the toast is shown only
                            // when a response arrived.
                            if (fileResponse != null && fileResponse.getError_code() == 0) {
                                // Integer division of the total less one: 2500 gives 2, and 1000
                                // gives 0.
                                MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                                formatHttpDataToDMFile(fileResponse.getData().getFile_list(), currentPage);
                            } else {
                                mLoading = false;
                                mRefreshLayout.setRefreshing(false);
                                if (mListener != null)
                                    mListener.end();
                                if (fileResponse != null)
                                    ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, fileResponse.getError_code()));
                            }
                        }
                    });

        }

    }

    /**
     * Converts a page of results on the io thread, including a native URI lookup per entry, and
     * keeps only folders. A page that holds only files yields an empty list, and
     * refreshFileListView then leaves mFiles unchanged.
     */
    private void formatHttpDataToDMFile(List<FileListBean> fileListBeans, int currentPage) {

        rx.Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> files = new ArrayList<>();
                if (fileListBeans != null && fileListBeans.size() > 0) {
                    for (FileListBean item : fileListBeans) {
                        if (item.is_dir()) {//只加载文件夹
                            String uri = DMNativeAPIs.getInstance().nativeGetUriByToken(item.getPath());
                            // mtime is converted from seconds to milliseconds with 1000L to avoid
                            // int overflow.
                            DMFile dmFile = new DMFile(item.getName(), item.getPath(), item.is_dir(), item.getSize(), item.getMtime()*1000L);
                            dmFile.setUri(uri);
                            dmFile.setLivePhoto(item.getLp_value() != 0);
                            dmFile.isFavorite = item.isIs_favorites();
                            dmFile.mLocation = DMFile.LOCATION_UDISK;
                            dmFile.setType(item.getFile_type());
                            files.add(dmFile);
                        }
                    }
                }
                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(List<DMFile> files) {
                        // The page count was stored in MAX_PAGE by the caller just before this
                        // conversion was scheduled.
                        mRecyclerView.setPage(currentPage, MAX_PAGE);
                        if (mListener != null) {
                            mListener.end();
                        }
                        XLog.d("loadend refreshFileListView");
                        // Stamping the page lets refreshFileListView tell a first page, which
                        // replaces the list, from a later page, which is appended.
                        for (DMFile file : files) {
                            file.page = currentPage;
                        }
                        refreshFileListView(files);
                        mLoading = false;
                    }
                });
    }


    /**
     * An incoming list is appended when mFiles already has items and its first item's page is
     * non-zero; otherwise it replaces mFiles. An empty incoming list leaves mFiles as it is, and
     * that list is already empty after a page-0 load.
     */
    private void refreshFileListView(List<DMFile> fileList) {

        mRefreshLayout.setRefreshing(false);
        setQuickScroll();

        if (fileList.size() > 0) {
            if (mFiles != null && mFiles.size() > 0 && fileList.get(0).page != 0) {
                mFiles.addAll(fileList);
            } else {
                if (lastBrowseIndex == 0) {
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        // 重置滚动状态
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
                // mFiles now refers to the passed list itself, so later pages are appended into
                // that list.
                mFiles = fileList;
            }
        }
        mFileAdapter.setData(mFiles);

        // With nothing listed the footer is removed, so no load-more is offered.
        if (mFiles == null || mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(View.VISIBLE);
                    //正在加载中
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinish(boolean dataEmpty) {
                    // With data, the footer shows a folder total except at the entrance marker or
                    // inside the shared-space list. For example, two full pages give "2000",
                    // because the count covers every folder in the adapter data.
                    if (dataEmpty) {//加载完成，无数据
                        loadMoreView.setVisibility(View.GONE);

                    } else {
                        loadMoreView.setVisibility(View.VISIBLE);
                        //处理加载完成后的UI
                        loadMoreView.progressBar.setVisibility(View.GONE);
                        DMFile currentPath = mStackTrace.getLastBrowserRecordPath();//当前所在路径
                        if (("").equals(currentPath.mPath) ||//顶层或共享空间列表，隐藏Tips
                                mContext.getString(R.string.DL_Home_Public).equals(currentPath.mName)) {
                            loadMoreView.tvMsg.setText("");
                        } else {
                            int folderCount = 0;
                            for (DMFile dmFile : mFileAdapter.getDataSource()) {
                                if (dmFile.isDir) {
                                    folderCount++;
                                }
                            }
                            String str = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderCount);
                            //展示Tips
                            loadMoreView.tvMsg.setText(str);
                        }
                    }
                }
            });
        }

        // The empty view holds the label for the pending operation chosen by mTaskType.
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            TextView empty = (TextView)mEmptyLayout.findViewById(R.id.emptyTextView);
            String operation = "";
            if(mTaskType == 0){
                operation = "复制到这里";
            }else if(mTaskType == 1){
                operation = mContext.getString(R.string.DM_Bottom_Bar_Btn_Cut);
            }else if(mTaskType == 2){
                operation = "上传到这里";
            }else if(mTaskType == 3){
                operation = "备份到这里";
            }
            empty.setText(operation);
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
        // Sent after every refresh that has a top record, including ones rebuilt from a saved
        // list.
        if (mListener != null) {
            if (mStackTrace.getLastBrowserRecordPath() != null) {
                mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
            }
        }

    }


    @Override
    public void onClick(View v) {


    }


    /**
     * Callbacks to the hosting screen: directory changes after each refresh, forwarded item
     * clicks, and a begin/end pair around loads.
     */
    public interface DirViewStateChangeListener {
        void onDirStateChange(int state, DMFile curDir, List<DMFile> files);

        void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder);

        void begin();

        void end();

    }


    /**
     * Saves the adapter position and top offset of the first visible row, the page state and a
     * copy of the adapter data in the child's record, then loads the child's page 0 silently;
     * nothing happens while a load is running.
     */
    public void gotoSubPage(DMFile subDir) {

        if (mLoading) {
            return;
        }


        int itemSelection;
        int itemOffset;
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            itemOffset = view.getTop();
            itemSelection = layoutManager.getPosition(view);
        } else {
            itemOffset = 0;
            itemSelection = 0;
        }

        mStackTrace.addBrowserRecord(subDir, itemSelection, itemOffset, mPageIndex, MAX_PAGE, new ArrayList<DMFile>(mFileAdapter.getDataSource()));
        //前往子目录  默认选项固定展示在顶部
        lastBrowseIndex = 0;
        fillDataToList(true, 0);
    }

    /**
     * True when there is a record below the top one to return to.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    /**
     * The popped record belongs to the folder being left, and its saved fields describe the parent
     * view as it was when that folder was entered. Leaving the my-space root or the shared-space
     * list goes back to the entrance list instead of restoring anything.
     */
    public void toUpperPath() {
        if (mLoading) {
            return;
        }
        if (mStackTrace.size() <= 1) {
            return;
        }
        BrowserRecord record;
        record = mStackTrace.removeLastBrowserRecord();

        if(record.mPath.getPath().equals("/") || record.mPath.getPath().equals(App.getInstance().getMySpaceRootPath())){
            if(record.mPath.getName().equals(mContext.getString(R.string.DL_Home_Myspace))){
                showTwoEntrance();
                return;
            }
        }

        if(record.mPath.getPath().equals("/")){
            if(record.mPath.getName().equals(mContext.getString(R.string.DL_Home_Public))) {
                showTwoEntrance();
                return;
            }
        }

        lastBrowseIndex = record.mSelection;
        mPageIndex = record.mCurrentPage;
        MAX_PAGE = record.mTotalPage;
        XLog.d("xxx toUpperPath mPageIndex:" + mPageIndex);
        XLog.d("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
        XLog.d("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        // Clearing first sends refreshFileListView down its replace path even when the saved items
        // carry a non-zero page.
        mFiles.clear();
        refreshFileListView(record.mFileList);
        XLog.d("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);

        //恢复位置
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(record.mSelection, record.mOffset);
        }
    }

    /**
     * No-op with one record or none; otherwise the stack's removeUpBrowserRecord does the removal
     * and nothing is reloaded.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * Goes up step levels in one call. With 5 records and step 2, targetPos is 2, records 4 and 3
     * are popped, and record 3's saved state describes the directory at index 2. Step 0 pops
     * nothing and returns, and a negative step fails the bounds check. Unlike toUpperPath, this
     * path has no entrance-list check.
     */
    public void toUpperPathByStep(int step) {
        if (mLoading) {
            return;
        }
        int targetPos = mStackTrace.size() - step - 1;
        if (targetPos < 0 || targetPos >= mStackTrace.size()) {
            return;
        }
        BrowserRecord record = null;
        while (mStackTrace.size() - 1 > targetPos) {
            record = mStackTrace.removeLastBrowserRecord();
        }
        if (record == null) {
            return;
        }
        lastBrowseIndex = record.mSelection;
        mPageIndex = record.mCurrentPage;
        MAX_PAGE = record.mTotalPage;
        XLog.d("xxx toUpperPathByStep mPageIndex:" + mPageIndex);
        XLog.d("xxx toUpperPathByStep MAX_PAGE:" + MAX_PAGE);
        XLog.d("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        mFiles.clear();
        refreshFileListView(record.mFileList);
        XLog.d("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);

        //恢复位置
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(record.mSelection, record.mOffset);
        }
    }

    /**
     * Returns the handle from attachListener, which the caller keeps. Rows are redrawn when the
     * play state is 4 and on every change of playing file.
     */
    public long attachAodListener() {
        long listen = AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int state) {
                if (state == 4) {
                    mFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayFileChanged(String filePath, String playList) {
                mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicFloatingViewClick() {

            }

            @Override
            public void onProgressChanged(String playList, int progress, int total) {

            }
        });
        return listen;
    }

    /**
     * On item click, before forwarding to the listener, this stores the recycler view and the
     * clicked icon's screen rect in FileOperationHelper's static fields and clears its
     * recentDataView. The row is looked up at position plus header count, and mContext has to be
     * an Activity for the rect lookup.
     */
    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {

        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);

            //  进入预览
            if (mListener != null) {
                FileOperationHelper.recyclerView = mRecyclerView;
                View headview = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount());
                View view = (headview).findViewById(R.id.iv_icon);
                FileOperationHelper.recentDataView.clear();
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, view, false);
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
     * Returns the live stack, so changes made by callers affect this view's navigation.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }

    /**
     * Builds the top-level entries: my space, the shared list and, when the device supports it,
     * the encryption space. The last two both use path "/" and differ only by name and type.
     */
    public void showTwoEntrance() {
        DMFile currentPath = mStackTrace.getLastBrowserRecordPath();//当前所在路径
        DMFile myFile = new DMFile();
        myFile.isDir = true;
        myFile.mPath = App.getInstance().getMySpaceRootPath();
        myFile.mName = mContext.getString(R.string.DL_Home_Myspace);
        myFile.mType = DMFileCategoryType.E_DISK_CATEGORY;

        DMFile publicFile = new DMFile();
        publicFile.isDir = true;
        publicFile.mPath = "/";
        publicFile.mName = mContext.getString(R.string.DL_Home_Public);
        publicFile.mType = DMFileCategoryType.E_DISK_CATEGORY;

        DMFile eDMFile = new DMFile();
        eDMFile.isDir = true;
        eDMFile.mPath = "/";
        eDMFile.mName = mContext.getString(R.string.DM_Private_Title);
        eDMFile.mType = DMFileCategoryType.E_ENCRYPTION_DISK_CATEGORY;

        List<DMFile> files = new ArrayList<DMFile>();
        files.add(myFile);
        files.add(publicFile);
        if (DeviceSupportFetcher.isSupportUploadEncrption()) {
            files.add(eDMFile);
        }

        // An empty stack gets an empty-path marker record so that later refresh and footer logic
        // recognise the entrance level; otherwise the entries are shown over the existing top
        // record without pushing anything.
        if (currentPath == null) {
            DMFile dmFile = new DMFile();
            dmFile.mPath = "";
            mStackTrace.addBrowserRecord(dmFile, 0, 0, 0, 0, null);
            refreshFileListView(files);
        } else {
            refreshFileListView(files);
        }

        if (mListener != null) {
            mListener.end();
        }
    }

}
