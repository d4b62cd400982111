/*
 * Connects the fragment to its inflated layout: the map view goes into mMapView and a click on the
 * refresh control calls onBtnClick. unbind undoes both and can run only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.elnolix.cloud.R;

public class ImageClusterFragment_ViewBinding<T extends ImageClusterFragment> implements Unbinder {
  protected T target;

  private View rlRefreshView;

  @UiThread
  public ImageClusterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", TextureMapView.class);
    // Taps go through a debouncing listener, so a quick burst of taps does not call onBtnClick for
    // each one.
    View view = Utils.findRequiredView(source, R.id.rl_refresh, "method 'onBtnClick'");
    rlRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMapView = null;

    rlRefreshView.setOnClickListener(null);
    rlRefreshView = null;

    this.target = null;
  }
}
