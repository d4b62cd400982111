/*
 * Wires the views of the background task detail layout into the fields of a
 * BackGpundTaskDetailFragment and routes clicks on the delete button to the fragment's onClick.
 * The constructor runs on the UI thread after the layout is inflated. Each lookup is required, so
 * a missing id or a view of another type throws during binding. unbind reverses the work: it
 * clears each bound field, detaches the click listener and drops the target, and it can succeed
 * only once per binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class BackGpundTaskDetailFragment_ViewBinding<T extends BackGpundTaskDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the delete button only so that unbind can remove the click listener this binding
   * installs.
   */
  private View btnDeleteView;

  @UiThread
  public BackGpundTaskDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.tb_back_task_detail, "field 'mTitlebar'", TitleBar.class);
    View view;
    // One lookup serves both the mBtnDelete field and the click handler, which is why the error
    // text names both; castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_delete_back_task, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete_back_task, "field 'mBtnDelete'", Button.class);
    btnDeleteView = view;
    // The debouncing listener ignores a repeat click until the main thread has handled the first
    // one, so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mIvSourceType = Utils.findRequiredViewAsType(source, R.id.iv_task_detail_source_type, "field 'mIvSourceType'", ImageView.class);
    target.mTvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_source_name, "field 'mTvSourceName'", TextView.class);
    target.mIvTransfer = Utils.findRequiredViewAsType(source, R.id.iv_task_detail_transfer, "field 'mIvTransfer'", ImageView.class);
    target.mTvTransferInfo = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_transfer_info, "field 'mTvTransferInfo'", TextView.class);
    target.mIvTargetType = Utils.findRequiredViewAsType(source, R.id.iv_task_detail_target_type, "field 'mIvTargetType'", ImageView.class);
    target.mTvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_target_name, "field 'mTvTargetName'", TextView.class);
    target.mPbSpeed = Utils.findRequiredViewAsType(source, R.id.pb_task_detail_speed, "field 'mPbSpeed'", ProgressBar.class);
    target.mTvTaskErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_error_info, "field 'mTvTaskErrorInfo'", TextView.class);
    target.mTvFromPath = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_from_path, "field 'mTvFromPath'", TextView.class);
    target.mTvToPath = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_to_path, "field 'mTvToPath'", TextView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_transfer_finsih, "field 'mTvFinish'", TextView.class);
    target.mTvSpeedRate = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_speed_rate, "field 'mTvSpeedRate'", TextView.class);
    target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_task_detail_left_time, "field 'mTvLeftTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or any call after the target was cleared, fails here instead of writing to
    // the fields of a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.mBtnDelete = null;
    target.mIvSourceType = null;
    target.mTvSourceName = null;
    target.mIvTransfer = null;
    target.mTvTransferInfo = null;
    target.mIvTargetType = null;
    target.mTvTargetName = null;
    target.mPbSpeed = null;
    target.mTvTaskErrorInfo = null;
    target.mTvFromPath = null;
    target.mTvToPath = null;
    target.mTvFinish = null;
    target.mTvSpeedRate = null;
    target.mTvLeftTime = null;

    // Removes the listener so that the button no longer holds the anonymous class, which refers to
    // the fragment.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;

    // Cleared last, because its null value is what the guard at the top of unbind checks.
    this.target = null;
  }
}
