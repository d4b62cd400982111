/*
 * Shows the device's time zone list in a vertical list and, when a row is tapped, asks the device
 * manager to apply that zone and then closes the screen. initData wires the back button, dialog
 * and adapter, then calls getData, whose list callback fills the adapter. A row tap goes to
 * setTimezone, which on success records the zone and pops the fragment. onDestroyView then hands
 * the recorded zone back to the caller as the fragment result. The loading dialog is shared by
 * both requests: each shows it first and dismisses it on its outcome.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.DMTimezone;
import com.zenribex.dmcsdk.model.TimeInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.TimezoneAdapter;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;

import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

public class TimezoneFragment extends SupportFragment {
    @BindView(R.id.tb_time_zone)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    private TimezoneAdapter adapter;
    private CircularProgressDialog loadingDialog;
    /**
     * Stays null unless a set request succeeds, so the result sent from onDestroyView can carry a
     * null zone.
     */
    private String mSelectTimeZone;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static TimezoneFragment newInstance() {

        Bundle args = new Bundle();

        TimezoneFragment fragment = new TimezoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timezone;
    }

    @Override
    public Object newP() {
        // No presenter; all device calls are made directly from this fragment.
        return null;
    }

    /**
     * The dialog and adapter must be created before getData, because its callbacks dismiss the
     * dialog and fill the adapter.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        loadingDialog = new CircularProgressDialog(_mActivity);
        adapter = new TimezoneAdapter(_mActivity);
        adapter.setRecItemClick(new RecyclerItemCallback<DMTimezone, TimezoneAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, final DMTimezone model, int tag, TimezoneAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // The model's getZoneTime value is what gets sent to the device as the zone to
                // apply.
                setTimezone(model.getZoneTime());
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        getData();
    }

    /**
     * If the device manager is null, the dialog is dismissed at once so the spinner does not stay
     * up with no request running. On list failure only the error code is logged and the adapter
     * keeps its old data.
     */
    private void getData() {
        loadingDialog.show();
        IDeviceManager deviceManager = App.getInstance().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.getTimezoneDataList(new IDeviceManager.TimezoneDataListener() {
                @Override
                public void onGetSuccess(List<DMTimezone> list) {
                    loadingDialog.dismiss();
                    adapter.setData(list);
                }

                @Override
                public void onGetFailed(int errorCode) {
                    loadingDialog.dismiss();
                    Logger.d("获取时区列表失败:" + errorCode);
                }
            });
            // Only the time zone list callbacks dismiss the dialog; this request's callbacks leave
            // the dialog alone.
            deviceManager.getTimeInfoData(new IDeviceManager.TimeInfoDataListener() {
                @Override
                public void onGetSuccess(TimeInfo timeInfo) {
                }

                @Override
                public void onGetFailed(int errorCode) {

                }
            });
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * On failure only the dialog is dismissed: the screen stays open and the previously recorded
     * zone is kept.
     */
    private void setTimezone(final String timezone) {
        loadingDialog.show();
        IDeviceManager deviceManager = App.getInstance().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.setTimezone(timezone, new IDeviceManager.TimezoneSetListener() {
                @Override
                public void onSetSuccess() {
                    loadingDialog.dismiss();
                    // Recorded before popping back, because the pop triggers onDestroyView, which
                    // reads this field into the result.
                    mSelectTimeZone = timezone;
                    ToastUtil.showSuccessToast(_mActivity, "操作成功");
                    _mActivity.onBackPressedSupport();
                }

                @Override
                public void onSetFailed(int errorCode) {
                    loadingDialog.dismiss();
                }
            });
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reports RESULT_OK with key "TIME_ZONE" whenever the view is destroyed, even if no zone was
     * ever set; callers must handle a null value.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bundle bundle = new Bundle();
        bundle.putString("TIME_ZONE", mSelectTimeZone);
        setFragmentResult(RESULT_OK, bundle);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
