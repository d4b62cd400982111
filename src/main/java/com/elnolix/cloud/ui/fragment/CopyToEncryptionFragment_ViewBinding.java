/*
 * Binds the fragment's views by id and wires its two buttons to onCopyClick and onItemClick
 * through debouncing click listeners, following ButterKnife's binding pattern. The constructor
 * fills the target's fields from the given root view. unbind clears those fields and both
 * listeners, and can succeed only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.CopyPathEncryptionExploreView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class CopyToEncryptionFragment_ViewBinding<T extends CopyToEncryptionFragment> implements Unbinder {
  protected T target;

  private View mBtnComfirmView;

  private View mCreateDirView;

  /**
   * findRequiredView throws when an id is absent from the layout, so every bound view must exist
   * in it.
   */
  @UiThread
  public CopyToEncryptionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", CopyPathEncryptionExploreView.class);
    target.tv_navigate = Utils.findRequiredViewAsType(source, R.id.tv_navigate, "field 'tv_navigate'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_copy_to, "field 'mTitleBar'", TitleBar.class);
    View view;
    // The view is also kept in mBtnComfirmView so unbind can detach its listener after the target
    // field is nulled.
    view = Utils.findRequiredView(source, R.id.btn_select_comfirm, "field 'mBtnComfirm' and method 'onCopyClick'");
    target.mBtnComfirm = Utils.castView(view, R.id.btn_select_comfirm, "field 'mBtnComfirm'", Button.class);
    mBtnComfirmView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps does not call
    // onCopyClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    target.mCopyBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_copy_to_bottom_bar, "field 'mCopyBottomBar'", LinearLayout.class);
    // The create-folder button has no field on the target; only this binding keeps its view, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_create_dir, "method 'onItemClick'");
    mCreateDirView = view;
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
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.dirView = null;
    target.tv_navigate = null;
    target.mTitleBar = null;
    target.mBtnComfirm = null;
    target.mCopyBottomBar = null;

    mBtnComfirmView.setOnClickListener(null);
    mBtnComfirmView = null;

    mCreateDirView.setOnClickListener(null);
    mCreateDirView = null;

    this.target = null;
  }
}
