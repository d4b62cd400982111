/*
 * Binds SpecialFileFragment's views. The constructor looks up each required view by id in the
 * inflated layout and assigns it to the fragment's field, collecting the five task buttons into
 * one list. unbind first lets the base class unbind, then sets those fields back to null.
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

public class SpecialFileFragment_ViewBinding<T extends SpecialFileFragment> extends BaseSupportFragment_ViewBinding<T> {
  @UiThread
  public SpecialFileFragment_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails with the given field description when an id is missing or has
    // another view type, so the layout must keep these ids and types.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", SpaceFileExploreView.class);
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    // List order follows the id order in the @BindViews annotation on the field.
    target.taskList = Utils.listOf(
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind so its fields can still be cleared afterward.
    T target = this.target;
    super.unbind();

    target.titleBar = null;
    target.mLoadingView = null;
    target.dirView = null;
    target.fwTaskBar = null;
    target.taskList = null;
  }
}
