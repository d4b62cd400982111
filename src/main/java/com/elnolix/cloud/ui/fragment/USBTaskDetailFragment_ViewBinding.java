/*
 * Binds and unbinds the view fields of USBTaskDetailFragment. The constructor looks up each
 * required view by id in the source view and assigns it, with the expected type, to the matching
 * field of the target. unbind clears the same fields and drops the target, so it can succeed only
 * once for each binding object.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class USBTaskDetailFragment_ViewBinding<T extends USBTaskDetailFragment> implements Unbinder {
    /**
     * Holds the bound fragment until unbind; a non-null value means the bindings are still live.
     */
    protected T target;

    @UiThread
    public USBTaskDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'tvTitleBack'", ImageView.class);
        target.tvSelectBtn = Utils.findRequiredViewAsType(source, R.id.fw_edit_btn_select_all, "field 'tvSelectBtn'", TextView.class);
        target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitleText'", TextView.class);
        target.imgSrcpath = Utils.findRequiredViewAsType(source, R.id.img_srcpath, "field 'imgSrcpath'", ImageView.class);
        target.tvSrcpath = Utils.findRequiredViewAsType(source, R.id.tv_srcpath, "field 'tvSrcpath'", TextView.class);
        target.imgSrcpathToDespath = Utils.findRequiredViewAsType(source, R.id.img_srcpath_to_despath, "field 'imgSrcpathToDespath'", ImageView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.imgDespath = Utils.findRequiredViewAsType(source, R.id.img_despath, "field 'imgDespath'", ImageView.class);
        target.tvDespath = Utils.findRequiredViewAsType(source, R.id.tv_despath, "field 'tvDespath'", TextView.class);
        target.usbTaskProgress = Utils.findRequiredViewAsType(source, R.id.usb_task_progress, "field 'usbTaskProgress'", ProgressBar.class);
        target.tvSrcpath2 = Utils.findRequiredViewAsType(source, R.id.tv_srcpath2, "field 'tvSrcpath2'", TextView.class);
        target.tvDespath2 = Utils.findRequiredViewAsType(source, R.id.tv_despath2, "field 'tvDespath2'", TextView.class);
        target.tvReadSize = Utils.findRequiredViewAsType(source, R.id.tv_read_size, "field 'tvReadSize'", TextView.class);
        target.tvIgnoreSize = Utils.findRequiredViewAsType(source, R.id.tv_ignore_size, "field 'tvIgnoreSize'", TextView.class);
        target.tvFailSize = Utils.findRequiredViewAsType(source, R.id.tv_fail_size, "field 'tvFailSize'", TextView.class);
        target.tvFinishCnt = Utils.findRequiredViewAsType(source, R.id.tv_finishCnt, "field 'tvFinishCnt'", TextView.class);
        target.tvSpeed2 = Utils.findRequiredViewAsType(source, R.id.tv_speed2, "field 'tvSpeed2'", TextView.class);
        target.tvRemainTime = Utils.findRequiredViewAsType(source, R.id.tv_remainTime, "field 'tvRemainTime'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
        target.btnCancelUsbTask = Utils.findRequiredViewAsType(source, R.id.btn_cancel_usb_task, "field 'btnCancelUsbTask'", Button.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails here, because the first call cleared target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field set in the constructor is cleared here, so a field added to one list must
        // also be added to the other.
        target.tvTitleBack = null;
        target.tvSelectBtn = null;
        target.tvTitleText = null;
        target.imgSrcpath = null;
        target.tvSrcpath = null;
        target.imgSrcpathToDespath = null;
        target.tvSpeed = null;
        target.imgDespath = null;
        target.tvDespath = null;
        target.usbTaskProgress = null;
        target.tvSrcpath2 = null;
        target.tvDespath2 = null;
        target.tvReadSize = null;
        target.tvIgnoreSize = null;
        target.tvFailSize = null;
        target.tvFinishCnt = null;
        target.tvSpeed2 = null;
        target.tvRemainTime = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.btnCancelUsbTask = null;
        target.mRefreshLayout = null;

        // Cleared last, which marks this binding as already used.
        this.target = null;
    }
}
