/*
 * Wires ForceModifyAdminPwdFragment to its layout: it fills the six view fields, attaches a text
 * watcher to each password field and click listeners to the two eye icons and the confirm button.
 * Every watcher and listener routes back into the fragment's afterTextChanged or clickEvent
 * methods. The views and watchers are kept in fields so unbind can detach exactly what was
 * attached, and unbind can succeed only once.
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

public class ForceModifyAdminPwdFragment_ViewBinding<T extends ForceModifyAdminPwdFragment> implements Unbinder {

    protected T target;

    /**
     * References kept only for unbind; the watchers must be the same instances that were added, or
     * removeTextChangedListener would not find them.
     */
    private View etPasswordView;
    private TextWatcher etPasswordTextWatcher;
    private View ivPasswordShownView;
    private View etConfirmPasswordView;
    private TextWatcher etConfirmPasswordTextWatcher;
    private View ivConfirmShownView;
    private View btnConfirmView;

    @UiThread
    public ForceModifyAdminPwdFragment_ViewBinding(final T target, View source) {

        this.target = target;
        target.guide_title = Utils.findRequiredViewAsType(source, R.id.guide_title, "field \'guide_title\'", TextView.class);
        // The view is looked up once and then cast, because the same view serves both the field
        // and the text watcher; castView throws if it is not an EditText.
        View passwordView = Utils.findRequiredView(source, R.id.et_password, "field \'et_password\' and method \'afterTextChanged\'");
        target.et_password = Utils.castView(passwordView, R.id.et_password, "field \'et_password\'", EditText.class);
        this.etPasswordView = passwordView;
        this.etPasswordTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            // The fragment's afterTextChanged is called from onTextChanged, not from the watcher's
            // own afterTextChanged, which is empty. It therefore runs on every change, while the
            // edit is still in progress.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // castParam casts the CharSequence to Editable and throws if it is not one; an
                // EditText's text is an Editable, so the cast holds here.
                target.afterTextChanged((Editable) Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0));
            }
        };
        ((TextView) passwordView).addTextChangedListener(this.etPasswordTextWatcher);
        View passwordShownView = Utils.findRequiredView(source, R.id.iv_password_shown, "field \'iv_password_shown\' and method \'clickEvent\'");
        target.iv_password_shown = Utils.castView(passwordShownView, R.id.iv_password_shown, "field \'iv_password_shown\'", ImageView.class);
        this.ivPasswordShownView = passwordShownView;
        passwordShownView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.clickEvent(clicked);
            }
        });
        // Uses the same wiring as the password field, and calls the same fragment method, so the
        // fragment cannot tell which field changed except through its argument.
        View confirmPasswordView = Utils.findRequiredView(source, R.id.et_confirm_password, "field \'et_confirm_password\' and method \'afterTextChanged\'");
        target.et_confirm_password = Utils.castView(confirmPasswordView, R.id.et_confirm_password, "field \'et_confirm_password\'", EditText.class);
        this.etConfirmPasswordView = confirmPasswordView;
        this.etConfirmPasswordTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                target.afterTextChanged((Editable) Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0));
            }
        };
        ((TextView) confirmPasswordView).addTextChangedListener(this.etConfirmPasswordTextWatcher);
        View confirmShownView = Utils.findRequiredView(source, R.id.iv_confirm_shown, "field \'iv_confirm_shown\' and method \'clickEvent\'");
        target.iv_confirm_shown = Utils.castView(confirmShownView, R.id.iv_confirm_shown, "field \'iv_confirm_shown\'", ImageView.class);
        this.ivConfirmShownView = confirmShownView;
        confirmShownView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.clickEvent(clicked);
            }
        });
        // The confirm button is bound both as a field, which the fragment enables and disables,
        // and as a click source for clickEvent.
        View confirmButtonView = Utils.findRequiredView(source, R.id.btn_confirm, "field \'btn_confirm\' and method \'clickEvent\'");
        target.btn_confirm = Utils.castView(confirmButtonView, R.id.btn_confirm, "field \'btn_confirm\'", Button.class);
        this.btnConfirmView = confirmButtonView;
        confirmButtonView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.clickEvent(clicked);
            }
        });
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, since target is nulled only at the end of a successful
        // call.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.guide_title = null;
            target.et_password = null;
            target.iv_password_shown = null;
            target.et_confirm_password = null;
            target.iv_confirm_shown = null;
            target.btn_confirm = null;
            ((TextView) this.etPasswordView).removeTextChangedListener(this.etPasswordTextWatcher);
            this.etPasswordTextWatcher = null;
            this.etPasswordView = null;
            this.ivPasswordShownView.setOnClickListener(null);
            this.ivPasswordShownView = null;
            ((TextView) this.etConfirmPasswordView).removeTextChangedListener(this.etConfirmPasswordTextWatcher);
            this.etConfirmPasswordTextWatcher = null;
            this.etConfirmPasswordView = null;
            this.ivConfirmShownView.setOnClickListener(null);
            this.ivConfirmShownView = null;
            this.btnConfirmView.setOnClickListener(null);
            this.btnConfirmView = null;
            this.target = null;
        }
    }
}
