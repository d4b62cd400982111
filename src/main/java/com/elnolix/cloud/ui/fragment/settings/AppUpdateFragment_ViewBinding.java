/*
 * Connects AppUpdateFragment's annotated fields to views in its inflated layout and routes taps on
 * the start button to its onClick. The constructor looks up each view by id. It fails with the
 * quoted field name if a view is missing or of the wrong type. unbind reverses every assignment,
 * detaches the click listener and may be called only once per binding.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AppUpdateFragment_ViewBinding<T extends AppUpdateFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the button.
   */
  private View btnStartUpgradeView;

  @UiThread
  public AppUpdateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mLLVersionInfo = Utils.findRequiredViewAsType(source, R.id.ll_version_info, "field 'mLLVersionInfo'", LinearLayout.class);
    target.ll_running_info = Utils.findRequiredViewAsType(source, R.id.ll_running_info, "field 'll_running_info'", LinearLayout.class);
    target.mTvCurVersion = Utils.findRequiredViewAsType(source, R.id.tv_cur_version, "field 'mTvCurVersion'", TextView.class);
    target.tv_no_update = Utils.findRequiredViewAsType(source, R.id.tv_no_update, "field 'tv_no_update'", TextView.class);
    target.mTvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mTvNewVersion'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    target.tv_upgrade_stage = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_stage, "field 'tv_upgrade_stage'", TextView.class);
    target.mPbUpgrade = Utils.findRequiredViewAsType(source, R.id.progressbar_upgrade, "field 'mPbUpgrade'", ProgressBar.class);
    target.mTvUpgradeTxt = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_text, "field 'mTvUpgradeTxt'", TextView.class);
    View view;
    // The button is looked up once and serves both as the target's field and as the click source,
    // so the error message names both.
    view = Utils.findRequiredView(source, R.id.btn_start_upgrade, "field 'btn_start_upgrade' and method 'onClick'");
    target.btn_start_upgrade = Utils.castView(view, R.id.btn_start_upgrade, "field 'btn_start_upgrade'", Button.class);
    btnStartUpgradeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag; a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLLVersionInfo = null;
    target.ll_running_info = null;
    target.mTvCurVersion = null;
    target.tv_no_update = null;
    target.mTvNewVersion = null;
    target.mTvDescription = null;
    target.tv_upgrade_stage = null;
    target.mPbUpgrade = null;
    target.mTvUpgradeTxt = null;
    target.btn_start_upgrade = null;

    // Removes the listener so the view no longer holds a reference to the fragment after
    // unbinding.
    btnStartUpgradeView.setOnClickListener(null);
    btnStartUpgradeView = null;

    this.target = null;
  }
}
