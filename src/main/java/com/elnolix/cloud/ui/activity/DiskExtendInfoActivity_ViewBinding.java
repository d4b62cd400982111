/*
 * Connects a DiskExtendInfoActivity to its inflated views. The constructor looks up toolbar and
 * guide_title, and routes taps on btn_expand and btn_no_action to onPressCopy and onPressNothing,
 * keeping those two views in fields. unbind() undoes each step and may run only once, because it
 * clears target and then throws on a second call.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskExtendInfoActivity_ViewBinding<T extends DiskExtendInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can detach the click listener set on this view.
   */
  private View view2131296403;

  private View view2131296428;

  @UiThread
  public DiskExtendInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.guide_title = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guide_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_expand, "method 'onPressCopy'");
    view2131296403 = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the first has been handled,
    // so a quick double tap on btn_expand calls onPressCopy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no_action, "method 'onPressNothing'");
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressNothing();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.guide_title = null;

    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;

    this.target = null;
  }
}
