/*
 * Shows the contents of a PTP camera in a swipe-to-refresh RecyclerView. At the root path "/" it
 * lists the camera's storages with CameraDiskAdapter in a linear list. Inside a storage it asks
 * the camera for the image handles and receives the files through the Camera.StorageInfoListener
 * callbacks. It then sorts and groups them by day on an io thread and shows them with date headers
 * in a four-column grid. The fields mFiles, tmp, titlePosList and allDataInRecyclePos are shared
 * across these steps, and the adapter reads them as row maps. Selection state lives in the picture
 * adapter's position set and in each DMFile's selected flag, and the OnPictureViewListener is told
 * of clicks, checks, drags and the begin and end of each load.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.ptp.Camera;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.CameraDiskAdapter;
import com.elnolix.cloud.adapter.FilePictureRecycleWithStickyHeaderAdapter;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListenerWithStickyHeaders;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessorWithStickyHeaders;
import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.elnolix.cloud.ui.widget.quickscroll.StickyHeaderQuickScroll;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Callers must call setCamera before any reload, or fillDataToList does nothing. Navigation is one
 * level deep: gotoSubPage enters a storage and toUpperPath returns to the storage list.
 */
public class CameraFileRecycleView extends FrameLayout implements IFileExplorer, Camera.StorageInfoListener {
    @BindView(R.id.sticky_header_rcv)
    RecyclerView picView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.quickscroll)
    StickyHeaderQuickScroll quickScroll;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    /**
     * Adapter for the root storage list, installed by setListAdapter.
     */
    private CameraDiskAdapter mStorageAdapter;

    /**
     * Grid adapter with sticky date headers and a load-more footer, created once in initView and
     * reused for every storage.
     */
    private FilePictureRecycleWithStickyHeaderAdapter mPicAdapter;

    /**
     * Files of the current storage, sorted by time. Set to null at the start of each load, so
     * click and footer code must handle null until results arrive.
     */
    private List<DMFile> mFiles;
    /**
     * Day groups from the last formatPhotos run, indexed by the group id stored in each PicGroup.
     * It is written on the io thread and read by the checkbox callback.
     */
    private List<List<DMFile>> tmp;
    private Context mContext;
    private Handler mHandler;
    private PinnedHeaderItemDecoration mHeaderItemDecoration;
    private SpaceItemDecoration mListDecoration;

    /**
     * Either EditState.STATE_NORMAL or EditState.STATE_EDIT, as set by switchMode.
     */
    private int mState = EditState.STATE_NORMAL;

    private DragSelectionProcessorWithStickyHeaders.Mode mMode = DragSelectionProcessorWithStickyHeaders.Mode.FirstItemDependentToggleAndUndo;
    private DragSelectTouchListenerWithStickyHeaders mDragSelectTouchListener;
    private DragSelectionProcessorWithStickyHeaders mDragSelectionProcessor;

    private OnPictureViewListener mListener;

    private List titlePosList;    //点击x位置返回的item标题数组,标题section位置
    private List allDataInRecyclePos;   //recycle中所有相片数据分组集合,recyleview的全部data图片每个放到一个group中
    /**
     * Created together with the header decoration on the first setGridAdapter call. It stays null
     * until then, so setLayoutManager must not run earlier.
     */
    private GridLayoutManager glm = null;
    private LinearLayoutManager llm;

    private CustomLoadMoreFooter loadMoreView;

    /**
     * Buffer for staggered-grid last positions, sized once to the span count on first use.
     */
    private int[] lastScrollPositions;

    /**
     * Location being browsed. "/" means the storage list; any other mPath comes from a storage
     * entry and must parse as an int for retrieveImageHandles.
     */
    private DMFile curPath;

    private Camera mCamera;

    /**
     * Must be set before reloadItems, since fillDataToList skips all camera requests while this is
     * null.
     */
    public void setCamera(Camera camera) {
        this.mCamera = camera;
    }

    public CameraFileRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public CameraFileRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFileRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        titlePosList = new ArrayList();
        allDataInRecyclePos = new ArrayList();
        glm = null;
        // Starting at "/" makes the first load list the camera's storages.
        curPath = new DMFile();
        curPath.mPath = "/";
        initView();
    }

    /**
     * The footer logic runs once the last visible position plus this slop exceeds the item count.
     * With 50 items that means position 49, the last row, which is the footer.
     */
    public static final int LOAD_MORE_ITEM_SLOP = 2;
    /**
     * Shows a summary footer with video and photo totals when the grid is scrolled to its end. It
     * does not request more pages; the footer's progress bar is hidden and only the text is set.
     */
    RecyclerView.OnScrollListener processMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // nothing to check without an adapter or a layout manager
            if (mPicAdapter == null || recyclerView.getLayoutManager() == null) {
                return;
            }

            int total = mPicAdapter.getItemCount();
            // The footer only updates once scrolling has stopped at the end; onScrolled forwards
            // here with SCROLL_STATE_IDLE so that reaching the end also triggers it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    getLastVisibleItemPosition(recyclerView.getLayoutManager()) + LOAD_MORE_ITEM_SLOP > total) {

                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.progressBar.setVisibility(GONE);

                // With no loaded files (for example during a reload) there is nothing to count, so
                // the footer is hidden instead.
                if (mFiles != null) {
                    int videoCount = 0;
                    int photoCount = 0;

                    for (int k = 0; k < mFiles.size(); k++) {
                        // Only E_VIDEO_CATEGORY counts as video; every other type is counted as a
                        // photo. For example, three videos and ten other files give "3" and "10".
                        if (mFiles.get(k).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            videoCount++;
                        } else {
                            photoCount++;
                        }
                    }

                    String loadMoreStr = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Video), "" + videoCount) + " ，"
                            + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Photo), "" + photoCount);

                    loadMoreView.tvMsg.setText(loadMoreStr);

                } else {
                    loadMoreView.setVisibility(GONE);
                }

            }
        }

        // Reuses the state-change handler so the footer also appears when the end is reached by a
        // fling or scroll that has not yet settled.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // nothing to check without an adapter or a layout manager
            if (mPicAdapter == null || recyclerView.getLayoutManager() == null) {
                return;
            }

            int total = mPicAdapter.getItemCount();
            if (getLastVisibleItemPosition(recyclerView.getLayoutManager()) + LOAD_MORE_ITEM_SLOP > total) {
                onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }
    };

    LayoutManagerType layoutManagerType;

    /**
     * Returns the last visible adapter position for the given LayoutManager
     */
    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // The layout manager type is detected on the first call and cached in layoutManagerType
        // for every later call, even if the RecyclerView's manager changes.
        int lastVisibleItemPosition = -1;
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so a grid also matches here and is
            // treated as LINEAR. That case uses the same findLastVisibleItemPosition call.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }
        switch (layoutManagerType) {
            case LINEAR:
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // A staggered grid reports one last position per span; the largest of them is the
                // real last visible item.
                if (lastScrollPositions == null) {
                    lastScrollPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastScrollPositions);
                lastVisibleItemPosition = findMax(lastScrollPositions);
                break;
        }
        return lastVisibleItemPosition;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array. For example, spans reporting {7, 9, 8} give 9.
     */
    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Layout managers whose last visible position can be read, used to cache the type.
     */
    enum LayoutManagerType {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * Refresh and paging callbacks that can be registered on this view; the shown code stores the
     * listener without calling it.
     */
    public interface OnRefreshAndLoadMoreListener {

        void onRefresh();

        void onLoadMore(int page);

    }

    OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener;

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener) {
        this.onRefreshAndLoadMoreListener = onRefreshAndLoadMoreListener;
    }

    public void setPictureViewListener(OnPictureViewListener listener) {
        mListener = listener;
    }

    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    public RecyclerView getPicView() {
        return picView;
    }

    public FilePictureRecycleWithStickyHeaderAdapter getPicAdapter() {
        return mPicAdapter;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    private void initView() {
        // The layout is inflated without a parent and ButterKnife binds this view's fields from
        // it. The inflated tree is only attached by addView at the end of this method.
        final View view = ((LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate
                (R.layout.layout_file_picture_recycle_view_with_stickheader, null);
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);

        // The Handler is bound to the looper of the thread that builds the view. The camera
        // callbacks use it to get back onto that thread before touching views.
        mHandler = new Handler();
        mStorageAdapter = new CameraDiskAdapter(mContext);
        // A storage tap is reported with tag 0 and a null file list. The listener is expected to
        // respond, for example by calling gotoSubPage.
        mStorageAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                XLog.d("StorageAdapter position:" + position);
                XLog.d("StorageAdapter model:" + model.mType);

                super.onItemClick(position, model, tag, holder);
                if (mListener != null) {
                    mListener.onItemClick(model, position, 0, null);
                }
            }
        });

        // The picture adapter must exist before setLoadMoreView runs below, because that method
        // reads its footer count.
        mPicAdapter = new FilePictureRecycleWithStickyHeaderAdapter(mContext);
        mPicAdapter.setCameraPage(true);
        mPicAdapter.setOnPhotoItemClickListener(new FilePictureRecycleWithStickyHeaderAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile pic, int groupPosition, int childPosition) {
                // Clicks are dropped while mFiles is null, that is, between the start of a reload
                // and the arrival of its results.
                if (mListener != null && mFiles != null) {
                    mListener.onItemClick(pic, groupPosition, childPosition, mFiles);
                }
            }

            @Override
            public void OnPhotoGroupSelectedChange(boolean isSelected, PicGroup group) {
                if (mListener != null) {
                    mListener.onGroupChecked(group);
                }
            }

            @Override
            public void OnPhotoCheckedChange(DMFile pic, int groupPosition, int childPosition, int position) {
                if (mListener != null) {
                    // Toggles the adapter position in the shared selection set. The same set is
                    // read and changed by the drag-selection processor.
                    HashSet<Integer> selections = mPicAdapter.getSelections();
                    if (selections.contains(position)) {
                        selections.remove(position);
                    } else {
                        selections.add(position);
                    }
                    // The listener gets the whole day group from tmp. The adapter is then told
                    // about the first row whose group index is groupPosition, which is that
                    // group's title row. For example, with group data [0,0,0,0,1,1,1] and one
                    // header, group 1 refreshes adapter position 5.
                    mListener.onItemChecked(pic, groupPosition, childPosition, tmp.get(groupPosition));
                    //刷新当前图片区域一行数据
                    mPicAdapter.notifyItemChanged(
                            mPicAdapter.getmGroupDataPos().indexOf(groupPosition) + mPicAdapter.getHeaderCount());
                }
            }

            @Override
            public void OnPhotoItemLongClick(DMFile pic, int groupPosition, int childPosition, int viewPosition) {
                if (mListener != null) {
                    mListener.onItemLongClick(pic, groupPosition, childPosition, viewPosition);
                    //拖动事件
                    mDragSelectTouchListener.startDragSelection(viewPosition, true);
                }
            }
        });

        // Drag selection works through the adapter's position set. Ranges with a negative end are
        // ignored, and the listener hears about drag changes only in edit mode.
        mDragSelectionProcessor = new DragSelectionProcessorWithStickyHeaders(new DragSelectionProcessorWithStickyHeaders.ISelectionHandler() {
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
                if (start < 0 || end < 0) {
                    return;
                }
                mPicAdapter.selectRange(start, end, isSelected);
                if (mState == EditState.STATE_EDIT && null != mListener) {
                    mListener.onDragSelectChange();
                }
            }
        }).withMode(mMode);

        // The touch listener gets this view as its target and the processor above as the handler
        // that applies drag ranges.
        mDragSelectTouchListener = new DragSelectTouchListenerWithStickyHeaders()
                .withSelectListener(this, mDragSelectionProcessor);

        // The touch listener and the 1dp picture spacing are added only here. setListAdapter and
        // setGridAdapter never remove them, so they stay on in both list and grid modes.
        picView.addOnItemTouchListener(mDragSelectTouchListener);
        picView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.Decoration_Pic
                , Kits.Dimens.dpToPxInt(mContext, 1),
                Kits.Dimens.dpToPxInt(mContext, 1)));

        //刷新
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // A pull-to-refresh reloads the current path and shows the listener's loading state.
        mRefreshLayout.setOnRefreshListener(() -> {
            fillDataToList(true);
        });

        mRefreshLayout.setEnabled(true);

        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading it.
        picView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) picView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The footer is added to the picture adapter before the inflated layout is attached.
        setLoadMoreView(loadMoreView);
        addView(view);
    }

    /**
     * Switches picView to the storage list. The list decoration and the linear manager are created
     * together on the first call and reused after that.
     */
    private void setListAdapter() {
        if (mListDecoration == null) {
            mListDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List
                    , Kits.Dimens.dpToPxInt(mContext, 14),
                    Kits.Dimens.dpToPxInt(mContext, 10));
            llm = new LinearLayoutManager(mContext);
            llm.setOrientation(RecyclerView.VERTICAL);
        }

        // The grid's pinned headers and any earlier list decoration are removed first, so repeated
        // calls never stack decorations.
        if (null != mHeaderItemDecoration) {
            picView.removeItemDecoration(mHeaderItemDecoration);
        }

        if (null != mListDecoration) {
            picView.removeItemDecoration(mListDecoration);
        }

        picView.setLayoutManager(llm);
        picView.addItemDecoration(mListDecoration);
        picView.setAdapter(mStorageAdapter);
    }

    /**
     * Switches picView to the dated grid. This is also where glm is created, which
     * refreshFileListView relies on before it calls setLayoutManager.
     */
    private void setGridAdapter() {
        if (mHeaderItemDecoration == null) {
            mHeaderItemDecoration = new PinnedHeaderItemDecoration.Builder(10000)
                    .setClickIds(R.id.iv_line_choose_group, R.id.iv_calendar)
                    .disableHeaderClick(false)
                    .create();
            glm = new GridLayoutManager(mContext, 4);
        }

        picView.setLayoutManager(glm);
        if (null != mListDecoration) {
            picView.removeItemDecoration(mListDecoration);
        }
        // Removing before adding keeps exactly one header decoration and one scroll listener
        // attached, however often this runs.
        picView.removeItemDecoration(mHeaderItemDecoration);
        picView.addItemDecoration(mHeaderItemDecoration);
        picView.setAdapter(mPicAdapter);
        picView.removeOnScrollListener(processMoreListener);
        picView.addOnScrollListener(processMoreListener);
    }

    /**
     * True while a storage is open; false at the storage list.
     */
    public boolean isCanToUpper() {
        return !curPath.mPath.equals("/");
    }

    /**
     * The hierarchy has a single level, so going up always returns to the root and reloads the
     * storage list.
     */
    public void toUpperPath() {
        curPath.mPath = "/";
        reloadItems();
    }

    /**
     * Copies the name, path and size into the shared curPath object instead of keeping a reference
     * to file. The path must be numeric, since fillDataToList parses it with Integer.parseInt,
     * which throws on anything else.
     */
    public void gotoSubPage(DMFile file) {
        curPath.mName = file.getName();
        curPath.mPath = file.getPath();
        curPath.mSize = file.mSize;
        XLog.d("gotoSubPage:" + curPath.mPath);
        reloadItems();
    }

    /**
     * 加载数据到RecyclerView中
     */
    public void fillDataToList(boolean showLoadingView) {
        // The lock is on the class object, so loads in every instance of this view are serialized.
        // The camera calls only start a request, and results arrive later through
        // onAllStorageFound or onCameraFilesRetrieved.
        synchronized (CameraFileRecycleView.class) {
            XLog.d("aaa showLoadingView:" + showLoadingView);
            // Clearing mFiles first makes click handling and the footer treat the view as empty
            // until the new results are formatted.
            mFiles = null;
            // A silent reload skips begin(), but the result callbacks still call end().
            if ( showLoadingView && mListener != null) {
                mListener.begin();
            }

            if(mCamera != null && curPath != null){
                if(curPath.mPath.equals("/")){
                    mCamera.retrieveStorages(this);
                }else{
                    XLog.d("camera retrieveImageHandles");
                    // The numeric value of curPath.mPath is passed to retrieveImageHandles as an
                    // int, together with the constant as given.
                    mCamera.retrieveImageHandles(this, Integer.parseInt(curPath.mPath), 0x3801);
                }
            }
        }
    }

    @Override
    public void onCameraFilesRetrieved(List<DMFile> files) {
        // File results that arrive after the user has gone back to the storage list are dropped,
        // so they cannot replace that list with a grid.
        if(curPath.mPath.equals("/")){
            return;
        }
        XLog.d("camera onCameraFilesRetrieved:" + files.size());
        Iterator<DMFile> it = files.iterator();
        while (it.hasNext()){
            DMFile file = it.next();
            XLog.d("camera file:" + file.mName + "." + file.mPath);
        }

        // Views are only touched on the handler's thread. Formatting then moves to an io thread
        // and comes back to the main thread.
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.end();
            }
            stopRefresh();
            formatCameraFiles(files);
        });
    }

    @Override
    public void onAllStorageFound(List<DMFile> files) {
        XLog.d("camera onAllStorageFound:" + files.size());
        Iterator<DMFile> it = files.iterator();
        while (it.hasNext()){
            DMFile file = it.next();
            XLog.d("camera storage:" + file.mPath);
        }

        mHandler.post(() -> {
            if (mListener != null) {
                mListener.end();
            }
            stopRefresh();

            // An empty storage list shows the empty layout. Unlike file results, storage results
            // are not checked against curPath.
            if(files.size() > 0){
                mEmptyLayout.setVisibility(GONE);
                picView.setVisibility(VISIBLE);
                mStorageAdapter.setData(files);
                setListAdapter();
                mStorageAdapter.notifyDataSetChanged();
            }else{
                mEmptyLayout.setVisibility(VISIBLE);
                picView.setVisibility(GONE);
            }
        });
    }

    /**
     * 格式化文件
     */
    private void formatCameraFiles(final List<DMFile> files) {
        // Sorting and grouping run on an io thread and the adapter is updated on the main thread.
        // mFiles, tmp and the camera's list are all assigned or sorted during the io step.
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                // mFiles becomes the camera's own list and is sorted in place, so the caller's
                // list is reordered too.
                mFiles = files;
                FileUtil.sortFileListByTime(mFiles);
                // Grouping works on a copy, so mFiles keeps all files even though the groups hold
                // their own lists. This local tmp hides the tmp field, which formatPhotos sets.
                List<DMFile> tmp = new ArrayList<>();
                tmp.addAll(mFiles);
                List<PicGroup> picGroups = formatPhotos(tmp);//格式化数据
                sortPhotoByName(picGroups);//排序
                subscriber.onNext(picGroups);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> picGroups) {
                        mRefreshLayout.setRefreshing(false);
                        // formatPhotos always returns a list, possibly empty, and an empty one
                        // leads refreshFileListView to show the empty layout.
                        if (picGroups != null) {
                            calculateTitlePos(picGroups);
                            saveAllDataPosInRecycleView(picGroups);
                            refreshFileListView(picGroups);
                        } else {
                            refreshFileListView(new ArrayList<PicGroup>());
                        }

                        if (null != mListener) {
                            mListener.end();
                        }
                    }
                });
    }

    /**
     * Splits the time-sorted list into runs of files from the same calendar day and stores the
     * runs in the tmp field. It then wraps each run in a PicGroup. A null or empty input gives an
     * empty result. Locking on this keeps a reload and a removeFile from grouping at the same
     * time.
     */
    private List<PicGroup> formatPhotos(List<DMFile> picList) {
        synchronized (this) {
            List<List<DMFile>> list = new ArrayList<List<DMFile>>();
            List<DMFile> smallList = null;

            // -1 marks that no reference time has been taken yet; it is replaced by the first
            // file's time.
            long preImageTime = -1;

            if (picList != null) {

                for (DMFile p : picList) {
                    long currentLastModify = p.mLastModify;
                    if (preImageTime == -1) {
                        preImageTime = currentLastModify;
                    }
                    if (smallList == null) {
                        smallList = new ArrayList<DMFile>();
                        list.add(smallList);
                    }
                    // Each file is compared with the first file of the current run, not with its
                    // neighbour. preImageTime changes only when a new day starts, so times on day
                    // D, D, D+1 give two groups of sizes 2 and 1.
                    if (Kits.Date.isSameDay(currentLastModify, preImageTime)) {
                        smallList.add(p);
                    } else {
                        if (smallList != null) {
                            smallList = new ArrayList<DMFile>();
                            list.add(smallList);
                        }
                        preImageTime = currentLastModify;
                        smallList.add(p);
                    }
                }
            }
            // Group k in tmp is the same list as the PicGroup with unitGroupId k, which the
            // checkbox callback relies on.
            tmp = list;
            return getPicsUnitList(list);
        }
    }

    /**
     * Keeps one PicGroup per non-empty day list, in input order, with its index as the group id.
     */
    private List<PicGroup> getPicsUnitList(List<List<DMFile>> list) {
        List<PicGroup> result = new ArrayList<PicGroup>();

        for (int k = 0; k < list.size(); k++) {
            List<DMFile> tmp = list.get(k);
            addSameUnit(k, result, tmp);
        }
        return result;
    }

    private void addSameUnit(int groupId, List<PicGroup> result, List<DMFile> tmp) {
        if (tmp.size() > 0) {
            List<PicGroup> first = buildUnits(groupId, tmp);
            result.addAll(first);
        }
    }

    /**
     * The date label comes from the first file's time; the list passed in is used directly, not
     * copied.
     */
    private List<PicGroup> buildUnits(int groupId, List<DMFile> list) {
        List<PicGroup> result = new ArrayList<PicGroup>();
        PicGroup pictureUnit = new PicGroup();
        pictureUnit.unitGroupId = groupId;
        pictureUnit.unitId = groupId;
        pictureUnit.list = list;
        pictureUnit.date = TimeTool.formatPicDate(list.get(0).mLastModify);
        result.add(pictureUnit);
        return result;
    }

    /**
     * Null groups sort before every other group; non-null groups use PicGroup's own compareTo.
     */
    private Comparator<PicGroup> PhotoComparator = new Comparator<PicGroup>() {
        @Override
        public int compare(PicGroup o1, PicGroup o2) {
            if (o1 == null || o2 == null) {
                if (o1 == null)
                    return -1;
                else
                    return 1;
            } else {
                return o1.compareTo(o2);
            }
        }
    };

    /**
     * 按名称排序
     */
    private void sortPhotoByName(List<PicGroup> list) {
        // Sorts in place with PhotoComparator, which uses PicGroup.compareTo and not the file
        // names.
        Collections.sort(list, PhotoComparator);
    }

    /**
     * 计算多日期x轴位置，记录日期数组titlePosList
     */
    private void calculateTitlePos(List<PicGroup> list) {
        // Fills titlePosList with the row index of each group's title, not counting adapter
        // headers, since each title is followed by its files. Sizes [3,2,5] give [0,4,7].
        titlePosList.clear();
        titlePosList.add(0);
        for (int i = 1; i < list.size(); i++) {
            if (i == 1) {
                titlePosList.add(list.get(i - 1).list.size() + 1);
            } else {
                // Each title comes after the previous title, its files and that title row. Here 4
                // + 2 + 1 = 7.
                titlePosList.add((Integer) titlePosList.get(i - 1) + list.get(i - 1).list.size() + 1);
            }
        }
        XLog.e("ALL_PIC pictureView titlepos", titlePosList.size() + "");
    }

    /**
     * 按照recycle view中的相片数据分组pos保存
     */
    private void saveAllDataPosInRecycleView(List<PicGroup> list) {
        // Maps every row, title and files alike, to its group index. Sizes [3,2] give
        // [0,0,0,0,1,1,1]; the adapter uses this to find a row's group and the checkbox callback
        // uses indexOf to find a title row.
        allDataInRecyclePos.clear();
        for (int i = 0; i < list.size(); i++) {
            allDataInRecyclePos.add(i);
            for (int j = 0; j < list.get(i).list.size(); j++) {
                allDataInRecyclePos.add(i);
            }
        }
    }

    /**
     * 刷新整个图片视图
     */
    private void refreshFileListView(List<PicGroup> parser) {
        // setGridAdapter must run first, because it creates glm, which setLayoutManager
        // dereferences.
        setGridAdapter();
        mRefreshLayout.setRefreshing(false);
        // The position maps are passed to the adapter before setData and notifyData, so the
        // rebuilt rows use the new groups.
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
        mPicAdapter.setData(parser);
        mPicAdapter.setAllDataResour(mFiles);
        // Installs the span lookup once the adapter holds the new data, so title checks use the
        // new positions.
        setLayoutManager();
        mPicAdapter.notifyData();
        // The quick scroll bar is set up again on every refresh with the current adapter and
        // RecyclerView.
        setQuickScroll();
        if (null != parser && parser.size() != 0) {
            mEmptyLayout.setVisibility(GONE);
            picView.setVisibility(VISIBLE);
        } else {
            mEmptyLayout.setVisibility(VISIBLE);
            picView.setVisibility(GONE);
        }
    }

    /**
     * Sets the grid's span lookup rather than the layout manager. Header rows, footer rows and
     * date titles take all four columns and each file takes one.
     */
    private void setLayoutManager() {
        Log.i("GridLayoutManager", "setGlmSpanCount in filepicRcycle");
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footer rows are the last getFooterCount positions. Title positions are checked
                // after removing the header offset, which matches how titlePosList is counted.
                if (position < mPicAdapter.getHeaderCount() || position >= (mPicAdapter.getItemCount() - mPicAdapter.getFooterCount())) {
                    return glm.getSpanCount();
                } else if (mPicAdapter.isGroupTitlePos(position - mPicAdapter.getHeaderCount())){
                    return glm.getSpanCount();
                }

                return 1;
            }
        });
    }

    /**
     * 通知更新列表数据
     */
    public void notifyDataSetChanged() {
        // Rebinds the whole picture grid from the adapter's current data.
        mPicAdapter.notifyData();
    }

    /**
     * 局部刷新图片列表数据
     */
    public void notifyItemRangeChange() {
        // Updates the grid through the adapter's range refresh instead of a full reset.
        mPicAdapter.notifyRangeData();
    }

    /**
     * 重置数据中的位置参数信息，标题分组信息,position信息
     */
    private void resetAllDataPos(List<PicGroup> parser) {
        // Recomputes both row maps from the new groups and hands them to the adapter in one step.
        calculateTitlePos(parser);
        saveAllDataPosInRecycleView(parser);
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
    }

    /**
     * 更新后删除移动单个相片或移动多个相片中其他相片部分
     */
    public void removeFile(final List<DMFile> files) {
        // Nothing is loaded yet, so there is nothing to remove from.
        if (mPicAdapter == null || mFiles == null) {
            return;
        }
        // The copy is taken on the calling thread, before the io work starts, so removal never
        // changes the list the adapter is showing.
        final List<DMFile> remaining = new ArrayList<>(mFiles);
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                for (DMFile file : files) {
                    // Files are removed by equals from a copy of mFiles on the io thread. The copy
                    // is already sorted by time, so it is regrouped without sorting again.
                    remaining.remove(file);
                }
                List<PicGroup> picGroups = formatPhotos(remaining);
                sortPhotoByName(picGroups);
                subscriber.onNext(picGroups);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> picGroups) {
                        if (picGroups != null) {
                            // Positions are recomputed here on the main thread, where the adapter
                            // reads them.
                            mFiles = remaining;
                            resetAllDataPos(picGroups);
                            refreshFileListView(picGroups);
                        }
                    }
                });
    }

    /**
     * Whatever footer is present, the field loadMoreView is what gets removed, and then the given
     * view is added as the only footer.
     */
    public void setLoadMoreView(View customLoadMoreFooter) {
        if (mPicAdapter.getFooterCount() != 0)
            mPicAdapter.removeFooterView(loadMoreView);
        mPicAdapter.addFooterView(customLoadMoreFooter);
    }

    /**
     * The handle and width sizes are passed to the quick scroll as given. The bar starts at size
     * 0,0 with its handle hidden.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(StickyHeaderQuickScroll.TYPE_INDICATOR_WITH_HANDLE, mContext, picView, mPicAdapter, mPicAdapter, StickyHeaderQuickScroll.STYLE_HOLO);
        quickScroll.setSize(0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Hides the swipe spinner; used by every load path once results arrive.
     */
    public void stopRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Edit mode turns off pull-to-refresh so it cannot conflict with selecting. Each switch either
     * way drops all current selections.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;
        if (mState == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mPicAdapter.setState(mState);
        mPicAdapter.getSelections().clear();
        unselectAll();
    }

    /**
     * Marks every file and adds every row index, titles included, to the selection set. Group data
     * [0,0,0,0,1,1,1] adds indices 0 to 6.
     */
    @Override
    public void selectAll() {
        List<PicGroup> list = mPicAdapter.getDataSource();
        for (PicGroup group : list) {
            for (DMFile file : group.list) {
                file.selected = true;
            }
        }
        for(int i = 0; i < mPicAdapter.getmGroupDataPos().size(); i++){
            mPicAdapter.getSelections().add(i);
        }
        mPicAdapter.notifyRangeData();
    }

    /**
     * Clears both the per-file flags and the position set; a null data source is allowed here,
     * unlike in selectAll.
     */
    @Override
    public void unselectAll() {
        List<PicGroup> list = mPicAdapter.getDataSource();
        if (list != null) {
            for (PicGroup group : list) {
                for (DMFile file : group.list) {
                    file.selected = false;
                }
            }
        }
        mPicAdapter.getSelections().clear();
        mPicAdapter.notifyRangeData();
    }

    /**
     * Results come from each file's selected flag, not from the position set, in group order and
     * then file order within each group.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> allselectedlist = new ArrayList<>();
        List<PicGroup> list = mPicAdapter.getDataSource();
        for (PicGroup group : list) {
            for (DMFile file : group.list) {
                if (file.isSelected()) {
                    allselectedlist.add(file);
                }
            }
        }
        return allselectedlist;
    }

    /**
     * Always returns null; the browsed location is available through getCurPath instead.
     */
    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    @Override
    public void reloadItems() {
        fillDataToList(true);
    }

    /**
     * Returns the shared, mutable path object that gotoSubPage and toUpperPath change in place.
     */
    public DMFile getCurPath() {
        return curPath;
    }

    /**
     * Reload without calling the listener's begin().
     */
    @Override
    public void reloadItemsSilently() {
        fillDataToList(false);
    }

    /**
     * Callbacks from this view to its host for clicks, checks, drag selection and load progress.
     */
    public interface OnPictureViewListener {

        /**
         * 拖动事件
         */
        public void onDragSelectChange();

        /**
         * 选择事件
         * */
        public void onGroupChecked(PicGroup group);

        /**
         * For grid clicks the ints are group and child positions and the list is mFiles; for
         * storage clicks they are position and 0, and the list is null.
         */
        public void onItemClick(DMFile file, int posInGroup,int tag, List<DMFile> files);

        /**
         * Called on long press with the adapter position, right before drag selection starts
         * there.
         */
        public void onItemLongClick(DMFile file, int posInGroup,int tag, int position);

        /**
         * 点击checkbox
         */
        void onItemChecked(final DMFile file, final int posInGroup,final int tag, List<DMFile> list);

        /**
         * Called when a load starts, unless the reload is silent.
         */
        public void begin();

        /**
         * Called on the handler's thread when camera results arrive, and again once the file grid
         * has been rebuilt.
         */
        public void end();

    }
}
