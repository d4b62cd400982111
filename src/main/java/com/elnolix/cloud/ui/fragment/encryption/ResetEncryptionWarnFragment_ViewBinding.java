/*
 * Connects ResetEncryptionWarnFragment's title bar field and routes taps on the next button to
 * clickConfirm. The button is kept only so unbind can remove its listener. unbind clears the
 * field, the listener and the target, and a second call throws.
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

/**
 * The target is kept until unbind, and a null value means the bindings were already cleared.
 */
public class ResetEncryptionWarnFragment_ViewBinding<T extends ResetEncryptionWarnFragment> implements Unbinder {
  protected T target;

  private View view2131296452;

  @UiThread
  public ResetEncryptionWarnFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
    // The button is looked up only for its click handler and is not assigned to any fragment
    // field.
    view = Utils.findRequiredView(source, R.id.btn_select_disk_next, "method 'clickConfirm'");
    view2131296452 = view;
    // Repeated taps are ignored until the first one has been handled, so only one check screen is
    // pushed.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    // This detaches the listener, which refers to the fragment through its captured target.
    view2131296452.setOnClickListener(null);
    view2131296452 = null;

    this.target = null;
  }
}
