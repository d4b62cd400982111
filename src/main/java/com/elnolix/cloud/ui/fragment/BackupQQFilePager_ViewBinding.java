/*
 * Binds the pager's file list, loading layout and empty-state layout into the target's fields when
 * the view is created. unbind nulls the same three fields, and calling it a second time throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

public class BackupQQFilePager_ViewBinding<T extends BackupQQFilePager> implements Unbinder {
    protected T target;

    @UiThread
    public BackupQQFilePager_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup is required, so a layout without one of these ids fails at bind time rather
        // than at first use.
        target.fileView = Utils.findRequiredViewAsType(source, R.id.fileView, "field 'fileView'", XRecyclerView.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
        target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.fileView = null;
        target.layout_loading = null;
        target.emptyRl = null;

        this.target = null;
    }
}
