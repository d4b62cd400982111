/*
 * Wires FaceConfirmFragment's title bar, picture view and loading layout from the layout, and
 * routes taps on the confirm tab to confirmOtherPic. unbind clears the fields, detaches the click
 * listener and drops the target, so it may be called only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;

public class FaceConfirmFragment_ViewBinding<T extends FaceConfirmFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View tabConfirmView;

    @UiThread
    public FaceConfirmFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.pictureView = Utils.findRequiredViewAsType(source, R.id.pictureView, "field 'pictureView'", FilePictureRecycleView.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tab_confirm, "method 'confirmOtherPic'");
        tabConfirmView = view;
        // The debouncing listener drops a tap that arrives while a previous one is still pending,
        // so a quick double tap does not call confirmOtherPic twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmOtherPic();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.pictureView = null;
        target.layout_loading = null;
        tabConfirmView.setOnClickListener(null);
        tabConfirmView = null;

        this.target = null;
    }
}
