/*
 * Binds UploadFilePager's three view fields to the views with ids layout_loading, fw_task_bar and
 * dirView in the source view, throwing if any is missing or of another type. unbind nulls them
 * again so the fragment stops holding the views.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.UploadFileDirView;

public class UploadFilePager_ViewBinding<T extends UploadFilePager> implements Unbinder {
    protected T target;


    @UiThread
    public UploadFilePager_ViewBinding(T target, View source) {
        this.target = target;

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
        target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", UploadFileDirView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled by the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingView = null;
        target.fwTaskBar = null;
        target.dirView = null;
        this.target = null;
    }
}
