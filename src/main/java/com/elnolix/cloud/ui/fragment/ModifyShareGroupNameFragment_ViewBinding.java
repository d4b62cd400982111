/*
 * Connects ModifyShareGroupNameFragment's four view fields to views found by id in the given root
 * view, and clears them again in unbind. Each lookup is required. A missing id, or a view of
 * another type, makes the constructor throw with the quoted field name in the message.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;

public class ModifyShareGroupNameFragment_ViewBinding<T extends ModifyShareGroupNameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyShareGroupNameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.edit_view = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'edit_view'", EditTextButtonView.class);
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'tvTitleBack'", ImageView.class);
    target.tvSelectBtn = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'tvSelectBtn'", TextView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_view = null;
    target.tvTitleBack = null;
    target.tvSelectBtn = null;
    target.tvTitleText = null;

    this.target = null;
  }
}
