/*
 * Lists temperature labels and colours the one at mCurrent; taps go to the base adapter's
 * item-click callback with the label.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;

/**
 * The fan start-temperature choices; the row at the current position is highlighted.
 */
public class FanTempAdapter extends RecyclerAdapter<String, RecyclerView.ViewHolder> {
    /**
     * Defaults to 0, so the first row is highlighted until setCurrentTemp is called; an index
     * outside the list highlights no row.
     */
    private int mCurrent;

    public FanTempAdapter(Context context) {
        super(context);
    }

    public void setCurrentTemp(int position) {
        mCurrent = position;
        // A full refresh repaints both the old and the new highlighted rows.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fan_temp, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = data.get(position);
        // The item_fan_temp root must be a TextView for this cast.
        TextView tv = (TextView) holder.itemView;
        tv.setText(item);
        tv.setTextColor(getColor(position == mCurrent ? R.color.blude_409eff : R.color.black_33));
        holder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) getRecItemClick().onItemClick(position, item, 0, holder);
        });
    }
}
