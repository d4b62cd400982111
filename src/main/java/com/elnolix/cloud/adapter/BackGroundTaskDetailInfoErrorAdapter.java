/*
 * Binds ErrorLog entries to rows. The SimpleRecAdapter base holds data and context and asks
 * getLayoutId for the row layout; this class only wraps the row views and fills them.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;

import longsys.commonlibrary.bean.ErrorLog;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;

/**
 * The failed paths of a background copy/move task: each row shows the path and the text for its
 * error code.
 */
public class BackGroundTaskDetailInfoErrorAdapter extends SimpleRecAdapter<ErrorLog, BackGroundTaskDetailInfoErrorAdapter.ViewHolder> {

    public BackGroundTaskDetailInfoErrorAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_back_ground_task_detail_info_error;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ErrorLog log = data.get(position);
        holder.tvPath.setText(log.getPath());
        // ErrorMessageExchange turns the raw getErr code into display text with the adapter's
        // context.
        holder.tvMsg.setText(ErrorMessageExchange.getErrorMessage(context, log.getErr()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPath;
        TextView tvMsg;

        public ViewHolder(View view) {
            super(view);
            // Views are found once per holder, so rebinding a recycled row skips these lookups.
            tvPath = view.findViewById(R.id.tv_error_path);
            tvMsg = view.findViewById(R.id.tv_error_msg);
        }
    }
}
