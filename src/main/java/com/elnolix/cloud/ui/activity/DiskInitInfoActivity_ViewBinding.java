/*
 * Connects a DiskInitInfoActivity to its views. The constructor finds btn_next once, for both the
 * field and its debounced click that calls onPressNext, then binds toolbar, btn_mode,
 * guide_message, guide_img and layout_disk. Only btn_next gets a listener, so it alone is kept for
 * unbind(), which nulls all six activity fields, detaches the listener and clears target so a
 * second call throws.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskInitInfoActivity_ViewBinding<T extends DiskInitInfoActivity> implements Unbinder {
  protected T target;

  private View view2131296426;

  @UiThread
  public DiskInitInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onPressNext'");
    // castView checks that the view found for btn_next is a Button, failing with the quoted
    // description otherwise.
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressNext();
      }
    });
    // These four are only assigned here; the activity's refreshViews sets their content from the
    // mode value.
    target.btn_mode = Utils.findRequiredViewAsType(source, R.id.btn_mode, "field 'btn_mode'", Button.class);
    target.guide_message = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'guide_message'", TextView.class);
    target.guide_img = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'guide_img'", ImageView.class);
    target.layout_disk = Utils.findRequiredViewAsType(source, R.id.layout_disk, "field 'layout_disk'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.btn_next = null;
    target.btn_mode = null;
    target.guide_message = null;
    target.guide_img = null;
    target.layout_disk = null;

    view2131296426.setOnClickListener(null);
    view2131296426 = null;

    this.target = null;
  }
}
