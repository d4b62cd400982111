/*
 * Assigns each view of DiskRepairFragment's layout to the matching fragment field, and clears them
 * again. The constructor resolves seven required ids in source with type checks and attaches no
 * listeners, so every bound field is non-null once it returns. unbind nulls those fields and the
 * target.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DiskRepairFragment_ViewBinding<T extends DiskRepairFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DiskRepairFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_disk_repair, "field 'mTitleBar'", TitleBar.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoading'", LinearLayout.class);
        target.mLLResult = Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'mLLResult'", LinearLayout.class);
        target.mIvStatusIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_status_icon_1, "field 'mIvStatusIcon1'", ImageView.class);
        target.mIvStatusIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_status_icon_2, "field 'mIvStatusIcon2'", ImageView.class);
        target.mTvStatusTip = Utils.findRequiredViewAsType(source, R.id.tv_status_tip, "field 'mTvStatusTip'", TextView.class);
        // This is a required view, so the layout must contain the btn_repair_retrty id, or binding
        // throws.
        target.mBtnRetry = Utils.findRequiredViewAsType(source, R.id.btn_repair_retrty, "field 'mBtnRetry'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.mLoading = null;
        target.mLLResult = null;
        target.mIvStatusIcon1 = null;
        target.mIvStatusIcon2 = null;
        target.mTvStatusTip = null;
        target.mBtnRetry = null;

        this.target = null;
    }
}
