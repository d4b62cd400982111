/*
 * Binds FindPwdFragment's views from an inflated layout and sends clicks on the area row and the
 * next-step button to onItemClick. unbind releases all of these bindings. The constructor looks up
 * each view through Utils, which requires the view to exist and to be of the stated type. It keeps
 * both clickable views so that unbind can remove their listeners. unbind works once; a second call
 * throws IllegalStateException because target is already null.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class FindPwdFragment_ViewBinding<T extends FindPwdFragment> implements Unbinder {
    protected T target;

    private View view2131296423;

    private View view2131297029;

    @UiThread
    public FindPwdFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each description string names the field or method the view serves. It is used in the
        // exception raised when the view is missing or of the wrong type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        View view;
        // layout_phoneArea is both the mLlPhoneArea field and a click source, so it is found once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.layout_phoneArea, "field 'mLlPhoneArea' and method 'onItemClick'");
        target.mLlPhoneArea = Utils.castView(view, R.id.layout_phoneArea, "field 'mLlPhoneArea'", LinearLayout.class);
        view2131297029 = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // dispatched, so a double tap does not open the area picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        target.mTvAreaCode = Utils.findRequiredViewAsType(source, R.id.tx_countryCode, "field 'mTvAreaCode'", TextView.class);
        target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phoneNumber, "field 'mEtPhoneNum'", EditText.class);
        // btn_next_step has no field in the fragment; view2131296423 holds it only so its listener
        // can be cleared.
        view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onItemClick'");
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.mLlPhoneArea = null;
        target.mTvAreaCode = null;
        target.mEtPhoneNum = null;

        // Removing the listeners stops the views from holding the fragment through the anonymous
        // click handlers.
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131297029.setOnClickListener(null);
        view2131297029 = null;

        this.target = null;
    }
}
