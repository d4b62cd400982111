/*
 * Shows face groups fetched page by page from the device's face service in a three-column grid,
 * and lets the user open a group, select groups, or toggle which groups are visible. Each fetch
 * goes through getFaceGroupData, which appends a page to mGroups (page 0 clears it first) and
 * hands the whole list to the adapter. mState picks what a tap does: open, select, or toggle
 * visibility. Visibility toggles collect in updateGroups until setFaceVisible sends them or
 * cancelSetFaceVisible reverts them. Bus subscriptions made in initData patch single groups or
 * show the empty view, and are released in onDestroyView.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.IFaceService;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFaceGroupPage;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FaceGroupAdapter;
import com.elnolix.cloud.event.FaceGroupUpdateEvent;
import com.elnolix.cloud.event.FaceVisibleIsZeroEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.CustomLoadMoreFooter;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListenerWithFaceGroup;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessorWithFaceGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as an IFileExplorer so a host can switch modes, select all and read the selected groups;
 * navigation starts in the grandparent fragment, so this fragment must sit two levels deep.
 */
public class AlbumFaceFragment extends SupportFragment implements IFileExplorer {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.layout_offline)
    View layout_offline;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    /**
     * Footer under the grid; it shows a loading message or the number of groups counted.
     */
    private CustomLoadMoreFooter loadMoreView;
    private FaceGroupAdapter mGroupAdapter;

    // 1: browse, 3: select, 4: edit face visibility
    private int mState = EditState.STATE_NORMAL;

    //判断是否离线
    private boolean mOffLine;

    //当前页
    private int mPageIndex;

    /**
     * Highest zero-based page index, set from the total count after each successful fetch; 0 until
     * the first reply.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size, and also the multiplier for the request offset.
     */
    private int PAGE_FILES = 100;

    /**
     * Every group loaded so far, across all pages, in server order; the adapter is always given
     * this same list.
     */
    private List<DMFaceGroup> mGroups = new ArrayList<>();
    /**
     * Groups whose visibility was toggled in hide mode and not yet sent; a group toggled twice is
     * removed again, so each group appears at most once.
     */
    private List<DMFaceGroup> updateGroups = new ArrayList<>();
    private DragSelectionProcessorWithFaceGroup mDragSelectionProcessor;
    private DragSelectTouchListenerWithFaceGroup mDragSelectTouchListener;
    /**
     * Indexes the drag-select handler reports as selected; cleared whenever pending visibility
     * changes are sent or cancelled.
     */
    private ArrayList<Integer> picSelectedList;
    private DragSelectionProcessorWithFaceGroup.Mode mMode= DragSelectionProcessorWithFaceGroup.Mode.ToggleAndUndo;
    private Subscription mGroupUpdateSubscription;
    private Subscription mVisibleZeroSubscription;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_face;
    }

    /**
     * The flag is stored under "OFFLINE" and read back in initData; when true, no data is ever
     * requested.
     */
    public static AlbumFaceFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        AlbumFaceFragment fragment = new AlbumFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must be set, so the fragment should be built through newInstance.
        mOffLine = getArguments().getBoolean("OFFLINE");
        picSelectedList = new ArrayList<>();

        //单个分组（名称、可视、张数）修改后通知更新列表
        mGroupUpdateSubscription = BusProvider.getBus().toObservable(FaceGroupUpdateEvent.class)
                .subscribe(new Action1<FaceGroupUpdateEvent>() {
                    @Override
                    public void call(FaceGroupUpdateEvent event) {
                        // Finds the group by id with a linear scan; an id not in the loaded pages
                        // is ignored.
                        if (mGroups != null) {
                            int length = mGroups.size();
                            int position = -1;
                            for (int i = 0; i < length; i++) {
                                if (mGroups.get(i).getGroupId().equals(event.getGroupId())) {
                                    position = i;
                                    break;
                                }
                            }

                            if (position != -1) {
                                // An empty or null name keeps the current name, so an event can
                                // carry only a count change.
                                if (null != event.getName() && !"".equals(event.getName())) {
                                    mGroups.get(position).setGroupName(event.getName());
                                }
                                if (event.getTotal() != 0) {
                                    // The event's total is subtracted from the stored count, e.g.
                                    // 12 stored and 3 in the event gives 9.
                                    mGroups.get(position).setTotal(mGroups.get(position).getTotal() - event.getTotal());
                                }

                                mGroupAdapter.updateElement(mGroups.get(position), position);
                            }
                        }
                    }
                });

        mVisibleZeroSubscription = BusProvider.getBus().toObservable(FaceVisibleIsZeroEvent.class)
                .subscribe(new Action1<FaceVisibleIsZeroEvent>() {
                    @Override
                    public void call(FaceVisibleIsZeroEvent faceVisibleIsZeroEvent) {
                        // Switches to the empty view. When mPageIndex is below MAX_PAGE, a later
                        // page is then fetched without the loading overlay.
                        emptyRl.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        if (mPageIndex++ < MAX_PAGE) {
                            getFaceGroupData(false,mPageIndex++);
                        }
                    }
                });

        //上拉加载自定义View
        loadMoreView = new CustomLoadMoreFooter(_mActivity);
        mGroupAdapter = new FaceGroupAdapter(_mActivity);
        mGroupAdapter.setOnClickModifyGroupNameLister(new FaceGroupAdapter.OnClickModifyGroupNameLister() {
            @Override
            public void onClick(View even, DMFaceGroup groups) {

                ((SupportFragment) getParentFragment().getParentFragment()).start(FaceGroupNameFragment.newInstance(groups));
            }
        });
        mGroupAdapter.setRecItemClick(new RecyclerItemCallback<DMFaceGroup, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFaceGroup model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mState == EditState.STATE_NORMAL) {
                    ((SupportFragment) getParentFragment().getParentFragment()).start(GroupPictureFragment.newInstance(model));
                } else if (mState == EditState.STATE_EDIT) {
                    // In select mode a tap flips the group's selected flag and posts
                    // FileSelectedEvent, so listeners can recount the selection.
                    model.selected = !model.selected;
                    mGroupAdapter.notifyDataSetChanged();
                    BusProvider.getBus().post(new FileSelectedEvent());
                } else if (mState == EditState.STATE_HIDE_FACE_GROUP) {
                    model.isVisible = !model.isVisible;
                    mGroupAdapter.notifyItemChanged(position);

                    // Records the toggle: if the group is already pending it is removed, because
                    // toggling twice cancels out; otherwise it is added. E.g. pending [A, B] and a
                    // tap on B gives [A], while a tap on C reaches the last index without a match
                    // and gives [A, B, C].
                    if (updateGroups.size() == 0) {
                        updateGroups.add(model);
                    } else {
                        for (int i = 0; i < updateGroups.size(); i++) {
                            if (updateGroups.get(i).getGroupId().equals(model.getGroupId())) {
                                updateGroups.remove(i);
                                break;
                            }

                            if (i == updateGroups.size() - 1) {
                                updateGroups.add(model);
                                break;
                            }
                        }
                    }
                }
            }
        });


        // Grid with three groups per row.
        int gridCount = 3;
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(_mActivity, gridCount);

        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(mGroupAdapter);
        recyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                XLog.p("onLoadMore:" + page);
                XLog.p("onLoadMore max:" + MAX_PAGE);
                getFaceGroupData(false,page);
            }
        });

        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean hasNoMore) {
                // When there is nothing more to load the footer is hidden; otherwise it shows a
                // group count.
                if (hasNoMore) {
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.progressBar.setVisibility(View.GONE);
                    String msg = mGroups.size() + "个分组";
                    // Outside hide mode only visible groups are counted, matching what the grid
                    // shows; in hide mode hidden groups are listed too, so all are counted.
                    if (EditState.STATE_HIDE_FACE_GROUP!=mState){
                        List<DMFaceGroup> tmp=new ArrayList<>();
                        for (DMFaceGroup faceGroup:mGroups){
                            if (faceGroup.isVisible){
                                tmp.add(faceGroup);
                            }
                        }
                        msg = tmp.size() + "个分组";
                    }

                    loadMoreView.tvMsg.setText(msg);
                }
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts paging at 0, which makes getFaceGroupData clear the list before
                // the reply arrives.
                mPageIndex = 0;

                getFaceGroupData(false,mPageIndex);
            }
        });

        // The drag selector reads the selection from picSelectedList and reports changed ranges
        // back through updateSelection.
        mDragSelectionProcessor = new DragSelectionProcessorWithFaceGroup(new DragSelectionProcessorWithFaceGroup.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                // Returns a copy, so the processor cannot change picSelectedList through it.
                return new HashSet<>(picSelectedList);
            }

            @Override
            public boolean isSelected(int index) {
                return picSelectedList.contains(index);
            }
            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                Logger.e("start : " + start + "   end : " + end + " isSeletefct : " + isSelected);
                // A negative start index is ignored. Otherwise the group at start has its
                // visibility flipped and is recorded in updateGroups with the same add-or-remove
                // rule as a tap.
                if (start >= 0) {
                    DMFaceGroup groups = mGroups.get(start);
                    mGroupAdapter.notifyItemChanged(end);
                    groups.isVisible = !groups.isVisible;
                    if (updateGroups.size() == 0) {
                        updateGroups.add(groups);
                    } else {
                        for (int i = 0; i < updateGroups.size(); i++) {
                            if (updateGroups.get(i).getGroupId().equals(groups.getGroupId())) {
                                updateGroups.remove(i);
                                break;
                            }

                            if (i == updateGroups.size() - 1) {
                                updateGroups.add(groups);
                                break;
                            }
                        }
                    }
                }


            }
        }).withMode(mMode);

        mDragSelectTouchListener = new DragSelectTouchListenerWithFaceGroup().withSelectListener(AlbumFaceFragment.this, mDragSelectionProcessor);
        recyclerView.addOnItemTouchListener(mDragSelectTouchListener);

        // When offline, only the offline panel is shown and nothing is fetched; otherwise page 0
        // loads with the loading overlay.
        if (mOffLine) {
            layout_loading.setVisibility(View.GONE);
            layout_offline.setVisibility(View.VISIBLE);
            getString(R.string.DM_Error_Help);
        } else {
            layout_offline.setVisibility(View.GONE);
            getFaceGroupData(true,0);
        }

    }

    /**
     * Fetches one page and merges it into mGroups; showLoading only controls the full-screen
     * overlay.
     */
    private void getFaceGroupData(boolean showLoading,int pageIndex) {
        // The list is made visible before the request, so the empty view seen earlier does not
        // stay up while loading.
        emptyRl.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (showLoading)
            layout_loading.setVisibility(View.VISIBLE);
        if (pageIndex == 0) {
            mGroups.clear();
        }
        // The page asked for is recorded before the reply, so mPageIndex shows the latest request
        // even if it fails.
        mPageIndex = pageIndex;

        try {
            // The offset is the page number times the page size, e.g. page 2 asks for 100 groups
            // starting at offset 200.
            App.getInstance().getDeviceUser().getFaceService().getFaceGroupPage(PAGE_FILES * pageIndex, PAGE_FILES, 1, new IFaceService.FaceGroupPageListener() {
                @Override
                public void onGetSuccess(DMFaceGroupPage page) {
                    layout_loading.setVisibility(View.GONE);

                    // A reply with a null group list leaves mGroups and MAX_PAGE as they were.
                    if (page.getFaceGroups() != null) {
                        System.out.println("onGetFaceGroupData:" + page.getFaceGroups().size());
                        mGroups.addAll(page.getFaceGroups());
                        // Last page index from the total, e.g. 250 groups give 249 / 100 = 2
                        // (pages 0 to 2), 100 give 0, and 0 give -1 / 100 = 0 through integer
                        // division.
                        MAX_PAGE = (page.getTotalCount() - 1) / PAGE_FILES;
                    }

                    mRefreshLayout.setRefreshing(false);
                    // Gives the list the current and last page so it can tell whether load-more
                    // has anything left.
                    recyclerView.setPage(pageIndex, MAX_PAGE);
                    if (mGroups.size() == 0) {
                        emptyRl.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyRl.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        mGroupAdapter.setData(mGroups);
                    }
                }

                @Override
                public void onGetFailed(int i) {
                    Logger.d("onGetFaceGroupData fail:" + i);
                    emptyRl.setVisibility(View.VISIBLE);
                    layout_loading.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            emptyRl.setVisibility(View.VISIBLE);

            layout_loading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sends all pending visibility toggles in one call, then reloads from page 0 with the overlay
     * whether the call succeeds, fails or throws.
     */
    public void setFaceVisible() {
        layout_loading.setVisibility(View.VISIBLE);
        DMFaceGroup[] groups = new DMFaceGroup[updateGroups.size()];
        updateGroups.toArray(groups);
        // The pending list is copied into the array and cleared before the call, so toggles made
        // during the request start a new batch.
        updateGroups.clear();
        picSelectedList.clear();

        //交互Loading 调用接口修改可视不可见
        try {
            App.getInstance().getDeviceUser().getFaceService().faceSetGroupVisible(groups, new IFaceService.FaceSetGroupVisibleListener() {
                @Override
                public void onSetVisibleSuccess() {
                    Toast.makeText(_mActivity, getText(R.string.DM_Admin_Toast_Limit_Succ), Toast.LENGTH_SHORT).show();
                    getFaceGroupData(true,0);
                }

                @Override
                public void onSetVisibleFailed(int i) {
                    getFaceGroupData(true,0);
                    Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Admin_Toast_Limit_Fail), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            getFaceGroupData(true,0);
        }


    }

    /**
     * Sets each matching loaded group's visibility to the inverse of its pending entry's flag,
     * then drops all pending toggles and the drag selection.
     */
    public void cancelSetFaceVisible() {
        for (int i = 0; i < updateGroups.size(); i++) {
            for (int j = 0; j < mGroups.size(); j++) {
                if (updateGroups.get(i).getGroupId().equals(mGroups.get(j).getGroupId())) {
                    mGroups.get(j).isVisible = !updateGroups.get(i).isVisible;
                }
            }
        }

        updateGroups.clear();
        picSelectedList.clear();

    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Pending visibility toggles are reverted before leaving hide mode, so unsent changes are not
     * kept.
     */
    @Override
    public void switchMode(int mode) {
        if (mState == EditState.STATE_HIDE_FACE_GROUP) {
            cancelSetFaceVisible();
        }
        mState = mode;

        // Swipe refresh is turned off while selecting or hiding, so a reload cannot clear mGroups
        // during the edit.
        if (mState == EditState.STATE_EDIT || mState == EditState.STATE_HIDE_FACE_GROUP) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }

        // The adapter gets the new state and the full list again, so it can redraw every cell for
        // the mode.
        mGroupAdapter.setState(mode);
        mGroupAdapter.setData(mGroups);
        mGroupAdapter.notifyDataSetChanged();
        String msg = mGroups.size() + "个分组";
        // The footer count and the empty view follow the same rule as onLoadFinish: visible groups
        // only, except in hide mode.
        if (mState != EditState.STATE_HIDE_FACE_GROUP) {
            List<DMFaceGroup> tmp = new ArrayList<>();
            for (DMFaceGroup faceGroup : mGroups) {
                if (faceGroup.isVisible) {
                    tmp.add(faceGroup);
                }
            }
            msg = tmp.size() + "个分组";
            if (tmp.size() > 0) {
                emptyRl.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyRl.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (mGroups.size() > 0) {
                emptyRl.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyRl.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        loadMoreView.tvMsg.setText(msg);

    }

    @Override
    public void selectAll() {
        // Marks every loaded group, and then posts the same event as a single tap so listeners
        // update the count.
        FileOperationHelper.getInstance().selectAll(mGroups);
        mGroupAdapter.notifyDataSetChanged();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(mGroups);
        mGroupAdapter.notifyDataSetChanged();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> selects = new ArrayList<>();
        if (mGroups == null) {
            return selects;
        }
        for (DMFaceGroup adminGroup : mGroups) {
            if (adminGroup.selected) {
                selects.add(new DMFile(adminGroup.getGroupId(), 0L));
            }
        }
        return selects;
    }

    @Override
    public void reloadItems() {
        // Reloads from page 0 with the overlay; reloadItemsSilently does the same without it.
        getFaceGroupData(true, 0);
    }

    @Override
    public void reloadItemsSilently() {
        getFaceGroupData(false, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    /**
     * Both bus subscriptions are cancelled before the views are released, so later events cannot
     * touch released views.
     */
    @Override
    public void onDestroyView() {
        if (mGroupUpdateSubscription != null) {
            mGroupUpdateSubscription.unsubscribe();
        }
        if (mVisibleZeroSubscription != null) {
            mVisibleZeroSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
