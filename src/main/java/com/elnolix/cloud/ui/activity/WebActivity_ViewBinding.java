/*
 * Binds WebActivity's title bar, progress bar, web view and btn_know by id into its fields and
 * sends btn_know clicks to clickKnow. unbind clears those fields and the listener, and may run
 * only once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  /**
   * Separate reference used to remove the listener when unbinding, independent of the target
   * field.
   */
  private View btnKnowView;

  @UiThread
  public WebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ProgressBar.class);
    // findRequiredViewAsType fails with the given description if the id is missing or the view is
    // of another type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    View view = Utils.findRequiredView(source, R.id.btn_know, "field 'btn_know' and method 'clickKnow'");
    target.btn_know = Utils.castView(view, R.id.btn_know, "field 'btn_know'", Button.class);
    btnKnowView = view;
    // Repeated clicks landing before the first is handled are ignored, so clickKnow runs once per
    // burst.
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
    // A cleared target marks an earlier unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.loading_progress = null;
    target.webView = null;
    target.btn_know = null;

    btnKnowView.setOnClickListener(null);
    btnKnowView = null;

    this.target = null;
  }
}
