/*
 * Shows file search results as RecyclerView rows: each file's name with the matched text in red,
 * its date, parent folder, size, and a thumbnail or type icon. The screen sets the search text and
 * the mode through setSearchString and setState; both are read on every bind, so a change shows
 * once rows are rebound. Clicks and long clicks go to the base adapter's item-click listener with
 * TAG_VIEW. In edit mode, each bind also syncs selectedFiles with the file's selected flag, and
 * getSelectedFiles hands out that live list.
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
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

//搜索adapter
public class SearchLocalFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Tag passed to the listener for both taps and long presses; in this class TAG_SELECTED is
     * only the starting value of mState.
     */
    public static final int TAG_VIEW = 0;
    public static final int TAG_SELECTED = 1;
    /**
     * Compared with EditState.STATE_EDIT on every bind; any other value draws the row in normal
     * mode.
     */
    private int mState = TAG_SELECTED;
    /**
     * Null turns highlighting off; matching against file names ignores case.
     */
    private String mSearchString;
    private Context mContext;

    /**
     * Filled only while rows are bound in edit mode, so a file flagged selected is missing here
     * until its row has been bound in that mode.
     */
    private List<DMFile> selectedFiles = new ArrayList<>();

    public SearchLocalFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setSearchString(String searchString) {
        mSearchString = searchString;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_search_file, parent, false);
        return new FileHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final DMFile file = data.get(position);
        // The listeners capture this bind's position and file, and are replaced on each bind
        // because holders are reused for other files.
        viewHolder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, file, TAG_VIEW, viewHolder);
            }
        });
        viewHolder.itemView.setOnLongClickListener(v -> {
            if (getRecItemClick() != null) {
                // Returning true only when a listener exists consumes the long press; with no
                // listener it is reported as unhandled.
                getRecItemClick().onItemLongClick(position, file, TAG_VIEW, viewHolder);
                return true;
            }
            return false;
        });
        final FileHolder fileHolder = ((FileHolder) viewHolder);
        String fileName = file.getName();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fileName);
        if (mSearchString != null) {
            // Only the first case-insensitive match is colored. For example, the name Report.PDF
            // with the search pdf gives index 7, so the span covers 7 to 10. An empty search
            // string matches at 0 and yields an empty span.
            int startindex = fileName.toLowerCase().indexOf(mSearchString.toLowerCase());
            if (startindex != -1) {
                int endIndex = startindex + mSearchString.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColor(R.color.red_da291c));
                stringBuilder.setSpan(foregroundColorSpan, startindex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        fileHolder.mFileName.setText(stringBuilder);
        //设置文件时间信息
        fileHolder.mFileDate.setText(file.getLastModified("yyyy/MM/dd HH:mm"));
        //设置路径
        String path = file.getPath();
        String displayPath = FileOperationHelper.getInstance().getDisplayPath(context, path);
        //去掉最后的文件名，只保留所在目录路径
        fileHolder.mTvFilePath.setText(displayPath.substring(0, displayPath.lastIndexOf("/") + 1));
        // Visibility is set in both branches because a recycled holder may still show another
        // file's values; the arrow ends up hidden either way.
        if (!file.isDir()) {
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            String size = Kits.File.convertFileSize(file.mSize, 2);
            fileHolder.mFileSize.setText(size);
            fileHolder.mGoImage.setVisibility(View.GONE); //去除详情图标
        } else {
            fileHolder.mFileSize.setVisibility(View.GONE);
            fileHolder.mGoImage.setVisibility(View.GONE);
        }
        Object thumbFullPath;
        if (App.getInstance().getEncryptionRootPath() != null && file.getPath().contains(App.getInstance().getEncryptionRootPath())) {
            thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(file);
        } else {
            thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(file);
        }
        // Pictures, music and video load the thumbnail path with a loading placeholder. On a
        // failed load, music and video fall back to their category icons and pictures to a generic
        // error image.
        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Glide.with(context)
                    .load(thumbFullPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(fileHolder.mFileIcon);
        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            Glide.with(context)
                    .load(thumbFullPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .error(R.drawable.icon_file_music)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(fileHolder.mFileIcon);
        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            Glide.with(context)
                    .load(thumbFullPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .error(R.drawable.icon_file_video)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(fileHolder.mFileIcon);
        } else {
            // Other types skip thumbnails and show a bundled icon that FileUtil picks for the
            // file, with the same crop and rounding.
            int logo = FileUtil.getFileLogo(file);
            Glide.with(context)
                    .load(Integer.valueOf(logo))
                    .fitCenter()
                    .crossFade()
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                    .into(fileHolder.mFileIcon);
        }

        if (file.isFavorite) {
            fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mFileFavorite.setVisibility(View.GONE);
        }
        if (file.isLivePhoto) {
            fileHolder.mIvLive.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mIvLive.setVisibility(View.GONE);
        }

        // The tag icon is hidden on every row.
        fileHolder.mFileTag.setVisibility(View.GONE);
        // 3 = 多选模式
        if (mState == EditState.STATE_EDIT) {

            // Shows the checkbox area, mirrors the selected flag on it, and adds or removes the
            // file in selectedFiles; contains is checked first so the list holds no duplicates.
            fileHolder.layout_cb.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(file.selected);
            if (file.isSelected()) {
                if (!selectedFiles.contains(file)) {
                    selectedFiles.add(file);
                }
            } else {
                selectedFiles.remove(file);
            }
            fileHolder.mGoImage.setVisibility(View.GONE);

        } else {
            // Outside edit mode the checkbox area is hidden and selectedFiles is left unchanged.
            fileHolder.layout_cb.setVisibility(View.GONE);
            if (file.isDir) {
                fileHolder.mGoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for one row; its fields are filled by id when the holder is bound to its view in the
     * constructor.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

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

        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;

        @BindView(R.id.cb_file)
        ImageView mSelectedButton;

        @BindView(R.id.img_arrow)
        ImageView mGoImage;

        @BindView(R.id.iv_livephoto)
        ImageView mIvLive;

        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * Returns the field itself, so callers see changes from later binds, and their own edits
     * change this adapter's list.
     */
    public List<DMFile> getSelectedFiles() {
        return selectedFiles;
    }
}
