/*
 * Connects the backup task fragment's list, empty state, loading view and tip views to the
 * inflated layout. It also wires three buttons to the fragment's single onClick. The button views
 * are kept in fields so unbind can detach their listeners as well as null out the fragment's
 * fields, and after that the binding cannot be used again.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class TaskBackupFragment_ViewBinding<T extends TaskBackupFragment> implements Unbinder {
    protected T target;
    /**
     * These are held only so unbind can remove their click listeners; they are not exposed to the
     * fragment.
     */
    private View btnGoAlbumBackup;
    private View btnGoWechatBackup;
    private View rlTipClose;

    @UiThread
    public TaskBackupFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'layout_empty'", LinearLayout.class);
        target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
        target.mLLloadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLLloadingView'", LinearLayout.class);
        target.ll_gobackup = Utils.findRequiredViewAsType(source, R.id.ll_gobackup, "field 'll_gobackup'", LinearLayout.class);
        target.rl_tip_content = Utils.findRequiredViewAsType(source, R.id.rl_tip_content, "field 'rl_tip_content'", RelativeLayout.class);
        target.tv_tip_message = Utils.findRequiredViewAsType(source, R.id.tv_tip_message, "field 'tv_tip_message'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_go_albumbackup, "method 'onClick'");
        btnGoAlbumBackup = view;
        // The debouncing listener drops repeat clicks that come in quick succession before
        // forwarding to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three buttons call the same onClick, so the fragment must tell them apart by
                // the clicked view's id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_go_wechatbackup, "method 'onClick'");
        btnGoWechatBackup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_tip_close, "method 'onClick'");
        rlTipClose = view;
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
        // A second call to unbind throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.layout_empty = null;
        target.emptyImageView = null;
        target.emptyTextView = null;
        target.mLLloadingView = null;
        target.ll_gobackup = null;
        target.rl_tip_content = null;
        target.tv_tip_message = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // click callbacks.
        btnGoAlbumBackup.setOnClickListener(null);
        btnGoAlbumBackup = null;
        btnGoWechatBackup.setOnClickListener(null);
        btnGoWechatBackup = null;
        rlTipClose.setOnClickListener(null);
        rlTipClose = null;

        // Clearing target marks the binding as used, and the check at the start of unbind relies
        // on that.
        this.target = null;
    }
}
