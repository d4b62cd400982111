/*
 * Finds the ten views of a background-task row in a source view and stores them in the holder's
 * fields; unbind sets all of them back to null. Each lookup needs the id to be present in the
 * source and the view to be of the stated class, or it throws. The binding keeps its holder until
 * unbind. Calling unbind twice throws IllegalStateException because target is already null.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class BackTaskListAdapter$ViewHolder_ViewBinding<T extends BackTaskListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BackTaskListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The class passed to each lookup must match the field's declared type; here mTvSourceType is
    // an ImageView.
    target.mTvSourceType = Utils.findRequiredViewAsType(source, R.id.iv_task_source_type, "field 'mTvSourceType'", ImageView.class);
    target.mTvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_task_source_name, "field 'mTvSourceName'", TextView.class);
    target.mTaskTransfer = Utils.findRequiredViewAsType(source, R.id.iv_task_transfer, "field 'mTaskTransfer'", ImageView.class);
    target.mTaskTransferSpeedInfo = Utils.findRequiredViewAsType(source, R.id.tv_task_transfer_speed_info, "field 'mTaskTransferSpeedInfo'", TextView.class);
    target.mIvTargetType = Utils.findRequiredViewAsType(source, R.id.iv_task_target_type, "field 'mIvTargetType'", ImageView.class);
    target.mTvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_task_target_name, "field 'mTvTargetName'", TextView.class);
    target.mPbTaskSpeed = Utils.findRequiredViewAsType(source, R.id.pb_task_speed, "field 'mPbTaskSpeed'", ProgressBar.class);
    target.mTvTransferFinish = Utils.findRequiredViewAsType(source, R.id.tv_transfer_finsih, "field 'mTvTransferFinish'", TextView.class);
    target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'mTvLeftTime'", TextView.class);
    target.mIvItemSelect = Utils.findRequiredViewAsType(source, R.id.iv_item_select, "field 'mIvItemSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSourceType = null;
    target.mTvSourceName = null;
    target.mTaskTransfer = null;
    target.mTaskTransferSpeedInfo = null;
    target.mIvTargetType = null;
    target.mTvTargetName = null;
    target.mPbTaskSpeed = null;
    target.mTvTransferFinish = null;
    target.mTvLeftTime = null;
    target.mIvItemSelect = null;

    // Clearing the reference lets the holder be released and marks this binding as cleared.
    this.target = null;
  }
}
