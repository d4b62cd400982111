/*
 * Fills the two view fields of a HowToOpenWhiteListTipActivity from its layout and clears them
 * again in unbind; no listeners are attached, so nothing else needs undoing.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class HowToOpenWhiteListTipActivity_ViewBinding<T extends HowToOpenWhiteListTipActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HowToOpenWhiteListTipActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found there has another
    // type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
    target.ivWhiteListHelpPhoto = Utils.findRequiredViewAsType(source, R.id.iv_white_list_help_photo, "field 'ivWhiteListHelpPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ivWhiteListHelpPhoto = null;

    this.target = null;
  }
}
