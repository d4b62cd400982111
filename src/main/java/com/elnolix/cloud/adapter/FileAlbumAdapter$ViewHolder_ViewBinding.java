/*
 * Binds the six views of an album grid cell to the fields of a FileAlbumAdapter.ViewHolder and
 * later detaches them. The constructor looks up each view in the source view by id and expected
 * type, and Butter Knife's findRequiredViewAsType throws if one is missing or of another type.
 * unbind nulls every field and the stored target, so the binding can be used once.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.RoundImageView;

public class FileAlbumAdapter$ViewHolder_ViewBinding<T extends FileAlbumAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FileAlbumAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_album1 = Utils.findRequiredViewAsType(source, R.id.iv_album1, "field 'iv_album1'", RoundImageView.class);
        target.iv_album2 = Utils.findRequiredViewAsType(source, R.id.iv_album2, "field 'iv_album2'", RoundImageView.class);
        target.iv_album3 = Utils.findRequiredViewAsType(source, R.id.iv_album3, "field 'iv_album3'", RoundImageView.class);
        target.iv_album4 = Utils.findRequiredViewAsType(source, R.id.iv_album4, "field 'iv_album4'", RoundImageView.class);
        target.tv_album_name = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_album_name'", TextView.class);
        target.tv_album_count = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tv_album_count'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.iv_album1 = null;
        target.iv_album2 = null;
        target.iv_album3 = null;
        target.iv_album4 = null;
        target.tv_album_name = null;
        target.tv_album_count = null;

        // Dropping the target is what makes the guard above fail on a repeat call, and it releases
        // the holder.
        this.target = null;
    }

}
