/*
 * Binds MyLabFragment's title bar, empty text, notes text and content layout by id. It also hooks
 * the notes text to onClickPolicy and the share layout to onClickShare. The clicked views are kept
 * in fields so that unbind can remove their listeners, and unbind throws if it is called twice.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class MyLabFragment_ViewBinding<T extends MyLabFragment> implements Unbinder {
  protected T target;

  private View view2131298129;

  private View view2131297043;

  @UiThread
  public MyLabFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.tx_empty = Utils.findRequiredViewAsType(source, R.id.tx_empty, "field 'tx_empty'", TextView.class);
    // tx_policy is looked up once and used both as the field and as the click source. castView
    // throws if that view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tx_policy, "field 'tx_policy' and method 'onClickPolicy'");
    target.tx_policy = Utils.castView(view, R.id.tx_policy, "field 'tx_policy'", TextView.class);
    view2131298129 = view;
    // DebouncingOnClickListener ignores a further click that arrives before its posted re-enable
    // has run on the main thread, so rapid repeated taps reach onClickPolicy only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPolicy();
      }
    });
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
    // layout_share has no fragment field, only a click handler. The view is therefore kept only
    // here, so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.layout_share, "method 'onClickShare'");
    view2131297043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tx_empty = null;
    target.tx_policy = null;
    target.layout_content = null;

    // Removing the listeners drops the views' references to the fragment held through the
    // anonymous listeners.
    view2131298129.setOnClickListener(null);
    view2131298129 = null;
    view2131297043.setOnClickListener(null);
    view2131297043 = null;

    this.target = null;
  }
}
