/*
 * Finds the title bar's buttons, text labels and task-status views inside a given root view and
 * stores them in fields of a BaseTitleBar, then clears those fields again on unbind. The
 * constructor does all the lookups at once, and unbind undoes them in the same order. The target
 * reference doubles as the bound/unbound flag: a second unbind sees it null and fails.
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

public class BaseTitleBar_ViewBinding<T extends BaseTitleBar> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; unbind treats null as already cleared.
   * Subclasses bound through T can reach it because it is protected.
   */
  protected T target;

  @UiThread
  public BaseTitleBar_ViewBinding(T target, View source) {
    // Stored before the lookups, so the reference is already held if a lookup below throws partway
    // through.
    this.target = target;

    // Each lookup searches source by id and casts to the given class; a missing view or wrong type
    // throws, and the quoted field text names the failing field in the message.
    target.left_buttons = Utils.findRequiredViewAsType(source, R.id.left_buttons, "field 'left_buttons'", RelativeLayout.class);
    target.right_buttons = Utils.findRequiredViewAsType(source, R.id.right_buttons, "field 'right_buttons'", RelativeLayout.class);
    target.fw_title_back = Utils.findRequiredViewAsType(source, R.id.fw_title_back, "field 'fw_title_back'", ImageView.class);
    // Only this field is looked up without a cast, so any View type at this id is accepted.
    target.fw_task_layout = Utils.findRequiredView(source, R.id.fw_task_layout, "field 'fw_task_layout'");
    // The id here (fw_edit_btn_select_all) differs from the field name; renaming a layout id means
    // changing the matching line here, not the field.
    target.fw_select_all = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'fw_select_all'", TextView.class);
    target.fw_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_text, "field 'fw_title_text'", TextView.class);
    target.fw_sub_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_sub_text, "field 'fw_sub_title_text'", TextView.class);
    target.tx_count_red_dot = Utils.findRequiredViewAsType(source, R.id.tx_count_red_dot, "field 'tx_count_red_dot'", TextView.class);
    target.fw_btn_plus = Utils.findRequiredViewAsType(source, R.id.fw_btn_plus, "field 'fw_btn_plus'", ImageView.class);
    target.fw_btn_edit = Utils.findRequiredViewAsType(source, R.id.fw_btn_edit, "field 'fw_btn_edit'", ImageView.class);
    target.fw_cancel = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_cancel, "field 'fw_cancel'", ImageView.class);
    target.task_bar_state = Utils.findRequiredViewAsType(source, R.id.task_bar_state, "field 'task_bar_state'", ImageView.class);
    target.task_bar_count = Utils.findRequiredViewAsType(source, R.id.task_bar_count, "field 'task_bar_count'", TextView.class);
    target.task_bar_failed = Utils.findRequiredViewAsType(source, R.id.task_bar_failed, "field 'task_bar_failed'", ImageView.class);
    target.fw_txt_left = Utils.findRequiredViewAsType(source, R.id.fw_txt_left, "field 'fw_txt_left'", TextView.class);
    target.fw_txt_right = Utils.findRequiredViewAsType(source, R.id.fw_txt_right, "field 'fw_txt_right'", TextView.class);
    target.fw_btn_admin = Utils.findRequiredViewAsType(source, R.id.fw_btn_admin, "field 'fw_btn_admin'", ImageView.class);
    target.fw_btn_userchange = Utils.findRequiredViewAsType(source, R.id.fw_change_user, "field 'fw_btn_userchange'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind: after the first call target is null, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.left_buttons = null;
    target.right_buttons = null;
    target.fw_title_back = null;
    target.fw_task_layout = null;
    target.fw_select_all = null;
    target.fw_title_text = null;
    target.fw_sub_title_text = null;
    target.tx_count_red_dot = null;
    target.fw_btn_plus = null;
    target.fw_btn_edit = null;
    target.fw_cancel = null;
    target.task_bar_state = null;
    target.task_bar_count = null;
    target.task_bar_failed = null;
    target.fw_txt_left = null;
    target.fw_txt_right = null;
    target.fw_btn_admin = null;
    target.fw_btn_userchange = null;

    // Done last so the null check above still fails on any later call, even though the fields are
    // already cleared.
    this.target = null;
  }
}
