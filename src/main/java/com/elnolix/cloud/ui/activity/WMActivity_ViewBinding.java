/*
 * Binds WMActivity's views. The constructor finds each required view in the source hierarchy by
 * id, casts it to the field's type, assigns it, and routes clicks on btn_know to clickKnow. unbind
 * reverses all of this once, and a second call throws.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.web.library.groups.webviewsdk.core.WMWebView;

public class WMActivity_ViewBinding<T extends WMActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after target.btn_know has been cleared.
   */
  private View btnKnowView;

  @UiThread
  public WMActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ProgressBar.class);
    target.wmWebView = Utils.findRequiredViewAsType(source, R.id.wm_webview, "field 'wmWebView'", WMWebView.class);
    // The description text names the field and the method in the error raised when the id is
    // absent.
    View view = Utils.findRequiredView(source, R.id.btn_know, "field 'btn_know' and method 'clickKnow'");
    target.btn_know = Utils.castView(view, R.id.btn_know, "field 'btn_know'", Button.class);
    btnKnowView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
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
    // target is null only after an earlier unbind, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.loading_progress = null;
    target.wmWebView = null;
    target.btn_know = null;

    btnKnowView.setOnClickListener(null);
    btnKnowView = null;

    this.target = null;
  }
}
