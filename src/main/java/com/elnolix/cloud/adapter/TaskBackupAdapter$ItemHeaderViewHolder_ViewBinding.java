/*
 * Binds the header text and state views of a section header holder and sends clicks on the state
 * view to the holder's onPressState. The clicked view is kept in a field so unbind can remove its
 * listener as well as clear the target's fields. A second unbind throws.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class TaskBackupAdapter$ItemHeaderViewHolder_ViewBinding<T extends TaskBackupAdapter.ItemHeaderViewHolder> implements Unbinder {
    protected T target;
    /**
     * Holds the view that carries the click listener so unbind can detach it after the target's
     * fields are nulled.
     */
    private View tvStateView;

    @UiThread
    public TaskBackupAdapter$ItemHeaderViewHolder_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_sticky_header, "field 'tvHeader'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_sticky_state, "field 'tvState' and method 'onPressState'");
        target.tvState = Utils.castView(view, R.id.tv_sticky_state, "field 'tvState'", TextView.class);
        tvStateView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession and only
        // then calls onPressState.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPressState();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tvHeader = null;
        target.tvState = null;
        tvStateView.setOnClickListener(null);
        tvStateView = null;
        this.target = null;
    }
}
