/*
 * Shows a folder listing as a paged, pull-to-refresh RecyclerView of DMFile rows, fetched
 * PAGE_FILES entries at a time from the device storage service, the hide-space service, a
 * file-category query or the local file system, depending on mFileType. The top record of
 * mStackTrace is the folder being listed; gotoSubPage, toUpperPath and toUpperPathByStep change it
 * and then call fillDataToList, which clears mFiles for page 0 and appends any later page. Each
 * row is tagged with the page it came from, and pageCacheStatus marks which requested pages
 * callInside has flagged, so that fillCacheDataToList and refreshCacheFileListView can later swap
 * only those visible pages in place. mLoading spans a fillDataToList load and meanwhile blocks
 * pull-to-refresh, gotoSubPage, toUpperPath, toUpperPathByStep and in-place swaps. Progress,
 * clicks and each applied batch are reported to a single DirViewStateChangeListener.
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
 * Also implements the IFileExplorer mode and selection calls. getMode, switchMode, selectAll,
 * unselectAll and getSelectedFiles all work on the same mFiles list that the adapter displays.
 */
public class ShareGroupFileExploreView extends FrameLayout implements IFileExplorer {
    private FileAdapter mFileAdapter;
    /**
     * Chooses the data source. 0 lists curPath through getFilePage. FILE_TYPE_FOLDER does the same
     * but keeps only directories. FILE_TYPE_DOWNLOAD reads the local file system. The two
     * hide-space values use the hide-space service. Any other value is taken as a
     * DMFileCategoryType ordinal and queried with getFileTypePage.
     */
    private int mFileType = 0;
    /**
     * The scroll-idle handler and callInside both read the first and last visible positions from
     * this manager. The positions include header rows, so the header count is subtracted to get
     * mFiles indexes.
     */
    LinearLayoutManager layoutManager;
    // view property
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;


    /**
     * Holds an EditState value. STATE_EDIT disables pull-to-refresh, and refreshCacheFileListView
     * drops refetched pages while in that state.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * A history of browsed folders. The last record is the folder that every load lists.
     * fillDataToList and fillCacheDataToList dereference it without a null check, so a record must
     * exist before either runs; reloadItems, reloadItemsSilently, callInside and the scroll
     * handler push a default one when the stack is empty. The int stored with each record is the
     * first visible position at the moment it was pushed.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    private int mHeaderPosition = 0;
    private DirViewStateChangeListener mListener;
    /**
     * The same list object is handed to the adapter by setData and returned by getAllFiles. Rows
     * stay in page order, and each row's page field names the page it was fetched with, which is
     * how refreshCacheFileListView finds the rows to replace.
     */
    private List<DMFile> mFiles = new ArrayList<DMFile>();
    /**
     * Holds (totalCount - 1) / PAGE_FILES from whichever load finished last, using integer
     * division. For example, 2500 entries give 2 and 1000 entries give 0. It is handed to
     * mRecyclerView.setPage together with the page index.
     */
    private int MAX_PAGE = 0;
    /**
     * Sets the page size and the offset step. Page n starts at offset n * PAGE_FILES, so page 2
     * starts at entry 2000.
     */
    private int PAGE_FILES = 1000;
    /**
     * Records the last page requested by fillDataToList. Both refresh methods check whether it is
     * 0 before clamping lastBrowseIndex.
     */
    private int mPageIndex = 0;
    private Context mContext;
    /**
     * Maps a page index to whether that page is due for an in-place refetch. fillDataToList puts
     * false for each page it requests, and page 0 first clears the map. callInside with flag 2
     * turns every entry true. The scroll-idle handler refetches visible pages whose entry is true,
     * and refreshCacheFileListView sets the entry back to false. Pages never requested have no
     * entry and are never refetched.
     */
    Map<Integer, Boolean> pageCacheStatus=new HashMap<>();
    /**
     * Set at the start of fillDataToList and cleared only after its success or failure handler has
     * updated the list. fillCacheDataToList does not touch it.
     */
    private boolean mLoading = false;
    private CustomLoadMoreFooter loadMoreView;


    /**
     * Set to the tapped position on a click, or to the position saved on the stack by toUpperPath.
     * A page-0 refresh resets it to 0 when it falls outside the rows just applied.
     */
    private int lastBrowseIndex;

    /**
     * These codes sit apart from small category ordinals in mFileType. FILE_TYPE_FOLDER and
     * FILE_TYPE_HIDESPACE_FOLDER keep only directories, and the two hide-space codes load through
     * the hide-space service.
     */
    public static final int FILE_TYPE_DOWNLOAD = 20;
    public static final int FILE_TYPE_FOLDER = 10;
    public static final int FILE_TYPE_HIDESPACE = 30;
    public static final int FILE_TYPE_HIDESPACE_FOLDER = 40;
    /**
     * Used only by reloadItems, as the path of the default record for types other than download
     * and hide space, paired with the public bucket uid.
     */
    private String groupPath;

    public ShareGroupFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public ShareGroupFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. mContext is assigned before initView because initView uses it
     * for inflation, the adapter and the footer.
     */
    public ShareGroupFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Wires the child views in order: inflate, bind, adapter with click callback, refresh
     * listener, layout manager, scroll listeners and load-more listener. The inflated tree is
     * attached as this layout's child only at the end.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout root's own layout params are not applied;
        // addView at the end of initView attaches v with default params.
        View v = mInflater.inflate(R.layout.layout_share_group_file_explore_view, null);
        // Binds the @BindView fields from v rather than from this view. It must run before any use
        // of mRecyclerView, mRefreshLayout, mEmptyLayout or emptyImageView.
        ButterKnife.bind(this, v);
        loadMoreView=new CustomLoadMoreFooter(mContext);
        mFileAdapter = new FileAdapter(mContext);
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mListener != null) {
                    // The FileOperationHelper static fields are filled before
                    // mListener.onItemClick runs, so any code that reads them during that call
                    // sees this tap's recycler view and icon rectangle.
                    FileOperationHelper.recyclerView = mRecyclerView;
                    // position is an index into the adapter data. Adding the header count converts
                    // it to a layout position; with one header, data row 3 is layout position 4.
                    View iv_icon = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                    FileOperationHelper.recentDataView.clear();
                    // The cast requires this view to be built with an Activity context; any other
                    // Context makes the tap throw ClassCastException.
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, iv_icon, false);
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
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh is ignored while a load is running.
                if (mLoading) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // A refresh restarts from page 0. switchMode also leaves edit mode and clears
                // every selection, and fillDataToList(true, 0) then empties mFiles and
                // pageCacheStatus before fetching.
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
        // With no item animator, the notifyItemRangeChanged and setData updates redraw rows
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean scrollFlag = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING) || (newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
                // When scrolling stops, the pages that own the first and last visible rows are
                // refetched in place if callInside has flagged them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mFiles != null) {

                        // fillCacheDataToList dereferences the top stack record, so a root "/"
                        // record in the client bucket is pushed when the stack is empty.
                        if(mStackTrace.getLastBrowserRecordPath()==null){
                            DMFile dmFile= new DMFile();
                            dmFile.mPath="/";
                            dmFile.mBucketId = App.getInstance().getClientUid();
                            dmFile.isDir=true;
                            mStackTrace.addBrowserRecord(dmFile, 0);
                        }
                        if(mFiles!=null & mFiles.size()>0) {
                            // Converts layout positions to mFiles indexes. With one header and the
                            // header visible at the top, first becomes 0 - 1 = -1 and is clamped
                            // to 0. A last index equal to mFiles.size() is pulled back by one, so
                            // with 50 rows an end index of 50 becomes 49.
                            int startIndex = layoutManager.findFirstVisibleItemPosition()-mRecyclerView.getHeaderCount();
                            int endIndex = layoutManager.findLastVisibleItemPosition()-mRecyclerView.getHeaderCount();
                            if(startIndex<0){
                                startIndex=0;
                            }
                            if(endIndex<0){
                                endIndex=0;
                            }else{
                                if(endIndex==mFiles.size()){
                                    endIndex-=1;
                                }
                            }
                            // The visible rows can span a page boundary. With rows 990 to 1005 on
                            // screen, startPage is 0 and endPage is 1, and each page is checked
                            // and refetched separately.
                            DMFile startDmFile = mFiles.get(startIndex);
                            DMFile endDmFile = mFiles.get(endIndex);
                            int startPage = startDmFile.page;
                            int endPage = endDmFile.page;
                            // Both pages must have an entry, meaning both were requested by
                            // fillDataToList since the last page-0 reset; otherwise nothing is
                            // refetched.
                            if (pageCacheStatus.containsKey(startPage) &&pageCacheStatus.containsKey(endPage)) {
                                if (startPage == endPage) {
                                    if(pageCacheStatus.get(startPage)){
                                        fillCacheDataToList(false, startPage);
                                    }
                                } else {
                                    if(pageCacheStatus.get(startPage)){
                                        fillCacheDataToList(false, startPage);
                                    }
                                    if(pageCacheStatus.get(endPage)){
                                        fillCacheDataToList(false, endPage);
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
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int page) {
                XLog.p("onLoadMore:" + page);
                XLog.p("onLoadMore max:" + MAX_PAGE);
                fillDataToList(false,  page);
            }
        });
        addView(v);
    }

    /**
     * mFileType is read when a load starts and when a batch is applied, so a new value takes
     * effect with the next load.
     */
    public void setFileType(int fileType) {
        this.mFileType = fileType;

    }

    /**
     * cache cb
     */
    public void callInside(CacheCallBackEvent event) {
        // Only type 0 events are handled. Flag 1 asks CheckCache about the page or pages now on
        // screen. Flag 2 flags every requested page and refetches the visible ones at once. The
        // others wait until the scroll handler sees them visible while idle.
        if (event.getType() == 0) {
            DMFile dmFile = mStackTrace.getLastBrowserRecordPath();
            if(dmFile==null){
                DMFile rootFile= new DMFile();
                rootFile.mPath="/";
                rootFile.mBucketId = App.getInstance().getClientUid();
                rootFile.isDir=true;
                mStackTrace.addBrowserRecord(rootFile, 0);
                dmFile = rootFile;
            }
            // Both pages stay 0 when mFiles is empty, so page 0 (offset 0) is used.
            int startPage=0;
            int endPage=0;
            if(mFiles!=null&& mFiles.size()>0) {
                // Same position-to-index mapping and clamping as in the scroll-idle handler, e.g.
                // header count 1 and first visible 0 gives index 0 after clamping.
                int startIndex = layoutManager.findFirstVisibleItemPosition()-mRecyclerView.getHeaderCount();
                int endIndex = layoutManager.findLastVisibleItemPosition()-mRecyclerView.getHeaderCount();
                if(startIndex<0){
                    startIndex=0;
                }
                if(endIndex<0){
                    endIndex=0;
                }else{
                    if(endIndex==mFiles.size()){
                        endIndex-=1;
                    }
                }
                startPage = mFiles.get(startIndex).page;
                endPage = mFiles.get(endIndex).page;
            }

                // One CheckCache query is made for each distinct visible page, at offset page *
                // PAGE_FILES; page 1 queries offset 1000 with count 1000.
                if(event.getFlag()==1){
                    if(startPage==endPage){
                        //加载缓存
                        CheckCache.hasFileList(dmFile,startPage*PAGE_FILES,PAGE_FILES,App.getInstance().getSortType());
                    }else{
                        //加载缓存
                        CheckCache.hasFileList(dmFile,startPage*PAGE_FILES,PAGE_FILES,App.getInstance().getSortType());
                        CheckCache.hasFileList(dmFile,endPage*PAGE_FILES,PAGE_FILES,App.getInstance().getSortType());

                    }

                }else if(event.getFlag()==2){
                    // Only values of keys that already exist are replaced, so the map does not
                    // change size while its entry set is iterated. No entry is added for pages
                    // that were never requested.
                    for (Map.Entry<Integer, Boolean> entry : pageCacheStatus.entrySet()) {
                        int key = entry.getKey();
                        pageCacheStatus.put(key,true);
                    }
                    // Visible pages are refetched now. refreshCacheFileListView sets their flags
                    // back to false if it applies the result; other flagged pages stay true until
                    // they become visible during a scroll-idle.
                    if(startPage==endPage){
                        //加载缓存
                        fillCacheDataToList(false,  startPage);
                    }else{
                        //加载缓存
                        fillCacheDataToList( false, startPage);
                        fillCacheDataToList( false, endPage);
                    }
                }

        }

    }


    public int getFileType() {
        return mFileType;
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one, and null disables all
     * callbacks.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Entering STATE_EDIT disables pull-to-refresh and any other mode enables it. Every call, in
     * either direction, clears the selection on all rows and redraws them all.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;
        if (mState == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mFileAdapter.setState(mState);
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
    }

    @Override
    public void selectAll() {
        // Marking is done by FileOperationHelper on the live mFiles list, followed by a full
        // adapter redraw.
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list shown by the adapter, not a copy, so changes made by a caller change
     * the displayed data.
     */
    public List<DMFile> getAllFiles() {

        return mFiles;
    }


    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selectedFiles = new ArrayList<DMFile>();
        if (getAllFiles() == null) {
            return selectedFiles;
        }
        for (DMFile dmFile : getAllFiles()) {
            if (dmFile.selected) {
                selectedFiles.add(dmFile);
            }
        }
        return selectedFiles;
    }

    /**
     * Has an effect only when reloadItems runs with an empty stack, so it must be set before that
     * call.
     */
    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    /**
     * Adds a record with saved position 0. reloadItems builds its default record only when the
     * stack has none, so calling this first decides which folder is listed.
     */
    public void setRootPath(DMFile rootPath) {
        mStackTrace.addBrowserRecord(rootPath, 0);
    }


    @Override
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
                dmFile.mBucketId =  App.getInstance().getPublicUid();;
            }
            mStackTrace.addBrowserRecord(dmFile, 0);
        }
        fillDataToList(true,0);
    }

    @Override
    public DMFile getCurrentPath() {
        DMFile dmFile=mStackTrace.getLastBrowserRecordPath();
        return dmFile;
    }

    @Override
    public void reloadItemsSilently() {
        XLog.p("reloadItemsSilently");
        if(mStackTrace.getLastBrowserRecordPath()==null){
            DMFile dmFile= new DMFile();
            dmFile.mPath="/";
            dmFile.mBucketId = App.getInstance().getClientUid();
            dmFile.isDir=true;
            mStackTrace.addBrowserRecord(dmFile, 0);
        }
        fillDataToList(true,0);
    }

    /**
     * Requests one page and appends it to mFiles once it arrives. Page 0 first resets mFiles and
     * pageCacheStatus, so loading page 0 replaces the listing and any later page extends it. The
     * hide-space types load through a callback API; the others run the fetch on an RxJava io
     * thread and apply the result on the main thread.
     */
    public void fillDataToList(boolean showLoading, int pageIndex) {
        if(pageIndex==0){
            pageCacheStatus.clear();
        }
        mLoading = true;
        // Records the page as requested and not flagged. The scroll-idle handler needs this entry
        // before it will refetch the page.
        pageCacheStatus.put(pageIndex, false);
        XLog.p("file fillDataToList");
        if (pageIndex == 0) {
            mFiles.clear();
        }
        mPageIndex = pageIndex;
        // Throws NullPointerException on the next line if the stack is empty; callers are expected
        // to push a record first.
        DMFile curPath = mStackTrace.getLastBrowserRecordPath();
        XLog.p("liu cur:" + curPath.getPath());
        if (showLoading && mListener != null) {
            mListener.begin();
        }
        //缓存读取
        CheckCache.hasFileList(curPath,PAGE_FILES*pageIndex,PAGE_FILES,App.getInstance().getSortType());

        if(mFileType==FILE_TYPE_HIDESPACE||mFileType==FILE_TYPE_HIDESPACE_FOLDER){
            App.getInstance().getDeviceUser().getStorageService().getHideSpace().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
                @Override
                public void onGetSuccess(DMFilePage dmFilePage) {
                    // Reset first, so a null page or a null file list leaves a single page.
                    // Otherwise 2500 entries give (2500 - 1) / 1000 = 2, that is pages 0 to 2, and
                    // 0 entries give -1 / 1000 = 0.
                    MAX_PAGE = 0;
                    List<DMFile> fileList = new ArrayList<DMFile>();
                    if (dmFilePage != null && dmFilePage.getFiles() != null) {
                        MAX_PAGE = (dmFilePage.getTotalCount()-1)/PAGE_FILES;
                        // The page count is taken from the total entry count, files included, even
                        // though only directories are kept in this mode.
                        if(mFileType==FILE_TYPE_HIDESPACE_FOLDER){
                            for(DMFile dmFile:dmFilePage.getFiles()){
                                if(dmFile.isDir){
                                    fileList.add(dmFile);
                                }
                            }

                        }else{
                            fileList.addAll(dmFilePage.getFiles());
                        }
                    }
                    // Passes the page just loaded and the last page index to the recycler view;
                    // onLoadMore then supplies the page number that is passed back into
                    // fillDataToList.
                    mRecyclerView.setPage(pageIndex, MAX_PAGE);
                    if (mListener != null ) {
                        mListener.end();
                    }
                    // Rows are tagged before they are appended, so refreshCacheFileListView can
                    // later find and replace this page's rows.
                    for(DMFile dmFile:fileList){
                        dmFile.page=pageIndex;
                    }
                    refreshFileListView(fileList);
                    mLoading=false;
                }

                @Override
                public void onGetFailed(int errorCode) {
                    Logger.d("获取隐藏空间文件列表失败：" + errorCode);
                    if (errorCode == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
                        BusProvider.getBus().post(new HideSpaceReloginEvent());
                    }
                    List<DMFile> list = new ArrayList<>();
                    if (mListener != null) {
                        mListener.end();
                    }
                    refreshFileListView(list);
                    mLoading=false;


                }
            });

        }else{
            // The body runs on an io thread because of subscribeOn, and MAX_PAGE is written there.
            // The subscriber reads it on the main thread after observeOn.
            Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                @Override
                public void call(Subscriber<? super List<DMFile>> subscriber) {
                    List<DMFile> list = new ArrayList<DMFile>();
                    // When getDeviceUser() is null the list stays empty and MAX_PAGE keeps its
                    // previous value.
                    if (mFileType == 0) {
                        if (App.getInstance().getDeviceUser() != null) {
                            DMFilePageResult dmFilePageResult = App.getInstance().getDeviceUser().getStorageService().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                            if (dmFilePageResult != null && dmFilePageResult.getFilePage() != null) {
                                DMFilePage dmFilePage = dmFilePageResult.getFilePage();
                                if (dmFilePage.getFiles() != null) {
                                    list.addAll(dmFilePage.getFiles());
                                }
                                MAX_PAGE = (dmFilePage.getTotalCount()-1)/PAGE_FILES;
                            }
                        }
                    } else if (mFileType == FILE_TYPE_FOLDER) {
                        DMFilePageResult dmFilePageResult = App.getInstance().getDeviceUser().getStorageService().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (dmFilePageResult != null && dmFilePageResult.getFilePage() != null && dmFilePageResult.getFilePage().getFiles() != null) {
                            List<DMFile> files = dmFilePageResult.getFilePage().getFiles();
                            for (DMFile file : files) {
                                if (file.isDir) {
                                    list.add(file);
                                }
                            }
                            MAX_PAGE = (dmFilePageResult.getFilePage().getTotalCount()-1)/PAGE_FILES;

                        }
                    } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                        // The whole local folder is read at once, whatever pageIndex is, and
                        // MAX_PAGE is not updated in this branch. The list is sorted by name only
                        // when it has two or more entries.
                        list = getDownloadFileData(curPath);
                        if (list != null && list.size() > 1) {
                            FileUtil.sortFileListByName(list);
                        }
                    } else {
                        // mFileType is taken as a category ordinal. curPath is not passed here:
                        // the query is for the whole category, paged by offset.
                        DMFileCategoryType fileType = DMFileTypeUtil.getFileCategoryTypeByOrdinal(mFileType);
                        System.out.println("zz pageIndex:" + pageIndex);
                        System.out.println("zz PAGE_FILES:" + PAGE_FILES);

                        List<DMFileCategoryType> typeList = new ArrayList<>();
                        typeList.add(fileType);
                        DMFilePageResult dmFilePageResult = App.getInstance().getDeviceUser().getStorageService().getFileTypePage(typeList, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (dmFilePageResult != null && dmFilePageResult.getFilePage() != null) {
                            DMFilePage dmFilePage = dmFilePageResult.getFilePage();
                            if (dmFilePage.getFiles() != null) {
                                list.addAll(dmFilePage.getFiles());
                            }
                            MAX_PAGE = (dmFilePage.getTotalCount()-1)/PAGE_FILES;

                        }

                    }
                    // Emits exactly one list and completes, so the success action runs once for
                    // each load.
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
                        @Override
                        public void call(List<DMFile> files) {
                            // Runs on the main thread. Rows are tagged with their page and
                            // appended, and mLoading is cleared last so new loads stay blocked
                            // until the list is updated.
                            mRecyclerView.setPage(pageIndex, MAX_PAGE);
                            if (mListener != null ) {
                                mListener.end();
                            }
                            XLog.p("loadend refreshFileListView");
                            for(DMFile dmFile:files){
                                dmFile.page=pageIndex;
                            }
                            refreshFileListView(files);
                            mLoading=false;

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (mListener != null ) {
                                mListener.end();
                            }
                            refreshFileListView(new ArrayList<DMFile>());
                            mLoading=false;
                        }
                    });
        }
    }



    /**
     * Fetches a single page again and swaps its rows in place. It does not clear or append the
     * list the way fillDataToList does. A failed hide-space fetch goes through
     * refreshFileListView instead.
     */
    public void fillCacheDataToList(boolean showLoading, int pageIndex) {
        // Also needs a non-empty stack, because curPath is dereferenced on the next line.
        DMFile curPath = mStackTrace.getLastBrowserRecordPath();
        XLog.p("liu cur:" + curPath.getPath());
        if (showLoading && mListener != null) {
            mListener.begin();
        }

        if(mFileType==FILE_TYPE_HIDESPACE||mFileType==FILE_TYPE_HIDESPACE_FOLDER){
            // Same hide-space request and directory filter as in fillDataToList, but a successful
            // result replaces this page's rows through refreshCacheFileListView instead of being
            // appended.
            App.getInstance().getDeviceUser().getStorageService().getHideSpace().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
                @Override
                public void onGetSuccess(DMFilePage dmFilePage) {
                    MAX_PAGE = 0;
                    List<DMFile> fileList = new ArrayList<DMFile>();
                    if (dmFilePage != null && dmFilePage.getFiles() != null) {
                        MAX_PAGE = (dmFilePage.getTotalCount()-1)/PAGE_FILES;
                        if(mFileType==FILE_TYPE_HIDESPACE_FOLDER){
                            for(DMFile dmFile:dmFilePage.getFiles()){
                                if(dmFile.isDir){
                                    fileList.add(dmFile);
                                }
                            }

                        }else{
                            fileList.addAll(dmFilePage.getFiles());
                        }
                    }
                    if (mListener != null ) {
                        mListener.end();
                    }
                    for(DMFile dmFile:fileList){
                        dmFile.page=pageIndex;
                    }
                    refreshCacheFileListView(fileList,pageIndex);
                }

                @Override
                public void onGetFailed(int errorCode) {
                    Logger.d("获取隐藏空间文件列表失败：" + errorCode);
                    if (errorCode == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
                        BusProvider.getBus().post(new HideSpaceReloginEvent());
                    }
                    List<DMFile> list = new ArrayList<>();
                    if (mListener != null) {
                        mListener.end();
                    }
                    refreshFileListView(list);


                }
            });

        }else{
            // fromCallable sends anything the callable throws to onError, which is empty, so a
            // failed refetch leaves the shown rows and the listener untouched.
            rx.Observable.fromCallable(new Callable<List<DMFile>>() {
                @Override public List<DMFile> call() throws Exception {
                    List<DMFile> list = new ArrayList<DMFile>();
                    if (mFileType == 0) {
                        if (App.getInstance().getDeviceUser() != null) {
                            DMFilePageResult dmFilePageResult = App.getInstance().getDeviceUser().getStorageService().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                            if (dmFilePageResult != null && dmFilePageResult.getFilePage() != null) {
                                DMFilePage dmFilePage = dmFilePageResult.getFilePage();
                                if (dmFilePage.getFiles() != null) {
                                    list.addAll(dmFilePage.getFiles());
                                }
                                MAX_PAGE = (dmFilePage.getTotalCount()-1)/PAGE_FILES;
                            }
                        }
                    } else if (mFileType == FILE_TYPE_FOLDER) {
                        DMFilePageResult dmFilePageResult = App.getInstance().getDeviceUser().getStorageService().getFilePage(curPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (dmFilePageResult != null && dmFilePageResult.getFilePage() != null && dmFilePageResult.getFilePage().getFiles() != null) {
                            List<DMFile> files = dmFilePageResult.getFilePage().getFiles();
                            for (DMFile file : files) {
                                if (file.isDir) {
                                    list.add(file);
                                }
                            }

                        }
                    } else if (mFileType == FILE_TYPE_DOWNLOAD) {
                        list = getDownloadFileData(curPath);
                        if (list != null && list.size() > 1) {
                            FileUtil.sortFileListByName(list);
                        }
                    } else {
                        DMFileCategoryType fileType = DMFileTypeUtil.getFileCategoryTypeByOrdinal(mFileType);
                        System.out.println("zz pageIndex:" + pageIndex);
                        System.out.println("zz PAGE_FILES:" + PAGE_FILES);

                        List<DMFileCategoryType> typeList = new ArrayList<>();
                        typeList.add(fileType);
                        DMFilePageResult dmFilePageResult = App.getInstance().getDeviceUser().getStorageService().getFileTypePage(typeList, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                        if (dmFilePageResult != null && dmFilePageResult.getFilePage() != null) {
                            DMFilePage dmFilePage = dmFilePageResult.getFilePage();
                            if (dmFilePage.getFiles() != null) {
                                list.addAll(dmFilePage.getFiles());
                            }
                            MAX_PAGE = (dmFilePage.getTotalCount()-1)/PAGE_FILES;

                        }

                    }
                    return list;

                }
            }).map(new Func1<List<DMFile>, List<DMFile>>()  {
                @Override
                public List<DMFile> call(List<DMFile> files) {
                    // The map step runs on the io thread because subscribeOn applies to the whole
                    // chain. When the root "/" is listed at page 0, entries from
                    // nativeGetPublicInfoList are put ahead of the page's rows; they are tagged
                    // page 0 in onNext too, so a later swap of page 0 replaces them together with
                    // the rest.
                    if("/".equals(curPath.mPath)&&pageIndex==0){

                        List<DMFile>pulicFiles=new ArrayList<DMFile>();
                        DMFile[] publicDmfiles = DMNativeAPIs.getInstance().nativeGetPublicInfoList();
                        if(publicDmfiles!=null){
                            for (DMFile file : publicDmfiles) {
                                pulicFiles.add(file);
                            }
                        }
                        pulicFiles.addAll(files);
                        return pulicFiles;
                    }else{
                        return files;
                    }
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DMFile>>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {

                }

                // Runs on the main thread. Every row, including any prepended public entries, is
                // tagged with pageIndex before the swap.
                @Override public void onNext(List<DMFile> files) {
                    if (mListener != null ) {
                        mListener.end();
                    }
                    XLog.p("loadend refreshFileListView");
                    for(DMFile dmFile:files){
                        dmFile.page=pageIndex;
                    }
                    refreshCacheFileListView(files,pageIndex);
                }
            });
        }
    }

    /**
     * Lists one level of the local directory at curPath and skips names starting with ".".
     * File.listFiles returns null when the path is not a readable directory, which gives an empty
     * result. The order is not guaranteed, so the caller sorts the result.
     */
    private List<DMFile> getDownloadFileData(DMFile curPath) {
        List<DMFile> result = new ArrayList<>();
        String filePath = curPath.getPath();
        File f = new File(filePath);
        File[] children = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (name.startsWith(".")) {
                    return false;
                }
                return true;
            }
        });
        if (children != null) {
            for (File child : children) {
                DMFile dmFile;
                if (child.isDirectory()) {
                    dmFile = new DMFile();
                    dmFile.isDir = true;
                    dmFile.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    dmFile = new DMFile();
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(child.getName());
                }
                dmFile.mLastModify = child.lastModified();
                dmFile.mPath = child.getAbsolutePath();
                dmFile.mSize = child.length();
                dmFile.mName = child.getName();
                // Local entries carry no bucket id or page. fillDataToList tags the page
                // afterwards.
                dmFile.mLocation = DMFile.LOCATION_LOCAL;
                result.add(dmFile);
            }
        }
        return result;
    }

    /**
     * Appends a batch to mFiles and redraws. The footer and empty layout are then set from the
     * whole list, while the listener gets only the batch. fillDataToList has already cleared
     * mFiles for page 0, so that batch becomes the full list; addFile depends on the same
     * clear-then-append pattern.
     */
    private void refreshFileListView(List<DMFile> files) {
        XLog.p("refreshFileListView:" + files.size());
        mRefreshLayout.setRefreshing(false);
        if (files != null) {
            if (this.mFiles != null) {

                this.mFiles.addAll(files);
            } else {
                this.mFiles = files;
            }
        } else {
            this.mFiles = null;
        }
        mFileAdapter.setData(mFiles);
        // With no rows there is no load-more footer and no footer handler.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            // onLoadFinish counts folders and files across all rows in the adapter, not only the
            // last page.
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(View.VISIBLE);

                }
                @Override
                public void onLoadFinish(boolean isEmpty) {
                    if(isEmpty){
                        loadMoreView.setVisibility(View.GONE);
                    }else {
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.progressBar.setVisibility(View.GONE);
                        int fileCount = 0;
                        int folderCount = 0;
                        for (DMFile dmFile : mFileAdapter.getDataSource()) {
                            if (dmFile.isDir) {
                                if(dmFile.mBucketId!=65533L) {
                                    folderCount++;
                                }
                            } else {
                                fileCount++;
                            }

                        }
                        String showStr = "";
                        // Which counts are shown depends on mFileType. Type 0, download and hide
                        // space show both counts joined by " ，"; with 3 folders and 10 files that
                        // is the folder text for 3 followed by the file text for 10. Folder-only
                        // types show folders, and category types show files.
                        if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                            showStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderCount) + " ，" +
                                    String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileCount);
                        } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                            showStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderCount);
                        } else {
                            showStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileCount);
                        }
                        loadMoreView.tvMsg.setText(showStr);
                    }
                }
            });
        }
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            // Only folder, download and hide-space types set the empty text; other types keep
            // whatever text the layout already has.
            if (mFileType == FILE_TYPE_FOLDER || mFileType==FILE_TYPE_HIDESPACE_FOLDER) {
                textView.setText(R.string.DM_Remind_No_Subfolder);
            } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                textView.setText(R.string.DM_Remind_Phone_Null);
            }
        }else {
            mEmptyLayout.setVisibility(View.GONE);
            // Clamped against the size of this batch, e.g. 5 rows and lastBrowseIndex 7 give 0.
            if (mPageIndex == 0) {

                if ( lastBrowseIndex < 0|| lastBrowseIndex>=files.size() ) {
                    lastBrowseIndex = 0;
                }


            }

        }
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null) {
            // Only type 0, download, folder, the picture, video, music and book categories, and
            // both hide-space types report the batch; other category ordinals get no
            // onDirStateChange.
            if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER
                    || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                    || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                    || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), files);
            }
        }
    }

    /**
     * Replaces the rows of one page with a refetched batch. The result is applied only when no
     * fillDataToList load is running, the list is idle and not in edit mode; otherwise it is
     * dropped and the page's flag is left unchanged.
     */
    private void refreshCacheFileListView(List<DMFile> files,int page) {
        XLog.p("refreshFileListView:" + files.size());
        if(!mLoading&& mRecyclerView.getScrollState()==RecyclerView.SCROLL_STATE_IDLE&&getMode()!=EditState.STATE_EDIT) {
            pageCacheStatus.put(page, false);
            if(files!=null&&files.size()>0) {
                if (this.mFiles != null&&this.mFiles.size()>0) {
                    //删除原来的在添加
                    int index=0;
                    // Walks backwards so removals do not shift the indexes still to be visited.
                    // index ends at the lowest removed position: with pages 0, 1 and 2 holding
                    // 1000, 1000 and 500 rows, refetching page 1 removes indexes 1999 down to 1000
                    // and inserts the new rows from 1000. If no row had that page, index stays 0
                    // and the batch goes to the front.
                    for(int i=this.mFiles.size()-1;i>=0;i--){
                        DMFile dmFile = this.mFiles.get(i);
                        if(dmFile.page==page){
                            index=i;
                            this.mFiles.remove(dmFile);
                        }
                    }
                    for(int j=0;j<files.size();j++){
                        DMFile dmFile = files.get(j);
                        this.mFiles.add(index+j,dmFile);
                    }
                } else {
                    this.mFiles.addAll(files);
                }
            }else{
                // An empty refetch removes the page's rows and inserts nothing.
                if(this.mFiles != null&&this.mFiles.size()>0){
                    //删除原来的
                    for(int i=this.mFiles.size()-1;i>=0;i--){
                        DMFile dmFile = this.mFiles.get(i);
                        if(dmFile.page==page){
                            this.mFiles.remove(dmFile);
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
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                        loadMoreView.progressBar.setVisibility(View.VISIBLE);

                    }
                    @Override
                    public void onLoadFinish(boolean isEmpty) {
                        if(isEmpty){
                            loadMoreView.setVisibility(View.GONE);
                        }else {
                            loadMoreView.setVisibility(View.VISIBLE);
                            loadMoreView.progressBar.setVisibility(View.GONE);
                            int fileCount = 0;
                            int folderCount = 0;
                            for (DMFile dmFile : mFileAdapter.getDataSource()) {
                                if (dmFile.isDir) {
                                    if(dmFile.mBucketId!=65533L) {
                                        folderCount++;
                                    }
                                } else {
                                    fileCount++;
                                }

                            }
                            String showStr = "";
                            if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                                showStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderCount) + " ，" +
                                        String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileCount);
                            } else if (mFileType == FILE_TYPE_FOLDER ||mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                                showStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + folderCount);
                            } else {
                                showStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileCount);
                            }
                            loadMoreView.tvMsg.setText(showStr);
                        }
                    }
                });
            }

            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                TextView textView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
                if (mFileType == FILE_TYPE_FOLDER || mFileType==FILE_TYPE_HIDESPACE_FOLDER) {
                    textView.setText(R.string.DM_Remind_No_Subfolder);
                } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
                    textView.setText(R.string.DM_Remind_Phone_Null);
                }
            }else {
                mEmptyLayout.setVisibility(View.GONE);
                if (mPageIndex == 0) {

                    if ( lastBrowseIndex < 0|| lastBrowseIndex>=files.size() ) {
                        lastBrowseIndex = 0;
                    }


                }

            }
            // The listener receives only the refetched page's rows, not the whole list.
            if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null) {
                if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_FOLDER
                        || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                        || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal() || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                        || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                    mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), files);
                }
            }
        }
    }

    /**
     * Ignored while a load is running. The first visible layout position, header rows included, is
     * saved with the new record, and the child folder is then loaded from page 0 with begin()
     * called.
     */
    public void gotoSubPage(DMFile dmFile) {
        if (!mLoading) {
            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                int fp = layoutManager.findFirstVisibleItemPosition();
                mStackTrace.addBrowserRecord(dmFile, fp);
                fillDataToList(true, 0);
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * True when there is a record below the current folder to return to. isHadSubUpper needs two
     * records below it.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * Pops the current folder. Its saved position goes into lastBrowseIndex, which a page-0
     * refresh clamps to the new rows, and the parent is reloaded from page 0. Nothing happens
     * while loading or with one record or none.
     */
    public void toUpperPath() {
        if (!mLoading) {
            if (mStackTrace.size() <= 1) {
                return;
            }

            lastBrowseIndex = mStackTrace.removeLastBrowserRecord().mSelection;
            fillDataToList(true, 0);

        }
    }
    /**
     * Unlike toUpperPath, it neither checks mLoading nor reloads the list. It does nothing when
     * the stack has one record or none.
     */
    public void removeUpperPath() {

            if (mStackTrace.size() <= 1) {
                return;
            }
            mStackTrace.removeUpBrowserRecord();
    }

    /**
     * backPos is the index of the record to keep on top. With 4 records, step 2 gives backPos 1,
     * so the top two are popped and the list reloads. Step 0 pops nothing but still reloads. A
     * step of 4 or more, or a negative step, makes backPos leave the 0 to 3 range and returns
     * without change.
     */
    public void toUpperPathByStep(int step) {
        if (!mLoading) {
            int backPos = mStackTrace.size() - step - 1;
            if (backPos < 0 || backPos >= mStackTrace.size()) {
                return;
            }
            while (mStackTrace.size() - 1 > backPos) {
                mStackTrace.removeLastBrowserRecord();
            }
            fillDataToList(true, 0);
        }

    }

    /**
     * Registers with the AodPlayer singleton and returns the handle that attachListener gives
     * back. The adapter is redrawn when the playing file changes and when the state code equals 4.
     */
    public long attachAodListener() {
        long aodEntry = AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {

            @Override
            public void onPlayFileChanged(String name, String filePath) {
                XLog.p("mumu onPlayFileChanged:" + filePath);
                mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicFloatingViewClick() {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                XLog.p("mumu onPlayStateChanged:" + playState);
                if (playState == 4) {
                    mFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgressChanged(String filePath, int currentPosition, int duration) {

            }
        });
        return aodEntry;
    }

    public void notifyDataSetChanged() {
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * begin is called only for loads started with showLoading set, while end is called after every
     * load result, so end can arrive without a matching begin. onDirStateChange receives the batch
     * just applied, not always the whole list.
     */
    public interface DirViewStateChangeListener {
        void onDirStateChange(int mode, DMFile curPath, List<DMFile> files);

        void onItemClick(int position, DMFile dmFile, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile dmFile, RecyclerView.ViewHolder holder);

        void begin();

        void end();
    }

    /**
     * Puts the file first, copies the list and clears mFiles, so refreshFileListView appends the
     * copy to an empty list. Passing mFiles itself after the clear would append an empty batch.
     * The listener then receives the whole list.
     */
    public void addFile(DMFile dmFile) {
        if(mFileAdapter!=null){
            if(mFiles==null){
                mFiles=new ArrayList<DMFile>();
            }
            mFiles.add(0,dmFile);
            List<DMFile> files=new ArrayList<DMFile>(mFiles);
            mFiles.clear();
            refreshFileListView(files);
        }

    }

    /**
     * Removal uses equals. Only the adapter data and the empty layout are updated, and the footer
     * and listener are left as they were.
     */
    public void removeFile(DMFile dmFile) {
        if(mFileAdapter!=null&&mFiles!=null){
            mFiles.remove(dmFile);
            mFileAdapter.setData(mFiles);
            if (mFiles != null&& mFiles.size() != 0) {
                mEmptyLayout.setVisibility(View.GONE);
            }else{
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes each entry by equals. When the list ends up empty, refreshFileListView is run with
     * that same empty list, so the empty layout appears and the listener is told. Otherwise the
     * footer switches to useDefLoadMoreView rather than loadMoreView.
     */
    public void removeFile(List<DMFile> dmFiles) {
        if(mFileAdapter!=null&&mFiles!=null){
            for(DMFile dmFile:dmFiles){
                mFiles.remove(dmFile);
            }
            mFileAdapter.setData(mFiles);
            if (mFiles.size() == 0) {
                mRecyclerView.setLoadMoreView(null);
                mRecyclerView.setLoadMoreUIHandler(null);
                refreshFileListView(mFiles);
            }else{
                mRecyclerView.useDefLoadMoreView();
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The old file is found with equals; when it is absent nothing changes and the adapter is not
     * updated.
     */
    public void updateFile(DMFile oldFile, DMFile newFile) {
        if(mFileAdapter!=null&&mFiles!=null){
            int index=mFiles.indexOf(oldFile);
            if(index!=-1){
                mFiles.set(index,newFile);
                mFileAdapter.setData(mFiles);
            }

        }
    }
    /**
     * Pairs the lists by index, so newFiles must have an entry at each index whose old file is
     * found. Old files that are missing are skipped.
     */
    public void updateFile(List<DMFile> oldFiles, List<DMFile> newFiles) {
        if(mFileAdapter!=null&&mFiles!=null){
            for(int i=0;i<oldFiles.size();i++){
                DMFile oldFile = oldFiles.get(i);
                int index=mFiles.indexOf(oldFile);
                if(index!=-1){
                    mFiles.set(index,newFiles.get(i));
                }
            }
            mFileAdapter.setData(mFiles);
        }
    }

    /**
     * Returns the live stack, so changes made through it decide which folder the next load lists.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }

}
