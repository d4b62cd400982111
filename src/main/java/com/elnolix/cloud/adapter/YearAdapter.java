/*
 * Binds each DateInfo year as a TextView row showing the year number followed by the year suffix
 * string, coloured with one colour when it equals mCurrentYear and another otherwise.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.zenribex.dmcsdk.model.DateInfo;

/**
 * The years of the album calendar; the current year is highlighted.
 */
public class YearAdapter extends ListRecyclerAdapter<DateInfo> {
    /**
     * Starts at 0, so no year is highlighted until setCurrentYear is called; setting it redraws
     * nothing, so call it before binding or refresh afterward.
     */
    private int mCurrentYear;

    public YearAdapter(Context context) {
        super(context);
    }

    public void setCurrentYear(int year) {
        mCurrentYear = year;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_year, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateInfo item = data.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(item.getYear() + getString(R.string.DL_Picgroup_Date_Year));
        tv.setTextColor(getColor(item.getYear() == mCurrentYear ? R.color.blude_409eff : R.color.black_33));
        // Without a callback (in a ListView) the list's own item click applies.
        if (getRecItemClick() != null) {
            // The click reports the bound position, the item and 0.
            holder.itemView.setOnClickListener(v -> getRecItemClick().onItemClick(position, item, 0, holder));
        }
    }
}
