/*
 * Looks up the grid fragment's four required views in the inflated layout and assigns them to its
 * fields; unbind sets the same fields back to null.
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
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class ImageLocationInfoGridFragment_ViewBinding<T extends ImageLocationInfoGridFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ImageLocationInfoGridFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, and the message names the field.
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.x_recycle_pic_location_grid, "field 'xRecyclerView'", XRecyclerView.class);
    target.quickScroll = Utils.findRequiredViewAsType(source, R.id.image_loc_quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loading'", LinearLayout.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.quickScroll = null;
    target.loading = null;
    target.emptyRl = null;

    this.target = null;
  }
}
