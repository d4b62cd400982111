/*
 * Shows a list of DMFile entries in a RecyclerView using three row layouts: root space entries,
 * other disk partitions, and ordinary files or folders. getItemViewType picks the layout from the
 * entry's category type and path, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it, loading icons and thumbnails through Glide. Two flags set from
 * outside, the edit state and whether to show the added time instead of the modified time, shape
 * how file rows are drawn, and both take effect only on the next bind. Clicks and long clicks are
 * forwarded to the RecyclerAdapter's item-click callback together with TAG_VIEW.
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
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.ServerProperty;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class CopyPathAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {


    /**
     * Tag passed with every click and long click so the callback can tell the whole row was
     * touched.
     */
    public static final int TAG_VIEW = 0;

    private Context mContext;

    private boolean mShowAddedTime;
    private HashSet<Integer> mSelected;

    /**
     * Edit state taken from EditState: STATE_NORMAL allows the playing marker, and STATE_EDIT
     * shows the selection boxes. setState only stores the value, so rows already on screen keep
     * their old look until the caller makes them rebind.
     */
    private int mState = EditState.STATE_NORMAL;


    public CopyPathAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet<>();
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Chooses between the added time and the last-modified time for file rows; like setState, it
     * only takes effect on the next bind.
     */
    public void setShowAddedTime(boolean showAddedTime) {
        mShowAddedTime = showAddedTime;
    }

    /**
     * Returns 2 for a disk or encrypted-disk entry whose path is "/", the app's my-space root or
     * its encryption root. It returns 1 for any other disk entry and 0 for everything else. For
     * example, an encrypted-disk entry at the encryption root gives 2, while a disk entry at a
     * deeper path gives 1. mPath is dereferenced for disk entries, so it must not be null there.
     */
    @Override
    public int getItemViewType(int position) {
        if(data.get(position).mType==DMFileCategoryType.E_DISK_CATEGORY
                ||data.get(position).mType==DMFileCategoryType.E_ENCRYPTION_DISK_CATEGORY){
            if(data.get(position).mPath.equals("/")||data.get(position).mPath.equals(App.getInstance().getMySpaceRootPath())
                    ||data.get(position).mPath.equals(App.getInstance().getEncryptionRootPath())){
                return 2;
            }else {
                return  1;
            }
        }else {
            return  0;
        }
    }

    /**
     * Maps the view type to a layout: 2 goes to item_space with a SpaceHolder, 1 to item_file_disk
     * with a DiskHolder, and any other value to item_file with a FileHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if(viewType == 2){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_space, parent, false);
            holder = new CopyPathAdapter.SpaceHolder(view);
        }else if(viewType == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_file_disk, parent, false);
            holder = new CopyPathAdapter.DiskHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            holder = new CopyPathAdapter.FileHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        XLog.d("oooo onBindViewHolder");
        final  DMFile item = data.get(position);
        // The listeners capture this bind's position and item, and each bind replaces them, so a
        // reused row reports the entry it currently shows.
        holder.itemView.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
            }
        });

        // The long click is consumed only when a callback is registered; otherwise returning false
        // leaves the event to the view's normal handling.
        holder.itemView.setOnLongClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                return true;
            }
            return false;
        });



        if (holder instanceof CopyPathAdapter.SpaceHolder) {
                SpaceHolder tmpHolder = (SpaceHolder) holder;
                String fileName = item.getName();
                tmpHolder.mFileName.setText(fileName);
                // Encrypted roots get their own icon. Among the other roots, "/" gets the
                // partition icon and any other root path gets the my-space icon.
                if(item.mType==DMFileCategoryType.E_ENCRYPTION_DISK_CATEGORY) {
                    Glide.with(mContext).load(R.drawable.icon_ent_partition)
                            .fitCenter()
                            .into(tmpHolder.mFileIcon);
                }else {

                    if(item.mPath.equals("/")) {
                        Glide.with(mContext).load(R.drawable.icon_partition)
                                .fitCenter()
                                .into(tmpHolder.mFileIcon);
                    }else {
                        Glide.with(mContext).load(R.drawable.icon_partition_myspace)
                                .fitCenter()
                                .into(tmpHolder.mFileIcon);
                    }
                }
    }
        else if (holder instanceof CopyPathAdapter.DiskHolder) {
            DiskHolder tmpHolder = (DiskHolder) holder;

            String fileName = item.getName();
            tmpHolder.mFileName.setText(fileName);


            // Sizes arrive in units of 1024 bytes, so both are scaled to bytes before formatting;
            // the text labels read remaining and total.
            String totalSize = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024);
            //剩余空间用mLastModify传递
            String remainSize = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024);
            tmpHolder.mFileDate.setText("剩余："+remainSize);
            tmpHolder.mFileSize.setText("共"+totalSize );
            // In this list the rename icon and the repair/exit controls are hidden, while the
            // size, date, arrow and capacity bar are shown.
            tmpHolder.layout_disk_operate.setVisibility(View.GONE);
            tmpHolder.mEditName.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.icon_partition)
                    .fitCenter()
                    .into(tmpHolder.mFileIcon);
            tmpHolder.mFileSize.setVisibility(View.VISIBLE);
            tmpHolder.mFileDate.setVisibility(View.VISIBLE);
            tmpHolder.mGoImage.setVisibility(View.VISIBLE);
            tmpHolder.disk_capacity.setVisibility(View.VISIBLE);
            // The bar shows the used share. With mSize 3000 and mLastModify 750 free, 750*100/3000
            // = 25, so the bar is set to 75. Integer division truncates, so 1 free of 3 gives 100
            // - 33 = 67. When getSize() is 0, the division is skipped and the bar stays at 0.
            int percent = 0;
            if (item.getSize() != 0) {
                percent = 100 - (int) ((item.mLastModify * 100) / item.mSize);
            }
            tmpHolder.disk_capacity.setProgress(percent);
        } else if (holder instanceof FileHolder) {
            // Each flag below is set on both branches of its test because FileHolders are reused
            // across entries; skipping a branch would leave the previous entry's state showing.
            FileHolder tmpHolder = (FileHolder) holder;

            //是视频文件，显示视频图标
            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                tmpHolder.mVideoIcon.setVisibility(View.VISIBLE);
            } else {
                tmpHolder.mVideoIcon.setVisibility(View.GONE);
            }
            String displayName = item.getName();
            tmpHolder.mFileName.setText(displayName);

            // Both dates are formatted with the pattern yyyy/MM/dd HH:mm.
            if (mShowAddedTime) {
                tmpHolder.mFileDate.setText(item.getAddedTime("yyyy/MM/dd HH:mm"));
            } else {
                tmpHolder.mFileDate.setText(item.getLastModified("yyyy/MM/dd HH:mm"));
            }
            tmpHolder.mFileDate.setVisibility(View.VISIBLE);


            // Folders hide the size. The arrow is hidden for folders and files alike in this list.
            if (item.isDir()) {
                tmpHolder.mGoImage.setVisibility(View.GONE);
                tmpHolder.mFileSize.setVisibility(View.GONE);

                tmpHolder.mGoImage.setImageDrawable(getDrawable(R.drawable.icon_arrow));
            } else {
                tmpHolder.mGoImage.setVisibility(View.GONE);
                tmpHolder.mFileSize.setVisibility(View.VISIBLE);
                // File sizes are formatted as given, without the 1024 scaling used for disk rows.
                String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                tmpHolder.mFileSize.setText(fileSize);
            }

            if (item.isLivePhoto) {
                tmpHolder.mIvLivephoto.setVisibility(View.VISIBLE);
            } else {
                tmpHolder.mIvLivephoto.setVisibility(View.GONE);
            }



            //根据文件的分类来显示缩略图
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                // Picture thumbnails come from FileOperationHelper, are center-cropped and
                // rounded, and are cached on disk after transformation (RESULT).
                Glide.with(mContext).
                        load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .into(tmpHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                // Music first tries the local thumbnail path with full disk caching, showing the
                // music icon as placeholder and on error.
                Glide.with(mContext).
                        load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .crossFade()
                        .error(R.drawable.icon_file_music)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {

                                // On failure, a second request for the server's small thumbnail is
                                // built from ServerProperty's host and the item's mUri, and it
                                // loads into the same icon view.
                                String url = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                Glide.with(mContext).
                                        load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .skipMemoryCache(false)
                                        .crossFade()
                                        .error(R.drawable.icon_file_music)
                                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                                        .placeholder(R.drawable.icon_file_music)
                                        .into(tmpHolder.mFileIcon);

                                // Returning true tells Glide the failure is handled, so the first
                                // request's error icon is not applied over the fallback request.
                                // The fallback's own error icon covers the case where it fails
                                // too.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide set the loaded image as usual.
                                return false;
                            }
                        })
                        .placeholder(R.drawable.icon_file_music)
                        .into(tmpHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

                // getThumbFullPath returns an Object. Only a File result takes the route with a
                // server fallback; anything else is handed to Glide as it is.
                Object path = FileOperationHelper.getInstance().getThumbFullPath(item);

                if (path instanceof File) {
                    Glide.with(mContext).load(Uri.fromFile((File) path)).crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .error(R.drawable.icon_file_video)
                            .listener(new RequestListener<Uri, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {

                                    if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

                                        String url = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                        Glide.with(mContext).load(url)
                                                .centerCrop()
                                                .placeholder(R.drawable.icon_file_video)
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .crossFade()
                                                .error(R.drawable.icon_file_video)
                                                .into(tmpHolder.mFileIcon);

                                        // Handled here, as with music, so the fallback request
                                        // owns the icon.
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(tmpHolder.mFileIcon);

                } else {
                    // Non-File thumbnail sources get no server fallback, and a failure shows the
                    // video icon.
                    Glide.with(mContext).
                            load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .crossFade()
                            .placeholder(R.drawable.icon_file_video)
                            .error(R.drawable.icon_file_video)
                            .into(tmpHolder.mFileIcon);
                }
            } else {
                // All other categories show a static icon resource chosen by FileUtil.getFileLogo,
                // rounded like the thumbnails.
                int resId = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(resId).crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .into(tmpHolder.mFileIcon);
            }

            // The player is queried on every bind, so the marker reflects playback changes only
            // when rows are rebound.
            boolean playing = AodPlayer.getInstance().getIsPlaying();
            String curPlayMusicPath = AodPlayer.getInstance().getCurPlayPath();


            //仅在状态为1且正在播放该文件时显示播放标志
            if (mState != EditState.STATE_NORMAL || !playing) {
                tmpHolder.mPlaying.setVisibility(View.INVISIBLE);
            } else {
                // The marker compares the player's current path with the item's full path from
                // FileOperationHelper. INVISIBLE rather than GONE keeps the marker's space
                // reserved, so the row layout does not shift.
                if (curPlayMusicPath != null && curPlayMusicPath.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                    tmpHolder.mPlaying.setVisibility(View.VISIBLE);
                } else {
                    tmpHolder.mPlaying.setVisibility(View.INVISIBLE);
                }
            }

            // The favourite marker also uses INVISIBLE, so its space stays reserved.
            if (item.isFavorite) {
                tmpHolder.mFileFavorite.setVisibility(View.VISIBLE);
            } else {
                tmpHolder.mFileFavorite.setVisibility(View.INVISIBLE);
            }

            // 状态为3时才显示选择框

            if (mState == EditState.STATE_EDIT) {

                // In edit mode the check box mirrors item.selected through the view's selected
                // state. In any other state the box is removed from the layout.
                tmpHolder.layout_cb.setVisibility(View.VISIBLE);
                tmpHolder.mSelectedButton.setSelected(item.selected);
            } else {
                tmpHolder.layout_cb.setVisibility(View.GONE);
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
        RelativeLayout layout_cb;  // 勾选按钮
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
    /**
     * Holds the views of a disk partition row. The rename icon and the repair/exit layout are
     * bound, but onBindViewHolder keeps them hidden.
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
        //空间进度条
        @BindView(R.id.progressbar_disk_capacity)
        ProgressBar disk_capacity;
        @BindView(R.id.layout_disk_operate)
        RelativeLayout layout_disk_operate;
        @BindView(R.id.tv_repair)
        TextView tv_repair;
        @BindView(R.id.tv_exit)
        TextView tv_exit;

        public DiskHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Holds the icon and name of a root space row, the only two views onBindViewHolder sets for
     * that layout.
     */
    public static class SpaceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        public SpaceHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

}
