/*
 * Sets up a screen for disk SMART information. initData gives the title bar its title and a back
 * button, hides its upload, task and edit areas, and creates a circular progress dialog.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 磁盘smart信息
 */
public class DiskSmartInfoFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.text)
    TextView text;
    private CircularProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disksmartinfo;
    }

    /**
     * Attaches an empty Bundle; the fragment reads no arguments.
     */
    public static DiskSmartInfoFragment newInstance() {
        Bundle args = new Bundle();
        DiskSmartInfoFragment fragment = new DiskSmartInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Each title bar setter returns the bar, so the calls chain; the back button hands control
        // to the host activity's onBackPressedSupport.
        titleBar.setBaseTitle(R.string.DM_Admin_HDD_Status_Smart).setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                }).hideTaskLayout().hideEditLayout();
        loadingDialog = new CircularProgressDialog(_mActivity);
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Returns true, which turns on event-bus use for this screen.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }
}
