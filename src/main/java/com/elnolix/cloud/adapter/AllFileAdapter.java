/*
 * Feeds a RecyclerView list of DMFile items and picks one of three row layouts for each item:
 * ordinary file rows, the public folder row, and rows whose bucket id is 0xfffd. getItemViewType
 * decides the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder wires click forwarding for every row. onBindViewHolder fills views only for
 * FileHolder rows, which show either disk capacity or a file's name, date, size and an icon that
 * Glide loads from a local path, a local cache or a remote thumbnail. The edit state set through
 * setState and the shared AodPlayer decide whether the selection box and the playing marker
 * appear.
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
import com.elnolix.cloud.ui.widget.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.StorageProgressBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.GlideUtil;

import java.io.File;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class AllFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Read on every bind, so a change affects only rows that are bound after it.
     */
    private int mState = EditState.STATE_NORMAL;//标记状态已被选择的

    //0为文件,1为公共文件夹，2为U盘
    public static final int TAG_VIEW = 0x0;
    private Context mContext;

    public AllFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only stores the state. Rows already on screen keep their old look until the list rebinds
     * them.
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * The name test runs first, so an item with the public folder name is type 1 even if its
     * bucket id is 0xfffd. Any other item falls through to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).getName().equals(mContext.getString(R.string.DM_All_Folder_Public))) {
            return 1;
        } else if (data.get(position).mBucketId == 0xfffd) {
            return 2;
        }
        return TAG_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View layoutView;
        if (viewType == 0) {
            layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            holder = new FileHolder(layoutView);
        } else if (viewType == 1) {
            layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_public_hide, parent, false);
            holder = new PublicHolder(layoutView);
        } else if (viewType == 2) {
            layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_usb, parent, false);
            holder = new USBHolder(layoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The item and position captured here are the ones present at this bind, and both click
        // listeners pass them along.
        final DMFile item = data.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                    // Returning true consumes the long press only when a listener is set.
                    // Otherwise the event is left unhandled.
                    return true;
                }
                return false;
            }
        });

        // PublicHolder and USBHolder rows stop here, with only their listeners set and none of
        // their views filled.
        if (!(holder instanceof FileHolder)) {
            return;
        }

        // A row with the public folder name that is not of the disk category enters this branch
        // but skips the inner block, so its views are left untouched.
        if (data.get(position).getName().equals(mContext.getString(R.string.DM_All_Folder_Public)) || data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {
            if (data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {
                FileHolder mHolder = (FileHolder) holder;
                String fileName = item.getName();
                mHolder.mFileName.setText(fileName);

                // For disk rows, mSize is multiplied by 1024 and shown as total capacity in
                // mFileDate. For example, an mSize of 2048 is formatted from 2097152. mLastModify
                // is scaled the same way and shown as available space in mFileSize.
                String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024L);
                fileSize = String.format(context.getString(R.string.DM_Admin_HDD_Capacity_All), fileSize);
                mHolder.mFileDate.setText(fileSize);

                String fileH = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024L);
                fileH = String.format(context.getString(R.string.DM_Admin_HDD_Capacity_Available), fileH);
                mHolder.mFileSize.setText(fileH);

                Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into(mHolder.mFileIcon);
                mHolder.mFileSize.setVisibility(View.VISIBLE);
                mHolder.mFileDate.setVisibility(View.VISIBLE);

                mHolder.disk_capacity.setVisibility(View.VISIBLE);
                // Percent used is 100 minus percent free. With mSize 1000 and mLastModify 250,
                // that is 100 - 25 = 75. An mSize of 0 gives 0.
                int itemCount = item.mSize == 0 ? 0 : 100 - (int) (item.mLastModify * 100L / item.mSize);
                mHolder.disk_capacity.setProgress(itemCount);
            }
        } else {
            FileHolder mHolder = (FileHolder) holder;
            String fileName = item.getName();
            mHolder.mFileName.setText(fileName);

            // Directories and files both show their modification time, using a minute-precision
            // pattern.
            mHolder.mFileDate.setText(item.getLastModified("yyyy-MM-dd HH:mm"));
            mHolder.mFileDate.setVisibility(View.VISIBLE);

            // Directories show the arrow and hide the size. Files hide the arrow and show mSize as
            // it stands, without the 1024 scaling used for disk rows.
            if (item.isDir()) {
                mHolder.mGoImage.setVisibility(View.VISIBLE);
                mHolder.mFileSize.setVisibility(View.GONE);
            } else {
                mHolder.mGoImage.setVisibility(View.GONE);
                mHolder.mFileSize.setVisibility(View.VISIBLE);
                String mFileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                mHolder.mFileSize.setText(mFileSize);
            }

            // Holders are reused, so any pending Glide load and the old drawable are cleared
            // first. Without this, an image meant for an earlier row could appear in this one.
            Glide.clear(mHolder.mFileIcon);
            mHolder.mFileIcon.setImageDrawable(null);

            // Local items load from their own path: pictures as a File, videos as a file Uri, and
            // any other type as the icon resource chosen by FileUtil.getFileLogo.
            if (item.mLocation == DMFile.LOCATION_LOCAL) {
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    Glide.with(mContext).load(new File(item.mPath))
                            .skipMemoryCache(false).crossFade()
                            .error(R.drawable.icon_file_pic)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .placeholder(R.drawable.ready_to_loading_image)

                            .into(mHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    Glide.with(mContext).load(Uri.fromFile(new File(item.mPath)))
                            .skipMemoryCache(false).crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .into(mHolder.mFileIcon);
                } else {
                    int mFileLogo = FileUtil.getFileLogo(item);
                    Glide.with(mContext).load(mFileLogo)
                            .skipMemoryCache(false).crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(mHolder.mFileIcon);
                }
            } else {
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    if (GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false)) {
                        String localCachePath = GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false);
                        Glide.with(mContext).load("file://" + localCachePath)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false).crossFade()
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(mHolder.mFileIcon);
                    } else {
                        Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false).crossFade()
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(mHolder.mFileIcon);
                    }
                } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    // Music uses icon_music both while loading and on error, and caches with
                    // DiskCacheStrategy.ALL, unlike the RESULT strategy used for pictures and
                    // videos.
                    Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false).crossFade()
                            .error(R.drawable.icon_music)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.icon_music)
                            .into(mHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    // Videos follow the same cache-then-thumbnail lookup as pictures, but fall
                    // back to the video icon on error.
                    if (GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false)) {
                        String localCachePath = GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false);
                        Glide.with(mContext).load("file://" + localCachePath)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false).crossFade()
                                .error(R.drawable.icon_file_video)
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(mHolder.mFileIcon);
                    } else {
                        Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false).crossFade()
                                .error(R.drawable.icon_file_video)
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                .placeholder(R.drawable.ready_to_loading_image)
                                .into(mHolder.mFileIcon);
                    }
                } else {
                    // Remaining remote types show only their category icon and never request a
                    // thumbnail.
                    int mFileLogo = FileUtil.getFileLogo(item);
                    Glide.with(mContext).load(mFileLogo)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(mHolder.mFileIcon);
                }
            }

            boolean shouldPlaying;
            //正在播放的歌曲标记播放动画
            shouldPlaying = AodPlayer.getInstance().getIsPlaying();
            String playingMusicPath = AodPlayer.getInstance().getCurPlayPath();
            // The marker appears only in the normal state, while the player reports playing, and
            // when its current path equals this item's full path. A null path hides it.
            if (mState == EditState.STATE_NORMAL && shouldPlaying && playingMusicPath != null
                    && playingMusicPath.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                mHolder.mPlaying.setVisibility(View.VISIBLE);
            } else {
                mHolder.mPlaying.setVisibility(View.INVISIBLE);
            }

            //编辑状态下，已被选择的显示
            if (mState == EditState.STATE_EDIT) {
                mHolder.mSelectedButton.setVisibility(View.VISIBLE);
                mHolder.mSelectedButton.setSelected(item.selected);
                // In the edit state the arrow is hidden even for directories, so the selection box
                // is the only control at the row's end.
                mHolder.mGoImage.setVisibility(View.GONE);
            } else {
                mHolder.mSelectedButton.setVisibility(View.INVISIBLE);
                // Outside the edit state the arrow is shown again for directories, undoing a hide
                // from an earlier bind of this reused holder.
                if (item.isDir()) {
                    mHolder.mGoImage.setVisibility(View.VISIBLE);
                }
            }
            // A reused holder may have shown the capacity bar for a disk row, so file rows hide it
            // on every bind.
            mHolder.disk_capacity.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the views of an ordinary file or disk row. KnifeKit.bind in the constructor fills the
     * annotated fields, which are left non-private so they can be assigned from outside the class.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        ImageView mPlaying;
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.iv_video)
        ImageView mVideoIcon;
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

    /**
     * Holds the views of the public folder row. onBindViewHolder fills none of them, so their
     * content comes from the item_public_hide layout.
     */
    public static class PublicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tx_myspace)
        TextView tx_myspace;
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.layout_item)
        RelativeLayout layout_item;

        public PublicHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Holds the views of a row whose bucket id is 0xfffd. Like PublicHolder, it receives only
     * click listeners from onBindViewHolder.
     */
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
