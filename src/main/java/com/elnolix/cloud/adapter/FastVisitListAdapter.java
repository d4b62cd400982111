/*
 * Shows a list of strings in a RecyclerView: each row inflates item_fast_visit_file and gets its
 * string written into the file-name text view. The rows come from the data list that
 * RecyclerAdapter supplies. FileHolder binds its views through KnifeKit when it is built, so its
 * fields are set before onBindViewHolder reads them. The icon and date views are bound but never
 * filled here.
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

import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class FastVisitListAdapter extends RecyclerAdapter<String, RecyclerView.ViewHolder> {

    private Context mContext;

    public FastVisitListAdapter(Context ctx) {
        super(ctx);
        this.mContext = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fast_visit_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String model = data.get(position);
        // The cast holds because onCreateViewHolder only ever creates FileHolder instances.
        FileHolder fileHolder = (FileHolder)holder;
        fileHolder.mFileName.setText(model);
    }

    // Each position is given its own view type, so holders are not shared between rows.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.tv_file_name)
        TextView mFileName;

        @BindView(R.id.tv_file_date)
        TextView mFileDate;

        public FileHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets all three view fields before the adapter first binds
            // this holder.
            KnifeKit.bind(this, itemView);
        }
    }
}
