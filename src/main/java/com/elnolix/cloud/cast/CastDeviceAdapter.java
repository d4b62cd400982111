/*
 * Shows the receivers found by browsing as text rows and tracks one selected receiver. updateDatas
 * replaces the rows. setSelectServiceInfo changes the selection and redraws every row so both the
 * old and the new highlight update, then tells the select listener whether the selection is now
 * empty. A row tap reports its position and receiver to the item listener.
 */
package com.elnolix.cloud.cast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast receivers found by browsing; the selected one (same name and channel) is highlighted.
 */
public class CastDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * The adapter's own list; updateDatas clears and refills it, and a null argument just empties
     * it.
     */
    private final List<LelinkServiceInfo> mDatas = new ArrayList<>();
    private LelinkServiceInfo mSelectInfo;
    private OnItemClickListener mItemClickListener;
    private OnSelectListener mSelectListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, LelinkServiceInfo info);
    }

    public interface OnSelectListener {
        void onSelected(boolean isEmpty);
    }

    public CastDeviceAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public void updateDatas(List<LelinkServiceInfo> list) {
        mDatas.clear();
        if (list != null) mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectServiceInfo(LelinkServiceInfo info) {
        mSelectInfo = info;
        notifyDataSetChanged();
        // Runs after the redraw; onSelected(true) means the selection was cleared to null.
        if (mSelectListener != null) mSelectListener.onSelected(info == null);
    }

    private boolean isSelected(LelinkServiceInfo info) {
        // Matches on name and channel rather than object identity, so a receiver that a later
        // browse returns as a new object stays highlighted; String.valueOf keeps a null name or
        // channel on the row from throwing.
        return mSelectInfo != null && String.valueOf(info.getName()).equals(mSelectInfo.getName())
                && String.valueOf(info.getChannel()).equals(mSelectInfo.getChannel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cast_device, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LelinkServiceInfo info = mDatas.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(info.getName());
        tv.setTextColor(mContext.getResources().getColor(isSelected(info) ? R.color.blude_409eff : R.color.black_33));
        tv.setOnClickListener(v -> {
            if (mItemClickListener != null) mItemClickListener.onItemClick(position, info);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
