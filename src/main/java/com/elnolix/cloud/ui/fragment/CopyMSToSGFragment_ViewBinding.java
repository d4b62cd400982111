/*
 * Connects CopyMSToSGFragment to its layout. The constructor finds the loading panel, folder
 * browser, path selector, title bar, OK button and search panel, and assigns them to the
 * fragment's fields. A click on btn_ok calls onCopyClick. unbind nulls those fields, detaches the
 * click listener and throws if the bindings were already cleared.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;

public class CopyMSToSGFragment_ViewBinding<T extends CopyMSToSGFragment> implements Unbinder {
    protected T target;

    private View view2131296430;

    @UiThread
    public CopyMSToSGFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", FileExploreView.class);
        target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onCopyClick'");
        target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
        // Held so unbind can remove the click listener after the button field has been nulled.
        view2131296430 = view;
        // Debounced so a rapid double tap starts onCopyClick once; onCopyClick also disables the
        // button while a copy runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCopyClick();
            }
        });
        target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearch'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingView = null;
        target.dirView = null;
        target.mPathView = null;
        target.titleBar = null;
        target.btn_ok = null;
        target.mRlSearch = null;

        // Only btn_ok got a listener, so it is the only view that needs detaching.
        view2131296430.setOnClickListener(null);
        view2131296430 = null;

        this.target = null;
    }
}
