/*
 * Binds the title bar and web view of a PolicyDetailActivity layout to its fields and routes
 * btn_know taps, debounced, to clickKnow(). unbind clears the fields and the listener; a second
 * call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class PolicyDetailActivity_ViewBinding<T extends PolicyDetailActivity> implements Unbinder {
  protected T target;

  private View btnKnowView;

  @UiThread
  public PolicyDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // btn_know is used only for its click handler; clickKnow takes no arguments, so the tapped
    // view is not passed on.
    view = Utils.findRequiredView(source, R.id.btn_know, "method 'clickKnow'");
    btnKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickKnow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.webView = null;

    // Removing the listener keeps taps after unbind from reaching a cleared target.
    btnKnowView.setOnClickListener(null);
    btnKnowView = null;

    this.target = null;
  }
}
