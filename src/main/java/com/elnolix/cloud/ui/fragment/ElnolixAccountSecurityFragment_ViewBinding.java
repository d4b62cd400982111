/*
 * Connects ElnolixAccountSecurityFragment to its inflated layout: the constructor fills the
 * fragment's titleBar field and gives each of the five row views a click listener that calls the
 * fragment's OnViewClick. It keeps those row views in its own fields so unbind can later detach
 * the listeners. Construction must happen before the fragment reads titleBar, and unbind may run
 * only once per binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ElnolixAccountSecurityFragment_ViewBinding<T extends ElnolixAccountSecurityFragment> implements Unbinder {
  protected T target;

  /**
   * Row views are held here only so unbind can clear their listeners.
   */
  private View layoutModifyPasswordView;

  private View layoutModifyPhoneView;

  private View layoutModifyMailView;

  private View layoutLoginedDevicesView;

  private View layoutLogoutView;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw if the id is absent from source, so a
   * layout missing any of these six ids fails at bind time, not at first use.
   */
  @UiThread
  public ElnolixAccountSecurityFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_modify_password, "method 'OnViewClick'");
    layoutModifyPasswordView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap on a row triggers OnViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_modify_phone, "method 'OnViewClick'");
    layoutModifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_modify_mail, "method 'OnViewClick'");
    layoutModifyMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logined_devices, "method 'OnViewClick'");
    layoutLoginedDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logout, "method 'OnViewClick'");
    layoutLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this throw, because the first one nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    // Each anonymous listener captures target, so clearing the listeners stops these views from
    // keeping the fragment reachable after unbind.
    layoutModifyPasswordView.setOnClickListener(null);
    layoutModifyPasswordView = null;
    layoutModifyPhoneView.setOnClickListener(null);
    layoutModifyPhoneView = null;
    layoutModifyMailView.setOnClickListener(null);
    layoutModifyMailView = null;
    layoutLoginedDevicesView.setOnClickListener(null);
    layoutLoginedDevicesView = null;
    layoutLogoutView.setOnClickListener(null);
    layoutLogoutView = null;

    // Cleared last, after every field and listener is released, so the null check above catches
    // any later repeat call.
    this.target = null;
  }
}
