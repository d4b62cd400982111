/*
 * Lists photos grouped by map cluster in a four-column grid and opens a tapped photo in a viewer
 * over the flat list of all photos. The groups come from the static dataList, which other code
 * must fill before this activity starts. initData flattens it into imageLocInfoList for the viewer
 * and hands the groups to the adapter. A bus subscription removes deleted photos from their group
 * and redraws the grid, and onDestroy ends that subscription.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ImageLocInfoAdapter;
import com.elnolix.cloud.event.PicDeleteEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ImageLocationInfoListActivity extends BaseSupportActivity {
    @BindView(R.id.xrecycle_pic_location_list)
    XRecyclerView xRecyclerView;
    @BindView(R.id.tvImageName)
    TextView tvTitle;

    private ImageLocInfoAdapter imageLocInfoAdapter;

    /**
     * Static, so it is read on every start and changed in place by the delete handler, and those
     * changes outlive the activity.
     */
    public static List<Cluster<ClusterItem>> dataList =  new ArrayList<>();
    private GridLayoutManager glm;
    /**
     * Flat copy of all photos in group order, built once in initData and used to find a tapped
     * photo's index for the viewer.
     */
    private List<DMFile> imageLocInfoList;
    private Subscription deleteSubscription;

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
        StatusBarUtil.translucentBar(this, true);

        tvTitle.setText(getText(R.string.DM_Nav_Photos_Location));

        imageLocInfoList = new ArrayList<>();
        for(int i =0; i < dataList.size(); i++){
            for (ClusterItem item : dataList.get(i).getItems()){
                // The cast assumes every cluster item is a DMFile; any other ClusterItem type
                // throws ClassCastException here.
                imageLocInfoList.add((DMFile)item);
            }
        }

        glm = new GridLayoutManager(this, 4);
        xRecyclerView.setLayoutManager(glm);
        imageLocInfoAdapter = new ImageLocInfoAdapter(ImageLocationInfoListActivity.this);
        imageLocInfoAdapter.setData(dataList);

        setLayoutManager();

        imageLocInfoAdapter.setLocClickListener(new ImageLocInfoAdapter.LocClickListener() {
            @Override
            public void click(View parent, ClusterItem mDMFile,int position) {
                // The viewer's inputs are set through static fields before openPicture. The index
                // comes from the flat list: with groups [a, b] and [c], tapping c gives 2; a file
                // not in the list gives -1.
                FileOperationHelper.imageDataRect = null;
                FileOperationHelper.recyclerView = xRecyclerView;
                int position_dmfile = imageLocInfoList.indexOf(mDMFile);
                FileOperationHelper.getInstance().openPicture(ImageLocationInfoListActivity.this, imageLocInfoList, position_dmfile);

            }
        });
        xRecyclerView.setAdapter(imageLocInfoAdapter);

        //监听删除照片事件
        deleteSubscription = BusProvider.getBus().toObservable(PicDeleteEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<PicDeleteEvent>() {
                    @Override
                    public void call(PicDeleteEvent picDeleteEvent) {
                        int position = picDeleteEvent.getPicPos();
                        //判断该位置属于第几组
                        int index = imageLocInfoAdapter.getGroupInData(position);
                        if (index < 0)return;

                        try{
                            // A group is removed from the list when its last item goes.
                            if(index != 0){
                                dataList.get(index).getItems().remove(picDeleteEvent.getDmFile());
                                if(dataList.get(index).getItems().isEmpty()){
                                    dataList.remove(index);
                                }
                            }else{
                                if(dataList.get(0).getItems().size() == 1){
                                    dataList.remove(0);
                                }else {
                                    dataList.get(0).getItems().remove(picDeleteEvent.getDmFile());
                                }
                            }

                            //刷新数据
                            imageLocInfoAdapter.setData(dataList);
                        }catch (Exception e){
                            // Any exception during the list changes is logged and swallowed, and
                            // setData is skipped, so the adapter keeps its previous data.
                            Log.e("ImageLocInfoList", "delete event handling failed", e);
                        }
                    }
                }
        );
    }

    private void setLayoutManager() {
        // A group title takes all 4 columns so it sits on its own row, and each photo takes 1
        // column, giving four photos per row.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (imageLocInfoAdapter.isGroupTitlePos(position)) {
                    return 4;
                }
                return 1;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ending the subscription stops the bus from calling the handler on a destroyed activity's
        // adapter.
        if (deleteSubscription != null) {
            deleteSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        finish();
    }
}
