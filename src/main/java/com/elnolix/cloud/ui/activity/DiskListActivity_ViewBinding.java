/*
 * Connects DiskListActivity's annotated fields and click handler to its inflated views. The
 * constructor looks up each required view by id, fails if one is absent or of the wrong type, and
 * stores it in the activity. It also attaches debouncing click listeners to the next button and to
 * title_below, both calling next. unbind reverses this by nulling the fields and detaching the
 * listeners, and may run only once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DiskListActivity_ViewBinding<T extends DiskListActivity> implements Unbinder {
  protected T target;

  /**
   * The view references are kept so unbind can remove their listeners after the activity's fields
   * are cleared.
   */
  private View btnSelectDiskNextView;

  private View titleBelowView;

  @UiThread
  public DiskListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitlebar'", TitleBar.class);
    target.layout_disk_info = Utils.findRequiredViewAsType(source, R.id.layout_disk_info, "field 'layout_disk_info'", LinearLayout.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", LinearLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_disk_status, "field 'xRecyclerView'", XRecyclerView.class);
    View view;
    // The same view serves as both the button field and a click target, so it is looked up once
    // and then cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_select_disk_next, "field 'btn_select_disk_next' and method 'next'");
    target.btn_select_disk_next = Utils.castView(view, R.id.btn_select_disk_next, "field 'btn_select_disk_next'", Button.class);
    btnSelectDiskNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
    // title_below is only a click target; no field holds it in the activity.
    view = Utils.findRequiredView(source, R.id.title_below, "method 'next'");
    titleBelowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.layout_disk_info = null;
    target.layout_empty = null;
    target.xRecyclerView = null;
    target.btn_select_disk_next = null;

    btnSelectDiskNextView.setOnClickListener(null);
    btnSelectDiskNextView = null;
    titleBelowView.setOnClickListener(null);
    titleBelowView = null;

    this.target = null;
  }
}
