/*
 * Fills each row with one ElnolixBottomDialogListParams and passes taps to the base adapter's
 * item-click callback, along with the row's position and params.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.dialog.param.ElnolixBottomDialogListParams;

/**
 * The rows of a bottom list dialog, each with the text, size and colour its params give.
 */
public class BottomDialogAdapter extends RecyclerAdapter<ElnolixBottomDialogListParams, RecyclerView.ViewHolder> {

    public BottomDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ElnolixBottomDialogListParams item = data.get(position);
        // The item_bottom_dialog root must be a TextView, or this cast throws.
        TextView tv = (TextView) holder.itemView;
        tv.setText(item.titleStr);
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        tv.setTextSize(item.titleTextSize);
        tv.setTextColor(getColor(item.titleTextColor));
        tv.setOnClickListener(v -> {
            // The callback gets the position from bind time; with no callback set, a tap does
            // nothing.
            if (getRecItemClick() != null) getRecItemClick().onItemClick(position, item, 0, holder);
        });
    }
}
