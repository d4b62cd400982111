/*
 * Binds the date row's three views to the fields of an ItemViewHeader. The constructor looks each
 * view up by id in the row's view, and unbind clears them again.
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

public class FilePictureRecycleWithStickyHeaderAdapter$ItemViewHeader_ViewBinding<T extends FilePictureRecycleWithStickyHeaderAdapter.ItemViewHeader> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleWithStickyHeaderAdapter$ItemViewHeader_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the
    // layout or the view has another type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text'", TextView.class);
    target.iv_line_choose_group = Utils.findRequiredViewAsType(source, R.id.iv_line_choose_group, "field 'iv_line_choose_group'", ImageView.class);
    target.iv_calendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'iv_calendar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.iv_line_choose_group = null;
    target.iv_calendar = null;

    this.target = null;
  }
}
