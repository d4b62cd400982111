/*
 * Binds the views of the album-by-date screen to fields of its fragment and clears them again. The
 * constructor looks up each view by id in the given root view and assigns it to the target. unbind
 * nulls the same fields and drops the target, so it can run only once for each binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FilePictureRecycleViewWithStickyHeaders;

public class AlbumDateFragment_ViewBinding<T extends AlbumDateFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumDateFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when source has no view with this id, so the layout must
        // contain every id used here.
        target.pictureView = Utils.findRequiredViewAsType(source, R.id.pictureView, "field 'pictureView'", FilePictureRecycleViewWithStickyHeaders.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
        target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.fw_task_bar, "field 'fwTaskBar'", LinearLayout.class);
        // The five task bar buttons go into one list in this order: download, share, copy, delete,
        // more; any index into taskList picks a button by this order.
        target.taskList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.task_download, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_share, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_copy, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_delete, "field 'taskList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.task_more, "field 'taskList'", RelativeLayout.class));
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.pictureView = null;
        target.layout_loading = null;
        target.fwTaskBar = null;
        target.taskList = null;

        // Clearing target is what arms the guard above for any later call.
        this.target = null;
    }
}
