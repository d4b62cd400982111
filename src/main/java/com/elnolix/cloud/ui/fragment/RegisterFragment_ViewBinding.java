/*
 * Connects RegisterFragment's annotated fields to views in its layout and routes clicks on three
 * of them to clickEvent. The constructor looks up each required view by ID and casts it to the
 * field's type. It also keeps the three clickable views in fields so unbind can remove their
 * listeners later. unbind nulls the fragment's view fields, clears the listeners and drops target,
 * so a second call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the tx_countryCode view, view2131298000 the tv_switch_register view and view2131296438
     * the btn_register view, so unbind can clear their listeners.
     */
    private View view2131298078;

    private View view2131298000;

    private View view2131296438;

    @UiThread
    public RegisterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing from
        // the layout or has the wrong type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.register_title = Utils.findRequiredViewAsType(source, R.id.register_title, "field 'register_title'", TextView.class);
        target.phoneArea = Utils.findRequiredViewAsType(source, R.id.layout_phoneArea, "field 'phoneArea'", RelativeLayout.class);
        target.emailAdr = Utils.findRequiredViewAsType(source, R.id.layout_emailAdr, "field 'emailAdr'", RelativeLayout.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.layout_phoneNumber, "field 'phoneNumber'", RelativeLayout.class);
        // Clickable views are found and cast in two steps so the raw view can be kept for unbind.
        View view = Utils.findRequiredView(source, R.id.tx_countryCode, "field 'tx_countryCode' and method 'clickEvent'");
        target.tx_countryCode = Utils.castView(view, R.id.tx_countryCode, "field 'tx_countryCode'", TextView.class);
        view2131298078 = view;
        // The debouncing listener ignores a second click until it re-enables itself on the main
        // thread, so a quick double tap reaches clickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_switch_register, "field 'tv_switch_register' and method 'clickEvent'");
        target.tv_switch_register = Utils.castView(view, R.id.tv_switch_register, "field 'tv_switch_register'", TextView.class);
        view2131298000 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        target.et_phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNmuber, "field 'et_phoneNumber'", EditText.class);
        target.et_emailAdr = Utils.findRequiredViewAsType(source, R.id.et_emailAdr, "field 'et_emailAdr'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'clickEvent'");
        target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
        view2131296438 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; target is nulled at the end to enforce this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.register_title = null;
        target.phoneArea = null;
        target.emailAdr = null;
        target.phoneNumber = null;
        target.tx_countryCode = null;
        target.tv_switch_register = null;
        target.et_phoneNumber = null;
        target.et_emailAdr = null;
        target.btn_register = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous click handlers.
        view2131298078.setOnClickListener(null);
        view2131298078 = null;
        view2131298000.setOnClickListener(null);
        view2131298000 = null;
        view2131296438.setOnClickListener(null);
        view2131296438 = null;

        this.target = null;
    }
}
