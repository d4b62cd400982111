// Stands in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter (SectionedRecyclerViewAdapter).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists its sections one after the other, each as its header (if any) followed by its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section s : sections) count += (s.hasHeader() ? 1 : 0) + s.getContentItemsTotal();
        return count;
    }

    /**
     * The section index times two, plus 0 for a header row and 1 for an item row.
     */
    @Override
    public int getItemViewType(int position) {
        // View types step by two per section here, for header and item rows only; the library
        // leaves room per section for footers and loading, failed and empty states, and skips
        // hidden sections.
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
            int size = (s.hasHeader() ? 1 : 0) + s.getContentItemsTotal();
            if (position < start + size) return i * 2 + (s.hasHeader() && position == start ? 0 : 1);
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section s = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(header ? s.params.headerResourceId : s.params.itemResourceId, parent, false);
        return header ? s.getHeaderViewHolder(v) : s.getItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section s : sections) {
            int size = (s.hasHeader() ? 1 : 0) + s.getContentItemsTotal();
            if (position < start + size) {
                int offset = position - start;
                if (s.hasHeader()) {
                    if (offset == 0) {
                        s.onBindHeaderViewHolder(holder);
                        return;
                    }
                    offset--;
                }
                s.onBindItemViewHolder(holder, offset);
                return;
            }
            start += size;
        }
    }
}
