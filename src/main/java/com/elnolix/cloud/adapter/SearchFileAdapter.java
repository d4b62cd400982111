/*
 * Shows file search results as rows and reports taps on them to the item-click listener of the
 * base adapter. onBindViewHolder fills each row from a DMFileWithTag. The part of the name that
 * matches the search string is coloured, the parent folder of the display path is shown, files get
 * a size and folders an arrow, and the icon is loaded through Glide from a local path, a remote
 * thumbnail or a type logo. While mState is EditState.STATE_EDIT, binding also shows the select
 * button and keeps selectedFiles in step with each bound item's selected flag. setState and
 * setSearchString only store values, so rows must be rebound before a change shows.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class SearchFileAdapter extends RecyclerAdapter<DMFileWithTag, RecyclerView.ViewHolder>{


    //显示选择标志
    public static final int TAG_SELECTED = 1;
    /**
     * TAG_VIEW (0) and TAG_SELECTED (1) are sent as the tag argument of onItemClick, so the
     * listener can tell a tap on the info area from a tap on the select button.
     */
    public static final int TAG_VIEW = 0;

    // 3 = 多选状态
    private int mState = EditState.STATE_EDIT;
    private Context mContext;
    /**
     * When null, no highlighting is done. Otherwise it is matched case-insensitively against each
     * file name.
     */
    private String mSearchString;
    /**
     * Items are added and removed only while rows bind in edit mode, so this holds only selected
     * items that have been bound. contains and remove compare items with equals.
     */
    private List<DMFile> selectedFiles = new ArrayList<>();

    public void setState(int mState) {
        this.mState = mState;
    }

    public void setSearchString(String str) {
        mSearchString = str;
    }

    public SearchFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_search_file, parent, false);
        return new FileHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final DMFileWithTag t = data.get(position);

        FileHolder fileHolder = (FileHolder) holder;

        // position and t are captured when the row is bound, so both listeners report the values
        // from this holder's last bind.
        fileHolder.rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, t, TAG_VIEW, holder);
                }
            }
        });

        fileHolder.mSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, t, TAG_SELECTED, holder);
                }
            }
        });

        //设置名字，不同颜色显示
        String fileName = t.getName();
        SpannableStringBuilder builder = new SpannableStringBuilder(fileName);
        if (mSearchString != null) {
            // Only the first match is coloured. For example, name "Report.PDF" with search "pdf"
            // gives start 7, and the span covers indexes 7 to 9. An empty search string gives
            // start 0 and a zero-length span.
            int start = fileName.toLowerCase().indexOf(mSearchString.toLowerCase());
            if (start != -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getColor(R.color.red_da291c));
                builder.setSpan(redSpan, start, start + mSearchString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        fileHolder.mFileName.setText(builder);
        fileHolder.mFileDate.setText(t.getLastModified("yyyy/MM/dd HH:mm"));
        String path = t.getPath();
        String absPath = FileOperationHelper.getInstance().getDisplayPath(context,path);
            // Keeps the display path up to and including its last slash, so "/Music/a.mp3" shows
            // "/Music/". With no slash, lastIndexOf gives -1 and the text is empty.
            fileHolder.mTvFilePath.setText(absPath.substring(0,absPath.lastIndexOf("/")+1));

        //文件显示大小，文件夹显示箭头
        if(!t.isDir()){
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            String size = Kits.File.convertFileSize(t.mSize, 2);
            fileHolder.mFileSize.setText(size);
            fileHolder.mGoImage.setVisibility(View.GONE);
        }else {
            fileHolder.mFileSize.setVisibility(View.GONE);
            fileHolder.mGoImage.setVisibility(View.VISIBLE);
        }

        // 0 = 本地文件
        if(t.mLocation == DMFile.LOCATION_LOCAL){

            // Of the local branches, only pictures set both a placeholder and an error image.
            // Local videos are loaded from a file Uri with neither.
            if (t.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    Glide.with(context)
                            .load("file://" + t.mPath).crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(fileHolder.mFileIcon);
            }else if(t.mType == DMFileCategoryType.E_VIDEO_CATEGORY){

                Glide.with(context)
                        .load(Uri.fromFile(new File(t.mPath))).crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .into(fileHolder.mFileIcon);
            }else {

                // Other local types show the logo resource that FileUtil.getFileLogo picks for the
                // item.
                int resImage = FileUtil.getFileLogo(t);
                Glide.with(context)
                        .load(resImage).crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .into(fileHolder.mFileIcon);
            }

        }else {
            //设置文件缩略图显示
            Object resObj= FileOperationHelper.getInstance().getThumbFullPath(t);
            // Remote pictures, music and video cache the source thumbnail on disk. Music and video
            // fall back to their type icon if loading fails.
            if (t.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    Glide.with(context)
                            .load(resObj).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
            }else if(t.mType == DMFileCategoryType.E_MUSIC_CATEGORY){
                    Glide.with(context)
                            .load(resObj).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade().error(R.drawable.icon_file_music).transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
            }else if(t.mType == DMFileCategoryType.E_VIDEO_CATEGORY){
                    Glide.with(context)
                            .load(resObj).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade().error(R.drawable.icon_file_video).transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
            }else {
                int resImage = FileUtil.getFileLogo(t);
                        Glide.with(context)
                                .load(resImage).fitCenter()
                                .crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context))
                                .into(fileHolder.mFileIcon);

            }
        }



        //设置收藏标志显示
        if(t.isFavorite){
            // INVISIBLE rather than GONE keeps the star's space, so row content does not shift
            // between favourite and plain items.
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        }else {
            fileHolder.mFileFavorite.setVisibility(View.INVISIBLE);
        }


        // Edit mode hides the arrow even for folders, overriding the size branch above. It also
        // syncs selectedFiles: a selected item is added once, and an unselected one is removed.
        if(mState == EditState.STATE_EDIT){
            //设置选择按钮显示
            fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(t.selected);
            if (t.isSelected()) {
                if (!selectedFiles.contains(t)) {
                    selectedFiles.add(t);
                }
            }else {
                selectedFiles.remove(t);
            }
            fileHolder.mGoImage.setVisibility(View.GONE);
        }else {
            // Outside edit mode, only folders get the arrow back; for files it stays GONE from the
            // size branch.
            fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
            if (t.isDir) {
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns the live list rather than a copy, so callers see later binds, and any changes they
     * make affect the adapter.
     */
    public List<DMFile> getSelectedFiles(){
        return selectedFiles;
    }



    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.rl_info)
        RelativeLayout rlInfo;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.tv_file_path)
        TextView mTvFilePath;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this,itemView);
        }
    }
}
