/*
 * Binds the seven view fields of a message-row holder to views found by id in the row, and clears
 * them again on unbind. The constructor stores the holder and fills each field through
 * ButterKnife's findRequiredViewAsType, which throws if an id is missing from the layout or the
 * view has another class. unbind nulls the same fields and then the stored holder, so each binding
 * can be cleared only once.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class HomeMessageAdapter$ItemViewHolder_ViewBinding<T extends HomeMessageAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeMessageAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
    // The field mSelectedButton is filled from the id cb_file, so here the field name and the id
    // differ.
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_flag_unread = Utils.findRequiredViewAsType(source, R.id.iv_flag_unread, "field 'iv_flag_unread'", ImageView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_cb = null;
    target.mSelectedButton = null;
    target.tv_title = null;
    target.iv_flag_unread = null;
    target.tv_message = null;
    target.tv_type = null;
    target.tv_date = null;

    // Dropping the holder last is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
