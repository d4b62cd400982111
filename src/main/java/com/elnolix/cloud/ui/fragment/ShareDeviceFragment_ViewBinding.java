/*
 * Looks up the title bar, pager and indicator under the given root and assigns them to the
 * share-device fragment's fields, throwing if any id is absent. unbind sets those fields and the
 * target to null.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import me.relex.circleindicator.CircleIndicator;

public class ShareDeviceFragment_ViewBinding<T extends ShareDeviceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShareDeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_share_device, "field 'mViewPager'", ViewPager.class);
    target.mCiVP = Utils.findRequiredViewAsType(source, R.id.ci_vp, "field 'mCiVP'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.mViewPager = null;
    target.mCiVP = null;

    this.target = null;
  }
}
