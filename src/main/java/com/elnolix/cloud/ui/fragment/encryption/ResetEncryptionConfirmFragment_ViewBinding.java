/*
 * Connects the layout to ResetEncryptionConfirmFragment. It assigns titleBar and routes the two
 * buttons to clickCancel and clickConfirm through debouncing listeners, which ignore rapid
 * repeated clicks. unbind reverses this, and a second call throws.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ResetEncryptionConfirmFragment_ViewBinding<T extends ResetEncryptionConfirmFragment> implements Unbinder {
  protected T target;

  private View view2131296378;

  private View view2131296386;

  @UiThread
  public ResetEncryptionConfirmFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the view or it has another type, naming
    // the field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
    // The button views are kept so unbind can remove their listeners.
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'clickConfirm'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    // Removing the listeners stops clicks from reaching a fragment whose views are gone.
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;

    this.target = null;
  }
}
