/*
 * Attaches the password fragment's fields to views found under the given root, and sends clicks on
 * the two show-password layouts and the next button to clickEvent. findRequiredView and
 * findRequiredViewAsType throw when a view with the given id is absent, so the layout must contain
 * every bound id. unbind reverses all of this, and the binding cannot be used again afterwards.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SetPassWordFragment_ViewBinding<T extends SetPassWordFragment> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clickable views so that unbind can detach their listeners after
   * the target's fields are nulled.
   */
  private View view2131297025;

  private View view2131297027;

  private View view2131296426;

  @UiThread
  public SetPassWordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    View view;
    // Each clickable view is looked up once, cast to the field's type, stored for unbind, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.layout_password_shown, "field 'layout_password_shown' and method 'clickEvent'");
    target.layout_password_shown = Utils.castView(view, R.id.layout_password_shown, "field 'layout_password_shown'", RelativeLayout.class);
    view2131297025 = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_password_shown_second, "field 'layout_password_shown_confirm' and method 'clickEvent'");
    target.layout_password_shown_confirm = Utils.castView(view, R.id.layout_password_shown_second, "field 'layout_password_shown_confirm'", RelativeLayout.class);
    view2131297027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    // The edit texts and icons take no listeners here; the fragment adds its text watchers itself
    // in initData.
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_password_confirm = Utils.findRequiredViewAsType(source, R.id.et_password_second, "field 'et_password_confirm'", EditText.class);
    target.cb_password_shown = Utils.findRequiredViewAsType(source, R.id.cb_password_shown, "field 'cb_password_shown'", ImageView.class);
    target.cb_password_shown_confirm = Utils.findRequiredViewAsType(source, R.id.cb_password_shown_second, "field 'cb_password_shown_confirm'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'clickEvent'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.layout_password_shown = null;
    target.layout_password_shown_confirm = null;
    target.et_password = null;
    target.et_password_confirm = null;
    target.cb_password_shown = null;
    target.cb_password_shown_confirm = null;
    target.btn_next = null;

    // Listeners are removed so the views no longer hold the fragment through these anonymous
    // classes.
    view2131297025.setOnClickListener(null);
    view2131297025 = null;
    view2131297027.setOnClickListener(null);
    view2131297027 = null;
    view2131296426.setOnClickListener(null);
    view2131296426 = null;

    this.target = null;
  }
}
