/*
 * Fills the title text and group-choose image fields of an UploadAlbumDataAdapter.ItemViewHeader
 * from a header row, and clears them on unbind.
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

public class UploadAlbumDataAdapter$ItemViewHeader_ViewBinding<T extends UploadAlbumDataAdapter.ItemViewHeader> implements Unbinder {
  protected T target;

  @UiThread
  public UploadAlbumDataAdapter$ItemViewHeader_ViewBinding(T target, View source) {
    this.target = target;

    // The field is named text but the view id is text1; a failed lookup reports the quoted field
    // name.
    target.text = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text'", TextView.class);
    target.iv_line_choose_group = Utils.findRequiredViewAsType(source, R.id.iv_line_choose_group, "field 'iv_line_choose_group'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.iv_line_choose_group = null;

    this.target = null;
  }
}
