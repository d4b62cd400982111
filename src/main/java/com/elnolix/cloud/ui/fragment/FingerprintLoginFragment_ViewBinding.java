/*
 * Binds FingerprintLoginFragment's title bar and sends clicks on btn_start_fingerprint to
 * onItemClick through a debouncing listener. The button is kept so unbind can detach that
 * listener. unbind clears the field, the listener and the target; calling it twice throws
 * IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class FingerprintLoginFragment_ViewBinding<T extends FingerprintLoginFragment> implements Unbinder {
    protected T target;

    private View view2131296451;

    @UiThread
    public FingerprintLoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        View view;
        // The button has no field in the fragment; view2131296451 holds it only so its listener
        // can be removed on unbind.
        view = Utils.findRequiredView(source, R.id.btn_start_fingerprint, "method 'onItemClick'");
        view2131296451 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onItemClick takes no argument, so the clicked view p0 is not passed on.
                target.onItemClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;

        // Removing the listener drops the button's reference to the fragment through the anonymous
        // handler.
        view2131296451.setOnClickListener(null);
        view2131296451 = null;

        this.target = null;
    }
}
