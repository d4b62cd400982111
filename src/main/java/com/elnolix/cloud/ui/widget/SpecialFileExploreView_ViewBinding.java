/*
 * Binds eight child views of a source view into a SpecialFileExploreView and clears them again.
 * The constructor finds each view by id, casts it to the matching field type and assigns it to the
 * target. unbind sets every one of those fields back to null and forgets the target. That is why
 * unbind can succeed only once after construction and throws on any later call.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;

public class SpecialFileExploreView_ViewBinding<T extends SpecialFileExploreView> implements Unbinder {
    protected T target;

    @UiThread
    public SpecialFileExploreView_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes this lookup throw with the quoted field
        // name, so every id listed here must exist in the source layout.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
        target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.errorRl, "field 'mErrorLayout'", LinearLayout.class);
        target.btn_reload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btn_reload'", Button.class);
        target.quickScroll = Utils.findRequiredViewAsType(source, R.id.quickscroll, "field 'quickScroll'", QuickScrollWithoutIndicator.class);
        target.ivMainOper = Utils.findRequiredViewAsType(source, R.id.iv_main_oper, "field 'ivMainOper'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of unbind, so reaching here with null means the
        // bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
        target.emptyImageView = null;
        target.mErrorLayout = null;
        target.btn_reload = null;
        target.quickScroll = null;
        target.ivMainOper = null;

        this.target = null;
    }
}
