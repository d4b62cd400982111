/*
 * Lists saved backup paths, each row showing a folder icon, a readable path and a timestamp, and
 * lets the user keep one path selected. The type given at construction decides whether a row's
 * album path or its file path is compared and displayed. Clicking a row updates the selected flags
 * on the data objects and then redraws the whole list. Binding re-syncs the tracked current
 * selection from those flags, and getCurrentSelectedPath reads the flags back.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.BackupPathSetting;
import com.elnolix.cloud.ui.fragment.BackupPathFragment;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class BackupPathAdapter extends RecyclerAdapter<BackupPathSetting, BackupPathAdapter.FileHolder> {
    private Context mContext;
    private int pathType;
    /**
     * The row the adapter treats as current. It can still point at a row whose flag was cleared,
     * so getCurrentSelectedPath checks the data flags before using it.
     */
    private BackupPathSetting mCurrentSelectedPath;

    public BackupPathAdapter(Context context, int type) {
        super(context);
        mContext = context;
        pathType = type;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);

        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, int position) {
        final BackupPathSetting itemSource = data.get(position);
        // single selection: clicking another path deselects the current one
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentSelectedPath != null) {
                    if (pathType == BackupPathFragment.TYPE_ALBUM) {
                        // Clicking the current path again only makes sure it is selected; it never
                        // deselects it.
                        if (mCurrentSelectedPath.getPath().equals(itemSource.getPath())) {
                            if (!itemSource.isSelected()) {
                                itemSource.setSelected(true);
                                holder.mIvSelectIcon.setSelected(true);
                            }
                        } else {
                            // The old current row is cleared first. If the clicked row was already
                            // marked, it is cleared too, and the field keeps pointing at the now
                            // unselected old row, leaving nothing selected.
                            mCurrentSelectedPath.setSelected(false);
                            if (itemSource.isSelected()) {
                                itemSource.setSelected(false);
                                holder.mIvSelectIcon.setSelected(false);
                            } else {
                                itemSource.setSelected(true);
                                holder.mIvSelectIcon.setSelected(true);
                                mCurrentSelectedPath = itemSource;
                            }
                        }
                    } else if (pathType == BackupPathFragment.TYPE_FILE) {
                        // Same rules as the album branch, comparing the file path instead of the
                        // album path.
                        if (mCurrentSelectedPath.getWechatPath().equals(itemSource.getWechatPath())) {
                            if (!itemSource.isSelected()) {
                                itemSource.setSelected(true);
                                holder.mIvSelectIcon.setSelected(true);
                            }
                        } else {
                            mCurrentSelectedPath.setSelected(false);
                            if (itemSource.isSelected()) {
                                itemSource.setSelected(false);
                                holder.mIvSelectIcon.setSelected(false);
                            } else {
                                itemSource.setSelected(true);
                                holder.mIvSelectIcon.setSelected(true);
                                mCurrentSelectedPath = itemSource;
                            }
                        }
                    }
                } else {
                    // With no current row yet, the clicked row becomes current and its flag is
                    // toggled, so a click on a marked row leaves the current row unselected.
                    mCurrentSelectedPath = itemSource;
                    if (itemSource.isSelected()) {
                        itemSource.setSelected(false);
                        holder.mIvSelectIcon.setSelected(false);
                    } else {
                        itemSource.setSelected(true);
                        holder.mIvSelectIcon.setSelected(true);
                    }
                }
                // Rebinding every row is what updates the marker of the previously selected row,
                // whose holder this listener cannot reach.
                notifyDataSetChanged();
            }
        });
        Glide.with(mContext).load(R.drawable.icon_file_folder)
                .crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into
                (holder.mIvTypeIcon);
        if (pathType == BackupPathFragment.TYPE_ALBUM) {
            String displayPath = FileOperationHelper.getInstance().getDisplayPath(mContext, itemSource.getPath());
            holder.mTvFileName.setText(displayPath);
        } else {
            // Shows the folder containing the file: /a/b/c.txt yields /a/b. A path with no slash
            // makes lastIndexOf return -1 and substring throw.
            String parentPath = itemSource.getWechatPath().substring(0, itemSource.getWechatPath().lastIndexOf("/"));
            String displayPath = FileOperationHelper.getInstance().getDisplayPath(mContext, parentPath);
            holder.mTvFileName.setText(displayPath);
        }
        // getDate is read as epoch milliseconds and formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String date = sdf.format(new Date(itemSource.getDate()));
        holder.mTvFileDate.setText(date);
        if (itemSource.isSelected()) {
            // Binding a marked row makes it the current one, so the field follows the flags as
            // rows come on screen.
            mCurrentSelectedPath = itemSource;
            holder.mIvSelectIcon.setSelected(true);
        } else {
            holder.mIvSelectIcon.setSelected(false);
        }
    }

    public BackupPathSetting getCurrentSelectedPath() {
        // Returns the first row whose flag is set. Only when none is set does it fall back to the
        // tracked row, which may be null or unselected.
        for (BackupPathSetting path : getDataSource()) {
            if (path.isSelected()) {
                return path;
            }
        }
        return mCurrentSelectedPath;
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mIvTypeIcon;

        @BindView(R.id.tv_file_name)
        TextView mTvFileName;

        @BindView(R.id.tv_file_date)
        TextView mTvFileDate;

        @BindView(R.id.cb_file)
        ImageView mIvSelectIcon;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
