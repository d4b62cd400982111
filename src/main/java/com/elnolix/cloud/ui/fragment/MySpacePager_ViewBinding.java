/*
 * Binds MySpacePager's annotated fields to views looked up by id in the inflated layout, on top of
 * the superclass's bindings, and clears them again on unbind.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceFileExploreView;

public class MySpacePager_ViewBinding<T extends MySpacePager> extends BaseSupportFragment_ViewBinding<T> {
    @UiThread
    public MySpacePager_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout without any of these views fails at bind time.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", SpaceFileExploreView.class);
        target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
        // The list order matches the @BindViews order on the field, which FileOperationHelper
        // receives unchanged.
        target.taskList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
    }

    @Override
    public void unbind() {
        // The target is kept in a local before super.unbind() so its fields can still be cleared
        // afterwards.
        T target = this.target;

        super.unbind();

        target.titleBar = null;
        target.mLoadingView = null;
        target.dirView = null;
        target.fwTaskBar = null;

        target.taskList = null;
    }
}
