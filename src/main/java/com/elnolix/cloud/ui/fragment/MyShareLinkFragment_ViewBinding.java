/*
 * Attaches the fragment's annotated fields to views found under the given root and sends clicks on
 * the delete button and the info row to onClickPolicy through debouncing listeners. Each lookup is
 * a required one, which throws if the id is missing or the view has the wrong type. The two
 * clickable views are stored so that unbind can detach their listeners. unbind clears every field
 * and sets target to null, so a second call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class MyShareLinkFragment_ViewBinding<T extends MyShareLinkFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View btnDeleteView;

  private View layoutInfoView;

  @UiThread
  public MyShareLinkFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'mList'", RecyclerView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    target.layout_task = Utils.findRequiredViewAsType(source, R.id.layout_task, "field 'layout_task'", RelativeLayout.class);
    // The view is looked up once, then used both as the btn_delete field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClickPolicy'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPolicy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_info, "field 'layout_info' and method 'onClickPolicy'");
    target.layout_info = Utils.castView(view, R.id.layout_info, "field 'layout_info'", RelativeLayout.class);
    layoutInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPolicy(p0);
      }
    });

    target.tx_policy = Utils.findRequiredViewAsType(source, R.id.tx_policy, "field 'tx_policy'", TextView.class);
    target.tx_share_info = Utils.findRequiredViewAsType(source, R.id.tx_share_info, "field 'tx_share_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.refreshLayout = null;
    target.mList = null;
    target.emptyRl = null;
    target.emptyTextView = null;
    target.layout_loading = null;
    target.layout_task = null;
    target.btn_delete = null;
    target.layout_info = null;
    target.tx_policy = null;
    target.tx_share_info = null;

    // The listeners hold a reference to target, so they are removed before the stored views are
    // released.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    layoutInfoView.setOnClickListener(null);
    layoutInfoView = null;

    this.target = null;
  }
}
