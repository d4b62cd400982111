/*
 * Binds letter-grouped tag lists to a sectioned list whose rows are swipe menus. setStickyItemList
 * replaces the groups and redraws all sections, and the count and bind methods read each group's
 * tags through tags(), which treats a null list as empty. mSelectMode decides at each bind whether
 * a row swipes or toggles. The row's click, edit and delete handlers pass their section and item
 * indices on to the two listeners.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;
import com.elnolix.network.beans.tag.GetTagsV2Response.DataBean.TagListBean;
import com.elnolix.network.beans.tag.GetTagsV2Response.DataBean.TagListBean.TagsBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags grouped under their letter. Normally a row can be swiped open to edit or delete the tag;
 * in select mode a tap ticks or unticks the tag (its selected flag) before the click is
 * reported.
 */
public class TagV2Adapter extends SectioningAdapter {
    private final Context mContext;
    private final List<TagListBean> mList = new ArrayList<>();
    /**
     * Starts false and is only set to true, by setSelectMode, which triggers no redraw, so it must
     * be called before rows are bound or be followed by a refresh such as setStickyItemList.
     */
    private boolean mSelectMode;
    private OnItemClickListener mListener;
    private onSwipeListener mSwipeListener;

    public interface OnItemClickListener {
        boolean onClickItem(int groupPosition, int childPosition);
    }

    public interface onSwipeListener {
        void onDel(SwipeMenuLayout menuLayout, int groupPosition, int childPosition, String tagName);

        void onEdit(int groupPosition, int childPosition, String oldName);
    }

    public TagV2Adapter(Context context) {
        mContext = context;
    }

    public void setSelectMode() {
        mSelectMode = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnSwipeListener(onSwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setStickyItemList(List<TagListBean> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyAllSectionsDataSetChanged();
    }

    private List<TagsBean> tags(int section) {
        List<TagsBean> tags = mList.get(section).getTags();
        return tags == null ? new ArrayList<>() : tags;
    }

    @Override
    public int getNumberOfSections() {
        return mList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return tags(sectionIndex).size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets its letter header, even one whose tag list is empty.
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sticky_header, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tag_v2, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        ((TextView) viewHolder.itemView).setText(mList.get(sectionIndex).getLetter());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        TagsBean tag = tags(sectionIndex).get(itemIndex);
        SwipeMenuLayout row = (SwipeMenuLayout) viewHolder.itemView;
        // Swiping is turned off in select mode so the only action on a row is the tick toggle.
        row.setSwipeEnable(!mSelectMode);
        ((TextView) row.findViewById(R.id.tv_tag_name)).setText(tag.getTag_name());
        TextView count = row.findViewById(R.id.tv_tag_count);
        count.setText(mContext.getString(R.string.DM_Tips_Paging_Total_File, tag.getTag_file_amount() + ""));
        count.setVisibility(mSelectMode ? View.GONE : View.VISIBLE);
        // The tick shows only when select mode is on and the tag's selected flag is also set.
        row.findViewById(R.id.iv_select).setVisibility(mSelectMode && tag.selected ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.ll_content).setOnClickListener(v -> {
            if (mSelectMode) {
                // The flag is flipped on the tag object itself, and only this row is redrawn to
                // show or hide its tick before the listener hears of it; the listener's boolean
                // result is ignored.
                tag.selected = !tag.selected;
                notifySectionItemChanged(sectionIndex, itemIndex);
            }
            if (mListener != null) mListener.onClickItem(sectionIndex, itemIndex);
        });
        row.findViewById(R.id.tv_edit).setOnClickListener(v -> {
            // The menu is closed before the edit is reported; delete instead hands the open row to
            // the listener to deal with.
            row.smoothClose();
            if (mSwipeListener != null) mSwipeListener.onEdit(sectionIndex, itemIndex, tag.getTag_name());
        });
        row.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            if (mSwipeListener != null) mSwipeListener.onDel(row, sectionIndex, itemIndex, tag.getTag_name());
        });
    }
}
