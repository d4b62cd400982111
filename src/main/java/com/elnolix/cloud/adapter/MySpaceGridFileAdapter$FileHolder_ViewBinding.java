/*
 * Wires the five view fields of a MySpaceGridFileAdapter.FileHolder to views found by id inside
 * the item view, and clears them again in unbind. The constructor must run first, and unbind may
 * run only once, because it nulls target and a second call throws.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.RoundImageView;

public class MySpaceGridFileAdapter$FileHolder_ViewBinding<T extends MySpaceGridFileAdapter.FileHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MySpaceGridFileAdapter$FileHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so a layout change shows up here at bind time.
        target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
        target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
        target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
        target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
        target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFileIcon = null;
        target.mVideoIcon = null;
        target.mFileFavorite = null;
        target.mFileName = null;
        target.mSelectedButton = null;

        // Dropping target is what makes a repeated unbind fail at the null check above.
        this.target = null;
    }
}
