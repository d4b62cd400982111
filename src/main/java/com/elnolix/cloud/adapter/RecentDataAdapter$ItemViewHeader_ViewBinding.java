/*
 * ButterKnife binding for the header holder: the constructor fills text from tv_header, and unbind
 * clears it.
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
 * Assigns the fields of the date header from the views under source by id.
 */
public class RecentDataAdapter$ItemViewHeader_ViewBinding<T extends RecentDataAdapter.ItemViewHeader> implements Unbinder {
    protected T target;

    @UiThread
    public RecentDataAdapter$ItemViewHeader_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming field 'text', when tv_header
        // is missing or is not a TextView.
        target.text = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'text'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.text = null;

        this.target = null;
    }
}
