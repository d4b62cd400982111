/*
 * Connects FileTitleBar's annotated view fields to views looked up by id in the inflated layout,
 * and clears them again. The constructor fills all twelve fields from source, and unbind sets each
 * to null and drops the target, so the same binding cannot be unbound twice.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class FileTitleBar_ViewBinding<T extends FileTitleBar> implements Unbinder {
  protected T target;

  @UiThread
  public FileTitleBar_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at construction if the id is absent from source or the view is not the
    // declared type; the quoted text names the field in that error message.
    target.layout_back = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layout_back'", RelativeLayout.class);
    target.fw_title_back = Utils.findRequiredViewAsType(source, R.id.fw_title_back, "field 'fw_title_back'", ImageView.class);
    target.fw_cancel = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_cancel, "field 'fw_cancel'", TextView.class);
    target.fw_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_text, "field 'fw_title_text'", TextView.class);
    target.fw_sub_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_sub_text, "field 'fw_sub_title_text'", TextView.class);
    target.rl_more = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rl_more'", RelativeLayout.class);
    target.fw_img_more = Utils.findRequiredViewAsType(source, R.id.fw_btn_more, "field 'fw_img_more'", ImageView.class);
    target.fw_txt_more = Utils.findRequiredViewAsType(source, R.id.fw_text_more, "field 'fw_txt_more'", TextView.class);
    target.rlTaskStatus = Utils.findRequiredViewAsType(source, R.id.rl_task_status, "field 'rlTaskStatus'", RelativeLayout.class);
    target.fw_iv_task_status = Utils.findRequiredViewAsType(source, R.id.iv_task_status, "field 'fw_iv_task_status'", ImageView.class);
    target.layout_select_all = Utils.findRequiredViewAsType(source, R.id.layout_select_all, "field 'layout_select_all'", RelativeLayout.class);
    target.cb_select_all = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cb_select_all'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the bar's references to its child views; the bar must not touch
    // these fields after unbind.
    target.layout_back = null;
    target.fw_title_back = null;
    target.fw_cancel = null;
    target.fw_title_text = null;
    target.fw_sub_title_text = null;
    target.rl_more = null;
    target.fw_img_more = null;
    target.fw_txt_more = null;
    target.rlTaskStatus = null;
    target.fw_iv_task_status = null;
    target.layout_select_all = null;
    target.cb_select_all = null;

    this.target = null;
  }
}
