/*
 * Connects a DiskExtendSuccessActivity to its views. The constructor fills toolbar and
 * guide_message and routes btn_next taps to onPressNext through a debouncing listener, keeping
 * btn_next so unbind() can detach it. unbind() clears both fields, removes the listener and nulls
 * target, so a second call throws.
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

public class DiskExtendSuccessActivity_ViewBinding<T extends DiskExtendSuccessActivity> implements Unbinder {
  protected T target;

  private View view2131296426;

  @UiThread
  public DiskExtendSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each lookup fails with its quoted description if the layout lacks the view, so the layout
    // must contain all three IDs.
    target.guide_message = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guide_message'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onPressNext'");
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.guide_message = null;

    view2131296426.setOnClickListener(null);
    view2131296426 = null;

    this.target = null;
  }
}
