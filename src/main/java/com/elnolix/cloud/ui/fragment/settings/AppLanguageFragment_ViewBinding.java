/*
 * Wires AppLanguageFragment's title bar and three check images from the root view. It attaches
 * debouncing click listeners to the three language rows and the confirm button, each forwarding to
 * onItemClick. Each clickable view is kept in its own field so unbind can remove its listener.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AppLanguageFragment_ViewBinding<T extends AppLanguageFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the rl_cb_cn row so unbind can detach its listener; the next three fields do the same
   * for rl_cb_tw, rl_cb_en and btn_confirm.
   */
  private View view2131297462;

  private View view2131297466;

  private View view2131297463;

  private View view2131296386;

  @UiThread
  public AppLanguageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has the wrong type.
    target.mTilteBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTilteBar'", TitleBar.class);
    target.cb_cn = Utils.findRequiredViewAsType(source, R.id.cb_cn, "field 'cb_cn'", ImageView.class);
    target.cb_tw = Utils.findRequiredViewAsType(source, R.id.cb_tw, "field 'cb_tw'", ImageView.class);
    target.cb_en = Utils.findRequiredViewAsType(source, R.id.cb_en, "field 'cb_en'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_cb_cn, "method 'onItemClick'");
    view2131297462 = view;
    // The debouncing listener suppresses rapid repeat clicks, then passes the clicked view so
    // onItemClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_tw, "method 'onItemClick'");
    view2131297466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cb_en, "method 'onItemClick'");
    view2131297463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onItemClick'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called twice, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTilteBar = null;
    target.cb_cn = null;
    target.cb_tw = null;
    target.cb_en = null;

    // Listeners are removed before the fields are cleared, so the views stop holding a reference
    // to the fragment through their listeners.
    view2131297462.setOnClickListener(null);
    view2131297462 = null;
    view2131297466.setOnClickListener(null);
    view2131297466 = null;
    view2131297463.setOnClickListener(null);
    view2131297463 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;

    this.target = null;
  }
}
