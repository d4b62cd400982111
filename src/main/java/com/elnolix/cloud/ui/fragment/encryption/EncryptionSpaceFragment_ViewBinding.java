/*
 * Binds the views of EncryptionSpaceFragment by id after the base class binds its own, and clears
 * them again on unbind. Each lookup is required, so a layout lacking one of these ids fails at
 * bind time with the quoted field name in the message.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.BaseSupportFragment_ViewBinding;
import com.elnolix.cloud.ui.widget.EncryptionFileExploreView;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class EncryptionSpaceFragment_ViewBinding<T extends EncryptionSpaceFragment> extends BaseSupportFragment_ViewBinding<T> {
  @UiThread
  public EncryptionSpaceFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
    target.dirView = Utils.findRequiredViewAsType(source, R.id.dirView, "field 'dirView'", EncryptionFileExploreView.class);
    target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
    // The five task views are listed in the same order as the ids in the fragment's annotation, so
    // index 1 is the share button that the fragment hides.
    target.taskList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind runs, so these fields can still be cleared
    // after the base class has finished.
    T target = this.target;
    super.unbind();

    target.titleBar = null;
    target.mLoadingView = null;
    target.dirView = null;
    target.fwTaskBar = null;
    target.taskList = null;
  }
}
