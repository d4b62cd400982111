/*
 * Binds the recycler view and title text of an ImageLocationInfoListActivity and routes taps on
 * the back icon to its onClickBack method; unbind reverses both.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

public class ImageLocationInfoListActivity_ViewBinding<T extends ImageLocationInfoListActivity> implements Unbinder {
  protected T target;

  /**
   * The back icon has no field on the activity; it is kept here only so unbind can remove its
   * click listener.
   */
  private View ivBackView;

  @UiThread
  public ImageLocationInfoListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrecycle_pic_location_list, "field 'xRecyclerView'", XRecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvTitle'", TextView.class);
    // Looked up for its method only; the descriptor names that method in the error thrown when
    // ivBack is missing.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.tvTitle = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
