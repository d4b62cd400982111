/*
 * Connects DiskChangeSelectActivity to its layout. The toolbar goes into the activity field, and
 * the copy and no-action buttons get debouncing click listeners that call onPressCopy and
 * onPressNothing. Both button views are kept so unbind can detach their listeners; after that the
 * binding is spent and a second unbind throws.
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

public class DiskChangeSelectActivity_ViewBinding<T extends DiskChangeSelectActivity> implements Unbinder {
    protected T target;

    private View view2131296391;
    private View view2131296428;

    @UiThread
    public DiskChangeSelectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Kept only for unbind; the activity itself has no field for this button.
        view2131296391 = Utils.findRequiredView(source, R.id.btn_copy, "method 'onPressCopy'");
        view2131296391.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPressCopy();
            }
        });
        // The no-action button follows the same pattern and calls onPressNothing.
        view2131296428 = Utils.findRequiredView(source, R.id.btn_no_action, "method 'onPressNothing'");
        view2131296428.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPressNothing();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;

        view2131296391.setOnClickListener(null);
        view2131296391 = null;
        view2131296428.setOnClickListener(null);
        view2131296428 = null;

        this.target = null;
    }
}
