/*
 * Shows a list of DMFile entries as rows with name, date, size, type icon, favourite mark,
 * now-playing mark and, in edit mode, a selection box. onCreateViewHolder inflates one row layout
 * per view and FileHolder binds its views; onBindViewHolder fills them from data and forwards
 * clicks and long clicks to the adapter's item-click callback. Icons are loaded with Glide from a
 * local file, a thumbnail path from FileOperationHelper, or a drawable from FileUtil, depending on
 * where the file lives and its category. mState decides which marks show, and mSelected holds
 * chosen positions that selectRange keeps in step with each DMFile's selected flag.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class MySpaceListFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Tag value passed to the click callbacks for every row click in this adapter.
     */
    public static final int TAG_VIEW = 0;
    // 1: 普通模式, 3: 多选模式
    private int mState = EditState.STATE_NORMAL;
    private Context mContext;
    /**
     * Positions, as indexes into the data list, that are currently selected; filled by selectRange
     * or replaced whole by setSelections.
     */
    private HashSet<Integer> mSelected;
    /**
     * When true, rows show the time a file was added instead of its last-modified time.
     */
    private boolean mShowAddedTime;

    public MySpaceListFileAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet<Integer>();
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * One-way switch: nothing here turns it back off, and rows already bound keep their old date
     * text until they are bound again.
     */
    public void setShowAddedTime() {
        mShowAddedTime = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout serves every view type, since viewType is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
        return new FileHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DMFile item = data.get(position);
        // The listeners capture this position and item at bind time and forward them with TAG_VIEW
        // and the holder to the registered callback; nothing happens if none is set.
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
                    // The long click counts as handled only when a callback exists; otherwise
                    // false lets the view's normal long-click handling go on.
                    return true;
                }
                return false;
            }
        });
        // The cast holds because onCreateViewHolder always returns a FileHolder.
        final FileHolder fileHolder = (FileHolder) holder;

        String fileName = item.getName();
        fileHolder.mFileName.setText(fileName);

        if (mShowAddedTime) {
            fileHolder.mFileDate.setText(item.getAddedTime("yyyy-MM-dd HH:mm"));
        } else {
            //设置文件时间
            fileHolder.mFileDate.setText(item.getLastModified("yyyy-MM-dd HH:mm"));
        }
        fileHolder.mFileDate.setVisibility(View.VISIBLE);
        //设置文件大小
        if (!item.isDir()) {
            // Files show a readable size and hide the arrow, and folders do the reverse; edit mode
            // hides the arrow again further down.
            fileHolder.mGoImage.setVisibility(View.GONE);
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            String size = FileInfoUtils.getLegibilityFileSize(item.mSize);
            fileHolder.mFileSize.setText(size);
        } else {
            fileHolder.mGoImage.setVisibility(View.VISIBLE);
            fileHolder.mFileSize.setVisibility(View.GONE);
        }

        //视频
        if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {//视频类型（包含视频的播放按钮）
            fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mVideoIcon.setVisibility(View.GONE);
        }
        //图标
        Glide.clear(fileHolder.mFileIcon);
        // Together with the Glide.clear call above, blanking the image keeps a recycled row from
        // showing the previous item's icon or a late result meant for it.
        fileHolder.mFileIcon.setImageDrawable(null);
        // Local files load straight from their path, while other files load a thumbnail path from
        // FileOperationHelper; non-media files in both branches get a static icon from FileUtil.
        if (item.mLocation == DMFile.LOCATION_LOCAL) {//0代表本地
            //本地图片加载
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                // Local pictures use the original file, cropped and rounded, with a picture icon
                // as the fallback on failure.
                Glide.with(mContext).load(new File(item.mPath)).skipMemoryCache(false).crossFade().error(R.drawable.icon_file_pic).transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext())).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);

            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                Glide.with(mContext).load(Uri.fromFile(new File(item.mPath))).skipMemoryCache(false).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext())).into(fileHolder.mFileIcon);
            } else {
                int res = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(res).skipMemoryCache(false).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(fileHolder.mFileIcon);

            }
        } else {
            //图片文件加载
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                // Whatever object getThumbFullPath yields is passed to Glide as the model.
                Object result = FileOperationHelper.getInstance().getThumbFullPath(item);
                Glide.with(mContext).load(result).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(false).crossFade()
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).crossFade()
                        .error(R.drawable.icon_music)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.icon_music).into(fileHolder.mFileIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {//视频文件
                Object obj =  FileOperationHelper.getInstance().getThumbFullPath(item);
                // A File thumbnail is loaded by file URI, with a listener that falls back to a
                // network thumbnail if that load fails.
                if(obj instanceof File){
                    Glide.with(mContext).load(Uri.fromFile((File) obj)).crossFade().centerCrop().error(R
                            .drawable.icon_file_video).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new
                            RequestListener<Uri, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean
                                isFirstResource) {
                            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY){
                                String url = "http://" + App.getInstance().getHost()+item.mUri+"&THUMBNAIL=small";
                                Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.drawable.icon_file_video).into(fileHolder
                                        .mFileIcon);
                                // Returning true tells Glide the failure was handled, so it does
                                // not set the error drawable over the new request's result.
                                return true;
                            }
                            return false;

                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable>
                                target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the view as
                            // usual.
                            return false;
                        }
                    }).into(fileHolder.mFileIcon);
                }else{
                    Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R
                            .drawable.icon_file_video).into(fileHolder.mFileIcon);
                }

            } else {
                int res = FileUtil.getFileLogo(item);
                Glide.with(mContext).load(res).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(fileHolder.mFileIcon);
            }
        }
        //收藏标志
        if (item.isFavorite) {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the file
            // is a favourite.
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileFavorite.setVisibility(View.INVISIBLE);
        }

        //正在播放图标
        boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
        String curPlayPath = AodPlayer.getInstance().getCurPlayPath();
        // The playing mark appears only outside edit mode, while the player is playing and its
        // current path equals this item's full path; a null path never matches.
        if (mState == EditState.STATE_NORMAL && isPlaying && curPlayPath != null && curPlayPath
                .equals(FileOperationHelper.getInstance().getFullPath(item))) {
            fileHolder.mPlaying.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mPlaying.setVisibility(View.INVISIBLE);
        }
        //多选框
        if (mState == EditState.STATE_EDIT) {
            // Edit mode shows the selection box, which reflects item.selected, and always hides
            // the arrow, overriding the folder case above; normal mode restores the arrow only for
            // folders, since files already hid it.
            fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(item.selected);
            fileHolder.mGoImage.setVisibility(View.GONE);
        } else {
            fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
            if (item.isDir()) {
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
            }
        }
        //云盘容量显示
        fileHolder.disk_capacity.setVisibility(View.GONE);
    }


    /**
     * Returns the live set, not a copy, so callers see later changes and their own edits affect
     * the adapter.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set by reference, so later selectRange calls change the caller's set; the
     * items' selected flags are not updated here.
     */
    public void setSelections(HashSet selected) {
        mSelected = selected;
    }

    /***
     * 指定段选中
     */
    public void selectRange(int start, int end, boolean select) {
        // An end past the last index makes the whole call a no-op, with no partial update.
        if (end >= getDataSource().size()) {
            return;
        }
        // The range is inclusive: start 2 and end 4 touch items 2, 3 and 4, and the notify below
        // covers 4 - 2 + 1 = 3 rows.
        for (int i = start; i <= end; i++) {
            if (select) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                // HashSet.remove takes an object, so the boxed index is removed as a value rather
                // than as an element position.
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }
        notifyItemRangeChanged(start, end - start + 1);
    }

    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_playing) ImageView mPlaying;
        @BindView(R.id.iv_icon) ImageView mFileIcon;
        @BindView(R.id.iv_favorite) ImageView mFileFavorite;
        @BindView(R.id.iv_video) ImageView mVideoIcon;
        @BindView(R.id.tv_file_name) TextView mFileName;
        @BindView(R.id.tv_file_size) TextView mFileSize;
        @BindView(R.id.tv_file_date) TextView mFileDate;
        @BindView(R.id.cb_file) ImageView mSelectedButton;
        @BindView(R.id.img_arrow) ImageView mGoImage;
        @BindView(R.id.progressbar_disk_capacity)
        StorageProgressBar disk_capacity;


        public FileHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields to views inside itemView at construction, so they are
            // ready before the first onBindViewHolder.
            KnifeKit.bind(this, itemView);
        }


    }
}
