/*
 * Connects the fragment's view fields to the inflated layout. The constructor first lets the base
 * binding bind its own views. It then looks up each required id with its expected class and
 * assigns it to the fragment field of the same name. unbind clears those fields after the base
 * unbind, so the fragment's null checks on dirView then take effect.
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

public class FileTypePager_ViewBinding<T extends FileTypePager> extends BaseSupportFragment_ViewBinding<T> {
    @UiThread
    public FileTypePager_ViewBinding(T fileTypePager, View view) {
        super(fileTypePager, view);

        // A missing id or a view of another class makes the lookup fail. The quoted field name is
        // used in that failure's message.
        fileTypePager.titleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
        fileTypePager.mLoadingView = Utils.findRequiredViewAsType(view, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        fileTypePager.dirView = Utils.findRequiredViewAsType(view, R.id.dirView, "field 'dirView'", SpaceFileExploreView.class);
        fileTypePager.fwTaskBar = Utils.findRequiredViewAsType(view, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
        // The five task views are listed in @BindViews order: download, share, copy, delete, more.
        fileTypePager.taskList = Utils.listOf(
                Utils.findRequiredViewAsType(view, R.id.task_download, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(view, R.id.task_share, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(view, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(view, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(view, R.id.task_more, "field 'taskList'", RelativeLayout.class));

    }


    @Override
    public void unbind() {
        FileTypePager target = (FileTypePager) this.target;
        super.unbind();

        // Clearing the fields releases the views. It also makes the fragment's dirView-guarded
        // methods return null or do nothing.
        target.titleBar = null;
        target.mLoadingView = null;
        target.dirView = null;
        target.fwTaskBar = null;
        target.taskList = null;
    }
}
