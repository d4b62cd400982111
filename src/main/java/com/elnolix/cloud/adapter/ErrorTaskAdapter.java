/*
 * Lists failed file transfer tasks in a RecyclerView, one row per CloudFileTaskInfo, with the file
 * name, an error text derived from the task's error value, a delete button and an icon.
 * onBindViewHolder builds a local DMFile from the task's source path so that category, bucket and
 * location can decide how Glide loads the icon. Folders get the folder icon, local pictures and
 * videos load from the file path, and remote pictures, music and video load a thumbnail path.
 * Everything else gets a type logo. Clicks on the delete button go to the item click listener
 * registered on the base adapter.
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class ErrorTaskAdapter extends RecyclerAdapter<CloudFileTaskInfo, RecyclerView.ViewHolder> {
    /**
     * Used only to inflate rows; the Glide calls and the error text use the inherited context
     * instead.
     */
    private Context mContext;

    public ErrorTaskAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_error_task, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CloudFileTaskInfo item = data.get(position);
        FileHolder fileHolder = (FileHolder) holder;
        // A new listener is set on every bind, replacing the one a recycled holder carried. It
        // reports the captured position and item, tag 0 and the holder, and does nothing when no
        // listener is registered.
        fileHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, 0, holder);
                }
            }
        });
        fileHolder.mFileName.setText(Kits.File.getFileName(item.getSrc_path()));
        // Maps the task's err value to display text using the context.
        String errorMessage = ErrorMessageExchange.getErrorMessage(context, item.getErr());
        fileHolder.mTvErrorInfo.setText(errorMessage);
        // The DMFile is only assembled to drive the icon choice below; it is handed only to
        // FileUtil.getFileLogo and FileOperationHelper.getThumbFullPath.
        final DMFile file = new DMFile();
        file.setPath(item.getSrc_path());
        file.setName(Kits.File.getFileName(item.getSrc_path()));
        // The category is looked up from the name alone, so the file's contents play no part in
        // it.
        file.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.mName);
        // A source bucket id of 0 selects the public uid; any other value selects the client uid.
        file.mBucketId = item.getSrcBucketID() == 0 ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();
        // mLocation 0: source is a local file, otherwise a cloud file
        if (item.getType() == CloudFileTaskInfo.TASK_DOWNLOAD) {
            // Download tasks therefore take the remote thumbnail branches below, while uploads and
            // every other task type take the local-path branches.
            file.mLocation = DMFile.LOCATION_UDISK;
        } else {
            file.mLocation = DMFile.LOCATION_LOCAL;
        }
        // Directories skip all type checks and always get the folder icon at the end.
        if (!item.isDir()) {
            if (file.mLocation == DMFile.LOCATION_LOCAL) {
                if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {//图片
                    // The picture is decoded straight from its local path. CenterCrop runs before
                    // GlideRoundTransform, so corners are rounded on the already cropped image.
                    // The placeholder shows while loading and the error drawable replaces it if
                    // decoding fails.
                    Glide.with(context)
                            .load(new File(file.mPath))
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context), new GlideRoundTransform(App.getContext())
                                    }).placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(fileHolder.mFileIcon);
                } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {//视频
                    // Videos load through a file Uri with the same crop and rounding, but no
                    // placeholder or error drawable is given.
                    Glide.with(context).load(Uri.fromFile(new File(file.mPath)))
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context), new GlideRoundTransform(App.getContext())
                                    }).into(fileHolder.mFileIcon);
                } else {
                    // getFileLogo maps the file to a drawable resource id, which Glide loads like
                    // any image so the same crop and rounding apply.
                    int resId = FileUtil.getFileLogo(file);
                    Glide.with(context).load(resId)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context), new GlideRoundTransform(context)
                                    })
                            .into(fileHolder.mFileIcon);
                }
            } else {//云端
                //设置缩略图
                if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    //图片
                    Glide.with(context)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(
                                    file))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context),
                                            new GlideRoundTransform(context)
                                    }).placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(fileHolder.mFileIcon);
                } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {//音频
                    // The music thumbnail path comes from FileOperationHelper.
                    // DiskCacheStrategy.ALL keeps both the fetched source and the transformed
                    // result on disk. The music icon shows while loading and also if no thumbnail
                    // can be loaded.
                    Glide.with(context)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(
                                    file))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_file_music)
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context),
                                            new GlideRoundTransform(context)
                                    }).placeholder(R.drawable.icon_file_music)
                            .into(fileHolder.mFileIcon);
                } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {//音频
                    Glide.with(context)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(
                                    file))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_file_music)
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context),
                                            new GlideRoundTransform(context)
                                    }).placeholder(R.drawable.icon_file_music)
                            .into(fileHolder.mFileIcon);
                } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {//视频
                    // Like the remote picture branch above, the video thumbnail uses
                    // DiskCacheStrategy.RESULT, which stores only the cropped and rounded output
                    // on disk. The video icon appears if the load fails, and the generic loading
                    // image shows meanwhile.
                    Glide.with(context)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(
                                    file))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_file_video)
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context),
                                            new GlideRoundTransform(context)
                                    }).placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
                } else {
                    // This fallback for remote files of other types omits skipMemoryCache, which
                    // leaves Glide's default of using the memory cache, the same as the explicit
                    // false elsewhere.
                    int resId = FileUtil.getFileLogo(file);
                    Glide.with(context).load(resId)
                            .crossFade()
                            .transform(
                                    new BitmapTransformation[]{
                                            new CenterCrop(context), new GlideRoundTransform(context)
                                    })
                            .into(fileHolder.mFileIcon);
                }
            }
        } else {//文件夹
            // Folders get the bundled folder icon with the same crop and rounding as file icons,
            // whatever their location or name.
            Glide.with(context).load(R.drawable.icon_file_folder)
                    .skipMemoryCache(false)
                    .crossFade()
                    .transform(
                            new BitmapTransformation[]{
                                    new CenterCrop(context), new GlideRoundTransform(context)
                            }).into(fileHolder.mFileIcon);
        }
    }

    /**
     * The fields are package-private so ErrorTaskAdapter$FileHolder_ViewBinding can assign and
     * clear them.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.img_delete)
        ImageView mIvDelete;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_error_info)
        TextView mTvErrorInfo;

        public FileHolder(View view) {
            super(view);
            // Runs once per inflated row, so every field is set before onBindViewHolder first
            // reads it.
            KnifeKit.bind(this, view);
        }
    }
}
