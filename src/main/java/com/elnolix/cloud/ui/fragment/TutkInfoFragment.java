/*
 * Shows the device's remote connection details: mode, NAT value and remote IP. initData sets up a
 * titled bar with a back button and then requests the info from App's device user. The listener
 * fills the three text views when a reply succeeds, and it ignores failures.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.model.DMTutkInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class TutkInfoFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.tx_type)
    TextView tx_type;
    @BindView(R.id.tx_nat)
    TextView tx_nat;
    @BindView(R.id.tx_ip)
    TextView tx_ip;

    public static TutkInfoFragment newInstance() {

        // The bundle stays empty; no arguments are read.
        Bundle args = new Bundle();

        TutkInfoFragment fragment = new TutkInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tutk_info;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("远程连接模式信息").setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                }).hideTaskLayout().hideEditLayout();
        getTutkInfo();
    }

    private void getTutkInfo() {
        App.getInstance().getDeviceUser().getTutkInfo(new IDeviceUser.TutkInfoListener() {
            @Override
            public void onGetSuccess(DMTutkInfo tutkInfo) {
                // isAdded stops the update if the reply arrives after the fragment is detached;
                // null info is ignored.
                if (isAdded() && tutkInfo != null) {
                    // A null IP leaves the field's previous text.
                    if (tutkInfo.getRemoteIP() != null) {
                        tx_ip.setText(tutkInfo.getRemoteIP());
                    }
                    // Concatenating with a string turns the NAT value into text before it reaches
                    // setText.
                    tx_nat.setText("" + tutkInfo.getNat());
                    // Mode 0 shows P2P, 1 shows server relay and 2 shows LAN; any other mode
                    // leaves the text unchanged.
                    if (tutkInfo.getMode() == 0) {
                        tx_type.setText("P2P");
                    } else if (tutkInfo.getMode() == 1) {
                        tx_type.setText("服务器转发");
                    } else if (tutkInfo.getMode() == 2) {
                        tx_type.setText("内网");
                    }
                }
            }

            @Override
            public void onGetFailed(int errorcode) {

            }
        });
    }
}
