/*
 * Connects CameraBackupFragment's fields to views in its inflated layout and routes taps on six
 * views to the fragment's onViewClick. The constructor looks up each view by id, assigns it to the
 * fragment and attaches a debouncing click listener. It also keeps its own reference to every
 * clickable view, because three of them have no field on the fragment. unbind reverses all of this
 * and may run only once per binding.
 */
package com.elnolix.cloud.ui.fragment.camerabackup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.CameraFileRecycleView;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class CameraBackupFragment_ViewBinding<T extends CameraBackupFragment> implements Unbinder {
    /**
     * Set to null by unbind; the null check there uses it as the already-cleared marker.
     */
    protected T target;

    /**
     * One reference per clickable view, kept so unbind can remove the listener attached here.
     */
    private View view2131298360;
    private View view2131296458;
    private View view2131298430;
    private View view2131297493;
    private View view2131297490;
    private View view2131296427;

    @UiThread
    public CameraBackupFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the exception Butter Knife throws when the id
        // is missing or the view has the wrong type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", FileTitleBar.class);
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraFileRecycleView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLoadingView'", LinearLayout.class);
        target.fwTaskBar = Utils.findRequiredViewAsType(source, R.id.ll_task_bar, "field 'fwTaskBar'", LinearLayout.class);
        target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
        target.emptyRl = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyRl'", LinearLayout.class);
        target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
        // The view is needed both as a field and as a click source, so it is fetched once untyped,
        // cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.upload_path_text, "field 'text_path' and method 'onViewClick'");
        target.text_path = Utils.castView(view, R.id.upload_path_text, "field 'text_path'", TextView.class);
        view2131298360 = view;
        // Butter Knife's debouncing listener ignores further clicks until the main thread has
        // finished dispatching the current one, so rapid double taps reach onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_confirm, "field 'btn_upload_confirm' and method 'onViewClick'");
        target.btn_upload_confirm = Utils.castView(view, R.id.btn_upload_confirm, "field 'btn_upload_confirm'", Button.class);
        view2131296458 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yellow_bar_container, "field 'yellow_bar_container' and method 'onViewClick'");
        target.yellow_bar_container = Utils.castView(view, R.id.yellow_bar_container, "field 'yellow_bar_container'", RelativeLayout.class);
        view2131298430 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Plain field binding; this view gets no click listener.
        target.tv_go = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'tv_go'", TextView.class);
        // This view and the next two have handlers but no fragment field, so the stored reference
        // is the only way unbind can reach them.
        view = Utils.findRequiredView(source, R.id.rl_file_upload, "method 'onViewClick'");
        view2131297493 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_file_delete, "method 'onViewClick'");
        view2131297490 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_path_select, "method 'onViewClick'");
        view2131296427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Calling it a second time throws IllegalStateException, because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fragment's fields stops it from holding views from a layout that has been
        // destroyed.
        target.titleBar = null;
        target.cameraView = null;
        target.mLoadingView = null;
        target.fwTaskBar = null;
        target.titleBottom = null;
        target.emptyRl = null;
        target.upload_path = null;
        target.text_path = null;
        target.btn_upload_confirm = null;
        target.yellow_bar_container = null;
        target.tv_go = null;

        // The anonymous listeners capture target, so they must be detached for the views to stop
        // referencing the fragment.
        view2131298360.setOnClickListener(null);
        view2131298360 = null;
        view2131296458.setOnClickListener(null);
        view2131296458 = null;
        view2131298430.setOnClickListener(null);
        view2131298430 = null;
        view2131297493.setOnClickListener(null);
        view2131297493 = null;
        view2131297490.setOnClickListener(null);
        view2131297490 = null;
        view2131296427.setOnClickListener(null);
        view2131296427 = null;

        // Cleared last, after every field and listener is released, so a later call fails the
        // guard.
        this.target = null;
    }
}
