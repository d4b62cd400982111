/*
 * Connects FwUpgradeFragment's view fields to the views of an inflated layout and sends
 * start-button clicks to onItemClick, and unbind undoes every link. The constructor must run
 * before the fragment touches those fields, and unbind may run only once.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class FwUpgradeFragment_ViewBinding<T extends FwUpgradeFragment> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View btnStartUpgradeView;

  @UiThread
  public FwUpgradeFragment_ViewBinding(final T finder, View source) {
    this.target = finder;

    View view;
    // Each lookup is required: a missing id or a view of another type fails at once, and the
    // quoted text names the field in that error.
    finder.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_fw_upgrade, "field 'mTitleBar'", TitleBar.class);
    finder.layout_switch = Utils.findRequiredViewAsType(source, R.id.layout_switch, "field 'layout_switch'", RelativeLayout.class);
    finder.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btnSwitch'", SwitchButton.class);
    finder.iv_device_pic = Utils.findRequiredViewAsType(source, R.id.iv_device_pic, "field 'iv_device_pic'", ImageView.class);
    finder.mLLVersionInfo = Utils.findRequiredViewAsType(source, R.id.ll_version_info, "field 'mLLVersionInfo'", LinearLayout.class);
    finder.mTvCurVersion = Utils.findRequiredViewAsType(source, R.id.tv_cur_version, "field 'mTvCurVersion'", TextView.class);
    finder.llNoUpdate = Utils.findRequiredViewAsType(source, R.id.ll_no_update, "field 'llNoUpdate'", LinearLayout.class);
    finder.tv_description_noupdate = Utils.findRequiredViewAsType(source, R.id.tv_description_noupdate, "field 'tv_description_noupdate'", TextView.class);
    finder.mTvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mTvNewVersion'", TextView.class);
    finder.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    finder.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    finder.mLlRunningInfo = Utils.findRequiredViewAsType(source, R.id.ll_running_info, "field 'mLlRunningInfo'", LinearLayout.class);
    finder.mPbUpgrade = Utils.findRequiredViewAsType(source, R.id.progressbar_upgrade, "field 'mPbUpgrade'", ProgressBar.class);
    finder.mTvUpgradeTxt = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_text, "field 'mTvUpgradeTxt'", TextView.class);
    finder.mTvUpgradeStage = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_stage, "field 'mTvUpgradeStage'", TextView.class);
    finder.tv_upgrade_tip = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_tip, "field 'tv_upgrade_tip'", TextView.class);
    // The start button is looked up once and cast separately because it serves both a field and
    // the click method, as its description says.
    view = Utils.findRequiredView(source, R.id.btn_start_upgrade, "field 'btn_start_upgrade' and method 'onItemClick'");
    finder.btn_start_upgrade = Utils.castView(view, R.id.btn_start_upgrade, "field 'btn_start_upgrade'", Button.class);
    btnStartUpgradeView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not call onItemClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        finder.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the views be released while the fragment object lives on.
    target.mTitleBar = null;
    target.layout_switch = null;
    target.btnSwitch = null;
    target.iv_device_pic = null;
    target.mLLVersionInfo = null;
    target.mTvCurVersion = null;
    target.llNoUpdate = null;
    target.tv_description_noupdate = null;
    target.mTvNewVersion = null;
    target.mTvDescription = null;
    target.rl_bottom = null;
    target.mLlRunningInfo = null;
    target.mPbUpgrade = null;
    target.mTvUpgradeTxt = null;
    target.mTvUpgradeStage = null;
    target.tv_upgrade_tip = null;
    target.btn_start_upgrade = null;

    // Removing the listener breaks the link from the button back to the fragment.
    btnStartUpgradeView.setOnClickListener(null);
    btnStartUpgradeView = null;

    this.target = null;
  }
}
