/*
 * Wires DiskChangeInfoActivity to its inflated layout. The constructor looks up the toolbar, title
 * and time views into the activity's fields and routes clicks on the next button to onPressCopy
 * through a debouncing listener. unbind reverses this, clearing the fields and the listener, and
 * can succeed only once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskChangeInfoActivity_ViewBinding<T extends DiskChangeInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the next-button view so unbind can detach its click listener; the activity has no
     * field for it.
     */
    private View view2131296426;

    @UiThread
    public DiskChangeInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tx_title = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'tx_title'", TextView.class);
        target.tx_time = Utils.findRequiredViewAsType(source, R.id.tx_time, "field 'tx_time'", TextView.class);
        // The lookup fails with an exception naming the method if the layout lacks this id.
        view2131296426 = Utils.findRequiredView(source, R.id.btn_next, "method 'onPressCopy'");
        view2131296426.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPressCopy();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tx_title = null;
        target.tx_time = null;

        view2131296426.setOnClickListener(null);
        view2131296426 = null;

        this.target = null;
    }
}
