/*
 * Shows recently modified files grouped by parent folder and day as expandable sections, and
 * tracks which files the user has ticked. initData sets up the list and pull-to-refresh, then
 * starts a MimeTypeCollection load. Its onFileLoad callback clears all earlier state, sorts the
 * files newest first, buckets them into at most three RecentFileData groups and rebuilds the
 * adapter sections. Section callbacks, selectAll and unSelectAll keep pagerSelectedList in step
 * with each file's selected flag. Loads and section callbacks notify mListener with a null file,
 * so the host reads getPagerSelectedList for the actual selection.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filepicker.loader.MimeTypeCollection;
import com.elnolix.cloud.ui.widget.sectionrecyclerview.ExpandableUploadFileSection;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.yokeyword.fragmentation.SupportFragment;

public class UploadRecentFilePager extends SupportFragment implements ExpandableUploadFileSection.SectionClickListener {

    /*********
     * @BindView
     *****************************/
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Files currently selected, in the order they were ticked. Cleared on every load and by
     * selectAll/unSelectAll. Returned to callers as this same list object.
     */
    private List<DMFile> pagerSelectedList = new ArrayList<>();
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Groups built by sortFileList from the latest load, holding at most three entries, each with
     * a unique day and parent path.
     */
    private List<RecentFileData> recentFileDataList = new ArrayList<>();
    private MimeTypeCollection mimeTypeCollection;
    /**
     * May be null; every notification checks it first.
     */
    private ItemSelectedListener mListener;

    public interface ItemSelectedListener {
        /**
         * This fragment always passes null, so implementations should read getPagerSelectedList
         * rather than the argument.
         */
        void onItemSelectedClick(DMFile file);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.mListener = listener;
    }

    public static UploadRecentFilePager newInstance() {
        Bundle bundle = new Bundle();
        UploadRecentFilePager fragment = new UploadRecentFilePager();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_recent_file_pager;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Order matters: the adapter must exist before the load callback removes and adds
        // sections, and initDataCollection comes last because it starts the first load.
        initRecyclerview();
        initRefresh();
        initDataCollection();
    }

    private void initRecyclerview() {
        sectionAdapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(sectionAdapter);
    }

    private void initRefresh() {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // A pull shows the loading overlay and reloads. The refresh spinner and the overlay are
        // only cleared in refreshFileListView.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mLoadingView.setVisibility(View.VISIBLE);
            mimeTypeCollection.load("recent", new Random().nextInt() + 3);
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    @Override
    public void onSectionHeaderSelected(List<DMFile> currentDataSource) {
        // The section has already changed the files' selected flags, so the adapter redraws first
        // and pagerSelectedList is then brought in line.
        sectionAdapter.notifyDataSetChanged();

        // Both branches apply the same rule: a selected file is added once, and an unselected one
        // is removed. The first reads the selected field directly, the second uses isSelected().
        if (currentDataSource.size() > 2) {
            for (DMFile file : currentDataSource) {
                if (file.selected) {
                    if (!pagerSelectedList.contains(file)) {
                        pagerSelectedList.add(file);
                    }
                } else {
                    pagerSelectedList.remove(file);
                }
            }
        } else {
            for (DMFile file : currentDataSource) {
                if (file.isSelected()) {
                    if (!pagerSelectedList.contains(file)) {
                        pagerSelectedList.add(file);
                    }
                } else {
                    pagerSelectedList.remove(file);
                }
            }
        }
        if (mListener != null) {
            mListener.onItemSelectedClick(null);
        }
    }

    @Override
    public void onSectionChildSelected(List<DMFile> currentDataSource) {
        sectionAdapter.notifyDataSetChanged();

        // Only element 0 is read, so the list must be non-empty, or get(0) throws
        // IndexOutOfBoundsException.
        if (currentDataSource.get(0).isSelected()) {
            pagerSelectedList.add(currentDataSource.get(0));
        } else {
            pagerSelectedList.remove(currentDataSource.get(0));
        }
        if (mListener != null) {
            mListener.onItemSelectedClick(null);
        }
    }

    @Override
    public void onHeaderViewExpandClick(ExpandableUploadFileSection section) {
        // The expanded flag lives on the section itself. The whole adapter is redrawn so the extra
        // rows appear or disappear.
        section.setExpanded(true);
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderViewRetractClick(ExpandableUploadFileSection section) {
        section.setExpanded(false);
        sectionAdapter.notifyDataSetChanged();
    }

    private void initDataCollection() {
        mimeTypeCollection = new MimeTypeCollection();
        mimeTypeCollection.onCreate(_mActivity, new MimeTypeCollection.MimeTypeCallbacks() {
            @Override
            public void onFileLoad(List<DMFile> files) {
                // Old groups, selections and sections are dropped before rebuilding, so nothing
                // from a previous load survives. The listener is then told the selection is empty.
                recentFileDataList.clear();
                pagerSelectedList.clear();
                sectionAdapter.removeAllSections();
                sortFileList(files);
                if (mListener != null) {
                    mListener.onItemSelectedClick(null);
                }
            }

            @Override
            public void onFileReset() {

            }
        });
        // Stays visible until refreshFileListView hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        mimeTypeCollection.load("recent", new Random().nextInt() + 3);
    }

    private void sortFileList(List<DMFile> files) {
        Log.d("UPLOAD_RECENT_FILE", " START_SORT");
        try {
            // Sorts newest first by last-modified time, formatting each file's time as a string
            // and parsing it back for every comparison.
            Collections.sort(files, new Comparator<DMFile>() {
                @Override
                public int compare(DMFile o1, DMFile o2) {
                    // The pattern must match the one passed to getLastModified, including the
                    // double space, or parse throws ParseException.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//设置日期格式
                    Date DT1 = null, DT2 = null;
                    try {
                        DT1 = df.parse(o1.getLastModified("yyyy-MM-dd  HH:mm:ss"));
                        DT2 = df.parse(o2.getLastModified("yyyy-MM-dd  HH:mm:ss"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Returns a positive value when o1 is older, which puts later dates first.
                    return DT2.compareTo(DT1);
                }
            });

            for (DMFile dmFile : files) {
                // The first file, which is the newest, always opens the first group.
                if (recentFileDataList.size() == 0) {
                    RecentFileData recentFileData = new RecentFileData(dmFile.getParentName(), dmFile.getParent(), dmFile.getLastModified("yyyy-MM-dd"));
                    recentFileData.getHeaderList().add(dmFile);
                    recentFileDataList.add(recentFileData);
                    continue;
                }

                //需要先遍历全部数据，找出同日期，同父目录数据，然后先添加到头部
                boolean hasSameDataFolder = false;

                for (RecentFileData recentFileData : recentFileDataList) {
                    // Groups are keyed by day (yyyy-MM-dd) plus parent path. Files from the same
                    // folder on different days form separate groups.
                    if (recentFileData.getDate().equals(dmFile.getLastModified("yyyy-MM-dd"))
                            && recentFileData.parentPath.equals(dmFile.getParent())) {
                        //同一天文件夹，
                        hasSameDataFolder = true;
                        // The first two files of a group go to headerList and the rest to
                        // expandList. For example, with five files in one folder on one day, there
                        // are two header files and three expand files.
                        if (recentFileData.getHeaderList().size() < 2) {
                            recentFileData.getHeaderList().add(dmFile);
                        } else {
                            recentFileData.getExpandList().add(dmFile);
                        }
                    }
                }

                if (hasSameDataFolder) {
                    continue;
                } else {
                    //如果不同类型数据超过三个就不添加了
                    if (recentFileDataList.size() >= 3) {
                        break;
                    }

                    RecentFileData recentFileData = new RecentFileData(dmFile.getParentName(), dmFile.getParent(), dmFile.getLastModified("yyyy-MM-dd"));
                    recentFileData.getHeaderList().add(dmFile);
                    recentFileDataList.add(recentFileData);
                }
            }
            // Sections are only rebuilt when sorting and grouping succeed. If an exception is
            // thrown, it is printed and this call is skipped, so the loading view stays up.
            refreshFileListView(recentFileDataList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFileListView(List<RecentFileData> recentFileDataList) {
        // Stops the pull-to-refresh spinner for both the initial load and refreshes.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingView.setVisibility(View.GONE);

        // With no groups, the swipe layout is hidden and the empty view is shown instead.
        if (recentFileDataList.size() > 0) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            for (RecentFileData data : recentFileDataList) {
                // One section per group, in group order, with this fragment receiving its click
                // callbacks.
                sectionAdapter.addSection(new ExpandableUploadFileSection(_mActivity, data.parentName, data.getDate(), data.getHeaderList(), data.getExpandList(), this));
            }
        } else {
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
        sectionAdapter.notifyDataSetChanged();

        if (recentFileDataList != null && recentFileDataList.size() != 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void selectAll() {
        // Clearing first means each grouped file is added exactly once. Files dropped by the
        // three-group limit are not included.
        pagerSelectedList.clear();

        for (RecentFileData recentFileData : recentFileDataList) {
            for (DMFile dmFile : recentFileData.getHeaderList()) {
                dmFile.setSelected(true);
                pagerSelectedList.add(dmFile);
            }
            for (DMFile dmFile : recentFileData.getExpandList()) {
                dmFile.setSelected(true);
                pagerSelectedList.add(dmFile);
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the section callbacks, neither selectAll nor unSelectAll notifies mListener.
     */
    public void unSelectAll() {
        pagerSelectedList.clear();
        for (RecentFileData recentFileData : recentFileDataList) {
            for (DMFile dmFile : recentFileData.getHeaderList()) {
                dmFile.setSelected(false);
            }
            for (DMFile dmFile : recentFileData.getExpandList()) {
                dmFile.setSelected(false);
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later loads and selection changes show up in it.
     */
    public List<DMFile> getPagerSelectedList() {
        return pagerSelectedList;
    }

    /**
     * Counts only files kept in groups, which can be fewer than were loaded once the three-group
     * limit cuts the loop short.
     */
    public int getDataSourceSize() {
        int count = 0;
        for (RecentFileData recentFileData : recentFileDataList) {
            count = count + recentFileData.getHeaderList().size() + recentFileData.getExpandList().size();
        }
        return count;
    }

    /**
     * One group for a single parent folder and day. headerList holds up to two always-shown files,
     * and expandList holds the rest.
     */
    private static class RecentFileData {
        private List<DMFile> headerList;
        private List<DMFile> expandList;
        private String parentName;
        private String date;
        private String parentPath;

        public RecentFileData(String parentName, String path, String date) {
            this.parentName = parentName;
            this.parentPath = path;
            this.date = date;
            headerList = new ArrayList<>();
            expandList = new ArrayList<>();
        }

        public String getDate() {
            return date;
        }

        public void setHeaderList(List<DMFile> headerList) {
            this.headerList = headerList;
        }

        public void setExpandList(List<DMFile> expandList) {
            this.expandList = expandList;
        }

        public List<DMFile> getHeaderList() {
            return headerList;
        }

        public List<DMFile> getExpandList() {
            return expandList;
        }
    }
}
