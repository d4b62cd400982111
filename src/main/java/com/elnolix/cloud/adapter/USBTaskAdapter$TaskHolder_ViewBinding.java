/*
 * Connects the nine view fields of a USBTaskAdapter.TaskHolder to the ids in its row layout, and
 * later clears them. The constructor looks up each id under the source view with
 * Utils.findRequiredViewAsType, which fails when a required view is missing or has the wrong
 * class, and stores the result in the holder's field. unbind nulls the same nine fields and then
 * drops the target, so a second unbind call throws.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class USBTaskAdapter$TaskHolder_ViewBinding<T extends USBTaskAdapter.TaskHolder> implements Unbinder {
    protected T target;

    @UiThread
    public USBTaskAdapter$TaskHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.imgSrcpath = Utils.findRequiredViewAsType(source, R.id.img_srcpath, "field 'imgSrcpath'", ImageView.class);
        target.tvSrcpath = Utils.findRequiredViewAsType(source, R.id.tv_srcpath, "field 'tvSrcpath'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        // The id img_srcpath_to_despath is stored in imgTaskStatus, matching the @BindView on that
        // field in TaskHolder.
        target.imgTaskStatus = Utils.findRequiredViewAsType(source, R.id.img_srcpath_to_despath, "field 'imgTaskStatus'", ImageView.class);
        target.imgDespath = Utils.findRequiredViewAsType(source, R.id.img_despath, "field 'imgDespath'", ImageView.class);
        target.tvDespath = Utils.findRequiredViewAsType(source, R.id.tv_despath, "field 'tvDespath'", TextView.class);
        target.usbTaskProgress = Utils.findRequiredViewAsType(source, R.id.usb_task_progress, "field 'usbTaskProgress'", ProgressBar.class);
        target.tvFinishCnt = Utils.findRequiredViewAsType(source, R.id.tv_finishCnt, "field 'tvFinishCnt'", TextView.class);
        target.tvRemainTime = Utils.findRequiredViewAsType(source, R.id.tv_remainTime, "field 'tvRemainTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so this guard allows unbind to succeed just
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgSrcpath = null;
        target.tvSrcpath = null;
        target.tvSpeed = null;
        target.imgTaskStatus = null;
        target.imgDespath = null;
        target.tvDespath = null;
        target.usbTaskProgress = null;
        target.tvFinishCnt = null;
        target.tvRemainTime = null;

        // Clearing the target lets the holder be garbage-collected even if this binding object is
        // still referenced.
        this.target = null;
    }
}
