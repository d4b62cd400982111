/*
 * Connects the views by finding required views in the given root view and wiring them to the
 * fragment. unbind clears that wiring and may be called only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

/**
 * Connects the title bar field and the bind button's click to ElnolixCloudBindFragment; unbind
 * releases both.
 */
public class ElnolixCloudBindFragment_ViewBinding<T extends ElnolixCloudBindFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps a reference to the bind button so that unbind can remove its click listener.
   */
  private View view2131296380;

  @UiThread
  public ElnolixCloudBindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no titlebar of type TitleBar; the quoted text names the field in
    // that error.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'onItemClick'");
    view2131296380 = view;
    // The debouncing listener ignores repeated clicks that arrive together, so a double tap does
    // not start two authorize-and-bind chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;

    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
