/*
 * Shows the photos and videos from the static map clusters in a four-column grid, grouped by the
 * day they were last modified, with tap-to-open, long-press and drag multi-selection, and batch
 * file actions. initData copies every cluster item into mFiles, wires the adapter and
 * drag-selection callbacks, then calls formatFiles. formatFiles sorts and groups mFiles on an io
 * thread and passes the groups, plus two position tables, to the adapter on the main thread.
 * titlePosList and allDataInRecyclePos must be rebuilt together with the groups, because span
 * sizes, title detection and selection all index adapter rows through them. Delete events shrink
 * mFiles and run the same grouping again.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FilePictureRecycleAdapter;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.MapRefreshEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.fragment.TaskListFragment;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScroll;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageLocationInfoListFragment extends SupportFragment implements IFileExplorer {

    @BindView(R.id.xrecycle_pic_location_list)
    XRecyclerView picView;
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.quickscroll)
    QuickScroll quickScroll;
    @BindView(R.id.bottomBar)
    View bottomBar;
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    private FilePictureRecycleAdapter mPicAdapter;
    /**
     * Either EditState.STATE_NORMAL or STATE_EDIT; it decides whether a tap opens a file or only
     * updates the selection, and it is changed only through switchMode.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Flat list of every file shown; it feeds the grouping, the picture viewer and the total used
     * by the select-all icon.
     */
    private List<DMFile> mFiles;
    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;
    private List titlePosList;//title 所在的队列位置
    private List allDataInRecyclePos;//recycle Start中所有数据所在RecycleView中的位置
    private GridLayoutManager glm;

    /**
     * Must be filled before initData runs: it is read once there and copied into mFiles, so later
     * changes to it are not shown.
     */
    public static List<Cluster<ClusterItem>> dataList = new ArrayList<Cluster<ClusterItem>>();

    public static ImageLocationInfoListFragment newInstance() {
        Bundle args = new Bundle();
        ImageLocationInfoListFragment fragment = new ImageLocationInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_loaction_info_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setBackListener(view->_mActivity.onBackPressedSupport());
        // The title bar's select-all toggle drives selectAll and unselectAll.
        titleBar.setBaseTitle(R.string.DL_Set_Photo_Segment_Places)
                .showTaskStatusBtn()
                .setBackupEntranceBtnListener(view->_mActivity.start(TaskListFragment.newInstance(false)))
                .setSelectAllListener(isSelected -> {
                    if (isSelected)
                        selectAll();
                    else
                        unselectAll();
                });
        mFiles = new ArrayList<>();
        for(int i=0;i<dataList.size();i++){
            for (ClusterItem item: dataList.get(i).getItems()){
                // The cast assumes every cluster item is a DMFile; any other ClusterItem throws
                // ClassCastException here.
                mFiles.add((DMFile) item );
            }
        }

        titlePosList = new ArrayList<>();
        allDataInRecyclePos = new ArrayList<>();
        mPicAdapter = new FilePictureRecycleAdapter(_mActivity);
        mPicAdapter.setOnPhotoItemClickListener(new FilePictureRecycleAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile selectFile, int groupUnitId, int dataPos) {
                // In edit mode a tap does not open anything; it only refreshes the selected count
                // and the bottom bar.
                if (mState == EditState.STATE_EDIT) {
                    updateSelect();
                } else {

                    //打开图片查看器
                    if (selectFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // The viewer gets the whole flat mFiles list and starts at dataPos, so it
                        // can page across every group; the helper's static fields give it access
                        // to this grid.
                        FileOperationHelper.imageDataRect = null;
                        FileOperationHelper.recyclerView = picView;
                        FileOperationHelper.getInstance().openPicture(_mActivity, mFiles, dataPos, FileBrowseEndEvent.IMAGE_FILE_ALBUM);
                    } else if (selectFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        FileOperationHelper.getInstance().openVideo(_mActivity, selectFile);
                    }

                }
            }

            @Override
            public void OnPhotoGroupSelectedChange(boolean isSelected, PicGroup group) {
                updateSelect();
            }

            @Override
            public void OnPhotoCheckedChange(DMFile selectFile, int groupUnitId, int dataPos, int adapterPosition) {
                // Toggles adapterPosition in the selection set that the adapter shares with the
                // drag processor. It then redraws the first row whose entry in allDataInRecyclePos
                // equals groupUnitId; for sizes 3,2 that is row 0 for group 0 and row 4 for group
                // 1.
                HashSet<Integer> selections = mPicAdapter.getSelections();
                if (selections.contains(adapterPosition)) {
                    selections.remove(adapterPosition);
                } else {
                    selections.add(adapterPosition);
                }
                mPicAdapter.notifyItemChanged(mPicAdapter.getmGroupDataPos().indexOf(groupUnitId));
                updateSelect();
            }

            @Override
            public void OnPhotoItemLongClick(DMFile selectFile, int groupUnitId, int dataPos, int adapterPosition) {
                // A long press only takes effect outside edit mode. switchMode clears earlier
                // selections before this file is marked, and drag selection is then anchored at
                // adapterPosition.
                if (mState != EditState.STATE_EDIT) {
                    switchMode(EditState.STATE_EDIT);
                    titleBar.switchMode(EditState.STATE_EDIT);
                    selectFile.selected = true;
                    SystemUtil.vibrate(_mActivity);
                    mDragSelectTouchListener.startDragSelection(adapterPosition, true);
                }
            }
        });

        // The processor reads and writes the adapter's own selection set, so drag, tap and
        // select-all all act on one HashSet.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mPicAdapter.getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                return mPicAdapter.getSelections().contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // Ranges with a negative bound are ignored, so no rows are selected for them.
                if (start > -1 && end > -1) {
                    mPicAdapter.selectRange(start, end, isSelected);
                    if (mState == EditState.STATE_EDIT) {
                        System.out.println("lll updateSelect5");
                        updateSelect();
                    }
                }
            }
        }).withMode(mMode);
        // The touch listener turns drag gestures into index ranges and passes them to the
        // processor.
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(this, mDragSelectionProcessor);
        picView.addOnItemTouchListener(mDragSelectTouchListener);

        // Four columns; setLayoutManager later makes header, footer and group title rows span all
        // four.
        glm = new GridLayoutManager(_mActivity, 4);
        picView.setLayoutManager(glm);
        picView.setAdapter(mPicAdapter);

        picView.addItemDecoration(new SpaceItemDecoration(3, Kits.Dimens.dpToPxInt(_mActivity, 1), Kits.Dimens.dpToPxInt(_mActivity, 1)));
        // Change animations are turned off, so notifyItemChanged after a selection toggle rebinds
        // the row without a crossfade.
        picView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) picView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Hands the five bottom-bar buttons and this fragment to FileOperationHelper for the batch
        // actions.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, this, "share_file_picture");
        // Set up once against the empty adapter here, and again after each refresh so it matches
        // the new rows.
        setQuickScroll();
        formatFiles();
        initBusProvider();
    }

    /**
     * The subscription is bound to the fragment lifecycle and delivers events on the main thread;
     * a burst of events is buffered, not dropped.
     */
    private void initBusProvider() {
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(event -> {
                    // Events are handled while the fragment is hidden too, so the list is already
                    // current when it is shown again.
                    if (event == null)
                        return;
                    // Only DELETE is handled. Matching runs on the io thread and the removal runs on
                    // the main thread.
                    if (event.getType() == FileChangeEvent.DELETE) {
                        //delete mFiles data and refresh PicRecycleView;
                        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                            @Override
                            public void call(Subscriber<? super List<DMFile>> subscriber) {
                                List<DMFile> deletedFiles = new ArrayList<>();
                                // A snapshot copy, so the io-thread loop iterates a fixed list
                                // even if the main thread edits mFiles at the same time.
                                List<DMFile> filesAll = new CopyOnWriteArrayList<>(mFiles);
                                for (DMFile file : event.getFile()) {
                                    // Both sides are given a leading "/" before comparing, which
                                    // also rewrites mPath on the DMFile objects; for example,
                                    // "DCIM/a.jpg" and "/DCIM/a.jpg" then match.
                                    if (!file.mPath.startsWith("/")) {
                                        file.mPath = "/" + file.mPath;
                                    }
                                    for (DMFile sourceFile : filesAll) {
                                        if (!sourceFile.mPath.startsWith("/")) {
                                            sourceFile.mPath = "/" + sourceFile.mPath;
                                        }
                                        if (sourceFile.mPath.equals(file.mPath)) {
                                            deletedFiles.add(sourceFile);
                                            // Each deleted path removes at most its first match in
                                            // the snapshot.
                                            break;
                                        }
                                    }
                                }
                                subscriber.onNext(deletedFiles);
                                subscriber.onCompleted();
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<DMFile>>() {
                                    @Override
                                    public void call(List<DMFile> deletedFiles) {
                                        // Removal, regrouping and the map refresh all run on the
                                        // main thread, after the io-thread matching has finished.
                                        if (mFiles != null) {
                                            for (DMFile deletedFile : deletedFiles) {
                                                mFiles.remove(deletedFile);
                                            }
                                            formatFiles();
                                            BusProvider.getBus().post(new MapRefreshEvent());
                                        }
                                    }
                                });

                    }
                });
    }

    /**
     * Builds the groups and both position tables off the main thread, then swaps them into the
     * adapter on the main thread.
     */
    private void formatFiles() {

        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                XLog.d("mFiles size:" + mFiles.size());
                // Sorting by time puts files from the same day next to each other, which the
                // run-based grouping in formatPhotos relies on.
                FileUtil.sortFileListByTime(mFiles);
                List<DMFile> tempFiles = new ArrayList<>();
                List<PicGroup> sortUnitsList = new ArrayList<>();

                if (mFiles != null) {
                    // Grouping works on a copy, so the group lists do not share the list object
                    // with mFiles.
                    tempFiles.addAll(mFiles);
                    sortUnitsList = formatPhotos(tempFiles);
                    // Title and row positions are computed after the group sort, because both
                    // depend on the final group order.
                    sortPhotoByName(sortUnitsList);
                    calculateTitlePos(sortUnitsList);
                    saveAllDataPosInRecycleView(sortUnitsList);
                }

                subscriber.onNext(sortUnitsList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> sortUnitsList) {
                        // A null result is replaced with an empty list, so the adapter always
                        // receives a list.
                        if (sortUnitsList != null) {
                            refreshFileListView(sortUnitsList);
                        } else {
                            refreshFileListView(new ArrayList<>());
                        }
                    }
                });
    }


    /**
     * The position tables are set before the data and before the notify call, so lookups made
     * while rows rebind already see the new layout.
     */
    private void refreshFileListView(List<PicGroup> sortUnitsList) {
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
        mPicAdapter.setData(sortUnitsList);
        mPicAdapter.setAllDataResour(mFiles);
        setLayoutManager();

        mPicAdapter.notifyData();

        setQuickScroll();
    }

    /**
     * Builds the span lookup that makes header, footer and title rows span the full width, while
     * each file takes one cell.
     */
    private void setLayoutManager() {
        Log.i("GridLayoutManager", "setGlmSpanCount in filepicRcycle");
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Rows before the headers or past the headers plus the adapter items are header or
                // footer rows.
                if (position < picView.getHeaderCount() || (position >= picView.getHeaderCount() + mPicAdapter.getItemCount())) {
                    return glm.getSpanCount();

                }
                // Title positions are relative to the adapter, so the header count is subtracted
                // from the RecyclerView position first.
                if (mPicAdapter.isGroupTitlePos(position - picView.getHeaderCount())) {
                    return glm.getSpanCount();
                }
                return 1;
            }
        });
    }

    /**
     * Orders groups by PicGroup.compareTo; a null group is placed first.
     */
    private void sortPhotoByName(List<PicGroup> sortUnitsList) {
        Collections.sort(sortUnitsList, new Comparator<PicGroup>() {
            @Override
            public int compare(PicGroup t1, PicGroup t2) {
                if (t1 != null && t2 != null) {
                    return t1.compareTo(t2);
                }
                return t1 == null ? -1 : 1;
            }
        });
    }

    /**
     * Each title sits one row after the previous group's items: the next title equals the previous
     * title plus that group's size plus 1. For group sizes 3, 2 and 5 the titles are at 0, 4 and
     * 7.
     */
    private void calculateTitlePos(List<PicGroup> sortUnitsList) {
        titlePosList = new ArrayList<>();
        titlePosList.add(0);
        int titlePos = 0;
        for (int i = 1; i < sortUnitsList.size(); i++) {
            // The first-pair branch gives the same value as the general formula, because the first
            // title is always 0.
            if (i == 1) {
                titlePos = sortUnitsList.get(i - 1).list.size() + 1;
            } else {
                titlePos = (Integer) titlePosList.get(i - 1) + sortUnitsList.get(i - 1).list.size() + 1;
            }

            titlePosList.add(titlePos);
        }
        XLog.e("pictureView titlepos", "calculateTitlePos " + titlePosList.size());
    }

    /**
     * Maps every adapter row to its group index: one entry for the title and one per file. For
     * sizes 3 and 2 this gives [0,0,0,0,1,1,1], and its size equals the total row count.
     */
    private void saveAllDataPosInRecycleView(List<PicGroup> sortUnitsList) {
        allDataInRecyclePos = new ArrayList<>();
        for (int i = 0; i < sortUnitsList.size(); i++) {
            allDataInRecyclePos.add(i);
            for (int j = 0; j < sortUnitsList.get(i).list.size(); j++) {
                allDataInRecyclePos.add(i);
            }
        }
    }


    /**
     * Splits the time-sorted files into runs with the same yyyy-MM-dd key. For example, days
     * 05-01, 05-01, 04-30 give [[a,b],[c]]; an empty or null list gives no groups.
     */
    private List<PicGroup> formatPhotos(List<DMFile> tempFiles) {
        List<List<DMFile>> samePhotoUnitList = new ArrayList<>();
        if (tempFiles != null) {
            List<DMFile> son = null;
            String photoStr = null;
            for (DMFile p : tempFiles) {
                // The day string of each file's last-modified time is the grouping key.
                String key = p.getLastModified("yyyy-MM-dd");
                if (photoStr == null) {
                    photoStr = key;
                }
                // Only the first file creates the first list here; each later day change creates
                // its own list below.
                if (son == null) {
                    son = new ArrayList<>();
                    samePhotoUnitList.add(son);
                }
                if (key.equals(photoStr)) {  // 根据时间分组
                    son.add(p);
                } else {
                    if (son != null) {
                        son = new ArrayList<>();
                        samePhotoUnitList.add(son);
                    }
                    son.add(p);
                    photoStr = key;
                }
            }
        }
        return getPicsUnitList(samePhotoUnitList);
    }

    private List<PicGroup> getPicsUnitList(List<List<DMFile>> samePhotoUnitList) {
        List<PicGroup> unitsList = new ArrayList<>();
        for (int i = 0; i < samePhotoUnitList.size(); i++) {
            addSameUnit(i, unitsList, samePhotoUnitList.get(i));
        }
        return unitsList;
    }


    /**
     * A list with no files produces no group.
     */
    private void addSameUnit(int i, List<PicGroup> picsUnits, List<DMFile> dealUnitsList) {
        if (dealUnitsList.size() > 0) {
            picsUnits.addAll(buildUnits(i, dealUnitsList));
        }
    }

    /**
     * Wraps one day's files in a single group whose ids are the list's index before the group
     * sort. Its date comes from the first file's last-modified time.
     */
    private List<PicGroup> buildUnits(int i, List<DMFile> itemList) {
        List<PicGroup> unitsList = new ArrayList<>();
        PicGroup group = new PicGroup();
        group.unitGroupId = i;
        group.unitId = i;
        group.list = itemList;
        long time = itemList.get(0).mLastModify;
        group.date = TimeTool.formatPicDate(time);

        unitsList.add(group);
        return unitsList;
    }

    /**
     * Sizes the quick-scroll bar and initializes it against picView and the current adapter.
     */
    private void setQuickScroll() {
        quickScroll.setIsHadTabLayout(false);
        quickScroll.setIsHadBottomBar(false);
        quickScroll.setIndicatorHandleWidthValue(40);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(3, _mActivity, picView, mPicAdapter, mPicAdapter, 1);//QuickScroll init
        quickScroll.setSize(112, 36);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Shows the selected count in the title. The select-all icon is lit only when the count equals
     * the size of mFiles.
     */
    private void updateSelect() {
        int seletedCount = getSelectedFiles().size();
        titleBar.setTitle(String.format(getString(R.string.DL_File_Selection_Selected), seletedCount + ""));
        titleBar.getSelectAllImageView().setSelected(seletedCount == getAllFiles().size());
        // The bottom action bar is shown while at least one file is selected and hidden otherwise.
        if (seletedCount > 0) {
            if (bottomBar.getVisibility() == View.GONE)
                bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

    }


    /**
     * Marks every file as selected and adds every adapter row index, titles included (0 up to the
     * row count minus 1), to the selection set.
     */
    @Override
    public void selectAll() {
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        for (PicGroup picGroup : dataSource) {
            for (DMFile item : picGroup.list) {
                item.selected = true;
            }
        }
        for (int i = 0; i < mPicAdapter.getmGroupDataPos().size(); i++) {
            mPicAdapter.getSelections().add(i);
        }
        mPicAdapter.notifyRangeData();
        updateSelect();
    }

    @Override
    public void unselectAll() {
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        if (dataSource != null) {
            for (PicGroup picGroup : dataSource) {
                for (DMFile item : picGroup.list) {
                    item.selected = false;
                }
            }
        }
        mPicAdapter.getSelections().clear();
        mPicAdapter.notifyRangeData();
        updateSelect();
    }

    @Override
    public int getMode() {
        return mState;
    }

    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * The count comes from each file's selected flag, not from the position set, and files are
     * listed in group order.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> items = new ArrayList<>();
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        for (PicGroup picGroup : dataSource) {
            for (DMFile item : picGroup.list) {
                if (item.isSelected()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    @Override
    public void reloadItems() {

    }

    @Override
    public void reloadItemsSilently() {

    }

    /**
     * Entering or leaving edit mode always clears both the position set and every file's selected
     * flag.
     */
    @Override
    public void switchMode(int state) {
        mState = state;
        mPicAdapter.setState(state);
        mPicAdapter.getSelections().clear();
        unselectAll();
    }

    /**
     * In edit mode, back leaves edit mode, restores the normal title bar and hides the bottom bar,
     * and the event is consumed; otherwise the default handling runs.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout()
                    .showTaskStatusBtn()
                    .setBaseTitle(R.string.DL_Set_Photo_Segment_Places);
            if (bottomBar.getVisibility() == View.VISIBLE)
                bottomBar.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
