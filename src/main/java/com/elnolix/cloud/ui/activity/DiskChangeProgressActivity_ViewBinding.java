/*
 * Binds DiskChangeProgressActivity's progress bar and percent text to their layout views and has
 * no click handlers. unbind clears both fields and throws if the bindings were already cleared.
 */
package com.elnolix.cloud.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class DiskChangeProgressActivity_ViewBinding<T extends DiskChangeProgressActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DiskChangeProgressActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a ProgressBar, so the layout and the field type
        // must agree.
        target.format_progress = Utils.findRequiredViewAsType(source, R.id.format_progress, "field 'format_progress'", ProgressBar.class);
        target.tx_progress = Utils.findRequiredViewAsType(source, R.id.tx_progress, "field 'tx_progress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.format_progress = null;
        target.tx_progress = null;

        this.target = null;
    }
}
