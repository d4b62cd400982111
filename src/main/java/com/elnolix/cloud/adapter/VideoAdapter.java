/*
 * Shows a list of DMFile entries as rows in a RecyclerView. It picks a thumbnail source for each
 * row and switches rows between normal and edit appearance. onBindViewHolder reads the row's
 * DMFile from the adapter's data list, fills in name, date, and either size or folder arrow, loads
 * an icon with Glide, and forwards clicks and long clicks to the item-click callback. The state
 * set through setState decides whether the selection mark or the arrow shows and whether long
 * clicks are passed on. selectRange keeps the mSelected index set and each item's selected flag in
 * step.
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class VideoAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Passed as the tag argument of every click and long-click callback this adapter makes.
     */
    public static final int TAG_VIEW = 0;
    /**
     * 正常
     */
    private int mState = EditState.STATE_NORMAL;
    private Context mContext;
    /**
     * 选中项
     */
    private HashSet<Integer> mSelected;

    public VideoAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mSelected = new HashSet<Integer>();
    }

    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // row still gets the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        FileHolder holder = new FileHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The listeners below capture this position and item, so a click reports the values from
        // the row's last bind.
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
                // 仅在正常状态下响应长按
                if (mState == EditState.STATE_NORMAL) {
                    if (getRecItemClick() != null) {
                        getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                        return true;
                    }
                }

                return false;
            }
        });

        // The cast holds because onCreateViewHolder creates only FileHolder instances.
        final FileHolder fileHolder = (FileHolder) holder;
        String filename = item.getName();
        // 设置文件名、简介
        fileHolder.mFileName.setText(filename);
        fileHolder.mFileDate.setText(item.getLastModified("yyyy-MM-dd HH:mm"));
        // Holders are reused, so both video extras are hidden at the start of each bind. Only the
        // remote-video branch shows the duration again.
        fileHolder.mIvVideo.setVisibility(View.GONE);
        fileHolder.mVideoDuration.setVisibility(View.GONE);
        // 设置文件大小
        if (!item.isDir()) {
            fileHolder.mGoImage.setVisibility(View.GONE);
            fileHolder.mFileSize.setVisibility(View.VISIBLE);

            String legibilityFileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
            fileHolder.mFileSize.setText(legibilityFileSize);
        } else {
            fileHolder.mGoImage.setVisibility(View.VISIBLE);
            fileHolder.mFileSize.setVisibility(View.GONE);
        }
        // The duration text is set for every row but is visible only for remote videos.
        fileHolder.mVideoDuration.setText(TimeTool.formatSec2Day(context, item.getDuration()));
        // 设置文件图标
        if (item.mLocation == DMFile.LOCATION_LOCAL) {
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(item.mPath)))
                    .skipMemoryCache(false)
                    .crossFade()
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                    .into(fileHolder.mFileIcon);
        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            fileHolder.mIvVideo.setVisibility(View.GONE);
            fileHolder.mVideoDuration.setVisibility(View.VISIBLE);
            // getThumbFullPath returns an Object. A File goes through the listener path, so a
            // failed local thumbnail can fall back to the server. Any other value is handed to
            // Glide as it is, further down.
            Object thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(item);
            if (thumbFullPath instanceof File) {
                Glide.with(mContext)
                        .load(Uri.fromFile((File) thumbFullPath))
                        .crossFade()
                        .centerCrop()
                        .error(R.drawable.icon_file_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    // The fallback appends a THUMBNAIL parameter to the item's URI
                                    // on the current host. The leading '&' assumes mUri already
                                    // carries a query string.
                                    String mImageUrl = "http://" + App.getInstance().getHost() + item.mUri + "&THUMBNAIL=small";
                                    Glide.with(mContext)
                                            .load(mImageUrl)
                                            .centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .crossFade()
                                            .into(fileHolder.mFileIcon);
                                    // Returning true tells Glide the failure is handled, so the
                                    // error drawable is not shown over the fallback load.
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                // Returning false lets Glide put the loaded thumbnail into the
                                // view as usual.
                                return false;
                            }
                        })

                        .into(fileHolder.mFileIcon);
            } else {
                Glide.with(mContext)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .into(fileHolder.mFileIcon);
            }

        } else {
            int logo = FileUtil.getFileLogo(item);
            Glide.with(mContext)
                    .load(logo)
                    .crossFade()
                    .centerCrop()
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                    .into(fileHolder.mFileIcon);
        }
        // Both branches set visibility because a reused holder may still show the previous item's
        // mark.
        if (item.isFavorite) {
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileFavorite.setVisibility(View.GONE);
        }

        // 设置是否可选
        if (mState == EditState.STATE_EDIT) {
            fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(item.selected);

            fileHolder.mGoImage.setVisibility(View.GONE);
        } else {
            fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);

            if (item.isDir())
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the adapter's own set, not a copy, so changes the caller makes affect the adapter.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * The caller's raw set becomes the adapter's set. It needs Integer positions for selectRange
     * to add to and remove from it consistently.
     */
    public void setSelections(HashSet selected) {
        mSelected = selected;
    }

    /**
     * 设置范围选中
     */
    public void selectRange(int start, int end, boolean selected) {
        // An end past the list makes the whole call do nothing rather than select part of the
        // range. With 10 items, selectRange(5, 10, true) changes nothing, while selectRange(5, 9,
        // true) marks five rows.
        if (end >= getDataSource().size()) {
            return;
        }
        for (int i = start; i <= end; i++) {

            if (selected) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                // Set has no remove(int), so i is boxed to an Integer and removed by value.
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }

        // The range is inclusive at both ends: start 5 and end 9 give a count of 5.
        notifyItemRangeChanged(start, end - start + 1);
    }

    /**
     * Holds one row's views. The annotated ids are the same ones looked up by
     * VideoAdapter$FileHolder_ViewBinding.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        ImageView mPlaying;
        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;
        @BindView(R.id.tv_video_duration)
        TextView mVideoDuration;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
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
        @BindView(R.id.iv_video)
        ImageView mIvVideo;

        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }
}
