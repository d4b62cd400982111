/*
 * Feeds a RecyclerView grid of DMFile items and picks one of three row layouts per position: a
 * picture tile when isPicType is set, a disk row for disk-category items, and a general file tile
 * otherwise. getItemViewType picks the type, onCreateViewHolder inflates the matching layout into
 * a PicHolder, DiskHolder or FileHolder, and onBindViewHolder fills it from the item. Taps are
 * routed to the item-click listener held by the base RecyclerAdapter. Edit state and the two
 * display switches are plain fields read at bind time. Range selection updates a set of positions
 * together with each item's own selected flag.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.DMCSDK;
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
import com.elnolix.cloud.util.TimeTool;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class SpaceGridFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {

    /**
     * View type of the general file tile, and also the tag passed to the click callbacks for taps
     * on a whole row.
     */
    public static final int TAG_VIEW = 0;
    private Context mContext;
    // 3 = selection mode
    private int mState = EditState.STATE_NORMAL;
    /**
     * Holds positions, not items; selectRange keeps it in step with each DMFile's selected flag,
     * while binding reads only the flag.
     */
    private HashSet<Integer> mSelected;
    /**
     * When true, file tiles show the added time instead of the last-modified time.
     */
    private boolean mShowAddedTime;
    /**
     * Forces every row into the picture tile layout, whatever the item's category.
     */
    private boolean isPicType;

    public SpaceGridFileAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet<Integer>();
    }


    /**
     * Only stores the value; rows pick up the new state the next time they are bound, so the
     * caller must refresh the adapter.
     */
    public void setState(int state) {
        this.mState = state;
    }


    public void setShowAddedTime(boolean show) {
        this.mShowAddedTime = show;
    }

    public void setIsPicType(boolean isPicType) {
        this.isPicType = isPicType;
    }

    /**
     * Returns 2 for picture tiles, 1 for disk rows and TAG_VIEW (0) for other files, and
     * onCreateViewHolder must map exactly these values. With isPicType set, a disk item still gets
     * type 2 and data is not read.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPicType) {
            return 2;
        } else {
            if (data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {
                return 1;
            } else {
                return TAG_VIEW;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Inflation passes parent with attachToRoot false, so layout params come from the
        // RecyclerView while the RecyclerView does the attaching; any type other than 1 or 2 falls
        // through to the file tile.
        if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gird_space_pic, parent, false);
            holder = new PicHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_file_disk, parent, false);
            holder = new DiskHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_file_grid, parent, false);
            holder = new FileHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        // The listeners below capture item and position at bind time; because a recycled holder is
        // rebound, each bind replaces the previous listeners rather than adding to them.
        final DMFile item = data.get(position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    // Whole-row taps always report TAG_VIEW as the clicked id, which lets the
                    // listener tell them apart from the disk row's buttons, which pass their own
                    // view ids.
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, h);

                }
            }
        });


        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, h);
                    // Consuming the long press only when a listener exists stops the plain click
                    // from also firing.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Holders are recycled, so each visibility below is set in both directions; leaving out
        // one branch would let a badge from an earlier item show on this one.
        if (h instanceof PicHolder) {
            PicHolder holder = (PicHolder) h;
            if (item.isLivePhoto) {
                holder.ivLivephoto.setVisibility(View.VISIBLE);
            } else {
                holder.ivLivephoto.setVisibility(View.GONE);
            }

            // The badge's selected state follows the item's selection whether or not the badge is
            // visible.
            holder.ivLivephoto.setSelected(item.isSelected());

            if (item.isFavorite) {
                holder.mFileFavorite.setVisibility(View.VISIBLE);
            } else {
                holder.mFileFavorite.setVisibility(View.GONE);
            }

            // The overlay appears only in edit mode on items whose selected flag is set; outside
            // edit mode a leftover flag shows nothing.
            if (mState == EditState.STATE_EDIT && item.selected) {
                holder.ivOperation.setVisibility(View.VISIBLE);
            } else {
                holder.ivOperation.setVisibility(View.GONE);
            }

            // getThumbFullPath returns an Object, and Glide takes whatever model it yields; RESULT
            // caching stores the center-cropped result rather than the source image.
            Object fileUrl = FileOperationHelper.getInstance().getThumbFullPath(item);
            Glide.with(mContext)
                    .load(fileUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .placeholder(R.drawable.ready_to_loading_image_date)
                    .error(R.drawable.loading_image_error_date)
                    .into(holder.ivIcon);
        } else if (h instanceof DiskHolder) {
            final DiskHolder holder = (DiskHolder) h;
            //设置盘的容量和大小
            String diskName = item.getName();
            holder.mFileName.setText(diskName);
            // mSize and mLastModify are multiplied by 1024 before formatting, so they are treated
            // as counts of 1024-byte units; for example, 2048 becomes 2,097,152 bytes. The 1024L
            // literal keeps the product a long.
            String diskUsedSize = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024L);
            String diskReadlySize = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024L);
            // mSize's text goes into mFileDate and mLastModify's into mFileSize, each after a
            // fixed prefix.
            holder.mFileDate.setText("共" + diskUsedSize);
            holder.mFileSize.setText("剩余：" + diskReadlySize);
            // When isSysDiskTempData is true, the operation bar is hidden and a different
            // partition icon is loaded.
            if (item.isSysDiskTempData()) {
                holder.layout_disk_operate.setVisibility(View.GONE);
                Glide.with(mContext).load(R.drawable.icon_partition_system).fitCenter().
                        into(holder.mFileIcon);
            } else {
                holder.layout_disk_operate.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().
                        into(holder.mFileIcon);
            }
            holder.mFileSize.setVisibility(View.VISIBLE);
            holder.mFileDate.setVisibility(View.VISIBLE);
            holder.mGoImage.setVisibility(View.VISIBLE);
            // The edit, repair and exit controls call the listener with their own resource ids as
            // the tag, so it can tell which control was used.
            holder.mEditName.setOnClickListener(v -> {
                getRecItemClick().onItemClick(position, item, R.id.iv_disk_edit, holder);
            });
            holder.tv_repair.setOnClickListener(v -> {
                // Repair and exit reach the listener only when the SDK's current cloud user is an
                // admin; other users get a toast and no callback.
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    getRecItemClick().onItemClick(position, item, R.id.tv_disk_repair, holder);
                } else {
                    ToastUtil.showToast(mContext, "无权限操作请联系设备主人处理");
                }
            });
            holder.tv_exit.setOnClickListener(v -> {
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    getRecItemClick().onItemClick(position, item, R.id.tv_disk_reject, holder);
                } else {
                    ToastUtil.showToast(mContext, "无权限操作请联系设备主人处理");
                }
            });
            holder.disk_capacity.setVisibility(View.VISIBLE);
            long mTotalSize = item.mSize;
            long mUsedSize = item.mLastModify;
            // Progress is 100 minus mLastModify as a percentage of mSize. For example, mSize 1000
            // and mLastModify 250 give 100 - 25 = 75. Integer division truncates, and a
            // non-positive mSize yields 0 instead of dividing by zero.
            int progress = mTotalSize > 0 ? 100 - (int) (mUsedSize * 100 / mTotalSize) : 0;
            holder.disk_capacity.setProgress(progress);
        } else if (h instanceof FileHolder) {
            final FileHolder holder = (FileHolder) h;

            String fileName = item.getName();

            holder.mFileName.setText(fileName);

            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.mVideoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mVideoIcon.setVisibility(View.GONE);
            }

            if (mShowAddedTime) {
                holder.mFileDate.setText(item.getAddedTime("yyyy/MM/dd HH:mm"));
            } else {
                holder.mFileDate.setText(item.getLastModified("yyyy/MM/dd HH:mm"));
            }
            holder.mFileDate.setVisibility(View.VISIBLE);

            //folder not path size
            if (!item.isDir()) {
                holder.mFileSize.setVisibility(View.VISIBLE);
                String legibilityFileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                holder.mFileSize.setText(legibilityFileSize);
            } else {
                holder.mFileSize.setVisibility(View.GONE);
            }


            if (item.isLivePhoto) {
                holder.mIvGridLivephoto.setVisibility(View.VISIBLE);
            } else {
                holder.mIvGridLivephoto.setVisibility(View.GONE);
            }
            // Resolved once and shared by the picture, music and video branches. The fallback
            // listeners below build a server URL from ServerProperty's host, the item's mUri and a
            // small-thumbnail parameter.
            Object fileUrl = FileOperationHelper.getInstance().getThumbFullPath(item);
            //设置不同的图标
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {       // 图片

                // Pictures show in mMediaIcon and hide mFileIcon. Each category branch sets
                // mFileIcon, mMediaIcon and mVideoDuration, so a recycled tile does not keep
                // another category's layout.
                holder.mFileIcon.setVisibility(View.GONE);
                holder.mMediaIcon.setVisibility(View.VISIBLE);
                holder.mVideoDuration.setVisibility(View.GONE);

                Glide.with(mContext).load(fileUrl).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(R.drawable.loading_image_error_grid)
                        .placeholder(R.drawable.ready_to_loading_image_grid)
                        .into(holder.mMediaIcon);

            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {  // 音乐

                holder.mFileIcon.setVisibility(View.VISIBLE);
                holder.mMediaIcon.setVisibility(View.GONE);
                holder.mVideoDuration.setVisibility(View.GONE);

                // Music thumbnails go into mFileIcon with a center crop and rounded corners, and
                // fall back to the music icon.
                Glide.with(mContext).load(fileUrl).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(R.drawable.icon_file_music)
                        .centerCrop()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // If the local model fails, a second request loads the server
                                // thumbnail into the same view. Returning true tells Glide the
                                // failure is handled, so the first request's error drawable is not
                                // applied and the second request's placeholder and error take
                                // over.
                                String download = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                Glide.with(mContext).load(download)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .skipMemoryCache(false)
                                        .crossFade()
                                        .error(R.drawable.icon_file_music)
                                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                        .placeholder(R.drawable.icon_file_music)
                                        .into(holder.mFileIcon);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .placeholder(R.drawable.icon_file_music)
                        .into(holder.mFileIcon);

            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {  // 视频

                holder.mFileIcon.setVisibility(View.GONE);
                holder.mMediaIcon.setVisibility(View.VISIBLE);


                // A duration of zero or less hides the label; otherwise TimeTool.formatSec2Day
                // produces the label text.
                if (item.getDuration() > 0) {
                    holder.mVideoDuration.setVisibility(View.VISIBLE);
                    String durationStr = TimeTool.formatSec2Day(mContext, item.getDuration());
                    holder.mVideoDuration.setText(durationStr);
                } else {
                    holder.mVideoDuration.setVisibility(View.GONE);
                }

                // A File model is loaded through a file Uri, which is why this listener is typed
                // on Uri; other models go straight to Glide with no server fallback.
                if (fileUrl instanceof File) {
                    Glide.with(mContext).load(Uri.fromFile((File) fileUrl))
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .error(R.drawable.loading_image_error_grid)
                            .placeholder(R.drawable.ready_to_loading_image_grid)
                            .listener(new RequestListener<Uri, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // For a video item, a failure requests the server thumbnail
                                    // into mMediaIcon and returns true, so the first request's
                                    // error drawable is not shown; otherwise Glide handles the
                                    // failure itself.
                                    if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                        String download = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                        Glide.with(mContext)
                                                .load(download)
                                                .centerCrop()
                                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .crossFade().into(holder.mMediaIcon);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(holder.mMediaIcon);
                } else {
                    Glide.with(mContext).load(fileUrl).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .error(R.drawable.loading_image_error_grid)
                            .placeholder(R.drawable.ready_to_loading_image_grid)
                            .into(holder.mMediaIcon);
                }

            } else {

                holder.mFileIcon.setVisibility(View.VISIBLE);
                holder.mMediaIcon.setVisibility(View.GONE);
                holder.mVideoDuration.setVisibility(View.GONE);

                // Other categories show a static icon resource that FileUtil.getFileLogo picks
                // from the item, with no placeholder or disk cache setting.
                int fileLogoResId = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(fileLogoResId)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(holder.mFileIcon);
            }

            if (item.isFavorite) {
                holder.mFileFavorite.setVisibility(View.VISIBLE);
            } else {
                holder.mFileFavorite.setVisibility(View.GONE);
            }

            // The selection indicator appears only in edit mode, where its selected state follows
            // the item's flag.
            if (mState == EditState.STATE_EDIT) {
                holder.mSelectedButton.setVisibility(View.VISIBLE);
                holder.mSelectedButton.setSelected(item.selected);
            } else {
                holder.mSelectedButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns the set the adapter itself uses, so a caller's changes affect later selectRange
     * calls.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set reference without touching any item's selected flag or refreshing rows; the
     * raw HashSet must hold Integer positions.
     */
    public void setSelections(HashSet t) {
        mSelected = t;
    }

    /**
     * Selects or clears the inclusive range StartPos..endPos, both in mSelected and in the items'
     * flags, then redraws those rows. For example, 2..4 touches positions 2, 3 and 4 and notifies
     * 3 items starting at 2. An endPos at or past the data size makes the call do nothing.
     */
    public void selectRange(int StartPos, int endPos, boolean isSelected) {
        if (endPos >= getDataSource().size()) {
            return;
        }
        for (int i = StartPos; i <= endPos; i++) {
            if (isSelected) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }
        notifyItemRangeChanged(StartPos, endPos - StartPos + 1);
    }

    /**
     * Tile for non-disk files. Its fields are package-private so the binding class can assign
     * them, and KnifeKit.bind fills them from the view in the constructor.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;
        @BindView(R.id.iv_media)
        RoundImageView mMediaIcon;
        @BindView(R.id.layout_flag_video)
        RelativeLayout mVideoIcon;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_grid_livephoto)
        ImageView mIvGridLivephoto;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.tv_video_duration)
        TextView mVideoDuration;

        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }


    public static class PicHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_line_operation)
        RelativeLayout ivOperation;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_livephoto)
        ImageView ivLivephoto;
        @BindView(R.id.iv_video)
        ImageView ivVideo;

        public PicHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * Disk row holding the capacity bar and the repair and exit controls, which the adapter shows
     * only for non-system disks.
     */
    public static class DiskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.iv_edit)
        ImageView mEditName;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;
        @BindView(R.id.progressbar_disk_capacity)
        ProgressBar disk_capacity;
        @BindView(R.id.layout_disk_operate)
        RelativeLayout layout_disk_operate;
        @BindView(R.id.tv_repair)
        TextView tv_repair;
        @BindView(R.id.tv_exit)
        TextView tv_exit;

        public DiskHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

}
