/*
 * Shows each DMStorage as a row with an icon and its nickname, and passes taps to the base
 * adapter's item-click callback.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;
import com.zenribex.dmcsdk.model.DMStorage;

/**
 * The device's disks in the bottom dialog that picks one to repair or eject, the system disk
 * with its own icon.
 */
public class BottomDialogDeviceAdapter extends RecyclerAdapter<DMStorage, RecyclerView.ViewHolder> {

    public BottomDialogDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog_device, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only getIsSysDisk() equal to 1 picks the system icon; any other value gets the plain
        // partition icon.
        DMStorage item = data.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(
                item.getIsSysDisk() == 1 ? R.drawable.icon_partition_system : R.drawable.icon_partition);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getNickname());
        // The holder is an empty anonymous subclass, so views are looked up on every bind; the
        // callback gets the position from bind time and the storage.
        holder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) getRecItemClick().onItemClick(position, item, 0, holder);
        });
    }
}
