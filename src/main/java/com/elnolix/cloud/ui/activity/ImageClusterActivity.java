/*
 * Shows photos that carry GPS data as clustered markers on a Baidu map, and reloads them for each
 * new visible area. After the map loads, location() animates to the start point. Each finished
 * map-status change calls markerGetAndSet, which cancels any running GPS query and starts a new
 * one on a worker thread for the visible bounds plus a margin. Results arrive in onHasNewData,
 * become LocalPicture items in mPictrues and go to cluster(). Lock, needToCluster and isClusting
 * coordinate these threads, so photos that arrive during a clustering pass are clustered again
 * when onMapClusterFinish fires.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.clusterutil.BaiduMapAlgorithmTool;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.baidu.mapapi.clusterutil.clustering.view.PersonRenderer;
import com.baidu.mapapi.clusterutil.projection.Point;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileWithGps;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.imagemap.model.LocalPicture;
import com.elnolix.imagemap.util.CoordinateTransformUtil;
import com.elnolix.imagemap.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageClusterActivity extends BaseSupportActivity implements BaiduMap.OnMapLoadedCallback {


    @BindView(R.id.bmapView)
    TextureMapView mMapView;
    @BindView(R.id.tvImageName)
    TextView tvImageName;

    /**
     * Initial zoom for location(). It stays 16 when a LatLng extra is supplied and drops to 5 when
     * none is.
     */
    private int zoomLevel = 16;
    private LatLng mLatLng;
    /**
     * Written on the UI thread and read by the query thread, which returns early when it is null.
     */
    volatile BaiduMap mBaiduMap;
    private ClusterManager<LocalPicture> mClusterManager;
    private boolean isMapLoaded;

    /**
     * Last map status reported by the cluster manager. While it is null, cluster() adds items but
     * runs no clustering pass.
     */
    private MapStatus mMapStatus;
    private Handler mHandler;

    /**
     * The GPS query in flight, if any. It is replaced under the activity's monitor and cancelled
     * by the next query or by onDestroy.
     */
    private DMGpsTask mGpsTask;
    private Subscription locationInfoSub;
    /**
     * needToCluster is set when new photos arrive and cleared when a pass starts or the list is
     * reset. isClusting is true while a clustering pass runs. Both are changed while Lock is held.
     */
    private volatile boolean needToCluster = true;
    private volatile boolean isClusting = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_iamge_cluster;
    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

        // Without extras, or without a LatLng extra, the map starts at fixed fallback coordinates
        // at zoom 5.
        if (getIntent().getExtras() == null) {
            mLatLng = new LatLng(30.600000, 104.400000);
            zoomLevel = 5;
        } else {
            mLatLng = getIntent().getExtras().getParcelable("LatLng");
            if (mLatLng == null) {
                mLatLng = new LatLng(30.600000, 104.400000);
                zoomLevel = 5;
            }
        }

        tvImageName.setText(R.string.DL_Set_Photo_Places_Segment_Map);

        mMapView.showZoomControls(false);
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMaxAndMinZoomLevel(21, 4);
        mBaiduMap.setOnMapLoadedCallback(this);

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        mClusterManager = new ClusterManager<>(this, mBaiduMap);
        mClusterManager.setRenderer(new PersonRenderer(this, mBaiduMap, mClusterManager));
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);


        // Clusters the tapped cluster's items again at maximum zoom on an IO thread. The result
        // goes to ImageLocationInfoListActivity through its static dataList, which is set before
        // startActivity.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<LocalPicture>() {
            @Override
            public boolean onClusterClick(Cluster<LocalPicture> localPictureCluster) {
                List<LocalPicture> locationInfoList = new ArrayList<>();
                // Loading the cluster's items into a fresh algorithm yields the quad items that
                // getClustersOfMaxZoom regroups.
                NonHierarchicalDistanceBasedAlgorithm<LocalPicture> temp = new NonHierarchicalDistanceBasedAlgorithm<>();
                for (LocalPicture pic : localPictureCluster.getItems()) {
                    locationInfoList.add(pic);
                    temp.addItem(pic);
                }

                final List<ClusterItem> itemList = new ArrayList<>(temp.getQuadItems());
                Observable<Set<Cluster<ClusterItem>>> observable = Observable.create(new Observable.OnSubscribe<Set<Cluster<ClusterItem>>>() {
                    @Override
                    public void call(Subscriber<? super Set<Cluster<ClusterItem>>> subscriber) {
                        subscriber.onNext(BaiduMapAlgorithmTool.getClustersOfMaxZoom(itemList));
                        subscriber.onCompleted();
                    }
                });

                // The subscription is kept in locationInfoSub so that onDestroy can unsubscribe
                // it. A later tap replaces it.
                locationInfoSub = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Set<Cluster<ClusterItem>>>() {
                            @Override
                            public void call(final Set<Cluster<ClusterItem>> clusterItem) {
                                ImageLocationInfoListActivity.dataList = new ArrayList<>(clusterItem);
                                final Intent intent = new Intent(ImageClusterActivity.this, ImageLocationInfoListActivity.class);
                                startActivity(intent);
                            }
                        });
                return false;
            }

        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<LocalPicture>() {
            @Override
            public boolean onClusterItemClick(LocalPicture item) {

                // The viewer gets a one-element list, so index 0 is the tapped photo.
                List<DMFile> itemList = new ArrayList<>();
                itemList.add(item);
                FileOperationHelper.getInstance().openPicture(ImageClusterActivity.this, itemList, 0);
                return false;
            }
        });
        // Each finished pan or zoom stores the status for cluster() and reloads photos for the new
        // bounds.
        mClusterManager.setOnMapClusterListener(new ClusterManager.OnMapStatusChangeFinish() {
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mMapStatus = mapStatus;
                markerGetAndSet(mapStatus.zoom, mapStatus.bound.northeast, mapStatus.bound.southwest);
            }
        });
        // When a clustering pass ends, a worker thread clears isClusting. If photos arrived during
        // the pass, it then clusters a copy of the current list.
        mClusterManager.setOnMapClusterListener(new ClusterManager.OnMapClusterListenter() {
            @Override
            public void onMapClusterFinish() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Lock.lock();
                        try {
                            // isClusting is cleared before the check, under the same Lock that
                            // onHasNewData takes. A batch therefore either sees no pass running
                            // and clusters itself, or leaves needToCluster set for this check.
                            isClusting = false;
                            if (!needToCluster) {
                                return;
                            }
                            // A copy is clustered, so the list passed on is not the one
                            // onHasNewData keeps appending to.
                            final List<LocalPicture> mPic = new ArrayList<>();
                            for (LocalPicture pic : mPictrues) {
                                mPic.add(pic);
                            }
                            cluster(mPic);
                        } catch (Exception e) {
                        } finally {
                            Lock.unlock();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Starts a reload for the given zoom and bounds. The shared list is emptied and needToCluster
     * cleared first, so a pending re-cluster does not redraw photos of the previous area. The
     * query itself runs on a new thread.
     */
    public void markerGetAndSet(final float mapZoom, final LatLng mapNortheast, final LatLng mapSouthwest) {

        Lock.lock();
        try {
            needToCluster = false;
            mPictrues.clear();
        } catch (Exception e) {
        } finally {
            Lock.unlock();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final DMGpsTask task;
                // The monitor on the activity serialises the cancel-and-replace of mGpsTask
                // between overlapping reloads.
                synchronized (ImageClusterActivity.this) {
                if (mBaiduMap == null)
                    return;
                if (mGpsTask != null) {
                    // A result of 0 clears mGpsTask. Otherwise the old reference stays until it is
                    // overwritten below.
                    int result = App.getInstance().getStorageService().cancelTask(mGpsTask);
                    if (result == 0) {
                        mGpsTask = null;
                    }
                }

                // 在可见区域四周各扩展一段边距
                double last = ClusterManager.MAX_DISTANCE_AT_ZOOM / Math.pow(2, mapZoom) / 256 * 2;
                // last is MAX_DISTANCE_AT_ZOOM / 2^zoom / 128, so it halves with each zoom level.
                // At zoom 16 it is MAX_DISTANCE_AT_ZOOM / 8388608.
                Point point1 = NonHierarchicalDistanceBasedAlgorithm.PROJECTION.toPoint(mapNortheast);
                Point point2 = NonHierarchicalDistanceBasedAlgorithm.PROJECTION.toPoint(mapSouthwest);

                // The northeast corner moves by +last in x and -last in y, and the southwest
                // corner by the opposite amounts. This widens the box by last on every side in
                // projected units.
                Point point3 = new Point(point1.x + last, point1.y - last);
                Point point4 = new Point(point2.x - last, point2.y + last);

                LatLng mLatLng1 = NonHierarchicalDistanceBasedAlgorithm.PROJECTION.toLatLng(point3);
                LatLng mLatLng2 = NonHierarchicalDistanceBasedAlgorithm.PROJECTION.toLatLng(point4);


                // 初始化一个LatLngBounds
                LatLngBounds mLatLngBounds = new LatLngBounds.Builder()
                        .include(mLatLng1).include(mLatLng2).build();

                // The query takes WGS-84 bounds. Each conversion is given longitude then latitude,
                // and element 1 of the result is passed to the task before element 0.
                double[] bdCoords1 = CoordinateTransformUtil.bd09towgs84(mLatLngBounds.northeast.longitude, mLatLngBounds.northeast.latitude);
                double[] bdCoords2 = CoordinateTransformUtil.bd09towgs84(mLatLngBounds.southwest.longitude, mLatLngBounds.southwest.latitude);
                mGpsTask = task = new DMGpsTask(bdCoords1[1], bdCoords1[0], bdCoords2[1], bdCoords2[0], new DMGpsTask.GpsFileListener() {
                    @Override
                    public void onGetGpsFile(List<DMFileWithGps> dmFileList) {
                        // A null list is dropped, so the photos stay as markerGetAndSet cleared
                        // them.
                        if (dmFileList != null) {
                            onHasNewData(dmFileList);
                        }
                    }
                });
                }
                // Outside the lock, so a newer pass can cancel this blocking query.
                App.getInstance().getStorageService().getFileListByGPS(task);
            }
        }).start();
    }

    /**
     * Photos for the current query area in BD-09 coordinates. They are read and written only while
     * Lock is held.
     */
    final List<LocalPicture> mPictrues = new ArrayList<>();
    private final ReentrantLock Lock = new ReentrantLock();

    /**
     * Called from the GPS task listener. With Lock held, it converts each WGS-84 fix to BD-09 and
     * appends it, then clusters the list unless a pass is already running.
     */
    private void onHasNewData(List<DMFileWithGps> data) {

        Lock.lock();
        try {
            for (DMFileWithGps gps : data) {
                double[] bdCoords = CoordinateTransformUtil.wgs84tobd09(gps.mLongtitude, gps.mLatitude);
                // Conversions that do not return exactly two values are skipped.
                if (bdCoords.length != 2)
                    continue;

                // Only a MyGlideUrl thumbnail yields a path. Any other result leaves thumbPath
                // empty.
                Object object = FileOperationHelper.getInstance().getThumbFullPath(gps);
                String thumbPath = "";
                if (object instanceof MyGlideUrl) {
                    thumbPath = ((MyGlideUrl) object).toStringUrl();
                }

                LocalPicture picture = new LocalPicture(gps.mName, gps.mPath, gps.mUri, gps.mSize, gps.mLastModify,
                        gps.mBucketId, bdCoords[0], bdCoords[1], DensityUtil.dip2px(this, 88), thumbPath);
                picture.mLocation = DMFile.LOCATION_UDISK;
                picture.mType = DMFileCategoryType.E_PICTURE_CATEGORY;
                mPictrues.add(picture);
            }

            // needToCluster stays set while a pass is running, so onMapClusterFinish re-clusters
            // with this batch included.
            needToCluster = true;
            if (!isClusting) {
                final List<LocalPicture> mPic = new ArrayList<>();
                for (LocalPicture pic : mPictrues) {
                    mPic.add(pic);
                }
                cluster(mPic);
            }
        } catch (Exception e) {
        } finally {
            Lock.unlock();
        }
    }

    /**
     * Callers hold Lock. The flags are updated first, so a finish callback sees the new pass. An
     * empty list leaves the previous items in place and runs no pass. Without a map status, items
     * are added but not clustered.
     */
    private void cluster(List<LocalPicture> pics) {

        isClusting = true;
        needToCluster = false;

        if (pics != null && pics.size() > 0) {
            mClusterManager.clearItems();
            // 往地图上批量添加点（Marker）
            mClusterManager.addItems(pics);
        }

        if (mMapStatus == null || pics.size() <= 0) {
            isClusting = false;
            return;
        }
        mClusterManager.cluster(mMapStatus.zoom, mMapStatus.bound);
    }


    @OnClick(R.id.ivBack)
    @SuppressWarnings("unused")
    void onClickBack() {
        finish();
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
        // Before the map has loaded, nothing is cleared or reloaded here.
        if (isMapLoaded) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Markers are cleared on a separate thread while the reload for the current
                    // status starts.
                    mClusterManager.clearMarkerAndItems();
                }
            }).start();

            if (mBaiduMap != null) {
                markerGetAndSet(mBaiduMap.getMapStatus().zoom,
                        mBaiduMap.getMapStatus().bound.northeast, mBaiduMap.getMapStatus().bound.southwest);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGpsTask != null) {
            int result = App.getInstance().getStorageService().cancelTask(mGpsTask);
            if (result == 0) {
                mGpsTask = null;
            }
        }
        mClusterManager.shutDown();
        mMapView.onDestroy();
        // 释放订阅的消息，防止内存泄漏
        if (null != locationInfoSub && !locationInfoSub.isUnsubscribed()) {
            locationInfoSub.unsubscribe();
        }
    }

    MapStatus ms;

    /**
     * Animates to mLatLng at zoomLevel. It is called once the map reports it has loaded.
     */
    public void location() {
        XLog.d("aaa: yuanlai de  " + mLatLng.latitude + "," + mLatLng.longitude);
        ms = new MapStatus.Builder().target(mLatLng).zoom(zoomLevel).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
        location();

    }

}
