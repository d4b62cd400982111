/*
 * Shows the pictures and videos of one aggregation, identified by the id passed in, as a
 * four-column grid with pull-to-refresh, paging, tap-to-open and multi-select. Files load in pages
 * of PAGE_DATA_COUNT. The source is an HTTP file API when DeviceSupportFetcher.isSupportNetApiV1()
 * is true, and otherwise the local user's recent-files service. getPicData loads page 0 and
 * replaces the adapter data, while loadMoreData appends later pages. Selection lives in each
 * DMFile.selected flag inside the adapter data, and picSelectedList holds adapter positions for
 * the drag-select handler. switchMode moves between normal and edit mode, and event-bus
 * subscriptions leave edit mode once a file operation or share finishes.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.AggregationPicAdapter;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.present.AggregationPicPresent;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.recent.FileResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements IFileExplorer, so its mode, selection and select-all methods are what the interface
 * exposes, and the fragment passes itself to FileOperationHelper.initTaskList in initListener.
 */
public class AggregationPicFragment extends SupportFragment<AggregationPicPresent> implements IFileExplorer {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.picture_recycleview)
    XRecyclerView xRecyclerView;

    @BindView(R.id.layout_empty_container)
    LinearLayout mLayoutEmpty;

    @BindView(R.id.fw_task_bar)
    LinearLayout mTaskBar;

    /**
     * The five task-bar buttons are bound in this listed order, and the whole list is handed to
     * FileOperationHelper.initTaskList.
     */
    @BindViews({R.id.task_download, R.id.task_copy, R.id.task_delete,
            R.id.task_more, R.id.task_share})
    List<RelativeLayout> taskList;

    @BindView(R.id.layout_loading)
    LinearLayout llLoading;

    /**
     * Read by no method in this class.
     */
    private DMPopup mTaskPop;
    private WindowManager mWindowManager;
    private CircularProgressDialog loadingDialog;
    private AggregationPicAdapter aggregationPicAdapter;
    private GridLayoutManager mGridLayoutManager;
    private boolean backFromOtherApp;
    private String aggreationTime;
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;
    /**
     * Holds adapter positions, not files, and feeds the drag-select handler. The selected files
     * themselves come from the adapter's DMFile flags through getSelectedFiles, so this list may
     * hold fewer entries than are actually selected.
     */
    private ArrayList<Integer> picSelectedList;
    /**
     * Positions to preselect, passed in by newInstance and possibly null. They are applied once to
     * the first non-empty load and then cleared.
     */
    private ArrayList<Integer> unitSelectedList;

    /**
     * Used both as the request size and as the offset step. Page 2, for example, starts at 2 *
     * 1000 = 2000.
     */
    private static final int PAGE_DATA_COUNT = 1000;
    /**
     * True from the start of loadMoreData until its callback or error handler runs.
     */
    private boolean isLoadMore;
    private int listPos;
    private int totalCount;
    private int aggregateId;
    private int errorsCount;
    private int currentPageDataCount;
    /**
     * Only page 0 is ever assigned here, so refresh and reload requests always start from the
     * first page.
     */
    private int mPageIndex = 0;
    /**
     * The last zero-based page index, computed as (total - 1) / PAGE_DATA_COUNT. A total of 2500
     * gives 2, meaning pages 0 to 2. A total of 1000 gives 0, and a total of 0 also gives 0
     * because Java integer division truncates -1/1000 toward zero.
     */
    private int MAX_PAGE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aggregation_picture;
    }

    /**
     * Packs the arguments into a Bundle under keys that initData reads back, so any key renamed
     * here must also be renamed there. unitList may be null.
     */
    public static AggregationPicFragment newInstance(int totalCount, int aggregateId, int listPos, ArrayList<Integer> unitList, String aggreationTime) {
        Bundle data = new Bundle();
        data.putInt("TOTAL_COUNT", totalCount);
        data.putInt("AGGREGATE_ID", aggregateId);
        data.putInt("LIST_POSITION", listPos);
        data.putString("AGGREATION_TIME", aggreationTime);
        data.putIntegerArrayList("UNIT_SELECTED", unitList);
        AggregationPicFragment fragment = new AggregationPicFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or given the same bundle.
        totalCount = getArguments().getInt("TOTAL_COUNT");
        aggregateId = getArguments().getInt("AGGREGATE_ID");
        listPos = getArguments().getInt("LIST_POSITION");
        aggreationTime = getArguments().getString("AGGREATION_TIME");
        unitSelectedList = getArguments().getIntegerArrayList("UNIT_SELECTED");

        // The task bar stays hidden until switchMode enters edit mode.
        mTaskBar.setVisibility(View.GONE);
        picSelectedList = new ArrayList<>();
        mWindowManager = _mActivity.getWindowManager();
        loadingDialog = new CircularProgressDialog(_mActivity);
        // With an empty or null time string, the title bar keeps whatever title it already had.
        if (!TextUtils.isEmpty(aggreationTime)) {
            titleBar.setTitle(aggreationTime);
        }
        titleBar.setBackListener(v -> _mActivity.onBackPressed())
                .setEditListener(v -> switchMode(EditState.STATE_EDIT))
                .hideEditLayout();

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"),
                Color.RED,
                Color.GREEN);
        // Refresh reloads page 0, and getPicData replaces the adapter data instead of appending to
        // it.
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            getPicData(mPageIndex);
        });
        mRefreshLayout.setEnabled(true);
        // The loading view stays up until the first success or error callback of getPicData hides
        // it.
        llLoading.setVisibility(View.VISIBLE);

        // The adapter lays items out in four columns. The spacing decoration gets 1 dp in both
        // directions.
        mGridLayoutManager = new GridLayoutManager(_mActivity, 4);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(3, Kits.Dimens.dpToPxInt(_mActivity, 1), Kits.Dimens.dpToPxInt(_mActivity, 1)));
        xRecyclerView.setLayoutManager(mGridLayoutManager);
        aggregationPicAdapter = new AggregationPicAdapter(_mActivity);
        xRecyclerView.setAdapter(aggregationPicAdapter);
        xRecyclerView.useDefLoadMoreView();
        // The recycler's own onRefresh is empty because the SwipeRefreshLayout listener above
        // handles refresh. Only onLoadMore is used.
        xRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int pageIndex) {
                XLog.d("onLoadMore:" + pageIndex);
                // The recycler view can ask for more pages while a load is still running. The flag
                // stops the requests from overlapping, and each load clears it when it
                // finishes.
                if (!isLoadMore) {
                    loadMoreData(pageIndex);
                }
            }
        });
        // The results are delivered through observeOn(mainThread), so they run after initData
        // returns. The click, drag and event listeners registered below are therefore in place
        // before any data is shown.
        getPicData(mPageIndex);
        initListener();
        initDragSelectListener();
        // A DELETE change waits 500 ms on the app's main handler and then reloads page 0, which
        // replaces the grid. Other event types are ignored.
        BusProvider.getBus().toObservable(FileChangeEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileChangeEvent>() {
            @Override
            public void call(FileChangeEvent fileChangeEvent) {
                if (fileChangeEvent.getType() == FileChangeEvent.DELETE) {
                    App.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPageIndex = 0;
                            getPicData(mPageIndex);
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public AggregationPicPresent newP() {
        return new AggregationPicPresent();
    }

    /**
     * Edit state is stored in the adapter, so the adapter is the single source of the current
     * mode.
     */
    @Override
    public int getMode() {
        return aggregationPicAdapter.getState();
    }

    @Override
    public void switchMode(int mode) {
        aggregationPicAdapter.setState(mode);
        aggregationPicAdapter.notifyDataSetChanged();
        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
            mTaskBar.setVisibility(View.VISIBLE);
            titleBar.switchMode(mode);
            titleBar.showCancelLayout(v -> switchMode(EditState.STATE_NORMAL))
                    .showSelAllLayout(v -> {
                        // The toggle is decided by the label text that updateSelect last set. The
                        // string compared here must therefore match the one updateSelect writes.
                        if (titleBar.getSelAllText().equals(getString(R.string.DL_File_Select_All))) {
                            selectAll();
                        } else {
                            unselectAll();
                        }
                    });
            // Refreshes the title to show the current selected count as soon as edit mode starts.
            updateSelect();
        } else {
            List<DMFile> files = aggregationPicAdapter.getDataSource();
            // picSelectedList is cleared only when the adapter has data; with no files there are
            // no flags to reset.
            if (null != files && files.size() > 0) {
                Iterator multiItems = files.iterator();

                while (multiItems.hasNext()) {
                    DMFile file = (DMFile) multiItems.next();
                    file.selected = false;
                }
                picSelectedList.clear();
            }
            mRefreshLayout.setEnabled(true);
            mTaskBar.setVisibility(View.GONE);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.setBackListener(v -> onBackPressedSupport())
                    .hideSearchLayout()
                    .hideCancelLayout()
                    .hideSelAllLayout();
        }
    }

    @Override
    public void selectAll() {
        List<DMFile> files = aggregationPicAdapter.getDataSource();
        if (null != files && files.size() > 0) {
            Iterator multiItems = files.iterator();

            while (multiItems.hasNext()) {
                DMFile file = (DMFile) multiItems.next();
                // Only the first eight positions are tracked for drag selection
                if (files.indexOf(file) <= 7 && !picSelectedList.contains(files.indexOf(file))) {
                    picSelectedList.add(files.indexOf(file));
                }
                file.selected = true;
            }
        }

        // A full refresh is used because every visible item's checkbox may have changed.
        aggregationPicAdapter.notifyDataSetChanged();
        updateSelect();
    }

    @Override
    public void unselectAll() {
        List<DMFile> files = aggregationPicAdapter.getDataSource();
        if (null != files && files.size() > 0) {
            Iterator multiItems = files.iterator();

            while (multiItems.hasNext()) {
                DMFile file = (DMFile) multiItems.next();
                file.selected = false;
            }
            picSelectedList.clear();
            aggregationPicAdapter.notifyDataSetChanged();
        }
        updateSelect();
    }

    private void updateSelect() {
        // The count comes from the adapter's selected files. The label flips to unselect-all only
        // when that count equals the adapter's item count: 12 of 12 selected shows unselect-all,
        // while 11 of 12 shows select-all.
        int selCount = getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected)
                , selCount + ""));
        titleBar.setSelAllText(getString(selCount == aggregationPicAdapter.getItemCount()
                ? R.string.DL_File_UnSelect_All
                : R.string.DL_File_Select_All));
    }

    @Override
    public void reloadItems() {

    }

    @Override
    public void reloadItemsSilently() {

    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return aggregationPicAdapter.getSelectFiles();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (aggregationPicAdapter.getState() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    private void initListener() {
        aggregationPicAdapter.setOnPhotoItemClickListener(new AggregationPicAdapter.OnPhotoItemClickListener() {
            // Opens the tapped item together with its siblings of the same category. subfile is
            // filtered down to that category, and subnum is mapped to its position in the filtered
            // list.
            @Override
            public void OnPhotoItemClick(View view, DMFile file, List<DMFile> subfile, int subnum) {
                int i;
                if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    ArrayList openFiles = new ArrayList();
                    int index = -1;

                    // Example: subfile is [pic, video, pic, pic] and subnum is 2. openFiles then
                    // holds the items at 0, 2 and 3, and index becomes 1. If subnum points at an
                    // item of a different category, index stays -1.
                    for (i = 0; i < subfile.size(); ++i) {
                        DMFile subFile = subfile.get(i);
                        if (subFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            openFiles.add(subFile);
                            if (i == subnum) {
                                index = openFiles.size() - 1;
                            }
                        }
                    }
                    XLog.d("index:" + index);
                    // These are static fields on FileOperationHelper, shared by every caller, and
                    // they are set just before openRecentPicture runs. They give the viewer the
                    // grid and the on-screen rectangle of the tapped view.
                    FileOperationHelper.recentDataView.clear();
                    FileOperationHelper.recyclerView = xRecyclerView;
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect(getActivity(), view, false);
                    FileOperationHelper.getInstance().openRecentPicture(_mActivity, openFiles, index, false);
                } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    // Same filtering and index mapping as the picture branch, restricted to videos
                    // and passed to openVideo.
                    ArrayList openFiles = new ArrayList();
                    int index = -1;
                    i = 0;

                    for (int size = subfile.size(); i < size; ++i) {
                        DMFile subFile = subfile.get(i);
                        if (subFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            openFiles.add(subFile);
                            if (i == subnum) {
                                index = openFiles.size() - 1;
                            }
                        }
                    }

                    FileOperationHelper.getInstance().openVideo(_mActivity, openFiles, index);
                }
            }

            @Override
            public void OnPhotoCheckedChange(DMFile file, int num) {
                file.selected ^= true;
                aggregationPicAdapter.notifyDataSetChanged();
                aggregationPicAdapter.getSelectFiles();
                // picSelectedList changes here only for positions 0 to 7, and only while it
                // already holds at least one entry.
                if (num <= 7 && picSelectedList.size() > 0) {
                    if (file.selected) {
                        picSelectedList.add(num);
                    } else if (picSelectedList.contains(num)) {
                        // indexOf turns the value into its position in the list, so remove(int)
                        // drops that entry rather than the element at position num.
                        picSelectedList.remove(picSelectedList.indexOf(num));
                    }
                }


                updateSelect();
            }

            @Override
            public void OnPhotoItemLongClick(DMFile file, List<DMFile> subfile, int subnum) {

            }
        });

        // Both event outcomes take the fragment out of select mode once a file operation finishes.
        // This subscription is bound to the lifecycle, like the ShareBackEvent one below.
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class).compose(bindToLifecycle()).subscribe(mcFragmentFinishEvent -> {
            // With errorCode 1, the handler also calls reloadItems after leaving edit mode. Any
            // other code only leaves edit mode.
            if (mcFragmentFinishEvent.errorCode == 1) {
                if (getMode() == EditState.STATE_EDIT) {
                    onBackPressedSupport();
                }
                reloadItems();
                return;
            }
            if (getMode() == EditState.STATE_EDIT) {
                onBackPressedSupport();
            }
        });

        // A share returning to this screen leaves edit mode the same way.
        BusProvider.getBus().toObservable(ShareBackEvent.class).compose(bindToLifecycle()).subscribe(event -> {
            if (getMode() == EditState.STATE_EDIT) {
                onBackPressedSupport();
            }
        });

        // The fragment is passed as both the host and the explorer, together with the task-bar
        // buttons and the tag "share_aggregation".
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, this, "share_aggregation");


    }

    private void getPicData(int pageIndex) {
        // Both branches always request offset 0 and PAGE_DATA_COUNT items. pageIndex is used only
        // when reporting the page to the recycler view.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getFileManagerModule()
                    .getFileRecent()
                    .getAggregationFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(), aggregateId, 0, PAGE_DATA_COUNT)
                    .flatMap(new Func1<FileResponse, Observable<FileResponse>>() {
                        @Override
                        public Observable<FileResponse> call(FileResponse fileResponse) {
                            // This runs inside flatMap, upstream of observeOn, so the native
                            // path-to-URI lookup happens on the io thread rather than the main
                            // thread. URIs are filled in only when error_code is 0.
                            if (fileResponse.getError_code() == 0) {
                                for (FileListBean fileListBean : fileResponse.getData().getFile_list()) {
                                    fileListBean.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(fileListBean.getPath()));
                                }
                            }
                            return Observable.just(fileResponse);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileRespon -> {
                        if (fileRespon.getError_code() == 0) {
                            // MAX_PAGE is updated only on a zero error code; on any other code the
                            // previous value is kept and reported below.
                            MAX_PAGE = (fileRespon.getData().getTotal_count() - 1) / PAGE_DATA_COUNT;
                        }
                        // Reports the current and last zero-based page to the recycler view, which
                        // then drives its load-more callbacks.
                        xRecyclerView.setPage(pageIndex, MAX_PAGE);
                        mRefreshLayout.setRefreshing(false);
                        if (llLoading.getVisibility() == View.VISIBLE) {
                            llLoading.setVisibility(View.GONE);
                        }
                        // Each bean is copied into a new DMFile marked as on the U-disk location
                        // and tagged with page 0.
                        if (fileRespon.getData().getFile_list() != null && fileRespon.getData().getFile_list().size() > 0) {
                            List<DMFile> files = new ArrayList<>();
                            for (FileListBean bean : fileRespon.getData().getFile_list()) {
                                DMFile file = new DMFile();
                                file.setName(bean.getName());
                                file.setSize(bean.getSize());
                                file.setType(bean.getFile_type());
                                file.setPath(bean.getPath());
                                file.setUri(bean.getUri());
                                file.setDuration(bean.getDuration());
                                file.setDir(bean.is_dir());
                                file.setLastModify(bean.getMtime());
                                file.mLocation = DMFile.LOCATION_UDISK;
                                file.isFavorite = bean.isIs_favorites();
                                file.page = 0;
                                files.add(file);
                            }
                            mLayoutEmpty.setVisibility(View.GONE);
                            xRecyclerView.setVisibility(View.VISIBLE);
                            // Restore the selection passed in from the aggregation list
                            if (unitSelectedList != null && unitSelectedList.size() > 0) {
                                for (Integer num : unitSelectedList) {
                                    // Each saved position must be less than this page's size, or
                                    // get throws. The list is cleared afterwards, so a later
                                    // refresh or delete reload does not reapply the preselection.
                                    files.get(num).setSelected(true);
                                }
                                unitSelectedList.clear();
                            }
                            aggregationPicAdapter.setData(files);
                        } else {
                            // An empty response only shows the empty view. The adapter keeps
                            // whatever it already held.
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                    }, e -> {
                        // On failure the spinners stop and the empty view appears. MAX_PAGE and
                        // the adapter data are left unchanged.
                        mRefreshLayout.setRefreshing(false);
                        llLoading.setVisibility(View.GONE);
                        mLayoutEmpty.setVisibility(View.VISIBLE);
                    });
        } else {
            // The service call runs on the io thread inside OnSubscribe. MAX_PAGE is written there
            // before onNext, so the main-thread callback reads the new value.
            rx.Observable.create(new rx.Observable.OnSubscribe<DMFilePage>() {
                @Override
                public void call(rx.Subscriber<? super DMFilePage> sub) {
                    XLog.d("DMFilePage aggregateId", "" + aggregateId);
                    DMFilePage filePage = App.getInstance().getLocalUser().getRecentService()
                            .getAggregationPage(0, PAGE_DATA_COUNT, aggregateId);
                    // A null page is still emitted, and the callback shows the empty view for it.
                    if (filePage != null) {
                        XLog.d("DMFilePage", "success");
                        MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_DATA_COUNT;
                    } else {
                        XLog.e("DMFilePage", "null");
                    }
                    sub.onNext(filePage);
                    sub.onCompleted();
                }
            })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new rx.functions.Action1<DMFilePage>() {
                                @Override
                                public void call(DMFilePage dmFile) {
                                    xRecyclerView.setPage(pageIndex, MAX_PAGE);
                                    mRefreshLayout.setRefreshing(false);
                                    if (llLoading.getVisibility() == View.VISIBLE) {
                                        llLoading.setVisibility(View.GONE);
                                    }
                                    // Emptiness is judged by the page's total count rather than by
                                    // the size of the file list.
                                    if (dmFile != null && dmFile.getTotalCount() > 0) {
                                        List<DMFile> list = dmFile.getFiles();
                                        for (DMFile dmFile1 : list) {
                                            dmFile1.page = 0;
                                        }
                                        mLayoutEmpty.setVisibility(View.GONE);
                                        xRecyclerView.setVisibility(View.VISIBLE);
                                        // Restore the selection passed in from the aggregation list
                                        if (unitSelectedList != null && unitSelectedList.size() > 0) {
                                            for (Integer num : unitSelectedList) {
                                                // Same rule as the HTTP branch: positions must fall
                                                // within getFiles(), and the list is cleared once
                                                // applied.
                                                dmFile.getFiles().get(num).setSelected(true);
                                            }
                                            unitSelectedList.clear();
                                        }
                                        aggregationPicAdapter.setData(dmFile.getFiles());
                                    } else {
                                        mLayoutEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * Fetches page pageIndex starting at offset pageIndex * PAGE_DATA_COUNT; page 1 covers items
     * 1000 to 1999. Every success and error path resets isLoadMore, so a later onLoadMore can
     * fire.
     */
    private void loadMoreData(final int pageIndex) {
        isLoadMore = true;
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getFileManagerModule()
                    .getFileRecent()
                    .getAggregationFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(), aggregateId, pageIndex * PAGE_DATA_COUNT, PAGE_DATA_COUNT)
                    .flatMap(new Func1<FileResponse, Observable<FileResponse>>() {
                        @Override
                        public Observable<FileResponse> call(FileResponse fileResponse) {
                            if (fileResponse.getError_code() == 0) {
                                for (FileListBean fileListBean : fileResponse.getData().getFile_list()) {
                                    // Same io-thread URI resolution as in getPicData.
                                    fileListBean.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(fileListBean.getPath()));
                                }
                            }
                            return Observable.just(fileResponse);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileRespon -> {
                        // Cleared first so the flag is released even if a later step in this
                        // callback throws.
                        isLoadMore = false;
                        if (fileRespon.getError_code() == 0) {
                            MAX_PAGE = (fileRespon.getData().getTotal_count() - 1) / PAGE_DATA_COUNT;
                        }
                        xRecyclerView.setPage(pageIndex, MAX_PAGE);
                        mRefreshLayout.setRefreshing(false);
                        if (llLoading.getVisibility() == View.VISIBLE) {
                            llLoading.setVisibility(View.GONE);
                        }
                        if (fileRespon.getData().getFile_list() != null && fileRespon.getData().getFile_list().size() > 0) {
                            List<DMFile> files = new ArrayList<>();
                            for (FileListBean bean : fileRespon.getData().getFile_list()) {
                                DMFile file = new DMFile();
                                file.setName(bean.getName());
                                file.setSize(bean.getSize());
                                file.setType(bean.getFile_type());
                                file.setPath(bean.getPath());
                                file.setUri(bean.getUri());
                                file.setDuration(bean.getDuration());
                                file.setDir(bean.is_dir());
                                file.setLastModify(bean.getMtime());
                                file.mLocation = DMFile.LOCATION_UDISK;
                                file.isFavorite = bean.isIs_favorites();
                                // Tags each file with the page it came from, whereas getPicData
                                // uses 0.
                                file.page = pageIndex;
                                files.add(file);
                            }
                            mLayoutEmpty.setVisibility(View.GONE);
                            // Files are appended only when the response's count is positive, even
                            // when file_list is non-empty.
                            if (fileRespon.getData().getCount() > 0) {
                                aggregationPicAdapter.addDataToLast(files);
                            }
                        } else {
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                    }, e -> {
                        // A failed page shows the empty view, while items already loaded stay in
                        // the adapter.
                        isLoadMore = false;
                        mLayoutEmpty.setVisibility(View.VISIBLE);
                    });
        } else {
            rx.Observable.create(new rx.Observable.OnSubscribe<DMFilePage>() {
                @Override
                public void call(rx.Subscriber<? super DMFilePage> sub) {
                    // The same offset arithmetic as the HTTP branch, run on the io thread.
                    DMFilePage filePage = App.getInstance().getLocalUser().getRecentService()
                            .getAggregationPage(pageIndex * PAGE_DATA_COUNT, PAGE_DATA_COUNT, aggregateId);
                    if (filePage != null) {
                        // A null page leaves MAX_PAGE unchanged.
                        MAX_PAGE = (filePage.getTotalCount() - 1) / PAGE_DATA_COUNT;
                    }
                    sub.onNext(filePage);
                    sub.onCompleted();
                }
            })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new rx.functions.Action1<DMFilePage>() {
                                @Override
                                public void call(DMFilePage dmFile) {
                                    isLoadMore = false;
                                    xRecyclerView.setPage(pageIndex, MAX_PAGE);
                                    mRefreshLayout.setRefreshing(false);
                                    if (llLoading.getVisibility() == View.VISIBLE) {
                                        llLoading.setVisibility(View.GONE);
                                    }
                                    if (dmFile != null && dmFile.getTotalCount() > 0) {
                                        List<DMFile> list = dmFile.getFiles();
                                        for (DMFile dmFile1 : list) {
                                            dmFile1.page = pageIndex;
                                        }
                                        mLayoutEmpty.setVisibility(View.GONE);
                                        // Appended only when the page's own count is positive,
                                        // separately from the total-count check above.
                                        if (dmFile.getCount() > 0) {
                                            aggregationPicAdapter.addDataToLast(dmFile.getFiles());
                                        }
                                    } else {
                                        mLayoutEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, e -> {
                                // The local branch's error handler only releases the load flag.
                                isLoadMore = false;
                            }
                    );
        }
    }

    /**
     * Dismisses the progress dialog, leaves edit mode and shows the added-to-download-list toast.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        switchMode(EditState.STATE_NORMAL);
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Downloadlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, resuming performs a single back action and then resets the flag so
        // it does not repeat.
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    private void initDragSelectListener() {
        // The drag processor reads and writes positions through picSelectedList. getSelection
        // returns a new HashSet copy, so the processor cannot change the list directly.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return new HashSet<>(picSelectedList);
            }

            @Override
            public boolean isSelected(int index) {
                return picSelectedList.contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSeletefct, boolean calledFromOnStart) {
                Logger.e("start : " + start + "   end : " + end + " isSeletefct : " + isSeletefct);
                if (end >= 0) {
                    int i = end;
                    // end must be a valid index into the adapter data; negative values skip the
                    // whole update.
                    DMFile selectFile = aggregationPicAdapter.getDataSource().get(i);
                    if (isSeletefct) {
                        if (!picSelectedList.contains(end)) {
                            picSelectedList.add(end);
                        }
                        selectFile.selected = true;
                    } else {
                        if (picSelectedList.contains(end)) {
                            // Integer.valueOf forces remove(Object), so the value end is removed
                            // rather than the element at position end.
                            picSelectedList.remove(Integer.valueOf(end));
                        }
                        selectFile.selected = false;
                    }
                    // Only the changed position is redrawn, and the title count is refreshed after
                    // each change.
                    aggregationPicAdapter.notifyItemChanged(end);
                    updateSelect();
                }
            }
        }).withMode(mMode);
        // The touch listener receives both the fragment and the processor, and it is attached to
        // the grid so drag gestures reach the handler above.
        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(AggregationPicFragment.this, mDragSelectionProcessor);
        xRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
    }
}
