/*
 * Binds the five views of DiskRepairStatusFragment to its fields and clears them again. The
 * constructor looks up each id in source as a required view of the stated type and fails with the
 * quoted field name if one is missing. unbind must follow the constructor exactly once, since it
 * nulls the target and throws on a repeat.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DiskRepairStatusFragment_ViewBinding<T extends DiskRepairStatusFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DiskRepairStatusFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_disk_repair_status, "field 'mTitleBar'", TitleBar.class);
        target.mIvDiskStatusIcon = Utils.findRequiredViewAsType(source, R.id.iv_disk_status_icon, "field 'mIvDiskStatusIcon'", ImageView.class);
        target.mTvDiskStatusTip = Utils.findRequiredViewAsType(source, R.id.tv_disk_status_tip, "field 'mTvDiskStatusTip'", TextView.class);
        target.mBtnRepairRetry = Utils.findRequiredViewAsType(source, R.id.btn_repair_retry, "field 'mBtnRepairRetry'", Button.class);
        target.mTvDiskStatusSubTip = Utils.findRequiredViewAsType(source, R.id.tv_disk_status_sub_tip, "field 'mTvDiskStatusSubTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.mIvDiskStatusIcon = null;
        target.mTvDiskStatusTip = null;
        target.mBtnRepairRetry = null;
        target.mTvDiskStatusSubTip = null;

        // Dropping the target releases the fragment and makes any later unbind call throw.
        this.target = null;
    }
}
