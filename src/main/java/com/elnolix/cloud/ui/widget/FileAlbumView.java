/*
 * Shows the connected device's albums in a two-column grid, fetched over HTTP in pages of
 * PAGE_FILES, with pull-to-refresh, load-more paging and separate empty and error views.
 * fillDataToList picks an endpoint by device support; on the pro endpoint, page 0 first shows a
 * cached response and then the network one. Each successful response goes through
 * formatHttpDataToDMFile, which builds DMAlbumInfo objects on an io thread and then, on the main
 * thread, merges them into mAlbums and calls refreshFileListView. MAX_PAGE and mAlbums are shared
 * by these callbacks, and MAX_PAGE is set from each response before its conversion starts. An
 * optional OnAlbumListener hears item clicks and the start and end of loading.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.dmcsdk.util.FileCacheManager;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FileAlbumAdapter;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.AlbumsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 相册列表视图
 */

public class FileAlbumView extends FrameLayout {

    /**
     * ButterKnife.bind in initView fills these from the inflated root, so they are null until then
     * and must stay non-private for the binding class to assign them.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;

    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;

    @BindView(R.id.btn_reload)
    Button btn_reload;

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    /**
     * Recomputed from each response as (total - 1) / PAGE_FILES using integer division, so a
     * total of 250 gives 2 and 200 gives 1. It stays 0 until the first response arrives.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size and offset step: page n asks for PAGE_FILES items starting at offset n *
     * PAGE_FILES, so page 2 starts at 200; the same offset, as text, keys the response cache.
     */
    private int PAGE_FILES = 100;
    /**
     * Page 0 results replace this list with a new instance and later pages append to it;
     * refreshFileListView hands whichever instance is current to the adapter.
     */
    private List<DMAlbumInfo> mAlbums = new ArrayList<>();//需要展示的相册列表
    private final Context mContext;
    private FileAlbumAdapter mAlbumAdapter;

    /**
     * May be null; every call through it is guarded.
     */
    private OnAlbumListener mListener;

    /**
     * The context is stored before initView runs because initView needs it for the inflater, the
     * adapter and the dp conversions.
     */
    public FileAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public FileAlbumView(@NonNull Context context) {
        this(context, null);
    }

    public FileAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds its views, wires the adapter, grid, refresh and paging listeners,
     * and only then adds the root as this frame's child.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is inflated without a parent, so its own layout_ attributes are not applied;
        // addView at the end gives it FrameLayout's default match-parent params.
        View root = inflater.inflate(R.layout.layout_space_file_explore_view, null);
        // Must run before any bound field below is touched, or those fields are still null.
        ButterKnife.bind(this, root);
        mAlbumAdapter = new FileAlbumAdapter(mContext);
        // Clicks reach the listener only while one is set, and the adapter's action code is not
        // passed on.
        mAlbumAdapter.setRecItemClick(new RecyclerItemCallback<DMAlbumInfo, FileAlbumAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMAlbumInfo dmAlbumInfo, int action, FileAlbumAdapter.ViewHolder holder) {
                super.onItemClick(position, dmAlbumInfo, action, holder);
                if (mListener != null) {
                    mListener.onItemClick(position, dmAlbumInfo, holder);
                }
            }
        });

        // Reload repeats a full page-0 load, including the listener's begin().
        btn_reload.setOnClickListener((view) -> {
            reloadItems();
        });

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh comes from SwipeRefreshLayout, not from XRecyclerView, and restarts at
        // page 0 with begin().
        mRefreshLayout.setOnRefreshListener(() -> {
            fillDataToList(true, 0);

        });
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.Decoration_Grid, Kits.Dimens.dpToPxInt(mContext, 10), Kits.Dimens.dpToPxInt(mContext, 10)));
        mRecyclerView.setAdapter(mAlbumAdapter);
        // onRefresh stays empty because SwipeRefreshLayout handles refresh; onLoadMore passes the
        // page number straight to fillDataToList without asking for begin().
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                XLog.d("xxx onLoadMore:" + page);
                XLog.d("xxx onLoadMore max:" + MAX_PAGE);
                fillDataToList(false, page);
            }
        });
        addView(root);
    }

    public void setAlbumListener(OnAlbumListener listener) {
        mListener = listener;
    }

    public void reloadItems() {
        fillDataToList(true, 0);
    }

    /**
     * Loads one page. needEmptyLoding only decides whether begin() is called, and page 0 first
     * clears the grid.
     */
    public void fillDataToList(boolean needEmptyLoding, int page) {
        if (needEmptyLoding && mListener != null) {
            mListener.begin();
        }
        // Clearing and notifying right away empties the grid while page 0 loads, so old albums are
        // not shown during a reload.
        if (page == 0) {
            mAlbums.clear();
            mAlbumAdapter.notifyDataSetChanged();
        }

        // Devices that report album-with-video support use getAlbumListPro, which takes one more
        // argument, plus a response cache for page 0; other devices use getAlbumList with no
        // cache.
        if (DeviceSupportFetcher.isSupportAlbumContainVideo()) {
            if (page == 0) {
                // A one-element array serves as a mutable flag the anonymous callbacks can
                // capture; it records whether a valid cached page was already shown.
                boolean[] isHadCache = {false};
                // The cache key is the offset as text, so page 0 reads entry "0". flatMap shows a
                // valid cached response first and then returns the network request, so the network
                // call is made whether or not the cache held an entry.
                FileCacheManager.getFileCache("get_album_list_pro", String.valueOf(PAGE_FILES * page), AlbumsResponse.class).flatMap(new Func1<AlbumsResponse, Observable<AlbumsResponse>>() {
                    @Override
                    public Observable<AlbumsResponse> call(AlbumsResponse albumsResponse) {
                        // Only a cached response with error code 0 counts as a hit; setting the
                        // flag here lets the error handler below keep the cached albums instead of
                        // showing the error view.
                        if (albumsResponse != null && albumsResponse.getError_code() == 0) {
                            isHadCache[0] = true;
                            formatHttpDataToDMFile(albumsResponse.getData().getAlbum_list(), page);
                        }
                        return HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getAlbumListPro(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                DMCSDK.getInstance().getSrcToken(), page * PAGE_FILES,
                                PAGE_FILES, 4, 2, 1);
                    }
                }).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<AlbumsResponse>() {
                            @Override
                            public void call(AlbumsResponse albumsResponse) {
                                if (albumsResponse != null && albumsResponse.getError_code() == 0) {
                                    // A successful network response overwrites the cache entry for
                                    // this offset. MAX_PAGE is set before conversion so the later
                                    // setPage call sees it.
                                    FileCacheManager.addFileCache("get_album_list_pro", String.valueOf(page * PAGE_FILES), albumsResponse);
                                    MAX_PAGE = (albumsResponse.getData().getTotal() - 1) / PAGE_FILES;
                                    formatHttpDataToDMFile(albumsResponse.getData().getAlbum_list(), page);
                                } else {
                                    // A non-zero error code ends loading but keeps what is on
                                    // screen, either the cleared grid or the cached albums; the
                                    // error view is not shown.
                                    if (mListener != null) {
                                        mListener.end();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The error view replaces the grid only when no cached page was
                                // displayed; otherwise the cached albums stay and loading just
                                // ends.
                                if (!isHadCache[0]) {
                                    showErrorView();
                                } else {
                                    if (mListener != null) {
                                        mListener.end();
                                    }
                                }
                            }
                        });
            } else {
                // Later pages neither read nor write the cache and call the pro endpoint directly.
                HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getAlbumListPro(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(), page * PAGE_FILES,
                        PAGE_FILES, 4, 2, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AlbumsResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // showErrorView hides the whole refresh layout, so a failed
                                // load-more also hides the pages already shown until a later load
                                // succeeds.
                                showErrorView();
                            }

                            @Override
                            public void onNext(AlbumsResponse results) {    //onNext执行在onError或onCompleted之前
                                if (results != null && results.getError_code() == 0) {
                                    MAX_PAGE = (results.getData().getTotal() - 1) / PAGE_FILES;
                                    formatHttpDataToDMFile(results.getData().getAlbum_list(), page);
                                } else {
                                    if (mListener != null) {
                                        mListener.end();
                                    }
                                    //TODO 根据错误码做相应处理
                                }
                            }

                        });
            }
        } else {
            // Without that support, every page, including page 0, comes from getAlbumList with no
            // cache; success and failure are handled the same way as later pages on the pro path.
            HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getAlbumList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                    DMCSDK.getInstance().getSrcToken(), page * PAGE_FILES,
                    PAGE_FILES, 4, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AlbumsResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorView();
                        }

                        @Override
                        public void onNext(AlbumsResponse results) {    //onNext执行在onError或onCompleted之前
                            if (results != null && results.getError_code() == 0) {
                                MAX_PAGE = (results.getData().getTotal() - 1) / PAGE_FILES;
                                formatHttpDataToDMFile(results.getData().getAlbum_list(), page);
                            } else {
                                if (mListener != null) {
                                    mListener.end();
                                }
                                //TODO 根据错误码做相应处理
                            }
                        }

                    });
        }
    }

    /**
     * Turns response beans into DMAlbumInfo objects on an io thread, then merges them and
     * refreshes the view on the main thread. A null or empty input yields an empty list, which on
     * page 0 empties the grid.
     */
    private <T> void formatHttpDataToDMFile(List<AlbumsResponse.DataBean.AlbumListBean> albumListBeans, int page) {
        Observable.<List<DMAlbumInfo>>create(subscriber -> {
            List<DMAlbumInfo> albumInfoList = new ArrayList<>();
            if (albumListBeans != null && albumListBeans.size() > 0) {
                for (AlbumsResponse.DataBean.AlbumListBean albumListBean : albumListBeans) {
                    DMAlbumInfo albumInfo = new DMAlbumInfo();
                    // Each album takes its count, modification time and path from the bean, and
                    // its display name is derived from the path.
                    albumInfo.mCount = albumListBean.getTotal();
                    albumInfo.mDate = albumListBean.getMtime();
                    albumInfo.mName = FileInfoUtils.fileName(albumListBean.getPath());
                    albumInfo.mPath = albumListBean.getPath();
                    List<DMFile> showFiles = new ArrayList<>();
                    // Each cover file becomes a DMFile marked LOCATION_UDISK, with its URI from
                    // the native API and its category taken from the path's name.
                    for (AlbumsResponse.DataBean.AlbumListBean.CoverFileListBean coverFileListBean : albumListBean.getCover_file_list()) {
                        DMFile file = new DMFile();
                        file.mLocation = DMFile.LOCATION_UDISK;
                        file.mName = coverFileListBean.getName();
                        file.mPath = coverFileListBean.getPath();
                        file.mUri = DMNativeAPIs.getInstance().nativeGetUriByToken(coverFileListBean.getPath());
                        file.mLastModify = coverFileListBean.getMtime();
                        file.mSize = coverFileListBean.getSize();
                        file.mType = DMFileTypeUtil.getFileCategoryTypeByName(coverFileListBean.getPath());
                        showFiles.add(file);
                    }
                    albumInfo.mShowFiles = showFiles;
                    albumInfoList.add(albumInfo);
                }
            }
            // Emits exactly one list, then completes.
            subscriber.onNext(albumInfoList);
            subscriber.onCompleted();
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((Action1<List<DMAlbumInfo>>) list -> {
                    XLog.d("loadend refreshFileListView");
                    // Any successful conversion hides the error view and shows the list again,
                    // undoing showErrorView.
                    mErrorLayout.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // Reports the page just loaded and the MAX_PAGE value the caller set to the
                    // recycler's paging.
                    mRecyclerView.setPage(page, MAX_PAGE);
                    // Later pages append only non-empty lists, while page 0 replaces the list, so
                    // a cached page 0 and a network page 0 never pile up.
                    if (page > 0) {
                        if (list != null && list.size() > 0) {
                            mAlbums.addAll(list);
                        }
                    } else {
                        mAlbums = list;
                    }
                    // end() is called before the view refresh on each successful conversion.
                    if (mListener != null) {
                        mListener.end();
                    }
                    refreshFileListView();
                }, throwable -> showErrorView());
    }

    /**
     * Ends loading and swaps the list and empty view for the error layout, whose reload button
     * calls reloadItems.
     */
    private void showErrorView() {
        if (mListener != null) {
            mListener.end();
        }
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private Comparator<DMAlbumInfo> albumComparator = new Comparator<DMAlbumInfo>() {
        @Override
        public int compare(DMAlbumInfo albumInfo, DMAlbumInfo t1) {
            if (albumInfo == null || t1 == null) {
                if (albumInfo == null) {
                    return -1;
                }
                return 1;
            }
            return t1.mCount - albumInfo.mCount;
        }
    };


    private void sortAlbums(List<DMAlbumInfo> albums) {
        try {
            Collections.sort(albums, albumComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each merge. An empty list removes the load-more footer and a non-empty one gets
     * the default footer; the quick scroller is set up again, the refresh spinner is stopped, and
     * the adapter gets the current list before the empty view is toggled.
     */
    private void refreshFileListView() {
        if (mAlbums.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.useDefLoadMoreView();
        }
        setQuickScroll();
        XLog.d("refreshFileAlbumView mAlbums:" + mAlbums.size());
        mRefreshLayout.setRefreshing(false);
        mAlbumAdapter.setData(mAlbums);
        if (mAlbums == null || mAlbums.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.drawable.empty);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reconfigures the quick-scroll handle against the current recycler and adapter on every
     * refresh, leaving the handle hidden at first.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView, mAlbumAdapter, 1);
        quickScroll.setSize(0, 0);

        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * begin() fires only for loads that ask for it, so load-more pages end without a begin. A
     * page-0 load with a valid cache can end twice, once for the cached list and once for the
     * network result.
     */
    public interface OnAlbumListener {
        void begin();

        void end();

        void onItemClick(int position, DMAlbumInfo dmFile, RecyclerView.ViewHolder holder);
    }
}
