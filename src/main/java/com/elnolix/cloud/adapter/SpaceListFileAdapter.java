/*
 * Feeds a RecyclerView from a list of DMFile items, drawing disk entries and ordinary files with
 * two different row layouts. getItemViewType sorts each item by category, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills the row. Disk rows get
 * capacity, free space and admin-only actions; file rows get name, date, size, thumbnail, and
 * playing, favorite and checkbox markers. Clicks go to the listener from getRecItemClick with the
 * position and a tag telling which control fired. The edit state, the added-time switch and the
 * selection set are shared adapter state read during binding, so callers must refresh rows after
 * changing them.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class SpaceListFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Tag passed with whole-row click and long-click callbacks; the disk buttons pass their own
     * view ids instead.
     */
    public static final int TAG_VIEW = 0;
    private final boolean isUsePublicNet;
    // 1: normal browsing, 3: edit (selection) mode
    private int mState = EditState.STATE_NORMAL;
    /**
     * When true, file rows show the time an item was added instead of its last-modified time.
     */
    private boolean mShowAddedTime = false;
    private Context mContext;
    /**
     * Adapter positions of checked rows. They are kept alongside each DMFile's selected flag, and
     * binding reads that flag for the checkbox.
     */
    private HashSet<Integer> mSelected;

    /**
     * Returns the field itself, so changes by the caller show up in the adapter and the reverse.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set wholesale with an untyped set, which must hold Integer positions and must
     * not be null before selectRange runs. The items' selected flags are left unchanged.
     */
    public void setSelections(HashSet mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Marks or unmarks positions start through end inclusive, in both the set and the items, then
     * redraws that block. For example, start 2, end 4, checked adds 2, 3 and 4 and notifies 3 rows
     * from position 2. An end at or past the list size makes the call do nothing.
     */
    public void selectRange(int start, int end, boolean isChecked) {
        if (end >= getDataSource().size()) {
            return;
        }
        for (int i = start; i <= end; i++) {
            if (isChecked) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }
        notifyItemRangeChanged(start, end - start + 1);
    }

    /**
     * Defaults isUsePublicNet to true; both constructors create an empty selection set.
     */
    public SpaceListFileAdapter(Context context) {
        super(context);
        isUsePublicNet = true;
        mContext = context;
        mSelected = new HashSet<>();
    }

    public SpaceListFileAdapter(Context context, boolean isUsePublicNet) {
        super(context);
        mContext = context;
        this.isUsePublicNet = isUsePublicNet;
        mSelected = new HashSet<>();
    }

    /**
     * Neither this setter nor setShowAddedTime notifies the adapter, so the new value shows only
     * on rows bound after the call.
     */
    public void setState(int state) {
        mState = state;
    }

    public void setShowAddedTime(boolean showTime) {
        mShowAddedTime = showTime;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks disk entries and must agree with the check in onCreateViewHolder; every
        // other category uses 0.
        if (data.get(position).mType == DMFileCategoryType.E_DISK_CATEGORY) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_file_disk, viewGroup, false);
            viewHolder = new DiskHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_file, viewGroup, false);
            viewHolder = new FileHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DMFile item = data.get(position);
        // Listeners are reattached on every bind, so a recycled row reports the position and item
        // captured at its latest bind.
        holder.itemView.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
            }
        });
        // Returning true only when a listener exists consumes the long press; otherwise the event
        // falls through.
        holder.itemView.setOnLongClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                return true;
            }
            return false;
        });

        if (holder instanceof DiskHolder) {
            final DiskHolder diskHolder = (DiskHolder) holder;

            String fileName = item.getName();
            diskHolder.mFileName.setText(fileName);

            // For disks, mSize is total capacity and mLastModify is free space, both in KiB, so
            // each is scaled by 1024 before formatting.
            String capacity = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024L);
            String lastCanUse = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024L);
            diskHolder.mFileSize.setText("共" + capacity);
            // Under 1048576 KiB (1 GiB) free, the row warns that only that much remains and asks
            // for cleanup, in amber with a warning icon, and the total is hidden. For example,
            // 524288 KiB free takes this branch.
            if (item.mLastModify < 1048576L) {
                diskHolder.mFileDate.setText("磁盘仅剩" + lastCanUse + ",请及时清理");
                diskHolder.mFileDate.setTextColor(Color.parseColor("#E6A23C"));
                Drawable drawable = getDrawable(R.drawable.icon_disk_warning);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                diskHolder.mFileDate.setCompoundDrawables(drawable, null, null, null);
                diskHolder.mFileSize.setVisibility(View.GONE);
            } else {
                // The normal branch restores color, icon and size visibility because a recycled
                // row may still carry the warning styling.
                diskHolder.mFileDate.setText("剩余：" + lastCanUse);
                diskHolder.mFileDate.setTextColor(context.getColor(R.color.black_909399));
                diskHolder.mFileDate.setCompoundDrawables(null, null, null, null);
                diskHolder.mFileSize.setVisibility(View.VISIBLE);
            }
            diskHolder.mSystemDiskFlag.setVisibility(item.isSysDiskTempData() ? View.VISIBLE : View.GONE);

            // The operations panel always starts hidden; the edit-name button is shown only to
            // admins.
            diskHolder.layout_disk_operate.setVisibility(View.GONE);
            if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                diskHolder.mEditName.setVisibility(View.VISIBLE);
            } else {
                diskHolder.mEditName.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into(diskHolder.mFileIcon);

            diskHolder.mFileDate.setVisibility(View.VISIBLE);
            diskHolder.mGoImage.setVisibility(View.VISIBLE);

            // Reported to the listener with the iv_disk_edit id as tag.
            diskHolder.mEditName.setOnClickListener(v -> {
                getRecItemClick().onItemClick(position, item, R.id.iv_disk_edit, diskHolder);
            });
            diskHolder.tv_repair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Admin rights are checked at click time, not bind time. Non-admins get a
                    // toast saying they lack permission and should contact the device owner.
                    if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                        getRecItemClick().onItemClick(position, item, R.id.tv_disk_repair, diskHolder);
                    } else {
                        ToastUtil.showToast(mContext, "无权限操作请联系设备主人处理");
                    }
                }
            });
            // Reported with the tv_disk_reject id as tag, behind the same admin gate as repair.
            diskHolder.tv_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                        getRecItemClick().onItemClick(position, item, R.id.tv_disk_reject, diskHolder);
                    } else {
                        ToastUtil.showToast(mContext, "无权限操作请联系设备主人处理");
                    }
                }
            });
            diskHolder.disk_capacity.setVisibility(View.VISIBLE);
            long mSize = item.mSize;
            long mLastModify = item.mLastModify;
            // Integer percent free, then used = 100 - free. For example, a total of 524288000 KiB
            // with 104857600 KiB free gives s = 20 and progress 80. An mSize of 0 gives s = 100
            // and progress 0.
            long s = mSize == 0 ? 100L : mLastModify * 100L / mSize;
            int progress = 100 - (int) s;
            diskHolder.disk_capacity.setProgress(progress);
        } else if (holder instanceof FileHolder) {
            final FileHolder fileHolder = (FileHolder) holder;

            // Cleared first because a recycled holder may carry a previous row's arrow drawable;
            // in both branches below the arrow stays hidden.
            fileHolder.mGoImage.setImageDrawable(null);
            fileHolder.mGoImage.setVisibility(View.GONE);

            // The video badge is set on each bind so recycled rows lose it.
            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mVideoIcon.setVisibility(View.GONE);
            }
            String fileName = item.getName();
            fileHolder.mFileName.setText(fileName);
            if (mShowAddedTime) {
                fileHolder.mFileDate.setText(item.getAddedTime("yyyy/MM/dd HH:mm"));
            } else {
                fileHolder.mFileDate.setText(item.getLastModified("yyyy/MM/dd HH:mm"));
            }
            fileHolder.mFileDate.setVisibility(View.VISIBLE);
            // Only non-directory items show a size; directories get the arrow image and hide the
            // size.
            if (!item.isDir()) {
                fileHolder.mGoImage.setVisibility(View.GONE);
                fileHolder.mFileSize.setVisibility(View.VISIBLE);
                String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                fileHolder.mFileSize.setText(fileSize);
            } else {
                fileHolder.mGoImage.setVisibility(View.GONE);
                fileHolder.mGoImage.setImageDrawable(getDrawable(R.drawable.icon_arrow));
                fileHolder.mFileSize.setVisibility(View.GONE);
            }
            if (item.isLivePhoto) {
                fileHolder.mIvLivephoto.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mIvLivephoto.setVisibility(View.GONE);
            }

            // The thumbnail source is typed Object because it may be a local File or another model
            // Glide can load; the video branch tests for File.
            Object thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(item);
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                // Pictures are cached after transformation, center-cropped then rounded, with
                // loading and error images.
                Glide.with(mContext).load(thumbFullPath).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).crossFade().
                        transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).placeholder(R.drawable.ready_to_loading_image).error(R.drawable.loading_image_error).into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                // Music caches the source data. If loading fails, onException starts a second
                // request for a small thumbnail built from the server host plus the item's uri.
                // Returning true tells Glide the failure was handled, so this request's error
                // image is not applied.
                Glide.with(mContext).load(thumbFullPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).crossFade()
                        .error(R.drawable.icon_file_music).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        String thumbUri = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                        Glide.with(mContext).load(thumbUri).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).crossFade().error(R.drawable.icon_file_music)
                                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).placeholder(R.drawable.icon_file_music).into(fileHolder.mFileIcon);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, Object o, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image on the view as usual.
                        return false;
                    }
                }).placeholder(R.drawable.icon_file_music).into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                // A local File thumbnail is loaded through a file Uri; on failure the same small
                // server thumbnail is tried.
                if (thumbFullPath instanceof File) {
                    //本地已经下载缩略图只加载
                    Glide.with(mContext).load(Uri.fromFile((File) thumbFullPath)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop().placeholder(R.drawable.ready_to_loading_image).error(R.drawable.loading_image_error).listener(new RequestListener<Uri, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                String thumbUri = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                Glide.with(mContext).load(thumbUri).centerCrop().placeholder(R.drawable.ready_to_loading_image).error(R.drawable.loading_image_error)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().into(fileHolder.mFileIcon);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(fileHolder.mFileIcon);
                } else {
                    //没有本地缩略图则从网络加载
                    Glide.with(mContext).load(thumbFullPath).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.drawable.loading_image_error)
                            .placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
                }
            } else {
                // Other categories show a fixed icon resource chosen by FileUtil.getFileLogo.
                int fileLogo = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(fileLogo).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(fileHolder.mFileIcon);
            }

            // The playing marker appears only in normal mode, while the player is playing, and
            // when its current path equals this item's full path. The null check keeps equals from
            // being called on null.
            boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
            String curPlayPath = AodPlayer.getInstance().getCurPlayPath();
            if (mState == EditState.STATE_NORMAL && isPlaying && curPlayPath != null
                    && curPlayPath.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                fileHolder.mPlaying.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mPlaying.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the star's space, so the row layout does not shift between favorite
            // and plain files.
            if (item.isFavorite) {
                fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mFileFavorite.setVisibility(View.INVISIBLE);
            }

            // In edit mode the checkbox mirrors item.selected, which selectRange keeps in step
            // with the selection set.
            if (mState == EditState.STATE_EDIT) {
                fileHolder.layout_cb.setVisibility(View.VISIBLE);
                fileHolder.mSelectedButton.setSelected(item.selected);
            } else {
                fileHolder.layout_cb.setVisibility(View.GONE);
            }
        }

    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        ImageView mPlaying;
        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_livephoto)
        ImageView mIvLivephoto;
        @BindView(R.id.layout_flag_video)
        RelativeLayout mVideoIcon;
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
        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }

    }

    /**
     * Holder for item_file_disk rows; the disk binding class assigns its eleven views and nulls
     * them again on unbind.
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
        @BindView(R.id.tv_system_disk)
        TextView mSystemDiskFlag;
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
