/*
 * Shows a disk repair status screen from the fragment_disk_repair_status layout with five bound
 * views. initData changes nothing, so the screen shows only what the layout itself defines.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 磁盘修复状态
 */
public class DiskRepairStatusFragment extends SupportFragment {

    /**
     * These fields are filled by DiskRepairStatusFragment_ViewBinding from the ids in the
     * annotations.
     */
    @BindView(R.id.tb_disk_repair_status)
    TitleBar mTitleBar;

    @BindView(R.id.iv_disk_status_icon)
    ImageView mIvDiskStatusIcon;

    @BindView(R.id.tv_disk_status_tip)
    TextView mTvDiskStatusTip;

    @BindView(R.id.btn_repair_retry)
    Button mBtnRepairRetry;

    @BindView(R.id.tv_disk_status_sub_tip)
    TextView mTvDiskStatusSubTip;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_disk_repair_status;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object newP() {
        return null;
    }
}
