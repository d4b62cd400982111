/*
 * Shows where one picture was taken on a Baidu map. initData reads the file and its coordinates
 * from the launching intent and wraps them in a one-item StaticCluster. It decodes the picture
 * through Fresco at a small size, runs it through a BadgViewPostprocessor built from that cluster,
 * and adds the bitmap as a marker at the coordinates. The camera is animated to the same point at
 * zoom 16. The buttons close the screen, open ImageClusterActivity with the same coordinates, or
 * pass them to an external app as a geo URI, and the map view's pause, resume and destroy calls
 * are forwarded from the activity's own lifecycle.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.clusterutil.BadgViewPostprocessor;
import com.baidu.mapapi.clusterutil.clustering.algo.StaticCluster;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.imagemap.model.LocalPicture;
import com.elnolix.imagemap.util.DensityUtil;

import rx.Observable;

public class ImageMapActivity extends BaseSupportActivity {

    @BindView(R.id.img_select)
    ImageView img_nav;
    @BindView(R.id.mapView)
    TextureMapView bigMapView;
    @BindView(R.id.tvImageName)
    TextView tvImageName;

    /**
     * Set to true by the map-loaded callback registered in initData.
     */
    private boolean mLoaded;

    /**
     * Both come from the intent extras "FILE" and "LatLng"; mLatLng positions the marker and the
     * camera and is passed on to the nearby and navigation actions.
     */
    private DMFile mFile;
    private LatLng mLatLng;

    /**
     * Written in initData and read again inside the image subscriber callback, which checks it for
     * null before adding the overlay.
     */
    volatile BaiduMap mbigBaiduMap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_map;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The caller must put a serializable DMFile under "FILE" and a parcelable LatLng under
        // "LatLng"; getExtras() is dereferenced directly.
        mFile = (DMFile) getIntent().getExtras().getSerializable("FILE");
        mLatLng = (LatLng) getIntent().getExtras().getParcelable("LatLng");

        tvImageName.setText(getString(R.string.DM_Picture_Information));
        img_nav.setImageResource(R.drawable.img_nav);
        // The navigation button gets its icon but starts hidden, so onClickNav is only reachable
        // once something makes it visible.
        img_nav.setVisibility(View.GONE);

        mbigBaiduMap = bigMapView.getMap();
        mbigBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mLoaded = true;
            }
        });

        // A cluster of one picture, centred on the picture's own coordinates, which is what the
        // postprocessor receives.
        final StaticCluster<LocalPicture> staticCluster = new StaticCluster<>(mLatLng);

        // The thumbnail key is used only when it is a MyGlideUrl; any other type leaves strurl as
        // the empty string.
        Object key = FileOperationHelper.getInstance().getThumbFullPath(mFile);
        String strurl = "";
        if (key instanceof MyGlideUrl) {
            strurl = ((MyGlideUrl) key).toStringUrl();
        }

        // Note the argument order: longitude comes before latitude here, and the 88 dp size is
        // converted to pixels for the current screen density.
        LocalPicture localPicture = new LocalPicture(mFile.mName, mFile.mPath, mFile.mUri, mFile.mSize, mFile.mLastModify, mFile.mBucketId,
                mLatLng.longitude, mLatLng.latitude, DensityUtil.dip2px(ImageMapActivity.this, 88), strurl);
        staticCluster.add(localPicture);
        // 设置缩略图参数
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(FileOperationHelper.getInstance().getFullPath(mFile)))
                .setProgressiveRenderingEnabled(false).setResizeOptions(new ResizeOptions(50, 50))
                .setPostprocessor(new BadgViewPostprocessor(this, staticCluster)).build();
        // Fresco.getImagePipeline throws when Fresco has not been initialised; returning here
        // skips both the marker and the camera animation.
        ImagePipeline imagePipeline;
        try {
            imagePipeline = Fresco.getImagePipeline();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The request loads the full image path rather than the thumbnail, with a 50x50 resize
        // hint, and the activity is given as the caller context.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, ImageMapActivity.this);
        // UiThreadImmediateExecutorService delivers the callbacks on the main thread, so
        // addOverlay runs there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap mBitmap) {
                // A null bitmap, for example a result that is not a plain bitmap, adds no marker.
                if (mBitmap != null) {
                    XLog.d("aaa addOverlay");
                    OverlayOptions marker;
                    marker = new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromBitmap(mBitmap));
                    if (mbigBaiduMap != null) {
                        mbigBaiduMap.addOverlay(marker);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A failed decode is only logged; the map is still moved to the location below.
                XLog.d("shibai");
            }
        }, UiThreadImmediateExecutorService.getInstance());

        // This runs without waiting for the image, so the camera centres on the picture even when
        // no marker appears.
        MapStatus mapStatus = new MapStatus.Builder().target(mLatLng).zoom(16).build();
        mbigBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.btn_nearby)
    void onClickNear() {

        // Only the coordinates are passed, so the nearby screen works from the location alone.
        Intent intent = new Intent(ImageMapActivity.this, ImageClusterActivity.class);
        intent.putExtra("LatLng", mLatLng);
        startActivity(intent);
    }

    /**
     * The system back key behaves the same as the ivBack button.
     */
    @Override
    public void onBackPressedSupport() {
        finish();
    }

    /**
     * Removes every overlay, then destroys the map view; it is only called from onDestroy.
     */
    private void clearAllMapView() {
        mbigBaiduMap.clear();
        bigMapView.onDestroy();
    }

    @Override
    public Observable newP() {
        return null;
    }

    @OnClick(R.id.img_select)
    void onClickNav() {
        try {
            // The URI is built latitude first, so 39.9 and 116.4 become "geo:39.9,116.4". Any
            // exception from startActivity, including the case where no app handles the intent, is
            // turned into a toast.
            Uri uri = Uri.parse("geo:"+mLatLng.latitude + "," + mLatLng.longitude);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it); //启动调用
        } catch (Exception e) {
            // 如果没有找到已安装可处理导航意图的应用程序，Android框架将引发ActivityNotFoundException。
            ToastUtil.showErrorToast(ImageMapActivity.this, "没有找到已安装的导航软件");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // TextureMapView must follow the activity's pause and resume so that map rendering stops
        // and restarts with it.
        bigMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bigMapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAllMapView();
    }

}
