/*
 * Shows the map's pictures in a four-column grid grouped by location. updateData clusters a
 * picture list again at maximum zoom on an I/O thread, and the main-thread result drives the
 * adapter, the empty view and the quick-scroll bar. Besides the adapter's groups it keeps
 * imageLocInfoList, a flat list of every picture in group order. The picture viewer is opened on
 * that list, and it maps a browsed picture back to its grid row when browsing ends. A
 * MapRefreshEvent on the bus clears all of it.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.baidu.mapapi.clusterutil.BaiduMapAlgorithmTool;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ImageLocInfoAdapter;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.MapRefreshEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.SpaceItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.imagemap.model.LocalPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片方式：聚合中   grid列表方式展示
 *
 */
public class ImageLocationInfoGridFragment extends SupportFragment {
    @BindView(R.id.x_recycle_pic_location_grid)
    XRecyclerView xRecyclerView;
    @BindView(R.id.image_loc_quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    /**
     * Clusters shown by the adapter; each update replaces this list, so the refresh handler clears
     * whichever list is current.
     */
    private List<Cluster<ClusterItem>> dataList = new ArrayList<>();
    private ImageLocInfoAdapter imageLocInfoAdapter;
    /**
     * Reused between updates; cleared before each fill so earlier pictures don't carry over into
     * the next pass.
     */
    private NonHierarchicalDistanceBasedAlgorithm<ClusterItem> basedAlgorithm =
            new NonHierarchicalDistanceBasedAlgorithm<>();
    /**
     * Set while a pass is running and cleared when it ends, fails or is unsubscribed. Until then,
     * updateData returns at once.
     */
    private boolean isClusing;
    @BindView(R.id.layout_loading)
    LinearLayout loading;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;

    /**
     * Pictures in the same order as the groups, rebuilt after each pass; the viewer receives an
     * index into this list, and the browse-end event is matched against it.
     */
    private List<DMFile> imageLocInfoList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_img_location_info_grid;
    }

    @Override
    public Object newP() {
        return null;
    }

    public static ImageLocationInfoGridFragment newInstance(boolean offline) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        ImageLocationInfoGridFragment fragment = new ImageLocationInfoGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        XLog.d("tali grid initData");

        imageLocInfoList = new ArrayList<>();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 4);
        xRecyclerView.setLayoutManager(gridLayoutManager);
        imageLocInfoAdapter = new ImageLocInfoAdapter(_mActivity);
        imageLocInfoAdapter.setData(dataList);
        // Group title rows take all 4 spans and pictures take one each, so a group of 6 pictures
        // shows as a title row, a row of 4 and a row of 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (imageLocInfoAdapter.isGroupTitlePos(position)) {
                    return 4;
                }
                return 1;
            }
        });
        // The viewer gets the flat list and the tapped item's index in it; before that, the
        // helper's stored image rectangle is cleared and its RecyclerView set to this grid.
        imageLocInfoAdapter.setLocClickListener((view, item, position) -> {
            FileOperationHelper.imageDataRect = null;
            FileOperationHelper.recyclerView = xRecyclerView;
            int positionInList = imageLocInfoList.indexOf(item);
            FileOperationHelper.getInstance().openPicture(_mActivity, imageLocInfoList,positionInList, FileBrowseEndEvent.IMAGE_CLUSTER_GRID);
        });
        xRecyclerView.setAdapter(imageLocInfoAdapter);

        xRecyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(3,
                Kits.Dimens.dpToPxInt(_mActivity, 1), Kits.Dimens.dpToPxInt(_mActivity, 1)));


        // A refresh from the map clears the groups, the flat list, the algorithm and the adapter;
        // bindToLifecycle ends this subscription along with the fragment.
        BusProvider.getBus().toObservable(MapRefreshEvent.class)
                .compose(bindToLifecycle())
                .subscribe(mapRefreshEvent -> {
                    dataList.clear();
                    imageLocInfoList.clear();
                    basedAlgorithm.clearItems();
                    imageLocInfoAdapter.clearData();
                    imageLocInfoAdapter.notifyDataSetChanged();
                });
        // When browsing that began in this grid ends, the last picture's index in the flat list is
        // turned into an adapter position and scrolled to; a picture not in the list is ignored.
        BusProvider.getBus().toObservable(FileBrowseEndEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    if (event.from == FileBrowseEndEvent.IMAGE_CLUSTER_GRID) {
                        int posInList = imageLocInfoList.indexOf(event.file);
                        if(posInList!=-1) {
                            int posInLocalPicList = imageLocInfoAdapter.dataPos2ListPos(posInList);
                            xRecyclerView.scrollToPosition(posInLocalPicList);
                        }
                    }

                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The loading view is hidden here only if the parent map fragment has finished loading;
        // otherwise the first update result hides it.
        AlbumImgMapFragment albumImgMapFragment = (AlbumImgMapFragment) getParentFragment();
        if (albumImgMapFragment != null) {
            if (albumImgMapFragment.isLoadFinished) {
                loading.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Called after every update, once the adapter holds its new data.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(3, getContext(),
                xRecyclerView, imageLocInfoAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, 12, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }


    /**
     * Returns at once while a pass is running, and the list passed in is not kept. Otherwise it
     * refills the algorithm and empties the flat list straight away, before the result arrives.
     */
    public void updateData(List<LocalPicture> localPictureList) {
        if (isClusing) {
            return;
        }
        isClusing = true;
        basedAlgorithm.clearItems();
        imageLocInfoList.clear();
        for (LocalPicture localPicture : localPictureList) {
            basedAlgorithm.addItem(localPicture);
        }
        Observable.create(new Observable.OnSubscribe<Set<Cluster<ClusterItem>>>() {
            @Override
            public void call(Subscriber<? super Set<Cluster<ClusterItem>>> subscriber) {
                // The quad items are copied into a new list and grouped on the I/O thread.
                subscriber.onNext(BaiduMapAlgorithmTool.getClustersOfMaxZoom(new ArrayList<ClusterItem>(basedAlgorithm.getQuadItems())));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(ImageLocationInfoGridFragment.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> isClusing = false)
                .subscribe(new Action1<Set<Cluster<ClusterItem>>>() {
                    @Override
                    public void call(Set<Cluster<ClusterItem>> values) {
                        if (loading.getVisibility() == View.VISIBLE) {
                            loading.setVisibility(View.GONE);
                        }
                        dataList = new ArrayList<Cluster<ClusterItem>>(values);
                        // An empty result, for example from an empty input list, shows the empty
                        // view in place of the grid.
                        if (dataList.size() > 0) {
                            emptyRl.setVisibility(View.GONE);
                            xRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyRl.setVisibility(View.VISIBLE);
                            xRecyclerView.setVisibility(View.GONE);
                        }
                        imageLocInfoAdapter.setData(dataList);
                        // Rebuilds the flat list group by group, so its order matches the display
                        // order; the cast holds because the items went in as LocalPicture, which
                        // is a DMFile, as the map fragment's item click also relies on.
                        for(int i =0;i<dataList.size();i++){
                            Cluster<ClusterItem> cluster = dataList.get(i);
                            for(ClusterItem item : cluster.getItems()){
                                imageLocInfoList.add((DMFile)item);
                            }
                        }
                        setQuickScroll();
                        isClusing = false;
                    }
                }, throwable -> XLog.e("cluster failed", throwable));
    }
}
