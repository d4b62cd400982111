/*
 * Binds the fragment's view fields to views in its layout and clears them again. The constructor
 * looks up each id in source with findRequiredViewAsType and stores the view into the matching
 * field of the target. That lookup throws an exception naming the field if the view is missing or
 * of another type. unbind sets the same fields and the stored target to null, and a second call
 * throws IllegalStateException because target is already null.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

public class ShareGoupFragment_ViewBinding<T extends ShareGoupFragment> implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind, so null here means the bindings are already
     * cleared.
     */
    protected T target;

    @UiThread
    public ShareGoupFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'mList'", XRecyclerView.class);

        target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);

        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);

    }

    /**
     * Any override must call this method so that the fields are still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // This check makes a second unbind fail loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.mRefreshLayout = null;
        target.mList = null;

        target.emptyRl = null;
        target.emptyTextView = null;

        target.layout_loading = null;


        this.target = null;
    }
}
