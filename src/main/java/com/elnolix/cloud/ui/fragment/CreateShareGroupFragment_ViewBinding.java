/*
 * Connects the four view fields of CreateShareGroupFragment to views in the inflated layout by id,
 * and clears them on unbind. The constructor must run before initData uses the fields, and unbind
 * may run only once.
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

public class CreateShareGroupFragment_ViewBinding<T extends CreateShareGroupFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CreateShareGroupFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires a view of the stated type under that id, failing with the quoted field
    // name otherwise.
    target.edit_view = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'edit_view'", EditTextButtonView.class);
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'tvTitleBack'", ImageView.class);
    target.tvSelectBtn = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'tvSelectBtn'", TextView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every view reference, then the fragment reference.
    target.edit_view = null;
    target.tvTitleBack = null;
    target.tvSelectBtn = null;
    target.tvTitleText = null;

    this.target = null;
  }
}
