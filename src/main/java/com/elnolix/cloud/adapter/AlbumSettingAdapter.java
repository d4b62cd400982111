/*
 * Binds a list of albums to rows showing the name, the count, a rounded thumbnail of the album's
 * first shown file, and a switch that is on when the album is hidden. Toggling the switch calls
 * the item-click listener with the position, the album and the holder, and with OPER_HIDE when
 * checked or OPER_SHOW when unchecked. The adapter never changes the album's hidden flag itself.
 * The listener has to act on the change and refresh the data.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.kyleduo.switchbutton.SwitchButton;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 相册设置
 */

public class AlbumSettingAdapter extends SimpleRecAdapter<DMAlbumInfo, AlbumSettingAdapter.ViewHolder> {
    /**
     * Operation codes passed as the third argument of the item-click callback when a row's switch
     * changes.
     */
    public static final int OPER_SHOW = 0;
    public static final int OPER_HIDE = 1;
    private Context mContext;

    public AlbumSettingAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DMAlbumInfo albumInfo = data.get(position);
        holder.mTvAlbumName.setText(albumInfo.getName());
        holder.mTvAlbumCount.setText(albumInfo.getCount() + "");
        // The thumbnail comes from element 0 of mShowFiles, so each album needs at least one shown
        // file. CenterCrop runs before GlideRoundTransform, so the image is cropped first and then
        // rounded.
        Glide.with(context)
                .load(FileOperationHelper.getInstance().getThumbFullPath(albumInfo.mShowFiles.get(0)))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .placeholder(R.drawable.ready_to_loading_image)
                .error(R.drawable.loading_image_error)
                .into(holder.mIvDeviceIcon);
        //按隐藏状态设置开关，不触发监听
        if (albumInfo.isHidden()) {
            holder.mBtnOper.setCheckedNoEvent(true);
        } else {
            holder.mBtnOper.setCheckedNoEvent(false);
        }

        // The listener is replaced on every bind, so a recycled holder reports the position and
        // album of its latest bind. The checked state above is set before this listener is
        // attached, so binding itself reports nothing.
        holder.mBtnOper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // getRecItemClick() is used without a null check, so a listener must be set before
                // a user can toggle a switch.
                getRecItemClick().onItemClick(position, albumInfo, isChecked ? OPER_HIDE : OPER_SHOW, holder);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_album;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_hide_switch)
        SwitchButton mBtnOper;
        @BindView(R.id.tv_album_name)
        TextView mTvAlbumName;
        @BindView(R.id.tv_album_count)
        TextView mTvAlbumCount;
        @BindView(R.id.iv_device_icon)
        ImageView mIvDeviceIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; they are null until this runs.
            KnifeKit.bind(this, itemView);
        }
    }
}
