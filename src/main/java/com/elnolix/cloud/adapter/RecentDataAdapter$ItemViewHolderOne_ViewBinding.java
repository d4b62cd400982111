/*
 * Fills the eleven view fields of the single-file holder from the row view on construction and
 * nulls them on unbind, so the holder keeps no view references afterwards. Each field has its own
 * id, and the quoted field name goes into the error message when that view is missing.
 */
package com.elnolix.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

/**
 * Assigns the fields of the single-file row from the views under source by id.
 */
public class RecentDataAdapter$ItemViewHolderOne_ViewBinding<T extends RecentDataAdapter.ItemViewHolderOne> implements Unbinder {
    protected T target;

    @UiThread
    public RecentDataAdapter$ItemViewHolderOne_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is absent or the view has another
        // class. The row layout must therefore hold all eleven with these types: RelativeLayouts
        // for the video flag and the more button, a LinearLayout for the item body, and ImageViews
        // and TextViews for the rest.
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_operate = Utils.findRequiredViewAsType(source, R.id.tv_operate, "field 'tv_operate'", TextView.class);
        target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.layout_flag_video = Utils.findRequiredViewAsType(source, R.id.layout_flag_video, "field 'layout_flag_video'", RelativeLayout.class);
        target.layout_more = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layout_more'", RelativeLayout.class);
        target.layout_item = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layout_item'", LinearLayout.class);
        target.iv_livephoto = Utils.findRequiredViewAsType(source, R.id.iv_livephoto, "field 'iv_livephoto'", ImageView.class);
        target.iv_favorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'iv_favorite'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is read into a local first; null means unbind already ran, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_icon = null;
        target.tv_file_name = null;
        target.tv_date = null;
        target.tv_operate = null;
        target.tv_user = null;
        target.tv_size = null;
        target.layout_flag_video = null;
        target.layout_more = null;
        target.layout_item = null;
        target.iv_livephoto = null;
        target.iv_favorite = null;

        // Cleared last, after the fields, so any later unbind call fails at once.
        this.target = null;
    }
}
