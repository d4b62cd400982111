/*
 * Binds the fragment's annotated views and click handlers to the inflated layout, and undoes this
 * in unbind. The constructor looks up each view by id, failing with the quoted field description
 * when a view is missing or of the wrong type, and wires layout_img, tx_nickname, layout_password
 * and btn_logout to the fragment's handlers through debouncing listeners. The four clicked views
 * are kept in their own fields so unbind can remove their listeners and clear the fragment's view
 * fields.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment_ViewBinding<T extends UserInfoFragment> implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds it null and throws.
     */
    protected T target;

    /**
     * The layout_img view, kept so unbind can detach its listener; the next three fields hold
     * tx_nickname, layout_password and btn_logout the same way.
     */
    private View view2131296996;

    private View view2131298330;

    private View view2131297026;

    private View view2131296417;

    @UiThread
    public UserInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        // Views that also get a click listener are looked up untyped first, then cast, so the
        // plain view can be stored and wired.
        view = Utils.findRequiredView(source, R.id.layout_img, "field 'layout_img' and method 'onSelectPhoto'");
        target.layout_img = Utils.castView(view, R.id.layout_img, "field 'layout_img'", RelativeLayout.class);
        view2131296996 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not open
        // the photo dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectPhoto();
            }
        });
        target.tx_account = Utils.findRequiredViewAsType(source, R.id.tx_account, "field 'tx_account'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tx_nickname, "field 'tx_nickname' and method 'onSelectNickName'");
        target.tx_nickname = Utils.castView(view, R.id.tx_nickname, "field 'tx_nickname'", TextView.class);
        view2131298330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectNickName();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_password, "field 'layout_password' and method 'onPasswordModify'");
        target.layout_password = Utils.castView(view, R.id.layout_password, "field 'layout_password'", RelativeLayout.class);
        view2131297026 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordModify();
            }
        });
        target.mTvAuthority = Utils.findRequiredViewAsType(source, R.id.tv_authority, "field 'mTvAuthority'", TextView.class);
        target.mTvUsedSpace = Utils.findRequiredViewAsType(source, R.id.tv_used_sapce, "field 'mTvUsedSpace'", TextView.class);
        // btn_logout has no field in the fragment, only a click handler, so the view is kept only
        // in this binding.
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClickLogout'");
        view2131296417 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.img_user = null;
        target.titleBar = null;
        target.layout_img = null;
        target.tx_account = null;
        target.tx_nickname = null;
        target.layout_password = null;
        target.mTvAuthority = null;
        target.mTvUsedSpace = null;

        // Removing the listeners drops the anonymous listeners that hold the fragment, so the
        // views no longer refer to it.
        view2131296996.setOnClickListener(null);
        view2131296996 = null;
        view2131298330.setOnClickListener(null);
        view2131298330 = null;
        view2131297026.setOnClickListener(null);
        view2131297026 = null;
        view2131296417.setOnClickListener(null);
        view2131296417 = null;

        this.target = null;
    }
}
