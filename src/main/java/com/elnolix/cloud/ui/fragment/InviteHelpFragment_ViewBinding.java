/*
 * Binds the invite-help fragment's views from the source view: the title bar, device picture, name
 * and nickname texts, tip, invite code, expiry, switch and the two rows. It routes taps on the
 * copy row to onClickCopy. unbind nulls all of those fields and removes the listener, and it may
 * run only once. The switch listener is not set here; the fragment attaches it in initData.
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
import com.suke.widget.SwitchButton;

public class InviteHelpFragment_ViewBinding<T extends InviteHelpFragment> implements Unbinder {
    protected T target;

    private View rlCopyView;

    @UiThread
    public InviteHelpFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
        target.iv_device_pic = Utils.findRequiredViewAsType(source, R.id.iv_device_pic, "field 'iv_device_pic'", ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.tv_invite_code = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tv_invite_code'", TextView.class);
        target.tv_time_valid = Utils.findRequiredViewAsType(source, R.id.tv_time_valid, "field 'tv_time_valid'", TextView.class);
        // Each required lookup fails at bind time if the view is missing or has another type,
        // naming the field in the message.
        target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btnSwitch'", SwitchButton.class);
        target.rl_invite_code = Utils.findRequiredViewAsType(source, R.id.rl_invite_code, "field 'rl_invite_code'", RelativeLayout.class);
        target.rl_time_valid = Utils.findRequiredViewAsType(source, R.id.rl_time_valid, "field 'rl_time_valid'", RelativeLayout.class);

        // The copy row is not a field on the fragment, so its view is kept here only to detach the
        // click listener in unbind.
        rlCopyView = Utils.findRequiredView(source, R.id.rl_copy, "method 'onClickCopy'");
        // Debouncing drops a tap that follows another too quickly, so a double tap copies once.
        rlCopyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCopy();
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitlebar = null;
        target.iv_device_pic = null;
        target.tv_nickname = null;
        target.tv_name = null;
        target.tv_tip = null;
        target.tv_invite_code = null;
        target.tv_time_valid = null;
        target.btnSwitch = null;
        target.rl_invite_code = null;
        target.rl_time_valid = null;

        // Removing the listener drops the anonymous listener's hold on the fragment through
        // target.
        rlCopyView.setOnClickListener(null);
        rlCopyView = null;

        this.target = null;
    }
}
