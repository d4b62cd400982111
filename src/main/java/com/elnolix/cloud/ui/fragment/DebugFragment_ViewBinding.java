/*
 * Binds the title bar and the tutk row of DebugFragment, and routes clicks on the row to
 * gotoTutkInfo through a debouncing listener. unbind clears the fields and detaches that listener.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class DebugFragment_ViewBinding<T extends DebugFragment> implements Unbinder {
  protected T target;

  private View layoutTutkView;

  @UiThread
  public DebugFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    // The row is looked up once as a plain View. It is cast for the fragment's field and also kept
    // in layoutTutkView so unbind can reach it.
    View layout_tutk = Utils.findRequiredView(source, R.id.layout_tutk, "field 'layout_tutk' and method 'gotoTutkInfo'");
    target.layout_tutk = Utils.castView(layout_tutk, R.id.layout_tutk, "field 'layout_tutk'", RelativeLayout.class);
    layoutTutkView = layout_tutk;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap opens the info page only once.
    layout_tutk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTutkInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.layout_tutk = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the fragment.
    layoutTutkView.setOnClickListener(null);
    layoutTutkView = null;

    this.target = null;
  }
}
