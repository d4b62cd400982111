/*
 * Binds HelpCenterFragment's title bar and attaches one debounced click listener to each of the
 * three menu rows, each forwarding the clicked view to onItemClick. unbind detaches all three
 * listeners and clears the title-bar field, and it may run only once.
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

public class HelpCenterFragment_ViewBinding<T extends HelpCenterFragment> implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already released.
   */
  protected T target;

  /**
   * The three stored row views exist only so unbind can remove their listeners, since the fragment
   * holds no fields for them.
   */
  private View view2131297544;

  private View view2131297501;

  private View view2131297494;

  @UiThread
  public HelpCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    // Only the method is named in the failure text because this row has no matching field in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.rl_find_pwd_entrance, "method 'onItemClick'");
    view2131297494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on so that onItemClick can switch on its id.
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help_center_entrance, "method 'onItemClick'");
    view2131297501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_problem_entrance, "method 'onItemClick'");
    view2131297544 = view;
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
    // A repeated unbind throws here instead of failing on the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    // Detaching the listeners releases their references to target.
    view2131297544.setOnClickListener(null);
    view2131297544 = null;
    view2131297501.setOnClickListener(null);
    view2131297501 = null;
    view2131297494.setOnClickListener(null);
    view2131297494 = null;

    this.target = null;
  }
}
