/*
 * Binds the sticky section header's views into an ItemHeaderViewHolder and routes taps on the
 * state label and the select-all area to the holder's onPressState and onPressSelectAll. The two
 * clickable views are kept in fields so that unbind can detach their listeners before it clears
 * the holder's fields and its own target reference.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class BackGroundTaskAdapter$ItemHeaderViewHolder_ViewBinding<T extends BackGroundTaskAdapter.ItemHeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the state label; the next field does
   * the same for the select-all area.
   */
  private View view2131298206;

  private View view2131297043;

  @UiThread
  public BackGroundTaskAdapter$ItemHeaderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_sticky_header, "field 'tvHeader'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sticky_state, "field 'tvState' and method 'onPressState'");
    target.tvState = Utils.castView(view, R.id.tv_sticky_state, "field 'tvState'", TextView.class);
    view2131298206 = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the view runs, so
    // rapid taps produce one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressState();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_select_all, "field 'layout_select_all' and method 'onPressSelectAll'");
    target.layout_select_all = Utils.castView(view, R.id.layout_select_all, "field 'layout_select_all'", RelativeLayout.class);
    view2131297043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressSelectAll();
      }
    });
    target.cb_select_all = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cb_select_all'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeader = null;
    target.tvState = null;
    target.layout_select_all = null;
    target.cb_select_all = null;

    // The anonymous listeners capture the final target, so they are detached here; otherwise the
    // views would keep the holder reachable.
    view2131298206.setOnClickListener(null);
    view2131298206 = null;
    view2131297043.setOnClickListener(null);
    view2131297043 = null;

    this.target = null;
  }
}
