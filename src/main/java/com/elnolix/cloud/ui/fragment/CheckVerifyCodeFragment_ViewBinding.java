/*
 * Connects CheckVerifyCodeFragment to its layout. The constructor looks up six views in source and
 * stores them in the target's fields. It routes clicks on both btn_verify and btn_next to the
 * single clickEvent method, which gets the clicked view so it can tell the two apart. unbind
 * undoes all of this and may run only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class CheckVerifyCodeFragment_ViewBinding<T extends CheckVerifyCodeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the verify button's listener after the target's field has
     * been cleared.
     */
    private View view2131296464;

    private View view2131296426;

    @UiThread
    public CheckVerifyCodeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        // A required lookup throws, naming the quoted field, if the layout lacks that id, so every
        // id used here must exist in the inflated view.
        view = Utils.findRequiredView(source, R.id.btn_verify, "field 'btn_verify' and method 'clickEvent'");
        target.btn_verify = Utils.castView(view, R.id.btn_verify, "field 'btn_verify'", Button.class);
        view2131296464 = view;
        // The debouncing listener ignores clicks that arrive right after an accepted one, so a
        // quick double tap calls clickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'clickEvent'");
        target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
        view2131296426 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        target.et_verify = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'et_verify'", EditText.class);
        target.register_title = Utils.findRequiredViewAsType(source, R.id.register_title, "field 'register_title'", TextView.class);
        target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.btn_verify = null;
        target.btn_next = null;
        target.et_verify = null;
        target.register_title = null;
        target.tv_message = null;

        // Removing the listeners stops the views from holding anonymous objects that reference the
        // fragment.
        view2131296464.setOnClickListener(null);
        view2131296464 = null;
        view2131296426.setOnClickListener(null);
        view2131296426 = null;

        this.target = null;
    }
}
