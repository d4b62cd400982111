/*
 * Looks up the title bar, the "select other" text and the recycler by id and assigns them to the
 * fragment. Clicks on the text are routed to the fragment's onItemClick through a debouncing
 * listener. The clicked view is kept so unbind can detach that listener and clear every bound
 * field.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class BackupPathFragment_ViewBinding<T extends BackupPathFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the clickable view so unbind can remove its listener.
     */
    private View view2131298163;

    @UiThread
    public BackupPathFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_path_current_select, "field 'mTitleBar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.tv_select_other, "field 'mTvSelectOther' and method 'onItemClick'");
        target.mTvSelectOther = Utils.castView(view, R.id.tv_select_other, "field 'mTvSelectOther'", TextView.class);
        view2131298163 = view;
        // The debouncing listener ignores repeated taps that arrive before the previous click has
        // been handled, so a double tap opens one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_backup_path, "field 'xRecyclerView'", XRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mTvSelectOther = null;
        target.xRecyclerView = null;

        // Detaching the listener stops clicks from reaching a fragment whose fields are already
        // cleared.
        view2131298163.setOnClickListener(null);
        view2131298163 = null;

        this.target = null;
    }
}
