/*
 * Lists DMFile entries in a single row layout, showing the name, the modified time plus size, and
 * an icon chosen by file category. Picture, music and video thumbnails come through Glide from
 * paths given by FileOperationHelper, while other files show a static logo from FileUtil. A video
 * whose thumbnail is a local File falls back to a small thumbnail from the server host when that
 * file fails to load.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.ServerProperty;

import java.io.File;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class MiniProgramFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {


    private Context mContext;

    public static final int TAG_VIEW = 0;

    public MiniProgramFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        FileHolder typeHolder;
        // Every row uses the same layout, so viewType is not consulted.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_miniprogram_file, parent, false);
        typeHolder = new FileHolder(view);
        return typeHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data is the base RecyclerAdapter's list, indexed directly by position.
        final DMFile file = data.get(position);
        final FileHolder fileHolder = (FileHolder) holder;
        String name = file.getName();
        fileHolder.mFileName.setText(name);
        String sLastModify = file.getLastModified("yyyy/MM/dd HH:mm");
        fileHolder.mFileInfo.setVisibility(View.VISIBLE);
        // Directories show only the timestamp; files get a readable size after two spaces.
        String fileinfo = file.isDir() ? "" : FileInfoUtils.getLegibilityFileSize(file.mSize);
        fileHolder.mFileInfo.setText(sLastModify + "  " + fileinfo);
        // The play badge follows the category; the video listener sets it visible again once
        // loading finishes.
        if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mVideoIcon.setVisibility(View.GONE);
        }
        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Object iconPath = FileOperationHelper.getInstance().getThumbFullPath(file);
            // RESULT caches the transformed bitmap, and CenterCrop runs before GlideRoundTransform
            // so the corners are rounded on the cropped image.
            Glide.with(mContext).load(iconPath).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                    .crossFade()
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                    .placeholder(R.drawable.ready_to_loading_image).error(R.drawable.loading_image_error).
                    into(fileHolder.mFileIcon);

        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            // The music icon serves as both placeholder and error image, so a file with no cover
            // still looks like music.
            Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(file))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .crossFade().error(R.drawable.icon_file_music)
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                    .placeholder(R.drawable.icon_file_music).into(fileHolder.mFileIcon);
        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            // The median thumbnail path may be a File or another loadable object; only a File gets
            // a file Uri and the fallback listener.
            final Object videoThumbPath = FileOperationHelper.getInstance().getMedianThumbFullPath(file);
            if (videoThumbPath instanceof File) {
                Glide.with(mContext).load(Uri.fromFile((File) videoThumbPath)).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade()
                        .placeholder(R.drawable.ready_to_loading_image).error(R.drawable.icon_file_video)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object o, Target<GlideDrawable> target, boolean b) {
                                fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
                                String url = "http://" + ServerProperty.getHost() + file.mUri + "&THUMBNAIL=small";
                                Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                                        .crossFade().error(R.drawable.icon_file_video)
                                        .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                                        .placeholder(R.drawable.ready_to_loading_image)
                                        .into(fileHolder.mFileIcon);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, Object o, Target<GlideDrawable> target, boolean b, boolean b1) {
                                fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
                                // false lets Glide place the drawable in the view as usual.
                                return false;
                            }
                        }).into(fileHolder.mFileIcon);
            } else {
                // Other path objects go to Glide as they are, with no listener and no server
                // fallback.
                Glide.with(mContext).load(videoThumbPath).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade()
                        .error(R.drawable.icon_file_video)
                        .placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
            }

        } else {
            // All other categories show a bundled logo resource chosen by FileUtil.
            int iconId = FileUtil.getFileLogo(file);
            Glide.with(mContext).load(iconId).crossFade()
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                    .into(fileHolder.mFileIcon);
        }


    }

    /**
     * Row holder whose four views are filled by KnifeKit.bind on construction.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.iv_video)
        ImageView mVideoIcon;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_info)
        TextView mFileInfo;

        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

}
