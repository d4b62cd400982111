/*
 * Binds MyShareFragment's tab strip, pager, title bar and indicator by id, and clears them in
 * unbind. Every lookup is required and typed, so a missing view or one of another class makes the
 * constructor throw. The fragment's initData uses all four.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.MyViewPager;
import com.elnolix.cloud.ui.widget.TitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyShareFragment_ViewBinding<T extends MyShareFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyShareFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.titleBar = null;
    target.magicIndicator = null;

    this.target = null;
  }
}
