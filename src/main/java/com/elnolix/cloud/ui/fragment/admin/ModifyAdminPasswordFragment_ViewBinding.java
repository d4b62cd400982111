/*
 * Binds ModifyAdminPasswordFragment's views. A watcher on each password field forwards every text
 * change to the fragment's afterTextChanged. The three eye icons and the confirm button each get a
 * debouncing click listener that calls clickEvent. unbind clears the fields, removes each watcher
 * and click listener and drops its references. A second call to unbind throws.
 */
package com.elnolix.cloud.ui.fragment.admin;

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

public class ModifyAdminPasswordFragment_ViewBinding<T extends ModifyAdminPasswordFragment> implements Unbinder {
  protected T target;

  /**
   * Each field is kept together with its watcher so unbind can remove exactly the watcher instance
   * it added.
   */
  private View view2131296622;

  private TextWatcher view2131296622TextWatcher;

  private View view2131296825;

  private View view2131296621;

  private TextWatcher view2131296621TextWatcher;

  private View view2131296891;

  private View view2131296607;

  private TextWatcher view2131296607TextWatcher;

  private View view2131296917;

  private View view2131296390;

  @UiThread
  public ModifyAdminPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", BaseTitleBar.class);
    view = Utils.findRequiredView(source, R.id.et_origin_password, "field 'etOriginPassword' and method 'afterTextChanged'");
    target.etOriginPassword = Utils.castView(view, R.id.et_origin_password, "field 'etOriginPassword'", EditText.class);
    view2131296622 = view;
    // The fragment's afterTextChanged runs from onTextChanged, when the field already holds the
    // new text, not from the watcher's own afterTextChanged.
    view2131296622TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts p0 to Editable, failing with a descriptive message if it is not one.
        target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296622TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_first_shown, "field 'ivFirstShown' and method 'clickEvent'");
    target.ivFirstShown = Utils.castView(view, R.id.iv_first_shown, "field 'ivFirstShown'", ImageView.class);
    view2131296825 = view;
    // All four click targets share clickEvent, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword' and method 'afterTextChanged'");
    target.etNewPassword = Utils.castView(view, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
    view2131296621 = view;
    view2131296621TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296621TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_second_shown, "field 'ivSecondShown' and method 'clickEvent'");
    target.ivSecondShown = Utils.castView(view, R.id.iv_second_shown, "field 'ivSecondShown'", ImageView.class);
    view2131296891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword' and method 'afterTextChanged'");
    target.etConfirmPassword = Utils.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
    view2131296607 = view;
    view2131296607TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296607TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_third_shown, "field 'ivThirdShown' and method 'clickEvent'");
    target.ivThirdShown = Utils.castView(view, R.id.iv_third_shown, "field 'ivThirdShown'", ImageView.class);
    view2131296917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickEvent'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131296390 = view;
    // Debouncing drops a quick second tap on confirm, so one tap starts one login attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baseTitleBar = null;
    target.etOriginPassword = null;
    target.ivFirstShown = null;
    target.etNewPassword = null;
    target.ivSecondShown = null;
    target.etConfirmPassword = null;
    target.ivThirdShown = null;
    target.btnConfirm = null;

    ((TextView) view2131296622).removeTextChangedListener(view2131296622TextWatcher);
    // Each reference is dropped only after its watcher is removed from the view, which ends calls
    // into the fragment.
    view2131296622TextWatcher = null;
    view2131296622 = null;
    view2131296825.setOnClickListener(null);
    view2131296825 = null;
    ((TextView) view2131296621).removeTextChangedListener(view2131296621TextWatcher);
    view2131296621TextWatcher = null;
    view2131296621 = null;
    view2131296891.setOnClickListener(null);
    view2131296891 = null;
    ((TextView) view2131296607).removeTextChangedListener(view2131296607TextWatcher);
    view2131296607TextWatcher = null;
    view2131296607 = null;
    view2131296917.setOnClickListener(null);
    view2131296917 = null;
    // Detaching the click listeners ends calls into clickEvent once the fragment is unbound.
    view2131296390.setOnClickListener(null);
    view2131296390 = null;

    this.target = null;
  }
}
