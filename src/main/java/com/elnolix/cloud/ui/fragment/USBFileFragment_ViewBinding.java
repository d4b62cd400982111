/*
 * Connects USBFileFragment's annotated fields to views found in the inflated layout and sends
 * btn_ok clicks to onCopyClick. The constructor has to run before the fragment uses those fields.
 * unbind clears every field it set and may run only once.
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
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.USBFileExploreView;

public class USBFileFragment_ViewBinding<T extends USBFileFragment> implements Unbinder {
  protected T target;

  private View btnOkView;

  @UiThread
  public USBFileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", USBFileExploreView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    View view;
    // The button is kept as a plain View so unbind can later take its listener off.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onCopyClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    btnOkView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so one burst of
    // taps leads to one onCopyClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyClick();
      }
    });
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearch'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.dirView = null;
    target.titleBar = null;
    target.btn_ok = null;
    target.mRlSearch = null;

    // Removing the listener stops the button from holding the fragment through the click callback.
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
