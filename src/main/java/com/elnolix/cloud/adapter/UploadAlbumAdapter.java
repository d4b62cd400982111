/*
 * Shows one AlbumFolder per row: its display name, its item count and a cover image, and passes
 * row taps to the item-click callback. The data list, context and callback are inherited from
 * SimpleRecAdapter. This class only names the row layout, creates holders and fills them.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filepicker.model.AlbumFolder;
import com.elnolix.cloud.ui.widget.RoundImageView;

import java.io.File;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class UploadAlbumAdapter extends SimpleRecAdapter<AlbumFolder, UploadAlbumAdapter.ViewHolder> {
    /**
     * Passed as the tag argument of onItemClick for whole-row taps.
     */
    public static final int TAG_VIEW = 0;

    public UploadAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_pop;
    }

    @Override
    public ViewHolder newViewHolder(View view) {

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AlbumFolder album = data.get(position);
        holder.tv_album_name.setText(album.getDisplayName());
        holder.tv_album_count.setText(String.valueOf(album.getCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; when none is set, taps are ignored.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, album, TAG_VIEW, holder);
                }
            }
        });
        // getFileType holds an int, so it is compared with the enum's ordinal. Picture covers are
        // cropped to fill and show placeholder and error drawables while loading.
        if (album.getFileType() == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
            Glide.with(context).load(new File(album.getCoverPath()))
                    .centerCrop().crossFade()
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(holder.iv_album);
        } else if (album.getFileType() == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            // Video covers are loaded as a file Uri with no crop or placeholder. Any other file
            // type loads no cover at all.
            Glide.with(context).load(Uri.fromFile(new File(album.getCoverPath()))).crossFade().into(holder.iv_album);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_album)
        RoundImageView iv_album;
        @BindView(R.id.tv_album_name)
        TextView tv_album_name;
        @BindView(R.id.tv_album_count)
        TextView tv_album_count;

        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
