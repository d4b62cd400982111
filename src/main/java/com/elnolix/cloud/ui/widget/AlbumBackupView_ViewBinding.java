/*
 * Fills the view fields of an AlbumBackupView with views looked up by id in a source view, and
 * clears them again later. The constructor resolves nine required views and stores each on the
 * target. unbind nulls the same nine fields and then drops the target, so each binding can be
 * unbound only once.
 */
package com.elnolix.cloud.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.suke.widget.SwitchButton;

public class AlbumBackupView_ViewBinding<T extends AlbumBackupView> implements Unbinder {
    /**
     * Holds the bound view until unbind; it is null afterwards, which is how a second unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public AlbumBackupView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is absent from source
        // or the view has another type, so a layout change surfaces here at bind time.
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        // The field and the id differ in name here: mToggleMedia is filled from
        // btn_bind_allow_switch.
        target.mToggleMedia = Utils.findRequiredViewAsType(source, R.id.btn_bind_allow_switch, "field 'mToggleMedia'", SwitchButton.class);
        target.ll_state_close = Utils.findRequiredViewAsType(source, R.id.ll_state_close, "field 'll_state_close'", LinearLayout.class);
        target.ll_state_open = Utils.findRequiredViewAsType(source, R.id.ll_state_open, "field 'll_state_open'", LinearLayout.class);
        target.tv_task_title = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tv_task_title'", TextView.class);
        target.tv_task_info = Utils.findRequiredViewAsType(source, R.id.tv_task_info, "field 'tv_task_info'", TextView.class);
        target.tv_task_speed = Utils.findRequiredViewAsType(source, R.id.tv_task_speed, "field 'tv_task_speed'", TextView.class);
        target.progressbar_task = Utils.findRequiredViewAsType(source, R.id.progressbar_task, "field 'progressbar_task'", ProgressBar.class);
        target.iv_task_run = Utils.findRequiredViewAsType(source, R.id.iv_task_run, "field 'iv_task_run'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_phone = null;
        target.mToggleMedia = null;
        target.ll_state_close = null;
        target.ll_state_open = null;
        target.tv_task_title = null;
        target.tv_task_info = null;
        target.tv_task_speed = null;
        target.progressbar_task = null;
        target.iv_task_run = null;

        this.target = null;
    }
}
