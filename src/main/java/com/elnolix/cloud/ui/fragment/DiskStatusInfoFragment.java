/*
 * Shows the SMART status of disks in a list. Setup wires the title bar's back button, starts an
 * asynchronous SMART request with the SDK's source token, and builds a vertical list. On the main
 * thread, the response either swaps the list for the empty placeholder or hands its items to the
 * adapter. A non-zero error code or a failed request shows an error toast instead. A wait dialog
 * covers the request and is dismissed on completion, on error, or when the view is torn down
 * mid-request.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.DiskStatusAdapter;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.diskmanage.DiskSmartInfoResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiskStatusInfoFragment extends SupportFragment  {

    @BindView(R.id.tb_disk_status)
    TitleBar mTitlebar;
    @BindView(R.id.xrv_disk_status)
    XRecyclerView xRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    private DiskStatusAdapter mAdapter;
    /**
     * Points at the last non-empty list from a response; it is replaced by the response's own list
     * rather than filled.
     */
    private List<DiskSmartInfoResponse.DataBean.SmartListBean> infos = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel a request that is still pending.
     */
    private Subscription mDiskInfoSubscription;

    public static DiskStatusInfoFragment newInstance(){
        Bundle args = new Bundle();
        DiskStatusInfoFragment fragment = new DiskStatusInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_disk_status_info;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState){

        mTitlebar.hideEditLayout()
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                });
        // The request starts before the adapter exists. Results arrive through the main-thread
        // scheduler, so they cannot be delivered until initData has returned and initRecycler has
        // set mAdapter.
        getDiskInfo();
        initRecycler();
    }

    private void initRecycler() {
        mAdapter = new DiskStatusAdapter(_mActivity);
        xRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(2
                , Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
    }

    private void getDiskInfo() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // The call runs on the io scheduler and callbacks run on the main thread, so onNext may
        // touch views directly.
        mDiskInfoSubscription = HttpServiceApi.getInstance().getDeviceManagerModule().getDiskSmartInfo(DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiskSmartInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends here instead of in onCompleted, so the dialog must
                        // be dismissed here too.
                        ToastUtil.showErrorToast(_mActivity, "获取失败");
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onNext(DiskSmartInfoResponse diskSmartInfoResponse) {
                        // An error_code of 0 means success; any other code is turned into a
                        // user-facing message by ErrorMessageExchange.
                        if (diskSmartInfoResponse.getError_code() == 0) {
                            // An empty smart_list hides the recycler and shows the emptyRl
                            // placeholder, leaving the adapter untouched.
                            if (diskSmartInfoResponse.getData().getSmart_list().size() == 0) {
                                xRecyclerView.setVisibility(View.GONE);
                                emptyRl.setVisibility(View.VISIBLE);
                            } else {
                                infos = diskSmartInfoResponse.getData().getSmart_list();
                                mAdapter.setData(infos);
                            }
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, diskSmartInfoResponse.getError_code()));
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // This only runs while the request is live. Unsubscribing keeps callbacks away from views
        // being destroyed, and since neither onCompleted nor onError will then run, the wait
        // dialog is dismissed here.
        if (mDiskInfoSubscription != null && !mDiskInfoSubscription.isUnsubscribed()) {
            mDiskInfoSubscription.unsubscribe();
            WaitDialog.dismiss();
        }
        super.onDestroyView();
    }
}
