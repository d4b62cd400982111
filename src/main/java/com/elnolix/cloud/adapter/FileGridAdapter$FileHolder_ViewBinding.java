/*
 * Binds the five views of a file grid cell to the fields of a FileGridAdapter.FileHolder and later
 * detaches them. The constructor finds each view in the source view by id and expected type, and
 * findRequiredViewAsType throws if one is missing or of another type. unbind nulls all fields and
 * the stored target.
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

public class FileGridAdapter$FileHolder_ViewBinding<T extends FileGridAdapter.FileHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FileGridAdapter$FileHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", RoundImageView.class);
        target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mVideoIcon'", ImageView.class);
        target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
        target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
        // The cb_file view is bound as a plain ImageView; its selected state, not a checked state,
        // shows the selection.
        target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mFileIcon = null;
        target.mVideoIcon = null;
        target.mFileFavorite = null;
        target.mFileName = null;
        target.mSelectedButton = null;
        // Clearing the target makes any later unbind call fail the guard above.
        this.target = null;
    }

}
