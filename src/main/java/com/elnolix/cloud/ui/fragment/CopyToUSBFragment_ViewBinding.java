/*
 * Binds the fragment's view fields to views found by id under the given root and wires the confirm
 * button to onCopyClick. unbind clears those fields and the listener, and it can run only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.USBFileExploreView;

public class CopyToUSBFragment_ViewBinding<T extends CopyToUSBFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same button.
   */
  private View view2131296430;

  @UiThread
  public CopyToUSBFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or the view has the wrong type.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", USBFileExploreView.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onCopyClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    view2131296430 = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not call onCopyClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.dirView = null;
    target.mPathView = null;
    target.titleBar = null;
    target.btn_ok = null;

    // Detaching the listener drops the button's reference back to the fragment.
    view2131296430.setOnClickListener(null);
    view2131296430 = null;

    this.target = null;
  }
}
