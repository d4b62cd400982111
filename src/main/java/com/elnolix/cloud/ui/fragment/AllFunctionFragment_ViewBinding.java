/*
 * Wires AllFunctionFragment's title bar, function list and version text to views found by id in
 * the inflated layout, and clears those references again on unbind. Each lookup fails at once if
 * the layout lacks the id or the view has another type, and the quoted field name goes into the
 * error message.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class AllFunctionFragment_ViewBinding<T extends AllFunctionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AllFunctionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
        target.recyclerViewAllFunction = Utils.findRequiredViewAsType(source, R.id.recyclerView_all_function, "field 'recyclerViewAllFunction'", XRecyclerView.class);
        target.tx_version = Utils.findRequiredViewAsType(source, R.id.tx_version, "field 'tx_version'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws instead of quietly doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.recyclerViewAllFunction = null;
        target.tx_version = null;

        this.target = null;
    }
}
