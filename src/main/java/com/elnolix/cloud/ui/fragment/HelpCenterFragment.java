/*
 * Shows a help-center menu with a back arrow and three rows. A single click handler picks a target
 * by view id: the password-recovery fragment, the login FAQ fragment, or a web page opened in
 * WebActivity.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.LoginFAQFragment;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class HelpCenterFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    public static HelpCenterFragment newInstance() {
        Bundle args = new Bundle();
        HelpCenterFragment fragment = new HelpCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_center;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The back arrow goes through the activity's back handling, so the fragment stack pops as
        // it would for the hardware key.
        titleBar.showBackLayout().setBackListener(v -> {
            _mActivity.onBackPressedSupport();
        });
    }

    /**
     * One handler serves all three rows and dispatches on the clicked view's id; any other id
     * falls through the switch and does nothing.
     */
    @OnClick({R.id.rl_find_pwd_entrance, R.id.rl_help_center_entrance, R.id.rl_problem_entrance})
    void onItemClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_find_pwd_entrance:
                start(FindPwdFragment.newInstance());
                return;
            case R.id.rl_help_center_entrance:
                start(LoginFAQFragment.newInstance());
                return;
            case R.id.rl_problem_entrance:
                // WebActivity gets the page address and title as the extras URL and TITLE, and is
                // started on the host activity instead of being pushed as a fragment.
                intent = new Intent(_mActivity, WebActivity.class);
                intent.putExtra("URL", "https://app.example/mobile/faq");
                intent.putExtra("TITLE", "售后问题汇总");
                _mActivity.startActivity(intent);
                return;
        }
    }
}
