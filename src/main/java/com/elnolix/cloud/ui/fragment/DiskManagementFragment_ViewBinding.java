/*
 * Connects DiskManagementFragment's views to its fields and sends clicks on three rows to its
 * onClick method. The constructor looks up each required view in the source hierarchy, casts it
 * and stores it on the target. It also keeps the three clickable rows in private fields. Later,
 * unbind clears the target's fields, detaches the listeners through those saved rows and drops the
 * target. It must therefore run after the constructor, and only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DiskManagementFragment_ViewBinding<T extends DiskManagementFragment> implements Unbinder {
    protected T target;

    /**
     * The status-info row is kept here so unbind can remove its click listener after the target's
     * own field has been nulled.
     */
    private View view2131297487;

    private View view2131297486;

    private View view2131297484;

    @UiThread
    public DiskManagementFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception that names the quoted field if the id is not
        // in source or has another type, so a layout without this view fails at binding time.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_disk_manage, "field 'mTitleBar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.rl_disk_status_info, "field 'mRlDiskStatusInfo' and method 'onClick'");
        target.mRlDiskStatusInfo = Utils.castView(view, R.id.rl_disk_status_info, "field 'mRlDiskStatusInfo'", RelativeLayout.class);
        view2131297487 = view;
        // DebouncingOnClickListener drops further clicks until its re-enable runnable runs on the
        // main thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three rows share target.onClick, which has to tell them apart by the view it
                // receives.
                target.onClick(p0);
            }
        });
        target.iv_warn_disk = Utils.findRequiredViewAsType(source, R.id.iv_warn_disk, "field 'iv_warn_disk'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_disk_repair_tool, "field 'mRlDiskRepairTool' and method 'onClick'");
        target.mRlDiskRepairTool = Utils.castView(view, R.id.rl_disk_repair_tool, "field 'mRlDiskRepairTool'", RelativeLayout.class);
        view2131297486 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_disk_logout, "field 'mRlDiskLogout' and method 'onClick'");
        target.mRlDiskLogout = Utils.castView(view, R.id.rl_disk_logout, "field 'mRlDiskLogout'", RelativeLayout.class);
        view2131297484 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind nulls this.target at its end, so a second call fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.mRlDiskStatusInfo = null;
        target.iv_warn_disk = null;
        target.mRlDiskRepairTool = null;
        target.mRlDiskLogout = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which
        // capture target.
        view2131297487.setOnClickListener(null);
        view2131297487 = null;
        view2131297486.setOnClickListener(null);
        view2131297486 = null;
        view2131297484.setOnClickListener(null);
        view2131297484 = null;

        this.target = null;
    }
}
