/*
 * Connects each view field of a task row holder to the view with the matching id in the row
 * layout, and detaches them again on unbind. The constructor looks up each view in source and
 * assigns it to the target. It fails with the quoted field name if a view is missing or of the
 * wrong type. unbind nulls the same fields and then the target, so the holder keeps no row views
 * and a second unbind throws.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.ButtonCircleProgressBar;

public class TaskBackupAdapter$ItemChildViewHolder_ViewBinding<T extends TaskBackupAdapter.ItemChildViewHolder> implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public TaskBackupAdapter$ItemChildViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup stops construction with an exception if the id is absent or the view is not
        // of the given class, so a layout that lacks one of these ids fails here rather than
        // later.
        target.mTaskIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_icon, "field 'mTaskIcon'", ImageView.class);
        target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_video, "field 'mVideoIcon'", ImageView.class);
        target.mOperateButton = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'mOperateButton'", ButtonCircleProgressBar.class);
        target.mTaskName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTaskName'", TextView.class);
        target.mIvTransferType = Utils.findRequiredViewAsType(source, R.id.iv_transfer_type, "field 'mIvTransferType'", ImageView.class);
        target.mTvTransferType = Utils.findRequiredViewAsType(source, R.id.tv_transfer_type, "field 'mTvTransferType'", TextView.class);
        target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
        target.mTaskSpeed = Utils.findRequiredViewAsType(source, R.id.tv_task_speed, "field 'mTaskSpeed'", TextView.class);
        target.mCbFile = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mCbFile'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the target once so the cleared check and the nulling below work on the same
        // holder.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTaskIcon = null;
        target.mVideoIcon = null;
        target.mOperateButton = null;
        target.mTaskName = null;
        target.mIvTransferType = null;
        target.mTvTransferType = null;
        target.mTvFileSize = null;
        target.mTaskSpeed = null;
        target.mCbFile = null;
        this.target = null;
    }
}
