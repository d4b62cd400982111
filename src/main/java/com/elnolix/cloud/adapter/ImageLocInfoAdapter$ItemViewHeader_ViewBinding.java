/*
 * Wires the three header TextViews of an ImageLocInfoAdapter.ItemViewHeader to their layout IDs
 * when constructed, and nulls them in unbind so the holder drops its view references.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class ImageLocInfoAdapter$ItemViewHeader_ViewBinding<T extends ImageLocInfoAdapter.ItemViewHeader> implements Unbinder {
  protected T target;

  @UiThread
  public ImageLocInfoAdapter$ItemViewHeader_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the ID is missing from
    // source or the view is not a TextView.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.tv_header_1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.tv_header_2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.tv_header_3, "field 'text3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so each binding can be cleared once and a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text1 = null;
    target.text2 = null;
    target.text3 = null;

    this.target = null;
  }
}
