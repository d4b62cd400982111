/*
 * Lists backup files as rows with the name, the modification time, a readable size, a selection
 * marker taken from each file's selected flag, and a rounded thumbnail. The thumbnail is loaded
 * from the file's path, with the type logo used as placeholder and fallback. A tap on a row calls
 * the item-click listener with TAG_VIEW, but only when a listener is set. Holders fill their
 * annotated views through KnifeKit and look up the icon view directly.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.BackupFile;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 备份文件适配器
 */

public class BackupFileAdapter extends RecyclerAdapter<BackupFile, RecyclerView.ViewHolder> {
    /**
     * Tags for the third argument of the item-click callback; this adapter itself only ever sends
     * TAG_VIEW.
     */
    public static final int TAG_VIEW = 0;
    public static final int TAG_CHECK_BTN = 1;
    private Context mContext;

    public BackupFileAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the item_file layout and a FileHolder.
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BackupFile item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional here; a tap with none set does nothing. The position
                // and item are captured at bind time.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });
        FileHolder mHolder = (FileHolder) holder;
        // Visibility is set on every bind because holders are recycled: the selection area is
        // always shown and the arrow is always hidden.
        mHolder.mRlSelectedButton.setVisibility(View.VISIBLE);
        mHolder.mRlSelectedButton.setVisibility(View.VISIBLE);
        mHolder.mGoImage.setVisibility(View.GONE);
        String fileName = item.getName();
        mHolder.mFileName.setText(fileName);
        // The marker reflects item.isSelected(); the adapter never changes that flag.
        mHolder.mSelectedButton.setSelected(item.isSelected());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The modify time is read as epoch milliseconds and formatted in the device's default time
        // zone with a 24-hour clock.
        String dataStr = formatter.format(new Date(item.getModifyTime()));
        mHolder.mFileDate.setText(dataStr);
        mHolder.mFileSize.setVisibility(View.VISIBLE);
        String size = FileInfoUtils.getLegibilityFileSize(item.getSize());
        mHolder.mFileSize.setText(size);

        // The logo is picked from the file name and used as both the placeholder and the error
        // image, so a path Glide cannot decode still shows the file's type icon.
        int logo = FileUtil.getFileLogo(item.getName());
        Glide.with(mContext)
                .load(item.getPath())
                .crossFade()
                .placeholder(logo)
                .error(logo)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                .into(mHolder.mFileIcon);
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.layout_flag_video)
        RelativeLayout mVideoIcon;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;
        @BindView(R.id.layout_cb)
        RelativeLayout mRlSelectedButton;
        /**
         * Not annotated, so the binding class neither sets nor clears it; the constructor fills it
         * instead.
         */
        public RoundImageView mFileIcon;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
            // The cast throws ClassCastException if the view with id iv_icon is not a
            // RoundImageView.
            mFileIcon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
