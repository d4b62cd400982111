/*
 * Connects AboutUsFragment to its layout. The constructor looks up each required view by id and
 * stores it in the fragment's fields. It attaches click listeners that send the website and phone
 * rows to onItemClick and the two legal links to their own handlers. The clickable views are also
 * kept in this object so that unbind, which may run only once, can detach them, clear the
 * fragment's view fields and drop the target.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AboutUsFragment_ViewBinding<T extends AboutUsFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the three fields
   * below.
   */
  private View view2131297585;

  private View view2131297541;

  private View view2131298108;

  private View view2131298116;

  @UiThread
  public AboutUsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, so the
    // layout must contain every listed view.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.tv_website_description = Utils.findRequiredViewAsType(source, R.id.tv_website_description, "field 'tv_website_description'", TextView.class);
    target.tv_phone_description = Utils.findRequiredViewAsType(source, R.id.tv_phone_description, "field 'tv_phone_description'", TextView.class);
    target.tvUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'tvUpdateVersion'", TextView.class);
    target.app_red_dot = Utils.findRequiredViewAsType(source, R.id.app_red_dot, "field 'app_red_dot'", ImageView.class);
    target.rlUpdate = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_website, "method 'onItemClick'");
    view2131297585 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick; both rows share
    // onItemClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "method 'onItemClick'");
    view2131297541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_permit, "method 'onCLickPermit'");
    view2131298108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickPermit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_private, "method 'onCLickPrivate'");
    view2131298116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickPrivate();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind after the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.tv_website_description = null;
    target.tv_phone_description = null;
    target.tvUpdateVersion = null;
    target.app_red_dot = null;
    target.rlUpdate = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the fragment.
    view2131297585.setOnClickListener(null);
    view2131297585 = null;
    view2131297541.setOnClickListener(null);
    view2131297541 = null;
    view2131298108.setOnClickListener(null);
    view2131298108 = null;
    view2131298116.setOnClickListener(null);
    view2131298116 = null;

    this.target = null;
  }
}
