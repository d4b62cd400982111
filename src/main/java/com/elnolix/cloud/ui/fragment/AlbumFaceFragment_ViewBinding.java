/*
 * Binds the five views that AlbumFaceFragment marks with @BindView: the constructor finds each
 * required view by id in the given root and assigns it to the fragment's field, and unbind sets
 * those fields back to null.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;

public class AlbumFaceFragment_ViewBinding<T extends AlbumFaceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumFaceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
    target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
    // layout_offline is read as a plain View, so no cast is applied to it.
    target.layout_offline = Utils.findRequiredView(source, R.id.layout_offline, "field 'layout_offline'");
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.layout_loading = null;
    target.layout_offline = null;
    target.emptyRl = null;

    this.target = null;
  }
}
