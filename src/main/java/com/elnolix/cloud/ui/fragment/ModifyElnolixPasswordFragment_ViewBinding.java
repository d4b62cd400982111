/*
 * Connects ModifyElnolixPasswordFragment's fields to its layout. It also wires three text watchers
 * and four click listeners to the fragment's afterTextChanged and clickEvent. Each password field
 * reports edits from onTextChanged, passing the field's text cast to Editable, so the fragment
 * re-checks the button on every change. Each watched view is stored together with its watcher
 * object because removal needs the same watcher instance that was added. unbind nulls the
 * fragment's fields, removes every watcher and listener, and throws if called a second time.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ModifyElnolixPasswordFragment_ViewBinding<T extends ModifyElnolixPasswordFragment> implements Unbinder {
    protected T target;

    /**
     * removeTextChangedListener matches by instance, so both the view and the exact watcher added
     * to it must be kept until unbind.
     */
    private View originPasswordWatchedView;
    private TextWatcher originPasswordWatcher;
    private View firstShownClickView;
    private View newPasswordWatchedView;
    private TextWatcher newPasswordWatcher;
    private View secondShownClickView;
    private View confirmPasswordWatchedView;
    private TextWatcher confirmPasswordWatcher;
    private View thirdShownClickView;
    private View confirmClickView;

    @UiThread
    public ModifyElnolixPasswordFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", TitleBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.et_origin_password, "field 'etOriginPassword' and method 'afterTextChanged'");
        target.etOriginPassword = Utils.castView(view, R.id.et_origin_password, "field 'etOriginPassword'", EditText.class);
        // The same view reference serves as the fragment's field and as the target for removing
        // the watcher later.
        originPasswordWatchedView = view;
        originPasswordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Only onTextChanged forwards to the fragment; p0 is the field's whole text, not
                // the changed span. castParam throws if p0 is not an Editable.
                target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(originPasswordWatcher);
        // The eye icon for the old password; its clicks go to the same clickEvent as the confirm
        // button, which branches on the view id.
        view = Utils.findRequiredView(source, R.id.iv_first_shown, "field 'ivFirstShown' and method 'clickEvent'");
        target.ivFirstShown = Utils.castView(view, R.id.iv_first_shown, "field 'ivFirstShown'", ImageView.class);
        firstShownClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword' and method 'afterTextChanged'");
        target.etNewPassword = Utils.castView(view, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
        newPasswordWatchedView = view;
        newPasswordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(newPasswordWatcher);
        view = Utils.findRequiredView(source, R.id.iv_second_shown, "field 'ivSecondShown' and method 'clickEvent'");
        target.ivSecondShown = Utils.castView(view, R.id.iv_second_shown, "field 'ivSecondShown'", ImageView.class);
        secondShownClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword' and method 'afterTextChanged'");
        target.etConfirmPassword = Utils.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
        confirmPasswordWatchedView = view;
        confirmPasswordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(confirmPasswordWatcher);
        view = Utils.findRequiredView(source, R.id.iv_third_shown, "field 'ivThirdShown' and method 'clickEvent'");
        target.ivThirdShown = Utils.castView(view, R.id.iv_third_shown, "field 'ivThirdShown'", ImageView.class);
        thirdShownClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        // The confirm button shares clickEvent with the three icons; the handler tells them apart
        // by id.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickEvent'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        confirmClickView = view;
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
        // A repeat call fails here instead of dereferencing watchers and views that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fragment's fields are cleared first; the references stored in this object stay set
        // so the listeners below can still be removed.
        target.baseTitleBar = null;
        target.etOriginPassword = null;
        target.ivFirstShown = null;
        target.etNewPassword = null;
        target.ivSecondShown = null;
        target.etConfirmPassword = null;
        target.ivThirdShown = null;
        target.btnConfirm = null;
        ((TextView) originPasswordWatchedView).removeTextChangedListener(originPasswordWatcher);
        // The watcher is removed before its reference is dropped; nulling it first would lose the
        // instance that removal needs.
        originPasswordWatcher = null;
        originPasswordWatchedView = null;
        firstShownClickView.setOnClickListener(null);
        firstShownClickView = null;
        ((TextView) newPasswordWatchedView).removeTextChangedListener(newPasswordWatcher);
        newPasswordWatcher = null;
        newPasswordWatchedView = null;
        secondShownClickView.setOnClickListener(null);
        secondShownClickView = null;
        ((TextView) confirmPasswordWatchedView).removeTextChangedListener(confirmPasswordWatcher);
        confirmPasswordWatcher = null;
        confirmPasswordWatchedView = null;
        thirdShownClickView.setOnClickListener(null);
        thirdShownClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
        // Marks the binding as cleared so that any later unbind throws.
        this.target = null;
    }
}
