/*
 * Connects UploadMusicVideoFragment's view fields to views in the source view by id, throwing if
 * any is missing or of the wrong type. The path text and path button both call selectPath, and the
 * confirm button calls startUpload, each through a DebouncingOnClickListener. The three clickable
 * views are kept in fields so unbind can remove their listeners. unbind nulls the fragment's
 * fields and the stored views, and a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;

public class UploadMusicVideoFragment_ViewBinding<T extends UploadMusicVideoFragment> implements Unbinder {
    protected T target;
    /**
     * view2131298360, view2131296427 and view2131296458 hold the path text, the path button and
     * the confirm button, kept so unbind can clear their click listeners.
     */
    private View view2131298360;
    private View view2131296427;
    private View view2131296458;

    @UiThread
    public UploadMusicVideoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", LinearLayout.class);
        target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
        View view;
        // One findRequiredView lookup serves both the field and the click binding; the description
        // names both for the error message.
        view = Utils.findRequiredView(source, R.id.upload_path_text, "field 'text_path' and method 'selectPath'");
        target.text_path = Utils.castView(view, R.id.upload_path_text, "field 'text_path'", TextView.class);
        view2131298360 = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so one tap calls selectPath once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPath();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_path_select, "field 'btn_path_select' and method 'selectPath'");
        target.btn_path_select = Utils.castView(view, R.id.btn_path_select, "field 'btn_path_select'", Button.class);
        view2131296427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPath();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_confirm, "field 'btn_upload_confirm' and method 'startUpload'");
        target.btn_upload_confirm = Utils.castView(view, R.id.btn_upload_confirm, "field 'btn_upload_confirm'", Button.class);
        view2131296458 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startUpload();
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.recyclerView = null;
        target.titleBottom = null;
        target.upload_path = null;
        target.text_path = null;
        target.btn_path_select = null;
        target.btn_upload_confirm = null;
        target.emptyLayout = null;

        // Listeners are removed from the stored views so clicks cannot reach the fragment after
        // unbinding.
        view2131298360.setOnClickListener(null);
        view2131298360 = null;
        view2131296427.setOnClickListener(null);
        view2131296427 = null;
        view2131296458.setOnClickListener(null);
        view2131296458 = null;

        this.target = null;
    }
}
