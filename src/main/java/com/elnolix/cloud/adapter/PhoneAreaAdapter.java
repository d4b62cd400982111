/*
 * Feeds a SectioningAdapter from a list of PhoneAreaSticky groups. Each group is one section, with
 * a header showing its class string and one row per AreasBean showing the name and the code with a
 * plus sign. Section and row indexes are the list positions, and taps report them to the
 * OnItemClickListener.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.model.PhoneAreaSticky;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone area codes grouped under their index letter (and the hot group first); a tap reports
 * the section and the row in it.
 */
public class PhoneAreaAdapter extends SectioningAdapter {
    private final Context mContext;
    /**
     * The adapter's own copy of the groups; setStickyItemList refills it and does not keep the
     * caller's list.
     */
    private final List<PhoneAreaSticky> mList = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        /**
         * Receives the section index and the row index; the adapter ignores the returned boolean.
         */
        boolean onClickItem(int position, int childPosition);
    }

    public PhoneAreaAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setStickyItemList(List<PhoneAreaSticky> list) {
        mList.clear();
        // A null list leaves no sections.
        if (list != null) mList.addAll(list);
        // Refreshes every section, since the whole group list was replaced.
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        return mList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // getAreas() must not be null for any group in the list.
        return mList.get(sectionIndex).getAreas().size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sticky_header, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_phone_area, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        ((TextView) viewHolder.itemView).setText(mList.get(sectionIndex).getPhoneClass());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        AreasBean area = mList.get(sectionIndex).getAreas().get(itemIndex);
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_name)).setText(area.getName());
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_code)).setText("+" + area.getTel());
        // The listener is read at click time, so one set after binding still gets the taps; the
        // indexes are the ones from bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickItem(sectionIndex, itemIndex);
        });
    }
}
