/*
 * Connects UploadFileDirView's annotated fields to views found by id in the inflated layout and
 * clears them again on unbind. The constructor fills all six fields at once; unbind may run only
 * once, since a second call finds target null and throws.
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

public class UploadFileDirView_ViewBinding<T extends UploadFileDirView> implements Unbinder {
    protected T target;

    @UiThread
    public UploadFileDirView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType looks each id up under source and casts it to the given class;
        // ButterKnife throws, naming the quoted field, when a view is missing.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'mEmptyLayout'", LinearLayout.class);
        target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.errorRl, "field 'mErrorLayout'", LinearLayout.class);
        target.btn_reload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btn_reload'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: it is cleared at the end, so this check rejects a
        // second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
        target.emptyImageView = null;
        target.mErrorLayout = null;
        target.btn_reload = null;

        this.target = null;
    }
}
