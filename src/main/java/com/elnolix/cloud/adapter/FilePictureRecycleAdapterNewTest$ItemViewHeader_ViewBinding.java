/*
 * Binds a section header's date label and group-select toggle from the header layout and releases
 * both on unbind; a second unbind throws because the target is cleared at the end.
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

public class FilePictureRecycleAdapterNewTest$ItemViewHeader_ViewBinding<T extends FilePictureRecycleAdapterNewTest.ItemViewHeader> implements Unbinder {
  protected T target;

  @UiThread
  public FilePictureRecycleAdapterNewTest$ItemViewHeader_ViewBinding(T target, View source) {
    this.target = target;

    // The label is looked up by the layout id text1, which differs from the field name.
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
