/*
 * Holds the view bindings for XunleiPluginView in ButterKnife's generated style: the constructor
 * looks up the four required child views in the given source view and assigns them to the target's
 * fields. unbind clears those fields and drops the target, and a second call throws
 * IllegalStateException because the target is already null.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class XunleiPluginView_ViewBinding<T extends XunleiPluginView> implements Unbinder {
  protected T target;

  @UiThread
  public XunleiPluginView_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_xunlei_title = Utils.findRequiredViewAsType(source, R.id.tv_xunlei_title, "field 'tv_xunlei_title'", TextView.class);
    target.tv_xunlei_description = Utils.findRequiredViewAsType(source, R.id.tv_xunlei_description, "field 'tv_xunlei_description'", TextView.class);
    target.progressbar_xunlei = Utils.findRequiredViewAsType(source, R.id.progressbar_xunlei, "field 'progressbar_xunlei'", ProgressBar.class);
    target.btn_xunlei_install = Utils.findRequiredViewAsType(source, R.id.btn_xunlei_install, "field 'btn_xunlei_install'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so the second call fails instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_xunlei_title = null;
    target.tv_xunlei_description = null;
    target.progressbar_xunlei = null;
    target.btn_xunlei_install = null;

    this.target = null;
  }
}
