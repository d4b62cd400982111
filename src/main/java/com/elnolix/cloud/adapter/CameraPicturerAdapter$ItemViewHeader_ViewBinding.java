/*
 * Binds the three views of a photo group title row into an ItemViewHeader's fields, and unbind
 * clears them again.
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

public class CameraPicturerAdapter$ItemViewHeader_ViewBinding<T extends CameraPicturerAdapter.ItemViewHeader> implements Unbinder{
  protected T target;

  @UiThread
  public CameraPicturerAdapter$ItemViewHeader_ViewBinding(T target, View source) {
    // Kept so unbind can null this holder's fields; unbind then drops it, so a second unbind
    // throws IllegalStateException.
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is of another
    // class.
    target.text = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text'", TextView.class);
    target.iv_line_choose_group = Utils.findRequiredViewAsType(source, R.id.iv_line_choose_group, "field 'iv_line_choose_group'", ImageView.class);
    target.iv_calendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'iv_calendar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.iv_line_choose_group = null;
    target.iv_calendar = null;

    this.target = null;
  }
}
