package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;
import com.zenribex.dmcsdk.model.DateInfo;

/**
 * The months of the album calendar. Rows with year 0 are the blank separators between years;
 * the months of the current year are highlighted.
 */
public class MonthAdapter extends RecyclerAdapter<DateInfo, RecyclerView.ViewHolder> {
    private int mCurrentYear;

    public MonthAdapter(Context context) {
        super(context);
    }

    public void setCurrentYear(int year) {
        mCurrentYear = year;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_month, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateInfo item = data.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(item.getYear() == 0 ? "" : context.getString(R.string.DL_Adapter_Month, item.getMonth()));
        tv.setTextColor(getColor(item.getYear() == mCurrentYear ? R.color.blude_409eff : R.color.black_909399));
        holder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) getRecItemClick().onItemClick(position, item, 0, holder);
        });
    }
}
