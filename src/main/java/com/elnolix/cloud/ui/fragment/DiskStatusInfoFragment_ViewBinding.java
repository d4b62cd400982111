/*
 * Binds the fragment's title bar, recycler and empty placeholder from the inflated view by
 * resource id, and sets those fields back to null on unbind.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class DiskStatusInfoFragment_ViewBinding<T extends DiskStatusInfoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DiskStatusInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name goes into that failure message.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.tb_disk_status, "field 'mTitlebar'", TitleBar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_disk_status, "field 'xRecyclerView'", XRecyclerView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.xRecyclerView = null;
    target.emptyRl = null;

    this.target = null;
  }
}
