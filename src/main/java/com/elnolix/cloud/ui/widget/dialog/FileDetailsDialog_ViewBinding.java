/*
 * Binds the views of a file details dialog with Butter Knife. The constructor looks up twenty
 * views in the given source by id and stores each one in a field of the target dialog. unbind
 * clears those twenty fields and then the target reference. Call the constructor once per target
 * and unbind at most once afterwards, because a second unbind throws.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The generic bound lets the same binding fill the fields of FileDetailsDialog or any subclass of
 * it.
 */
public class FileDetailsDialog_ViewBinding<T extends FileDetailsDialog> implements Unbinder {
  protected T target;

  @UiThread
  public FileDetailsDialog_ViewBinding(T target, View source) {
    // The target is kept so that unbind can find the same instance later.
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_more_icon, "field 'ivIcon'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'ivVideo'", RelativeLayout.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvSizeT = Utils.findRequiredViewAsType(source, R.id.tv_file_details_size_t, "field 'tvSizeT'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_file_details_size, "field 'tvSize'", TextView.class);
    target.llSize = Utils.findRequiredViewAsType(source, R.id.ll_file_details_size, "field 'llSize'", LinearLayout.class);
    target.tvComposeT = Utils.findRequiredViewAsType(source, R.id.tv_file_details_compose_t, "field 'tvComposeT'", TextView.class);
    target.tvCompose = Utils.findRequiredViewAsType(source, R.id.tv_file_details_compose, "field 'tvCompose'", TextView.class);
    target.llCompose = Utils.findRequiredViewAsType(source, R.id.ll_file_details_compose, "field 'llCompose'", LinearLayout.class);
    target.tvTimeT = Utils.findRequiredViewAsType(source, R.id.tv_file_details_time_t, "field 'tvTimeT'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_file_details_time, "field 'tvTime'", TextView.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_file_details_time, "field 'llTime'", LinearLayout.class);
    target.tvPathT = Utils.findRequiredViewAsType(source, R.id.tv_file_details_path_t, "field 'tvPathT'", TextView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_file_details_path, "field 'tvPath'", TextView.class);
    target.llPath = Utils.findRequiredViewAsType(source, R.id.ll_file_details_path, "field 'llPath'", LinearLayout.class);
    target.tvTagsT = Utils.findRequiredViewAsType(source, R.id.tv_file_details_tags_t, "field 'tvTagsT'", TextView.class);
    target.tvTagsCount = Utils.findRequiredViewAsType(source, R.id.tv_file_details_tags_count, "field 'tvTagsCount'", TextView.class);
    target.tvAddTags = Utils.findRequiredViewAsType(source, R.id.tv_add_tag, "field 'tvAddTags'", TextView.class);
    target.llTags = Utils.findRequiredViewAsType(source, R.id.ll_file_details_tags, "field 'llTags'", LinearLayout.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", TagFlowLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a repeated call lands here and fails
    // rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.ivVideo = null;
    target.tvFileName = null;
    target.tvSizeT = null;
    target.tvSize = null;
    target.llSize = null;
    target.tvComposeT = null;
    target.tvCompose = null;
    target.llCompose = null;
    target.tvTimeT = null;
    target.tvTime = null;
    target.llTime = null;
    target.tvPathT = null;
    target.tvPath = null;
    target.llPath = null;
    target.tvTagsT = null;
    target.tvTagsCount = null;
    target.tvAddTags = null;
    target.llTags = null;
    target.mFlowLayout = null;

    // Dropping the reference releases the dialog and marks this binding as used up.
    this.target = null;
  }
}
