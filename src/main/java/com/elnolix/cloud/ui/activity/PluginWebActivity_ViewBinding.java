/*
 * Connects the views of a PluginWebActivity layout to the activity's fields. Both btn_back and
 * rl_tip_close send taps to the same clickEvent(View) method through debouncing listeners. unbind
 * nulls every bound field, removes both listeners and clears the target, so a second unbind
 * throws.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.ScrollFloatinigButton;
import com.elnolix.cloud.ui.widget.TitleBar;

public class PluginWebActivity_ViewBinding<T extends PluginWebActivity> implements Unbinder {
    /**
     * Null after unbind; unbind uses this to detect a repeated call.
     */
    protected T target;
    /**
     * Kept only so unbind can detach the click listener it set.
     */
    private View btnBackView;
    private View rlTipCloseView;

    @UiThread
    public PluginWebActivity_ViewBinding(T target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws when the id is missing from the source or the view has a
        // different type, so a layout change fails at bind time rather than later.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ProgressBar.class);
        target.ll_error = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'll_error'", LinearLayout.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // The description string names both the field and the method, so the error message covers
        // either use if the view is missing.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'clickEvent'");
        target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ScrollFloatinigButton.class);
        btnBackView = view;
        // DebouncingOnClickListener drops rapid repeat taps before they reach clickEvent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both listeners pass the tapped view, so clickEvent must tell btn_back and
                // rl_tip_close apart by the view.
                target.clickEvent(p0);
            }
        });
        target.rl_tip_content = Utils.findRequiredViewAsType(source, R.id.rl_tip_content, "field 'rl_tip_content'", RelativeLayout.class);
        target.tv_tip_message = Utils.findRequiredViewAsType(source, R.id.tv_tip_message, "field 'tv_tip_message'", TextView.class);
        // rl_tip_close has no field on the activity; only its listener is bound, so the reference
        // is kept here.
        view = Utils.findRequiredView(source, R.id.rl_tip_close, "method 'clickEvent'");
        rlTipCloseView = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.loading_progress = null;
        target.ll_error = null;
        target.rl_content = null;
        target.webView = null;
        target.btn_back = null;
        target.rl_tip_content = null;
        target.tv_tip_message = null;

        // The listeners are detached before the references are dropped, so later taps no longer
        // call into the unbound activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        rlTipCloseView.setOnClickListener(null);
        rlTipCloseView = null;

        this.target = null;
    }
}
