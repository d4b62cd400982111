/*
 * Binds DiskChangeSureActivity. The toolbar, the checkbox image and the next button go into the
 * activity's fields. Clicks on next and on the sure row are routed to onPressNext and onPressSure
 * through debouncing listeners. The next button is both a field and a click source, so one lookup
 * serves both, and unbind nulls the fields and listeners and throws when called a second time.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskChangeSureActivity_ViewBinding<T extends DiskChangeSureActivity> implements Unbinder {
    protected T target;

    private View view2131296426;
    private View view2131297048;

    @UiThread
    public DiskChangeSureActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view2131296426 = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onPressNext'");
        // castView checks that the view already found is a Button before storing it in the field.
        target.btn_next = Utils.castView(view2131296426, R.id.btn_next, "field 'btn_next'", Button.class);
        view2131296426.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPressNext();
            }
        });
        target.cb_sure = Utils.findRequiredViewAsType(source, R.id.cb_sure, "field 'cb_sure'", ImageView.class);
        // The sure row, not the checkbox image, gets the listener that toggles the checkbox.
        view2131297048 = Utils.findRequiredView(source, R.id.layout_sure, "method 'onPressSure'");
        view2131297048.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPressSure();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.btn_next = null;
        target.cb_sure = null;

        // Both listeners are detached before the views are dropped, so later clicks no longer
        // reach the activity.
        view2131296426.setOnClickListener(null);
        view2131296426 = null;
        view2131297048.setOnClickListener(null);
        view2131297048 = null;

        this.target = null;
    }
}
