/*
 * Binds the six views of a task row onto a BaiduTaskAdapter.TaskHolder. The constructor looks each
 * view up by resource id in the row view and stores it in the matching holder field. unbind later
 * nulls every field and drops the holder reference, so unbind can run once per binding and a
 * second call throws.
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

public class BaiduTaskAdapter$TaskHolder_ViewBinding<T extends BaiduTaskAdapter.TaskHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaiduTaskAdapter$TaskHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent from the
    // layout or the view is of another type, so a layout change shows up as soon as a row is
    // created.
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and this is reported rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_icon = null;
    target.tv_name = null;
    target.tv_size = null;
    target.tv_speed = null;
    target.progressbar = null;
    target.iv_type = null;

    this.target = null;
  }
}
