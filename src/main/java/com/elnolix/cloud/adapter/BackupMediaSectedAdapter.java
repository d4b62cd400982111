/*
 * Shows a list of photo and video albums, one row per PicAlbum, with the album name, its item
 * count and a thumbnail. Each row also shows either a navigation arrow or a selection marker. The
 * mode set through setState decides, each time a row is bound, which of the two appears and
 * whether the marker mirrors the album's selected flag. Row clicks are forwarded to the registered
 * item-click listener together with the album and its position.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.PicAlbum;
import com.zenribex.dmcsdk.model.PicFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;

import java.io.File;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class BackupMediaSectedAdapter extends SimpleRecAdapter<PicAlbum, BackupMediaSectedAdapter
        .ViewHolder> {
    public static final int TAG_VIEW = 0;
    private Context mContext;
    /**
     * Starts in normal mode. setState only stores the value, so rows already on screen change only
     * when they are bound again.
     */
    private int mState = EditState.STATE_NORMAL;

    public BackupMediaSectedAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The tv_album_date view receives the number of files in the album, and tv_album_count is
        // hidden on every bind.
        final PicAlbum album = data.get(position);
        holder.tv_album_name.setText(album.getName());
        holder.tv_album_date.setText(album.getList().size() + "");
        holder.tv_album_count.setVisibility(View.GONE);
        // The listener captures the position and album of this bind. A holder rebound to another
        // row gets a new listener that replaces this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getRecItemClick() != null){
                    getRecItemClick().onItemClick(position, album, TAG_VIEW, holder);
                }
            }
        });

        // state 3: selection mode, show the checkbox instead of the arrow
        if (mState == EditState.STATE_EDIT) {
            holder.cb_album.setVisibility(View.VISIBLE);
            holder.cb_album.setSelected(album.selected);
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
            // between the two modes.
            holder.mGoImage.setVisibility(View.INVISIBLE);
        } else {
            holder.cb_album.setVisibility(View.GONE);
            holder.mGoImage.setVisibility(View.VISIBLE);
        }

        // The thumbnail comes from the album's first file, so the album list must not be empty.
        // Pictures load from the file path with loading and error placeholders, and videos load
        // from a file Uri without them. For any other type no load is started.
        if (album.getList().get(0).mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(App.getContext());
            Glide.with(context).load(new File(album.getList().get(0).mPath)).centerCrop()
                    .crossFade().placeholder(R.drawable.ready_to_loading_image).error(R.drawable.loading_image_error)
                    .transform(new CenterCrop(mContext), glideRoundTransform).into(holder.iv_album);
        } else if (album.getList().get(0).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(App.getContext());
            Glide.with(context).load(Uri.fromFile(new File(album.getList().get(0).mPath)))
                     .transform(new CenterCrop(mContext), glideRoundTransform)
                    .crossFade().into(holder.iv_album);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_media;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_album)
        RoundImageView iv_album;
        @BindView(R.id.tv_album_name)
        TextView tv_album_name;
        @BindView(R.id.tv_album_date)
        TextView tv_album_date;
        @BindView(R.id.tv_album_count)
        TextView tv_album_count;
        @BindView(R.id.cb_album)
        ImageView cb_album;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView, which onBindViewHolder relies on when it
            // reads them.
            KnifeKit.bind(this, itemView);
        }
    }

}
