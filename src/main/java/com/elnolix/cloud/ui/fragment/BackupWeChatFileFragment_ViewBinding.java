/*
 * Fills BackupWeChatFileFragment's view fields from the inflated layout and sends upload-button
 * clicks to its onItemClick; unbind reverses both. The constructor finds each view by id in
 * source, failing if a required view is absent or of the wrong type, and unbind nulls the same
 * fields and the kept button reference.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BackupWeChatFileFragment_ViewBinding<T extends BackupWeChatFileFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the upload button so unbind can remove its click listener after the target's field is
     * nulled.
     */
    private View view2131296399;

    @UiThread
    public BackupWeChatFileFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", FileTitleBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_file_backup_upload, "field 'mBtnUpload' and method 'onItemClick'");
        target.mBtnUpload = Utils.castView(view, R.id.btn_file_backup_upload, "field 'mBtnUpload'", Button.class);
        view2131296399 = view;
        // DebouncingOnClickListener drops clicks arriving right after another, so rapid taps reach
        // onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks bindings as already cleared, so a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.tabLayout = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.mBtnUpload = null;

        view2131296399.setOnClickListener(null);
        view2131296399 = null;

        this.target = null;
    }
}
