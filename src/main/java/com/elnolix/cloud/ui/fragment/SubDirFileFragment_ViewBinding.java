/*
 * Connects the fragment's title bar, loading view, directory view, task bar and five task buttons
 * to views in the inflated layout, after the base class has bound its own fields. Unbinding runs
 * the base step first and then clears these fields.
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

public class SubDirFileFragment_ViewBinding<T extends SubDirFileFragment> extends BaseSupportFragment_ViewBinding<T> {
    @UiThread
    public SubDirFileFragment_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup finds the view by id and casts it, and fails if the layout lacks that id.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", SpaceFileExploreView.class);
        target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
        // The buttons are listed in the same order as the @BindViews annotation (download, share,
        // copy, delete, more), and the task-list helper receives them in this order.
        target.taskList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
    }

    @Override
    public void unbind() {
        SubDirFileFragment target = (SubDirFileFragment) this.target;

        // The base class clears its own bindings before this class nulls its fields.
        super.unbind();

        target.titleBar = null;
        target.mLoadingView = null;
        target.dirView = null;
        target.fwTaskBar = null;
        target.taskList = null;
    }
}
