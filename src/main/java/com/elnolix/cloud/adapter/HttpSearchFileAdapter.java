/*
 * Lists file search results in a RecyclerView, one item_search_file row per DMHttpFileWithTag.
 * onBindViewHolder forwards clicks and long clicks and highlights the matched part of the name in
 * red. It also shows the date and the display directory, a size for files, and a thumbnail or type
 * icon loaded through Glide. Badges mark favorites, live photos, location matches and tag matches.
 * Two fields set from outside steer binding: mSearchString from setSearchString, used for
 * highlighting and matching, and mState from setState, which shows selection boxes. In edit state,
 * binding also keeps selectedFiles in step with each bound item's selected flag.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMHttpFileWithTag;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class HttpSearchFileAdapter extends RecyclerAdapter<DMHttpFileWithTag, RecyclerView.ViewHolder> {
    /**
     * These are the tag values handed to the item-click listener; binding here passes TAG_VIEW for
     * both clicks and long clicks.
     */
    public static final int TAG_VIEW = 0;
    public static final int TAG_SELECTED = 1;
    private Context mContext;
    private int mState = EditState.STATE_NORMAL;
    /**
     * Filled only as a side effect of binding rows in edit state, so it holds only selected items
     * whose rows have been bound; items never scrolled into view are not added.
     */
    private List<DMFile> selectedFiles = new ArrayList<>();
    /**
     * Null until setSearchString is called. It must be set before binding any item whose
     * geolocation or tag list is non-empty, because those checks call toLowerCase on it.
     */
    private String mSearchString;

    public HttpSearchFileAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setSearchString(String search) {
        mSearchString = search;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DMHttpFileWithTag tag = data.get(position);
        // Both listeners capture the position and item at bind time and read the listener only
        // when the event fires.
        holder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, tag, TAG_VIEW, holder);
            }

        });
        holder.itemView.setOnLongClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemLongClick(position, tag, TAG_VIEW, holder);
                return true;
            }

            return false;
        });

        FileHolder fileHolder = (FileHolder) holder;
        String fileName = tag.getName();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(fileName);

        // When mTextType is 0 the item's own mHighLightName is highlighted, and for any other
        // value mSearchString is. Matching ignores case and colours only the first hit. For
        // example, the name "Report.PDF" with the search "pdf" gives start 7 and end 10, so "PDF"
        // turns red.
        if (tag.mTextType == 0) {
            if (tag.mHighLightName != null) {
                int start = fileName.toLowerCase().indexOf(tag.mHighLightName.toLowerCase()); //忽略大小写
                if (start != -1) {
                    int end = start + tag.mHighLightName.length();
                    spannableBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.red_da291c)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } else {
            if (mSearchString != null) {
                int start = fileName.toLowerCase().indexOf(mSearchString.toLowerCase()); //忽略大小写
                if (start != -1) {
                    int end = start + mSearchString.length();
                    spannableBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.red_da291c)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        fileHolder.mFileName.setText(spannableBuilder);
        fileHolder.mFileDate.setText(tag.getLastModified("yyyy/MM/dd HH:mm"));
        String filePath = tag.getPath();
        String realPart = FileOperationHelper.getInstance().getDisplayPath(context, filePath);
        // Everything up to and including the last slash is kept, so "/a/b/c.txt" gives "/a/b/".
        // With no slash, lastIndexOf returns -1 and the directory text is empty.
        String dir = realPart.substring(0, realPart.lastIndexOf("/") + 1);
        fileHolder.mTvFilePath.setText(dir);


        // The size is shown only for files. The arrow is hidden in both branches, so later code
        // only needs to hide it again.
        if (!tag.isDir()) {
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            String fileSizeStr = Kits.File.convertFileSize(tag.mSize, 2);

            fileHolder.mFileSize.setText(fileSizeStr);
            fileHolder.mGoImage.setVisibility(View.GONE);
        } else {
            fileHolder.mFileSize.setVisibility(View.GONE);
            fileHolder.mGoImage.setVisibility(View.GONE);
        }

        Object path;
        // The null check keeps contains from receiving a null argument. Both branches then compute
        // the same thumbnail path through getThumbFullPath.
        if (App.getInstance().getEncryptionRootPath()!=null && tag.getPath().contains(App.getInstance().getEncryptionRootPath())) {
            path = FileOperationHelper.getInstance().getThumbFullPath(tag);
        } else {
            path = FileOperationHelper.getInstance().getThumbFullPath(tag);
        }

        // Pictures, music and video load the thumbnail with source disk caching, a center crop and
        // rounded corners. On error, music and video fall back to their type icons and pictures to
        // a generic error image. Other types load the drawable chosen by FileUtil.getFileLogo.
        if (tag.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})


                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(fileHolder.mFileIcon);

        } else if (tag.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .error(R.drawable.icon_file_music)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})

                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(fileHolder.mFileIcon);
        } else if (tag.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .error(R.drawable.icon_file_video)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})

                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(fileHolder.mFileIcon);
        } else {
            int resourceId = FileUtil.getFileLogo(tag);
            Glide.with(context).load(Integer.valueOf(resourceId)).fitCenter().crossFade()
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                    .into(fileHolder.mFileIcon);
        }

        // Every badge sets both VISIBLE and GONE, because recycled holders would otherwise keep a
        // badge from an earlier item.
        if (tag.isFavorite) {
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileFavorite.setVisibility(View.GONE);
        }

        if (tag.isLivePhoto) {
            fileHolder.mIvLive.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mIvLive.setVisibility(View.GONE);
        }

        // The location badge shows when the geolocation text contains the search string, ignoring
        // case; an empty or null location always hides it.
        if (tag.mGeoLocation != null && !tag.mGeoLocation.isEmpty() && tag.mGeoLocation.toLowerCase().contains(mSearchString.toLowerCase())) {
            fileHolder.mFileLocation.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileLocation.setVisibility(View.GONE);
        }

        // When mTextType is 2 the tag badge is shown without checking. Otherwise it shows when any
        // tag contains the search string, ignoring case, and the loop stops at the first match.
        // For example, the tags Beach and Trip with the search "tri" match on Trip.
        if (tag.mTextType == 2) {
            fileHolder.mFileTag.setVisibility(View.VISIBLE);
        } else if (tag.mTags != null && tag.mTags.size() > 0) {
            boolean match_tag = false;
            Iterator<String> iterator = tag.mTags.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().toLowerCase().contains(mSearchString.toLowerCase())) {
                    match_tag = true;
                    break;
                }
            }
            if (match_tag) {
                fileHolder.mFileTag.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mFileTag.setVisibility(View.GONE);
            }
        } else {
            fileHolder.mFileTag.setVisibility(View.GONE);
        }

        // In edit state the list mirrors the flag: a selected item is added once, with the
        // contains check preventing duplicates, and an unselected one is removed. Both checks rely
        // on DMFile equality.
        if (mState == EditState.STATE_EDIT) {
            fileHolder.layout_cb.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(tag.selected);
            if (tag.isSelected()) {
                if (!selectedFiles.contains(tag)) {
                    selectedFiles.add(tag);
                }
            } else {
                selectedFiles.remove(tag);
            }
            fileHolder.mGoImage.setVisibility(View.GONE);
        } else {
            fileHolder.layout_cb.setVisibility(View.GONE);
            // In normal state the arrow is hidden again only for directories; for files it stays
            // as the size branch left it.
            if (tag.isDir) {
                fileHolder.mGoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees later binds and can
     * change what the adapter holds.
     */
    public List<DMFile> getSelectedFiles() {
        return selectedFiles;
    }


    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;

        @BindView(R.id.iv_location)
        ImageView mFileLocation;

        @BindView(R.id.iv_tag)
        ImageView mFileTag;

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

        @BindView(R.id.iv_livephoto)
        ImageView mIvLive;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
