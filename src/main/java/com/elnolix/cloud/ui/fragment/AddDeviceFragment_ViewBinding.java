/*
 * Connects AddDeviceFragment's annotated fields to views found under the given root view, and
 * routes taps on the next-step button to onItemClick through a debouncing listener. unbind
 * reverses every step by clearing the fields and the listener. Because it also clears target at
 * the end, a second call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AddDeviceFragment_ViewBinding<T extends AddDeviceFragment> implements Unbinder{
  protected T target;

  /**
   * Keeps the button that got the click listener, so unbind can detach it even after the fragment
   * field is nulled.
   */
  private View view2131296427;

  @UiThread
  public AddDeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_add_device, "field 'mTitleBar'", TitleBar.class);
    target.mVerInput = Utils.findRequiredViewAsType(source, R.id.ver_input, "field 'mVerInput'", SplitEditTextView.class);
    // A required lookup fails if the id is absent; the text names both the field and the method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btn_next_step' and method 'onItemClick'");
    target.btn_next_step = Utils.castView(view, R.id.btn_next_step, "field 'btn_next_step'", Button.class);
    view2131296427 = view;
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
    // The null check lets unbind run once only; target is set to null as the last step below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mVerInput = null;
    target.btn_next_step = null;

    view2131296427.setOnClickListener(null);
    view2131296427 = null;

    this.target = null;
  }
}
