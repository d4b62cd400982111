package com.elnolix.cloud.ui.activity;

import android.os.Bundle;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.AccountManagementFragment;

/**
 * Opened when the device has reached its number of shares (ShareDeviceTask, error 41053): the
 * device's users, where shares are removed, in a screen of their own.
 */
public class ShareManageActivity extends BaseSupportActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, AccountManagementFragment.newInstance());
        }
    }
}
