/*
 * Connects CastDevicePopupWindow's views and clicks. The constructor finds each required view in
 * source, casts it into the target's fields, and attaches debounced listeners: rl_refresh and
 * tv_empty go to onCLickRefresh, rl_close to onClickClose. unbind reverses all of it.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class CastDevicePopupWindow_ViewBinding<T extends CastDevicePopupWindow> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here so unbind can detach their listeners; rl_close has no matching
   * field on the target.
   */
  private View rlRefreshView;

  private View tvEmptyView;

  private View rlCloseView;

  @UiThread
  public CastDevicePopupWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mDeviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mDeviceRecyclerView'", RecyclerView.class);
    // If the id is absent, findRequiredView throws, and the description string names the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.rl_refresh, "field 'rl_refresh' and method 'onCLickRefresh'");
    target.rl_refresh = Utils.castView(view, R.id.rl_refresh, "field 'rl_refresh'", RelativeLayout.class);
    rlRefreshView = view;
    // DebouncingOnClickListener swallows a rapid repeat click, so one tap triggers a single
    // refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickRefresh(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty, "field 'tv_empty' and method 'onCLickRefresh'");
    target.tv_empty = Utils.castView(view, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    tvEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickRefresh(p0);
      }
    });
    target.ll_searching = Utils.findRequiredViewAsType(source, R.id.ll_searching, "field 'll_searching'", LinearLayout.class);
    target.ll_tips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'onClickClose'");
    rlCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeviceRecyclerView = null;
    target.rl_refresh = null;
    target.tv_empty = null;
    target.ll_searching = null;
    target.ll_tips = null;

    rlRefreshView.setOnClickListener(null);
    rlRefreshView = null;
    tvEmptyView.setOnClickListener(null);
    tvEmptyView = null;
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;

    // Clearing target last marks the bindings as released.
    this.target = null;
  }
}
