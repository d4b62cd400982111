/*
 * Binds the sticky section header of the transfer list onto an ItemHeaderViewHolder. Four views
 * are looked up by id and stored in the holder. Taps on the state text go to the holder's
 * onPressState, and taps on the select-all area go to onPressSelectAll. The two clickable views
 * are also kept here, so unbind can detach their listeners before it drops every reference.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class TaskAdapter$ItemHeaderViewHolder_ViewBinding<T extends TaskAdapter.ItemHeaderViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener that the constructor sets on this view.
     */
    private View tvStateView;
    private View layoutSelectAllView;

    @UiThread
    public TaskAdapter$ItemHeaderViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_sticky_header, "field 'tvHeader'", TextView.class);
        // Looked up once as a plain View, so the same instance gets both the field cast and the
        // click listener.
        View view = Utils.findRequiredView(source, R.id.tv_sticky_state, "field 'tvState' and method 'onPressState'");
        target.tvState = Utils.castView(view, R.id.tv_sticky_state, "field 'tvState'", TextView.class);
        tvStateView = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread. A fast double tap therefore reaches onPressState only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPressState();
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.layout_select_all, "field 'layout_select_all' and method 'onPressSelectAll'");
        target.layout_select_all = Utils.castView(view1, R.id.layout_select_all, "field 'layout_select_all'", RelativeLayout.class);
        layoutSelectAllView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPressSelectAll();
            }
        });
        target.cb_select_all = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cb_select_all'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvHeader = null;
        target.tvState = null;
        target.layout_select_all = null;
        target.cb_select_all = null;

        // Listeners are removed before the view references are dropped, so the header views no
        // longer call into a holder that is being released.
        tvStateView.setOnClickListener(null);
        tvStateView = null;
        layoutSelectAllView.setOnClickListener(null);
        layoutSelectAllView = null;


        this.target = null;
    }
}
