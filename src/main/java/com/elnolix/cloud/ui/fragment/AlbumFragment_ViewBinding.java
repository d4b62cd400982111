/*
 * Binds the title bar, pager and tab indicator of the album screen to its fragment's fields,
 * looking each one up by id in the root view. unbind nulls the same fields and may run only once
 * for each binding.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.MyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AlbumFragment_ViewBinding<T extends AlbumFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", FileTitleBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MyViewPager.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.titleBar = null;
        target.viewPager = null;
        target.magicIndicator = null;

        // Nulling target here is what makes a later unbind trip the check above.
        this.target = null;
    }
}
