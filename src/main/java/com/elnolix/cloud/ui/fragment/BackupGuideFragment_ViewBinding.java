/*
 * Routes taps on BackupGuideFragment's settings button and skip text to its onItemClick, which
 * tells them apart by view id. Neither view is stored in the fragment; the binding keeps its own
 * references only so unbind can remove the listeners.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class BackupGuideFragment_ViewBinding<T extends BackupGuideFragment> implements Unbinder {
  protected T target;

  private View btnGoSettingView;

  private View tvSkipView;

  @UiThread
  public BackupGuideFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_go_setting, "method 'onItemClick'");
    btnGoSettingView = view;
    // The debouncing listener ignores a tap that arrives before the previous one was handled, so a
    // quick double tap reaches onItemClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onItemClick'");
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnGoSettingView.setOnClickListener(null);
    btnGoSettingView = null;

    tvSkipView.setOnClickListener(null);
    tvSkipView = null;

    this.target = null;
  }
}
