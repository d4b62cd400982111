/*
 * Binds the four views EvenFileAlbumFragment needs from its inflated layout into the fragment's
 * fields, and clears them again on unbind. The constructor must run on the UI thread after the
 * layout exists. unbind may be called at most once; after it, the fragment's view fields are null.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileAlbumView;

public class EvenFileAlbumFragment_ViewBinding<T extends EvenFileAlbumFragment> implements Unbinder {

    protected T target;

    @UiThread
    public EvenFileAlbumFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the requested
        // class; the quoted string names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", BaseTitleBar.class);
        target.albumView = Utils.findRequiredViewAsType(source, R.id.albumView, "field 'albumView'", FileAlbumView.class);
        target.layout_loading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layout_loading'", LinearLayout.class);
        target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mRlSearch'", RelativeLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.albumView = null;
        target.layout_loading = null;
        target.mRlSearch = null;

        this.target = null;
    }
}
