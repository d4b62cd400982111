/*
 * Connects the fragment's views and its upload click. The constructor finds each required view by
 * id, assigns it to the matching field on the target, and routes upload clicks through a
 * debouncing listener to onItemClick. unbind nulls those fields, detaches the listener and clears
 * the target.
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

public class BackupQQFileFragment_ViewBinding<T extends BackupQQFileFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View btnUploadView;

    @UiThread
    public BackupQQFileFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", FileTitleBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // One lookup serves both the field and the click listener; a missing view fails here with
        // a message naming both.
        View view = Utils.findRequiredView(source, R.id.btn_file_backup_upload, "field 'mBtnUpload' and method 'onItemClick'");
        target.mBtnUpload = Utils.castView(view, R.id.btn_file_backup_upload, "field 'mBtnUpload'", Button.class);
        btnUploadView = view;
        // The debouncing listener drops rapid repeat clicks, so one tap doesn't open the path
        // picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the target was already cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.tabLayout = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.mBtnUpload = null;

        btnUploadView.setOnClickListener(null);
        btnUploadView = null;

        this.target = null;
    }
}
