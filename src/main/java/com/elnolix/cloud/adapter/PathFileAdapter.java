/*
 * Lists DMFile entries and picks a row layout for each one: entries whose mBucketId is 65533 get
 * type 2 and the USB row, and all others get the file row. onBindViewHolder attaches click and
 * long-click listeners that pass the position, the item and TAG_VIEW to the inherited item-click
 * callback. It then fills the row as a root entry, as a disk partition with a capacity bar, or,
 * unless its name is the public home label, as an ordinary file or folder. For ordinary entries
 * the thumbnail source depends on location and category. The edit state from setState and the
 * global AodPlayer state decide which markers show.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.StorageProgressBar;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.GlideUtil;

import java.io.File;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class PathFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * This tag is passed with every click and long click from this adapter, so listeners cannot
     * tell which part of the row was tapped.
     */
    public static final int TAG_VIEW = 0;
    private Context mContext;

    public PathFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * onBindViewHolder compares this against STATE_NORMAL and STATE_EDIT; any other value hides
     * both the selection marker and the playing marker. setState only stores the value, so callers
     * must notify the adapter to redraw the rows.
     */
    private int mState = EditState.STATE_NORMAL;

    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is returned only on an exact match with the long 65533; every other entry is
        // drawn as a file row.
        if (data.get(position).mBucketId == 65533L) {
            return 2;//usb device
        } else {
            return 1;//file
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // getItemViewType yields only 1 or 2, so one of these branches always replaces the null
        // holder.
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            holder = new FileHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_usb, parent, false);
            holder = new USBHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listeners capture the position from bind time, and the callback receives that value
        // together with this item.
        final DMFile item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press counts as handled only when a callback is registered; otherwise
                // false leaves it unconsumed.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                    return true;
                } else {
                    return false;
                }
            }
        });


        // Root entries are those whose path is "/" or equals getMySpaceRootPath. Because this
        // check comes first, it wins even over the disk category. These rows show only the name,
        // the partition icon and, for folders, the arrow. Size, date and capacity bar are removed,
        // and both markers are set INVISIBLE so they still take up their space.
        if (data.get(position).mPath.equals("/") || data.get(position).mPath.equals(App.getInstance().getMySpaceRootPath())) {
            //root dir of my space or public
            FileHolder fileHolder = (FileHolder) holder;
            fileHolder.mFileName.setText(data.get(position).getName());
            Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into(fileHolder.mFileIcon);
            fileHolder.mFileSize.setVisibility(View.GONE);
            fileHolder.mFileDate.setVisibility(View.GONE);
            fileHolder.disk_capacity.setVisibility(View.GONE);
            fileHolder.mPlaying.setVisibility(View.INVISIBLE);
            fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
            fileHolder.mGoImage.setVisibility(item.isDir() ? View.VISIBLE : View.GONE);
        } else if (data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {

            //disk partition
            FileHolder fileHolder = (FileHolder) holder;
            String name = item.getName();
            fileHolder.mFileName.setText(name);
            // Both capacity figures are multiplied by 1024 before formatting, whereas ordinary
            // files format mSize unscaled. The free space is read from mLastModify.
            String totalSpace = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024L);
            String freeSpace = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024L);
            // DL_Capacity_Info is filled with the free space first and the total space second.
            fileHolder.mFileDate.setText(String.format(mContext.getString(R.string.DL_Capacity_Info), freeSpace, totalSpace));
            fileHolder.mFileSize.setText("");
            fileHolder.mFileSize.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into(fileHolder.mFileIcon);
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            fileHolder.mFileDate.setVisibility(View.VISIBLE);
            fileHolder.disk_capacity.setVisibility(View.VISIBLE);
            fileHolder.mPlaying.setVisibility(View.INVISIBLE);
            fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
            fileHolder.mGoImage.setVisibility(item.isDir() ? View.VISIBLE : View.GONE);
            // The bar shows the used share in percent: free*100/total is computed in long,
            // truncated, and then taken from 100. For example, mSize 1000 and mLastModify 250 give
            // 25, so the progress is 75. When mSize is zero or negative the progress is 0, which
            // avoids dividing by zero.
            fileHolder.disk_capacity.setProgress(item.mSize > 0 ? 100 - (int) (item.mLastModify * 100L / item.mSize) : 0);
        } else if (!data.get(position).getName().equals(mContext.getString(R.string.DL_Home_Public))) {
            FileHolder fileHolder = (FileHolder) holder;
            String name = item.getName();
            fileHolder.mFileName.setText(name);
            // The date uses a four-digit year followed by a zero-padded month, day, 24-hour hour
            // and minute.
            fileHolder.mFileDate.setText(item.getLastModified("yyyy/MM/dd HH:mm"));
            fileHolder.mFileDate.setVisibility(View.VISIBLE);
            if (!item.isDir()) {
                fileHolder.mGoImage.setVisibility(View.GONE);
                fileHolder.mFileSize.setVisibility(View.VISIBLE);
                String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                fileHolder.mFileSize.setText(fileSize);
            } else {
                //文件夹
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
                fileHolder.mFileSize.setVisibility(View.GONE);
            }

            // 粗略分类
            if (item.mLocation == DMFile.LOCATION_LOCAL) {
                //status local
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    // Local pictures load directly from the file at mPath, with a centre crop
                    // followed by rounding, and use placeholder and error images.
                    Glide.with(mContext)
                            .load(new File(item.mPath))
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(fileHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    Glide.with(mContext)
                            .load(Uri.fromFile(new File(item.mPath)))
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .into(fileHolder.mFileIcon);
                } else {
                    // Other local files show a category drawable from FileUtil.getFileLogo. It is
                    // loaded through Glide as a resource id so that the same rounded crop applies.
                    int fileLogo = FileUtil.getFileLogo(item);
                    Glide.with(mContext).load(fileLogo)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            } else {
                //status remote
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    boolean b = GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false);
                    //判断是否有此图片的缓存，有加载此缓存，没有再去加载缩略图
                    if (b) {
                        String cache = "file://" + GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false);
                        // RESULT disk caching stores the transformed image, so later loads from
                        // disk skip the crop and rounding.
                        Glide.with(mContext).load(cache)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .error(R.drawable.loading_image_error)
                                .into(fileHolder.mFileIcon);
                    } else {
                        Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .error(R.drawable.loading_image_error)
                                .into(fileHolder.mFileIcon);
                    }

                } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    // Remote music always loads the thumbnail path, caches both source and result
                    // on disk, and shows the music icon while loading and on error.
                    Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_file_music)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.icon_file_music)
                            .into(fileHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    //加载缩略图或者缓存
                    boolean b = GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false);
                    // Remote videos use the same name-size cache lookup as pictures, but fall back
                    // to the video icon when loading fails.
                    if (b) {
                        String cache = "file://" + GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false);
                        Glide.with(mContext).load(cache)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .error(R.drawable.icon_file_video)
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(fileHolder.mFileIcon);
                    } else {
                        Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .error(R.drawable.icon_file_video)
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(fileHolder.mFileIcon);
                    }
                } else {
                    int fileLogo = FileUtil.getFileLogo(item);
                    Glide.with(mContext).load(fileLogo)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            }

            // The player state is read on each bind, so the playing marker changes only when the
            // row is rebound.
            boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
            String curPlayPath = AodPlayer.getInstance().getCurPlayPath();

            // The playing marker needs normal state, active playback and a current path equal to
            // the item's full path. Checking for null first keeps equals from being called on a
            // null path.
            if (mState == EditState.STATE_NORMAL && isPlaying && curPlayPath != null && curPlayPath.
                    equals(FileOperationHelper.getInstance().getFullPath(item))) {
                fileHolder.mPlaying.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mPlaying.setVisibility(View.INVISIBLE);
            }

            // Edit state shows the selection marker with the item's selected flag and hides the
            // folder arrow. Other states restore the arrow for folders, because an earlier
            // edit-mode bind of this recycled holder may have hidden it.
            if (mState == EditState.STATE_EDIT) {
                fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
                fileHolder.mSelectedButton.setSelected(item.selected);
                fileHolder.mGoImage.setVisibility(View.GONE);
            } else {
                fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
                if (item.isDir()) {
                    fileHolder.mGoImage.setVisibility(View.VISIBLE);
                }
            }
            // A recycled holder may have shown the capacity bar for a partition, so ordinary rows
            // hide it again here.
            fileHolder.disk_capacity.setVisibility(View.GONE);
        }
    }

    /**
     * onBindViewHolder reads these fields without null checks, so they must all be set by the time
     * the constructor returns.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.iv_playing)
        ImageView mPlaying;

        @BindView(R.id.layout_flag_video)
        RelativeLayout mVideoIcon;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.tv_file_size)
        TextView mFileSize;

        @BindView(R.id.tv_file_date)
        TextView mFileDate;

        @BindView(R.id.cb_file)
        ImageView mSelectedButton;

        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        @BindView(R.id.progressbar_disk_capacity)
        StorageProgressBar disk_capacity;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    public static class USBHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.img_usbing)
        ProgressBar isUSBing;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.tv_file_size)
        TextView mFileSize;

        @BindView(R.id.tx_space)
        TextView tx_space;

        @BindView(R.id.divider)
        ImageView divider;

        public USBHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
