/*
 * Wires the views of one task row into an ItemChildViewHolder and releases them again. The
 * constructor looks up each required view in the row layout by id, checks its class, and stores it
 * in the matching holder field. unbind reverses this by nulling every one of those fields and then
 * dropping its own reference to the holder. Because that reference is cleared, unbind can run only
 * once per binding.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.ButtonCircleProgressBar;

public class MvcpTaskAdapter$ItemChildViewHolder_ViewBinding<T extends MvcpTaskAdapter.ItemChildViewHolder> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; unbind reads a null here as "already unbound".
   */
  protected T target;

  @UiThread
  public MvcpTaskAdapter$ItemChildViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.mTaskError = Utils.findRequiredViewAsType(source, R.id.iv_transfer_error, "field 'mTaskError'", ImageView.class);
    target.mTaskIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_icon, "field 'mTaskIcon'", ImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_video, "field 'mVideoIcon'", ImageView.class);
    target.mOperateButton = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'mOperateButton'", ButtonCircleProgressBar.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.mTaskName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTaskName'", TextView.class);
    target.mIvTransferType = Utils.findRequiredViewAsType(source, R.id.iv_transfer_type, "field 'mIvTransferType'", ImageView.class);
    target.mTvTransferType = Utils.findRequiredViewAsType(source, R.id.tv_transfer_type, "field 'mTvTransferType'", TextView.class);
    target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
    target.mTaskSpeed = Utils.findRequiredViewAsType(source, R.id.tv_task_speed, "field 'mTaskSpeed'", TextView.class);
    target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
    target.mCbFile = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mCbFile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls each view field so the holder stops referring to the row's views once it is unbound.
    target.mTaskError = null;
    target.mTaskIcon = null;
    target.mVideoIcon = null;
    target.mOperateButton = null;
    target.ivLoading = null;
    target.mTaskName = null;
    target.mIvTransferType = null;
    target.mTvTransferType = null;
    target.mTvFileSize = null;
    target.mTaskSpeed = null;
    target.layout_cb = null;
    target.mCbFile = null;

    this.target = null;
  }
}
