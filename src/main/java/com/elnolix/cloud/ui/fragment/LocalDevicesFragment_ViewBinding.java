/*
 * Uses Butter Knife's helpers to wire a LocalDevicesFragment's views into its fields and send taps
 * on the search button to its onItemClick. The constructor finds each view under the given root
 * and casts it, failing if a view is missing or of the wrong type. unbind clears those fields and
 * the listener, and it may be called only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class LocalDevicesFragment_ViewBinding<T extends LocalDevicesFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener after the target's fields are cleared.
   */
  private View mBtnSearchView;

  @UiThread
  public LocalDevicesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_device_search, "field 'mTitleBar'", TitleBar.class);
    target.mLLSearchEmpty = Utils.findRequiredViewAsType(source,R.id.ll_search_empty,"field 'mLLSearchEmpty'",LinearLayout.class);
    target.tv_empty_tip = Utils.findRequiredViewAsType(source,R.id.tv_empty_tip,"field 'tv_empty_tip'",TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.xrecycle_device_search, "field 'recyclerView'", XRecyclerView.class);
    // The view is found once and then cast, so the same view serves both the field and the
    // listener.
    View searchButton = Utils.findRequiredView(source, R.id.btn_search_bind_device, "field 'mBtnSearch' and method 'onItemClick'");
    target.mBtnSearch = Utils.castView(searchButton, R.id.btn_search_bind_device, "field 'mBtnSearch'", Button.class);
    mBtnSearchView = searchButton;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending.
    mBtnSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one sets the target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLLSearchEmpty = null;
    target.tv_empty_tip = null;
    target.recyclerView = null;
    target.mBtnSearch = null;

    // Removing the listener drops its reference to the target, so the view no longer holds the
    // fragment.
    mBtnSearchView.setOnClickListener(null);
    mBtnSearchView = null;

    this.target = null;
  }
}
