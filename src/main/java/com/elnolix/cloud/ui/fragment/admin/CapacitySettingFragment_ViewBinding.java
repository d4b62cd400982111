/*
 * Connects CapacitySettingFragment to its layout. It finds each bound view in the source view,
 * assigns it to the fragment's field and attaches the text and click listeners. Text edits reach
 * the fragment's afterTextChanged from onTextChanged, and confirm taps reach clickEvent through a
 * DebouncingOnClickListener. unbind clears the fields and detaches both listeners, and may succeed
 * only once.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.PopSpinnerView;

public class CapacitySettingFragment_ViewBinding<T extends CapacitySettingFragment> implements Unbinder {
  protected T target;

  /**
   * The capacity EditText, kept so unbind can remove the exact watcher it was given.
   */
  private View view2131296606;

  private TextWatcher view2131296606TextWatcher;

  /**
   * The confirm button, kept so unbind can clear its click listener.
   */
  private View view2131296390;

  @UiThread
  public CapacitySettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text describes the field for the error the lookup raises when the id is missing
    // or of another type.
    target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", BaseTitleBar.class);
    view = Utils.findRequiredView(source, R.id.et_capacity_value, "field 'mEtCapacityValue' and method 'afterTextChanged'");
    target.mEtCapacityValue = Utils.castView(view, R.id.et_capacity_value, "field 'mEtCapacityValue'", EditText.class);
    view2131296606 = view;
    view2131296606TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView)view).addTextChangedListener(view2131296606TextWatcher);
    target.mSpCapacityUnit = Utils.findRequiredViewAsType(source, R.id.sp_capacity_unit, "field 'mSpCapacityUnit'", PopSpinnerView.class);
    target.mSetTip = Utils.findRequiredViewAsType(source, R.id.tv_set_tip, "field 'mSetTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'clickEvent'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    view2131296390 = view;
    // The debouncing listener drops rapid repeat taps so they don't each call clickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled first; then the watcher and click listener are detached so the views stop
    // calling into the fragment.
    target.baseTitleBar = null;
    target.mEtCapacityValue = null;
    target.mSpCapacityUnit = null;
    target.mSetTip = null;
    target.mBtnConfirm = null;

    ((TextView)view2131296606).removeTextChangedListener(view2131296606TextWatcher);
    view2131296606TextWatcher = null;
    view2131296606 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;

    this.target = null;
  }
}
