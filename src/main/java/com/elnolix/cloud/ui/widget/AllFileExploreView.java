/*
 * Shows one directory or file category as a paged, swipe-refreshable list, and keeps a stack of
 * browsed directories for moving down and back up. fillDataToList loads a page of up to PAGE_FILES
 * items from one of three places: the hide-space listener, the storage service on an Rx io thread,
 * or the local disk for downloads. refreshFileListView then appends that page to mFiles and
 * rebinds the adapter, footer and empty view. Items are tagged with the page they came from, and
 * pageCacheStatus marks pages whose cached copy should be re-read; when scrolling stops or
 * callInside gets a cache event, fillCacheDataToList re-reads the visible pages and
 * refreshCacheFileListView swaps them in place. The mLoading flag blocks navigation while a fresh
 * load runs, and a host listener hears when loads begin and end and when the directory contents
 * change.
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
import com.elnolix.cloud.adapter.AllFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.HideSpaceReloginEvent;
import com.elnolix.cloud.event.RefreshUSBStatusEvent;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AllFileExploreView extends FrameLayout implements IFileExplorer {

  /**
   * Values for mFileType. Any other value is treated as an ordinal of DMFileCategoryType and
   * loaded by category. A value of 0 is checked first and listed like FILE_TYPE_PUBLIC, as a
   * bucket directory.
   */
  public static final int FILE_TYPE_FOLDER = 10;
  public static final int FILE_TYPE_PUBLIC = 100;
  public static final int FILE_TYPE_HIDESPACE = 30;
  public static final int FILE_TYPE_HIDESPACE_FOLDER = 40;
  public static final int FILE_TYPE_DOWNLOAD = 20;

  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.quickscroll)
  QuickScrollWithoutIndicator quickScroll;
  @BindView(R.id.recyclerView)
  XRecyclerView mRecyclerView;
  @BindView(R.id.emptyRl)
  LinearLayout mEmptyLayout;
  @BindView(R.id.emptyImageView)
  ImageView emptyImageView;

  private int mCurrentPosition = 0;
  /**
   * Picks the data source and the filtering. It is read on every load, so set it through
   * setFileType before reloading.
   */
  private int mFileType = 0;
  private DirViewStateChangeListener mListener;
  // 多选、tabs状态
  private int mState = EditState.STATE_NORMAL;
  // 当前浏览记录栈
  private BrowserStack mStackTrace = new BrowserStack();
  /**
   * Backing list handed to the adapter through setData. Later pages are appended to it in order,
   * and it is cleared whenever page 0 is loaded.
   */
  private List<DMFile> mFiles = new ArrayList<>();
  private AllFileAdapter mFileAdapter;
  private CustomLoadMoreFooter loadMoreView;
  /**
   * Highest zero-based page index reported by the last load. It is passed to XRecyclerView.setPage
   * together with the page just loaded.
   */
  private int MAX_PAGE = 0;
  /**
   * Items per page. Page n is requested from offset n * PAGE_FILES, so page 2 starts at item 2000.
   */
  private int PAGE_FILES = 1000;
  private Context mContext;
  /**
   * Page requested by the most recent fillDataToList call. The refresh methods use 0 here to tell
   * that a fresh first page was shown.
   */
  private int mPageIndex = 0;
  private Subscription mUsbStatusSubscription;
  /**
   * Kept as a field so that visible item positions can be read, both for page lookup and for
   * saving the scroll position in gotoSubPage.
   */
  LinearLayoutManager layoutManager;

  public AllFileExploreView(@NonNull Context context) {
    this(context, null);
  }

  public AllFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AllFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;

    initView();
  }

  /**
   * Inflates the layout and binds the views. It then wires the adapter, swipe refresh, load-more
   * and scroll listeners, adds the bound tree to this frame, and starts the USB status
   * subscription last.
   */
  private void initView() {
    LayoutInflater mInflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated without a parent so ButterKnife can bind the fields first; the tree joins this
    // frame later through addView.
    View v = mInflater.inflate(R.layout.layout_all_file_explore_view, null);
    ButterKnife.bind(this, v);

    loadMoreView = new CustomLoadMoreFooter(mContext);
    mFileAdapter = new AllFileAdapter(mContext);
    mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
      @Override
      public void onItemClick(int position, final DMFile file, int action,
          RecyclerView.ViewHolder holder) {
        super.onItemClick(position, file, action, holder);
        if (mListener != null) {

          // Static fields on FileOperationHelper are filled before the listener runs, so its
          // handler can read the list and the icon's screen rect. The click position is shifted by
          // the header count to find the row in the layout manager.
          FileOperationHelper.recyclerView = mRecyclerView;
          View view = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
          FileOperationHelper.recentDataView.clear();

          FileOperationHelper.imageDataRect =
                ViewUtil
                      .getViewRect(
                            (Activity) AllFileExploreView.this.mContext, view, false);

          mListener.onItemClick(position, file, holder);
          // Remembered so the list position can be restored. The refresh methods reset it to 0
          // when it falls outside the loaded list.
          lastBrowseIndex = position;
        }
      }

      @Override
      public void onItemLongClick(int position, DMFile file, int action,
          RecyclerView.ViewHolder holder) {
        super.onItemLongClick(position, file, action, holder);

        if (mListener != null) {
          mListener.onItemLongClick(position, file, holder);
        }
      }
    });
    mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh starts over from page 0. It first leaves edit mode and posts an event
        // saying editing ended, then reloads with the loading indicator.
        mPageIndex = 0;
        switchMode(EditState.STATE_NORMAL);
        BusProvider.getBus().post(new EditStateEvent(false));

        fillDataToList(true, mPageIndex);
      }
    });

    layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mFileAdapter);
    mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
    mRecyclerView.setItemAnimator(null);
    // Only load-more is handled here. The XRecyclerView refresh callback is left empty because
    // pull-to-refresh comes from mRefreshLayout.
    mRecyclerView
        .setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
          @Override
          public void onRefresh() {

          }

          @Override
          public void onLoadMore(int page) {
            XLog.p("onLoadMore:" + page);
            XLog.p("onLoadMore max:" + MAX_PAGE);

            // Later pages are appended without the loading indicator. page is the index
            // XRecyclerView asks for.
            fillDataToList(false, page);
          }
        });

    addView(v);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      boolean scrollFlag = false;// 标记是否滑动

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
            || newState == RecyclerView.SCROLL_STATE_SETTLING) {
          scrollFlag = true;
        } else {
          scrollFlag = false;
        }

        //空闲状态
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mFiles != null) {
          // Once scrolling stops, the pages of the first and last visible items are checked. A
          // client root record is pushed first if the stack is empty, so later loads have a path
          // to read.
          if(mStackTrace.getLastBrowserRecordPath() == null){
            DMFile dsDirTop = new DMFile();
            dsDirTop.mPath = "/";
            dsDirTop.mBucketId = App.getInstance().getClientUid();
            dsDirTop.isDir = true;
            mStackTrace.addBrowserRecord(dsDirTop, 0);
          }

          boolean flag;
          if (mFiles == null ){
            flag = false;
          }else {
            flag = mFiles == null || mFiles.size() <= 0 ? false : true;
          }

          if(flag){
            // Layout positions count header rows, so the header count is subtracted to index
            // mFiles. With one header, layout positions 5 to 20 become items 4 to 19.
            int first = layoutManager.findFirstVisibleItemPosition() - mRecyclerView.getHeaderCount();
            int last = layoutManager.findLastVisibleItemPosition() - mRecyclerView.getHeaderCount();

            // 负数时按0处理
            if(first < 0){
              first = 0;
            }
            if(last < 0){
              last = 0;
            }else {
              // An index equal to the list size is pulled back to the last item, so get() stays in
              // range.
              if(last == mFiles.size()){
                last--;
              }
            }

            // Only the first and last visible items are looked at. For example, item 1995 on page
            // 1 and item 2010 on page 2 make both pages candidates for a re-read.
            int firstItemPage = mFiles.get(first).page;
            int lastItemPage = mFiles.get(last).page;


            // Both pages must already be tracked, and only pages flagged true are re-read. When
            // both items share a page, fillCacheDataToList is called once.
            if (pageCacheStatus.containsKey(firstItemPage)
                  && pageCacheStatus.containsKey(lastItemPage)) {

              if(firstItemPage == lastItemPage){
                if(pageCacheStatus.get(firstItemPage)){
                  fillCacheDataToList(false, firstItemPage);
                }
              }else {
                if(pageCacheStatus.get(firstItemPage)){
                  fillCacheDataToList(false, firstItemPage);
                }
                if(pageCacheStatus.get(lastItemPage)){
                  fillCacheDataToList(false, lastItemPage);
                }
              }

            }
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });

    subscribeUsbStatus();
  }

  /**
   * Redraws the rows whose mBucketId is 65533L whenever a RefreshUSBStatusEvent is posted on the
   * bus, and delivers on the main thread. The subscription is kept so it can be released on
   * detach.
   */
  private void subscribeUsbStatus() {
    mUsbStatusSubscription = BusProvider.getBus().toObservable(RefreshUSBStatusEvent.class)
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RefreshUSBStatusEvent>() {
      @Override
      public void call(RefreshUSBStatusEvent event) {
        notifyItem();
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Resubscribes only when the earlier subscription is missing or released. Attaching again
    // after a detach restores updates without adding a second subscriber.
    if (mUsbStatusSubscription == null || mUsbStatusSubscription.isUnsubscribed()) {
      subscribeUsbStatus();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Released before the super call, so bus events stop reaching this view once it leaves the
    // window.
    if (mUsbStatusSubscription != null) {
      mUsbStatusSubscription.unsubscribe();
    }
    super.onDetachedFromWindow();
  }

  /**
   * Maps a page index to a re-read flag. fillDataToList puts false for each page it loads, and
   * callInside with flag 2 sets every tracked page true. refreshCacheFileListView puts false again
   * after swapping the page in, and a page 0 load clears the map.
   */
  Map<Integer, Boolean> pageCacheStatus = new HashMap<>();

  /**
   * Reconfigures the fast-scroll handle against the current adapter. Both refresh methods call it
   * after every list rebuild.
   */
  private void setQuickScroll() {
    quickScroll.setIndicatorHandleWidthValue(32);
    quickScroll.setIndicatorHandleHeightValue(36);
    quickScroll.setLayoutWidthValue(80);
    quickScroll
        .init(3, mContext, mRecyclerView, mFileAdapter,
            1);
    quickScroll.setSize(0, 0);
    quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
    quickScroll.setHandleHiddenFirst();
  }

  public void setFileType(int fileType) {
    this.mFileType = fileType;
  }


  /**
   * Handles cache events of type 0 only, working on the pages of the first and last visible items;
   * both are 0 when the list is empty. Flag 1 asks CheckCache about those pages. Flag 2 marks
   * every tracked page for a re-read and re-reads the visible ones at once, leaving the rest to
   * the scroll-idle handler.
   */
  public void callInside(CacheCallBackEvent event){
    if(event.getType() == 0){
      DMFile now = mStackTrace.getLastBrowserRecordPath();
      // Pushes a client root when nothing has been browsed yet, so the cache query has a
      // directory.
      if(now == null){
        DMFile dsDirTop = new DMFile();
        dsDirTop.mPath = "/";
        dsDirTop.mBucketId = App.getInstance().getClientUid();
        dsDirTop.isDir = true;
        mStackTrace.addBrowserRecord(dsDirTop, 0);
        now = dsDirTop;
      }

      int firstItemPage = 0;
      int lastItemPage = 0;
      if (mFiles != null
            && mFiles.size() > 0) {
        int first = layoutManager.findFirstVisibleItemPosition() - mRecyclerView.getHeaderCount();
        int last = layoutManager.findLastVisibleItemPosition() - mRecyclerView.getHeaderCount();

        // 负数时按0处理
        if(first < 0){
          first = 0;
        }
        if(last < 0){
          last = 0;
        }else {
          if(last == mFiles.size()){
            last--;
          }
        }

        firstItemPage = mFiles.get(first).page;
        lastItemPage = mFiles.get(last).page;
      }

      if(event.getFlag() == 1){
        //请求缓存
        if(firstItemPage == lastItemPage){

          CheckCache.hasFileList(now,firstItemPage*PAGE_FILES,PAGE_FILES, App.getInstance().getSortType());
        }else {
          // Visible items on pages 1 and 2 query offsets 1000 and 2000, each for PAGE_FILES items.
          CheckCache.hasFileList(now,firstItemPage*PAGE_FILES,PAGE_FILES, App.getInstance().getSortType());
          CheckCache.hasFileList(now,lastItemPage*PAGE_FILES,PAGE_FILES, App.getInstance().getSortType());
        }
      }else if(event.getFlag() == 2){
        // Only values of existing keys change here. Putting while iterating the entry set
        // therefore does not alter the map's structure.
        for (Map.Entry<Integer, Boolean> entry : pageCacheStatus.entrySet()) {
          int key = entry.getKey();
          pageCacheStatus.put(key, true);
        }

        //展示缓存数据

        if(firstItemPage == lastItemPage){
          fillCacheDataToList(false, firstItemPage);
        }else {
          fillCacheDataToList(false, firstItemPage);
          fillCacheDataToList(false, lastItemPage);
        }
      }

    }
  }



  public int getFileType() {
    return mFileType;
  }

  /**
   * 设置当前目录状态变化的监听.
   */
  public void addDirViewStateChangeListener(DirViewStateChangeListener dirViewStateChangeListener) {
    // Holds a single listener; a later call replaces the earlier one.
    mListener = dirViewStateChangeListener;
  }

  // 返回当前模式  选择or浏览
  @Override
  public int getMode() {
    return mState;
  }

  /**
   * Edit mode disables pull-to-refresh. Any mode change clears the selection of the files from
   * getAllFiles and redraws every row, so the adapter shows the new state.
   */
  @Override
  public void switchMode(int state) {

    mState = state;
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
    // Rows with mBucketId 65533L are never selected, because getAllFiles leaves them out.
    FileOperationHelper.getInstance().selectAll(getAllFiles());
    mFileAdapter.notifyDataSetChanged();
  }

  @Override
  public void unselectAll() {
    FileOperationHelper.getInstance().unselectAll(getAllFiles());
    mFileAdapter.notifyDataSetChanged();
  }

  /**
   * Builds a new list from mFiles without the items whose mBucketId is 65533L. Selecting all,
   * clearing the selection and reporting the selection all work on this filtered list.
   */
  public List<DMFile> getAllFiles() {
    List<DMFile> docs = new ArrayList<>();
    if (mFiles != null) {
      for (DMFile dmFile : mFiles) {
        if (dmFile.mBucketId != 65533L) {
          docs.add(dmFile);
        }
      }
    }
    return docs;
  }

  /**
   * Returns the backing list itself, including the items getAllFiles skips, so changes a caller
   * makes alter mFiles.
   */
  public List<DMFile> getAllFilesWithUSB() {

    return mFiles;
  }

  /**
   * Filters getAllFiles by each item's selected flag, so the excluded rows are never reported as
   * selected.
   */
  @Override
  public List<DMFile> getSelectedFiles() {
    List<DMFile> docs = new ArrayList<>();

    List<DMFile> allFiles = getAllFiles();
    if (allFiles == null) {
      return docs;
    }

    for (DMFile dmFile : allFiles) {
      if (dmFile.selected) {
        docs.add(dmFile);
      }
    }
    return docs;
  }

  /**
   * 加载当前目录的列表项.
   */
  @Override
  public void reloadItems() {
    // On an empty stack, the root pushed depends on mFileType. Downloads get the download path,
    // and the hide-space types get "/" in the hide-space bucket. FILE_TYPE_PUBLIC gets the public
    // bucket with no path assigned, and every other type gets "/" in the client bucket. If mPath
    // stays null, fillDataToList lists the public entries instead of a directory.
    XLog.p("reloadItems");
    if (mStackTrace.getLastBrowserRecordPath() == null) {
      // 添加根目录
      DMFile dsDirTop = new DMFile();
      dsDirTop.isDir = true;
      if (mFileType == FILE_TYPE_DOWNLOAD) {
        dsDirTop.mPath = FileOperationHelper.getInstance().getDownloadPath();
      } else if (mFileType == FILE_TYPE_HIDESPACE
            || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
        dsDirTop.mPath = "/";
        dsDirTop.mBucketId = App.getInstance().getHideSpaceUid();
      } else if (mFileType == FILE_TYPE_PUBLIC) {
        dsDirTop.mBucketId = App.getInstance().getPublicUid();
      } else {
        dsDirTop.mPath = "/";
        dsDirTop.mBucketId = App.getInstance().getClientUid();
      }
      mStackTrace.addBrowserRecord(dsDirTop, 0);
    }
    fillDataToList(true, 0);
  }

  @Override
  public DMFile getCurrentPath() {
    return mStackTrace.getLastBrowserRecordPath();
  }

  /**
   * Pushes a record with saved position 0. Call it before reloadItems so the default root for an
   * empty stack is not used.
   */
  public void setRootPath(DMFile dmFile) {
    mStackTrace.addBrowserRecord(dmFile, 0);
  }

  @Override
  public void reloadItemsSilently() {
    // Unlike reloadItems, an empty stack always gets the client root "/", whatever mFileType is.
    XLog.p("reloadItemsSilently");
    if (mStackTrace.getLastBrowserRecordPath() == null) {
      // 添加根目录
      DMFile dsDirTop = new DMFile();
      dsDirTop.mPath = "/";
      dsDirTop.mBucketId = App.getInstance().getClientUid();
      dsDirTop.isDir = true;
      mStackTrace.addBrowserRecord(dsDirTop, 0);
    }

    fillDataToList(true, 0);
  }

  /**
   * True from the start of fillDataToList until its result or failure has been applied. While it
   * is set, the navigation methods return early and cache swaps are skipped.
   */
  private boolean mLoading = false;


  /**
   * Loads one page of the current directory. Page 0 clears mFiles and the page flags so the list
   * starts over, while higher pages append. The page is recorded as fresh (false) before the
   * request goes out. The stack top must exist, because its path is read at once.
   */
  public void fillDataToList(boolean showLoading, int page) {
    quickScroll.removeMessages();

    if (page == 0) {
      pageCacheStatus.clear();
    }
    mLoading = true;

    pageCacheStatus.put(page, false);
    XLog.p("file fillDataToList");

    if (page == 0) {

      mFiles.clear();
    }
    this.mPageIndex = page;
    final DMFile curPath = mStackTrace.getLastBrowserRecordPath();

    XLog.p("liu cur:" + curPath.getPath());

    if (showLoading && mListener != null) {
      mListener.begin();
    }

    // Hide-space listings arrive through the listener callback. Every other type runs a blocking
    // storage call on an io thread and delivers the result on the main thread.
    if (mFileType == FILE_TYPE_HIDESPACE
          || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {

      App.getInstance().getStorageService().getHideSpace().getFilePage(curPath,
            page * PAGE_FILES,
            PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
        @Override
        public void onGetSuccess(DMFilePage filePage) {
          // Reset first, so a null page leaves a single page (index 0).
          MAX_PAGE = 0;

          List<DMFile> files = new ArrayList<>();

          if (filePage != null && filePage.getFiles() != null) {
            // Integer division of the total less one. A total of 2500 gives MAX_PAGE 2, which
            // means pages 0, 1 and 2. A total up to 1000 gives 0.
            MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;

            // The folder variant keeps only directories. A page can therefore hold fewer than
            // PAGE_FILES items while MAX_PAGE still counts every entry.
            if (mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
              for (DMFile fileBean : filePage.getFiles()) {
                if (fileBean.isDir) {
                  files.add(fileBean);
                }
              }
            } else {
              files.addAll(filePage.getFiles());
            }

          }
          mRecyclerView.setPage(page, MAX_PAGE);
          if (mListener != null) {
            mListener.end();
          }

          refreshFileListView(files);
          mLoading = false;
        }

        @Override
        public void onGetFailed(int code) {
          Logger.d("获取隐藏空间文件列表失败：" + code);
          // An unauthorized code asks for a new hide-space login over the bus. An empty list still
          // goes through refreshFileListView, so the spinner stops and the empty view logic runs.
          if (code == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
            BusProvider.getBus().post(new HideSpaceReloginEvent());
          }
          List<DMFile> files = new ArrayList<>();
          if (mListener != null) {
            mListener.end();
          }
          refreshFileListView(files);
          mLoading = false;
        }
      });

    } else {

      // The callable runs on Schedulers.io(). Its local mFiles shadows the field, so the field
      // itself is only changed later, in onNext on the main thread.
      Observable.fromCallable(new Callable<List<DMFile>>() {
        @Override
        public List<DMFile> call() throws Exception {
          List<DMFile> mFiles = new ArrayList<>();

          if (mFileType == FILE_TYPE_PUBLIC || mFileType == 0) {

            // A root with no path lists no directory here; the map step below supplies the public
            // entries instead.
            if (curPath.mPath == null) {
              return mFiles;

            }

            DMFilePageResult pageResult = App.getInstance().getStorageService().getFilePage(curPath, page * PAGE_FILES,
                    PAGE_FILES, App.getInstance().getSortType());
            if (pageResult != null && pageResult.getFilePage() != null) {
              DMFilePage filePage = pageResult.getFilePage();

              if (filePage.getFiles() != null) {
                mFiles.addAll(filePage.getFiles());
              }

              // Written on the io thread and read in onNext on the main thread. Java integer
              // division truncates toward zero, so a total of 0 also gives 0.
              MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;
            }

          } else if (mFileType == FILE_TYPE_FOLDER) {
            DMFilePageResult pageResult = App.getInstance().getStorageService().getFilePage(curPath, page * PAGE_FILES,
                PAGE_FILES, App.getInstance().getSortType());

            if (pageResult != null && pageResult.getFilePage() != null
                && pageResult.getFilePage().getFiles() != null) {
              for (DMFile fileBean : pageResult.getFilePage().getFiles()) {
                if (fileBean.isDir) {
                  mFiles.add(fileBean);
                }
              }
            }

          } else if (mFileType == FILE_TYPE_DOWNLOAD) {
            // Downloads are read from local storage in one pass and sorted by name when there are
            // two or more. page does not apply here, and MAX_PAGE keeps its earlier value.
            mFiles = getDownloadFileData(curPath);
            if (mFiles != null && mFiles.size() > 1) {
              FileUtil.sortFileListByName(mFiles);
            }
          } else {

            // Any other mFileType is taken as an ordinal of DMFileCategoryType and listed by
            // category through getFileTypePage, not by directory.
            DMFileCategoryType type = DMFileTypeUtil
                .getFileCategoryTypeByOrdinal(mFileType);
            System.out.println("zz pageIndex:" + page);
            System.out.println("zz PAGE_FILES:" + PAGE_FILES);
            List<DMFileCategoryType> types = new ArrayList<>();
            types.add(type);
            DMFilePageResult pageResult = App.getInstance().getStorageService().getFileTypePage(types, page * PAGE_FILES,
                PAGE_FILES, App.getInstance().getSortType());

            if (pageResult != null && pageResult.getFilePage() != null) {
              DMFilePage filePage = pageResult.getFilePage();
              if (filePage.getFiles() != null) {
                mFiles.addAll(filePage.getFiles());
              }

              MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;
            }

          }

          return mFiles;
        }
      }).map(new Func1<List<DMFile>, List<DMFile>>() {
        @Override
        public List<DMFile> call(List<DMFile> files) {
          // A root with no path shows the public entries from the native API first, each tagged
          // E_DISK_CATEGORY, followed by whatever the callable returned.
          if (curPath.mPath == null) {
            List<DMFile> resultList = new ArrayList<>();
            DMFile[] publics = DMNativeAPIs.getInstance().nativeGetPublicInfoList();

            if (publics != null) {
              for (DMFile file : publics) {
                file.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                resultList.add(file);
              }
            }

            resultList.addAll(files);
            return resultList;
          }

          return files;
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<List<DMFile>>() {
            @Override
            public void onCompleted() {
            }

            // A failure ends the loading indicator and applies an empty page; on page 0 that shows
            // the empty view.
            @Override
            public void onError(Throwable e) {
              if (mListener != null) {
                mListener.end();
              }
              refreshFileListView(new ArrayList<DMFile>());
              mLoading = false;
            }

            @Override
            public void onNext(List<DMFile> files) {

              // setPage receives the loaded page and the highest page. Items are tagged with their
              // page so the scroll-idle handler and the cache swap can find them.
              mRecyclerView.setPage(page, MAX_PAGE);
              if (mListener != null) {
                mListener.end();
              }
              XLog.p("loadend refreshFileListView");
              for (DMFile file : files) {
                file.page = page;
              }
              refreshFileListView(files);
              mLoading = false;
            }
          });
    }

  }

  /**
   * Re-reads one page so it can be swapped in place, not loaded fresh. It leaves mFiles,
   * mPageIndex, mLoading and the page flags alone, and hands the result to
   * refreshCacheFileListView, which replaces only the items tagged with that page.
   */
  public void fillCacheDataToList(boolean showLoading, int page) {
    quickScroll.removeMessages();
    final DMFile curPath = mStackTrace.getLastBrowserRecordPath();

    XLog.p("liu cur:" + curPath.getPath());

    if (showLoading && mListener != null) {
      mListener.begin();
    }

    if (mFileType == FILE_TYPE_HIDESPACE
        || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {

      App.getInstance().getStorageService().getHideSpace().getFilePage(curPath,
          page * PAGE_FILES,
          PAGE_FILES, App.getInstance().getSortType(), new IHideSpace.HideSpaceFilePageListener() {
            @Override
            public void onGetSuccess(DMFilePage filePage) {
              MAX_PAGE = 0;

              List<DMFile> files = new ArrayList<>();

              if (filePage != null && filePage.getFiles() != null) {
                MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;

                if (mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                  for (DMFile fileBean : filePage.getFiles()) {
                    if (fileBean.isDir) {
                      files.add(fileBean);
                    }
                  }
                } else {
                  files.addAll(filePage.getFiles());
                }

              }

              if (mListener != null) {
                mListener.end();
              }

              for (DMFile file : files) {
                file.page = page;
              }
              refreshCacheFileListView(files, page);
            }

            @Override
            public void onGetFailed(int code) {
              Logger.d("获取隐藏空间文件列表失败：" + code);
              if (code == Constant.DM_ERROR_HIDE_SPACE_UNAUTHORIZED) {
                BusProvider.getBus().post(new HideSpaceReloginEvent());
              }
              List<DMFile> files = new ArrayList<>();

              if (mListener != null) {
                mListener.end();
              }

              // A failed re-read goes through refreshFileListView with an empty list. That appends
              // nothing but rebuilds the footer and empty view and calls the listener.
              refreshFileListView(files);
            }
          });

    } else {

      Observable.fromCallable(new Callable<List<DMFile>>() {
        @Override
        public List<DMFile> call() throws Exception {
          List<DMFile> mFiles = new ArrayList<>();

          if (mFileType == FILE_TYPE_PUBLIC || mFileType == 0) {

            // Returns an empty list when App has no device user. refreshCacheFileListView then
            // drops that page's items.
            if (App.getInstance().getDeviceUser() == null) {
              return mFiles;
            }

            DMFilePageResult pageResult = App.getInstance().getStorageService().getFilePage(curPath, page * PAGE_FILES,
                PAGE_FILES, App.getInstance().getSortType());
            if (pageResult != null && pageResult.getFilePage() != null) {
              DMFilePage filePage = pageResult.getFilePage();

              if (filePage.getFiles() != null) {
                mFiles.addAll(filePage.getFiles());
              }

              MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;
            }

          } else if (mFileType == FILE_TYPE_FOLDER) {
            DMFilePageResult pageResult = App.getInstance().getStorageService().getFilePage(curPath, page * PAGE_FILES,
                PAGE_FILES, App.getInstance().getSortType());

            if (pageResult != null && pageResult.getFilePage() != null
                && pageResult.getFilePage().getFiles() != null) {
              for (DMFile fileBean : pageResult.getFilePage().getFiles()) {
                if (fileBean.isDir) {
                  mFiles.add(fileBean);
                }
              }
            }

          } else if (mFileType == FILE_TYPE_DOWNLOAD) {
            mFiles = getDownloadFileData(curPath);
            if (mFiles != null && mFiles.size() > 1) {
              FileUtil.sortFileListByName(mFiles);
            }
          } else {

            DMFileCategoryType type = DMFileTypeUtil
                .getFileCategoryTypeByOrdinal(mFileType);
            System.out.println("zz pageIndex:" + page);
            System.out.println("zz PAGE_FILES:" + PAGE_FILES);
            List<DMFileCategoryType> types = new ArrayList<>();
            types.add(type);
            DMFilePageResult pageResult = App.getInstance().getStorageService().getFileTypePage(types, page * PAGE_FILES,
                PAGE_FILES, App.getInstance().getSortType());

            if (pageResult != null && pageResult.getFilePage() != null) {
              DMFilePage filePage = pageResult.getFilePage();
              if (filePage.getFiles() != null) {
                mFiles.addAll(filePage.getFiles());
              }

              MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_FILES;
            }

          }

          return mFiles;
        }
      }).map(new Func1<List<DMFile>, List<DMFile>>() {
        @Override
        public List<DMFile> call(List<DMFile> files) {
          // Only page 0 of "/" gets the public entries prepended, so they stay at the top after
          // the first page is swapped. Unlike in fillDataToList, their type is not changed.
          if ("/".equals(curPath.mPath) && page == 0) {
            List<DMFile> resultList = new ArrayList<>();
            DMFile[] publics = DMNativeAPIs.getInstance().nativeGetPublicInfoList();

            if (publics != null) {
              for (DMFile file : publics) {
                resultList.add(file);
              }
            }

            resultList.addAll(files);
            return resultList;
          }

          return files;
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<List<DMFile>>() {
            @Override
            public void onCompleted() {

            }

            // Errors are dropped, and the list stays as it was.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<DMFile> files) {
              if (mListener != null) {
                mListener.end();
              }
              XLog.p("loadend refreshFileListView");
              for (DMFile file : files) {
                file.page = page;
              }
              refreshCacheFileListView(files, page);
            }
          });
    }
  }





  /**
   * 从本地目录获取文件列表.
   */
  private List<DMFile> getDownloadFileData(DMFile curPath) {
    // Lists the local directory at curPath, skipping names that start with a dot. A missing or
    // unreadable directory, where listFiles returns null, yields an empty list. Each entry is
    // marked LOCATION_LOCAL: directories get E_DIR_CATEGORY, and files get a category derived from
    // their name.
    List<DMFile> dmFileList = new ArrayList<>();

    String path = curPath.getPath();
    File[] files = new File(path).listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        return !file.getName().startsWith(".");
      }
    });

    DMFile ds_file;

    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          ds_file = new DMFile();
          ds_file.isDir = true;
          ds_file.mType = DMFileCategoryType.E_DIR_CATEGORY;
        } else {
          ds_file = new DMFile();
          ds_file.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
        }

        ds_file.mLastModify = file.lastModified();
        ds_file.mPath = file.getAbsolutePath();
        ds_file.mSize = file.length();
        ds_file.mName = file.getName();
        ds_file.mLocation = DMFile.LOCATION_LOCAL;
        dmFileList.add(ds_file);
      }
    }

    return dmFileList;
  }

  /**
   * Appends a loaded page to mFiles, then rebuilds everything that depends on the whole list. That
   * covers the fast scroll, the adapter data, the load-more footer, the empty view and the
   * listener's onDirStateChange.
   */
  private void refreshFileListView(List<DMFile> files) {
    XLog.p("refreshFileListView:" + files.size());
    // Stops the swipe spinner however the load ended.
    mRefreshLayout.setRefreshing(false);

    if (files != null) {
      if (mFiles != null) {
        // 传入的就是当前列表时不再重复追加
        if (mFiles != files) {
          mFiles.addAll(files);
        }
      } else {
        mFiles = files;
      }
    } else {

      mFiles.clear();
    }
    setQuickScroll();

    mFileAdapter.setData(mFiles);

    // An empty list drops the footer, so only the empty view shows.
    if(mFiles.size() == 0 ){
      mRecyclerView.setLoadMoreView(null);
      mRecyclerView.setLoadMoreUIHandler(null);

    }else {

      mRecyclerView.setLoadMoreView(loadMoreView);
      // When a load finishes, the footer text counts the adapter's data: folders other than those
      // with mBucketId 65533L, and every plain file. Four folders, one of them such an item, plus
      // ten files give counts of 3 and 10. mFileType decides whether both counts, only folders or
      // only files are shown.
      mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {

        @Override
        public void onLoading() {
          loadMoreView.setVisibility(View.VISIBLE);
          loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
          loadMoreView.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFinish(boolean empty) {

          if (empty) {
            loadMoreView.setVisibility(View.GONE);
          } else {
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.progressBar.setVisibility(View.GONE);

            int fileNum = 0;
            int folderNum = 0;
            for (DMFile file : mFileAdapter.getDataSource()) {
              if (file.isDir) {
                if (file.mBucketId != 65533L) {
                  folderNum++;
                }
              } else {
                fileNum++;
              }
            }
            String numStr = "";
            if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD
                || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_PUBLIC) {
              numStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder),
                  folderNum + "") + " ，" + String
                  .format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileNum + "");
            } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
              numStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder),
                  folderNum + "");
            } else {
              numStr = String
                  .format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileNum + "");
            }

            loadMoreView.tvMsg.setText(numStr);

          }

        }
      });
    }

    // Only the folder, download and hide-space types set a message here. Other types keep whatever
    // text the view already has.
    if (mFiles == null || mFiles.size() == 0) {
      mEmptyLayout.setVisibility(View.VISIBLE);
      TextView tv_empty = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
      if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
        tv_empty.setText(R.string.DM_Remind_No_Subfolder);
      } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
        tv_empty.setText(R.string.DM_Remind_Phone_Null);
      }
    } else {
      mEmptyLayout.setVisibility(View.GONE);
      // After a fresh first page, a remembered index outside the new list falls back to 0.
      if (mPageIndex == 0) {
        if (lastBrowseIndex < 0
              || lastBrowseIndex >= mFiles.size()) {
          lastBrowseIndex = 0;
        }
      }
    }

    // The listener is told only for the listed types, and only when a directory is on the stack.
    // It receives the whole accumulated list, not just the new page.
    if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null
        && (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD
        || mFileType == FILE_TYPE_FOLDER
        || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
        || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
        || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
        || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
        || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER
        || mFileType == FILE_TYPE_PUBLIC)) {
      mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
    }
  }


  /**
   * Swaps a re-read page into mFiles only when no fresh load is running, the list is idle and the
   * view is not in edit mode, so rows do not move under a scroll or a selection. Otherwise the
   * result is dropped and the page keeps its flag for a later attempt.
   */
  private void refreshCacheFileListView(List<DMFile> fileList,int page) {

    XLog.p("refreshFileListView:" + fileList.size());

    if(!mLoading){
      if(mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){//空闲状态
        if(getMode() == EditState.STATE_EDIT){
          return;
        }

        // Cleared before the swap, so the scroll-idle handler does not re-read this page until
        // callInside flags it again.
        pageCacheStatus.put(page, false);
        if (fileList != null && fileList.size() > 0) {
          if (mFiles != null && mFiles.size() > 0 ) {

            int index = 0;
            // Walking backwards keeps the indexes valid while removing, and leaves index at the
            // lowest removed position, where the new items go. If page 1 held items 1000 to 1999,
            // its replacement is inserted from 1000. If nothing matched, index stays 0 and the
            // page goes to the front.
            for(int i = mFiles.size() - 1 ; i >= 0   ; i--){
              DMFile dmFile = mFiles.get(i);
              if(dmFile.page == page){
                mFiles.remove(dmFile);
                index = i;
              }
            }

            for(int i = 0 ; i< fileList.size() ; i++){
              DMFile dmFile = fileList.get(i);
              mFiles.add(index+i,dmFile);
            }

          } else {
            mFiles.addAll(fileList);
          }

        } else {
          // An empty re-read removes that page's items entirely.
          if (mFiles != null && mFiles.size() > 0 ) {
            for(int i = mFiles.size() - 1 ; i >= 0   ; i--){
              DMFile dmFile = mFiles.get(i);
              if(dmFile.page == page){
                mFiles.remove(dmFile);
              }
            }
          }
        }

        setQuickScroll();
        mFileAdapter.setData(mFiles);

        if(mFiles.size() == 0 ){
          mRecyclerView.setLoadMoreView(null);
          mRecyclerView.setLoadMoreUIHandler(null);
        }else {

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

              if (empty) {
                loadMoreView.setVisibility(View.GONE);
              } else {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.progressBar.setVisibility(View.GONE);

                int fileNum = 0;
                int folderNum = 0;
                for (DMFile file : mFileAdapter.getDataSource()) {
                  if (file.isDir) {
                    if (file.mBucketId != 65533L) {
                      folderNum++;
                    }
                  } else {
                    fileNum++;
                  }
                }
                String numStr = "";
                if (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD
                    || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_PUBLIC) {
                  numStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder),
                      folderNum + "") + " ，" + String
                      .format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileNum + "");
                } else if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
                  numStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder),
                      folderNum + "");
                } else {
                  numStr = String
                      .format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileNum + "");
                }

                loadMoreView.tvMsg.setText(numStr);

              }

            }
          });
        }

        if (mFiles == null || mFiles.size() == 0) {
          mEmptyLayout.setVisibility(View.VISIBLE);
          TextView tv_empty = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
          if (mFileType == FILE_TYPE_FOLDER || mFileType == FILE_TYPE_HIDESPACE_FOLDER) {
            tv_empty.setText(R.string.DM_Remind_No_Subfolder);
          } else if (mFileType == FILE_TYPE_DOWNLOAD || mFileType == FILE_TYPE_HIDESPACE) {
            tv_empty.setText(R.string.DM_Remind_Phone_Null);
          }
        } else {
          mEmptyLayout.setVisibility(View.GONE);
          // Here the index is checked against the size of the re-read page, not against the whole
          // list.
          if (mPageIndex == 0) {
            if (lastBrowseIndex < 0
                  || lastBrowseIndex >= fileList.size()) {
              lastBrowseIndex = 0;
            }
          }
        }

        // Unlike refreshFileListView, the listener receives only the re-read page.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null
            && (mFileType == 0 || mFileType == FILE_TYPE_DOWNLOAD
            || mFileType == FILE_TYPE_FOLDER
            || mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
            || mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
            || mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
            || mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
            || mFileType == FILE_TYPE_HIDESPACE || mFileType == FILE_TYPE_HIDESPACE_FOLDER
            || mFileType == FILE_TYPE_PUBLIC)) {
          mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), fileList);
        }
      }}

  }
  /**
   * Last clicked position, or the position handed back from the stack when going up. It is reset
   * to 0 if it falls outside the list after a first-page load.
   */
  private int lastBrowseIndex;

  /**
   * 进入某一个子目录.
   */
  public void gotoSubPage(DMFile dir) {
    // Ignored while a load runs, so a page still loading for the old directory is not appended to
    // the new one.
    if (mLoading) {
      return;
    }
    /* save current list position */
    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      // The first visible position is stored with the new record, so toUpperPath can hand it back
      // as lastBrowseIndex.
      int lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
      mStackTrace.addBrowserRecord(dir, lastVisibleItemPosition);
      fillDataToList(true, 0);

      mRecyclerView.smoothScrollToPosition(0);
    }
  }

  /**
   * 是否可以返回上层.
   */
  public boolean isCanToUpper() {
    // True when there is a parent record to return to; the root is the bottom record.
    return mStackTrace.size() > 1;
  }

  /**
   * Redraws only the rows whose mBucketId is 65533L, using their indexes in mFiles as adapter
   * positions.
   */
  public void notifyItem() {
    if (mFiles == null) {
      return;
    }
    for (int i = 0; i < mFiles.size(); i++) {
      DMFile file = mFiles.get(i);
      if (file.mBucketId == 65533L) {
        mFileAdapter.notifyItemChanged(i);
      }
    }
  }

  public boolean isHadSubUpper() {
    // True with three or more records, so going up would land somewhere other than the root.
    return mStackTrace.size() > 2;
  }

  /**
   * Does nothing while loading or at the root. Otherwise it pops the top record, takes the
   * position saved when that record was entered as lastBrowseIndex, and reloads page 0 of the new
   * top.
   */
  public void toUpperPath() {
    if (mLoading) {

      return;
    }

    if (mStackTrace.size() <= 1) {

      return;
    }

    /* get last selection info */
    lastBrowseIndex = mStackTrace.removeLastBrowserRecord().mSelection;

    fillDataToList(true, 0);

    mRecyclerView.smoothScrollToPosition(0);
  }

  /**
   * Returns without change when only the root remains; otherwise it removes a record and does not
   * reload.
   */
  public void removeUpperPath() {
    if (mStackTrace.size() <= 1) {
      return;
    }

    mStackTrace.removeUpBrowserRecord();
  }

  public void toUpperPathByStep(int step) {
    if (mLoading) {
      return;
    }

    // toSize is the index of the record to stop at. With 5 records, step 2 gives toSize 2, so
    // records are popped until 3 remain. Step 0 only reloads. A negative step, or one reaching
    // past the root, returns without change.
    int toSize = mStackTrace.size() - step - 1;
    if (toSize < 0 || toSize >= mStackTrace.size()) {
      return;
    }

    while (mStackTrace.size() - 1 > toSize) {
      mStackTrace.removeLastBrowserRecord();
    }

    fillDataToList(true, 0);
  }

  /**
   * Registers a player listener that redraws the list when the play state becomes 4 or the playing
   * file changes. It returns whatever attachListener returns.
   */
  public long attachAodListener() {
    return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
      /**
       * 播放状态变化
       */
      @Override
      public void onPlayStateChanged(int playState) {
        XLog.p("mumu onPlayStateChanged:" + playState);
        if (playState == 4) {
          mFileAdapter.notifyDataSetChanged();
        }
      }

      /**
       * 播放位置变化
       */
      @Override
      public void onProgressChanged(String playProgress, int progressMax, int playPercent) {

      }

      /**
       * 当前播放文件变化
       */
      @Override
      public void onPlayFileChanged(String name, String playFile) {
        XLog.p("mumu onPlayFileChanged:" + playFile);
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
   * Puts the file at the top and passes mFiles itself to refreshFileListView, whose identity check
   * then skips appending it a second time.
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

  public void removeFile(DMFile file) {
    if (mFileAdapter != null && mFiles != null) {
      // Only the adapter data and the empty view are updated; the footer and the listener are left
      // as they were.
      mFiles.remove(file);
      mFileAdapter.setData(mFiles);

      if (mFiles == null || mFiles.size() == 0) {
        mEmptyLayout.setVisibility(View.VISIBLE);

      } else {
        mEmptyLayout.setVisibility(View.GONE);

      }
    }
  }

  /**
   * Removal matches by equals, one item per entry. If the list empties, refreshFileListView runs
   * with mFiles itself to show the empty view and notify the listener without appending. Otherwise
   * the default load-more view is restored.
   */
  public void removeFile(List<DMFile> removes) {
    if (mFileAdapter != null && mFiles != null) {
      for (DMFile file : removes) {
        mFiles.remove(file);
      }
      mFileAdapter.setData(mFiles);
      if (mFiles.size() == 0) {
        mRecyclerView.setLoadMoreView(null);
        mRecyclerView.setLoadMoreUIHandler(null);
        refreshFileListView(mFiles);
      }else {
        mRecyclerView.useDefLoadMoreView();
        mEmptyLayout.setVisibility(View.GONE);
      }


    }
  }

  /**
   * Replaces the item in place at the original's index, found by equals; if the original is
   * absent, nothing changes.
   */
  public void updateFile(DMFile originFile, DMFile newFile) {
    if (mFileAdapter != null && mFiles != null) {
      int index = mFiles.indexOf(originFile);
      if (index != -1) {

        mFiles.set(index, newFile);
        mFileAdapter.setData(mFiles);
      }
    }
  }

  /**
   * The two lists pair up by index, so newFiles needs at least as many entries as originFiles.
   * Originals not found in mFiles are skipped.
   */
  public void updateFile(List<DMFile> originFiles, List<DMFile> newFiles) {
    if (mFileAdapter != null && mFiles != null) {

      for (int i = 0; i < originFiles.size(); i++) {
        DMFile originFile = originFiles.get(i);
        int index = mFiles.indexOf(originFile);
        if (index != -1) {
          mFiles.set(index, newFiles.get(i));
        }
      }
      mFileAdapter.setData(mFiles);
    }
  }

  /**
   * Returns the live stack, so records a caller pushes or pops change what later loads read.
   */
  public BrowserStack getStackTrace() {
    return mStackTrace;
  }

  /**
   * Host callbacks. begin and end bracket a load, and begin fires only when a loading indicator is
   * requested. Item clicks are forwarded after FileOperationHelper is primed. onDirStateChange
   * reports the mode, the current directory and a file list after each refresh.
   */
  public interface DirViewStateChangeListener {

    void onDirStateChange(int state, DMFile curPath, List<DMFile> files);

    void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder);

    void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder);

    void begin();

    void end();
  }

}
