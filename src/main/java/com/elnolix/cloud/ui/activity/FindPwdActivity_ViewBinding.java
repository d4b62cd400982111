/*
 * Attaches the views of a password reset screen to a FindPwdActivity and wires their events, and
 * unbind undoes all of it. The constructor looks up each required view in the source view by id
 * and stores it in the activity's field. It hooks both password fields to the activity's
 * afterTextChanged and four clickable views to its single clickEvent method. Views that carry
 * listeners are also kept in private fields so unbind can detach exactly those listeners later.
 * unbind is meant to run once after the constructor, and a second call throws.
 */
package com.elnolix.cloud.ui.activity;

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
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class FindPwdActivity_ViewBinding<T extends FindPwdActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  private View etPasswordView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added; a new
   * instance would not be found and removed.
   */
  private TextWatcher etPasswordTextWatcher;

  private View ivPasswordShownView;

  private View etConfirmPasswordView;

  private TextWatcher etConfirmPasswordTextWatcher;

  private View ivConfirmShownView;

  private View btnConfirmView;

  private View btnVerifyView;

  /**
   * Runs on the main thread because it touches views. Each findRequired lookup throws if the id is
   * absent from source or the view has another type, so a layout missing any of these ids fails
   * here rather than at later use. The string arguments only name the field or method in that
   * error message.
   */
  @UiThread
  public FindPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.guide_title = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guide_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_password, "field 'et_password' and method 'afterTextChanged'");
    target.et_password = Utils.castView(view, R.id.et_password, "field 'et_password'", EditText.class);
    etPasswordView = view;
    // Both password fields forward their changed text to the same afterTextChanged on the
    // activity, so one method handles edits to either field.
    etPasswordTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
      }
    };
    ((TextView) view).addTextChangedListener(etPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_password_shown, "field 'iv_password_shown' and method 'clickEvent'");
    target.iv_password_shown = Utils.castView(view, R.id.iv_password_shown, "field 'iv_password_shown'", ImageView.class);
    ivPasswordShownView = view;
    // Butter Knife's debouncing listener drops further clicks that arrive before the main thread
    // has handled the first, so a double tap does not run clickEvent twice. All four clickable
    // views share clickEvent, which receives the tapped view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_confirm_password, "field 'et_confirm_password' and method 'afterTextChanged'");
    target.et_confirm_password = Utils.castView(view, R.id.et_confirm_password, "field 'et_confirm_password'", EditText.class);
    etConfirmPasswordView = view;
    etConfirmPasswordTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
      }
    };
    ((TextView) view).addTextChangedListener(etConfirmPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_confirm_shown, "field 'iv_confirm_shown' and method 'clickEvent'");
    target.iv_confirm_shown = Utils.castView(view, R.id.iv_confirm_shown, "field 'iv_confirm_shown'", ImageView.class);
    ivConfirmShownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'clickEvent'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.clickEvent(p0);
      }
    });
    // The verification code field is bound without a listener, so unbind only has to clear its
    // field.
    target.et_verify_code = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'et_verify_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'btn_verify' and method 'clickEvent'");
    target.btn_verify = Utils.castView(view, R.id.btn_verify, "field 'btn_verify'", Button.class);
    btnVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.guide_title = null;
    target.et_password = null;
    target.iv_password_shown = null;
    target.et_confirm_password = null;
    target.iv_confirm_shown = null;
    target.btn_confirm = null;
    target.et_verify_code = null;
    target.btn_verify = null;

    ((TextView) etPasswordView).removeTextChangedListener(etPasswordTextWatcher);
    etPasswordTextWatcher = null;
    etPasswordView = null;
    ivPasswordShownView.setOnClickListener(null);
    ivPasswordShownView = null;
    ((TextView) etConfirmPasswordView).removeTextChangedListener(etConfirmPasswordTextWatcher);
    etConfirmPasswordTextWatcher = null;
    etConfirmPasswordView = null;
    ivConfirmShownView.setOnClickListener(null);
    ivConfirmShownView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;

    this.target = null;
  }
}
