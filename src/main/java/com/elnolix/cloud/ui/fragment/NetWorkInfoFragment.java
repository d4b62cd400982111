/*
 * Fetches the connected device's network settings (IP address, mask, gateway and two DNS servers)
 * and shows them in five text views. DeviceSupportFetcher.isSupportNetApiV1 chooses the source:
 * the HTTP device-info call, run on an io thread with results delivered on the main thread, or the
 * device manager's callback. Any error, non-zero code or null result leaves the views as they are.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;

import longsys.commonlibrary.bean.DMDeviceInfo;

import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetWorkInfoFragment extends SupportFragment {

    @BindView(R.id.tb_network)
    TitleBar mTitleBar;

    @BindView(R.id.tx_network_ip)
    TextView mTvNetworkIp;
    @BindView(R.id.tv_network_mask)
    TextView mTvNetworkMask;
    @BindView(R.id.tv_network_gateway)
    TextView mTvNetworkGateway;
    @BindView(R.id.tv_network_dns1)
    TextView mTvNetworkDns1;
    @BindView(R.id.tv_network_dns2)
    TextView mTvNetworkDns2;


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_network_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The back arrow calls the activity's onBackPressedSupport, and the edit controls are
        // hidden because this page is read-only.
        mTitleBar.setBackListener(v -> _mActivity.onBackPressedSupport())
                .hideEditLayout();
        getDeviceInfo();
    }

    /**
     * The Bundle is empty; nothing is read from the arguments.
     */
    public static NetWorkInfoFragment newInstance() {
        Bundle args = new Bundle();
        NetWorkInfoFragment fragment = new NetWorkInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }


    public void getDeviceInfo() {
        // Newer devices are queried over the HTTP API; otherwise the device manager is asked
        // directly.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            // The request takes the cloud user's getAk() value, the UUID of the device being
            // connected and the SDK's source token.
            HttpServiceApi.getInstance().getDeviceManagerModule()
                    .getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoBean>() {
                        @Override
                        public void call(DeviceInfoBean deviceInfoBean) {
                            // The fields are filled only for a non-null response with error code
                            // 0.
                            if (deviceInfoBean != null) {
                                if (deviceInfoBean.getErrorCode() == 0) {
                                    mTvNetworkIp.setText(deviceInfoBean.getDeviceInfo().getIp());
                                    mTvNetworkMask.setText(deviceInfoBean.getDeviceInfo().getMask());
                                    mTvNetworkGateway.setText(deviceInfoBean.getDeviceInfo().getGateway());
                                    mTvNetworkDns1.setText(deviceInfoBean.getDeviceInfo().getDns1());
                                    mTvNetworkDns2.setText(deviceInfoBean.getDeviceInfo().getDns2());
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Request failures are swallowed, leaving the fields showing whatever the
                        // layout set.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            // This path has no error code to check; a non-null DMDeviceInfo fills the same five
            // fields.
            App.getInstance().getDeviceManager().getDeviceInfo(new IDeviceManager.DeviceInfoListener() {
                @Override
                public void onGetSuccess(DMDeviceInfo dmDeviceInfo) {
                    if (dmDeviceInfo != null) {
                        mTvNetworkIp.setText(dmDeviceInfo.getIp());
                        mTvNetworkMask.setText(dmDeviceInfo.getMask());
                        mTvNetworkGateway.setText(dmDeviceInfo.getGateway());
                        mTvNetworkDns1.setText(dmDeviceInfo.getDns1());
                        mTvNetworkDns2.setText(dmDeviceInfo.getDns2());
                    }
                }

                @Override
                public void onGetFailed(int i) {

                }
            });
        }
    }

}
