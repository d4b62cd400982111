/*
 * Shows a debug page titled for remote-connection mode, with a back button and a single entry row.
 * The row is made visible only when the App's host starts with the loopback address. Tapping the
 * row goes through the binder's click listener to gotoTutkInfo, which opens TutkInfoFragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 文件描述：debug开关页面
 */
public class DebugFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.layout_tutk)
    RelativeLayout layout_tutk;

    public static DebugFragment newInstance() {
        Bundle args = new Bundle();
        DebugFragment fragment = new DebugFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_debug;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("远程连接模式")
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();
        // A null host skips the check. The prefix test also matches a host that has a port
        // appended after the address. No branch hides the row, so otherwise it keeps its
        // visibility from the layout.
        if (App.getInstance().getHost() != null && App.getInstance().getHost().startsWith("127.0.0.1")) {
            layout_tutk.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.layout_tutk)
    void gotoTutkInfo() {
        // start pushes the info page on top of this one, so pressing back returns here.
        start(TutkInfoFragment.newInstance());
    }
}
