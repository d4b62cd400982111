/*
 * Shows the device's recycle bin as a paged list and lets the user open, select, restore, delete
 * or clear the files in it. fillDataToList asks the recycle bin service for one page of 1000
 * entries. getFilesUri then builds the list rows on an IO thread, resolving each URI and
 * collecting the page's pictures and videos. After that, the main thread replaces the adapter data
 * (page 0) or appends to it. The title bar has a normal mode and a selection mode, and the text of
 * the select-all label tells which one is active. Restore, delete, clear and bus refresh events
 * all end by clearing the selection and reloading page 0.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.RecycleBinFileAdapter;
import com.elnolix.cloud.event.RecycleFileFreshEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.recycle.ClearRecycleFileTask;
import com.elnolix.cloud.filemanager.recycle.DeleteRecycleFileTask;
import com.elnolix.cloud.filemanager.recycle.ReStoreRecycleFileTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.CustomLoadMoreFooter;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.recyclebin.GetRecylceSurviveTimeResponse;
import com.elnolix.network.beans.recyclebin.RecycleFileListResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment hosting the recycle bin list; the first load is started from onEnterAnimationEnd rather
 * than from initData.
 */
public class RecycleFileFragment extends SupportFragment {

    @BindView(R.id.layout_select_all)
    LinearLayout fw_layout_select_all;
    @BindView(R.id.fw_title_text)
    TextView fw_title_text;
    @BindView(R.id.tv_select_all)
    TextView fw_tv_select_all;
    @BindView(R.id.cb_select_all)
    ImageView fw_cb_select_all;
    @BindView(R.id.layout_back)
    RelativeLayout fw_layout_back;

    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;

    @BindView(R.id.emptyRl)
    LinearLayout emptyView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.yellow_bar)
    TextView tvYellowBarText;
    @BindView(R.id.xrv_recycle_file)
    XRecyclerView xRecyclerView;

    @BindView(R.id.tv_btn_cancel)
    TextView tv_btn_cancel;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    @BindView(R.id.loading_view)
    View loadingView;

    /**
     * Highest zero-based page index, recomputed from total_count on each successful response and
     * passed to the list together with the page just loaded.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size; it is both the request limit and the multiplier for the request offset, so page 2
     * starts at entry 2000.
     */
    private int PAGE_FILES = 1000;
    private int PAGE_INDEX = 0;
    private CustomLoadMoreFooter loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;

    /**
     * Pictures gathered from every loaded page, in list order; opening a picture row passes this
     * list and a position in it to the viewer.
     */
    private List<DMFile> picList = new ArrayList<>();
    /**
     * Videos gathered from every loaded page, built and cleared alongside picList.
     */
    private List<DMFile> videoList = new ArrayList<>();

    private RecycleBinFileAdapter fileAdapter;

    /**
     * Minimum gap in milliseconds that isFastClick requires between two accepted clicks.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so every instance of this fragment shares one click timestamp.
     */
    private static long lastClickTime;

    /**
     * Retention period in days; it starts at 15, is overwritten by initTimeWarning and is public
     * static, so any code reading it sees the last value fetched.
     */
    public static int defaultRecycleTime = 15;

    public RecycleFileFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back anywhere in
     * this class.
     */
    public static RecycleFileFragment newInstance() {
        Bundle args = new Bundle();
        RecycleFileFragment fragment = new RecycleFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // In normal mode (label reads the clear text), the back button leaves the screen; in
        // selection mode, it only drops the selection and restores the normal title bar.
        fw_layout_back.setOnClickListener(v -> {
            if (fw_tv_select_all.getText().equals(_mActivity.getString(R.string.DL_Set_Button_Clear))) {
                _mActivity.onBackPressedSupport();
            } else {
                resetUI();
                fileAdapter.clearSelectedFiles();
            }
        });
        // Starts in normal mode: the select-all box is hidden and the label shows the clear text,
        // which the other handlers use as the mode flag.
        fw_cb_select_all.setVisibility(View.GONE);
        fw_tv_select_all.setText(R.string.DL_Set_Button_Clear);
        // One control with two jobs: in normal mode it empties the whole bin, and in selection
        // mode it toggles select-all.
        fw_layout_select_all.setOnClickListener(v -> {
            if (fw_tv_select_all.getText().equals(_mActivity.getString(R.string.DL_Set_Button_Clear))) {
                // Clearing is skipped when the list is empty, so no task runs for an empty bin.
                if (fileAdapter.getDataSource().size() > 0) {
                    new ClearRecycleFileTask(_mActivity).execute(isClear -> {
                        fileAdapter.clearSelectedFiles();
                        // isRefresh is false, so the UI is not reset and the loading view is not
                        // shown, but page index 0 still makes getFilesUri replace the adapter data
                        // and reset the media lists.
                        fillDataToList(false, 0);
                    });
                }
            } else {
                if (!fw_cb_select_all.isSelected()) {
                    fw_cb_select_all.setSelected(true);
                    fileAdapter.selectAllFiles();
                    // The title shows the count taken from the adapter after selecting, so it
                    // reflects what selectAllFiles actually added.
                    fw_title_text.setText(String.format(getString(R.string.DL_File_Selection_Selected), fileAdapter.getSelectedFileList().size() + ""));
                } else {
                    if (fw_cb_select_all.isSelected()) {
                        fw_cb_select_all.setSelected(false);
                        fileAdapter.clearSelectedFiles();
                        fw_title_text.setText(String.format(getString(R.string.DL_File_Selection_Selected), fileAdapter.getSelectedFileList().size() + ""));
                    }
                }
            }
        });
        refreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh drops any selection and reloads from page 0 with a full UI reset.
        refreshLayout.setOnRefreshListener(() -> {
            fileAdapter.clearSelectedFiles();
            fillDataToList(true, 0);
        });
        // Any RecycleFileFreshEvent posted on the bus triggers the same reload; bindToLifecycle
        // ends the subscription with the fragment, and the reload runs on the main thread because
        // it touches views.
        BusProvider.getBus()
                .toObservable(RecycleFileFreshEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RecycleFileFreshEvent>() {
                    @Override
                    public void call(RecycleFileFreshEvent recycleFileFreshEvent) {
                        fileAdapter.clearSelectedFiles();
                        fillDataToList(true, 0);
                    }
                });
        // initRecycler must come before setQuickScroll, because the quick scroll is given
        // fileAdapter, which initRecycler creates.
        initRecycler();
        initTimeWarning();
        setQuickScroll();
    }

    /**
     * Restore and delete both act on the current selection and, when they finish, clear it and
     * reload page 0.
     */
    @OnClick({R.id.rl_file_restore, R.id.rl_file_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_file_restore:
                // isFastClick returns true only after at least a second since the previous call,
                // so rapid repeated taps do not start duplicate tasks.
                if (isFastClick()) {
                    if (fileAdapter.getSelectedFileList().size() > 0) {
                        new ReStoreRecycleFileTask(_mActivity, fileAdapter.getSelectedFileList()).execute(new ReStoreRecycleFileTask.OnRestoreFinishListener() {
                            @Override
                            public void onRestoreFinish(int result) {
                                fileAdapter.clearSelectedFiles();
                                fillDataToList(true, 0);
                            }
                        });
                    } else {
                        // With nothing selected, a toast asks the user to choose at least one file
                        // instead of starting a task.
                        ToastUtil.showToast(_mActivity, "请至少选择一个文件");
                    }
                }
                break;
            case R.id.rl_file_delete:
                if (isFastClick()) {
                    if (fileAdapter.getSelectedFileList().size() > 0) {
                        new DeleteRecycleFileTask(_mActivity, fileAdapter.getSelectedFileList()).execute(new DeleteRecycleFileTask.OnDeleteFinishListener() {
                            @Override
                            public void onDeleteFinish(int result) {
                                fileAdapter.clearSelectedFiles();
                                fillDataToList(true, 0);
                            }
                        });
                    } else {
                        ToastUtil.showToast(_mActivity, "请至少选择一个文件");
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycle_file;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first load waits until the enter animation has finished and does a full refresh of
        // page 0.
        fillDataToList(true, 0);
    }

    /**
     * Fetches the bin's retention time and shows it in the yellow bar; errors are ignored, leaving
     * the bar text and defaultRecycleTime as they were.
     */
    private void initTimeWarning() {
        HttpServiceApi.getInstance().getFileManagerModule().getRecycleBin().getRecycleSurviveTime(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetRecylceSurviveTimeResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetRecylceSurviveTimeResponse response) {
                // A null response or null data changes nothing.
                if (response != null && response.getData() != null) {
                    if (response.getData().getSurvive_time() != 0) {
                        // The value is treated as seconds and converted to days, and the int cast
                        // truncates: 1296000 gives 15.0 and so 15 days, while 100000 gives about
                        // 1.16 and so 1 day.
                        double day = (((double) response.getData().getSurvive_time() / 60) / 60) / 24;
                        XLog.d("day:" + day);
                        defaultRecycleTime = (int) day;
                        tvYellowBarText.setText("对应剩余天数永久删除，当前可最长保留" + defaultRecycleTime + "天");
                    } else {
                        defaultRecycleTime = 15;
                        tvYellowBarText.setText("对应剩余天数永久删除，当前可最长保留15天");
                    }
                }
            }
        });
    }

    private void initRecycler() {
        fileAdapter = new RecycleBinFileAdapter(_mActivity);
        loadMoreView = new CustomLoadMoreFooter(_mActivity);
        // Drives the footer below the list: a spinner while loading, then the folder and file
        // totals.
        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean isEmpty) {
                // An empty result hides the footer completely.
                if (isEmpty) {
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.progressBar.setVisibility(View.GONE);
                    int folderNum = 0;
                    int fileNum = 0;
                    // Counts are taken over all rows in the adapter, not only the page just
                    // loaded, so the footer shows running totals; with 3 folders and 5 files, it
                    // shows both formatted counts joined by a comma.
                    for (RecycleFileInfo fileInfo : fileAdapter.getDataSource()) {
                        if (fileInfo.isDir()) {
                            folderNum++;
                        } else {
                            fileNum++;
                        }
                    }
                    // Only reached when the adapter holds no rows at all; the footer is then
                    // hidden instead of showing two zero counts.
                    if (folderNum == 0 && fileNum == 0) {
                        loadMoreView.setVisibility(View.GONE);
                    } else {
                        String folder = String.format(_mActivity.getString(R.string.DM_Tips_Paging_Total_Folder), folderNum + "") + " ，";
                        String file = String.format(_mActivity.getString(R.string.DM_Tips_Paging_Total_File), fileNum + "");
                        loadMoreView.tvMsg.setText(folder + file);
                    }

                }
            }
        };
        fileAdapter.setRecItemClick(new RecyclerItemCallback<RecycleFileInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, RecycleFileInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Tag 0 opens the row; tag 1 toggles its selection.
                if (tag == 0) {
                    if (model.getFile_type() == 3) {
                        // The viewer gets the position of the first picture with the same name; if
                        // no name matches, the index stays 0 and the viewer opens at the first
                        // picture.
                        int index = 0;
                        for (DMFile file : picList) {
                            if (file.getName().equals(model.getName())) {
                                index = picList.indexOf(file);
                                break;
                            }
                        }
                        FileOperationHelper.getInstance().openRecyclePicture(_mActivity, picList, index);
                    } else if (model.getFile_type() == 1) {
                        // Videos are opened from a DMFile built on the spot from the row, carrying
                        // its URI and original path.
                        DMFile dmFile = new DMFile(model.getName(), model.getPath(), false, model.getSize(), model.getMtime());
                        dmFile.setUri(model.getUri());
                        dmFile.originalPath = model.getOriginal_path();
                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                        FileOperationHelper.getInstance().openVideo(_mActivity, dmFile);
                    } else {
                        // Other file types cannot be opened in the bin, so a dialog offers to
                        // restore just this one file, wrapped in a single-item list for the
                        // restore task.
                        List<RecycleFileInfo> list = new ArrayList<>();
                        list.add(model);
                        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                ((TextView) v.findViewById(R.id.tv_title)).setText("提示");
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("回收站内无法打开该类型文件，请还原后再试");
                                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> dialog.doDismiss());
                                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText("还原");
                                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                                    new ReStoreRecycleFileTask(_mActivity, list).execute(new ReStoreRecycleFileTask.OnRestoreFinishListener() {
                                        @Override
                                        public void onRestoreFinish(int result) {
                                            fileAdapter.clearSelectedFiles();
                                            fillDataToList(true, 0);
                                        }
                                    });
                                    dialog.doDismiss();
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.DEFAULT);
                    }
                } else if (tag == 1) {
                    // Only adding a row is capped at 1000 selected files; deselecting always goes
                    // through.
                    if (!model.selected && fileAdapter.getSelectedFileList().size() >= 1000) {
                        ToastUtil.showToast(_mActivity, "文件选择不能超过1000");
                    } else {
                        // The selected flag and the adapter's selected list are updated together
                        // so they stay in step.
                        model.selected = !model.selected;
                        if (model.selected) {
                            fileAdapter.getSelectedFileList().add(model);
                        } else {
                            fileAdapter.getSelectedFileList().remove(model);
                        }
                        // Selection mode lasts exactly while at least one row is selected;
                        // removing the last one returns to normal mode and hides the bottom bar.
                        if (fileAdapter.getSelectedFileList().size() > 0) {
                            selectMode();
                            llBottomBar.setVisibility(View.VISIBLE);
                            fw_title_text.setText(String.format(getString(R.string.DL_File_Selection_Selected), fileAdapter.getSelectedFileList().size() + ""));
                            // The select-all box is shown checked only when every loaded row is
                            // selected, so it unchecks again as soon as one row is deselected.
                            if (fileAdapter.getSelectedFileList().size() == fileAdapter.getDataSource().size()) {
                                fw_cb_select_all.setSelected(true);
                            } else {
                                fw_cb_select_all.setSelected(false);
                            }
                        } else {
                            resetUI();
                            llBottomBar.setVisibility(View.GONE);
                        }
                        // Redraws only the toggled row.
                        fileAdapter.updateElement(model, position);
                    }
                }
            }
        });
        xRecyclerView.setAdapter(fileAdapter);
        // The list's own refresh callback does nothing, because refreshing is handled by the
        // SwipeRefreshLayout; load-more fetches the requested page without resetting the UI.
        xRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                Log.d("RecycleFileFragment", " page : " + page);
                fillDataToList(false, page);
            }
        });

        xRecyclerView.stateCallback(new XRecyclerView.StateCallback() {
            @Override
            public void notifyContent() {
                // Whenever the list reports content, the footer is made visible again, since empty
                // and failed loads may have hidden it.
                loadMoreView.setVisibility(View.VISIBLE);
            }

            @Override
            public void refreshState(boolean isRefreshing) {

            }

            @Override
            public void notifyEmpty() {

            }

            @Override
            public void refreshEnabled(boolean enabled) {

            }
        });
        // The footer and its handler are attached here and detached again when page 0 comes back
        // empty or fails, so empty results do not show a footer.
        xRecyclerView.setLoadMoreView(loadMoreView);
        xRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
    }

    private void setQuickScroll() {
        // Quick scroll setup takes the list and the adapter, so it depends on initRecycler having
        // run; the handle starts hidden.
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(3, _mActivity, xRecyclerView, fileAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);//set Indicator margin
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Loads one page of the bin. A refresh first resets the title bar, empties both media lists
     * and shows the loading view, while a load-more only fetches the requested page.
     */
    public void fillDataToList(final boolean isRefresh, int pageIndex) {
        if (isRefresh) {
            resetUI();
            picList.clear();
            videoList.clear();
            loadingView.setVisibility(View.VISIBLE);
        }
        HttpServiceApi.getInstance().getFileManagerModule().getRecycleBin().getRecycleFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), pageIndex * PAGE_FILES, PAGE_FILES, 0)
                .subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RecycleFileListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                if (pageIndex == 0) {
                    fileAdapter.clearData();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    xRecyclerView.loadMoreCompleted();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(RecycleFileListResponse response) {
                // Only error code 0 counts as success; any other code, or a null response, goes to
                // the failure branch.
                if (response != null && response.getError_code() == 0) {
                    // Integer division of the count less one rounds down. For example, a
                    // total_count of 2500 gives MAX_PAGE 2, 2000 gives 1 and 999 gives 0.
                    MAX_PAGE = (response.getData().getTotal_count() - 1) / PAGE_FILES;
                    // In Java, integer division truncates toward zero, so a total_count of 0 gives
                    // (0 - 1) / 1000 = 0 and MAX_PAGE stays at 0.
                    getFilesUri(response.getData().getFile_list(), pageIndex);
                } else {
                    refreshLayout.setRefreshing(false);
                    if (pageIndex == 0) {
                        fileAdapter.clearData();
                        // Detaching the footer on a failed first page keeps the load-more UI from
                        // showing under the empty view.
                        xRecyclerView.setLoadMoreView(null);
                        xRecyclerView.setLoadMoreUIHandler(null);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        xRecyclerView.loadMoreCompleted();
                    }
                    loadingView.setVisibility(View.GONE);
                    // An error toast is shown only when there is a response carrying an error
                    // code; a null response fails without one.
                    if (response != null)
                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                }
            }
        });
    }

    /**
     * Converts one page of response entries into rows off the main thread. The pictures and videos
     * are collected in local lists and only merged into the shared lists on the main thread, after
     * page 0 has cleared them, so a refresh replaces the old media instead of piling on top of it.
     */
    private void getFilesUri(List<RecycleFileListResponse.DataBean.FileListBean> file_list, int pageIndex) {
        final List<DMFile> pagePics = new ArrayList<>();
        final List<DMFile> pageVideos = new ArrayList<>();
        Observable.create(new Observable.OnSubscribe<List<RecycleFileInfo>>() {
            @Override
            public void call(Subscriber<? super List<RecycleFileInfo>> subscriber) {
                List<RecycleFileInfo> list = new ArrayList<>();
                for (RecycleFileListResponse.DataBean.FileListBean bean : file_list) {
                    // The modification time is multiplied by 1000 for the row, with a long cast so
                    // large values do not overflow int arithmetic; the DMFile copies below take
                    // the raw value.
                    RecycleFileInfo fileInfo = new RecycleFileInfo(bean.getName(), bean.getOriginal_path(), bean.getDtime(), bean.getSize(),
                            bean.getFile_type(), (long) bean.getMtime() * 1000L, bean.getIs_dir(), bean.getPath(), "");
                    // The entry's path doubles as the token that the native API resolves into the
                    // file's URI.
                    String token = bean.getPath();
                    fileInfo.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(token));
                    list.add(fileInfo);
                    // 1: video, 3: picture
                    if (bean.getFile_type() == 1) {
                        DMFile dmFile = new DMFile(bean.getName(), bean.getPath(), false, bean.getSize(), bean.getMtime());
                        dmFile.setUri(fileInfo.getUri());
                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                        pageVideos.add(dmFile);
                    } else if (bean.getFile_type() == 3) {
                        DMFile dmFile = new DMFile(bean.getName(), bean.getPath(), false, bean.getSize(), bean.getMtime());
                        dmFile.setUri(fileInfo.getUri());
                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                        pagePics.add(dmFile);
                    }
                }
                // The whole page is emitted in a single onNext, followed by completion.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<RecycleFileInfo>>() {
            @Override
            public void onCompleted() {
                // The loading view is hidden on completion, after onNext has updated the list.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure while building rows empties the list and shows the empty view,
                // whatever the page index.
                fileAdapter.clearData();
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(List<RecycleFileInfo> fileInfoList) {
                refreshLayout.setRefreshing(false);
                // Reports the loaded page and the highest page index to the list.
                xRecyclerView.setPage(pageIndex, MAX_PAGE);
                // Page 0 replaces everything: adapter rows, picture and video lists, and footer
                // state. Later pages append rows and keep the footer attached.
                if (pageIndex == 0) {
                    fileAdapter.clearData();
                    picList.clear();
                    videoList.clear();
                    // An empty first page shows the empty view and detaches the footer.
                    if (fileInfoList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        xRecyclerView.setLoadMoreView(null);
                        xRecyclerView.setLoadMoreUIHandler(null);
                    } else {
                        xRecyclerView.setLoadMoreView(loadMoreView);
                        xRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
                        emptyView.setVisibility(View.GONE);
                        fileAdapter.setData(fileInfoList);
                    }
                } else {
                    xRecyclerView.setLoadMoreView(loadMoreView);
                    xRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
                    emptyView.setVisibility(View.GONE);
                    fileAdapter.addData(fileInfoList);
                }
                // Appending after the clear above keeps picList in the same order as the picture
                // rows in the adapter.
                picList.addAll(pagePics);
                videoList.addAll(pageVideos);
            }
        });
    }

    /**
     * Returns the title bar to normal mode. Setting the label back to the clear text is what the
     * back and select-all handlers check, so every exit from selection mode must go through here.
     */
    private void resetUI() {
        iv_back.setVisibility(View.VISIBLE);
        tv_btn_cancel.setVisibility(View.GONE);
        llBottomBar.setVisibility(View.GONE);

        fw_title_text.setText(getString(R.string.DL_Home_Deleted));
        fw_tv_select_all.setText(R.string.DL_Set_Button_Clear);
        fw_cb_select_all.setVisibility(View.GONE);
    }

    /**
     * Enters selection mode: cancel replaces back, the title shows the selected count, and the
     * label switches to select-all, which marks the mode for the other handlers.
     */
    private void selectMode() {
        iv_back.setVisibility(View.GONE);
        tv_btn_cancel.setVisibility(View.VISIBLE);
        fw_title_text.setText(String.format(getString(R.string.DL_File_Selection_Selected), fileAdapter.getSelectedFileList().size() + ""));
        fw_tv_select_all.setText(R.string.DL_File_Select_All);
        fw_cb_select_all.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (!fw_tv_select_all.getText().equals(_mActivity.getString(R.string.DL_Set_Button_Clear))) {
            resetUI();
            fileAdapter.clearSelectedFiles();
        } else {
            return super.onBackPressedSupport();
        }
        return true;
    }

    /**
     * Returns true only when at least 1000 ms have passed since the previous call, and the
     * timestamp is updated even for rejected clicks. For example, calls at 0, 500 and 1200 ms
     * return true, false and false, because 1200 is measured against 500.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = true;
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }
}
