/*
 * Shows upload and download transfer tasks as rows in a RecyclerView list. Each row has a name,
 * completed and total size, a progress bar, a status or speed line, a type badge and an icon.
 * onBindViewHolder sets the text and progress from the task's numeric status (1 to 6), then picks
 * the icon. Folders get a folder image and upload files get a file-type icon. Download files go
 * through loadPubThumb, which wraps the task in a DMFile and picks a Glide request by file
 * category, falling back to a small server thumbnail for music and video. Row clicks go to the
 * item listener held by the base adapter.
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
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.BaiduTaskResponse;

import java.io.File;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class BaiduTaskAdapter extends RecyclerAdapter<BaiduTaskResponse.DataBean.TaskListBean, RecyclerView.ViewHolder> {

    public BaiduTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the list
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_baidu_task, parent, false);
        return new TaskHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data is the base adapter's list, and position indexes straight into it.
        final BaiduTaskResponse.DataBean.TaskListBean task = data.get(position);
        // The listener is set again on every bind because holders are reused. It captures this
        // bind's position and task and passes tag 0 with the holder.
        holder.itemView.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, task, 0, holder);
            }
        });
        // The cast holds because onCreateViewHolder only ever returns TaskHolder.
        TaskHolder fileHolder = (TaskHolder) holder;
        //名称
        String name = task.getName();
        fileHolder.tv_name.setText(name);

        // Both sizes are formatted up front because every status except 5 shows them as
        // "completed/total".
        String totalSize = FileInfoUtils.getLegibilityFileSize(task.getSize());
        String completeSize = FileInfoUtils.getLegibilityFileSize(task.getCompletedSize());

        if (task.getStatus() == 1) { //等待
            fileHolder.tv_size.setText(String.format("%s/%s", completeSize, totalSize));
            fileHolder.progressbar.setVisibility(View.VISIBLE);
            // The progress drawable is set in every visible-bar branch because status 6 swaps in a
            // different one, and a reused holder would otherwise keep it.
            fileHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.plugin_progress));
            int completePercent = 0;
            // A size of zero or less skips the division and leaves the bar at 0. Multiplying
            // before dividing keeps small ratios from truncating; for example, 50 completed of 200
            // gives 50*100/200 = 25.
            if (task.getSize() > 0) {
                completePercent = (int) (task.getCompletedSize() * 100 / task.getSize());
            }
            fileHolder.progressbar.setProgress(completePercent);
            fileHolder.tv_speed.setText(R.string.DL_Plugin_Baidu_Task_Wait);
            fileHolder.tv_speed.setTextColor(context.getResources().getColor(R.color.black_909399));
        } else if (task.getStatus() == 2) { //下载初始化
            fileHolder.tv_size.setText(String.format("%s/%s", completeSize, totalSize));
            fileHolder.progressbar.setVisibility(View.VISIBLE);
            fileHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.plugin_progress));
            int completePercent = 0;
            if (task.getSize() > 0) {
                completePercent = (int) (task.getCompletedSize() * 100 / task.getSize());
            }
            fileHolder.progressbar.setProgress(completePercent);
            fileHolder.tv_speed.setText(R.string.DL_Plugin_Baidu_Task_Init);
            fileHolder.tv_speed.setTextColor(context.getResources().getColor(R.color.black_909399));
        } else if (task.getStatus() == 3) {  //下载进行中
            fileHolder.tv_size.setText(String.format("%s/%s", completeSize, totalSize));
            fileHolder.progressbar.setVisibility(View.VISIBLE);
            fileHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.plugin_progress));
            int completePercent = 0;
            if (task.getSize() > 0) {
                completePercent = (int) (task.getCompletedSize() * 100 / task.getSize());
            }
            fileHolder.progressbar.setProgress(completePercent);
            String speed = FileInfoUtils.getLegibilityFileSize(task.getSpeed()) + "/s";
            fileHolder.tv_speed.setText(speed);
            fileHolder.tv_speed.setTextColor(context.getResources().getColor(R.color.black_909399));
        } else if (task.getStatus() == 4) {
            fileHolder.tv_size.setText(String.format("%s/%s", completeSize, totalSize));
            fileHolder.progressbar.setVisibility(View.VISIBLE);
            fileHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.plugin_progress));
            int completePercent = 0;
            if (task.getSize() > 0) {
                completePercent = (int) (task.getCompletedSize() * 100 / task.getSize());
            }
            fileHolder.progressbar.setProgress(completePercent);
            fileHolder.tv_speed.setText(R.string.DL_Task_Stop);
            fileHolder.tv_speed.setTextColor(context.getResources().getColor(R.color.black_909399));
        } else if (task.getStatus() == 5) {  //下载完成
            // A finished task shows only the total size. INVISIBLE hides the bar but keeps its
            // space, so the row layout does not shift.
            fileHolder.tv_size.setText(totalSize);
            fileHolder.progressbar.setVisibility(View.INVISIBLE);
            fileHolder.tv_speed.setText(R.string.DL_Task_Bg_Done);
            fileHolder.tv_speed.setTextColor(context.getResources().getColor(R.color.black_909399));
        } else if (task.getStatus() == 6) {  //下载失败
            fileHolder.tv_size.setText(String.format("%s/%s", completeSize, totalSize));
            fileHolder.progressbar.setVisibility(View.VISIBLE);
            // A failed task keeps its partial progress, drawn with the storage_full_progress
            // drawable, and shows the error text in red.
            fileHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.storage_full_progress));
            int completePercent = 0;
            if (task.getSize() > 0) {
                completePercent = (int) (task.getCompletedSize() * 100 / task.getSize());
            }
            fileHolder.progressbar.setProgress(completePercent);
            fileHolder.tv_speed.setText(R.string.DL_Task_Transfer_Error);
            fileHolder.tv_speed.setTextColor(context.getResources().getColor(R.color.red_da291c));
        }


        //1 上传  2 下载
        if (task.getTaskType() == 1) {
            fileHolder.iv_type.setImageResource(R.drawable.icon_baidu_upload);
        } else {
            // Every task type other than 1 gets the download badge, not just type 2.
            fileHolder.iv_type.setImageResource(R.drawable.icon_baidu_download);
        }

        // Any isDir value other than 1 is treated as a file.
        if (task.getIsDir() != 1) {
            int fileIconRes = FileUtil.getFileLogo(task.getName());
            //只取下载任务的缩略图
            if (task.getTaskType() == 2) {
                // The DMFile is filled in only enough for FileOperationHelper to work out a
                // thumbnail path and for loadPubThumb to pick a branch: name, path, non-directory,
                // U-disk location and a category derived from the name.
                DMFile fileInfo = new DMFile();
                fileInfo.setName(task.getName());
                fileInfo.setDir(false);
                fileInfo.mLocation = DMFile.LOCATION_UDISK;
                fileInfo.setPath(task.getPath());
                fileInfo.mType = DMFileTypeUtil.getFileCategoryTypeByName(task.getName());
                loadPubThumb(fileInfo, fileHolder);
            } else {
                // Upload tasks show only the static icon chosen from the file name, center-cropped
                // and then rounded.
                Glide.with(context).load(fileIconRes)
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(
                                new CenterCrop(context),
                                new GlideRoundTransform(context))
                        .into(fileHolder.iv_icon);
            }
        } else {
            // Folders get the folder image with the same crop and rounding as file icons.
            Glide.with(context).load(R.drawable.icon_file_folder)
                    .skipMemoryCache(false)
                    .crossFade()
                    .transform(
                            new CenterCrop(context),
                            new GlideRoundTransform(context))
                    .into(fileHolder.iv_icon);
        }

    }

    /**
     * Picks the Glide request from item.mType. thumbFullPath comes back as a plain Object: the
     * video branch tests it for File, and the other branches hand it to Glide unchanged.
     */
    private void loadPubThumb(final DMFile item, final TaskHolder fileHolder) {
        Object thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(item);
        // RESULT caches the transformed thumbnail on disk, so later binds skip the crop and
        // rounding.
        if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Glide.with(context)
                    .load(thumbFullPath)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false).crossFade()
                    .transform(new CenterCrop(context),
                            new GlideRoundTransform(context))
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(fileHolder.iv_icon);
        } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            // SOURCE caches the original data rather than the transformed result, unlike the
            // picture branch.
            Glide.with(context)
                    .load(thumbFullPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false).crossFade()
                    .error(R.drawable.icon_file_music)
                    .transform(new CenterCrop(context),
                            new GlideRoundTransform(context))
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // The fallback URL is built from the current server host plus the
                            // file's mUri, with a small-thumbnail query parameter appended.
                            String smallThumbUrl = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                            Glide.with(context).load(smallThumbUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .skipMemoryCache(false).crossFade()
                                    .error(R.drawable.icon_file_music)
                                    .transform(new CenterCrop(context),
                                            new GlideRoundTransform(context))
                                    .placeholder(R.drawable.icon_file_music)
                                    .into(fileHolder.iv_icon);
                            // Returning true tells Glide the failure was handled, so it does not
                            // apply its own error drawable over the fallback request.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // False lets Glide display the loaded resource as usual.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.icon_file_music)
                    .into(fileHolder.iv_icon);
        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            // A local thumbnail file is loaded through a file Uri. If that fails, the listener
            // switches to the server's small thumbnail.
            if (thumbFullPath instanceof File) {
                Glide.with(context)
                        .load(Uri.fromFile((File) thumbFullPath))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean b) {
                                // The category was already video when this request was built, so
                                // the fallback branch is the one taken here.
                                if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    String smallThumbUrl = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                    Glide.with(context)
                                            .load(smallThumbUrl)
                                            .centerCrop()
                                            .placeholder(R.drawable.icon_file_video)
                                            .error(R.drawable.icon_file_video)
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .crossFade()
                                            .into(fileHolder.iv_icon);
                                    return true;
                                }
                                // Returning false leaves the failure to Glide, which shows
                                // loading_image_error.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, Uri uri, Target<GlideDrawable> target, boolean b, boolean b1) {
                                return false;
                            }
                        })
                        .into(fileHolder.iv_icon);
            } else {
                // A non-File thumbnail source is loaded as is, with the video icon as both
                // placeholder and error image.
                Glide.with(context)
                        .load(thumbFullPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(R.drawable.icon_file_video)
                        .placeholder(R.drawable.icon_file_video)
                        .into(fileHolder.iv_icon);

            }
        } else {
            // Categories other than picture, music and video get a static file-type icon, using
            // the getFileLogo overload that takes the DMFile.
            int fileIconRes = FileUtil.getFileLogo(item);
            Glide.with(context).load(fileIconRes)
                    .crossFade()
                    .transform(
                            new CenterCrop(context),
                            new GlideRoundTransform(context))
                    .into(fileHolder.iv_icon);
        }
    }

    /**
     * The view fields are package-private so the binding class in this package can assign and
     * clear them.
     */
    public static class TaskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.tv_speed)
        TextView tv_speed;
        @BindView(R.id.progressbar)
        ProgressBar progressbar;
        @BindView(R.id.iv_type)
        ImageView iv_type;


        public TaskHolder(View view) {
            super(view);
            // Binding in the constructor fills every field before the holder reaches
            // onBindViewHolder.
            KnifeKit.bind(this, view);
        }
    }
}
