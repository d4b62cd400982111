/*
 * Shows the albums of the connected device page by page and lets the user hide or show one album
 * or all of them. initData wires the title bar and list, then reloadItems asks for page 0.
 * fillDataToList fetches a page on the io scheduler, formatHttpDataToDMFile turns it into
 * DMAlbumInfo objects off the main thread, and the results are appended to albumList and handed to
 * the adapter on the main thread. hideAlbum sends paths plus a hide flag and, for a whole-list
 * action, updates every loaded entry and the title button text. albumList, isAllHidden and
 * MAX_PAGE are shared between these paths, and isChangeState makes onDestroyView post a refresh
 * event.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.AlbumSettingAdapter;
import com.elnolix.cloud.event.RecycleFileFreshEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SpaceItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.AlbumsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 相簿设置
 **/
public class AlbumSettingFragment extends SupportFragment {

    @BindView(R.id.tb_album_setting)
    TitleBar mTitleBar;

    @BindView(R.id.xrv_album_setting)
    XRecyclerView xRecyclerView;

    @BindView(R.id.errorLl)
    LinearLayout mErrorLayout;
    @BindView(R.id.emptyLl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingLayout;

    /**
     * Zero-based index of the last page, recomputed from each response's total and passed to the
     * recycler through setPage.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size and offset step. Page 2 asks for offset 2 * 100 = 200 with a count of 100.
     */
    private int PAGE_FILES = 100;

    private AlbumSettingAdapter mAlbumAdapter;

    /**
     * Set in hideAlbum's onCompleted, so any hide or show request that ends without a stream error
     * triggers the event in onDestroyView.
     */
    private boolean isChangeState = false;

    /**
     * Starts true, changes to false when any loaded album is reported visible, and follows the
     * hide-all or show-all action.
     */
    private boolean isAllHidden = true;

    /**
     * 保存原始数据或检索数据
     */
    private List<DMAlbumInfo> albumList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AlbumSettingFragment() {
    }

    public static AlbumSettingFragment newInstance() {
        Bundle args = new Bundle();
        AlbumSettingFragment fragment = new AlbumSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setBackListener returns the title bar, which lets the right-button listener be chained
        // on the same bar.
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        }).setCustomRightListener("全部隐藏", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog is dismissed in hideAlbum's onCompleted or onError, whichever
                // ends the request.
                WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);
                // Only albums loaded so far are included, so paths from pages not yet fetched are
                // not sent.
                List<String> pathList = new ArrayList<>();
                for (DMAlbumInfo albumInfo : albumList) {
                    pathList.add(albumInfo.getPath());
                }
                // The current button text picks the direction. "全部隐藏" hides, and any other text
                // shows. hideAlbum and formatHttpDataToDMFile keep that text in step with
                // isAllHidden.
                if (mTitleBar.getCustomeRightText().equals("全部隐藏")) {
                    hideAlbum(pathList, true);
                } else {
                    hideAlbum(pathList, false);
                }

            }
        });
        // The adapter and recycler must exist before reloadItems, because the response path writes
        // into both.
        initRecyceler();
        reloadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The event is posted only when some hide or show request has completed, so other screens
        // refresh only after a change.
        if (isChangeState) {
            BusProvider.getBus().post(new RecycleFileFreshEvent(-1));
        }
    }

    private void initRecyceler(){
        mAlbumAdapter = new AlbumSettingAdapter(_mActivity);
        // The adapter's tag picks the direction. OPER_HIDE hides, and any other tag shows. Only
        // the tapped album's path is sent.
        mAlbumAdapter.setRecItemClick(new RecyclerItemCallback<DMAlbumInfo, AlbumSettingAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMAlbumInfo model, int tag, AlbumSettingAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);
                if (tag == AlbumSettingAdapter.OPER_HIDE){
                    hideAlbum(Collections.singletonList(model.getPath()),true);
                }else {
                    hideAlbum(Collections.singletonList(model.getPath()),false);
                }
            }
        });
        xRecyclerView.setAdapter(mAlbumAdapter);
        xRecyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(2,
                Kits.Dimens.dpToPxInt(_mActivity, 15),
                Kits.Dimens.dpToPxInt(_mActivity, 20)
        ));
        xRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Pull-to-refresh does nothing. Load-more passes the recycler's page number, whose albums
        // are appended to albumList.
        xRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                fillDataToList(false, page);
            }
        });
    }

    /**
     * The request runs on the io scheduler and its callbacks on the main thread, so the UI updates
     * below are safe to make directly.
     */
    private void hideAlbum(List<String> path, boolean isHide){
        HttpServiceApi.getInstance().getFileManagerModule()
                .getFileAdvance().hideAlbum(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(),
                isHide,
                path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        isChangeState = true;
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "操作失败 : " + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getErrorCode() == 0) {
                            // Equal counts are taken as a whole-list action, so every entry,
                            // isAllHidden and the button text change together. A single-album tap
                            // with exactly one album loaded also lands here and flips the button
                            // text. Other single taps leave the local model to the adapter.
                            if (path.size() == albumList.size()) {
                                isAllHidden = isHide;
                                for (DMAlbumInfo albumInfo : albumList) {
                                    albumInfo.setHidden(isHide);
                                }
                                if (isHide) {
                                    mTitleBar.setCustomRightText("全部显示");
                                } else {
                                    mTitleBar.setCustomRightText("全部隐藏");
                                }
                                mAlbumAdapter.notifyDataSetChanged();
                            }
                            // Shown for any zero error code, whole-list or single.
                            ToastUtil.showSuccessToast(_mActivity, "操作成功");
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity,
                                    baseResponse.getErrorCode()));
                        }
                    }

                });
    }

    /**
     * Requests page 0 and shows the loading view. albumList is not cleared here, so its results
     * append like any page.
     */
    public void reloadItems() {
        fillDataToList(true, 0);
    }

    public void fillDataToList(boolean isRefresh, int page) {
        // Only a refresh swaps in the loading view. Load-more pages keep the list on screen.
        if (isRefresh) {
            showLoadingView();
        }
        // Arguments after the three auth values are offset, count, two fixed values passed as is,
        // and the ordinal of the app's current sort type.
        HttpServiceApi.getInstance().getFileManagerModule()
                .getFileAdvance().getAlbumListPro(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(),
                page * PAGE_FILES, PAGE_FILES, 4, 0, App.getInstance().getSortType().ordinal())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AlbumsResponse>() {
                    @Override
                    public void onCompleted() {
                        // An error view set by onNext for a non-zero code stays up. The rows
                        // themselves arrive later through formatHttpDataToDMFile's own
                        // subscription, so content may show briefly before they fill.
                        if (mErrorLayout.getVisibility() != View.VISIBLE) {
                            showContentView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorView();
                    }

                    @Override
                    public void onNext(AlbumsResponse albumsResponse) {
                        if (albumsResponse != null && albumsResponse.getError_code() == 0) {
                            // Integer division of the total less one. A total of 250 gives
                            // MAX_PAGE 2, 200 gives 1, and 99 gives 0.
                            MAX_PAGE = (albumsResponse.getData().getTotal() - 1) / PAGE_FILES;
                            formatHttpDataToDMFile(albumsResponse.getData().getAlbum_list(), page);
                        } else {
                            showErrorView();
                        }
                    }
                });

    }

    /**
     * The conversion runs inside Observable.create on the io scheduler, and the UI is touched only
     * in the main-thread subscriber.
     */
    private <T> void formatHttpDataToDMFile(List<AlbumsResponse.DataBean.AlbumListBean> albumsList, int page) {
        Observable<List<DMAlbumInfo>> dmAlbums = Observable.create(subscriber -> {
            List<DMAlbumInfo> tempList = new ArrayList<>();
            // A null or empty album list still emits an empty list, so the subscriber runs and the
            // empty view can show.
            if (null != albumsList && albumsList.size() > 0) {
                for (AlbumsResponse.DataBean.AlbumListBean album : albumsList) {
                    DMAlbumInfo dmAlbum = new DMAlbumInfo();
                    dmAlbum.mCount = album.getTotal();
                    dmAlbum.mDate = album.getMtime();
                    dmAlbum.mName = FileInfoUtils.fileName(album.getPath());
                    dmAlbum.mPath = album.getPath();
                    //计算是否全部隐藏文件
                    dmAlbum.setHidden(album.getIs_hide() == 1);
                    // isAllHidden is only ever cleared while loading, so one visible album on any
                    // page keeps it false for later pages. An is_hide value other than 0 or 1
                    // marks the album not hidden but leaves the flag unchanged.
                    if (album.getIs_hide() == 0) {
                        isAllHidden = false;
                    }
                    List<DMFile> dmFileList = new ArrayList<>();
                    for (AlbumsResponse.DataBean.AlbumListBean.CoverFileListBean file : album.getCover_file_list()) {
                        DMFile dmFile = new DMFile();
                        // Every cover gets the same location, and its uri comes from the native
                        // call on its path.
                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                        dmFile.mName = file.getName();
                        dmFile.mPath = file.getPath();
                        dmFile.mUri = DMNativeAPIs.getInstance().nativeGetUriByToken(file.getPath());
                        dmFile.mLastModify = file.getMtime();
                        dmFile.mSize = file.getSize();
                        dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getPath());
                        dmFileList.add(dmFile);
                    }
                    dmAlbum.mShowFiles = dmFileList;
                    tempList.add(dmAlbum);
                }
            }
            subscriber.onNext(tempList);
            subscriber.onCompleted();
        });


        dmAlbums.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tempAlbums -> {
                    // With no albums loaded, isAllHidden keeps its initial true, so the button
                    // reads "全部显示".
                    if (isAllHidden) {
                        mTitleBar.setCustomRightText("全部显示");
                    } else {
                        mTitleBar.setCustomRightText("全部隐藏");
                    }
                    // The whole accumulated list, not just this page, goes to the adapter.
                    albumList.addAll(tempAlbums);
                    mErrorLayout.setVisibility(View.GONE);
                    // Tells the recycler which page arrived and which is last. Page 1 with
                    // MAX_PAGE 2 still allows another load-more.
                    xRecyclerView.setPage(page, MAX_PAGE);
                    refreshFileListView(albumList);
                });
    }

    private void refreshFileListView(List<DMAlbumInfo> mAlbums) {
        // An empty list drops the load-more footer and its handler so the empty view shows alone.
        if (mAlbums.size() == 0) {
            xRecyclerView.setLoadMoreView(null);
            xRecyclerView.setLoadMoreUIHandler(null);
        } else {
            xRecyclerView.useDefLoadMoreView();
        }
        XLog.d("refreshFileAlbumView mAlbums:" + mAlbums.size());
        mAlbumAdapter.setData(mAlbums);

        if (mAlbums == null || mAlbums.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The recycler's visibility is left as it was. Only the loading and empty views are hidden.
     */
    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every other state view so only the spinner shows while page 0 loads.
     */
    private void showLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        xRecyclerView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void showContentView() {
        mLoadingLayout.setVisibility(View.GONE);
        xRecyclerView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void operAlbum() {
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * This layout must contain every id that AlbumSettingFragment_ViewBinding looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_setting;
    }
}
