/*
 * Binds FilePictureRecycleView's eight view fields, including the previous and next month controls
 * and their container, by id from its layout, and clears them all on unbind.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScroll;

public class FilePictureRecycleView_ViewBinding<T extends FilePictureRecycleView> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // Each lookup throws, naming the field, when its id is missing or the view has another type,
    // so the layout must hold all eight views.
    target.picView = Utils.findRequiredViewAsType(source, R.id.pic_file_rcv, "field 'picView'", XRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScroll.class);
    // The month controls are bound like the rest; their container is looked up by the id
    // rlSwitchMmonth and cast to LinearLayout.
    target.previousMonth = Utils.findRequiredViewAsType(source, R.id.previous_month, "field 'previousMonth'", TextView.class);
    target.nextMonth = Utils.findRequiredViewAsType(source, R.id.next_month, "field 'nextMonth'", TextView.class);
    target.llSwitchMonth = Utils.findRequiredViewAsType(source, R.id.rlSwitchMmonth, "field 'llSwitchMonth'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.picView = null;
    target.mEmptyLayout = null;
    target.quickScroll = null;
    target.previousMonth = null;
    target.nextMonth = null;
    target.llSwitchMonth = null;
    target.emptyImageView = null;

    // Clearing the target last is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
