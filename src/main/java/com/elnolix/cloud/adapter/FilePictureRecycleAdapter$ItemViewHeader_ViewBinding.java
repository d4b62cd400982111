/*
 * Binds the two views of a date header row, found by id in the inflated row, into the header
 * holder's fields, and clears them on unbind. Both lookups are required, so a layout missing
 * either id fails in the constructor, and a second unbind throws IllegalStateException.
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

public class FilePictureRecycleAdapter$ItemViewHeader_ViewBinding<T extends FilePictureRecycleAdapter.ItemViewHeader> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleAdapter$ItemViewHeader_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the id is absent or the view has the
    // wrong type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text'", TextView.class);
    target.iv_line_choose_group = Utils.findRequiredViewAsType(source, R.id.iv_line_choose_group, "field 'iv_line_choose_group'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.iv_line_choose_group = null;

    this.target = null;
  }
}
