/*
 * Shows a grid of DMFile entries, each as a thumbnail, name, video badge, favorite star and
 * selection mark. onCreateViewHolder inflates the grid item, and FileHolder binds its views.
 * onBindViewHolder wires click and long-click to the base class's item-click callback, then hands
 * drawing to bindData. bindData picks an image source by local or remote location and by file
 * category. An edit state set through setState controls whether selection marks show, and
 * selectRange keeps a set of selected positions in step with each item's selected flag.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 本地和网盘文件Adapter
 */

public class MySpaceGridFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Passed as the tag to every click and long-click callback, and it is the only tag this
     * adapter sends.
     */
    public final static int TAG_VIEW = 0;
    private Context mContext;
    /**
     * Read only in bindData, so a change through setState shows on items only as they are next
     * bound.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Holds adapter positions, not files; selectRange adds and removes them alongside each
     * DMFile's own selected flag.
     */
    private HashSet<Integer> mSelected;

    public MySpaceGridFileAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet<>();
    }

    public void setState(int state) {
        mState = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file_grid, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DMFile item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    // position and item are the values captured when this holder was bound, and
                    // they are passed along with TAG_VIEW and the holder itself.
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                    // Returning true consumes the long press; with no callback set, false leaves
                    // it unconsumed, so the click listener can still fire on release.
                    return true;
                }
                return false;
            }
        });
        // The cast holds because onCreateViewHolder only ever creates FileHolder.
        bindData((FileHolder) holder, item);
    }

    private void bindData(final FileHolder fileHolder, DMFile dmFile) {
        String mName = dmFile.getName();
        fileHolder.mFileName.setText(mName);
        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mVideoIcon.setVisibility(View.GONE);
        }
        // A recycled holder may still have a pending load or the image of an earlier file.
        // Cancelling and blanking first keeps the wrong thumbnail from showing while the new one
        // loads.
        Glide.clear(fileHolder.mFileIcon);
        fileHolder.mFileIcon.setImageDrawable(null);
        // Local files load straight from disk by mPath. Any other location is treated as a remote
        // file and goes through FileOperationHelper's thumbnail path.
        if (dmFile.mLocation == DMFile.LOCATION_LOCAL) {//本地文件
            if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(mContext).load(new File(dmFile.mPath))
                        .skipMemoryCache(false)
                        .crossFade()
                        .error(R.drawable.icon_grid_file_pic)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存机制为只缓存原文件
                        .placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
            } else if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                Glide.with(mContext).load(Uri.fromFile(new File(dmFile.mPath)))
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                        .error(R.drawable.icon_grid_file_video)
                        .into(fileHolder.mFileIcon);
            } else {
                // Other local categories show a fixed drawable chosen by FileUtil, still passed
                // through Glide so it gets the same crop and round transforms.
                int gridFileLogo = FileUtil.getGridFileLogo(dmFile);
                Glide.with(mContext).load(gridFileLogo)
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(fileHolder.mFileIcon);
            }
        } else {//网盘文件
            if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                // getThumbFullPath returns an Object, so Glide chooses how to load it from its
                // runtime type.
                Object fullPath = FileOperationHelper.getInstance().getThumbFullPath(dmFile);
                Glide.with(mContext).load(fullPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .error(R.drawable.icon_grid_file_pic)
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(fileHolder.mFileIcon);
            } else if (dmFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                Object fullPath = FileOperationHelper.getInstance().getThumbFullPath(dmFile);
                Glide.with(mContext).load(fullPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(false)
                        .crossFade()
                        .error(R.drawable.icon_grid_file_music)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.icon_grid_file_music)
                        .into(fileHolder.mFileIcon);
            } else if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                Object thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(dmFile);
                // Only a File-typed thumbnail path gets the network fallback below; any other type
                // loads directly in the else branch.
                if (thumbFullPath instanceof File) {
                    Glide.with(mContext).load(Uri.fromFile((File) thumbFullPath))
                            .skipMemoryCache(false).crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .error(R.drawable.icon_file_video).listener(new RequestListener<Uri, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean b) {
                            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                // fall back to the device's small thumbnail
                                String repalceUri =
                                        "http://" + App.getInstance().getHost()
                                                + dmFile.mUri + "&THUMBNAIL=small";
                                Glide.with(mContext).load(repalceUri)
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .crossFade()
                                        .error(R.drawable.icon_file_video)
                                        .into(fileHolder.mFileIcon);
                                // Returning true marks the failure as handled, so Glide does not
                                // put the error drawable over the second request's result.
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, Uri uri, Target<GlideDrawable> target, boolean b, boolean b1) {
                            // Returning false lets Glide place the loaded thumbnail into the view
                            // as usual.
                            return false;
                        }
                    }).into(fileHolder.mFileIcon);
                } else {
                    // Non-File thumbnail paths load without a listener, so a failure just shows
                    // the video error icon.
                    Glide.with(mContext).load(FileOperationHelper
                            .getInstance().getThumbFullPath(dmFile))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .crossFade()
                            .error(R.drawable.icon_file_video).into(fileHolder.mFileIcon);
                }
            } else {
                // Remote files outside the picture, music and video categories skip Glide and show
                // FileUtil's category drawable directly, without the crop and round transforms
                // used elsewhere.
                int gridFileLogo = FileUtil.getGridFileLogo(dmFile);
                fileHolder.mFileIcon.setImageResource(gridFileLogo);
            }
        }
        if (dmFile.isFavorite) {
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileFavorite.setVisibility(View.GONE);
        }
        // Selection marks appear only in edit mode. INVISIBLE rather than GONE keeps the mark's
        // layout space, so the cell lays out the same in both modes.
        if (mState == EditState.STATE_EDIT) {
            fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(dmFile.selected);
        } else {
            fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the live set, so callers that change it change the adapter's selection.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set outright; the items' selected flags and the views are not updated here.
     */
    public void setSelections(HashSet selections) {
        this.mSelected = selections;
    }

    /**
     * @param isSelected true为选中false为不选中
     */
    public void selectRange(int start, int end, boolean isSelected) {
        // Only end is checked. An end at or past the item count makes the whole call a no-op,
        // while start must already be zero or more.
        if (end >= getDataSource().size()) return;
        // Both bounds are inclusive; for example, start 2 and end 4 touch items 2, 3 and 4.
        for (int i = start; i <= end; i++) {
            if (isSelected) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                // remove(Object) gets i boxed, so it removes the position value itself, since
                // HashSet has no index-based remove.
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }
        // The count is end - start + 1, which is 3 for the example above, so every changed item is
        // rebound and shows its new mark.
        notifyItemRangeChanged(start, end - start + 1); //刷新指定范围内的item
    }

    /**
     * The field names match those that FileHolder_ViewBinding assigns, and their package access
     * lets that class in the same package set them.
     */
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

        public FileHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through KnifeKit; bindData relies on them being set once
            // the constructor returns.
            KnifeKit.bind(this, itemView);
        }
    }
}
