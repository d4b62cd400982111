/*
 * Shows an album's photos and videos in a grid grouped by day. The grid comes with a
 * pull-to-refresh layout, a paging footer, a month switcher, a fast scroller and drag selection.
 * fillDataToList picks a source from the name of mAlbumPath: a server album, a date query, an
 * in-memory list or the device media loader. Loaded files are appended to mFiles, which is sorted,
 * split into per-day PicGroups and turned into two position tables: title rows, and the group of
 * every row. refreshFileListView then hands tables, groups and files to FilePictureRecycleAdapter
 * and clears isLoading, the flag that makes overlapping loads return early. setAlbumPath must be
 * called before the first load, since fillDataToList always reads it.
 */
package com.elnolix.cloud.ui.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DateInfo;
import com.zenribex.dmcsdk.model.PicAlbum;
import com.zenribex.dmcsdk.model.PicFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FilePictureRecycleAdapter;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filepicker.loader.MediaCollection;
import com.elnolix.cloud.filepicker.model.AlbumFolder;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.fragment.UploadPictureFragment;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScroll;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.filemanage.FileResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.bean.ConditionInfo;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片浏览控件
 */

public class FilePictureRecycleView extends FrameLayout implements IFileExplorer {

    private Context mContext;
    private CustomLoadMoreFooter loadMoreView;
    /**
     * Per-day file lists in the order formatPhotos built them, indexed by group id;
     * OnPhotoCheckedChange looks up a group's files here by groupDataPos.
     */
    private List<List<DMFile>> tmp;
    private GridLayoutManager glm;
    private OnPictureViewListener mListener;
    @BindView(R.id.pic_file_rcv)
    XRecyclerView picView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    /**
     * titlePosList holds the adapter position of each day's title row; allDataInRecyclePos holds,
     * for every row (title or file), the index of the group it belongs to. Both are rebuilt
     * together and passed to the adapter, so they must describe the same group list.
     */
    private List allDataInRecyclePos, titlePosList;
    @BindView(R.id.quickscroll)
    QuickScroll quickScroll;
    private FilePictureRecycleAdapter mPicAdapter;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    private boolean isLoading = false;
    private int mState = EditState.STATE_NORMAL;
    private List<DMFile> mFiles;
    /**
     * Static, so the flag is shared by every instance of this view: it is true while a page
     * request is in flight, and onLoadMore ignores scroll-triggered requests until it is lowered
     * again.
     */
    private static boolean isLoadMore;
    private DMFile mAlbumPath;
    private AlbumFolder mAlbumFolder;
    private int date;
    private String dateStr;
    /**
     * Position of the replaced file inside its group, written by the single-file updateFile on a
     * background thread and read on the main thread to pick the row to redraw.
     */
    private int indexInGroupId;
    /*最大页码*/
    private int MAX_PAGE = 0;
    /**
     * Page size for every server request: page n asks for offset n*1000 and count 1000, so page 2
     * starts at file 2000.
     */
    private int PAGE_FILES = 1000;
    private long mTotalCount;
    /**
     * Last page index passed to fillDataToList; pull-to-refresh resets it to 0.
     */
    private int mPageIndex = 0;

    public void addHeaderView(View view) {
        picView.addHeaderView(view);
    }

    public void addHeaderView(int index, View view) {
        picView.addHeaderView(index, view);
    }

    public void removeHeaderView(View view) {
        picView.removeHeaderView(view);
    }

    public void setAlbumPath(DMFile albumPath) {
        mAlbumPath = albumPath;
    }

    public void setAlbumFolder(AlbumFolder albumFolder) {
        mAlbumFolder = albumFolder;
    }

    public void setAlbumDate(int date) {
        this.date = date;
    }

    public void setAlbumDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    @BindView(R.id.rlSwitchMmonth)
    LinearLayout llSwitchMonth;
    @BindView(R.id.next_month)
    TextView nextMonth;
    @BindView(R.id.previous_month)
    TextView previousMonth;

    /**
     * Months offered by the previous/next switcher; currentMonthPos indexes into this list, and
     * refreshFileListView greys out a button when the index sits at either end.
     */
    List<DateInfo> monthList = new ArrayList<>();

    int currentMonthPos;

    public void setCurrentMonthPos(int monthPos) {
        currentMonthPos = monthPos;
    }

    public void setMonthList(List<DateInfo> monthList) {
        this.monthList = monthList;
    }

    /**
     * Returns the switcher's current index as changed by the month buttons or setCurrentMonthPos.
     */
    public int getDatePos() {
        return currentMonthPos;
    }

    public void setPictureViewListener(OnPictureViewListener listener) {
        mListener = listener;
    }

    /**
     * Null until the first load has run fillDataToList or formatHttpDataToDMFile.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    public XRecyclerView getPicView() {
        return picView;
    }

    public FilePictureRecycleAdapter getPicAdapter() {
        return mPicAdapter;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Updates both the adapter's item size and the grid's span count so cell sizing and layout
     * agree; the span lookup reads glm.getSpanCount() on each call, so title rows keep filling the
     * full width after a change.
     */
    public void setGlmSpanCount(int spanCount) {
        mPicAdapter.setItemSize(spanCount);
        glm.setSpanCount(spanCount);
    }

    public FilePictureRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public FilePictureRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two position lists are created before initView because the callbacks wired there read
     * them. Field initializers such as mediaCollection, mMode and isShowSwitchMonth run before
     * this constructor body, so initView can already use them.
     */
    public FilePictureRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        titlePosList = new ArrayList();
        allDataInRecyclePos = new ArrayList();
        glm = null;
        initView();
    }


    /**
     * Inflates the layout with no parent and binds the annotated views from it. It then wires the
     * adapter, drag selection, refresh, paging, month switcher and scroll listeners, and only at
     * the end adds the inflated tree as this frame's child. Nothing is loaded here; loading starts
     * with fillDataToList or reloadItems.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_picture_recycle_view, null);
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);
        mPicAdapter = new FilePictureRecycleAdapter(mContext);
        mPicAdapter.setOnPhotoItemClickListener(new FilePictureRecycleAdapter.OnPhotoItemClickListener() {
            @Override
            public void OnPhotoItemClick(DMFile file, int groupDataPos, int position) {
                // Clicks that arrive before any load has created mFiles are dropped, so the
                // listener always receives a non-null list.
                if (mListener != null && mFiles != null) {
                    mListener.onItemClick(file, groupDataPos, position, mFiles);
                }
            }

            @Override
            public void OnPhotoGroupSelectedChange(boolean isChecked, PicGroup picGroup) {
                if (mListener != null) {
                    mListener.onGroupChecked(picGroup);
                }
            }

            @Override
            public void OnPhotoCheckedChange(DMFile file, int groupDataPos, int position, int positionOnScreen) {
                // Toggles the on-screen position in the adapter's selection set, then reports the
                // tapped file's whole day list. The redraw target is the first row whose group
                // index equals groupDataPos, which is the group's title row because the title
                // entry is written before the files. With groups of sizes 3 and 2, groupDataPos 1
                // maps to row 4.
                if (mListener != null) {
                    HashSet<Integer> selections = mPicAdapter.getSelections();
                    if (selections.contains(positionOnScreen)) {
                        selections.remove(positionOnScreen);
                    } else {
                        selections.add(positionOnScreen);
                    }
                    mListener.onItemChecked(file, groupDataPos, position, tmp.get(groupDataPos));
                    mPicAdapter.notifyItemChanged(mPicAdapter.getmGroupDataPos().indexOf(groupDataPos));
                }
            }

            @Override
            public void OnPhotoItemLongClick(DMFile file, int groupDataPos, int position, int positionOnScreen) {
                if (mListener != null) {
                    mListener.onItemLongClick(file, groupDataPos, position, positionOnScreen);
                    // After the long press is reported, drag selection starts at this position, so
                    // sliding the finger extends the selection through the processor below.
                    mDragSelectTouchListener.startDragSelection(positionOnScreen, true);
                }
            }
        });


        // Selection lives in the adapter's HashSet of row positions; this handler lets the drag
        // processor read and change that set. The mode comes from mMode, whose initializer has
        // already run.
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
                // Negative indices are ignored, so a drag that starts or ends off any row changes
                // nothing. The listener hears about drag changes only in edit mode.
                if (start > -1 && end > -1) {
                    mPicAdapter.selectRange(start, end, isSelected);
                    if (mState == EditState.STATE_EDIT && mListener != null) {
                        mListener.onDragSelectChange();
                    }
                }
            }
        })
                //sets the mode with which the first selected item is handled
                .withMode(mMode);

        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(this, mDragSelectionProcessor);

        picView.addOnItemTouchListener(mDragSelectTouchListener);

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"),
                Color.RED, Color.GREEN);
        // Pull-to-refresh discards the selection and reloads from page 0, which gives
        // fillDataToList a fresh mFiles. If a load is still running, isLoading makes the call
        // return early and the spinner keeps going until that load finishes.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPicAdapter.getSelections().clear();
                mPageIndex = 0;
                fillDataToList(true, mPageIndex);
            }
        });
        mRefreshLayout.setEnabled(true);

        // Four columns by default; setGlmSpanCount changes this later.
        glm = new GridLayoutManager(mContext, 4);
        picView.setLayoutManager(glm);
        picView.setAdapter(mPicAdapter);
        // Change animations are switched off so notifyItemChanged, for example after a check
        // toggle, redraws the row in place without a cross-fade.
        picView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) picView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // Only load-more is handled here; the list's own refresh callback stays empty because
        // pull-to-refresh comes from mRefreshLayout.
        picView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int page) {
                XLog.d("onLoadMore:" + page);
                XLog.d("onLoadMore max:" + MAX_PAGE);

                // While a page request is in flight the static isLoadMore flag blocks another one,
                // and fillDataToList also returns early on isLoading.
                if (!isLoadMore) {
                    fillDataToList(false, page);
                }
            }
        });
        picView.setLoadMoreView(loadMoreView);
        // onLoadFinish(true) hides the footer; otherwise the spinner is hidden and the footer
        // shows a totals line.
        picView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean b) {
                if (b) {
                    loadMoreView.setVisibility(GONE);
                } else {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.progressBar.setVisibility(GONE);
                    // GROUP_PIC and CANDIDATE_PIC albums, and a view with no files yet, show no
                    // totals; this reads mAlbumPath's name, so the path must be set.
                    if (mFiles == null || mAlbumPath.getName().equals("GROUP_PIC") || mAlbumPath.getName().equals("CANDIDATE_PIC")) {
                        loadMoreView.setVisibility(GONE);
                    } else {
                        // Every file whose type is E_VIDEO_CATEGORY counts as a video and every
                        // other file as a photo; 3 videos among 10 files give counts of 3 and 7.
                        int videoView = 0;
                        int photoNum = 0;
                        for (int i = 0; i < mFiles.size(); i++) {
                            if (mFiles.get(i).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                videoView += 1;
                            } else {
                                photoNum += 1;
                            }
                        }
                        // The two formatted counts are joined with a fullwidth comma (U+FF0C).
                        String loadText = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Video), "" + videoView) + " \uff0c" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Photo), "" + photoNum);
                        loadMoreView.tvMsg.setText(loadText);
                    }
                }
            }
        });
        // Next lowers the index. An entry whose month is 0 is skipped once, unless that would move
        // below index 0. The chosen entry sets date to year*100+month, so month 7 of year Y gives
        // Y*100+7. dateStr becomes "Y-7" with no zero padding, and the view then reloads from page
        // 0.
        nextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMonthPos > 0) {
                    currentMonthPos--;
                    if (monthList.get(currentMonthPos).getMonth() == 0 && currentMonthPos > 0) {
                        currentMonthPos--;
                    }
                    int num = monthList.get(currentMonthPos).getMonth() + (monthList.get(currentMonthPos).getYear()) * 100;
                    date = num;
                    dateStr = monthList.get(currentMonthPos).getYear() + "-" + monthList.get(currentMonthPos).getMonth();
                    reloadItems();
                    previousMonth.setAlpha(1.0f);
                } else {
                    nextMonth.setAlpha(0.5f);
                }
            }
        });
        // Mirror of nextMonth: previous raises the index, skips one month-0 entry unless it is the
        // last entry, and reloads with the new date and dateStr.
        previousMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMonthPos < monthList.size() - 1) {
                    currentMonthPos++;
                    if (monthList.get(currentMonthPos).getMonth() == 0 && currentMonthPos < monthList.size() - 1) {
                        currentMonthPos++;
                    }
                    int num = monthList.get(currentMonthPos).getMonth() + (monthList.get(currentMonthPos).getYear()) * 100;
                    date = num;
                    dateStr = monthList.get(currentMonthPos).getYear() + "-" + monthList.get(currentMonthPos).getMonth();
                    reloadItems();
                    nextMonth.setAlpha(1.0f);
                } else {
                    previousMonth.setAlpha(0.5f);
                }
            }
        });
        // Outside edit mode the month switcher shows only while the list is idle and
        // isShowSwitchMonth is set, and hides during any drag or fling. In edit mode the listener
        // returns early and leaves the switcher as switchMode set it, hidden.
        picView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getMode() == EditState.STATE_EDIT) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isShowSwitchMonth) {
                    llSwitchMonth.setVisibility(VISIBLE);
                } else {
                    llSwitchMonth.setVisibility(GONE);
                }
            }
        });

        // One dp of spacing in both directions between picture cells.
        picView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.Decoration_Pic, Kits.Dimens.dpToPxInt(mContext, 1.0f), Kits.Dimens.dpToPxInt(mContext, 1.0f)));
        // The context must be a FragmentActivity or this cast throws. The callback receives
        // results of mediaCollection.load, used for LOCAL_PIC and LOCAL_VIDEO albums. It appends
        // the files to mFiles, regroups everything, keeps a single page and finishes through
        // refreshFileListView, which clears isLoading.
        mediaCollection.onCreate((FragmentActivity) mContext, new MediaCollection.MediaCallback() {
            @Override
            public void onMediaLoad(List<PicFile> list) {
                // Appends onto mFiles as fillDataToList left it; for page 0 that is a fresh empty
                // list.
                mFiles.addAll(list);
                FileUtil.sortFileListByTime(mFiles);
                List<PicGroup> photos = formatPhotos(mFiles);
                sortPhotoByName(photos);
                calculateTitlePos(photos);
                saveAllDataPosInRecycleView(photos);
                MAX_PAGE = 0;
                picView.setPage(0, MAX_PAGE);
                setLoadMore(false);
                mRefreshLayout.setRefreshing(false);
                refreshFileListView(photos);
                if (mListener != null) {
                    mListener.end();
                }
            }

            @Override
            public void onMediaReset() {
            }
        });
        // Added last, after every bound view is configured.
        addView(view);
    }

    /**
     * Whether the month switcher may appear at all; the scroll listener and switchMode both check
     * it.
     */
    boolean isShowSwitchMonth = true;

    public void setSwitchMmonthVisible(boolean visible) {
        isShowSwitchMonth = visible;
        llSwitchMonth.setVisibility(isShowSwitchMonth ? VISIBLE : GONE);

    }

    private MediaCollection mediaCollection = new MediaCollection();

    /**
     * Loads one page for the current album. Page 0 starts a new mFiles and later pages append to
     * it. Any name outside the eight reserved ones is a server album path. FILE_ALBUM uses the pro
     * album query and PART_PIC a date-filtered query. ALL_PIC, BACKUP_PIC, ALBUM_PIC and
     * ALBUM_VIDEO run a background task, and LOCAL_PIC and LOCAL_VIDEO use the MediaCollection
     * loader.
     */
    public void fillDataToList(boolean isShowDialog, final int page) {
        // isLoading is set back to false in refreshFileListView or when a server fetch fails. Any
        // call made while an earlier load is still running returns here and does nothing.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The lock is on the class object, so every instance shares it; the requests started
        // inside finish asynchronously after it is released.
        synchronized (FilePictureRecycleView.class) {
            // begin fires only when a dialog is requested, while end is called on each finishing
            // path below whether or not begin fired.
            if (isShowDialog) {
                if (mListener != null) {
                    mListener.begin();
                }
            }
            //页面重置
            if (page == 0) {
                // Starting from an empty list keeps files from an earlier album or month out of
                // the new view.
                mFiles = new ArrayList<>();
            }
            mPageIndex = page;
            // Marks this page as not cached yet in pageCacheStatus, keyed by page number.
            pageCacheStatus.put(mPageIndex, false);
            // Raised for every source; each finishing path lowers it again with
            // setLoadMore(false).
            setLoadMore(true);
            // Names outside this list are treated as server album paths; the request sends
            // mAlbumPath.mPath with type 3, offset page*PAGE_FILES, count PAGE_FILES and
            // newest-first order.
            if (!mAlbumPath.mName.equals("ALL_PIC") && !mAlbumPath.mName.equals("PART_PIC") && !mAlbumPath.mName.equals("BACKUP_PIC") && !mAlbumPath.mName.equals("ALBUM_PIC") && !mAlbumPath.mName.equals("ALBUM_VIDEO") && !mAlbumPath.mName.equals("LOCAL_PIC") && !mAlbumPath.mName.equals("LOCAL_VIDEO") && !mAlbumPath.mName.equals("FILE_ALBUM")) {
                //其他相册/相册资源
                HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getFilesInAlbum(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), 3, mAlbumPath.mPath, page * PAGE_FILES, PAGE_FILES, DMSortType.TIME_DES.ordinal()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FileResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure resets both load flags and stops the spinner so a later pull
                        // or scroll can retry; the list already shown stays as it was.
                        isLoading = false;
                        setLoadMore(false);
                        mRefreshLayout.setRefreshing(false);
                        if (mListener != null) {
                            mListener.end();
                        }
                    }

                    @Override
                    public void onNext(FileResponse fileResponse) {
                        // Integer division of the total less one gives the last page index: a
                        // total of 2500 gives MAX_PAGE 2, so pages 0, 1 and 2 are requested.
                        if (fileResponse != null && fileResponse.getError_code() == 0) {
                            //PageSize 1000,DMSortType.TIME_DES.ordinal()
                            MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                            // On success isLoading stays set; formatHttpDataToDMFile clears it
                            // through refreshFileListView once the page is grouped.
                            formatHttpDataToDMFile(fileResponse.getData().getFile_list(), page);
                        } else {
                            // A non-zero error code is handled the same way as a transport
                            // failure.
                            isLoading = false;
                            setLoadMore(false);
                            mRefreshLayout.setRefreshing(false);
                            if (mListener != null) {
                                mListener.end();
                            }
                        }
                    }
                });
            } else if (mAlbumPath.mName.equals("FILE_ALBUM")) {
                //后台文件中的相册数据
                HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getFilesInAlbumPro(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), 3, mAlbumPath.mPath, page * PAGE_FILES, PAGE_FILES, DMSortType.TIME_DES.ordinal())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FileResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                isLoading = false;
                                setLoadMore(false);
                                mRefreshLayout.setRefreshing(false);
                                if (mListener != null) {
                                    mListener.end();
                                }
                            }

                            @Override
                            public void onNext(FileResponse fileResponse) {
                                if (fileResponse != null && fileResponse.getError_code() == 0) {
                                    //PageSize 1000,DMSortType.TIME_DES.ordinal()
                                    MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                                    // Same page arithmetic and hand-off as the server album branch
                                    // above.
                                    formatHttpDataToDMFile(fileResponse.getData().getFile_list(), page);
                                } else {
                                    isLoading = false;
                                    setLoadMore(false);
                                    mRefreshLayout.setRefreshing(false);
                                    if (mListener != null) {
                                        mListener.end();
                                    }
                                }
                            }
                        });
            } else if (mAlbumPath.mName.equals("PART_PIC")) {
                // Queries the month held in dateStr, one page at a time. Type 3 is sent when the
                // device supports videos in albums, and type 2 otherwise.
                final ConditionInfo conditionInfo = new ConditionInfo();
                if (DeviceSupportFetcher.isSupportAlbumContainVideo()) {
                    conditionInfo.setType(3);//文件类型
                } else {
                    conditionInfo.setType(2);//文件类型
                }
                conditionInfo.setSortType(DMSortType.TIME_DES.ordinal());//降序
                // Page 1 asks for files 1000 to 1999.
                conditionInfo.setOffset(page * PAGE_FILES);
                conditionInfo.setCount(PAGE_FILES);
                // dateStr comes from setAlbumDateStr or the month switcher, formatted as
                // year-month without padding.
                conditionInfo.setDate(dateStr);
                HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), conditionInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FileResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        setLoadMore(false);
                        mRefreshLayout.setRefreshing(false);
                        if (mListener != null) {
                            mListener.end();
                        }
                    }

                    @Override
                    public void onNext(FileResponse fileResponse) {
                        if (fileResponse != null && fileResponse.getError_code() == 0) {
                            // A total of 1000 gives 999/1000 = 0, a single page; a total of 0
                            // gives -1/1000, which Java truncates to 0.
                            MAX_PAGE = (fileResponse.getData().getTotal_count() - 1) / PAGE_FILES;
                            formatHttpDataToDMFile(fileResponse.getData().getFile_list(), page);
                        } else {

                            isLoading = false;
                            setLoadMore(false);
                            mRefreshLayout.setRefreshing(false);
                            if (mListener != null) {
                                mListener.end();
                            }
                        }
                    }
                });
            } else if (!mAlbumPath.mName.equals("LOCAL_PIC") && !mAlbumPath.mName.equals("LOCAL_VIDEO")) {
                // Albums whose files are already known are grouped on an io thread and the result
                // is delivered on the main thread. The grouping writes the shared tmp,
                // titlePosList and allDataInRecyclePos from that io thread.
                Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
                    @Override
                    public void call(Subscriber<? super List<PicGroup>> subscriber) {
                        // ALBUM_PIC and ALBUM_VIDEO append the static
                        // UploadPictureFragment.filesInAlbum list. ALL_PIC and BACKUP_PIC match
                        // none of the cases, so picGroups stays null and the subscriber below
                        // shows an empty list.
                        List<PicGroup> picGroups = null;
                        if (mAlbumPath.mName.equals("LOCAL_PIC")) {
                            List<PicFile> picFiles = getPictrueFiles(mContext);
                            mFiles.addAll(picFiles);
                            FileUtil.sortFileListByTime(mFiles);
                            picGroups = formatPhotos(mFiles);
                            sortPhotoByName(picGroups);
                            calculateTitlePos(picGroups);
                            saveAllDataPosInRecycleView(picGroups);
                            // Each case sets MAX_PAGE to 0, a single page.
                            MAX_PAGE = 0;
                        } else if (mAlbumPath.mName.equals("LOCAL_VIDEO")) {
                            List<PicFile> picFiles = getVideoFiles(mContext);
                            mFiles.addAll(picFiles);
                            FileUtil.sortFileListByTime(mFiles);
                            picGroups = formatPhotos(mFiles);
                            sortPhotoByName(picGroups);
                            calculateTitlePos(picGroups);
                            saveAllDataPosInRecycleView(picGroups);
                            MAX_PAGE = 0;
                        } else if (mAlbumPath.mName.equals("ALBUM_PIC")) {
                            mFiles.addAll(UploadPictureFragment.filesInAlbum);
                            FileUtil.sortFileListByTime(mFiles);
                            picGroups = formatPhotos(mFiles);
                            sortPhotoByName(picGroups);
                            calculateTitlePos(picGroups);
                            saveAllDataPosInRecycleView(picGroups);
                            MAX_PAGE = 0;
                        } else if (mAlbumPath.mName.equals("ALBUM_VIDEO")) {
                            mFiles.addAll(UploadPictureFragment.filesInAlbum);
                            FileUtil.sortFileListByTime(mFiles);
                            picGroups = formatPhotos(mFiles);
                            sortPhotoByName(picGroups);
                            calculateTitlePos(picGroups);
                            saveAllDataPosInRecycleView(picGroups);
                            MAX_PAGE = 0;
                        }
                        subscriber.onNext(picGroups);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<PicGroup>>() {
                            @Override
                            public void call(List<PicGroup> picGroups) {
                                // Paging state is handed to the list before the new data is drawn;
                                // a null result becomes an empty list, so the empty layout shows
                                // and isLoading is still cleared.
                                picView.setPage(page, MAX_PAGE);
                                setLoadMore(false);
                                mRefreshLayout.setRefreshing(false);
                                if (picGroups != null) {
                                    refreshFileListView(picGroups);
                                } else {
                                    refreshFileListView(new ArrayList<PicGroup>());
                                }
                                if (mListener != null) {
                                    mListener.end();
                                }
                            }
                        });
            } else {
                //本地图库
                mediaCollection.load(mAlbumFolder);
            }
        }
    }

    public long getTotalCount() {
        return mTotalCount;
    }

    /**
     * Turns one page of server entries into DMFile objects off the main thread, appends them to
     * mFiles, regroups the whole list and redraws on the main thread. Because the whole
     * accumulated list is regrouped, page n shows every file from pages 0 to n.
     */
    private void formatHttpDataToDMFile(final List<FileListBean> fileList, final int page) {
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                List<DMFile> tmpList = new ArrayList<>();
                if (fileList != null && fileList.size() > 0) {
                    for (int i = 0; i < fileList.size(); i++) {
                        if (fileList.get(i) instanceof FileListBean) {
                            // The entry's URI is resolved from its path through the native API.
                            String nativeGetUriByToken = DMNativeAPIs.getInstance().nativeGetUriByToken(fileList.get(i).getPath());
                            // mtime arrives in seconds and DMFile takes milliseconds, so an mtime
                            // of 5 becomes 5000.
                            DMFile tmpPic = new DMFile(fileList.get(i).getName(), fileList.get(i).getPath(), fileList.get(i).is_dir(), fileList.get(i).getSize(), fileList.get(i).getMtime() * 1000L);
                            tmpPic.setUri(nativeGetUriByToken);
                            // Any non-zero lp_value marks a live photo.
                            tmpPic.setLivePhoto(fileList.get(i).getLp_value() != 0 ? true : false);
                            tmpPic.isFavorite = fileList.get(i).isIs_favorites();
                            tmpPic.mLocation = DMFile.LOCATION_UDISK;
                            tmpPic.setType(fileList.get(i).getFile_type());
                            tmpList.add(tmpPic);
                        }
                    }
                }
                // mFiles is normally the list created for page 0; if it is still null, the page's
                // list becomes mFiles.
                if (mFiles != null) {
                    mFiles.addAll(tmpList);
                } else {
                    mFiles = tmpList;
                }
                XLog.d("mFiles size:" + mFiles.size());
                FileUtil.sortFileListByTime(mFiles);
                // allData is a separate list holding the same files; formatPhotos builds fresh
                // per-day lists from it.
                List<DMFile> allData = new ArrayList<>();
                List<PicGroup> photos = new ArrayList<>();
                if (mFiles != null) {
                    allData.addAll(mFiles);
                    photos = formatPhotos(allData);
                    sortPhotoByName(photos);
                    calculateTitlePos(photos);
                    saveAllDataPosInRecycleView(photos);
                }

                subscriber.onNext(photos);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> picGroups) {
                        // Order here: refreshFileListView clears isLoading, the static load-more
                        // flag is lowered after it, and end comes last.
                        picView.setPage(page, MAX_PAGE);
                        XLog.d("onLoadMore current:" + page);
                        mRefreshLayout.setRefreshing(false);
                        if (picGroups != null) {
                            refreshFileListView(picGroups);
                        } else {
                            refreshFileListView(new ArrayList<PicGroup>());
                        }
                        setLoadMore(false);
                        if (mListener != null) {
                            mListener.end();
                        }
                    }
                });

    }

    /**
     * Splits files into runs of consecutive entries that share the same yyyy-MM-dd modification
     * day; callers sort by time first, so each day is one run. Days A, A, B, A would produce
     * groups [A, A], [B], [A]. The raw lists are kept in tmp, and each becomes one PicGroup whose
     * id is its index. A null or empty input gives no groups.
     */
    private List<PicGroup> formatPhotos(List<DMFile> files) {
        List<List<DMFile>> ret = new ArrayList<>();
        if (files != null) {
            String last = null;
            List<DMFile> currentGroup = null;
            for (DMFile e : files) {
                // The day key is the formatted date string, so two files on the same calendar day
                // compare equal whatever their time of day.
                String tmp = e.getLastModified("yyyy-MM-dd");
                if (last == null) {
                    last = tmp;
                }
                if (currentGroup == null) {
                    currentGroup = new ArrayList<>();
                    ret.add(currentGroup);
                }
                // A file from the same day joins the open group; a new day opens a new group and
                // becomes the key later files are compared against.
                if (tmp.equals(last)) {
                    currentGroup.add(e);
                } else {
                    if (currentGroup != null) {
                        currentGroup = new ArrayList<>();
                        ret.add(currentGroup);
                    }
                    currentGroup.add(e);
                    last = tmp;
                }

            }
        }
        // tmp is replaced on every regroup, so its indices match the unitGroupId values of the
        // groups returned here.
        tmp = ret;
        List<PicGroup> picGroups = getPicsUnitList(ret);
        return picGroups;
    }

    /**
     * One PicGroup per non-empty list, with the list's index as its group id; addSameUnit drops
     * empty lists.
     */
    private List<PicGroup> getPicsUnitList(List<List<DMFile>> listList) {
        List<PicGroup> units = new ArrayList<>();
        for (int i = 0; i < listList.size(); i++) {
            addSameUnit(i, units, listList.get(i));
        }

        return units;
    }

    private void addSameUnit(int unitGroupId, List<PicGroup> units, List<DMFile> unit) {
        if (unit.size() > 0) {
            units.addAll(buildUnits(unitGroupId, unit));
        }
    }

    /**
     * unitGroupId and unitId are both the list index. The display date is formatted from the first
     * file's modification time, and the group holds the passed list itself.
     */
    private List<PicGroup> buildUnits(int unitGroupId, List<DMFile> files) {
        List<PicGroup> unitList = new ArrayList<>();
        PicGroup unit = new PicGroup();
        unit.unitGroupId = unitGroupId;
        unit.unitId = unitGroupId;
        unit.list = files;
        String modifyTime = TimeTool.formatPicDate(files.get(0).mLastModify);
        unit.date = modifyTime;
        unitList.add(unit);
        return unitList;
    }

    /**
     * A null group sorts before any non-null one; otherwise PicGroup's own compareTo decides.
     */
    private Comparator<PicGroup> PhotoComparator = new Comparator<PicGroup>() {
        @Override
        public int compare(PicGroup o1, PicGroup o2) {
            if (o1 == null || o2 == null) {
                if (o1 == null) {
                    return -1;
                } else {
                    return 1;
                }
            }
            return o1.compareTo(o2);
        }
    };

    /**
     * Sorts in place; the position tables are computed after this because they follow the list's
     * final order.
     */
    private void sortPhotoByName(List<PicGroup> filelist) {
        Collections.sort(filelist, PhotoComparator);
    }

    /**
     * 按日期分组后，计算日期的坐标集合
     *
     * @param picGroups
     */
    private void calculateTitlePos(List<PicGroup> picGroups) {
        // Each day takes one title row plus one row per file, so a title's position is the
        // previous title's position plus the previous group's size plus one. Groups of sizes 3, 5
        // and 2 give titles at 0, 4 and 10. The i == 1 case equals the general formula since the
        // first entry is 0. With no groups the list is still [0]. Positions exclude header views.
        titlePosList.clear();
        /**第一个也要加*/
        titlePosList.add(0);
        for (int i = 1; i < picGroups.size(); i++) {
            if (i == 1) {
                titlePosList.add(picGroups.get(i - 1).list.size() + 1);
            } else {
                titlePosList.add((Integer) titlePosList.get(i - 1) + picGroups.get(i - 1).list.size() + 1);
            }
        }
        XLog.e("pictureView titlepos", "calculateTitlePos " + titlePosList.size());
    }

    /**
     * 按日期分组后，计算整体数据的坐标集合
     *
     * @param picGroups
     */
    private void saveAllDataPosInRecycleView(List<PicGroup> picGroups) {
        // Writes the group index once for the title row and once per file, giving one entry per
        // row. Groups of sizes 3 and 2 give 0,0,0,0,1,1,1: rows 0 to 3 belong to group 0 and rows
        // 4 to 6 to group 1.
        allDataInRecyclePos.clear();
        for (int i = 0; i < picGroups.size(); i++) {
            allDataInRecyclePos.add(i);
            for (int j = 0; j < picGroups.get(i).list.size(); j++) {
                allDataInRecyclePos.add(i);
            }
        }
    }

    private DragSelectionProcessor mDragSelectionProcessor;

    private DragSelectTouchListener mDragSelectTouchListener;
    /**
     * Mode the drag processor uses for the first touched item; it is set before initView reads it.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * 刷新数据并且刷新ui列表
     *
     * @param picGroups
     */
    private void refreshFileListView(List<PicGroup> picGroups) {
        // Both position tables go to the adapter before the groups, then the span lookup is set
        // and the adapter is notified, so tables, data and span rules match when the rows redraw.
        // Afterwards the empty layout shows when there are no groups, and the month buttons are
        // updated: next is dimmed and disabled at index 0 or below, previous at the last index.
        mRefreshLayout.setRefreshing(false);
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
        mPicAdapter.setData(picGroups);
        mPicAdapter.setAllDataResour(mFiles);
        /**滑动的时候在ui上显示的数据*/
        setLayoutManager();
        mPicAdapter.notifyData();
        setQuickScroll();
        if (picGroups == null || picGroups.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
        if (currentMonthPos <= 0) {
            nextMonth.setAlpha(0.5f);
            nextMonth.setClickable(false);
        } else {
            nextMonth.setClickable(true);
            nextMonth.setAlpha(1.0f);
        }
        if (currentMonthPos >= monthList.size() - 1) {
            previousMonth.setAlpha(0.5f);
            previousMonth.setClickable(false);
        } else {
            previousMonth.setAlpha(1.0f);
            previousMonth.setClickable(true);
        }
        // This clears the load guard in fillDataToList after a finished load.
        isLoading = false;
    }

    /**
     * 刷新数据并且刷新ui列表
     *
     * @param picGroups
     */
    private void refreshCacheFileListView(List<PicGroup> picGroups) {
        // Same refresh as refreshFileListView, but it leaves the spinner, the month buttons and
        // isLoading unchanged.
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
        mPicAdapter.setData(picGroups);
        mPicAdapter.setAllDataResour(mFiles);
        /**滑动的时候在ui上显示的数据*/
        setLayoutManager();
        mPicAdapter.notifyData();
        setQuickScroll();
        if (picGroups == null || picGroups.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
    }

    /**
     * Rows before or after the adapter's items, such as headers, take the full width, as do day
     * title rows; every file takes one cell. Positions are shifted by the header count before the
     * adapter is asked, so with 2 headers the list's row 2 is the adapter's row 0.
     */
    private void setLayoutManager() {
        Log.i("GridLayoutManager", "setGlmSpanCount in filepicRcycle");
        /*日期标题和头尾视图占满一行*/
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (position >= picView.getHeaderCount() && position < picView.getHeaderCount() + mPicAdapter.getItemCount()) {
                    if (mPicAdapter.isGroupTitlePos(position - picView.getHeaderCount())) {
                        return glm.getSpanCount();
                    } else {
                        return 1;
                    }
                } else {
                    return glm.getSpanCount();
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        mPicAdapter.notifyData();
    }

    public void notifyItemRangeChange() {
        mPicAdapter.notifyRangeData();
    }

    /**
     * 删除或更新本地列表数据
     *
     * @param file
     */
    public void removeFile(final List<DMFile> file) {
        // Removes each file from mFiles by equals, regroups and resets the position tables off the
        // main thread, then redraws. Does nothing until a load has created mFiles.
        if (mPicAdapter == null || mFiles == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                for (DMFile dmFile : file) {
                    mFiles.remove(dmFile);
                }
                List<PicGroup> picGroups = formatPhotos(mFiles);
                sortPhotoByName(picGroups);
                resetAllDataPos(picGroups);
                subscriber.onNext(picGroups);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> picGroups) {
                        if (picGroups != null) {
                            refreshFileListView(picGroups);
                        }

                    }
                });
    }


    /**
     * 删除或更新本地列表数据
     */
    public void updateFile(final DMFile srcPath, final DMFile desPath) {
        // Replaces one file in place. On a background thread it swaps srcPath for desPath in
        // mFiles and in the adapter's current groups, remembering the group and index; on the main
        // thread it redraws only that row. If srcPath is not in mFiles, or the adapter holds no
        // groups, it waits 300 ms and rebuilds everything from mFiles.
        if (mPicAdapter == null || mFiles == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                List<PicGroup> dataSource = mPicAdapter.getDataSource();
                int index = mFiles.indexOf(srcPath);
                if (index != -1 && index < mFiles.size()) {
                    mFiles.set(index, desPath);
                    // The in-group swap is skipped when the first group is empty, while mFiles is
                    // still updated.
                    if (dataSource != null && dataSource.size() > 0 && dataSource.get(0).list.size() > 0) {
                        for (PicGroup dmFile : dataSource) {
                            if (dmFile.list.contains(srcPath)) {
                                int indexInGroup = dmFile.list.indexOf(srcPath);
                                dmFile.list.set(indexInGroup, desPath);
                                indexInGroupId = indexInGroup;
                                updateDataGroupId = dataSource.indexOf(dmFile);

                            }
                        }
                    }

                    subscriber.onNext(dataSource);
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(final List<PicGroup> picGroups) {
                        if (picGroups != null && picGroups.size() > 0) {
                            resetAllDataPos(picGroups);
                            if (updateDataGroupId != -1) { //如果更新的改组数据不为空
                                // Row = the group's title position + the index in the group + 1
                                // for the title itself; a group titled at row 4 with the file at
                                // index 2 gives row 7.
                                mPicAdapter.notifyItemChanged(((int) titlePosList.get(updateDataGroupId)) + indexInGroupId + 1);
                            }
                        } else {
                            // The rebuild runs 300 ms later on the main thread, grouping mFiles
                            // there instead of on the background thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    List<PicGroup> groups = formatPhotos(mFiles);
                                    sortPhotoByName(groups);
                                    resetAllDataPos(groups);
                                    refreshFileListView(groups);
                                }
                            }, 300L);
                        }
                    }
                });
    }

    /**
     * Stays -1 until the single-file updateFile finds a match.
     */
    private int updateDataGroupId = -1;

    /**
     * Recomputes both tables for the given groups and passes them to the adapter; the groups must
     * already be sorted.
     */
    private void resetAllDataPos(List<PicGroup> allData) {
        calculateTitlePos(allData);
        saveAllDataPosInRecycleView(allData);
        mPicAdapter.setmGroupTitlePos(titlePosList);
        mPicAdapter.setmGroupDataPos(allDataInRecyclePos);
    }

    /**
     * 删除或更新本地列表数据
     *
     * @param file1
     */
    public void updateFile(final List<DMFile> file1, final List<DMFile> file2) {
        // Pairs the lists by index: file1[i] in mFiles is replaced by file2[i], so file2 needs at
        // least as many entries as file1. Files not found in mFiles are skipped, and the whole
        // list is then regrouped and redrawn.
        if (mPicAdapter == null || mFiles == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                XLog.e("pictureView titlepos1111111111", mFiles.size() + "");
                for (int i = 0; i < file1.size(); i++) {
                    DMFile dmFile = file1.get(i);
                    int i1 = mFiles.indexOf(dmFile);
                    if (i1 != -1) {
                        mFiles.set(i1, file2.get(i));
                    }
                }
                List<PicGroup> picGroups = formatPhotos(mFiles);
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
                            resetAllDataPos(picGroups);
                            refreshFileListView(picGroups);
                        }

                    }
                });


    }

    /**
     * Re-initialises the fast-scroll handle against the list and adapter on each refresh so it
     * follows the current rows; all sizes are fixed values.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(40);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScroll.TYPE_INDICATOR_WITH_HANDLE, mContext, picView, mPicAdapter, mPicAdapter, QuickScroll.STYLE_HOLO);
        quickScroll.setSize(112, 36);
        quickScroll.setHandleHiddenFirst();

    }

    /**
     * 查询本地图片
     *
     * @param context
     * @return
     */
    private List<PicFile> getPictrueFiles(Context context) {
        // Queries all external images, newest modification first; readPictrueCursor converts the
        // rows and closes the cursor.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
        return readPictrueCursor(cursor);
    }

    /**
     * 查询本地视频
     *
     * @param context
     * @return
     */
    private List<PicFile> getVideoFiles(Context context) {
        // Queries all external videos, newest modification first; readVideoCursor converts the
        // rows and closes the cursor.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc");
        return readVideoCursor(cursor);
    }

    /**
     * Rows of 1024 bytes or less are skipped. DATE_MODIFIED is in seconds and is multiplied by
     * 1000, while the duration in milliseconds is divided by 1000, so 125000 becomes 125 seconds.
     * A null cursor gives an empty list.
     */
    private List<PicFile> readVideoCursor(Cursor cursor) {
        List<PicFile> resultVideo = new ArrayList<>();
        Log.d("readVideo", " start : " + "1111111");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                long lastModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)) * 1000;
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                long parentID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));
                if (size > 1024) {
                    PicFile tmp = new PicFile(true, fileName, filePath, false, size, lastModifyTime, duration / 1000);
                    tmp.setParentID(parentID);
                    resultVideo.add(tmp);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d("readVideo", " end : " + "1111111");
        return resultVideo;
    }

    /**
     * Works like readVideoCursor, but rows missing a name or path are skipped; a continue inside a
     * do-while still runs moveToNext, so the loop advances. A display name equal to the full path
     * is cut to the part after the last slash, so /a/b/c.jpg becomes c.jpg.
     */
    private List<PicFile> readPictrueCursor(Cursor cursor) {
        List<PicFile> resultPictrue = new ArrayList<>();
        Log.d("readPic", " start : " + "1111111");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String phoneName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    long length = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000;
                    if (phoneName == null || path == null) {
                        continue;
                    }
                    if (phoneName.equals(path)) {
                        phoneName = path.substring(path.lastIndexOf("/") + 1);
                    }
                    long parentID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));
                    if (length > 1024) {
                        PicFile tmp = new PicFile(phoneName, path, false, length, time);
                        tmp.setParentID(parentID);
                        resultPictrue.add(tmp);
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.d("readPic", " end : " + "1111111");
        return resultPictrue;
    }


    /**
     * Groups files into albums by parent id, keeping first-seen order. A new id creates an album
     * from that file's parent id, name and path, and later files with the same id are appended.
     * The lookup is a linear scan, so n files across k albums cost about n times k comparisons.
     */
    private List<PicAlbum> formatAlbums(List<PicFile> list) {
        List<PicAlbum> ret = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PicAlbum picAlbum = findItemUseHash(ret, list.get(i).getParentID());
            if (picAlbum == null) {
                List<PicFile> tmpList = new ArrayList<>();
                tmpList.add(list.get(i));
                ret.add(new PicAlbum(list.get(i).getParentID(), list.get(i).getParentName(), list.get(i).getParent(), false, tmpList));
            } else {
                PicFile tmp = list.get(i);
                picAlbum.getList().add(tmp);
            }
        }
        return ret;
    }

    /**
     * Returns the first album whose parent hash matches, or null.
     */
    private PicAlbum findItemUseHash(List<PicAlbum> list, long parentHash) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getParentHash() == parentHash) {
                return list.get(i);
            }
        }
        return null;
    }

    public static boolean isLoadMore() {
        return isLoadMore;
    }

    /**
     * Static, so setting it affects every instance of this view.
     */
    public static void setLoadMore(boolean load) {
        isLoadMore = load;
    }

    public void setIsHadBottomBar(boolean isHasBottomBar) {
        quickScroll.setIsHadBottomBar(isHasBottomBar);
    }

    public void setIsHadTabLayout(boolean isHadTabLayout) {
        quickScroll.setIsHadTabLayout(isHadTabLayout);
    }

    public void setIsUploadPage(boolean isUploadPage) {
        mPicAdapter.setIsUploadPage(isUploadPage);
    }

    /**
     * Passes destruction on to the media loader set up in initView.
     */
    public void destoryLoader() {
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
    }

    private HashSet<Integer> pageSet = new HashSet<>();
    /**
     * key-页码，value-缓存状态
     **/
    Map<Integer, Boolean> pageCacheStatus = new HashMap<>();


    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int mode) {
        // Entering edit mode disables pull-to-refresh and hides the month switcher; leaving it
        // re-enables refresh and shows the switcher only if allowed. In both cases the selection
        // set is cleared and every file is unselected.
        mState = mode;
        if (mode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
            llSwitchMonth.setVisibility(GONE);
        } else {
            mRefreshLayout.setEnabled(true);
            if (isShowSwitchMonth) {
                llSwitchMonth.setVisibility(VISIBLE);
            }
        }
        mPicAdapter.setState(mode);
        mPicAdapter.getSelections().clear();
        unselectAll();
    }

    @Override
    public void selectAll() {
        // Marks every file selected and adds every row index, titles included, to the adapter's
        // selection set; groups of sizes 3 and 2 add rows 0 to 6.
        for (PicGroup data : mPicAdapter.getDataSource()) {
            for (DMFile file : data.list) {
                file.selected = true;
            }
        }
        for (int i = 0; i < mPicAdapter.getmGroupDataPos().size(); i++) {
            mPicAdapter.getSelections().add(i);
        }
        mPicAdapter.notifyRangeData();
    }

    @Override
    public void unselectAll() {
        // Tolerates a null group list, then clears the selection set and redraws the range.
        List<PicGroup> dataSource = mPicAdapter.getDataSource();
        if (dataSource != null) {
            for (PicGroup data : dataSource) {
                for (DMFile file : data.list) {
                    file.selected = false;
                }
            }
        }
        mPicAdapter.getSelections().clear();
        mPicAdapter.notifyRangeData();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Selection is read from each file's selected flag, not from the row set, and returned in
        // group order.
        List<DMFile> ret = new ArrayList<>();
        for (PicGroup data : mPicAdapter.getDataSource()) {
            for (DMFile file : data.list) {
                if (file.isSelected()) {
                    ret.add(file);
                }
            }
        }
        return ret;
    }

    @Override
    public void reloadItems() {
        // Reloads from page 0 with the listener's begin callback.
        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return mAlbumPath;
    }

    @Override
    public void reloadItemsSilently() {
        // Same call as reloadItems, so begin still fires.
        fillDataToList(true, 0);
    }


    /**
     * Callbacks for the host: begin and end bracket each load, with begin only when a dialog was
     * requested, and the item callbacks carry the group index and position reported by the
     * adapter.
     */
    public interface OnPictureViewListener {
        void begin();

        void end();

        void onItemClick(DMFile file, int groupDataPos, int position, List<DMFile> files);

        void onGroupChecked(PicGroup picGroup);

        void onItemChecked(DMFile file, int groupDataPos, int position, List<DMFile> files);

        void onItemLongClick(DMFile file, int groupDataPos, int position, int positionOnScreen);

        void onDragSelectChange();
    }
}
