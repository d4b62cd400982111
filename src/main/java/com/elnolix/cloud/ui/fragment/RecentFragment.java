/*
 * Shows the connected device's recent-activity records in a list with pull-to-refresh, paged
 * loading, an edit mode for selecting files, and actions to hide one record or clear all of them.
 * Loading starts in onEnterAnimationEnd or on pull-to-refresh: reloadItems asks the presenter for
 * users, onGetUsers calls getRecentData, and each network or cached RecentRecordsResponse goes
 * through transFormData into a DMFileRecordPage that the adapter renders on the main thread. Edit
 * state is held by the adapter and read back through getMode, while per-file selection lives in
 * each DMFile's selected flag plus the unitSelecctedPosList keys. Bus events end edit mode
 * (MCFragmentFinishEvent, ShareBackEvent) or trigger a delayed reload (FileChangeEvent), and all
 * subscriptions made with bindToLifecycle end with the fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.dmcsdk.util.FileCacheManager;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.RecentDataAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.present.RecentPresent;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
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
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements IFileExplorer, so mode switching, select all, selection queries and reloads are
 * answered through one interface; every one of them reads or writes state in recentDataAdapter,
 * which therefore must exist before any of them is called.
 */
public class RecentFragment extends SupportFragment<RecentPresent> implements IFileExplorer {

    @BindView(R.id.tb_recent)
    TitleBar mTitleBar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.tx_content)
    TextView txContent;
    @BindView(R.id.layout_empty_container)
    LinearLayout mLayoutEmpty;
    @BindView(R.id.recyclerView)
    XRecyclerView recentRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Selection keys of the form "groupPosition-positionInGroup", for example "2-3" for the fourth
     * file of the third row; a contains check before each add keeps them unique, and switching
     * back to normal mode clears them.
     */
    private ArrayList<String> unitSelecctedPosList;
    /**
     * Mirrors the last value given to onHiddenChanged; it is public so other code can read whether
     * this fragment is hidden.
     */
    public boolean hidden = false;
    /**
     * Page number stamped on every record in transFormData and passed to setPage; pull-to-refresh
     * resets it to 0.
     */
    private int mPageIndex = 0;
    private int MAX_PAGE = 0;//最大页数
    /**
     * Records per request; a page's offset is pageIndex * PAGE_DATA_COUNT, so page 2 asks for
     * records from 2000 to 2999, and "2000" would also be the cache key suffix.
     */
    private static final int PAGE_DATA_COUNT = 1000;//每页拉取数据
    /**
     * While true, onLoadMore ignores new requests; it is cleared when a page is delivered in
     * transFormData or when a request fails.
     */
    private boolean isLoadMore;
    private RecentDataAdapter recentDataAdapter;
    /**
     * Read from the "OFFLINE" argument; when true, pull-to-refresh stays disabled and
     * onEnterAnimationEnd makes no initial request.
     */
    private boolean mOffLine;
    /**
     * One progress dialog shared by clearing all records and hiding a single record; each request
     * path dismisses it on success and on error.
     */
    CircularProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent;
    }

    /**
     * Navigation stack whose last entry is returned by getCurrentPath; reloadItems seeds it with a
     * root entry the first time it is empty.
     */
    private BrowserStack mStackTrace = new BrowserStack();

    /**
     * initData reads the "OFFLINE" flag back with getArguments(), so the fragment has to be
     * created through this method rather than the bare constructor, which leaves the arguments
     * null.
     */
    public static RecentFragment newInstance(boolean isOffline) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("OFFLINE", isOffline);
        RecentFragment fragment = new RecentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Setup order matters: initRecycleView creates recentDataAdapter, and initListener registers
     * its callbacks on that adapter, so initListener must not run first; the selection list is
     * created before any callback can add to it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        // initRecycleView later sets the list back to INVISIBLE, so it only appears once
        // transFormData delivers a non-empty page.
        recentRecycleView.setVisibility(View.VISIBLE);
        mTitleBar.setBaseTitle(R.string.DL_Home_Recents).setBackListener(v -> {
            _mActivity.onBackPressed();
        });
        // The clear-all button is only added to the title bar when the device reports support for
        // clearing; otherwise the more layout keeps its default state.
        if (DeviceSupportFetcher.isSupportClearRecent()) {
            mTitleBar.getMoreLayout().setImageResource(R.drawable.btn_clear_record_selector);
            mTitleBar.showMoreLayout().setMoreListener(view -> {
                showClearRecordDialog();
            });
        }
        loadingDialog = new CircularProgressDialog(_mActivity);

        unitSelecctedPosList = new ArrayList<>();

        initRefreshLayout();

        initRecycleView();

        initListener();

        initTask();

    }

    /**
     * Asks for confirmation before clearing; only the confirm button calls doClear, and both
     * buttons close the dialog.
     */
    private void showClearRecordDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                TextView title = (TextView) rootView.findViewById(R.id.tv_warn_tip);
                title.setText("是否清除全部历史记录？");

                rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> {
                    //点击了取消按钮
                    dialog.doDismiss();
                });

                rootView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                    doClear();
                    dialog.doDismiss();

                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Sends the clear request with the cloud user's ak, the connecting device's uuid and the
     * source token on an io thread and handles the result on the main thread; error code 0 counts
     * as success, any other code is turned into a message by ErrorMessageExchange, and a thrown
     * error shows the generic operation-failed toast.
     */
    private void doClear() {
        loadingDialog.setTitle("记录清除中");
        loadingDialog.show();
        HttpServiceApi.getInstance().getFileManagerModule().getFileRecent().clearRecords(
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            // After a successful clear, page 0 is requested again so the list and
                            // empty view reflect the server's state.
                            getRecentData(0);
                            ToastUtil.showSuccessToast(_mActivity, "历史记录清除完成");
                            //刷新首页动态
                            if (getPreFragment() instanceof MainFragment2) {
                                // The cast requires the home fragment's top child to be a
                                // HomeV3Fragment, so its recent feed is refreshed together with
                                // this list.
                                HomeV3Fragment homeFragment = (HomeV3Fragment) ((MainFragment2) getPreFragment()).getHomeFragment().getTopChildFragment();
                                homeFragment.getRecentData();
                            }
                        } else {
                            XLog.e("hideFileRecord fail code: " + response.getErrorCode());
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        XLog.e("hideFileRecord fail : " + throwable.getMessage());
                        ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                    }
                });


    }

    /**
     * Subscribes to two bus events; in edit mode either one goes through onBackPressedSupport,
     * which switches back to normal mode, and in normal mode both are ignored.
     */
    private void initTask() {
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(mcFragmentFinishEvent -> {
            // Whatever the errorCode, the response is the same: leave edit mode if it is active.
            if (mcFragmentFinishEvent.errorCode == 1) {
                if (getMode() == EditState.STATE_EDIT) {
                    onBackPressedSupport();
                }

            } else {
                if (getMode() == EditState.STATE_EDIT) {
                    onBackPressedSupport();
                }

            }
        });
        BusProvider.getBus().toObservable(ShareBackEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShareBackEvent>() {
            @Override
            public void call(ShareBackEvent shareBackEvent) {
                if (getMode() == EditState.STATE_EDIT) {
                    onBackPressedSupport();
                }
            }
        });
    }

    /**
     * Pull-to-refresh only works online: it resets the page to 0, posts EditStateEvent(false) on
     * the bus and then reloads through the presenter.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mOffLine) {
                    mPageIndex = 0;
                    BusProvider.getBus().post(new EditStateEvent(false));
                    reloadItems();
                }
            }
        });
    }

    /**
     * Each time the fragment becomes visible again it posts the same CacheCallBackEvent that
     * onResume posts, so both paths notify bus subscribers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            BusProvider.getBus().post(new CacheCallBackEvent(1, 2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().post(new CacheCallBackEvent(1, 2));
    }

    /**
     * Configures the list and wires the adapter's callbacks to the list, empty view and title bar;
     * the XRecyclerView refresh callback is left empty because refreshing is handled by the
     * surrounding SwipeRefreshLayout.
     */
    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(_mActivity);
        recentRecycleView.setLayoutManager(mLinearLayoutManager);
        recentDataAdapter = new RecentDataAdapter(this);
        recentRecycleView.setAdapter(recentDataAdapter);
        // 禁止刷新动画
        recentRecycleView.getItemAnimator().setChangeDuration(0);
        // The list starts INVISIBLE; transFormData or an error path later makes it VISIBLE or
        // GONE.
        recentRecycleView.useDefLoadMoreView();
        recentRecycleView.setVisibility(View.INVISIBLE);
        recentRecycleView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int index) {
                XLog.d("onLoadMore:" + index);
                // A load-more index is only forwarded when no page is being loaded, so repeated
                // scroll events do not start parallel requests for the same page.
                if (!isLoadMore) {
                    getRecentData(index);
                }
            }
        });
        recentDataAdapter.setIsContinueListener(new RecentDataAdapter.IsContinueListener() {
            @Override
            public void IsContinue(boolean isContinueLoding) {
                // The flag handed to manualLoadMore is always the opposite of the adapter's
                // isContinueLoding value.
                if (isContinueLoding) {
                    recentRecycleView.manualLoadMore(false);
                } else {
                    recentRecycleView.manualLoadMore(true);
                }
            }
        });
        recentDataAdapter.setEmptyDataListener(new RecentDataAdapter.EmptyDataListener() {
            @Override
            public void dataEmpty() {
                // An empty adapter hides the list, shows the empty container and disables the
                // clear button, matching what an empty page does in transFormData.
                recentRecycleView.setVisibility(View.GONE);
                mLayoutEmpty.setVisibility(View.VISIBLE);
                mTitleBar.getMoreLayout().setEnabled(false);
            }
        });
        // Spacing values are given in dp and converted to pixels for the current display.
        recentRecycleView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));

    }


    @Override
    public RecentPresent newP() {
        return new RecentPresent();
    }

    /**
     * Page 0 first emits the cached response and renders it if it holds records, then always
     * issues the network request and renders that result, saving it as the new cache entry, so
     * page 0 can reach the adapter twice. The one-element array lets the anonymous callbacks share
     * a mutable flag. Later pages skip the cache and are bound to the lifecycle. Example:
     * pageIndex 1 requests offset 1000 with count 1000.
     */
    private void getRecentData(final int pageIndex) {

        if (pageIndex == 0) {
            final boolean[] isHadCache = {false};
            FileCacheManager.getFileCache("get_recent_list", String.valueOf(pageIndex * PAGE_DATA_COUNT), RecentRecordsResponse.class)
                    .flatMap(new Func1<RecentRecordsResponse, Observable<RecentRecordsResponse>>() {
                        @Override
                        public Observable<RecentRecordsResponse> call(RecentRecordsResponse data) {
                            // A cached response counts only with error code 0 and at least one
                            // record; otherwise nothing is rendered from the cache and the network
                            // request still runs.
                            if (null != data && data.getError_code() == 0 && data.getData().getRecord_list().size() > 0) {
                                isHadCache[0] = true;
                                transFormData(data);
                            }

                            return HttpServiceApi.getInstance().getFileManagerModule().getFileRecent().getRecords(
                                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                    DMCSDK.getInstance().getSrcToken(),
                                    pageIndex * PAGE_DATA_COUNT,
                                    PAGE_DATA_COUNT,
                                    16
                            );
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RecentRecordsResponse>() {
                        @Override
                        public void call(RecentRecordsResponse result) {

                            // Only an error code of 0 is cached and rendered; any other code shows
                            // its message when there is a response object, and switches to the
                            // empty view.
                            if (null != result && result.getError_code() == 0) {
                                FileCacheManager.addFileCache("get_recent_list", String.valueOf(pageIndex * PAGE_DATA_COUNT), result);
                                transFormData(result);
                            } else {
                                mRefreshLayout.setRefreshing(false);
                                if (result != null) {
                                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, result.getError_code()));
                                }
                                recentRecycleView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                                mTitleBar.getMoreLayout().setEnabled(false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // When cached records are already on screen, a network failure only
                            // stops the spinner and clears the load flag, so the cached list stays
                            // visible; without a cache the adapter and load-more footer are told
                            // that loading finished.
                            if (!isHadCache[0]) {
                                recentDataAdapter.loadMoreNotifyData();
                                mRefreshLayout.setRefreshing(false);
                                isLoadMore = false;
                                recentRecycleView.loadMoreCompleted();
                                recentDataAdapter.loadMoreNotifyData();
                            } else {
                                mRefreshLayout.setRefreshing(false);
                                isLoadMore = false;
                            }
                            XLog.d(throwable.getMessage());
                        }
                    });
        } else {
            // Later pages use the same request with a larger offset, for example page 3 starts at
            // record 3000.
            HttpServiceApi.getInstance().getFileManagerModule().getFileRecent()
                    .getRecords(
                            DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(),
                            pageIndex * PAGE_DATA_COUNT,
                            PAGE_DATA_COUNT,
                            16
                    )
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RecentRecordsResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Clears the spinner, the load-more flag and the load-more footer, so
                            // a later scroll can request the page again.
                            recentDataAdapter.loadMoreNotifyData();
                            mRefreshLayout.setRefreshing(false);
                            isLoadMore = false;
                            recentRecycleView.loadMoreCompleted();
                            recentDataAdapter.loadMoreNotifyData();
                            XLog.d(throwable.getMessage());
                        }

                        @Override
                        public void onNext(RecentRecordsResponse result) {
                            // Same success rule as page 0, but the result is not cached.
                            if (null != result && result.getError_code() == 0) {
                                transFormData(result);
                            } else {
                                if (result != null) {
                                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, result.getError_code()));
                                }
                                recentRecycleView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                                mTitleBar.getMoreLayout().setEnabled(false);
                            }
                        }
                    });
        }

    }


    /**
     * Converts the response into a DMFileRecordPage on an io thread and hands it to the adapter on
     * the main thread. Each record becomes one DMFileRecord holding its files. An aggregated
     * record expands its aggregation list into one DMFile per entry, while a plain record gives a
     * single DMFile. Server times are in seconds and are multiplied by 1000 for milliseconds, so 5
     * becomes 5000.
     */
    private void transFormData(RecentRecordsResponse result) {
        Observable.create(new Observable.OnSubscribe<DMFileRecordPage>() {
            @Override
            public void call(Subscriber<? super DMFileRecordPage> subscriber) {
                List<DMFileRecord> records = new ArrayList<>();
                for (RecentRecordsResponse.DataBean.RecordListBean recordListBean : result.getData().getRecord_list()) {

                    // The record id fills both id arguments; the second one is later read back by
                    // getLogId when hiding the record.
                    int lid = recordListBean.getRecord_id();
                    int logId = recordListBean.getRecord_id();
                    int isAggregation = recordListBean.getIs_aggregation();
                    long createTime = recordListBean.getRecord_time() * 1000L;
                    int cmdType = recordListBean.getCmd();
                    int fileCount = recordListBean.getFile_count();
                    int pictureCount = recordListBean.getPicture_count();
                    int videoCount = recordListBean.getVideo_count();

                    String nickName = recordListBean.getNick_name();
                    List<DMFile> dmFileList = new ArrayList<>();
                    DMFile[] dmFiles = null;

                    // For aggregated records the record's own name and path are not used; only the
                    // aggregation entries become files.
                    if (recordListBean.isAggregation()) {
                        for (RecentRecordsResponse.DataBean.RecordListBean.AggregationListBean aggregationListBean : recordListBean.getAggregation_list()) {

                            // Each file gets its URI from the native API by path, a live-photo
                            // flag that is true for any non-zero lp_value, the U-disk location,
                            // and a category type chosen by file name.
                            DMFile file = new DMFile(aggregationListBean.getName(), aggregationListBean.getPath(), aggregationListBean.isDir(), aggregationListBean.getSize(), aggregationListBean.getMtime() * 1000L);
                            file.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(aggregationListBean.getPath()));
                            file.setLivePhoto(aggregationListBean.getLp_value() != 0);
                            file.mLocation = DMFile.LOCATION_UDISK;
                            file.setType(DMFileTypeUtil.getFileCategoryTypeByName(aggregationListBean.getName()).ordinal());
                            dmFileList.add(file);
                        }
                    } else {
                        DMFile file = new DMFile(recordListBean.getName(), recordListBean.getPath(), recordListBean.getIs_dir() == 1, recordListBean.getSize(), recordListBean.getMtime() * 1000L);
                        file.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(recordListBean.getPath()));
                        file.setLivePhoto(recordListBean.getLp_value() != 0);
                        file.mLocation = DMFile.LOCATION_UDISK;
                        file.setType(DMFileTypeUtil.getFileCategoryTypeByName(recordListBean.getName()).ordinal());

                        dmFileList.add(file);
                    }
                    // An aggregated record with an empty aggregation list still yields a record,
                    // holding an empty file array.
                    dmFiles = dmFileList.toArray(new DMFile[]{});
                    DMFileRecord fileRecord = new DMFileRecord(lid, logId, 0, isAggregation, 1, createTime, cmdType, fileCount, pictureCount, videoCount, 0, nickName, dmFiles);
                    fileRecord.setPage(mPageIndex);
                    records.add(fileRecord);
                }
                // The page carries the response's count and total count; whether the list or the
                // empty view is shown depends only on the total count.
                DMFileRecordPage recordPage = new DMFileRecordPage(result.getData().getCount(), result.getData().getTotal_count(), records.toArray(new DMFileRecord[0]));
                subscriber.onNext(recordPage);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(this.<DMFileRecordPage>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFileRecordPage>() {
                    @Override
                    public void call(final DMFileRecordPage fileRecordPage) {

                        Logger.d("getRecentData success");
                        // Results arriving after the fragment has been detached are dropped, so no
                        // views or adapter are touched.
                        if (isAdded()) {
                            recentRecycleView.setPage(mPageIndex, MAX_PAGE);
                            isLoadMore = false;
                            mRefreshLayout.setRefreshing(false);

                            // A total count above 0 shows the list and enables clear-all; a null
                            // page or a total of 0 shows the empty view and disables it, while the
                            // page is still passed to the adapter in both cases.
                            if (null != fileRecordPage && fileRecordPage.getTotalCount() > 0) {
                                recentRecycleView.setVisibility(View.VISIBLE);
                                mLayoutEmpty.setVisibility(View.GONE);
                                mTitleBar.getMoreLayout().setEnabled(true);
                                for (int index = 0; index < fileRecordPage.getRecords().size(); index++) {
                                    fileRecordPage.getRecords().get(index).setPage(mPageIndex);
                                }
                            } else {
                                recentRecycleView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                                mTitleBar.getMoreLayout().setEnabled(false);
                            }
                            recentDataAdapter.setData(fileRecordPage);
                        }
                    }
                });
    }


    /**
     * Scrolls so that adapter position n comes into view. When n is already visible, the list
     * scrolls by that child's top so it lands at the top: with items 4 to 10 visible and n = 7,
     * child index 3 is used. Otherwise scrollToPosition brings it into view.
     */
    public void moveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        int movePosition = n;
        if (movePosition <= firstItem) {
            recentRecycleView.scrollToPosition(movePosition);
        } else if (movePosition <= lastItem) {
            int movePosition2 = movePosition - firstItem;
            int top = recentRecycleView.getChildAt(movePosition2).getTop();
            recentRecycleView.scrollBy(0, top);
        } else {
            recentRecycleView.scrollToPosition(movePosition);
        }
    }

    /**
     * 聚合相册点击事件
     */
    private void initListener() {
        // Handles taps on picture-grid rows; the same tap either toggles selection in edit mode or
        // opens the file in normal mode.
        recentDataAdapter.setOnPhotoItemClickListener(new RecentDataAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(View view, DMFile item, int pos, int itemPos, int posInPosition) {
                // In edit mode a tap flips the file's selected flag and keeps the key list in
                // step, then redraws and updates the selected count in the title.
                if (getMode() == EditState.STATE_EDIT) {
                    item.selected = !item.selected;
                    if (item.selected) {
                        if (!unitSelecctedPosList.contains(pos + "-" + posInPosition)) {
                            unitSelecctedPosList.add(pos + "-" + posInPosition);
                        }
                    } else {
                        if (unitSelecctedPosList.contains(pos + "-" + posInPosition)) {
                            unitSelecctedPosList.remove(pos + "-" + posInPosition);
                        }
                    }
                    recentDataAdapter.notifyData();
                    updateSelect(); //更新选中的item

                } else {
                    // Without data, and for folders, a tap in normal mode does nothing.
                    if (null == recentDataAdapter.getDataSource() || item.isDir()) {
                        return;
                    }
                    // Builds a playlist from this record's video files in list order and finds the
                    // tapped one by path; for files [picture, videoA, picture, videoB] with videoB
                    // tapped, the playlist is [videoA, videoB] and the start index is 1, and
                    // without a match the index stays -1.
                    if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        int indexVideo = -1;
                        ArrayList<DMFile> files = new ArrayList<>();
                        List<DMFile> itemData = recentDataAdapter.getDataSource().get(pos).visibleDataItem.getFiles();
                        for (int i = 0, c = itemData.size(); i < c; i++) {
                            DMFile curFile = itemData.get(i);
                            if (curFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                files.add(curFile);
                                if (item.getPath().equals(curFile.getPath())) {
                                    indexVideo = files.size() - 1;
                                }
                            }
                        }
                        FileOperationHelper.getInstance().openVideo(_mActivity, files, indexVideo);
                    } else if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {

                        // Only the first five picture files of the record are passed to the
                        // viewer, matching the five thumbnail views of ItemViewHolderTwo; a tapped
                        // picture outside those five gives an index of -1.
                        List<DMFile> originFileList = recentDataAdapter.getDataSource().get(pos).visibleDataItem.getFiles();
                        List<DMFile> targetList = new ArrayList<>();
                        for (DMFile f : originFileList) {
                            if (f.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                targetList.add(f);
                                if (targetList.size() >= 5) {
                                    break;
                                }
                            }
                        }
                        int index = targetList.indexOf(item);

                        // Adapter positions include the list's header rows, so the header count is
                        // added to the row position to find the row's view.
                        RecyclerView.ViewHolder viewHolder = recentRecycleView.getChildViewHolder(mLinearLayoutManager.findViewByPosition(pos + recentRecycleView.getHeaderCount()));
                        FileOperationHelper.imageDataRect = ViewUtil.getViewRect(getActivity(), view, false);
                        // The static view list is cleared before each open, so views from an
                        // earlier tap are not reused; it is filled with the five thumbnails only
                        // when the row is an ItemViewHolderTwo.
                        FileOperationHelper.recentDataView.clear();
                        if (viewHolder instanceof RecentDataAdapter.ItemViewHolderTwo) {
                            RecentDataAdapter.ItemViewHolderTwo viewHolderTwo = (RecentDataAdapter.ItemViewHolderTwo) viewHolder;
                            FileOperationHelper.recentDataView.add(viewHolderTwo.getPivImageIcon0());
                            FileOperationHelper.recentDataView.add(viewHolderTwo.getPivImageIcon1());
                            FileOperationHelper.recentDataView.add(viewHolderTwo.getPivImageIcon2());
                            FileOperationHelper.recentDataView.add(viewHolderTwo.getPivImageIcon3());
                            FileOperationHelper.recentDataView.add(viewHolderTwo.getPivImageIcon4());
                        }
                        FileOperationHelper.getInstance().openRecentPicture(_mActivity, targetList, index, false);
                    }

                }
            }

            @Override
            public void OnPhotoItemLongClick(DMFile file, int groupPos, int itemPos, int posInPosition) {

            }

            // Called after the adapter has already changed childItem.selected; only the key list
            // is updated and only that row is redrawn, and the title count is not refreshed here.
            @Override
            public void OnPhotoCheckedChange(DMFile childItem, int position, int itemPos,int itemPosInPosition) {
                if (childItem.selected) {
                    if (!unitSelecctedPosList.contains(position + "-" + itemPosInPosition)) {
                        unitSelecctedPosList.add(position + "-" + itemPosInPosition);
                    }
                } else {
                    if (unitSelecctedPosList.contains(position + "-" + itemPosInPosition)) {
                        unitSelecctedPosList.remove(position + "-" + itemPosInPosition);
                    }
                }

                recentDataAdapter.notifyItemChanged(position);
            }

            // Opening an aggregated record needs a network: when the network type name is
            // "disconnect" or "unknown" an error toast is shown, and in edit mode the request is
            // ignored.
            @Override
            public void GotoNextPage(int groupPos, int itemPos, int posInPosition, String from) {
                if (Kits.NetWork.getNetworkTypeName(_mActivity).equals("disconnect") || Kits.NetWork.getNetworkTypeName(_mActivity).equals("unknown")) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DM_Tips_Nonetwork);
                    return;
                }
                if (getMode() == EditState.STATE_EDIT) {
                    return;
                }
                start(AggregationPicFragment.newInstance(groupPos, itemPos, posInPosition, new ArrayList<>(), from));
            }

            // The row indexes are passed unchanged as the position and item position of
            // showHideDataDialog.
            @Override
            public void HideOperationClick(int itemPos, int posInPosition) {
                showHideDataDialog(itemPos, posInPosition);
            }
        });

        // Handles taps on list-style rows that show one file per line.
        recentDataAdapter.setOnLineItemClickListener(new RecentDataAdapter.OnLineItemClickListener() {
            @Override
            public void OnLineItemClick(View view, DMFile item, int position, int itemPos) {

                // Selection here only flips the file's flag and refreshes the title; the position
                // key list is not updated.
                if (getMode() == EditState.STATE_EDIT) {
                    item.selected = !item.selected;
                    recentDataAdapter.notifyData();
                    updateSelect(); //更新选中的item
                } else {
                    if (null == recentDataAdapter.getDataSource() || item.isDir()) {
                        return;
                    }
                    DMFileCategoryType type = item.mType;
                    if (type == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        int indexVideo = -1;
                        ArrayList<DMFile> files = new ArrayList<>();
                        List<DMFile> itemData = recentDataAdapter.getDataSource().get(position).visibleDataItem.getFiles();
                        for (int i = 0, c = itemData.size(); i < c; i++) {
                            DMFile curFile = itemData.get(i);
                            if (curFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                files.add(curFile);
                                if (item.getPath().equals(curFile.getPath())) {
                                    indexVideo = files.size() - 1;
                                }
                            }
                        }
                        FileOperationHelper.getInstance().openVideo(_mActivity, files, indexVideo);
                    } else if (type == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        ArrayList<DMFile> files = new ArrayList<>();
                        files.add(item);

                        int index = -1;

                        XLog.d("index:" + index);
                        FileOperationHelper.getInstance().openRecentPicture(_mActivity, files, 0, false);
                    } else if (type == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        List<DMFile> itemData = recentDataAdapter.getDataSource().get(position).visibleDataItem.getFiles();
                        List<DMFile> musicList = getCurrentMusicFiles(itemData);
                        FileOperationHelper.getInstance().openMusic(_mActivity, true, item, musicList);
                    } else if (type == DMFileCategoryType.E_BOOK_CATEGORY || type == DMFileCategoryType.E_SOFTWARE_CATEGORY || type == DMFileCategoryType.E_ZIP_CATEGORY) {

                        // Book, software and archive files are routed by extension, ignoring case:
                        // txt and pdf have their own viewers, anything else goes to openOthers.
                        String ext = Kits.File.getFileExtension(item.getName());
                        if (ext.equalsIgnoreCase("txt")) {
                            FileOperationHelper.getInstance().openTxt(_mActivity, item);
                        } else if (ext.equalsIgnoreCase("pdf")) {
                            FileOperationHelper.getInstance().openPDF(_mActivity, item);
                        } else {
                            FileOperationHelper.getInstance().openOthers(_mActivity, item);
                        }
                    } else {
                        // Any category not handled above goes to the generic opener.
                        FileOperationHelper.getInstance().openUnknown(_mActivity, true, item);
                    }

                }
            }

            @Override
            public void OnLineItemLongClick(DMFile item, int function, int position) {

            }

            @Override
            public void HideOperationClick(RecentDataAdapter.ItemViewHolderOne holder, DMFile item, int function, int position) {
                showHideDataDialog(function, position);
            }
        });
    }

    /**
     * Keeps the music files of the list in their original order; a list without music gives an
     * empty list, never null.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> list) {
        List<DMFile> musicList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                musicList.add(list.get(i));
            }
        }
        return musicList;
    }


    /**
     * The user list is not read; receiving it only triggers a reload of page 0.
     */
    public void onGetUsers(List<DMUserInfo> userInfos) {
        getRecentData(0);
    }

    /**
     * Confirms hiding one record; position indexes the adapter's data source and itemPostion is
     * only passed on to notifyDataRemove. On confirm the dialog closes first; a null record does
     * nothing. Devices supporting network API v1 hide it through the server with the record's
     * logId, others through the local user's recent service. Result 0 removes the row and shows a
     * success toast.
     */
    private void showHideDataDialog(int position, int itemPostion) {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, rootView) -> {
            TextView title = (TextView) rootView.findViewById(R.id.tv_title);
            title.setText("是否隐藏");
            TextView tipInfo = (TextView) rootView.findViewById(R.id.tv_warn_tip);
            tipInfo.setText("隐藏后此动态不会出现在历史记录");

            rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.doDismiss();
                }
            });

            rootView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.doDismiss();
                    DMFileRecord fileRecord = recentDataAdapter.getDataSource().get(position).visibleDataItem;
                    if (null != fileRecord) {

                        loadingDialog.setTitle(R.string.DM_Recent_Hiding_Record);
                        loadingDialog.show();
                        if (DeviceSupportFetcher.isSupportNetApiV1()) {
                            HttpServiceApi.getInstance().getFileManagerModule().getFileRecent().hideRecord(
                                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                    DMCSDK.getInstance().getSrcToken(),
                                    fileRecord.getLogId()
                            ).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseResponse>() {
                                        @Override
                                        public void call(BaseResponse response) {
                                            loadingDialog.dismiss();
                                            if (response.getErrorCode() == 0) {
                                                recentDataAdapter.notifyDataRemove(position, itemPostion);
                                                ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                            } else {
                                                XLog.e("hideFileRecord fail code: " + response.getErrorCode());
                                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));

                                            }

                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            loadingDialog.dismiss();
                                            XLog.e("hideFileRecord fail : " + throwable.getMessage());
                                            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                                        }
                                    });
                        } else {
                            Observable.create(new Observable.OnSubscribe<Integer>() {
                                @Override
                                public void call(Subscriber<? super Integer> subscriber) {
                                    // The local service result is emitted as an Integer; 0 means
                                    // success, any other value is logged and shown as a generic
                                    // failure.
                                    subscriber.onNext(App.getInstance().getLocalUser().getRecentService().hideFileRecord(fileRecord));
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .compose(RecentFragment.this.bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(integer -> {
                                        loadingDialog.dismiss();
                                        if (integer == 0) {
                                            recentDataAdapter.notifyDataRemove(position, itemPostion);
                                            ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                        } else {
                                            XLog.e("hideFileRecord fail code: " + integer);
                                            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));

                                        }
                                    });
                        }
                    }
                }
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }


    /**
     * Back in edit mode only returns to normal mode and consumes the event; in normal mode it
     * falls through to the default handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        } else {
            return super.onBackPressedSupport();
        }

    }

    /**
     * 更新选中文件数量
     */
    private void updateSelect() {
        // The count comes from getSelectedFiles, so it covers every selected file in all rows, not
        // just the keys in the position list.
        int count = getSelectedFiles().size();
        mTitleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), count + ""));
    }

    //获得界面状态
    @Override
    public int getMode() {
        // The adapter owns the edit state; this fragment keeps no copy of it.
        return recentDataAdapter.getState();
    }

    //改变界面状态
    @Override
    public void switchMode(int mode) {
        // Edit mode disables pull-to-refresh and shows a cancel button that returns to normal
        // mode; normal mode re-enables it and clears the position keys. Both directions clear
        // every selection flag and redraw the whole list.
        recentDataAdapter.setState(mode);
        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
            mTitleBar.switchMode(EditState.STATE_EDIT);
            mTitleBar.showCancelLayout(v -> {
                switchMode(EditState.STATE_NORMAL);
            }).hideSelAllLayout();
        } else {
            mRefreshLayout.setEnabled(true);
            unitSelecctedPosList.clear();
            mTitleBar.switchMode(EditState.STATE_NORMAL);
            mTitleBar.hideSearchLayout().hideCancelLayout().hideSelAllLayout();
        }
        unselectAll();
        recentDataAdapter.notifyDataSetChanged();
    }

    //全选
    @Override
    public void selectAll() {
        // Marks every file in every row as selected and redraws; neither the position keys nor the
        // title count are changed here.
        List<RecentDataAdapter.DetailInfoItem> dataSource = recentDataAdapter.getDataSource();
        if (null == dataSource) {
            return;
        }
        for (RecentDataAdapter.DetailInfoItem item : dataSource) {
            for (DMFile dmFile : item.visibleDataItem.getFiles()) {
                dmFile.selected = true;
            }
        }
        recentDataAdapter.notifyData();
    }

    @Override
    public void reloadItems() {
        // The root entry, with path "/" and the client uid as bucket id, is only added when the
        // stack is empty, so repeated reloads do not stack duplicate roots.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile rootFile = new DMFile();
            rootFile.isDir = true;
            rootFile.mPath = "/";
            rootFile.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(rootFile, 0);
        }
        // Data is not requested here directly: the presenter fetches users, and onGetUsers then
        // requests page 0.
        getP().getUsers();

    }

    /**
     * Performs no work here; reloading only happens through reloadItems.
     */
    @Override
    public void reloadItemsSilently() {

    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    //全不选
    @Override
    public void unselectAll() {
        // Clears the selected flag on every file of every row and redraws; with no data it returns
        // without touching the adapter.
        if (null == recentDataAdapter.getDataSource()) {
            return;
        }
        List<RecentDataAdapter.DetailInfoItem> dataSource = recentDataAdapter.getDataSource();
        if (null == dataSource) {
            return;
        }
        for (RecentDataAdapter.DetailInfoItem item : dataSource) {
            for (DMFile dmFile : item.visibleDataItem.getFiles()) {
                dmFile.selected = false;
            }
        }
        recentDataAdapter.notifyData();
    }

    //获得所有选中的item
    @Override
    public List<DMFile> getSelectedFiles() {
        // Returns files in list order, skipping rows whose itemType is 1000; when there is no data
        // the result is an empty list, never null.
        List<DMFile> mSelectedFiles = new ArrayList<>();
        if (null == recentDataAdapter.getDataSource()) {
            return mSelectedFiles;
        }
        List<RecentDataAdapter.DetailInfoItem> dataSource = recentDataAdapter.getDataSource();
        for (RecentDataAdapter.DetailInfoItem item : dataSource) {
            if (item.itemType==1000){
                continue;
            }
            List<DMFile> list = item.visibleDataItem.getFiles();
            for (DMFile item2 : list) {
                if (item2.isSelected()) {
                    mSelectedFiles.add(item2);
                }
            }
        }
        return mSelectedFiles;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        if (!mOffLine) {
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.setRefreshing(true);
            reloadItems();
        } else {
            mRefreshLayout.setEnabled(false);
        }
        BusProvider.getBus().toObservable(FileChangeEvent.class).compose(this.<FileChangeEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileChangeEvent>() {
            @Override
            public void call(final FileChangeEvent fileChangeEvent) {
                // MOVE and ADD changes reload page 0 after a 500 ms delay on the main handler;
                // other change types are ignored.
                App.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fileChangeEvent.getType() == FileChangeEvent.MOVE) {
                            getRecentData(0);
                        } else if (fileChangeEvent.getType() == FileChangeEvent.ADD) {
                            getRecentData(0);
                        }
                    }
                }, 500);
            }
        });
    }
}
