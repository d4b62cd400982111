/*
 * Binds every view field of FileDetailsActivity to its view by id, and clears them all in unbind.
 * Each lookup fails with an error naming the field when the view is missing or not of the expected
 * type. No listeners are attached, so unbind only nulls the fields and the target, and it may be
 * called only once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class FileDetailsActivity_ViewBinding<T extends FileDetailsActivity> implements Unbinder {
  /**
   * This is the activity whose fields are filled. unbind nulls it, and that is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Must be constructed on the main thread, because it reads views from the source hierarchy.
   */
  @UiThread
  public FileDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description is used only to build the error message when a lookup fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.tvNameT = Utils.findRequiredViewAsType(source, R.id.tv_file_details_name_t, "field 'tvNameT'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_file_details_name, "field 'tvName'", TextView.class);
    // The ll* rows are bound separately from their text views so the activity can hide a whole
    // row, label and value together.
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_file_details_name, "field 'llName'", LinearLayout.class);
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
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tv_file_details_tags, "field 'tvTags'", TextView.class);
    target.llTags = Utils.findRequiredViewAsType(source, R.id.ll_file_details_tags, "field 'llTags'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views, so nothing stale is used
    // after unbind.
    target.titleBar = null;
    target.tvNameT = null;
    target.tvName = null;
    target.llName = null;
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
    target.tvTags = null;
    target.llTags = null;

    // Cleared last, after all fields, so the guard above only trips once everything has been
    // released.
    this.target = null;
  }
}
