/*
 * Shows files as grid cells with a name, a thumbnail, a video marker, a favorite marker and, in
 * edit state, a selection mark. onBindViewHolder chooses the thumbnail source from the file's
 * location and category: local pictures and videos load from their path, remote ones load from
 * FileOperationHelper's thumbnail path, and other files show a logo resource from FileUtil.
 * Selection is kept in two places, positions in mSelected and each DMFile's selected flag, and
 * selectRange updates both together; the edit mark reads only the flag. Clicks and long clicks are
 * passed to the registered item click listener.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class FileGridAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {


    public static final int TAG_VIEW = 0;

    private Context mContext;
    private int mState = EditState.STATE_NORMAL;

    /**
     * Positions of selected items, starting empty; getSelections and setSelections expose and
     * replace this set.
     */
    private HashSet<Integer> mSelected;


    /**
     * Only stores the state; cells already on screen show the new state after the adapter is
     * notified and rebinds them.
     */
    public void setState(int _state) {
        mState  = _state;
    }

    public FileGridAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file_grid, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DMFile item = data.get(position);
        item.println();

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, viewHolder);
                }
            }
        });
        // The long click counts as handled only when a listener took it; without one, false leaves
        // it to the view's default handling.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, viewHolder);
                    return true;
                }

                return false;
            }

        });
        // onCreateViewHolder only ever creates FileHolder, so this cast holds for every cell.
        final FileHolder holder = (FileHolder) viewHolder;
        String name = item.getName();
        holder.mFileName.setText(name);

        if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIcon.setVisibility(View.GONE);
        }
        // The cell may be recycled, so any pending load is cancelled and the old image dropped
        // before the new request.
        Glide.clear(holder.mFileIcon);
        holder.mFileIcon.setImageDrawable(null);

        if (item.mLocation == DMFile.LOCATION_LOCAL) {
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(mContext).load(new File(item.mPath)).skipMemoryCache(false).crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error).into(holder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                // No placeholder is set for local videos; a failed load shows the generic video
                // icon.
                Glide.with(mContext).load(Uri.fromFile(new File(item.mPath)))
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                        .error(R.drawable.icon_file_video)
                        .into(holder.mFileIcon);

            } else {
                // Files other than pictures and videos show a drawable resource id picked for the
                // file, run through the same crop and round transforms.
                int logoId = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(logoId).skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(holder.mFileIcon);
            }

        } else {

            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error).into(holder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                // The music icon is both placeholder and error image, so a music file without a
                // thumbnail still shows its icon.
                Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).diskCacheStrategy(DiskCacheStrategy.RESULT).
                        skipMemoryCache(false)
                        .crossFade()
                        .error(R.drawable.icon_file_music)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).placeholder(R.drawable.icon_file_music).into(holder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(false)
                        .crossFade()
                        .error(R.drawable.icon_file_video)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(holder.mFileIcon);
            } else {
                int logoId = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(logoId).crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(holder.mFileIcon);
            }
        }

        // state 3 shows the selection check box
        if (mState == EditState.STATE_EDIT) {
            // The mark follows the item's own selected flag, which selectRange keeps in step with
            // mSelected.
            holder.mSelectedButton.setVisibility(View.VISIBLE);
            holder.mSelectedButton.setSelected(item.selected);
        } else {
            // INVISIBLE keeps the mark's space in the layout, unlike the favorite marker, which
            // uses GONE and collapses.
            holder.mSelectedButton.setVisibility(View.INVISIBLE);
        }


        if (item.isFavorite) {
            holder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.mFileFavorite.setVisibility(View.GONE);
        }

    }


    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;

        @BindView(R.id.iv_video)
        ImageView mVideoIcon;

        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.cb_file)
        ImageView mSelectedButton;


        public FileHolder(View holderView) {
            super(holderView);
            KnifeKit.bind(this, holderView);


        }

    }

    /**
     * Returns the live set, so changes made by the caller affect this adapter.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set with the one given; later selectRange calls add to and remove from that
     * object.
     */
    public void setSelections(HashSet selection) {
        mSelected = selection;
    }


    /**
     * Selects or deselects start to end inclusive, updating both mSelected and each item's flag.
     * Only end is checked, and the whole call does nothing if end is at or past the list size. For
     * start 2 and end 4, positions 2, 3 and 4 change and notifyItemRangeChanged(2, 3) redraws
     * them.
     */
    public void selectRange(int start, int end, boolean isSelect) {
        if (end >= getDataSource().size()) {
            return;
        }
        for (int position = start; position <= end; position++) {
            if (isSelect) {
                mSelected.add(position);
                getDataSource().get(position).setSelected(true);
            } else {
                mSelected.remove(position);
                getDataSource().get(position).setSelected(false);
            }
        }
        notifyItemRangeChanged(start, (end - start) + 1);
    }
}
