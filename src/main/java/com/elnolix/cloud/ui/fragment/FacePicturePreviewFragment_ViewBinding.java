/*
 * Connects the preview fragment's annotated fields to views in an inflated layout by id and routes
 * clicks on the back, select and upload views to its handlers. The constructor fills every field
 * up front; unbind reverses it by nulling the fields and detaching the three click listeners, and
 * may run only once per binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.ImageViewPager;

public class FacePicturePreviewFragment_ViewBinding<T extends FacePicturePreviewFragment> implements Unbinder {
    /**
     * Null after unbind, which marks the binding as cleared.
     */
    protected T target;

    /**
     * Held only so unbind can remove the click listeners from these views.
     */
    private View ivBackClickView;
    private View imgSelectClickView;
    private View uploadToDirClickView;

    @UiThread
    public FacePicturePreviewFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titlebar_parent = Utils.findRequiredViewAsType(source, R.id.titlebar_parent, "field 'titlebar_parent'", LinearLayout.class);
        View view;
        // A view with both a field and a click handler is looked up once, cast for the field, and
        // reused for the listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClickBack'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        ivBackClickView = view;
        // The debouncing listener drops a further click that arrives before the previous one has
        // been processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_select, "field 'img_select' and method 'onClickSelect'");
        target.img_select = Utils.castView(view, R.id.img_select, "field 'img_select'", ImageView.class);
        imgSelectClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSelect();
            }
        });
        target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
        target.tvImageTime = Utils.findRequiredViewAsType(source, R.id.tvImageTime, "field 'tvImageTime'", TextView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ImageViewPager.class);
        target.titleBottom = Utils.findRequiredViewAsType(source, R.id.titleBottom, "field 'titleBottom'", RelativeLayout.class);
        target.upload_path = Utils.findRequiredViewAsType(source, R.id.upload_path, "field 'upload_path'", RelativeLayout.class);
        target.text_path = Utils.findRequiredViewAsType(source, R.id.upload_path_text, "field 'text_path'", TextView.class);
        view = Utils.findRequiredView(source, R.id.upload_to_dir, "field 'uploadBtn' and method 'startUpload'");
        target.uploadBtn = Utils.castView(view, R.id.upload_to_dir, "field 'uploadBtn'", LinearLayout.class);
        uploadToDirClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startUpload();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here rather than touching null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Releasing the views lets the fragment outlive its layout without holding it.
        target.titlebar_parent = null;
        target.ivBack = null;
        target.img_select = null;
        target.tvImageName = null;
        target.tvImageTime = null;
        target.pager = null;
        target.titleBottom = null;
        target.upload_path = null;
        target.text_path = null;
        target.uploadBtn = null;

        // Listeners are detached because they capture the target fragment.
        ivBackClickView.setOnClickListener(null);
        ivBackClickView = null;
        imgSelectClickView.setOnClickListener(null);
        imgSelectClickView = null;
        uploadToDirClickView.setOnClickListener(null);
        uploadToDirClickView = null;

        this.target = null;
    }
}
