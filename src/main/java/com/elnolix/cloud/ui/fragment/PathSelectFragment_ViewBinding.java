/*
 * Connects PathSelectFragment to its layout. The constructor finds each required view in source,
 * assigns it to the matching fragment field, and wires the confirm and create-folder buttons to
 * onCopyClick and onItemClick through debouncing listeners. unbind undoes all of it.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.PathSelectExploreView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class PathSelectFragment_ViewBinding<T extends PathSelectFragment> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so that unbind can detach their listeners.
     */
    private View view2131296445;

    private View view2131296390;

    @UiThread
    public PathSelectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws when a required view is absent from the layout, naming the field in
        // the message.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", PathSelectExploreView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
        target.mPathView = Utils.findRequiredViewAsType(source, R.id.tv_navigate, "field 'mPathView'", TextView.class);
        view2131296445 = Utils.findRequiredView(source, R.id.btn_select_comfirm, "field 'mBtnComfirm' and method 'onCopyClick'");
        target.mBtnComfirm = Utils.castView(view2131296445, R.id.btn_select_comfirm, "field 'mBtnComfirm'", Button.class);
        // DebouncingOnClickListener filters rapid repeat clicks, so one tap does not start
        // onCopyClick twice.
        view2131296445.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCopyClick();
            }
        });
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mBottomBar'", LinearLayout.class);
        // The create-folder button is bound only to a method, so no fragment field receives it.
        view2131296390 = Utils.findRequiredView(source, R.id.btn_create_dir, "method 'onItemClick'");
        view2131296390.setOnClickListener(new DebouncingOnClickListener() {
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
        // target is cleared at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingView = null;
        target.dirView = null;
        target.mTitleBar = null;
        target.mPathView = null;
        target.mBtnComfirm = null;
        target.mBottomBar = null;

        view2131296445.setOnClickListener(null);
        view2131296445 = null;
        view2131296390.setOnClickListener(null);
        view2131296390 = null;

        this.target = null;
    }
}
