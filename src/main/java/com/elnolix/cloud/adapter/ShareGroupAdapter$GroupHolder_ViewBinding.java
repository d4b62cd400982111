/*
 * Looks up each view of a share-group row holder in the inflated item layout by resource id and
 * assigns it to the holder's fields, then nulls them all on unbind. mFileExpect is bound to the
 * img_user view as a CircleImageView. obscurationView goes through findRequiredView with no type
 * check, so any View type is accepted there. The other lookups use findRequiredViewAsType, which
 * fails at bind time if the id is missing or the type differs.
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
import com.elnolix.cloud.ui.widget.TribeAvatar;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareGroupAdapter$GroupHolder_ViewBinding<T extends ShareGroupAdapter.GroupHolder>
        implements Unbinder {
    /**
     * Holder being bound; it is null after unbind, which lets a repeated unbind be detected.
     */
    protected T target;

    @UiThread
    public ShareGroupAdapter$GroupHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mFileExpect = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'mFileExpect'", CircleImageView.class);
        target.mGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mGroupName'", TextView.class);
        target.mGroupCreater = Utils.findRequiredViewAsType(source, R.id.tv_group_creater, "field 'mGroupCreater'", TextView.class);
        target.mGroupDate = Utils.findRequiredViewAsType(source, R.id.tv_group_date, "field 'mGroupDate'", TextView.class);
        target.mGroupNew = Utils.findRequiredViewAsType(source, R.id.share_group_new, "field 'mGroupNew'", ImageView.class);
        target.obscurationView = Utils.findRequiredView(source, R.id.obscuration_view, "field 'obscurationView'");
        target.nine_patch_avatar = Utils.findRequiredViewAsType(source, R.id.nine_patch_avatar, "field 'nine_patch_avatar'", TribeAvatar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFileExpect = null;
        target.mGroupName = null;
        target.mGroupCreater = null;
        target.mGroupDate = null;
        target.mGroupNew = null;
        target.obscurationView = null;
        target.nine_patch_avatar = null;

        // Cleared only after every field of the holder has been released.
        this.target = null;
    }
}
