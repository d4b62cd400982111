/*
 * Shows each DMTimezone from the base adapter's data as one text row with its zone time, and
 * forwards a row tap to the base adapter's item-click callback.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.zenribex.dmcsdk.model.DMTimezone;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;

/**
 * The time zones the device offers; a tap reports the row's zone.
 */
public class TimezoneAdapter extends SimpleRecAdapter<DMTimezone, TimezoneAdapter.ViewHolder> {

    public TimezoneAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_timezone;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DMTimezone item = data.get(position);
        holder.tvZone.setText(item.getZoneTime());
        holder.itemView.setOnClickListener(v -> {
            // The callback gets the bound position, the zone and 0 as its third value; with no
            // callback set the tap does nothing.
            if (getRecItemClick() != null) getRecItemClick().onItemClick(position, item, 0, holder);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvZone;

        public ViewHolder(View view) {
            super(view);
            // The inflated item_timezone root must itself be a TextView, or this cast throws.
            tvZone = (TextView) view;
        }
    }
}
