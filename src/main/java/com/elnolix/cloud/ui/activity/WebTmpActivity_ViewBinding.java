/*
 * Butter Knife binding that copies the tv_message TextView and the titleBar TitleBar from the
 * inflated layout into WebTmpActivity's fields, and clears them again on unbind.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

/**
 * Binds the rules text and the title bar; no listeners are set, so unbind() just clears them.
 */
public class WebTmpActivity_ViewBinding<T extends WebTmpActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebTmpActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes this required lookup throw, so the layout
    // must contain both ids.
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_message = null;
    target.titleBar = null;

    this.target = null;
  }
}
