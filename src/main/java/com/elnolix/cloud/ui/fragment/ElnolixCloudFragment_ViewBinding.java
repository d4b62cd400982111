/*
 * Connects the fragment's annotated fields to views in its layout and sends clicks on the bind row
 * and the unbind button to onViewClicked. The constructor looks up every required view, and unbind
 * clears the fields and the click listeners, throwing if it is called a second time.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ElnolixCloudFragment_ViewBinding<T extends ElnolixCloudFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view2131297379;
  private View view2131296463;

  @UiThread
  public ElnolixCloudFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.img_bind_type = Utils.findRequiredViewAsType(source, R.id.img_bind_type, "field 'img_bind_type'", ImageView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_elnolix_cloud, "field 'rlElnolixCloud' and method 'onViewClicked'");
    target.rlElnolixCloud = Utils.castView(view, R.id.rl_elnolix_cloud, "field 'rlElnolixCloud'", RelativeLayout.class);
    view2131297379 = view;
    // The debouncing listener ignores rapid repeat clicks and passes the clicked view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layout_account_info = Utils.findRequiredViewAsType(source, R.id.layout_account_info, "field 'layout_account_info'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_unbind, "field 'btn_unbind' and method 'onViewClicked'");
    target.btn_unbind = Utils.castView(view, R.id.btn_unbind, "field 'btn_unbind'", Button.class);
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first call target is null, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.img_bind_type = null;
    target.tv_account = null;
    target.rlElnolixCloud = null;
    target.layout_account_info = null;
    target.btn_unbind = null;

    // Removing the listeners stops the kept views from referring to the fragment.
    view2131297379.setOnClickListener(null);
    view2131297379 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;

    this.target = null;
  }
}
