// Stands in for io.github.luizgrp.sectionedrecyclerviewadapter.Section (SectionedRecyclerViewAdapter).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One group of rows in a SectionedRecyclerViewAdapter: an optional header and its content items.
 */
public abstract class Section {
    /**
     * Unlike the library's Section, no footer, visibility or loading, failed and empty states
     * exist here.
     */
    final SectionParameters params;

    public Section(SectionParameters params) {
        this.params = params;
    }

    final boolean hasHeader() {
        return params.headerResourceId != null;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("the section has a header but gives no header holder");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
