/*
 * Binds the account-info fragment's title bar and account text view from the source view, and
 * routes taps on the change button to onClickChange. unbind releases the views and the listener,
 * and it may be called only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ElnolixCloudAccountInfoFragment_ViewBinding<T extends ElnolixCloudAccountInfoFragment> implements Unbinder {
    protected T target;

    private View btnChangeView;

    @UiThread
    public ElnolixCloudAccountInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);


        // The change button is bound only for its click and is not a field on the fragment, so
        // this class holds the view itself in order to clear its listener later.
        btnChangeView = Utils.findRequiredView(source, R.id.btn_change, "method 'onClickChange'");
        btnChangeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChange();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second call, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.tv_account = null;

        btnChangeView.setOnClickListener(null);
        btnChangeView = null;

        this.target = null;
    }
}
