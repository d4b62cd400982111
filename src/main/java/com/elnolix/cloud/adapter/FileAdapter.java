/*
 * Shows a list of DMFile entries in a RecyclerView, one item_upload_file row per file, and tracks
 * which rows are selected in edit mode. onBindViewHolder fills a FileHolder with the name, date,
 * size, type flags and a thumbnail. The thumbnail source depends on whether the file is local or
 * remote and on its category. It then sets the now-playing, checkbox, favourite and LivePhoto
 * markers from the adapter's edit state and the shared AodPlayer. Row taps go to the base
 * adapter's item-click callback and checkbox taps go to FileSelectedListener. selectRange updates
 * both the index set and each item's selected flag, then refreshes those rows.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.util.SongUtil;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class FileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Positions chosen through selectRange. A checkbox tap changes only the item's selected flag
     * and the listener, not this set.
     */
    private HashSet<Integer> mSelected;

    /**
     * Tag passed with every row click and long click from onBindViewHolder.
     */
    public final static int TAG_VIEW = 0;
    public final static int TAG_SELECT = 1;

    /**
     * Either EditState.STATE_NORMAL or STATE_EDIT as read by onBindViewHolder. Changing it does
     * not redraw rows by itself; bound rows only change when they are bound again.
     */
    private int mState = EditState.STATE_NORMAL;

    private FileSelectedListener mFileSelectedListener;

    /**
     * Album-art bitmaps made while binding local music files. One is added on every such bind,
     * including rebinding the same row, and getBitmapList hands out this same list.
     */
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();

    public void setState(int state) {
        this.mState = state;
    }

    public FileAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet<>();
    }

    public interface FileSelectedListener {

        void onFileSelectedChange(int position, DMFile fileData);

    }

    public void setFileSelectedListener(FileSelectedListener l) {
        this.mFileSelectedListener = l;
    }

    public ArrayList<Bitmap> getBitmapList() {
        return this.bitmapArrayList;
    }


    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        ImageView mPlaying;
        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;
        @BindView(R.id.layout_flag_video)
        RelativeLayout mVideoIcon;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.iv_livephoto)
        ImageView mIvLivephoto;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching it, so RecyclerView can add the row and the
        // layout params come from parent. Every view type gets the same layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Log.d("FILEADAPTER", " POS : " + position);

        // position and item are captured by the listeners below, so a tap reports the position and
        // item this row had when it was bound.
        final DMFile item = data.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null)
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click is consumed only when a callback is registered. Otherwise false
                // lets the view's normal handling go on.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                    return true;
                }
                return false;
            }
        });


        final FileHolder fileHolder = (FileHolder) holder;

        // Flips the item's selected flag from the button's current state (for example unselected
        // becomes selected) and keeps the button in step. It then tells the listener the bound
        // position.
        fileHolder.layout_cb.setOnClickListener(v -> {
            FileHolder holder1 = (FileHolder) holder;
            item.selected = !holder1.mSelectedButton.isSelected();
            holder1.mSelectedButton.setSelected(item.selected);
            if (mFileSelectedListener != null) {
                mFileSelectedListener.onFileSelectedChange(position, item);
            }
        });


        // The public folder entry and bucket 65533 are not bound here
        if ((data.get(position).getName().equals(mContext.getString(R.string.DL_Home_Public)))
                || ((data.get(position).mBucketId == 65533L))) {
            return;
        }

        String name = item.getName();
        fileHolder.mFileName.setText(name);
        fileHolder.mFileDate.setText(item.getLastModified("yyyy/MM/dd HH:mm"));

        // The arrow is hidden for both files and folders. Only files show a size, formatted from
        // mSize by getLegibilityFileSize.
        if (!item.isDir()) {
            fileHolder.mGoImage.setVisibility(View.GONE);
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            String length = FileInfoUtils.getLegibilityFileSize(item.mSize);
            fileHolder.mFileSize.setText(length);
        } else {
            fileHolder.mGoImage.setVisibility(View.GONE);
            fileHolder.mFileSize.setVisibility(View.GONE);
        }

        //顯示視頻標籤
        if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mVideoIcon.setVisibility(View.GONE);
        }

        // Local files load straight from mPath. Remote files use a cached thumbnail or the
        // helper's thumbnail path. Each branch applies a centre crop and then rounded corners.
        if (item.mLocation == DMFile.LOCATION_LOCAL) {
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(mContext)
                        .load(new File(item.mPath))
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                // The listener returns false in both cases, so Glide still applies the error
                // drawable or the loaded frame itself. It only switches the video flag: hidden if
                // the frame fails, shown if it loads.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(item.mPath)))
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                        .error(R.drawable.icon_file_video)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                fileHolder.mVideoIcon.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                // The album art is given as both placeholder and error drawable. The requested
                // address changes with the current time, so the row shows that art whatever the
                // request does.
                Bitmap bitmap = SongUtil.createAlbumArt(mContext, item.mPath);
                if (bitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
                    Glide.with(mContext)
                            .load("https" + "://" + System.currentTimeMillis())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(bd)
                            .placeholder(bd)
                            .into(fileHolder.mFileIcon);
                    this.bitmapArrayList.add(bitmap);
                } else {
                    // With no embedded art, a music file falls back to the generic logo chosen by
                    // FileUtil.getFileLogo, like other local types.
                    int id = FileUtil.getFileLogo(item);
                    Glide.with(mContext)
                            .load(id)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            } else {
                int id = FileUtil.getFileLogo(item);
                Glide.with(mContext)
                        .load(id)
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(fileHolder.mFileIcon);
            }
        } else {
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                // Remote thumbnails are cached under name plus "-" plus size, for example
                // "a.jpg-2048" for a 2048-byte a.jpg. When such a cache entry exists, it is loaded
                // as a file URL instead of the helper's thumbnail path.
                if (GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false)) {
                    Glide.with(mContext)
                            .load("file://" + GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(fileHolder.mFileIcon);
                } else {
                    Glide.with(mContext)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(fileHolder.mFileIcon);
                }
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                // Remote music has no cache check. The music icon serves as placeholder and as
                // fallback when the thumbnail fails.
                Glide.with(mContext)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(false)
                        .crossFade()
                        .error(R.drawable.icon_file_music)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.icon_file_music)
                        .into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                if (GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false)) {
                    Glide.with(mContext)
                            .load("file://" + GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_file_video)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
                } else {
                    Glide.with(mContext)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_file_video)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            } else {
                // Other remote types show the category logo. This branch is the only one that does
                // not set skipMemoryCache.
                int id = FileUtil.getFileLogo(item);
                Glide.with(mContext)
                        .load(id)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(fileHolder.mFileIcon);
            }
        }

        // The playing marker shows only in normal mode while AodPlayer is playing, and only on the
        // row whose full path equals the player's current path. Edit mode hides it on every row.
        boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
        String curPlayPath = AodPlayer.getInstance().getCurPlayPath();
        if (mState == EditState.STATE_NORMAL && isPlaying) {
            if (curPlayPath != null && curPlayPath.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                fileHolder.mPlaying.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mPlaying.setVisibility(View.INVISIBLE);
            }
        } else {
            fileHolder.mPlaying.setVisibility(View.INVISIBLE);
        }


        // In edit mode the checkbox shows the item's stored selected flag. A recycled row
        // therefore shows its new item's choice, not the previous row's.
        if (mState == EditState.STATE_EDIT) {
            fileHolder.layout_cb.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(item.selected);
        } else {
            fileHolder.layout_cb.setVisibility(View.GONE);
            if (item.isDir()) {
                fileHolder.mGoImage.setVisibility(View.GONE);
            }
        }

        //收藏图标
        if (item.isFavorite) {
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileFavorite.setVisibility(View.INVISIBLE);
        }

        //显示LivePhoto标签
        if (item.isLivePhoto) {
            fileHolder.mIvLivephoto.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mIvLivephoto.setVisibility(View.GONE);
        }

    }

    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set outright rather than copying it. The adapter and the caller then share one
     * set. The raw type lets any HashSet be passed.
     */
    public void setSelections(HashSet selected) {
        mSelected = selected;
    }

    /**
     * from and to are inclusive. If to is at or past the end of the data, nothing changes. For
     * example, from 2, to 4 and selected true adds 2, 3 and 4 to the set, marks those three items,
     * and refreshes three rows starting at 2.
     */
    public void selectRange(int from, int to, boolean selected) {

        if (to >= getDataSource().size()) {
            return;
        }

        for (int i = from; i <= to; i++) {
            if (selected) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                // remove(i) takes the boxed Integer overload of HashSet.remove, so it drops the
                // index value i itself.
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }
        notifyItemRangeChanged(from, (to - from + 1));
    }
}
