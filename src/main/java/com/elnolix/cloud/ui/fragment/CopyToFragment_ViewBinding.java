/*
 * Connects CopyToFragment to its layout: the constructor looks up each required view by id into
 * the fragment's fields and sets debounced click listeners that call onCopyClick and onItemClick.
 * unbind reverses this by clearing the fields, detaching both listeners and dropping the target,
 * so it works only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.CopyPathExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.TitleBar;

public class CopyToFragment_ViewBinding<T extends CopyToFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listeners set in the constructor.
   */
  private View viewConfirm;

  private View viewCreateDir;

  @UiThread
  public CopyToFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different type,
    // so a layout change fails here and not later.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", CopyPathExploreView.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_copy_to, "field 'mTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_copy_to_select_comfirm, "field 'mBtnComfirm' and method 'onCopyClick'");
    target.mBtnComfirm = Utils.castView(view, R.id.btn_copy_to_select_comfirm, "field 'mBtnComfirm'", Button.class);
    viewConfirm = view;
    // The debouncing listener drops rapid repeat taps, adding to the button disabling inside
    // onCopyClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mCopyBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_copy_to_bottom_bar, "field 'mCopyBottomBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_copy_to_create_dir, "method 'onItemClick'");
    viewCreateDir = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.dirView = null;
    target.mPathView = null;
    target.mTitleBar = null;
    target.mBtnComfirm = null;
    target.mRlSearch = null;
    target.mCopyBottomBar = null;

    // Detaching the listeners stops later clicks from reaching a fragment whose view fields are
    // now null.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCreateDir.setOnClickListener(null);
    viewCreateDir = null;

    this.target = null;
  }
}
