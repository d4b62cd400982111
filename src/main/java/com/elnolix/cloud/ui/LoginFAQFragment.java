/*
 * Fragment that shows the login FAQ layout with a back button in its title bar.
 */
package com.elnolix.cloud.ui;

import android.os.Bundle;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class LoginFAQFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    public static LoginFAQFragment newInstance() {
        Bundle args = new Bundle();
        LoginFAQFragment fragment = new LoginFAQFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Back is routed through the activity's support back handling instead of popping the
        // fragment directly.
        titleBar.showBackLayout()
                .setBackListener(v -> _mActivity.onBackPressedSupport());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_faq;
    }

    @Override
    public Object newP() {
        return null;
    }

}
