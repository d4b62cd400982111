/*
 * Connects a DiskInitWarnActivity's views to its fields and click handlers, and undoes that on
 * unbind. The constructor looks up the toolbar, the next button and the check image in the source
 * view, and fails if any is missing or of the wrong type. It then attaches click listeners that
 * call onPressNext and onPressSure. Both clickable views are kept in fields so that unbind, which
 * may run only once, can detach their listeners.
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

public class DiskInitWarnActivity_ViewBinding<T extends DiskInitWarnActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the same view that is assigned to target.btn_next, so unbind can remove its listener.
   */
  private View view2131296426;

  private View view2131297048;

  @UiThread
  public DiskInitWarnActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view is looked up once as a plain View, then cast for the field and reused for the
    // listener; the description string is used only in the error message.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onPressNext'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressNext();
      }
    });
    target.cb_sure = Utils.findRequiredViewAsType(source, R.id.cb_sure, "field 'cb_sure'", ImageView.class);
    // layout_sure has no field, only a handler, so tapping that whole layout calls onPressSure
    // rather than the cb_sure image itself.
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
    // target is nulled at the end of this method, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.btn_next = null;
    target.cb_sure = null;

    // The listeners reference target, so detaching them stops the views from holding on to the
    // activity.
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;

    this.target = null;
  }
}
