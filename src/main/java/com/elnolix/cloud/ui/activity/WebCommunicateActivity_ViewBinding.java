/*
 * Binds WebCommunicateActivity's title bar, progress bar, error layout, content layout and web
 * view into its fields. btn_back has no field; it is only found so that its clicks reach
 * clickBack. unbind nulls the five fields and removes that listener, and a repeat call throws.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class WebCommunicateActivity_ViewBinding<T extends WebCommunicateActivity> implements Unbinder {
  protected T target;

  /**
   * The only reference to btn_back, which unbind needs in order to detach its listener.
   */
  private View btnBackView;

  @UiThread
  public WebCommunicateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ProgressBar.class);
    target.ll_error = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'll_error'", LinearLayout.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // Uses findRequiredView without a cast because no field receives this view; the description
    // names only the method.
    View view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    btnBackView = view;
    // The debouncing listener prevents a quick double tap from calling clickBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails if bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.loading_progress = null;
    target.ll_error = null;
    target.rl_content = null;
    target.webView = null;

    // No target field exists for btn_back, so clearing its listener is the only cleanup for it.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
