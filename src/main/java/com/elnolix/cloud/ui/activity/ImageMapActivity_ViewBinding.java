/*
 * Binds ImageMapActivity's view fields from the source view and wires three click targets:
 * img_select to onClickNav, ivBack to onClickBack, and btn_nearby to onClickNear. Each lookup
 * throws if the layout lacks the id or the view has the wrong type. Clicks go through
 * DebouncingOnClickListener, which drops a repeat click that arrives before its re-enable post has
 * run. unbind reverses all of this exactly once.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.elnolix.cloud.R;

public class ImageMapActivity_ViewBinding<T extends ImageMapActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept here so unbind can detach their listeners; ivBack and btn_nearby
     * have no activity field of their own.
     */
    private View view2131296729;
    private View view2131296752;
    private View view2131296419;

    @UiThread
    public ImageMapActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
        // A single lookup supplies both the img_nav field and the view that gets the onClickNav
        // listener.
        View view = Utils.findRequiredView(source, R.id.img_select, "field 'img_nav' and method 'onClickNav'");
        target.img_nav = Utils.castView(view, R.id.img_select, "field 'img_nav'", ImageView.class);
        view2131296729 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNav();
            }
        });
        target.bigMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'bigMapView'", TextureMapView.class);
        View view1 = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
        view2131296752 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_nearby, "method 'onClickNear'");
        view2131296419 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNear();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the target is cleared at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvImageName = null;
        target.img_nav = null;
        target.bigMapView = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reference it.
        view2131296729.setOnClickListener(null);
        view2131296729 = null;
        view2131296752.setOnClickListener(null);
        view2131296752 = null;
        view2131296419.setOnClickListener(null);
        view2131296419 = null;

        this.target = null;
    }
}
