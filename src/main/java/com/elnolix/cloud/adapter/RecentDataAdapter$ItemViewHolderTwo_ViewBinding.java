/*
 * ButterKnife binding for the picture-batch holder. It fills four text fields and a more button,
 * then five picture slots numbered 0 to 4. Each slot has a thumbnail, a video flag, a live-photo
 * mark, a favourite mark and its own container, and tvMorePicCount is the last field. unbind nulls
 * all 31 fields and then the target.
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
import com.elnolix.cloud.ui.widget.RecentImageView;
import com.lihang.ShadowLayout;

/**
 * Assigns the fields of the picture-batch row from the views under source by id.
 */
public class RecentDataAdapter$ItemViewHolderTwo_ViewBinding<T extends RecentDataAdapter.ItemViewHolderTwo> implements Unbinder {
    protected T target;

    @UiThread
    public RecentDataAdapter$ItemViewHolderTwo_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if its id is missing or the view has a
        // different class, so the layout must match every class given here.
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_operate = Utils.findRequiredViewAsType(source, R.id.tv_operate, "field 'tv_operate'", TextView.class);
        target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.layout_more = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layout_more'", RelativeLayout.class);
        // Thumbnails are RecentImageView, a project widget, and must be that class in the layout.
        target.pivImageIcon0 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon0, "field 'pivImageIcon0'", RecentImageView.class);
        // Video flags 0 to 3 are RelativeLayouts under the layout_flag_video ids.
        target.ivVideo0 = Utils.findRequiredViewAsType(source, R.id.layout_flag_video0, "field 'ivVideo0'", RelativeLayout.class);
        target.pivImageIcon1 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon1, "field 'pivImageIcon1'", RecentImageView.class);
        target.ivVideo1 = Utils.findRequiredViewAsType(source, R.id.layout_flag_video1, "field 'ivVideo1'", RelativeLayout.class);
        target.pivImageIcon2 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon2, "field 'pivImageIcon2'", RecentImageView.class);
        target.ivVideo2 = Utils.findRequiredViewAsType(source, R.id.layout_flag_video2, "field 'ivVideo2'", RelativeLayout.class);
        target.pivImageIcon3 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon3, "field 'pivImageIcon3'", RecentImageView.class);
        target.ivVideo3 = Utils.findRequiredViewAsType(source, R.id.layout_flag_video3, "field 'ivVideo3'", RelativeLayout.class);
        target.pivImageIcon4 = Utils.findRequiredViewAsType(source, R.id.piv_line_icon4, "field 'pivImageIcon4'", RecentImageView.class);
        // Slot 4 differs: its video flag is an ImageView under iv_video4, not a RelativeLayout
        // under a layout_flag_video id.
        target.ivVideo4 = Utils.findRequiredViewAsType(source, R.id.iv_video4, "field 'ivVideo4'", ImageView.class);
        // Containers 0 and 4 are ShadowLayouts from com.lihang; containers 1 to 3 are
        // RelativeLayouts.
        target.rlPicItem0 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem0, "field 'rlPicItem0'", ShadowLayout.class);
        target.rlPicItem1 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem1, "field 'rlPicItem1'", RelativeLayout.class);
        target.rlPicItem2 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem2, "field 'rlPicItem2'", RelativeLayout.class);
        target.rlPicItem3 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem3, "field 'rlPicItem3'", RelativeLayout.class);
        target.rlPicItem4 = Utils.findRequiredViewAsType(source, R.id.rl_line_picitem4, "field 'rlPicItem4'", ShadowLayout.class);
        target.tvMorePicCount = Utils.findRequiredViewAsType(source, R.id.tv_more_pic_count, "field 'tvMorePicCount'", TextView.class);
        // The live-photo and favourite marks are ImageViews in all five slots.
        target.iv_livephoto0 = Utils.findRequiredViewAsType(source, R.id.iv_livephoto0, "field 'iv_livephoto0'", ImageView.class);
        target.iv_livephoto1 = Utils.findRequiredViewAsType(source, R.id.iv_livephoto1, "field 'iv_livephoto1'", ImageView.class);
        target.iv_livephoto2 = Utils.findRequiredViewAsType(source, R.id.iv_livephoto2, "field 'iv_livephoto2'", ImageView.class);
        target.iv_livephoto3 = Utils.findRequiredViewAsType(source, R.id.iv_livephoto3, "field 'iv_livephoto3'", ImageView.class);
        target.iv_livephoto4 = Utils.findRequiredViewAsType(source, R.id.iv_livephoto4, "field 'iv_livephoto4'", ImageView.class);
        target.iv_favorite0 = Utils.findRequiredViewAsType(source, R.id.iv_favorite0, "field 'iv_favorite0'", ImageView.class);
        target.iv_favorite1 = Utils.findRequiredViewAsType(source, R.id.iv_favorite1, "field 'iv_favorite1'", ImageView.class);
        target.iv_favorite2 = Utils.findRequiredViewAsType(source, R.id.iv_favorite2, "field 'iv_favorite2'", ImageView.class);
        target.iv_favorite3 = Utils.findRequiredViewAsType(source, R.id.iv_favorite3, "field 'iv_favorite3'", ImageView.class);
        target.iv_favorite4 = Utils.findRequiredViewAsType(source, R.id.iv_favorite4, "field 'iv_favorite4'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field set in the constructor is nulled here, so a field added to one list must be
        // added to the other too.
        target.tv_date = null;
        target.tv_operate = null;
        target.tv_user = null;
        target.tv_size = null;
        target.layout_more = null;
        target.pivImageIcon0 = null;
        target.ivVideo0 = null;
        target.pivImageIcon1 = null;
        target.ivVideo1 = null;
        target.pivImageIcon2 = null;
        target.ivVideo2 = null;
        target.pivImageIcon3 = null;
        target.ivVideo3 = null;
        target.pivImageIcon4 = null;
        target.ivVideo4 = null;
        target.rlPicItem0 = null;
        target.rlPicItem1 = null;
        target.rlPicItem2 = null;
        target.rlPicItem3 = null;
        target.rlPicItem4 = null;
        target.tvMorePicCount = null;
        target.iv_livephoto0 = null;
        target.iv_livephoto1 = null;
        target.iv_livephoto2 = null;
        target.iv_livephoto3 = null;
        target.iv_livephoto4 = null;
        target.iv_favorite0 = null;
        target.iv_favorite1 = null;
        target.iv_favorite2 = null;
        target.iv_favorite3 = null;
        target.iv_favorite4 = null;

        // Cleared last, after the fields, so the check above trips on any later call.
        this.target = null;
    }
}
