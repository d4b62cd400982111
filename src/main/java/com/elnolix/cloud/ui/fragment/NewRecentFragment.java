/*
 * Shows the connected device's recent-file records as a list with pull-to-refresh, load-more
 * paging and a quick-scroll handle. Records are fetched over HTTP on an IO thread, mapped into
 * DMFileRecord objects in a second IO pass, and handed to the adapter on the main thread.
 * mPageIndex and isLoadMore carry the paging state between those steps. Taps on adapter items open
 * the matching viewer, and the adapter's hide callback opens a bottom dialog that hides a record
 * through the HTTP API or a local service, depending on device support. ADD or MOVE file-change
 * events on the bus trigger a delayed reload of the first page.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.HomeRecentAdapter;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.UDiskTextViewDialog;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.recent.RecentRecordsResponse;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最近访问页面
 *
 */

public class NewRecentFragment extends SupportFragment {
    /**
     * NewRecentFragment_ViewBinding fills these fields from the layout, so they stay null until
     * that binding has run.
     */
    @BindView(R.id.tb_recent)
    TitleBar mTitleBar;
    @BindView(R.id.layout_empty_container)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.tx_content)
    TextView txContent;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.recyclerView)
    XRecyclerView recentRecycleView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    private LinearLayoutManager mLinearLayoutManager;

    private HomeRecentAdapter recentDataAdapter;

    /**
     * Rows requested per page, and the request offset is pageIndex times this, so page 2 starts at
     * row 2000.
     */
    private static final int PAGE_DATA_COUNT = 1000;
    /**
     * Passed to the list's setPage as the second argument, alongside mPageIndex.
     */
    private final int MAX_PAGE = 0;

    private UDiskTextViewDialog hideDataDialog;
    private CustomDialog hideDialog;
    /**
     * Page of the last successful response. It is set before mapping starts, so each mapped record
     * is stamped with it and the list's page position follows it.
     */
    private int mPageIndex = 0;
    /**
     * Stops onLoadMore from issuing a fetch while true, and every response path, success or
     * failure, sets it back to false.
     */
    private boolean isLoadMore;
    CircularProgressDialog loadingDialog;

    /**
     * Creates the fragment with an empty argument bundle, since nothing is read from its
     * arguments.
     */
    public static NewRecentFragment newInstance() {
        Bundle args = new Bundle();
        NewRecentFragment fragment = new NewRecentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list is made visible here, but initRecycleView hides it again until data arrives.
        recentRecycleView.setVisibility(View.VISIBLE);
        mTitleBar
                .setBaseTitle(R.string.DL_Home_Recents)
                .showTaskStatusBtn()
                .hideEditLayout()
                .setBackupEntranceBtnListener(v -> start(TaskListFragment.newInstance(false)))
                .setBackListener(v -> {
                    _mActivity.onBackPressed();
                });
        loadingDialog = new CircularProgressDialog(_mActivity);
        initRefreshLayout();
        initRecycleView();
        initListener();
        initObserables();

        reloadItems();
    }

    /**
     * Shows the loading layout, which every response path of getRecentData hides again, and then
     * fetches page 0.
     */
    private void reloadItems() {
        layout_loading.setVisibility(View.VISIBLE);
        getRecentData(0);

    }

    private void initObserables() {
        /**
         * 文件资源处有变化
         */
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileChangeEvent -> {
                    // The Handler is created on the main thread, because events are observed
                    // there, so the reload also runs on the main thread after 500 ms. Only MOVE
                    // and ADD events cause a reload; other types are ignored.
                    new Handler().postDelayed(() -> {
                        if (fileChangeEvent.getType() == FileChangeEvent.MOVE || fileChangeEvent.getType() == FileChangeEvent.ADD) {
                            //重新获取一次最近列表
                            getRecentData(0);
                        }
                    }, 500);
                });
    }

    private void initRefreshLayout() {
        //       设置进度动画的颜色
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"),
                Color.RED, Color.GREEN);
        // Pull-to-refresh always reloads page 0, not the current page, and each response path
        // stops the spinner.
        mRefreshLayout.setOnRefreshListener(() -> {
            getRecentData(0);
        });
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(_mActivity);
        recentRecycleView.setLayoutManager(mLinearLayoutManager);
        recentDataAdapter = new HomeRecentAdapter(_mActivity);
        recentRecycleView.setAdapter(recentDataAdapter);
        // A zero change duration makes item updates take no animation time when the data changes.
        recentRecycleView.getItemAnimator().setChangeDuration(0);
        recentRecycleView.useDefLoadMoreView();
        recentRecycleView.setVisibility(View.INVISIBLE);
        // XRecyclerView's own refresh callback is left empty because the SwipeRefreshLayout drives
        // refreshing. Load-more passes the library's page number straight to getRecentData.
        recentRecycleView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int page) {
                XLog.d("onLoadMore:" + page);
                if (!isLoadMore) {
                    getRecentData(page);
                }
            }
        });
        // The 10 dp spacing is converted to pixels for the current screen, for example 30 px at a
        // density of 3.
        recentRecycleView.addItemDecoration(new SpaceItemDecoration(2, 0, Kits.Dimens.dpToPxInt(_mActivity, 10)));
        setQuickScroll();
    }

    /**
     * Sizes the quick-scroll handle and attaches it to the list and the adapter, so this must run
     * after the adapter has been set on the list.
     */
    private void setQuickScroll() {
        // 设置滑块可点击区域
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        // 关联RecyclerView
        quickScroll.init(3, _mActivity, recentRecycleView, recentDataAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, 0, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Requests one page of recent records for the connecting device, using the user info's ak, the
     * device uuid and the source token from the SDK singleton. Page n asks for offset n*1000 and a
     * count of 1000, so page 1 gives offset 1000.
     */
    private void getRecentData(int pageIndex) {
        Logger.d("getRecentData start");
        HttpServiceApi.getInstance().getFileManagerModule().getFileRecent()
                .getRecords(
                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        pageIndex * PAGE_DATA_COUNT, PAGE_DATA_COUNT, 5)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecentRecordsResponse>() {
                    // Nothing happens here, because onNext and onError reset all UI state.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing failure, this stops the loading layout, the
                        // refresh spinner and the load-more footer so the user can retry, and
                        // leaves the current list content as it was.
                        layout_loading.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshing(false);
                        isLoadMore = false;
                        recentRecycleView.loadMoreCompleted();
                        XLog.d(e.getMessage());
                    }

                    @Override
                    public void onNext(RecentRecordsResponse recentRecordsResponse) {
                        layout_loading.setVisibility(View.GONE);
                        // Error code 0 means success, and only then is the page index committed
                        // and the records mapped.
                        if (recentRecordsResponse != null && recentRecordsResponse.getError_code() == 0) {
                            mPageIndex = pageIndex;
                            transFormData(recentRecordsResponse);
                        } else {
                            // A null response still leads to the empty state, only without a
                            // toast.
                            if (recentRecordsResponse != null) {
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, recentRecordsResponse.getError_code()));
                            }
                            recentRecycleView.setVisibility(View.GONE);
                            mLayoutEmpty.setVisibility(View.VISIBLE);
                            mRefreshLayout.setRefreshing(false);
                            isLoadMore = false;
                            recentRecycleView.loadMoreCompleted();
                        }
                    }
                });
    }

    /**
     * Maps the response into DMFileRecord items on an IO thread, including one native URI lookup
     * per file, then updates the list on the main thread.
     */
    private void transFormData(RecentRecordsResponse recentRecordsResponse) {
        Observable.create((Observable.OnSubscribe<List<DMFileRecord>>) subscriber -> {
            List<DMFileRecord> bases = new ArrayList<>();
            // Each record becomes one DMFileRecord. An aggregated record gets one DMFile per entry
            // in its aggregation list, and a plain record gets a single DMFile built from its own
            // fields.
            for (RecentRecordsResponse.DataBean.RecordListBean bean : recentRecordsResponse.getData().getRecord_list()) {
                int logID = bean.getRecord_id();
                int recordID = bean.getRecord_id();
                int isAggregation = bean.getIs_aggregation();
                // Server times are in seconds. Multiplying by the long 1000L converts them to
                // milliseconds in long arithmetic, so 90 becomes 90000, and large values cannot
                // overflow int.
                long recordTime = bean.getRecord_time() * 1000L;
                int cmd = bean.getCmd();
                int fileCount = bean.getFile_count();
                int pictureCount = bean.getPicture_count();
                int videoCount = bean.getVideo_count();
                String deviceNickName = bean.getNick_name();
                List<DMFile> files = new ArrayList<>();
                if (bean.isAggregation()) {
                    for (RecentRecordsResponse.DataBean.RecordListBean.AggregationListBean aggregationListBean : bean.getAggregation_list()) {
                        DMFile file = new DMFile(aggregationListBean.getName(), aggregationListBean.getPath(), aggregationListBean.isDir(), aggregationListBean.getSize(), (aggregationListBean.getMtime() * 1000L));
                        file.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(aggregationListBean.getPath()));
                        // Any non-zero lp_value marks the file as a live photo.
                        file.setLivePhoto(aggregationListBean.getLp_value() != 0);
                        file.mLocation = DMFile.LOCATION_UDISK;
                        // The category is derived from the file name and stored as its enum
                        // ordinal.
                        file.setType(DMFileTypeUtil.getFileCategoryTypeByName(aggregationListBean.getName()).ordinal());
                        files.add(file);
                    }
                } else {
                    // Here is_dir is an int flag, and only the value 1 counts as a directory.
                    DMFile file = new DMFile(bean.getName(), bean.getPath(), bean.getIs_dir() == 1, bean.getSize(), (bean.getMtime() * 1000L));
                    file.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(bean.getPath()));
                    file.setLivePhoto(bean.getLp_value() != 0);
                    file.mLocation = DMFile.LOCATION_UDISK;
                    file.setType(DMFileTypeUtil.getFileCategoryTypeByName(bean.getName()).ordinal());
                    files.add(file);
                }
                DMFileRecord base = new DMFileRecord(logID, recordID, 0, isAggregation, 1, recordTime, cmd, fileCount, pictureCount, videoCount, 0, deviceNickName, files.toArray(new DMFile[0]));
                // mPageIndex was set in onNext before this mapping started, so each record carries
                // the page it came from.
                base.setPage(mPageIndex);
                bases.add(base);
            }
            subscriber.onNext(bases);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dmFileRecordList -> {
                    Logger.d("getRecentData success");
                    // The fragment may have been detached while the mapping ran, and this check
                    // keeps the views and the adapter from being touched after that.
                    if (isAdded()) {
                        recentRecycleView.setPage(mPageIndex, MAX_PAGE);
                        isLoadMore = false;
                        mRefreshLayout.setRefreshing(false);
                        // An empty result hides the list, and the adapter receives the list in
                        // both cases.
                        if (dmFileRecordList.size() > 0) {
                            mLayoutEmpty.setVisibility(View.GONE);
                            recentRecycleView.setVisibility(View.VISIBLE);
                        } else {
                            recentRecycleView.setVisibility(View.GONE);
                        }
                        recentDataAdapter.setData(dmFileRecordList);
                    }

                }, throwable -> {
                    // A mapping failure resets the same spinner and paging state as a network
                    // error.
                    mRefreshLayout.setRefreshing(false);
                    isLoadMore = false;
                    recentRecycleView.loadMoreCompleted();
                    XLog.e("transFormData fail : " + throwable.getMessage());
                });
    }

    /**
     * Routes the adapter callbacks: hide opens the bottom dialog, aggregated records open
     * AggregationPicFragment, and file taps open the matching viewer.
     */
    private void initListener() {
        recentDataAdapter.setOnItemClickListener(new HomeRecentAdapter.OnItemClickListener() {
            @Override
            public void hideItem(int listPosition) {
                showHideDataDialog(listPosition);
            }

            @Override
            public void gotoNextPage(int recordID, int isAggregation, int fileCount, String caption) {
                // Opens the aggregated record page with its record id, aggregation flag, file
                // count and caption, plus an empty list.
                start(AggregationPicFragment.newInstance(recordID, isAggregation, fileCount, new ArrayList<>(), caption));
            }

            @Override
            public void onPhotoItemClick(View view, DMFile file, int listPos, int dataPosition) {
                // Taps are ignored before any data has loaded and on directories.
                if (recentDataAdapter.getDataSource() == null || file.isDir()) {
                    return;
                }
                // A video opens as a playlist of every video in the tapped record, starting at the
                // tapped one. For files [picture, A, B] and a tap on B, the list is [A, B] and
                // startIndex is 1. Matching is by path, and if no path matches, startIndex stays
                // -1.
                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    int startIndex = -1;
                    ArrayList<DMFile> videos = new ArrayList<>();
                    List<DMFile> groupPictures = recentDataAdapter.getDataSource().get(listPos).getFiles();
                    for (int i = 0, j = groupPictures.size(); i < j; i++) {
                        DMFile videoFile = groupPictures.get(i);
                        if (videoFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            videos.add(videoFile);
                            if (file.getPath().equals(videoFile.getPath())) {
                                startIndex = videos.size() - 1;
                            }
                        }
                    }
                    FileOperationHelper.getInstance().openVideo(_mActivity,
                            videos, startIndex);
                } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    // Pictures open in a viewer limited to the record's first eight pictures. If
                    // no kept entry equals the tapped file, indexOf returns -1 as the start index.
                    List<DMFile> groupPictures = recentDataAdapter.getDataSource().get(listPos).getFiles();
                    List<DMFile> pictures = new ArrayList<>();
                    for (DMFile groupFile : groupPictures) {
                        if (groupFile.getType() != DMFileCategoryType.E_PICTURE_CATEGORY) {
                            continue;
                        }
                        pictures.add(groupFile);
                        if (pictures.size() >= 8) {
                            break;
                        }
                    }
                    int startIndex = pictures.indexOf(file);
                    FileOperationHelper.getInstance().openRecentPicture(_mActivity, pictures, startIndex, false);
                }

            }

            @Override
            public void onOneItemClick(View view, DMFile file) {

                // Single-file records open by category. Videos and pictures open alone, music
                // opens as a one-track list, and books, software and archives open by file
                // extension; anything else goes to the unknown-file handler.
                if (recentDataAdapter.getDataSource() == null || file.isDir()) {
                    return;
                }
                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    FileOperationHelper.getInstance().openVideo(_mActivity, file);
                } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    ArrayList<DMFile> files = new ArrayList<>();
                    files.add(file);
                    FileOperationHelper.getInstance().openPicture(_mActivity, files, 0);
                } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    List<DMFile> files = new ArrayList<>();
                    files.add(file);
                    FileOperationHelper.getInstance().openMusic(_mActivity, true, file, files);
                } else if (file.mType == DMFileCategoryType.E_BOOK_CATEGORY || file.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || file.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                    String extension = Kits.File.getFileExtension(file.getName());
                    // Extensions are compared without regard to case, so a file named REPORT.PDF
                    // opens as a PDF.
                    if (extension.equalsIgnoreCase("txt")) {
                        FileOperationHelper.getInstance().openTxt(_mActivity, file);
                    } else if (extension.equalsIgnoreCase("pdf")) {
                        FileOperationHelper.getInstance().openPDF(_mActivity, file);
                    } else {
                        FileOperationHelper.getInstance().openOthers(_mActivity, file);
                    }
                } else {
                    FileOperationHelper.getInstance().openUnknown(_mActivity, true, file);
                }
            }
        });
    }

    /**
     * Shows a bottom dialog for hiding the record at listPosition. It returns at once if a dialog
     * is already showing, so repeated taps don't stack dialogs.
     */
    private void showHideDataDialog(int listPosition) {
        if (hideDialog != null && hideDialog .isShow) {
            return;
        }
        //弹出最近选项框
        hideDialog = CustomDialog.show(_mActivity, R.layout.dialog_recent_hide, (dialog1, v) -> {
            //隐藏记录
            v.findViewById(R.id.ll_hide).setOnClickListener(v1 -> {
                // The dialog closes first, and the record is then read from the adapter at the
                // position captured when the dialog opened.
                dialog1.doDismiss();

                DMFileRecord base = recentDataAdapter.getDataSource().get(listPosition);
                if (base != null) {
                    loadingDialog.setTitle(R.string.DM_Recent_Hiding_Record);
                    loadingDialog.show();
                    // Devices that support the v1 network API hide the record over HTTP by its log
                    // id. Other devices hide it through the local user's recent service, which
                    // gets the whole record.
                    if (DeviceSupportFetcher.isSupportNetApiV1()) {
                        HttpServiceApi.getInstance()
                                .getFileManagerModule()
                                .getFileRecent()
                                .hideRecord(
                                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                        DMCSDK.getInstance().getSrcToken(),
                                        base.getLogId())
                                .subscribeOn(Schedulers.io())
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(baseResponse -> {
                                                    loadingDialog.dismiss();
                                                    if (baseResponse.getErrorCode() == 0) {
                                                        // Only a zero error code removes the row from the
                                                        // adapter. Any other code keeps the row and shows
                                                        // the mapped error message.
                                                        recentDataAdapter.notifyDataRemove(listPosition);
                                                        ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                                    } else {
                                                        XLog.e("hideFileRecord fail code: " + baseResponse.getErrorCode());
                                                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));
                                                    }
                                                },
                                        (Throwable throwable) -> {
                                            // A request failure dismisses the progress dialog and
                                            // shows a generic failure toast.
                                            loadingDialog.dismiss();
                                            XLog.e("hideFileRecord fail : " + throwable.getMessage());
                                            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                                        });
                    } else {
                        // The local hide call runs on an IO thread and emits its int result code,
                        // which is cast back to int when it is received.
                        Observable.create(subscriber -> {
                            int code = App.getInstance().getLocalUser().getRecentService().hideFileRecord(base);
                            subscriber.onNext(code);
                            subscriber.onCompleted();
                        })
                                .subscribeOn(Schedulers.io())
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(code -> {
                                    loadingDialog.dismiss();
                                    // A code of 0 means the record was hidden, the same rule as on
                                    // the HTTP path.
                                    if ((int) code == 0) {
                                        recentDataAdapter.notifyDataRemove(listPosition);
                                        ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                    } else {
                                        XLog.e("hideFileRecord fail code: " + code);
                                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, (int) code));
                                    }
                                });

                    }

                }
            });
            v.findViewById(R.id.ll_cancel).setOnClickListener(v1 -> {
                dialog1.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * Dismisses hideDataDialog if it is showing, then drops the reference so a later call does
     * nothing.
     */
    private void closeHideDataDialog() {
        if (hideDataDialog != null) {
            if (hideDataDialog.isShowing()) {
                hideDataDialog.dismiss();
            }
            hideDataDialog = null;
        }
    }


}
