/*
 * Looks up the fragment's title bar, album list and loading view by id in the inflated layout and
 * assigns them to its fields; unbind clears them again.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class BackupMediaSelectFragment_ViewBinding<T extends BackupMediaSelectFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BackupMediaSelectFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout must contain all three views.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_backup_setting, "field 'mTitleBar'", TitleBar.class);
        target.albumView = Utils.findRequiredViewAsType(source, R.id.albumView, "field 'albumView'", RecyclerView.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.albumView = null;
        target.layout_loading = null;

        this.target = null;
    }
}
