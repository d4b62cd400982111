/*
 * A sectioned RecyclerView section that shows one group of DMFile uploads. The header shows a
 * title, a date, up to two preview files from headerList and a group checkbox. The child rows come
 * from itemChildList and appear only while the section is expanded. Selection lives in each
 * DMFile's own flag: click handlers flip those flags and pass the affected files to
 * SectionClickListener. The expand and retract views only report to the listener, which can call
 * setExpanded on the section it receives.
 */
package com.elnolix.cloud.ui.widget.sectionrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.List;

public class ExpandableUploadFileSection extends Section {
    private String title;
    private String date;
    private Context context;
    private SectionClickListener mListener;
    /**
     * Files for the header's preview slots. Binding puts index 0 in slot one, and each later entry
     * writes slot two in turn, so the last one is what stays shown there.
     */
    private List<DMFile> headerList;
    private List<DMFile> itemChildList;

    /**
     * Starts false, so a new section reports zero child rows until setExpanded(true) is called.
     */
    private boolean expanded = false;

    public ExpandableUploadFileSection(Context context, String title, String date, List<DMFile> headerList, List<DMFile> itemList,
                                       SectionClickListener listener) {
        // The library inflates these two layouts and passes the views to getItemViewHolder and
        // getHeaderViewHolder below.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.section_upload_file_item)
                .headerResourceId(R.layout.section_upload_file_header)
                .build());
        this.context = context;
        this.title = title;
        this.date = date;
        this.headerList = headerList;
        this.itemChildList = itemList;
        mListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; the new row count shows up at the next getContentItemsTotal call, and
     * nothing here notifies the adapter.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getContentItemsTotal() {
        // Collapsing hides the child rows without touching the list. With 5 children this returns
        // 5 when expanded and 0 when collapsed.
        return expanded ? itemChildList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The position is counted within this section's content rows, so it indexes itemChildList
        // directly.
        final DMFile dmFile = itemChildList.get(position);

        itemHolder.name.setText(dmFile.getName());
        String size = FileInfoUtils.getLegibilityFileSize(dmFile.mSize);
        itemHolder.size.setText(size);

        // Both branches set the state because holders are recycled and would otherwise keep the
        // previous file's checkmark.
        if (dmFile.isSelected())
            itemHolder.checkbox.setSelected(true);
        else
            itemHolder.checkbox.setSelected(false);

        int iconId = FileUtil.getFileLogo(dmFile);
        // Loads the drawable resource id that getFileLogo picks for this file, center-cropped and
        // then rounded.
        Glide.with(context).load(Integer.valueOf(iconId))
                .skipMemoryCache(false)
                .crossFade()
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)}).into(itemHolder.icon);

        itemHolder.rlCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    List<DMFile> selectedList = new ArrayList<DMFile>();
                    // The model flag flips before the listener is called, but the checkbox view is
                    // not touched here, so it shows the new state only after the row is bound
                    // again.
                    dmFile.setSelected(!dmFile.isSelected());
                    selectedList.add(dmFile);
                    mListener.onSectionChildSelected(selectedList);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        headerViewHolder.folderName.setText(title);
        headerViewHolder.date.setText(date);

        // Starts true, and any unselected header file clears it. With an empty headerList it stays
        // true.
        boolean isSelected = true;

        for (DMFile dmFile : headerList) {
            if (!dmFile.isSelected()) {
                isSelected = false;
            }
            if (headerList.indexOf(dmFile) == 0) {
                // Slot two is hidden while the first file is bound and made visible again by any
                // later entry, so a single header file leaves only slot one on screen.
                headerViewHolder.rlHeaderItem2.setVisibility(View.GONE);

                if (dmFile.isSelected()) {
                    headerViewHolder.headerItem1Checkbox.setSelected(true);
                } else {
                    headerViewHolder.headerItem1Checkbox.setSelected(false);
                }
                headerViewHolder.tvHeaderItem1Name.setText(dmFile.getName());
                String size = FileInfoUtils.getLegibilityFileSize(dmFile.mSize);
                headerViewHolder.tvHeaderItem1size.setText(size);

                int iconId = FileUtil.getFileLogo(dmFile);
                Glide.with(context).load(Integer.valueOf(iconId))
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)}).into(headerViewHolder.headerItem1Icon);

            } else {
                headerViewHolder.rlHeaderItem2.setVisibility(View.VISIBLE);

                if (dmFile.isSelected()) {
                    headerViewHolder.headerItem2Checkbox.setSelected(true);
                } else {
                    headerViewHolder.headerItem2Checkbox.setSelected(false);
                }
                headerViewHolder.tvHeaderItem2Name.setText(dmFile.getName());
                String size = FileInfoUtils.getLegibilityFileSize(dmFile.mSize);
                headerViewHolder.tvHeaderItem2size.setText(size);
                // Shows the number of child rows followed by a fixed suffix. It is set only in the
                // slot-two branch.
                headerViewHolder.tvHeaderItemExpand.setText(itemChildList.size() + "项>");

                int iconId = FileUtil.getFileLogo(dmFile);
                Glide.with(context).load(Integer.valueOf(iconId))
                        .skipMemoryCache(false)
                        .crossFade()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)}).into(headerViewHolder.headerItem2Icon);
            }
        }
        // The group checkbox is checked only when every header file and every child is selected.
        // The child scan runs only if the header files all passed and stops at the first
        // unselected child. Example: 2 selected header files and 3 children with one unselected
        // gives unchecked. Empty lists give checked.
        boolean isAllSelected = isSelected == true;
        if (isAllSelected) {
            for (DMFile dmFile : itemChildList) {
                if (!dmFile.isSelected()) {
                    isAllSelected = false;
                    break;
                }
            }
        }
        if (isAllSelected)
            headerViewHolder.headerCheckbox.setSelected(true);
        else
            headerViewHolder.headerCheckbox.setSelected(false);

        // Expanded shows only the retract view. Collapsed shows the expand label only when there
        // are children to reveal.
        if (expanded) {
            headerViewHolder.tvRetract.setVisibility(View.VISIBLE);
            headerViewHolder.tvHeaderItemExpand.setVisibility(View.GONE);
        } else {
            headerViewHolder.tvRetract.setVisibility(View.GONE);
            if (itemChildList != null && itemChildList.size() > 0) {
                headerViewHolder.tvHeaderItemExpand.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.tvHeaderItemExpand.setVisibility(View.GONE);
            }
        }

        headerViewHolder.rlHeaderCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Reads the checkbox view's state rather than the files' flags, then sets
                    // every header and child file to the opposite. Example: checked becomes all
                    // files deselected.
                    boolean isClickSelected = headerViewHolder.headerCheckbox.isSelected();
                    if (isClickSelected)
                        headerViewHolder.headerCheckbox.setSelected(false);
                    else
                        headerViewHolder.headerCheckbox.setSelected(true);
                    for (DMFile dmFile : headerList) {
                        dmFile.setSelected(!isClickSelected);
                    }
                    for (DMFile dmFile : itemChildList) {
                        dmFile.setSelected(!isClickSelected);
                    }
                    // The listener receives every file in the section, header files first,
                    // including any whose flag was already at the new value.
                    List<DMFile> selectedList = new ArrayList<DMFile>();
                    selectedList.addAll(headerList);
                    selectedList.addAll(itemChildList);
                    mListener.onSectionHeaderSelected(selectedList);
                }
            }
        });

        headerViewHolder.rlHeaderItem1Checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    List<DMFile> selectedList = new ArrayList<DMFile>();
                    // Toggles only the first header file and reports it alone. The group checkbox
                    // is not recomputed until the header is bound again.
                    DMFile dmFile = headerList.get(0);
                    dmFile.setSelected(!dmFile.isSelected());
                    selectedList.add(dmFile);
                    mListener.onSectionHeaderSelected(selectedList);
                }
            }
        });
        headerViewHolder.rlHeaderItem2Checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    List<DMFile> selectedList = new ArrayList<DMFile>();
                    // Always reads index 1, the second header file.
                    DMFile dmFile = headerList.get(1);
                    dmFile.setSelected(!dmFile.isSelected());
                    selectedList.add(dmFile);
                    mListener.onSectionHeaderSelected(selectedList);
                }
            }
        });

        headerViewHolder.tvRetract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes this section so the listener can change its expanded state and
                    // refresh the adapter.
                    mListener.onHeaderViewRetractClick(ExpandableUploadFileSection.this);
                }
            }
        });
        headerViewHolder.tvHeaderItemExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onHeaderViewExpandClick(ExpandableUploadFileSection.this);
                }
            }
        });
    }

    /**
     * Looks up the header's views once per inflated header, so binding only sets values on them.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout rlHeaderCheckbox;
        final ImageView headerCheckbox;
        final TextView folderName;
        final TextView date;
        final TextView tvRetract;

        final RelativeLayout rlHeaderItem1Checkbox;
        final ImageView headerItem1Checkbox;
        final RoundImageView headerItem1Icon;
        final TextView tvHeaderItem1Name;
        final TextView tvHeaderItem1size;

        final RelativeLayout rlHeaderItem2;
        final RelativeLayout rlHeaderItem2Checkbox;
        final ImageView headerItem2Checkbox;
        final RoundImageView headerItem2Icon;
        final TextView tvHeaderItem2Name;
        final TextView tvHeaderItem2size;
        final TextView tvHeaderItemExpand;

        private HeaderViewHolder(View headerView) {
            super(headerView);

            rlHeaderCheckbox = (RelativeLayout) headerView.findViewById(R.id.layout_title_cb);
            headerCheckbox = (ImageView) headerView.findViewById(R.id.cb_title_file);
            folderName = (TextView) headerView.findViewById(R.id.tv_folder_name);
            date = (TextView) headerView.findViewById(R.id.tv_date);
            tvRetract = (TextView) headerView.findViewById(R.id.tv_retract);

            rlHeaderItem1Checkbox = (RelativeLayout) headerView.findViewById(R.id.layout_item1_cb);
            headerItem1Checkbox = (ImageView) headerView.findViewById(R.id.cb_item1_file);
            headerItem1Icon = (RoundImageView) headerView.findViewById(R.id.iv_item1_icon);
            tvHeaderItem1Name = (TextView) headerView.findViewById(R.id.tv_item1_file_name);
            tvHeaderItem1size = (TextView) headerView.findViewById(R.id.tv_item1_file_size);

            rlHeaderItem2 = (RelativeLayout) headerView.findViewById(R.id.rl_header_item2);
            rlHeaderItem2Checkbox = (RelativeLayout) headerView.findViewById(R.id.layout_item2_cb);
            headerItem2Checkbox = (ImageView) headerView.findViewById(R.id.cb_item2_file);
            headerItem2Icon = (RoundImageView) headerView.findViewById(R.id.iv_item2_icon);
            tvHeaderItem2Name = (TextView) headerView.findViewById(R.id.tv_item2_file_name);
            tvHeaderItem2size = (TextView) headerView.findViewById(R.id.tv_item2_file_size);
            tvHeaderItemExpand = (TextView) headerView.findViewById(R.id.tv_expand_item_size);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        final RoundImageView icon;
        final TextView name;
        final TextView size;
        final ImageView checkbox;
        final RelativeLayout rlCheckbox;

        private ItemViewHolder(View itemView) {
            super(itemView);

            rlCheckbox = (RelativeLayout) itemView.findViewById(R.id.layout_cb);
            checkbox = (ImageView) itemView.findViewById(R.id.cb_file);
            icon = (RoundImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_file_name);
            // The size text is shown in the view with id tv_file_date.
            size = (TextView) itemView.findViewById(R.id.tv_file_date);
        }
    }

    /**
     * onSectionChildSelected gets one child after its flag flips. onSectionHeaderSelected gets
     * either every file in the section or one header file. The two click methods get the section
     * whose header was tapped.
     */
    public interface SectionClickListener {
        void onSectionChildSelected(List<DMFile> dmFileList);

        void onSectionHeaderSelected(List<DMFile> dmFileList);

        void onHeaderViewRetractClick(ExpandableUploadFileSection section);

        void onHeaderViewExpandClick(ExpandableUploadFileSection section);
    }

}
