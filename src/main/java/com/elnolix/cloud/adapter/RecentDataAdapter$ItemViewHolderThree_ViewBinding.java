/*
 * ButterKnife binding for the show-all holder: tvShowAll is filled from tv_show_all on
 * construction and nulled on unbind.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

/**
 * Assigns the fields of the "show all" row from the views under source by id.
 */
public class RecentDataAdapter$ItemViewHolderThree_ViewBinding<T extends RecentDataAdapter.ItemViewHolderThree> implements Unbinder {
    protected T target;

    @UiThread
    public RecentDataAdapter$ItemViewHolderThree_ViewBinding(T target, View source) {
        this.target = target;

        // Throws IllegalStateException, naming field 'tvShowAll', when the id is missing or the
        // view is not a TextView.
        target.tvShowAll = Utils.findRequiredViewAsType(source, R.id.tv_show_all, "field 'tvShowAll'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvShowAll = null;

        this.target = null;
    }
}
