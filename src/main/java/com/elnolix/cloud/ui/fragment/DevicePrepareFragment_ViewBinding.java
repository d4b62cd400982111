/*
 * Binds four DevicePrepareFragment fields from the inflated layout and routes taps on three views
 * to the fragment's onItemClick(View). Two of those three views get a listener but no field.
 * unbind() clears the fields and the listeners and may be called only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Subclasses of DevicePrepareFragment can reuse these bindings, since T only needs to extend it.
 */
public class DevicePrepareFragment_ViewBinding<T extends DevicePrepareFragment> implements Unbinder {
    protected T target;

    /**
     * These three View fields hold the listener-bearing views so unbind can detach them; the QR
     * scan and search buttons are reachable only through these fields.
     */
    private View tvOperVideoView;

    private View btnQrscanBindDeviceView;

    private View btnSearchDeviceView;

    @UiThread
    public DevicePrepareFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and castView throws on a type mismatch,
        // naming the quoted field in the error.
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.civ_user, "field 'civ_user'");
        target.civ_user = Utils.castView(view, R.id.civ_user, "field 'civ_user'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_back_buttons, "field 'mBackBtn'");
        target.mBackBtn = Utils.castView(view, R.id.rl_back_buttons, "field 'mBackBtn'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_oper_video, "field 'tv_oper_video' and method 'onItemClick'");
        target.tv_oper_video = Utils.castView(view, R.id.tv_oper_video, "field 'tv_oper_video'", TextView.class);
        tvOperVideoView = view;
        // Debounced listeners ignore extra taps until they re-enable, so a fast double tap does
        // not start the same fragment twice.
        tvOperVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onItemClick picks its action from p0's id, so every one of these three listeners
                // can share it.
                target.onItemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_qrscan_bind_device, "method 'onItemClick'");
        btnQrscanBindDeviceView = view;
        btnQrscanBindDeviceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_search_device, "method 'onItemClick'");
        btnSearchDeviceView = view;
        btnSearchDeviceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since the target is nulled at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;
        target.civ_user = null;
        target.mBackBtn = null;
        target.tv_oper_video = null;

        // Detaching the listeners drops their captured reference to the fragment, so the fragment
        // can be collected even if the views live longer.
        tvOperVideoView.setOnClickListener(null);
        tvOperVideoView = null;
        btnQrscanBindDeviceView.setOnClickListener(null);
        btnQrscanBindDeviceView = null;
        btnSearchDeviceView.setOnClickListener(null);
        btnSearchDeviceView = null;

        this.target = null;
    }
}
