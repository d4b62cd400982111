/*
 * Binds DiskChangeWarnActivity's toolbar field and routes clicks on the next button to onPressNext
 * through a debouncing listener. The button view is kept only so unbind can detach the listener;
 * unbind then clears everything and throws if run again.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskChangeWarnActivity_ViewBinding<T extends DiskChangeWarnActivity> implements Unbinder {
    protected T target;

    private View view2131296426;

    @UiThread
    public DiskChangeWarnActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The error description names only the method, since this view has no matching field.
        view2131296426 = Utils.findRequiredView(source, R.id.btn_next, "method 'onPressNext'");
        view2131296426.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPressNext();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;

        view2131296426.setOnClickListener(null);
        view2131296426 = null;

        this.target = null;
    }
}
