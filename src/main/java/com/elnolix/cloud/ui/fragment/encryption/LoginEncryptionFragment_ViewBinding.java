/*
 * Connects LoginEncryptionFragment to its inflated layout and later releases it. The constructor
 * finds each required view by id, casts it and stores it in the fragment's fields. It also
 * attaches debounced click listeners that call onClickForet and onClickReset. unbind undoes each
 * step, and calling it a second time throws.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class LoginEncryptionFragment_ViewBinding<T extends LoginEncryptionFragment> implements Unbinder {
    protected T target;

    private View tvForgetView;
    private View tvResetView;

    @UiThread
    public LoginEncryptionFragment_ViewBinding(T target, View source) {
        this.target = target;


        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
        target.mVerInput = Utils.findRequiredViewAsType(source, R.id.ver_input, "field 'mVerInput'", SplitEditTextView.class);
        // tv_forget is both a bound field and a click target, so it is fetched once as a plain
        // View and then cast for the field.
        View tv_forget = Utils.findRequiredView(source, R.id.tv_forget, "field 'tv_forget' and method 'onClickForet'");
        target.tv_forget = Utils.castView(tv_forget, R.id.tv_forget, "field 'tv_forget'", TextView.class);
        // Kept here so unbind can detach the listener after the fragment's field has been set to
        // null.
        tvForgetView = tv_forget;
        tv_forget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickForet(v);
            }
        });
        // tv_reset has no field in the fragment, only a click method, so this binding holds the
        // only reference to it.
        View tvReset = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClickReset'");
        tvResetView = tvReset;
        tvReset.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickReset();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of
        // clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mVerInput = null;
        target.tv_forget = null;

        tvForgetView.setOnClickListener(null);
        tvForgetView = null;
        tvResetView.setOnClickListener(null);
        tvResetView = null;

        this.target = null;
    }
}
