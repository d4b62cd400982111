/*
 * Butter Knife binding that puts the viewPager from the layout into AlbumImgMapFragment's field,
 * then nulls it and its own target on unbind.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.MyViewPager;

/**
 * Binds AlbumImgMapFragment's pager.
 */
public class AlbumImgMapFragment_ViewBinding<T extends AlbumImgMapFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumImgMapFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup is required, so a layout without this id or with a view of another type fails
        // at bind time.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.viewPager = null;

        this.target = null;
    }
}
