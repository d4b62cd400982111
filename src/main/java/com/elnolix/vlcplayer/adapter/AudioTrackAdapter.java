/*
 * Binds a private copy of the track list to rows inflated from item_audio_track. Each row shows
 * the track name and takes its selected state from the bean. Row clicks go to the listener set by
 * the owner.
 */
package com.elnolix.vlcplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.vlcplayer.bean.AudioTrackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio tracks in the player's track popup; the track in use is shown selected.
 */
public class AudioTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<AudioTrackBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onClick(int position, AudioTrackBean t);
    }

    public AudioTrackAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list, so later changes to the caller's list show only after another setData; null
     * clears all rows.
     */
    public void setData(List<AudioTrackBean> list) {
        mData.clear();
        if (list != null) mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves as the
        // holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_audio_track, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioTrackBean bean = mData.get(position);
        // The inflated layout's root must be a TextView, or this cast fails.
        TextView tv = (TextView) holder.itemView;
        tv.setText(bean.info.name);
        tv.setSelected(bean.selected);
        tv.setOnClickListener(v -> {
            // Clicks are ignored until a listener is set; position is the value captured at bind
            // time.
            if (mListener != null) mListener.onClick(position, bean);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
