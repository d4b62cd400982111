/*
 * Binds each label string from the base adapter's data to one TextView, with an icon chosen by
 * comparing the label against five app strings, and forwards a tap to the item-click callback.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;

/**
 * The upload choices of the main screen's bottom sheet, each an icon above its label. The icon
 * is picked by the label, which is also what the click handler matches.
 */
public class UploadOptionsAdapter extends SimpleRecAdapter<String, UploadOptionsAdapter.OptionHolder> {

    public UploadOptionsAdapter(Context context) {
        super(context);
    }

    @Override
    public OptionHolder newViewHolder(View itemView) {
        return new OptionHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_options;
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        String item = data.get(position);
        // The scan icon is the fallback: a label equal to none of the five strings keeps it, while
        // a label equal to DL_Photos gets the picture icon, so the list must be built from these
        // same strings for the matching to work.
        int icon = R.drawable.icon_main_scan;
        if (item.equals(getString(R.string.DL_Videos))) icon = R.drawable.icon_grid_file_video;
        else if (item.equals(getString(R.string.DL_Photos))) icon = R.drawable.icon_grid_file_pic;
        else if (item.equals(getString(R.string.DL_Audios))) icon = R.drawable.icon_grid_file_music;
        else if (item.equals(getString(R.string.DL_Files))) icon = R.drawable.icon_file_list;
        else if (item.equals(getString(R.string.DL_Folders))) icon = R.drawable.icon_file_folder;
        holder.tvOption.setText(item);
        // Putting the drawable in the top slot places the icon above the text.
        holder.tvOption.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        holder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) getRecItemClick().onItemClick(position, item, 0, holder);
        });
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        TextView tvOption;

        public OptionHolder(View view) {
            super(view);
            tvOption = (TextView) view;
        }
    }
}
