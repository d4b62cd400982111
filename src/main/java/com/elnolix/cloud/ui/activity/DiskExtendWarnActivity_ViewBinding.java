/*
 * Connects a DiskExtendWarnActivity to its views. The constructor binds toolbar, btn_next and
 * cb_sure, routes btn_next taps to onPressNext and layout_sure taps to onPressSure through
 * debouncing listeners, and keeps both clickable views so unbind() can detach them. unbind()
 * clears the three fields and the listeners, then nulls target so a second call throws.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskExtendWarnActivity_ViewBinding<T extends DiskExtendWarnActivity> implements Unbinder {
  protected T target;

  private View view2131296426;

  private View view2131297048;

  @UiThread
  public DiskExtendWarnActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup serves both the btn_next field and its click handler, and castView then checks
    // that the found view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onPressNext'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressNext();
      }
    });
    // cb_sure gets no listener of its own; taps are taken on layout_sure instead.
    target.cb_sure = Utils.findRequiredViewAsType(source, R.id.cb_sure, "field 'cb_sure'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_sure, "method 'onPressSure'");
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressSure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.btn_next = null;
    target.cb_sure = null;

    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;

    this.target = null;
  }
}
