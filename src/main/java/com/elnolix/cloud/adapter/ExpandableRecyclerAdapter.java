/*
 * Keeps the full flat list of headers and children and builds the visible list from it. rebuild
 * walks allItems, always keeps headers, and keeps a child only while the last header before it is
 * in the expanded set. A header tap calls toggle, which changes the set and rebuilds; setItems
 * closes every header. Subclasses create and bind the views, and must call HeaderViewHolder.bind
 * so that the arrow and the tap follow the set.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Header rows (type 1000) with the child rows that follow each. A tap on a header shows or hides
 * its children; in MODE_ACCORDION only one header stays open.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1000;
    public static final int MODE_ACCORDION = 1;
    protected Context mContext;
    /**
     * Subclasses bind from this list; adapter positions index it, not allItems.
     */
    protected List<T> visibleItems = new ArrayList<>();
    private List<T> allItems = new ArrayList<>();
    /**
     * Membership uses the items' equals and hashCode.
     */
    private final Set<T> expanded = new HashSet<>();
    /**
     * 0 by default, which lets any number of headers stay open at once.
     */
    private int mode;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public static class ListItem {
        final int itemType;

        public ListItem(int itemType) {
            this.itemType = itemType;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        private final ImageView arrow;

        public HeaderViewHolder(View view, ImageView arrow, XRecyclerView recyclerView) {
            super(view);
            this.arrow = arrow;
        }

        public void bind(int position) {
            final T item = visibleItems.get(position);
            // 180 degrees for an open header, 0 for a closed one.
            arrow.setRotation(expanded.contains(item) ? 180 : 0);
            itemView.setOnClickListener(v -> toggle(item));
        }
    }

    protected View inflate(int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself, so later changes to it show up on the next rebuild.
        allItems = items;
        expanded.clear();
        rebuild();
    }

    private void toggle(T header) {
        // If remove returns true, the header was open and is now closed; otherwise it opens, after
        // all others are closed in accordion mode.
        if (!expanded.remove(header)) {
            if (mode == MODE_ACCORDION) expanded.clear();
            expanded.add(header);
        }
        rebuild();
    }

    private void rebuild() {
        visibleItems = new ArrayList<>();
        // Starts closed, so child rows before the first header never show. Example: [H1, a, b, H2,
        // c] with only H2 open gives [H1, H2, c].
        boolean open = false;
        for (T item : allItems) {
            if (item.itemType == TYPE_HEADER) open = expanded.contains(item);
            if (item.itemType == TYPE_HEADER || open) visibleItems.add(item);
        }
        // A full refresh, since one toggle can add or drop many rows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).itemType;
    }
}
