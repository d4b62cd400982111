/*
 * Feeds recycle-bin entries into a RecyclerView, one row per RecycleFileInfo, and keeps a separate
 * list of selected entries for bulk actions. Each bind fills the row's icon, name, date with size,
 * original path and a countdown until the entry expires, then mirrors the item's own selected flag
 * on the check image. Clicks on the whole row and on the check area go to the item-click listener
 * with TAG_VIEW or TAG_CHECK_BTN, leaving the action to the caller. Select-all and clear keep the
 * items' selected flags and mCurSelectedFiles in step, then redraw every row.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.fragment.RecycleFileFragment;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class RecycleBinFileAdapter extends RecyclerAdapter<RecycleFileInfo, RecyclerView.ViewHolder> {

    /**
     * Entries marked by selectAllFiles. getSelectedFileList returns this same list rather than a
     * copy, so callers see later changes and their own changes affect it. Within this class only
     * selectAllFiles adds to it.
     */
    private List<RecycleFileInfo> mCurSelectedFiles = new ArrayList<>();

    public RecycleBinFileAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Tags passed to the click listener to tell a whole-row click (TAG_VIEW) from a click on the
     * check area (TAG_CHECK_BTN).
     */
    public static final int TAG_VIEW=0;
    public static final int TAG_CHECK_BTN=1;

    public static class FileHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;

        public FileHolder(View itemView) {
            super(itemView);
            // The annotated fields stay null until this bind runs, and every annotated id must
            // exist in the item layout.
            KnifeKit.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Files and folders alike use this one layout, matching the single view type 0 that
        // getItemViewType returns.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_file,
                parent, false);
        return new FileHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleFileInfo item = data.get(position);
        final FileHolder fileItemHolder = (FileHolder) holder;
        // Both listeners capture position and item as they were at bind time. A later rebind of
        // the same holder replaces them, and nothing happens while no listener is set.
        fileItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });
        fileItemHolder.layout_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_CHECK_BTN, holder);
                }
            }
        });


        // Folders get a fixed folder icon, while files go through getFileThumb. The arrow image is
        // hidden in both cases.
        if (item.isDir()) {
            Glide.with(context)
                    .load(R.drawable.icon_file_folder)
                    .fitCenter()
                    .crossFade()
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .into(fileItemHolder.mFileIcon);
            fileItemHolder.mGoImage.setVisibility(View.GONE);
        } else {
            getFileThumb(item, fileItemHolder.mFileIcon);
            fileItemHolder.mGoImage.setVisibility(View.GONE);
        }
        fileItemHolder.mFileName.setText(item.getName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // getDtime is handled as seconds, as the day calculation below also assumes, so it is
        // multiplied by 1000 to give the milliseconds that Date expects.
        Date date = new Date(item.getDtime() * 1000L);
        String fileDate = sdf.format(date);

        String fileSizeStr = FileInfoUtils.getLegibilityFileSize(item.getSize());
        // Folders show only the date. Files append the human-readable size after a space.
        if (item.isDir()) {
            fileItemHolder.mFileDate.setText(fileDate);
        } else {
            fileItemHolder.mFileDate.setText(fileDate + " " + fileSizeStr);
        }
        fileItemHolder.mTvFilePath.setText(FileOperationHelper.getInstance().
                getDisplayPath(context, item.getOriginal_path()));

        // A defaultRecycleTime of zero means entries have no expiry, so the size view shows the
        // fixed "永久" text instead of a countdown.
        if (RecycleFileFragment.defaultRecycleTime != 0) {
            Date curNow = new Date();
            long time = curNow.getTime();
            // remaining days before the file is purged from the recycle bin
            double day = (double) RecycleFileFragment.defaultRecycleTime
                    - (((double) System.currentTimeMillis() / 1000 - ((double) item.getDtime())) / 60 / 60 / 24);

            XLog.d("day currentTimeMillis:" + ((double) System.currentTimeMillis()) / 1000);
            XLog.d("day getDtime:" + item.getDtime());
            XLog.d("day:" + day);
            String sizeText = "";
            // Example with defaultRecycleTime 30. An entry deleted 29.5 days ago gives day 0.5,
            // shown as (int)(0.5*24+1) = 13 hours. One deleted 26.8 days ago gives day 3.2, shown
            // as (int)(3.2+1) = 4 days. Adding one before truncating also turns an exact 3.0 into
            // 4. An entry past its limit has day ≤ 0 and shows 0 hours.
            if (day < 1) {
                if (day > 0) {
                    int hour = (int) (day * 24 + 1);
                    sizeText = String.format("%s小时", hour);
                } else {
                    sizeText = String.format("%s小时", 0);
                }
            } else if (day > 15) {
                sizeText = String.format("%s天", RecycleFileFragment.defaultRecycleTime);
            } else {
                int fdays = (int) (day + 1);
                sizeText = String.format("%s天", fdays);
            }
            fileItemHolder.mFileSize.setText(sizeText);
        } else {
            fileItemHolder.mFileSize.setText("永久");
        }

        // The check area is shown on every row. The check image's selected state follows
        // item.selected, which selectAllFiles and clearSelectedFiles set.
        fileItemHolder.layout_cb.setVisibility(View.VISIBLE);
        if (item.selected) {
            fileItemHolder.mSelectedButton.setSelected(true);
        } else {
            fileItemHolder.mSelectedButton.setSelected(false);
        }
    }

    /**
     * Picks the icon for a non-folder entry. Without a uri nothing is loaded: any pending Glide
     * request on the recycled view is cleared so an earlier row's image cannot arrive later, and
     * the drawable is emptied. With a uri, pictures, music and video load from the path
     * getThumbFullPath returns. Other types, judged by file name, show a static logo from
     * FileUtil.getFileLogo.
     */
    private void getFileThumb(RecycleFileInfo item, ImageView fileIcon) {
        String fileUri = item.getUri();

        Object path = null;
        if (fileUri != null) {
            DMFile dmFile = new DMFile();
            dmFile.setUri(fileUri);
            dmFile.setPath(item.getPath());
            dmFile.mLocation = DMFile.LOCATION_UDISK;
            path = FileOperationHelper.getInstance().getThumbFullPath(dmFile);
            XLog.d("thumb path:" + path);
            DMFileCategoryType fileCategoryTypeByName = DMFileTypeUtil.getFileCategoryTypeByName(item.getName());
            // Only the picture branch has a dedicated error image. Music and video fall back to
            // their file-type icons when the thumbnail cannot be loaded.
            if (fileCategoryTypeByName == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .into(fileIcon);

            } else if (fileCategoryTypeByName == DMFileCategoryType.E_MUSIC_CATEGORY) {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .error(R.drawable.icon_file_music)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(fileIcon);

            } else if (fileCategoryTypeByName == DMFileCategoryType.E_VIDEO_CATEGORY) {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .error(R.drawable.icon_file_video)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(fileIcon);
            } else {
                int logoId = FileUtil.getFileLogo(item.getName());
                Glide.with(context)
                        .load(logoId)
                        .fitCenter()
                        .crossFade()
                        .transform(new CenterCrop(context), new GlideRoundTransform(context))
                        .into(fileIcon);
            }
        } else {
            Glide.clear(fileIcon);
            fileIcon.setImageDrawable(null);
        }

    }

    public List<RecycleFileInfo> getSelectedFileList() {
        return mCurSelectedFiles;
    }

    /**
     * Resets only the entries currently in mCurSelectedFiles; an item whose flag was set some
     * other way stays selected. All rows are then redrawn so the check images update.
     */
    public void clearSelectedFiles() {
        for (RecycleFileInfo info : mCurSelectedFiles) {
            info.selected = false;
        }
        mCurSelectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from the data source in order and stops at 1000 entries. With 1500
     * entries, the first 1000 are flagged and listed, and the remaining 500 keep whatever selected
     * flag they already had.
     */
    public void selectAllFiles() {
        mCurSelectedFiles.clear();
        for (RecycleFileInfo info : getDataSource()) {
            if (mCurSelectedFiles.size() >= 1000) {
                break;
            }
            info.selected = true;
            mCurSelectedFiles.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * A single view type means onCreateViewHolder always builds a FileHolder, so the cast in
     * onBindViewHolder holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
