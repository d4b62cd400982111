/*
 * Fills RecycleFileFragment's fourteen view fields from the source layout and wires the restore
 * and delete rows to the fragment's onViewClick. That method receives the clicked view, which is
 * the only thing that tells the two rows' calls apart. The constructor must run before the
 * fragment touches any of these fields. unbind nulls them, removes both listeners and clears
 * target, and a repeat call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class RecycleFileFragment_ViewBinding<T extends RecycleFileFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the restore row's listener; view2131297490 plays the same part
   * for the delete row.
   */
  private View view2131297492;

  private View view2131297490;

  @UiThread
  public RecycleFileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fw_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_text, "field 'fw_title_text'", TextView.class);
    // Field names and ids differ here (layout_back feeds fw_layout_back, cb_select_all feeds
    // fw_cb_select_all), so renaming an id means updating the id used here.
    target.fw_layout_back = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'fw_layout_back'", RelativeLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_btn_cancel = Utils.findRequiredViewAsType(source, R.id.tv_btn_cancel, "field 'tv_btn_cancel'", TextView.class);
    target.fw_layout_select_all = Utils.findRequiredViewAsType(source, R.id.layout_select_all, "field 'fw_layout_select_all'", LinearLayout.class);
    // fw_cb_select_all is bound as an ImageView, not a CheckBox, so only ImageView methods are
    // reachable through this field.
    target.fw_cb_select_all = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'fw_cb_select_all'", ImageView.class);
    target.fw_tv_select_all = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'fw_tv_select_all'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_recycle_file, "field 'xRecyclerView'", XRecyclerView.class);
    // loadingView uses findRequiredView with no type, so it is kept as a plain View and any View
    // subclass in the layout fits.
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.tvYellowBarText = Utils.findRequiredViewAsType(source, R.id.yellow_bar, "field 'tvYellowBarText'", TextView.class);
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyView'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    // The restore and delete rows have no fields of their own; the binding's private references
    // are the only handles to them.
    view = Utils.findRequiredView(source, R.id.rl_file_restore, "method 'onViewClick'");
    view2131297492 = view;
    // The debounced listener drops clicks that arrive before its posted reset has run, so a quick
    // double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_file_delete, "method 'onViewClick'");
    view2131297490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fw_title_text = null;
    target.fw_layout_back = null;
    target.iv_back = null;
    target.tv_btn_cancel = null;
    target.fw_layout_select_all = null;
    target.fw_cb_select_all = null;
    target.fw_tv_select_all = null;
    target.refreshLayout = null;
    target.xRecyclerView = null;
    target.loadingView = null;
    target.tvYellowBarText = null;
    target.llBottomBar = null;
    target.emptyView = null;
    target.quickScroll = null;

    // Each listener is removed before its reference is nulled; the reverse order would throw
    // NullPointerException.
    view2131297492.setOnClickListener(null);
    view2131297492 = null;
    view2131297490.setOnClickListener(null);
    view2131297490 = null;

    this.target = null;
  }
}
