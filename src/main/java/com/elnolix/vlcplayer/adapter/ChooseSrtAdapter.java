package com.elnolix.vlcplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.vlcplayer.subtitle.ChooseSrtBean;

import java.util.List;

/**
 * The subtitle files next to the playing video. It shows the caller's list itself, so the caller
 * changes that list and calls notifyDataSetChanged; selectedPosition is the chosen row, -1 for
 * none.
 */
public class ChooseSrtAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ChooseSrtBean> mData;
    public int selectedPosition = -1;

    public ChooseSrtAdapter(Context context, List<ChooseSrtBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_choose_srt, parent, false));
        tv.setText(mData.get(position).name);
        tv.setSelected(position == selectedPosition);
        return tv;
    }
}
