/*
 * Displays a list of feature entries, each an AdvanceFunctionItem carrying a title, an icon drawn
 * above the text and an optional badge message. Items whose viewType is ITEM_TASK show the badge
 * when their message is non-empty, and every other item keeps it invisible. Taps go to the base
 * adapter's item-click callback with type 0.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class AdvanceFcuntionAdapter extends RecyclerAdapter<AdvanceFcuntionAdapter.AdvanceFunctionItem, RecyclerView.ViewHolder> {

    /**
     * Values for AdvanceFunctionItem.viewType. Only ITEM_TASK changes rendering, and an item built
     * with the two-argument constructor has viewType 0, which renders like ITEM_NO_TASK.
     */
    public static final int ITEM_NO_TASK = 1;
    public static final int ITEM_TASK = 2;

    public static class AdvanceFunctionItem {

        public String title;
        /**
         * Set by neither constructor, so callers assign it directly; null or empty hides the
         * badge.
         */
        public String message;
        /**
         * Drawable resource id that must exist, since onBindViewHolder loads it unconditionally
         * and Resources throws for an unknown id.
         */
        public int imageId;
        public int viewType;

        public AdvanceFunctionItem(String _title, int _imageId) {
            title = _title;
            imageId = _imageId;
        }

        public AdvanceFunctionItem(String _title, int _imageId, int _viewType) {
            title = _title;
            imageId = _imageId;
            viewType = _viewType;
        }
    }

    public AdvanceFcuntionAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_advance_item, parent, false);
        return new ItemViewHeader(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        final AdvanceFunctionItem item = data.get(pos);
        ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
        itemViewHeader.tv_item.setText(item.title);
        Drawable drawable = context.getResources().getDrawable(item.imageId);
        // The top slot places the icon above the title text.
        itemViewHeader.tv_item.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        if (item.viewType == ITEM_TASK) {
            if (item.message != null && !item.message.isEmpty()) {
                itemViewHeader.tv_transfer_task_size_ponit.setVisibility(View.VISIBLE);
                itemViewHeader.tv_transfer_task_size_ponit.setText(item.message);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with
                // and without a badge are laid out alike.
                itemViewHeader.tv_transfer_task_size_ponit.setVisibility(View.INVISIBLE);
            }
        } else {
            itemViewHeader.tv_transfer_task_size_ponit.setVisibility(View.INVISIBLE);
        }

        itemViewHeader.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(pos, item, 0, holder);
            }
        });
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ItemViewHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item)
        TextView tv_item;
        @BindView(R.id.tv_transfer_task_size_ponit)
        TextView tv_transfer_task_size_ponit;

        public ItemViewHeader(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }
}
