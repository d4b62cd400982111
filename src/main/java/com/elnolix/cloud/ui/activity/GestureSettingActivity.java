/*
 * Hosts the login screen shown from settings, loading a gesture login fragment or a fingerprint
 * login fragment into fl_container depending on the "tag_enter" extra.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.FingerprintLoginFragment;
import com.elnolix.cloud.ui.fragment.GestureLoginFragment;

public class GestureSettingActivity extends BaseSupportActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only on first creation; after recreation the fragment manager restores the loaded
        // fragment, and loading again would add a second one.
        if (savedInstanceState == null) {
            boolean isRestart = getIntent().getBooleanExtra("from_background", false);
            int type = getIntent().getIntExtra("tag_enter", 0);
            // Type 0, also the default, selects gesture login; any other value selects fingerprint
            // login, which gets TYPE_BACKGROUND when entered from background and -1 otherwise.
            if (type == 0) {
                loadRootFragment(R.id.fl_container, GestureLoginFragment.newInstance(isRestart));
            } else {
                loadRootFragment(R.id.fl_container, FingerprintLoginFragment.newInstance(isRestart ? FingerprintLoginFragment.TYPE_BACKGROUND : -1));
            }
        }
    }
}
