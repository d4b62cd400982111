package com.elnolix.cloud.ui.widget.stickheader;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter over sections: each section shows an optional header row and then its items.
 * Subclasses give the section and item counts and create and bind the two kinds of rows; the
 * adapter maps between adapter positions and (section, item). The mapping is read from the
 * subclass on every call, so it always follows the current data. Sections here have no ghost
 * or footer rows; StickyHeaderLayoutManager draws the header of the top section pinned.
 */
public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0x5EC70;
    public static final int TYPE_ITEM = 0x5EC71;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        int section;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public int getSection() {
            return section;
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private int knownCount;

    public SectioningAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                knownCount = getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                knownCount += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                knownCount -= itemCount;
            }
        });
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    /** Sections have no footer rows here. */
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    /** No ghost rows are laid out here; the pinned header is drawn over the list instead. */
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    private int rowsOf(int section) {
        return (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
    }

    private int sectionStart(int section) {
        int position = 0;
        for (int s = 0; s < section; s++) {
            position += rowsOf(s);
        }
        return position;
    }

    public int getSectionForAdapterPosition(int adapterPosition) {
        int position = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            position += rowsOf(s);
            if (adapterPosition < position) {
                return s;
            }
        }
        return -1;
    }

    /** Index of the item in its section; -1 for the header row. */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        return adapterPosition - sectionStart(sectionIndex) - (doesSectionHaveHeader(sectionIndex) ? 1 : 0);
    }

    /** -1 when the section has no header. */
    public int getAdapterPositionForSectionHeader(int sectionIndex) {
        return doesSectionHaveHeader(sectionIndex) ? sectionStart(sectionIndex) : -1;
    }

    public int getAdapterPositionForSectionItem(int sectionIndex, int itemIndex) {
        return sectionStart(sectionIndex) + (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + itemIndex;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /** For a section whose rows changed but not their number. */
    public void notifySectionDataSetChanged(int sectionIndex) {
        if (countChangedBy(0)) {
            notifyItemRangeChanged(sectionStart(sectionIndex), rowsOf(sectionIndex));
        }
    }

    public void notifySectionItemChanged(int sectionIndex, int itemIndex) {
        notifyItemChanged(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
    }

    /** Call after the section was put into the data. */
    public void notifySectionInserted(int sectionIndex) {
        if (countChangedBy(rowsOf(sectionIndex))) {
            notifyItemRangeInserted(sectionStart(sectionIndex), rowsOf(sectionIndex));
        }
    }

    /** Call after the item was put into the data. */
    public void notifySectionItemInserted(int sectionIndex, int itemIndex) {
        if (countChangedBy(1)) {
            notifyItemInserted(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
        }
    }

    /** Call after the item was taken out of the data. */
    public void notifySectionItemRemoved(int sectionIndex, int itemIndex) {
        if (countChangedBy(-1)) {
            notifyItemRemoved(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
        }
    }

    /** Call after the section was taken out of the data. */
    public void notifySectionRemoved(int sectionIndex) {
        int removed = knownCount - getItemCount();
        if (removed >= 0) {
            notifyItemRangeRemoved(sectionStart(sectionIndex), removed);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * True when the row count moved by exactly delta since the list was last told; otherwise
     * (a header came or went with the change) the whole list is refreshed instead.
     */
    private boolean countChangedBy(int delta) {
        if (getItemCount() - knownCount == delta) {
            return true;
        }
        notifyDataSetChanged();
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        knownCount = getItemCount();
    }

    @Override
    public int getItemCount() {
        return sectionStart(getNumberOfSections());
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForAdapterPosition(position);
        return getPositionOfItemInSection(section, position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        holder.section = section;
        int item = getPositionOfItemInSection(section, position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, item, 0);
        }
    }
}
