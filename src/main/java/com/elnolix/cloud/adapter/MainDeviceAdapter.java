/*
 * Binds DMDevice rows with a name, a model icon and a background, and a long press switches the
 * whole list into or out of edit mode. Edit mode changes only the drawing, showing the delete
 * marks and a grey background on every row. The item-click callback decides what a tap does and
 * can read isEdit.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;

import longsys.commonlibrary.bean.DMDevice;

/**
 * The account's other bound devices in the device-switch popup. A long press turns edit mode on
 * or off: in edit mode each device shows a delete mark and a tap means delete, otherwise a tap
 * selects the device.
 */
public class MainDeviceAdapter extends RecyclerAdapter<DMDevice, RecyclerView.ViewHolder> {
    /**
     * Shared by all rows; false until the first long press.
     */
    private boolean mEdit;

    public MainDeviceAdapter(Context context) {
        super(context);
    }

    public boolean isEdit() {
        return mEdit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_device, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null nickname falls back to the device name.
        DMDevice item = data.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_device_name)).setText(TextUtils.isEmpty(item.getNickName()) ? item.getName() : item.getNickName());
        // Upper-casing makes the model match case-insensitive; a null type becomes empty and gets
        // the M1 icons.
        String type = item.getDeviceType() == null ? "" : item.getDeviceType().toUpperCase();
        boolean on = item.isOnline();
        int icon;
        // Checked in the order M2, Y1, T3, so a type containing two of them takes the first;
        // anything else gets M1, and each case has an offline variant.
        if (type.contains("M2")) icon = on ? R.drawable.icon_device_m2 : R.drawable.icon_device_m2_offline;
        else if (type.contains("Y1")) icon = on ? R.drawable.icon_device_y1 : R.drawable.icon_device_y1_offline;
        else if (type.contains("T3")) icon = on ? R.drawable.icon_device_t3 : R.drawable.icon_device_t3_offline;
        else icon = on ? R.drawable.icon_device_m1 : R.drawable.icon_device_m1_offline;
        ((ImageView) v.findViewById(R.id.iv_device)).setImageResource(icon);
        v.findViewById(R.id.iv_delete).setVisibility(mEdit ? View.VISIBLE : View.GONE);
        // Only a selected device outside edit mode gets the normal background.
        v.setBackgroundResource(item.selected && !mEdit ? R.drawable.bg_item_device_list : R.drawable.bg_item_device_list_grey);
        v.setOnClickListener(view -> {
            // The holder's current position: rows after a deleted device have moved up.
            int pos = holder.getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the row has no current place, so
            // such taps are dropped.
            if (getRecItemClick() != null && pos >= 0) getRecItemClick().onItemClick(pos, data.get(pos), 0, holder);
        });
        v.setOnLongClickListener(view -> {
            // A long press on any row flips the shared flag and redraws all rows.
            mEdit = !mEdit;
            notifyDataSetChanged();
            return true;
        });
    }
}
