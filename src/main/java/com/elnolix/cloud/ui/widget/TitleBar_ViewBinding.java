/*
 * Looks up each TitleBar view field by its id in the inflated view, checks its type and assigns
 * it, and later sets them all back to null. ButterKnife.bind(this, mView) in the TitleBar
 * constructor leads to an instance of this class with the bar as target and the inflated title bar
 * as source. unbind reverses the assignments and then drops the target.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

/**
 * The type parameter only requires a TitleBar or one of its subclasses as the target. The target
 * field is kept until unbind clears it.
 */
public class TitleBar_ViewBinding<T extends TitleBar> implements Unbinder {
    protected T target;

    @UiThread
    public TitleBar_ViewBinding(T target, View source) {
        this.target = target;

        // Every lookup is required. A view missing from the source, or of another type, stops the
        // binding with an exception whose message names the quoted field. Field names do not
        // always match their ids: for example, fw_cancel comes from fw_edit_btn_cancel and
        // fw_txt_more from fw_btn_more. Renaming an id means changing both the line here and the
        // matching @BindView in TitleBar.
        target.rl_title_bar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar_layout, "field 'rl_title_bar'", RelativeLayout.class);
        target.left_buttons = Utils.findRequiredViewAsType(source, R.id.left_buttons, "field 'left_buttons'", RelativeLayout.class);
        target.right_buttons = Utils.findRequiredViewAsType(source, R.id.right_buttons, "field 'right_buttons'", LinearLayout.class);
        target.fw_title_back = Utils.findRequiredViewAsType(source, R.id.fw_title_back, "field 'fw_title_back'", ImageView.class);
        target.fw_title_cancel = Utils.findRequiredViewAsType(source, R.id.fw_title_cancel, "field 'fw_title_cancel'", ImageView.class);
        target.fw_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_text, "field 'fw_title_text'", TextView.class);
        target.fw_sub_title_text = Utils.findRequiredViewAsType(source, R.id.fw_title_sub_text, "field 'fw_sub_title_text'", TextView.class);
        target.fw_btn_edit = Utils.findRequiredViewAsType(source, R.id.fw_btn_edit, "field 'fw_btn_edit'", ImageView.class);
        target.fw_cancel = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_cancel, "field 'fw_cancel'", TextView.class);
        target.fw_select_all = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'fw_select_all'", TextView.class);
        target.fw_txt_left = Utils.findRequiredViewAsType(source, R.id.fw_txt_left, "field 'fw_txt_left'", TextView.class);
        target.fw_txt_right = Utils.findRequiredViewAsType(source, R.id.fw_txt_right, "field 'fw_txt_right'", TextView.class);
        target.fw_txt_more = Utils.findRequiredViewAsType(source, R.id.fw_btn_more, "field 'fw_txt_more'", ImageView.class);
        target.fw_btn_search = Utils.findRequiredViewAsType(source, R.id.fw_btn_search, "field 'fw_btn_search'", ImageView.class);
        target.rlTaskStatus = Utils.findRequiredViewAsType(source, R.id.rl_task_status, "field 'rlTaskStatus'", RelativeLayout.class);
        target.fw_iv_task_status = Utils.findRequiredViewAsType(source, R.id.iv_task_status, "field 'fw_iv_task_status'", ImageView.class);
        target.fw_iv_task_point = Utils.findRequiredViewAsType(source, R.id.iv_task_point, "field 'fw_iv_task_point'", ImageView.class);
        target.fw_btn_create = Utils.findRequiredViewAsType(source, R.id.fw_btn_create, "field 'fw_btn_create'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because the first call nulls the target at its end.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Once these fields are null, any TitleBar method that reads them, such as the show, hide
        // and text setters, fails with a NullPointerException.
        target.rl_title_bar = null;
        target.left_buttons = null;
        target.right_buttons = null;
        target.fw_title_back = null;
        target.fw_title_cancel = null;
        target.fw_title_text = null;
        target.fw_sub_title_text = null;
        target.fw_btn_edit = null;
        target.fw_cancel = null;
        target.fw_select_all = null;
        target.fw_txt_left = null;
        target.fw_txt_right = null;
        target.fw_txt_more = null;
        target.fw_btn_search = null;
        target.rlTaskStatus = null;
        target.fw_iv_task_status = null;
        target.fw_iv_task_point = null;
        target.fw_btn_create = null;

        this.target = null;
    }
}
