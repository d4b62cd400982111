/*
 * Binds the upgrade activity's views: the constructor finds each required view by id, casts it to
 * its field type and assigns it to the activity, and attaches a debounced click listener to the
 * upgrade button that calls onClickUpgrade. unbind reverses this by clearing every field and the
 * listener, and can run only once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ForceUpgradeActivity_ViewBinding<T extends ForceUpgradeActivity> implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    protected T target;

    /**
     * Kept so unbind can detach the click listener after the target's field is cleared.
     */
    private View btnUpgradeView;

    @UiThread
    public ForceUpgradeActivity_ViewBinding(final T target,  View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_force_upgrade, "field 'mTitleBar'", TitleBar.class);
        target.tvCurVersion = Utils.findRequiredViewAsType(source, R.id.tv_cur_version, "field 'tvCurVersion'", TextView.class);
        target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'tvNewVersion'", TextView.class);
        target.tx_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tx_description'", TextView.class);
        target.iv_device_pic = Utils.findRequiredViewAsType(source, R.id.iv_device_pic, "field 'iv_device_pic'", ImageView.class);
        // Fails when the id is absent from the layout; the description string names both the field
        // and the click method so the error message points at them.
        View view = Utils.findRequiredView(source, R.id.btn_start_upgrade, "field 'btnUpgrade' and method 'onClickUpgrade'");
        target.btnUpgrade = Utils.castView(view, R.id.btn_start_upgrade, "field 'btnUpgrade'", Button.class);
        btnUpgradeView = view;
        // The debouncing listener filters rapid repeat clicks, so one tap starts at most one
        // upgrade.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUpgrade();
            }
        });
        target.tvUpgradeTip = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_tip, "field 'tvUpgradeTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.tvCurVersion = null;
        target.tvNewVersion = null;
        target.tx_description = null;
        target.iv_device_pic = null;
        target.btnUpgrade = null;
        target.tvUpgradeTip = null;

        // Removing the listener stops the button from keeping a reference to the activity after
        // unbinding.
        btnUpgradeView.setOnClickListener(null);
        btnUpgradeView = null;

        this.target = null;
    }
}
