/*
 * Looks up each view that a file row holder shows in the inflated item layout by resource id,
 * stores it in the holder's fields, and clears those fields again on unbind. Each lookup goes
 * through Utils.findRequiredViewAsType, which fails at bind time if the id is missing or the view
 * has a different type, naming the field in the message.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class ShareFileAdapter$FileHolder_ViewBinding<T extends ShareFileAdapter.FileHolder>
        implements Unbinder {
    /**
     * Holder being bound; it becomes null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public ShareFileAdapter$FileHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_share_name, "field 'mFileName'", TextView.class);
        target.mFileExpect = Utils.findRequiredViewAsType(source, R.id.tv_file_expect, "field 'mFileExpect'", TextView.class);
        target.mFileUrl = Utils.findRequiredViewAsType(source, R.id.tv_file_url, "field 'mFileUrl'", TextView.class);
        target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
        target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
        target.mCopyBtn = Utils.findRequiredViewAsType(source, R.id.btn_copy, "field 'mCopyBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails loudly here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFileName = null;
        target.mFileExpect = null;
        target.mFileUrl = null;
        target.mFileDate = null;
        target.mSelectedButton = null;
        target.mCopyBtn = null;

        // The reference is cleared last, after every view field has been released.
        this.target = null;
    }
}
