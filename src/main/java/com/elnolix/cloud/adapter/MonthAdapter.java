package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.zenribex.dmcsdk.model.DateInfo;

/**
 * The months of the album calendar. Rows with year 0 are the blank separators between years;
 * the months of the current year are highlighted.
 */
public class MonthAdapter extends ListRecyclerAdapter<DateInfo> {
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
        // Without a callback (in a ListView) the list's own item click applies.
        if (getRecItemClick() != null) {
            holder.itemView.setOnClickListener(v -> getRecItemClick().onItemClick(position, item, 0, holder));
        }
    }
}
