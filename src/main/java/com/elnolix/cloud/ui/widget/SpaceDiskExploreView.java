/*
 * Shows the connected device's public disk spaces as a swipeable list, with pull-to-refresh, an
 * empty state and an error state. fillDataToList runs getSpacesList on an RxJava io thread.
 * getSpacesList fetches the space list and turns public spaces into DMFile rows. It then reads
 * disk details from either the disk-list API or the native storage query, marks the system disk
 * and moves it to the top, and emits the rows to the main thread for refreshFileListView. The disk
 * details are kept in mStorageInfo, which the row and swipe-menu handlers search by nickname to
 * pass the matching DMStorage to the DiskViewListener. Only admin users may edit, eject or repair
 * a disk.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SpaceListFileAdapter;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import rx.functions.Action1;

/**
 * 我的空间-》磁盘保险箱浏览
 */
public class SpaceDiskExploreView extends FrameLayout {
    private Context mContext;//主体对象
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.swipeRecyclerView)
    SwipeRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;//空内容布局
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;//空布局图标
    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;
    @BindView(R.id.btn_reload)
    Button btn_reload;//重新加载
    /**
     * Receives row clicks, menu actions and the begin/end loading signals. Every use checks it for
     * null, so a view with no listener still loads and shows data but ignores all actions.
     */
    private DiskViewListener mListener;
    /**
     * Rows currently shown. A load of page 0 replaces this list, and later pages are appended to
     * it; the list is handed to the adapter on every refresh.
     */
    private List<DMFile> mFiles;//所有item 数据
    private LinearLayoutManager layoutManager;//列表布局管理器
    private SpaceListFileAdapter mFileAdapter;//列表布局适配器
    private SpaceItemDecoration mListDecoration;
    /**
     * Starts with an empty storage list, so the nickname lookups in the click handlers find no
     * match until a load sets it from the disk list or from the native storage query.
     */
    private DMStorageInfo mStorageInfo = new DMStorageInfo(new ArrayList<>());

    public SpaceDiskExploreView(@NonNull Context context) {
        this(context, null);
    }

    public SpaceDiskExploreView(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. mFiles is created before initView so the list exists
     * before any load can touch it.
     */
    public SpaceDiskExploreView(@NonNull Context context,
                                @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFiles = new ArrayList<>();
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached to this FrameLayout below, after the bindings and
        // listeners are in place.
        View view = inflater.inflate(R.layout.layout_space_disk_view, null);
        // Fills the annotated fields from views inside the inflated layout, so initListAdapter and
        // the listener setup below must come after this call.
        ButterKnife.bind(this, view);
        initListAdapter();
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh and the reload button take the same path: reload page 0 and call the
        // listener's begin.
        mRefreshLayout.setOnRefreshListener(this::reloadItems);
        btn_reload.setOnClickListener(v -> {
            reloadItems();
        });
        addView(view);
    }

    /**
     * 初始化列表adapter
     */
    private void initListAdapter() {
        // The adapter reports both row taps and edit-icon taps through onRecItemClick, and the tag
        // tells them apart.
        mFileAdapter = new SpaceListFileAdapter(mContext);
        mFileAdapter.setRecItemClick(onRecItemClick);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration is created only once; a second call would still add it to the list again.
        if (mListDecoration == null) {
            mListDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List, Kits.Dimens.dpToPxInt(mContext, 14), Kits.Dimens.dpToPxInt(mContext, 10));
        }
        mRecyclerView.addItemDecoration(mListDecoration);
        mRecyclerView.setItemAnimator(null);
        // The swipe menu creator and the menu click listener are already set here, because
        // instance field initializers run before the constructor body calls initView.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.useDefaultLoadMore();
    }

    //item列表点击事件监听
    private final RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            if (mListener != null) {
                switch (tag) {
                    case R.id.iv_disk_edit: //编辑图标点击
                        // Non-admin users only get a toast. An admin gets onClickEdit with the
                        // first storage whose nickname equals the row name and a null menu bridge,
                        // because no swipe menu is involved. If no storage matches, nothing
                        // happens.
                        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                            if (mListener != null) {
                                for (DMStorage storage : mStorageInfo.getStorages()) {
                                    if (storage.getNickname().equals(model.getName())) {
                                        mListener.onClickEdit(storage, null);
                                        break;
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showErrorToast(mContext, "无权限操作请联系设备主人处理");
                        }
                        break;
                    default: //item点击
                        mListener.onItemClick(position, model, holder);
                        break;
                }
            }
        }
    };
    //item微缩菜单创建器
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, position) -> {
        // Menu items are built per row, and the order they are added sets the positions that
        // mMenuItemClickListener decodes. A system disk gets only rename at position 0. Any other
        // disk gets eject at 0, repair at 1 and rename at 2.
        int width = getResources().getDimensionPixelSize(R.dimen.height75);
        DMFile item = mFileAdapter.getDataSource().get(position);
        if (item.isSysDiskTempData()) {
            SwipeMenuItem editTempMenuItem = new SwipeMenuItem(mContext)
                    .setBackground(R.drawable.bg_swipe_item)
                    .setText("重命名")
                    .setTextColorResource(R.color.white)
                    .setTextSize(15)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(editTempMenuItem);//// 在Item右侧添加：重命名
        } else {
            SwipeMenuItem rejectMenuItem = new SwipeMenuItem(mContext)//创建微缩菜单（弹出）
                    .setBackgroundColor(Color.parseColor("#f56c6c"))
                    .setText("安全弹出")
                    .setTextColorResource(R.color.white)
                    .setTextSize(15)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(rejectMenuItem);//// 在Item右侧添加：安全弹出

            SwipeMenuItem repairMenuItem = new SwipeMenuItem(mContext)//创建微缩菜单（修复）
                    .setBackgroundColor(Color.parseColor("#e6a23c"))
                    .setText("磁盘修复")
                    .setTextColorResource(R.color.white)
                    .setTextSize(15)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(repairMenuItem);// 在Item右侧添加：磁盘修复

            SwipeMenuItem editMenuItem = new SwipeMenuItem(mContext)//创建微缩菜单（重命名）
                    .setBackground(R.drawable.bg_swipe_item)
                    .setText("重命名")
                    .setTextColorResource(R.color.white)
                    .setTextSize(15)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(editMenuItem);//// 在Item右侧添加：重命名
        }
    };
    //item 微缩菜单点击监听
    private final OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(final SwipeMenuBridge menuBridge, final int adapterPosition) {
            // 菜单点击监听。
            int menuPosition = menuBridge.getPosition();
            // Position 0 means rename for a system disk and eject for any other disk, so the row's
            // isSysDiskTempData flag decides which callback runs.
            if (menuPosition == 0) {
                DMFile DMFile = mFileAdapter.getDataSource().get(adapterPosition);
                if (DMFile.isSysDiskTempData()) {
                    if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                        if (mListener != null) {
                            // The row is matched to its DMStorage by nickname, and the search
                            // returns at the first hit. A row with no matching storage gives no
                            // callback and no message.
                            for (DMStorage storage : mStorageInfo.getStorages()) {
                                if (storage.getNickname().equals(DMFile.getName())) {
                                    mListener.onClickEdit(storage, menuBridge);
                                    return;
                                }
                            }
                        }
                    } else {
                        ToastUtil.showErrorToast(mContext, "无权限操作请联系设备主人处理");
                    }
                } else {
                    if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                        if (mListener != null) {
                            for (DMStorage storage : mStorageInfo.getStorages()) {
                                if (storage.getNickname().equals(DMFile.getName())) {
                                    mListener.onClickReject(storage, menuBridge);
                                    return;
                                }
                            }
                        }
                    } else {
                        ToastUtil.showErrorToast(mContext, "无权限操作请联系设备主人处理");
                    }
                }
            } else if (menuPosition == 1) {
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    if (mListener != null) {
                        for (DMStorage storage : mStorageInfo.getStorages()) {
                            if (storage.getNickname().equals(mFileAdapter.getDataSource().get(adapterPosition).getName())) {
                                mListener.onClickRepair(storage, menuBridge);
                                return;
                            }
                        }
                    }
                } else {
                    ToastUtil.showErrorToast(mContext, "无权限操作请联系设备主人处理");
                }
            } else if (menuPosition == 2) {
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    if (mListener != null) {
                        for (DMStorage storage : mStorageInfo.getStorages()) {
                            if (storage.getNickname().equals(mFileAdapter.getDataSource().get(adapterPosition).getName())) {
                                mListener.onClickEdit(storage, menuBridge);
                                return;
                            }
                        }
                    }
                } else {
                    ToastUtil.showErrorToast(mContext, "无权限操作请联系设备主人处理");
                }
            }
        }
    };

    public void addDiskViewListener(DiskViewListener listener) {
        mListener = listener;
    }

    /**
     * 获取列表中所有数据
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    /**
     * A full reload always starts from page 0, so the current rows are dropped first and the
     * loading callback fires.
     */
    public void reloadItems() {
        fillDataToList(true, 0);
    }

    public void fillDataToList(final boolean showLoading, final int pageIndex) {
        // Page 0 empties mFiles before the request, so if the request fails the list keeps no
        // stale rows in memory, though the adapter is not updated until the next successful
        // result.
        if (pageIndex == 0) {
            mFiles.clear();
        }
        if (showLoading) {
            if (mListener != null) {
                mListener.begin();
            }
        }
        // getSpacesList emits one list or one error per subscription, so BUFFER only has to hold
        // that single result until the main thread takes it.
        Flowable<List<DMFile>> objectFlowable = Flowable.create(new FlowableOnSubscribe<List<DMFile>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull FlowableEmitter<List<DMFile>> emitter) throws Throwable {
                getSpacesList(pageIndex, emitter);
            }
        }, BackpressureStrategy.BUFFER);
        // The network chain starts on an io thread, and the result is delivered on the main
        // thread, where the views are changed.
        objectFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DMFile>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests everything at once; with a single emission this just lets the
                        // result through with no further requests.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<DMFile> dmFiles) {
                        mErrorLayout.setVisibility(GONE);
                        mRefreshLayout.setVisibility(VISIBLE);
                        if (mListener != null) {
                            mListener.end();
                        }
                        for (DMFile dmFile : dmFiles) {
                            dmFile.page = pageIndex;
                        }
                        refreshFileListView(dmFiles);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("MY_SPACE", "get file error : " + t.getMessage());
                        showErrorView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs inside the Flowable's subscribe. pageIndex is not sent to the server, so every call
     * fetches the whole space list.
     */
    private void getSpacesList(int pageIndex, FlowableEmitter<List<DMFile>> e) {//磁盘保险箱 网络请求
        HttpServiceApi.getInstance().getFileManagerModule().getFileBase().getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<SpaceResponse>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e1) {
                        // The network error is wrapped before it is passed on, so onError in
                        // fillDataToList sees an Exception whose cause is the original throwable.
                        e.onError(new Exception(e1));
                    }

                    @Override
                    public void onNext(SpaceResponse spaceResponse) {
                        if (spaceResponse.getError_code() == 0) {
                            // The raw space list is stored in FileOperationHelper, including
                            // private spaces, before formatHttpDataToDMFile filters it down to
                            // public rows.
                            FileOperationHelper.getInstance().setSpaceList(spaceResponse.getData().getSpace_list());
                            List<DMFile> firstPageData = formatHttpDataToDMFile(spaceResponse.getData().getSpace_list());
                            // Selects the source of the disk details: the disk-list HTTP API when
                            // DeviceSupportFetcher reports support, otherwise the native storage
                            // query.
                            if (DeviceSupportFetcher.isSupportNetApiV1()) {
                                HttpServiceApi.getInstance().getDeviceManagerModule().getDiskList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                        DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .retryWhen(new RetryWhenNet(1000, 3))
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<DiskListResponse>() {
                                            @Override
                                            public void call(DiskListResponse diskListResponse) {
                                                if (diskListResponse.getError_code() == 0) {
                                                    List<DMStorage> dmStorageList = new ArrayList<>();
                                                    DMFile sysDiskFile = null;
                                                    // Every disk becomes a DMStorage, whether or not a
                                                    // row has its nickname. Rows are flagged as the
                                                    // system disk by nickname match; if several match,
                                                    // sysDiskFile keeps the last one.
                                                    for (DiskListResponse.DataBean.DiskListBean disk : diskListResponse.getData().getDisk_list()) {
                                                        for (DMFile dmFile : firstPageData) {
                                                            if (disk.getNick_name().equals(dmFile.getName())) {
                                                                dmFile.setIsSysDiskTempData(disk.getIs_system_disk());
                                                                if (dmFile.isSysDiskTempData()) {
                                                                    sysDiskFile = dmFile;
                                                                }
                                                            }
                                                        }
                                                        DMStorage dmStorage = new DMStorage();
                                                        dmStorage.setDev(disk.getDev());
                                                        dmStorage.setNickname(disk.getNick_name());
                                                        dmStorage.setDiskId(disk.getId());
                                                        dmStorage.setDiskType(disk.getDisk_type());
                                                        dmStorageList.add(dmStorage);
                                                    }
                                                    // Moves the system disk row to the top. For example,
                                                    // [A, Sys, B] becomes [Sys, A, B]; if no row is
                                                    // flagged, the order from the server is kept.
                                                    if (sysDiskFile != null) {
                                                        firstPageData.remove(sysDiskFile);
                                                        firstPageData.add(0, sysDiskFile);
                                                    }
                                                    // mStorageInfo is replaced only when the disk list
                                                    // succeeds; on a non-zero code the rows are still
                                                    // shown, but unflagged, and the old storages stay.
                                                    mStorageInfo = new DMStorageInfo(dmStorageList);
                                                    e.onNext(firstPageData);
                                                } else {
                                                    Log.e("PUBLIC", " get disk info error : " + diskListResponse.getError_code());
                                                    e.onNext(firstPageData);
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A disk-list failure, still failing after
                                                // RetryWhenNet, fails the whole load, even though
                                                // the space list itself arrived.
                                                throwable.printStackTrace();
                                                e.onError(throwable);
                                            }
                                        });

                            } else {
                                // The native result replaces mStorageInfo even when its errorCode
                                // is non-zero, in which case the rows are emitted without
                                // system-disk flags.
                                mStorageInfo = DMNativeAPIs.getInstance().nativeGetStorageInfo();
                                if (mStorageInfo.errorCode == 0) {
                                    DMFile sysDiskFile = null;
                                    for (DMStorage storage : mStorageInfo.getStorages()) {
                                        for (DMFile dmFile : firstPageData) {
                                            if (storage.getNickname().equals(dmFile.getName())) {
                                                dmFile.setIsSysDiskTempData(storage.getIsSysDisk());
                                                if (dmFile.isSysDiskTempData()) {
                                                    sysDiskFile = dmFile;
                                                }
                                            }
                                        }
                                    }
                                    if (sysDiskFile != null) {
                                        firstPageData.remove(sysDiskFile);
                                        firstPageData.add(0, sysDiskFile);
                                    }
                                    e.onNext(firstPageData);
                                } else {
                                    Log.e("PUBLIC", " get disk info error : " + mStorageInfo.errorCode);
                                    e.onNext(firstPageData);
                                }
                            }
                        } else {
                            // The server's error code is the only text in the exception, and
                            // onError logs it.
                            e.onError(new Exception("" + spaceResponse.getError_code()));
                        }
                    }
                });

    }

    /**
     * 发生错误时调用，隐藏列表和空布局，显示错误布局
     */
    private void showErrorView() {
        if (mListener != null) {
            mListener.end();
        }
        mRefreshLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
    }

    /**
     * 刷新列表，根据指定模型数据重置列表visible，显示数据列表
     *
     * @param dataSource   模型列表
     */
    private void refreshFileListView(List<DMFile> dataSource) {
        // Stops the pull-to-refresh spinner whether or not the result has rows.
        XLog.d("refreshFileListView:" + dataSource.size());
        mRefreshLayout.setRefreshing(false);
        if (dataSource.size() > 0) {
            // Rows with page 0, or an empty mFiles, replace the list with the new one; otherwise
            // they are appended. For example, 3 rows of page 0 give 3 rows, and 2 more of page 1
            // give 5. An empty result leaves mFiles as it is, which for page 0 is already cleared.
            if (mFiles == null || mFiles.size() <= 0 || dataSource.get(0).page == 0) {
                mFiles = dataSource;
            } else {
                mFiles.addAll(dataSource);
            }
        }
        mFileAdapter.setData(mFiles);
        // An empty list shows the empty layout with its icon and text. The list view itself stays
        // visible behind it.
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(VISIBLE);
            emptyImageView.setImageResource(R.drawable.empty);
            TextView emptyTextView = mEmptyLayout.findViewById(R.id.emptyTextView);
            emptyTextView.setText("暂没有相关内容");
        } else {
            mEmptyLayout.setVisibility(GONE);
        }
    }

    /**
     * Only SpaceListBean entries are read; anything else in the list is skipped. A null or empty
     * list gives an empty, non-null result.
     */
    private <T> List<DMFile> formatHttpDataToDMFile(List<T> data) {
        List<DMFile> dmFiles = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (T spaceListBean : data) {
                if (spaceListBean instanceof SpaceResponse.DataBean.SpaceListBean) {
                    SpaceResponse.DataBean.SpaceListBean spaceL = (SpaceResponse.DataBean.SpaceListBean) spaceListBean;
                    // is_public 1 becomes a disk-category row located on the U-disk. is_public 0
                    // is not shown; its path becomes the app's own-space root. Any other value is
                    // dropped. For example, spaces with flags 1, 0, 1 give two rows and one
                    // root-path update.
                    if (spaceL.getIs_public() == 1) {
                        DMFile dmFile = new DMFile(spaceL.getName(), spaceL.getPath(), true, spaceL.getTotal_size(), spaceL.getAvailable_size());
                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                        dmFile.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                        dmFiles.add(dmFile);
                    } else if (spaceL.getIs_public() == 0) {
                        App.getInstance().setMySpaceRootPath(spaceL.getPath());
                    }
                }
            }
        }
        return dmFiles;
    }

    /**
     * Implemented by the host screen to carry out disk actions and show or hide its loading
     * indicator; the view only picks the target and reports it.
     */
    public interface DiskViewListener {

        /**
         * Called for a plain row tap with the adapter position and the tapped row's holder.
         */
        void onItemClick(int position, DMFile model, RecyclerView.ViewHolder holder);

        /**
         * 安全弹出回调
         *
         * @param model       要弹出的磁盘
         * @param menuBridge  弹出菜单点击监听
         */
        void onClickReject(DMStorage model, SwipeMenuBridge menuBridge);

        /**
         * 修复回调
         *
         * @param model       要修复的磁盘
         * @param menuBridge  修复菜单点击监听
         */
        void onClickRepair(DMStorage model, SwipeMenuBridge menuBridge);

        /**
         * 编辑回调
         *
         * @param model       被编辑的数据模型
         * @param menuBridge  编辑菜单点击监听
         */
        void onClickEdit(DMStorage model, SwipeMenuBridge menuBridge);

        /**
         * 填充数据之前回调（显示loading框）
         */
        void begin();

        /**
         * 填充数据完毕回调（隐藏loading框）
         */
        void end();

    }
}
