/*
 * Connects AlbumSettingFragment to its title bar, list and three state views. The constructor
 * finds each required view by id in the source view, casts it and stores it in the fragment field
 * of the same role. unbind nulls those fields and the stored target, so it must follow
 * construction and can run only once.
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

public class AlbumSettingFragment_ViewBinding<T extends AlbumSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, and the quoted field name appears in
    // the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_album_setting, "field 'mTitleBar'", TitleBar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrv_album_setting, "field 'xRecyclerView'", XRecyclerView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.errorLl, "field 'mErrorLayout'", LinearLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLl, "field 'mEmptyLayout'", LinearLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.xRecyclerView = null;
    target.mErrorLayout = null;
    target.mEmptyLayout = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
