/*
 * Lists DMStorage partitions, one row each, with the name, the total and free size, a usage bar, a
 * warning when the partition is nearly full and a selected marker. A tap anywhere on the row goes
 * to the item-click listener from the RecyclerAdapter base when one is set.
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
import com.zenribex.dmcsdk.model.DMStorage;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.StorageProgressBar;
import com.elnolix.cloud.util.FileInfoUtils;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class DiskListAdapter extends RecyclerAdapter<DMStorage, RecyclerView.ViewHolder> {

    public DiskListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_disk_file, parent, false);
        return new FileHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DMStorage item = getDataSource().get(position);
        // The listener is set again on every bind and captures this bind's position and item. With
        // no listener registered, the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null)
                    getRecItemClick().onItemClick(position, item, 0, holder);
            }
        });
        FileHolder fileHolder = (FileHolder) holder;
        // Only an isMounted value of 1 fills the row. Any other value clears the row's text and
        // hides its storage details.
        if (1 == item.getIsMounted()) {
            String mFileName = item.getNickname();
            // Sizes are scaled by 1024L before formatting, and fixed labels are added: a prefix on
            // the total text and a suffix on the free text.
            String total = "共" + FileInfoUtils.getLegibilityFileSize(item.getTotal() * 1024L);
            String available = FileInfoUtils.getLegibilityFileSize(item.getFree() * 1024L) + "可用";
            int disk_capacity = 0;

            fileHolder.mFileName.setText(mFileName);
            fileHolder.mTvFileTotalSize.setText(total);
            fileHolder.mFileAvailableSize.setText(available);
            Glide.with(context).load(R.drawable.icon_partition).fitCenter().into(fileHolder.mFileIcon);
            fileHolder.mFileAvailableSize.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
            // selected is read straight from the item, so the selection state lives in the data,
            // not in the holder.
            fileHolder.mSelectedButton.setSelected(item.selected);
            fileHolder.disk_capacity.setVisibility(View.VISIBLE);
            // Usage is 100 minus the free share in whole percent, computed with long math and
            // integer division. Example: total 1000 and free 85 give 8500 / 1000 = 8, so usage is
            // 92. A total of 0 or less leaves usage at 0.
            if (item.getTotal() > 0) {
                disk_capacity = 100 - (int) ((item.getFree() * 100L) / (item.getTotal()));
            }
            // At 90 percent or more the space warning appears, so the 92 from the example above
            // would show it.
            if (disk_capacity >= 90) {
                fileHolder.mTvSpaceError.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mTvSpaceError.setVisibility(View.GONE);
            }
            fileHolder.disk_capacity.setProgress(disk_capacity);
        } else {
            // Every view the mounted branch shows is emptied or hidden here, because a recycled
            // holder may come from a mounted row.
            fileHolder.mFileName.setText("");
            fileHolder.mTvFileTotalSize.setText("");
            fileHolder.mFileAvailableSize.setText("");
            fileHolder.mFileAvailableSize.setVisibility(View.GONE);
            fileHolder.mSelectedButton.setVisibility(View.GONE);
            fileHolder.mTvSpaceError.setVisibility(View.GONE);
            fileHolder.disk_capacity.setProgress(0);
            fileHolder.disk_capacity.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for item_disk_file rows. Its fields are filled by KnifeKit.bind in the constructor,
     * before onBindViewHolder reads them.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_total_size)
        TextView mTvFileTotalSize;
        @BindView(R.id.tv_file_available_size)
        TextView mFileAvailableSize;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.tv_space_error)
        TextView mTvSpaceError;
        @BindView(R.id.progressbar_disk_capacity)
        StorageProgressBar disk_capacity;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

}
