/*
 * Shows pictures as clustered markers on a Baidu map, and a tap opens either one picture or a list
 * of the tapped cluster's pictures. The host passes pictures in through updateData. doCluster then
 * copies them on a worker thread under a lock and feeds them to the ClusterManager. The isClusting
 * flag is set before a clustering pass and cleared by the manager's finish callback or by a
 * failure; while it is set, requests are dropped. Map status changes reported by the manager store
 * the new status and run the same path again, so markers follow the visible zoom and bounds.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.clusterutil.BaiduMapAlgorithmTool;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.baidu.mapapi.clusterutil.clustering.view.PersonRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.MapRefreshEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.activity.ImageLocationInfoListFragment;
import com.elnolix.imagemap.model.LocalPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片方式：聚合
 *
 */
public class ImageClusterFragment extends SupportFragment implements BaiduMap.OnMapLoadedCallback {

    @BindView(R.id.bmapView)
    TextureMapView mMapView;
    volatile BaiduMap mBaiduMap;
    private LatLng mLatLng;
    private boolean mOffLine;
    /**
     * Zoom used by location(); initData lowers it to 5 when no LatLng argument is supplied, so the
     * default centre is shown from further out.
     */
    private int zoomLevel = 16;
    private ClusterManager<LocalPicture> mClusterManager;
    MapStatus targetMapStatus;
    private ExecutorService mExecutorService;
    /**
     * Last status delivered by the manager's status lambda; while it is null, cluster() loads
     * items but runs no pass.
     */
    private MapStatus mMapStatus;
    /**
     * Stops passes from overlapping: it is read inside the locked worker task and written both
     * there and by the manager's finish callback, hence volatile.
     */
    private volatile boolean isClusting = false;
    /**
     * Held for the whole worker task so two tasks from the cached pool cannot both see isClusting
     * false and start two passes.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Replaced, not copied, by updateData; doCluster copies its contents inside the lock before
     * clustering.
     */
    private List<LocalPicture> mPictures = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_iamge_cluster;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Only the OFFLINE flag is stored here; initData also looks for a LatLng argument, which this
     * factory does not put in, so such fragments start at the default centre.
     */
    public static ImageClusterFragment newInstance(boolean offline) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        ImageClusterFragment fragment = new ImageClusterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        XLog.d("tali Cluster initData");
        mLatLng = getArguments().getParcelable("LatLng");
        mOffLine = getArguments().getBoolean("OFFLINE");
        if (mLatLng == null) {
            mLatLng = new LatLng(30.6, 104.4);
            zoomLevel = 5;
        }
        // A cached pool may give each doCluster call its own thread; the lock, not the pool, makes
        // the tasks run one at a time.
        mExecutorService = Executors.newCachedThreadPool();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        XLog.d("tali cluster onLazyInitView");
        //去掉缩放按钮
        mMapView.showZoomControls(false);
        //图标设置位置
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mBaiduMap = mMapView.getMap();
        //设置地图缩放级别
        mBaiduMap.setMaxAndMinZoomLevel(21, 4);
        //启动地图监听器
        mBaiduMap.setOnMapLoadedCallback(this);
        //设置地图手势
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);


        // The manager becomes the map's status-change and marker-click listener, so camera moves
        // and marker taps reach it before the listeners set below.
        mClusterManager = new ClusterManager<LocalPicture>(_mActivity, mBaiduMap);
        mClusterManager.setRenderer(new PersonRenderer(_mActivity, mBaiduMap, mClusterManager));
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<LocalPicture>() {
            @Override
            public boolean onClusterClick(Cluster<LocalPicture> cluster) {
                List<LocalPicture> dataList = new ArrayList<>();
                // Only this cluster's pictures go into a fresh algorithm; its quad items are then
                // grouped by getClustersOfMaxZoom off the main thread, and the result becomes the
                // list page's data.
                final NonHierarchicalDistanceBasedAlgorithm<ClusterItem> basedAlgorithm = new
                        NonHierarchicalDistanceBasedAlgorithm<>();
                for (LocalPicture clusterItem : cluster.getItems()) {
                    dataList.add(clusterItem);
                    basedAlgorithm.addItem(clusterItem);
                }
                List<ClusterItem> itemList = new ArrayList<>(basedAlgorithm.getQuadItems());
                // bindToLifecycle drops the result if the fragment is torn down before grouping
                // finishes, so the list page is not started from a dead fragment.
                Observable.create(new Observable.OnSubscribe<Set<Cluster<ClusterItem>>>() {
                    @Override
                    public void call(Subscriber<? super Set<Cluster<ClusterItem>>> subscriber) {
                        Set<Cluster<ClusterItem>> values = BaiduMapAlgorithmTool.getClustersOfMaxZoom(itemList);
                        subscriber.onNext(values);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .compose(ImageClusterFragment.this.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Set<Cluster<ClusterItem>>>() {
                            @Override
                            public void call(Set<Cluster<ClusterItem>> values) {
                                // The list page reads its clusters from this static field, so it
                                // must be set before start().
                                ImageLocationInfoListFragment.dataList = new ArrayList<Cluster<ClusterItem>>(values);
                                _mActivity.start(ImageLocationInfoListFragment.newInstance());
                            }
                        });
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<LocalPicture>() {
            @Override
            public boolean onClusterItemClick(LocalPicture item) {
                // The viewer takes a list and a start index; a one-element list at index 0 opens
                // just the tapped picture.
                List<DMFile> list = new ArrayList<>();
                list.add(item);
                FileOperationHelper.getInstance().openPicture(_mActivity, list, 0);
                return false;
            }
        });
        // On a new map status: remember it, drop the current items and cluster mPictures again
        // with the new zoom and bounds.
        mClusterManager.setOnMapClusterListener(mMapStatus -> {
            this.mMapStatus = mMapStatus;
            mClusterManager.clearItems();
            doCluster();
        });
        // Clears the flag so the next doCluster task can start a pass; until this runs, doCluster
        // requests are ignored.
        mClusterManager.setOnMapClusterListener(()->{
            XLog.d("ddd onMapClusterFinish");
            isClusting = false;
        });
    }


    /**
     * Loads the pictures into the manager and runs a pass at the stored zoom and bounds. An empty
     * list changes nothing and leaves the current items in place; a non-empty list that arrives
     * before any map status only loads items. The flag is set just before the pass so the finish
     * callback can clear it. The only caller passes a fresh, non-null list.
     */
    private void cluster(List<LocalPicture> list) {
        if (list != null && list.size() > 0) {
            mClusterManager.clearItems();
            mClusterManager.addItems(list);
        }
        if (mMapStatus != null && list.size() > 0) {
            isClusting = true;
            mClusterManager.cluster(mMapStatus.zoom, mMapStatus.bound);
        }

    }

    @OnClick({R.id.rl_refresh})
    void onBtnClick() {
        // Clears the map and announces a refresh; the grid fragment answers a MapRefreshEvent by
        // clearing its own groups and lists.
        mClusterManager.clearMarkerAndItems();
        BusProvider.getBus().post(new MapRefreshEvent());
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Executor shutdown stops new tasks but lets queued ones finish. The null checks cover a
        // fragment whose initData or lazy init (the map page never shown) never ran.
        super.onDestroyView();
        if (mClusterManager != null)
            mClusterManager.shutDown();
        mMapView.onDestroy();
        if (mExecutorService != null)
            mExecutorService.shutdown();
    }

    public void location() {
        XLog.d("baidu = aaa: yuanlai de  "  + mLatLng.latitude + "," + mLatLng.longitude);
        // The camera target comes from mLatLng and zoomLevel as set in initData, which also
        // ensures mLatLng is never null here.
        targetMapStatus = new MapStatus.Builder().target(mLatLng).zoom(zoomLevel).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(targetMapStatus));
    }

    /**
     * 地图初始化完成后
     */
    @Override
    public void onMapLoaded() {
        // The camera is moved only once the map is loaded; this callback is registered in
        // onLazyInitView, after mBaiduMap is set.
        location();
    }


    /**
     * Called by the host with a new picture list. The list is kept by reference; if a pass is
     * still running, the request is dropped, and the list is clustered on the next map status
     * change.
     */
    public void updateData(List<LocalPicture> localPictureList) {
        XLog.d("ddd updateData lock");
        mPictures = localPictureList;
        doCluster();
    }

    private void doCluster() {
        // Runs off the main thread, with the whole check-copy-cluster sequence under the lock.
        // Example: two quick updateData calls give two tasks; if the first starts a pass,
        // cluster() sets isClusting and the second task sees true and does nothing.
        mExecutorService.execute(() -> {
            lock.lock();
            try {
                XLog.d("ddd onHasNewData:"+isClusting);
                if (!isClusting) {
                    // The copy gives the manager its own list, separate from the one the host
                    // passed to updateData.
                    List<LocalPicture> tmpList = new ArrayList<>();
                    for (LocalPicture localPictureAlbum : mPictures) {
                        tmpList.add(localPictureAlbum);
                    }
                    XLog.d("ddd tmpList:"+tmpList.size());
                    cluster(tmpList);
                }
            } catch (Exception e) {
                XLog.e("ddd doCluster failed", e);
                isClusting = false;
            } finally {
                lock.unlock();
            }

        });
    }
}
