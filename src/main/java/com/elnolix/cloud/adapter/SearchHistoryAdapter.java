/*
 * Lists past search entries, showing each entry's search text. A tap anywhere on a row goes to the
 * item-click listener with tag 0 and the entry. A tap on the row's delete icon goes to the
 * OnDeleteListener set through setOnDetailListener, carrying only the position. Both listeners are
 * optional, and with none set the taps do nothing.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.SearchHistory;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class SearchHistoryAdapter extends RecyclerAdapter<SearchHistory,RecyclerView.ViewHolder> {

    private Context mContext;
    private OnDeleteListener listener;

    /**
     * Registers the listener that the delete icon calls. Passing null turns delete taps off.
     */
    public void setOnDetailListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public SearchHistoryAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new FileHolder(item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        XLog.d("onBindViewHolder:"+position);
        final SearchHistory t = data.get(position);

        // The row listener and the delete listener both capture the position at bind time. After
        // an entry is removed, the remaining rows must be rebound so that delete(position) points
        // at the right entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, t, 0, holder);
                }
            }
        });

        FileHolder fileholder = (FileHolder) holder;
        fileholder.mTvSearchName.setText(t.getSearchContent());

        fileholder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.delete(position);
                }
            }
        });
    }



    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_search_history_name)
        TextView mTvSearchName;
        @BindView(R.id.iv_history_delete)
        ImageView mIvDelete;


        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Receives the position of the tapped row. The adapter itself removes nothing, so the
     * implementer must update data and refresh the list.
     */
    public interface OnDeleteListener {
        void delete(int position);
    }
}
