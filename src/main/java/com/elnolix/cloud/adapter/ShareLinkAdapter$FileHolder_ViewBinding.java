/*
 * Connects the nine view fields of a share-link row holder to the children of its inflated row,
 * and releases them on unbind. Lookups run once, in the constructor, on the UI thread. unbind()
 * nulls every field and then the target, so a second unbind() throws instead of running twice.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class ShareLinkAdapter$FileHolder_ViewBinding<T extends ShareLinkAdapter.FileHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ShareLinkAdapter$FileHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Every id here must exist in the row with the matching view type, or the lookup throws
        // while the holder is being built; for example, btn_cancel must be a Button and ll_content
        // a LinearLayout.
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_share_link_name, "field 'tvName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_item_share_link_date, "field 'tvDate'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_item_share_link_state, "field 'tvState'", TextView.class);
        target.iv_item_share_link = Utils.findRequiredViewAsType(source, R.id.iv_item_share_link, "field 'iv_item_share_link'", ImageView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.iv_item_share_link_arrow, "field 'mArrow'", ImageView.class);
        target.layout_cb = Utils.findRequiredViewAsType(source, R.id.layout_cb, "field 'layout_cb'", RelativeLayout.class);
        target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
        target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ll_content = null;
        target.tvName = null;
        target.tvDate = null;
        target.tvState = null;
        target.iv_item_share_link = null;
        target.mArrow = null;
        target.layout_cb = null;
        target.mSelectedButton = null;
        target.btn_cancel = null;

        // Nulling the target after the fields is what triggers the already-cleared check on any
        // later call.
        this.target = null;
    }
}
