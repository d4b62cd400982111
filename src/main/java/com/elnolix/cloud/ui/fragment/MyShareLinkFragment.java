/*
 * Shows the share links of the signed-in user on the connected device in a pull-to-refresh list,
 * and lets the user revoke them one at a time or several at once. initData wires up the title bar,
 * adapter and refresh listener, then getShareData fetches the list on an IO thread and turns each
 * entry into a DMShareInfo for the adapter, switching between the list and the empty view. The
 * field mState is read by item taps, the title bar and the back key, and decides whether a tap
 * opens a detail page or toggles a selection. Selection is stored on the DMShareInfo objects
 * themselves. A RefreshShareLinkEvent only sets a flag, and the reload runs the next time the
 * fragment becomes visible.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMShareInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ShareLinkAdapter;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.event.RefreshShareLinkEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.ShareLinkInfoFragment;
import com.elnolix.cloud.ui.activity.WebTmpActivity;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.sharelink.ShareListResponse;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyShareLinkFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.dirView)
    RecyclerView mList;

    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.emptyTextView) TextView emptyTextView;
    @BindView(R.id.layout_loading) LinearLayout layout_loading;

    @BindView(R.id.layout_task)
    RelativeLayout layout_task;
    @BindView(R.id.btn_delete) Button btn_delete;

    @BindView(R.id.layout_info) RelativeLayout layout_info;
    @BindView(R.id.tx_policy) TextView tx_policy;
    @BindView(R.id.tx_share_info) TextView tx_share_info;

    private CircularProgressDialog loadingDialog;

    private ShareLinkAdapter mAdapter;
    /**
     * Starts in normal mode. Only switchMode changes it, and it must stay in step with the mode
     * passed to titleBar and mAdapter.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Set by RefreshShareLinkEvent and cleared in onSupportVisible after it starts a reload, so
     * several events received while hidden lead to a single fetch.
     */
    private boolean isRefreshShareDate;

    /**
     * The argument bundle is empty, and nothing in this class reads it back.
     */
    public static MyShareLinkFragment newInstance() {
        Bundle args = new Bundle();
        MyShareLinkFragment fragment = new MyShareLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds one item to the right side of each row, as wide as the height75 dimension and as tall
     * as the row, with white 15-size text on the swipe background drawable.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.height75);
        SwipeMenuItem closeItem = new SwipeMenuItem(_mActivity)
                .setBackground(R.drawable.bg_swipe_menu)
                .setText("取消分享")
                .setTextColorResource(R.color.white)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(closeItem);
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

        }
    };
    @Override
    public void initData(Bundle savedInstanceState) {
        // The Edit text enters edit mode. The title bar's select-all toggle maps to selectAll or
        // unselectAll, and both of these refresh the selection count and the delete button.
        titleBar.setBaseTitle(R.string.DL_Home_Myspace_Shares)
                .showTxtMoreLayout()
                .setMoreListener(v -> switchMode(EditState.STATE_EDIT))
                .setBackListener(v -> _mActivity.onBackPressed())
                .setSelectAllListener(isSelectAll -> {
                    XLog.d("nnn 2:"+isSelectAll);
                    if(isSelectAll) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });
        titleBar.getTxtMoreLayout().setText(R.string.DL_Set_Button_Edit);

        loadingDialog = new CircularProgressDialog(_mActivity);

        mAdapter = new ShareLinkAdapter(_mActivity);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMShareInfo, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMShareInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // tag 1: the item's delete button was tapped
                if(tag == 1) {
                    showConfirmDialog(mAdapter.getDataSource().get(position));
                } else {
                    // In edit mode a tap flips the selected flag on the model, redraws every row
                    // and recomputes the count. In normal mode it pushes the detail fragment for
                    // that share.
                    if(getMode() == EditState.STATE_EDIT) {
                        model.selected = !model.selected;
                        mAdapter.notifyDataSetChanged();
                        updateSelect();
                    } else {
                        start(ShareLinkInfoFragment.newInstance(model));
                    }
                }

            }

            @Override
            public void onItemLongClick(int position, DMShareInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        // Adds list spacing built from a 2 and two 14dp values, converted to pixels for the
        // current display density.
        mList.addItemDecoration(
                new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 14),
                        Kits.Dimens.dpToPxInt(_mActivity, 14)));
        layout_info.setVisibility(View.VISIBLE);
        tx_policy.setText(Html.fromHtml("<u>" + getString(R.string.DM_Share_Learn_More) + "</u>"));
        // bindToLifecycle ends this subscription along with the fragment. The handler only records
        // the flag because the fragment may be hidden behind another page when the event arrives.
        BusProvider.getBus().toObservable(RefreshShareLinkEvent.class)
                .compose(bindToLifecycle())
                .subscribe(o -> {
                    isRefreshShareDate = true;
                });
        refreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED,
                Color.GREEN);
        // 设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(() -> {
            getShareData();
        });
        // First load. The swipe-refresh listener above calls the same method later.
        getShareData();
    }

    private void showConfirmDialog(DMShareInfo linkInfo) {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, dialogView) ->{
            TextView tv_dialog_tip = dialogView.findViewById(R.id.tv_warn_tip);
            tv_dialog_tip.setText("确定删除分享链接吗?");
            dialogView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v ->
                    dialog.doDismiss());
            // The dialog is closed before the request starts, so the loading dialog that
            // cancelShare shows is not covered by it.
            dialogView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                dialog.doDismiss();
                cancelShare(linkInfo);
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Sends one cancel request made up of the user's ak, the connected device's uuid, the source
     * token and the share. The network call runs on an IO thread and the result is handled on the
     * main thread. The loading dialog is dismissed on every path, whether the request succeeds,
     * fails or throws.
     */
    private void cancelShare(DMShareInfo linkInfo) {
        loadingDialog.show();
        HttpServiceApi.getInstance().getFileManagerModule().getFileShare().cancelShare(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), linkInfo)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                loadingDialog.dismiss();
                // An error code of 0 removes that exact object from the adapter's list without
                // refetching. A nonzero code is turned into a message by ErrorMessageExchange, and
                // a null response falls back to the generic failure text.
                if(baseResponse != null && baseResponse.getErrorCode() == 0) {
                    ToastUtil.showSuccessToast(_mActivity, "操作成功");
                    mAdapter.getDataSource().remove(linkInfo);
                    mAdapter.notifyDataSetChanged();
                } else if (baseResponse != null) {
                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));
                } else {
                    ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                }
            }
        });
    }

    /**
     * Requests the user's used and total sizes and writes both, formatted for reading, into
     * tx_share_info. The isAdded check skips getString and the UI update if the fragment is no
     * longer attached when the callback arrives.
     */
    private void getUserShareInfo() {
        HttpServiceApi.getInstance().getLoginModule().getUserFlowInfo(DMCSDK.getInstance().getCloudUserInfo().getUserID(), new LoginApi.UserFlowInfoListener() {
            @Override
            public void onGetSuccess(long currentSize, long spaceTotalSize) {
                if(isAdded()) {
                    String infoText = String.format(getString(R.string.DM_Share_Data_Usage), FileInfoUtils.getLegibilityFileSize(currentSize),
                            FileInfoUtils.getLegibilityFileSize(spaceTotalSize));
                    tx_share_info.setText(infoText);
                }
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onGetFail(int code, String msg) {
                XLog.d("getUserFlowInfoFail:" + code);
            }
        });
    }
    /**
     * Shows the loading overlay, then requests the list with the user's ak, the device uuid, the
     * source token and the fixed arguments 0 and 1000. Every outcome hides the overlay and the
     * pull-to-refresh spinner.
     */
    private void getShareData() {
        layout_loading.setVisibility(View.VISIBLE);
        HttpServiceApi.getInstance().getFileManagerModule().getFileShare().getShareList(
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), 0,
                1000)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any error the empty view is shown and the list is hidden. The adapter
                        // keeps whatever data it had, but that data is not visible.
                        refreshLayout.setRefreshing(false);
                        layout_loading.setVisibility(View.GONE);
                        emptyRl.setVisibility(View.VISIBLE);
                        mList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ShareListResponse shareListResponse) {
                        refreshLayout.setRefreshing(false);
                        layout_loading.setVisibility(View.GONE);
                        if (shareListResponse != null && shareListResponse.getError_code() == 0) {
                            // The list is shown only when error_code is 0, data is present and
                            // total_count is above 0. Every other case falls through to the empty
                            // view.
                            if (shareListResponse.getData() != null && shareListResponse.getData().getTotal_count() > 0) {
                                List<DMShareInfo> shareInfoList = new ArrayList<>();
                                for (ShareListResponse.DataBean.ShareListBean bean : shareListResponse.getData().getShare_list()) {
                                    // create_time is multiplied by 1000, so 1600000000 becomes
                                    // 1600000000000. The L suffix keeps the product in long
                                    // arithmetic. The fourth argument is always 0L.
                                    DMShareInfo shareInfo = new DMShareInfo(bean.getStatus(), bean.getFile_count(),
                                            bean.getHave_pwd(), 0L,
                                            bean.getExpire(),
                                            bean.getCreate_time() * 1000L,
                                            bean.getName(), bean.getUrl(), bean.getPassword(),
                                            bean.getType(), bean.getShare_key());
                                    shareInfoList.add(shareInfo);
                                }
                                // setData receives newly built objects, so any selected flags from
                                // before the refresh are not carried over.
                                mAdapter.setData(shareInfoList);
                                mList.setVisibility(View.VISIBLE);
                                emptyRl.setVisibility(View.GONE);
                            } else {
                                emptyRl.setVisibility(View.VISIBLE);
                                mList.setVisibility(View.GONE);
                            }
                        } else {
                            emptyRl.setVisibility(View.VISIBLE);
                            mList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public int getMode() {
        return mState;
    }

    /**
     * Normal mode hides the delete bar and shows the info row. Edit mode first clears every
     * selection, which makes the count 0 and disables delete, then hides the info row and
     * vibrates. Any other value only updates the state, the title bar and the adapter. Every path
     * ends by redrawing the adapter in the new mode.
     */
    public void switchMode(int mode) {
        mState = mode;
        titleBar.switchMode(mode);
        if(mode == EditState.STATE_NORMAL) {
            layout_task.setVisibility(View.GONE);
            layout_info.setVisibility(View.VISIBLE);
            titleBar.setBaseTitle(R.string.DL_Home_Myspace_Shares)
                    .showTxtMoreLayout();

        } else if(mode == EditState.STATE_EDIT) {
            unselectAll();
            layout_info.setVisibility(View.GONE);
            layout_task.setVisibility(View.VISIBLE);
            titleBar.hideImgMoreLayout();
            SystemUtil.vibrate(_mActivity);
        }
        mAdapter.setState(mode);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared after the fetch is started, so one event produces one reload on the
        // next visible transition.
        if(isRefreshShareDate) {
            getShareData();
            isRefreshShareDate = false;
        }
    }

    /**
     * Returns early if the adapter does not exist yet. Otherwise it marks every item, redraws,
     * then refreshes the count and the delete button.
     */
    private void selectAll() {
        if(mAdapter == null) {
            return;
        }
        for (DMShareInfo shareInfo : mAdapter.getDataSource()) {
            shareInfo.selected = true;
        }
        mAdapter.notifyDataSetChanged();

        updateSelect();
    }

    /**
     * Used by both the title bar toggle and switchMode, which calls it when entering edit mode so
     * that each edit session starts with nothing selected.
     */
    private void unselectAll() {
        if(mAdapter == null) {
            return;
        }
        for (DMShareInfo shareInfo : mAdapter.getDataSource()) {
            shareInfo.selected = false;
        }
        mAdapter.notifyDataSetChanged();
        updateSelect();
    }

    /**
     * Delete is enabled only when at least one item is selected. The select-all icon is on when
     * the count equals the list size: with 3 of 3 selected it is on. With an empty list, 0 equals
     * 0, so it is also on.
     */
    private void updateSelect() {
        int selectCount = getSelectedFiles().size();
        if (selectCount == 0) {
            btn_delete.setEnabled(false);
        } else {
            btn_delete.setEnabled(true);
        }
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), selectCount + ""));
        titleBar.getSelectAllImageView().setSelected(selectCount == mAdapter.getDataSource().size() ? true : false);
    }

    /**
     * Builds a new list in adapter order from the selected flags. It returns an empty list when
     * the data source is null.
     */
    public List<DMShareInfo> getSelectedFiles() {
        List<DMShareInfo> selectedFiles = new ArrayList<>();
        if(mAdapter.getDataSource() == null) {
            return selectedFiles;
        }
        for (DMShareInfo info : mAdapter.getDataSource()) {
            if(info.selected) {
                selectedFiles.add(info);
            }
        }
        return selectedFiles;
    }

    /**
     * The binding class sends clicks on both views here. The view id chooses between opening the
     * web page and confirming a bulk delete.
     */
    @OnClick({R.id.layout_info, R.id.btn_delete})
    void onClickPolicy(View view) {
        switch (view.getId()) {
            case R.id.layout_info:
                startActivity(new Intent(_mActivity, WebTmpActivity.class));
                break;
            case R.id.btn_delete:
                showMultiConfirmDialog();
                break;
        }
    }
    private void showMultiConfirmDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, dialogView) ->{
            TextView tv_dialog_tip = dialogView.findViewById(R.id.tv_warn_tip);
            tv_dialog_tip.setText("确定删除分享链接吗?");
            dialogView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v ->
                    dialog.doDismiss());
            dialogView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                dialog.doDismiss();
                // The selection is gathered when Confirm is pressed, not when the dialog opens.
                cancelShare(getSelectedFiles());
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Cancels each selected share in turn through App's storage service on an IO thread. It stops
     * at the first nonzero return, so shares after a failure are not tried and the ones before it
     * stay cancelled. The outcome is sent as a single Boolean.
     */
    private void cancelShare(List<DMShareInfo> selectedList) {
        loadingDialog.show();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean isSuccess = true;
                for (DMShareInfo info :  selectedList) {
                    if(App.getInstance().getStorageService().cancelShare(info) != 0) {
                        isSuccess = false;
                        break;
                    }
                }
                subscriber.onNext(isSuccess);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
            loadingDialog.dismiss();
            if(isSuccess) {
                ToastUtil.showSuccessToast(_mActivity,"操作成功");
                // Called here in edit mode, this only switches back to normal mode and does not
                // leave the screen. The list is then refetched rather than edited locally.
                onBackPressedSupport();
                getShareData();
            } else {
                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                // The failure path and the error path both leave edit mode and reload, so the list
                // shows whatever the partial run actually cancelled.
                switchMode(EditState.STATE_NORMAL);
                getShareData();
            }
        }, e -> {
            loadingDialog.dismiss();
            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
            switchMode(EditState.STATE_NORMAL);
            getShareData();
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_share_link;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * In edit mode, back is consumed and only returns the screen to normal mode. Otherwise the
     * default handling runs.
     */
    @Override
    public boolean onBackPressedSupport() {
        XLog.d("333");
        if(getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }
        return super.onBackPressedSupport();
    }
}
