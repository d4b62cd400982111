/*
 * Fills the view fields of a search result row holder by finding each child of the row by resource
 * id, and clears them again on unbind. The constructor runs once, on the UI thread, with the
 * inflated row view. After that, the holder's fields point at live views until unbind() sets them
 * all back to null. unbind() may be called only once per binding, because it throws when the
 * target is already cleared.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class SearchLocalFileAdapter$FileHolder_ViewBinding<T extends SearchLocalFileAdapter.FileHolder> implements Unbinder {
    /**
     * Holder whose fields are filled here; it is set to null by unbind(), which is how a repeated
     * unbind is detected.
     */
    protected T target;

    @UiThread
    public SearchLocalFileAdapter$FileHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: findRequiredViewAsType throws, naming the field, when the id is
        // missing from the row or the view has another type, so the layout must hold all twelve
        // ids with these view types.
        target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
        target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
        target.mFileFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'mFileFavorite'", ImageView.class);
        target.mFileLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'mFileLocation'", ImageView.class);
        target.mFileTag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'mFileTag'", ImageView.class);
        target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
        target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
        target.mTvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mTvFilePath'", TextView.class);
        target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
        target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
        target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
        target.mIvLive = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'mIvLive'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFileIcon = null;
        target.mFileName = null;
        target.mFileFavorite = null;
        target.mFileLocation = null;
        target.mFileTag = null;
        target.mFileSize = null;
        target.mFileDate = null;
        target.mTvFilePath = null;
        target.layout_cb = null;
        target.mSelectedButton = null;
        target.mGoImage = null;
        target.mIvLive = null;

        // Clearing the target after the fields makes any second unbind() hit the check above
        // instead of nulling the fields again.
        this.target = null;
    }
}
