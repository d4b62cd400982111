/*
 * Shows the signed-in cloud account, with its phone number masked by TransUtil and taken from
 * DMCSDK's cached user info. A button pushes the phone-number change screen onto the fragment
 * stack.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.TransUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class ElnolixCloudAccountInfoFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_account)
    TextView tv_account;

    public static ElnolixCloudAccountInfoFragment newInstance() {
        Bundle args = new Bundle();
        ElnolixCloudAccountInfoFragment fragment = new ElnolixCloudAccountInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_elnolix_accountinfo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("").hideEditLayout().setBackListener((v) -> _mActivity.onBackPressedSupport());
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        // With no cached user info, the account text keeps the value from its layout.
        if (null != cloudUserInfo) {
            tv_account.setText(TransUtil.getSecretPhoneNumber(cloudUserInfo.getUser()));
        }

    }

    @OnClick(R.id.btn_change)
    void onClickChange() {
        // start pushes the new fragment onto this fragment's stack, so pressing back returns here.
        start(ChangePhoneNumberFragment.newInstance());
    }


}
