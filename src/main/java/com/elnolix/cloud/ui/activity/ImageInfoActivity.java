/*
 * Shows the details of one image file passed in the intent extra "FILE": date, name, size and
 * dimensions, display path, camera settings, and a GPS location on a small static map. initData
 * asks the presenter for the file's attributes. onGetImageInfo fills the file rows, stores the
 * image metadata in the shared imageInfo field and posts TAG_MAP_INFO to mHandler. handleMessage
 * reads imageInfo to fill the device and location rows and place a thumbnail marker. The map view
 * follows the activity lifecycle, and tapping it once the map has loaded opens ImageMapActivity
 * with the converted coordinates.
 */
package com.elnolix.cloud.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.clusterutil.BadgViewPostprocessor;
import com.baidu.mapapi.clusterutil.clustering.algo.StaticCluster;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMImageInfo;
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
import com.elnolix.cloud.present.ImageInfoPresent;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.DmStatusBarUtil;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.imagemap.model.LocalPicture;
import com.elnolix.imagemap.util.CoordinateTransformUtil;
import com.elnolix.imagemap.util.DensityUtil;
import com.lihang.ShadowLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageInfoActivity extends SupportActivity<ImageInfoPresent> {

	/**
	 * Message code posted by onGetImageInfo and removed in clearAllMapView, so a queued message is
	 * dropped once the map is destroyed.
	 */
	private static final int TAG_MAP_INFO = 10000;

	@BindView(R.id.titleBar)
	TitleBar titleBar;
	@BindView(R.id.layout_device)
	LinearLayout layout_device;
	@BindView(R.id.tx_date)
	TextView tx_date;
	@BindView(R.id.tx_file)
	TextView tx_file;
	@BindView(R.id.tx_file_detail)
	TextView tx_file_detail;
	@BindView(R.id.tx_device)
	TextView tx_device;
	@BindView(R.id.tx_device_detail)
	TextView tx_device_detail;
	@BindView(R.id.tx_device_time)
	TextView tx_device_time;
	@BindView(R.id.tv_path)
	TextView tvFilePath;
	@BindView(R.id.tx_location)
	TextView tx_location;
	@BindView(R.id.tx_location_detail)
	TextView tx_location_detail;
	@BindView(R.id.sl_map)
	ShadowLayout sl_map;
	@BindView(R.id.mapView)
	TextureMapView mapView;
	@BindView(R.id.ll_layout)
	LinearLayout ll_layout;

	private DMFile mFile;
	private DMImageInfo imageInfo;
	/**
	 * Set to null in clearAllMapView; onGetImageInfo and the marker callback check for null before
	 * touching the map.
	 */
	volatile BaiduMap mBaiduMap;

	/**
	 * Baidu BD09 position computed in handleMessage; it centres the map, places the marker and is
	 * passed to ImageMapActivity.
	 */
	private LatLng mLatLng;
	/**
	 * Becomes true only after the map's load callback fires; map clicks are ignored until then.
	 */
	private boolean mLoaded;

	@Override
	public int getLayoutId() {
		return R.layout.activity_image_info;
	}


	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry a serializable DMFile under "FILE"; every later
		// step reads mFile.
		mFile = (DMFile) extras.getSerializable("FILE");
		titleBar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getP().getImageInfo(mFile);


		// baidu Map
		mapView.showZoomControls(false);
		// 设置logo位置
		mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
		// 地图初始化
		mBaiduMap = mapView.getMap();
		// With all gestures off the map acts as a fixed preview, while taps still reach the click
		// listener below.
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setZoomGesturesEnabled(false);
		uiSettings.setAllGesturesEnabled(false);
		uiSettings.setCompassEnabled(false);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Taps made before the map finishes loading do nothing.
				if (mLoaded) {
					Intent intentMap = new Intent(ImageInfoActivity.this, ImageMapActivity.class);
					intentMap.putExtra("LatLng", mLatLng);
					intentMap.putExtra("FILE", (Serializable) mFile);
					startActivity(intentMap);
				}
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {
			}
		});

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				mLoaded = true;
			}
		});


	}

	@Override
	public void onBackPressedSupport() {
		finish();
	}

	/**
	 * Has three outcomes: with image metadata it fills the file rows and posts to the handler;
	 * with attributes but no metadata it fills the file rows and shows the no-location text; with
	 * null info it changes nothing. Both filled branches return early once the map has been
	 * cleared.
	 */
	public void onGetImageInfo(DMFileAttrInfo info) {
		if (null != info && null != info.getImageInfo()) {
			if (mBaiduMap == null) {
				return;
			}
			imageInfo = info.getImageInfo();

			tx_date.setText(Kits.Date.getYmdhm(mFile.mLastModify));

			getDisplayPath(this, mFile.mPath);

			tx_file.setText(mFile.getName());
			String fileSize = FileInfoUtils.getLegibilityFileSize(mFile.mSize);
			if(imageInfo!=null){
				// For example, width 4000 and height 3000 give "4000x3000 <size>", with the
				// readable size appended after one space.
				String txFile=imageInfo.width+"x"+imageInfo.height + " " + fileSize;
				tx_file_detail.setText(txFile);
			}else{
				tx_file_detail.setText(fileSize);
			}

			// device and location details are filled in on the handler
			mHandler.sendEmptyMessage(TAG_MAP_INFO);

		} else {
			if (info != null) {
				if (mBaiduMap == null) {
					return;
				}

				tx_date.setText(Kits.Date.getYmdhm(mFile.mLastModify));

				getDisplayPath(this, mFile.mPath);

				tx_file.setText(mFile.getName());
				String fileSize = FileInfoUtils.getLegibilityFileSize(mFile.mSize);
				tx_file_detail.setText(fileSize);


				// Without metadata there are no coordinates, so the location row shows the
				// no-location text and the coordinate row is hidden.
				tx_location.setText(R.string.DM_Pictures_No_Location);
				tx_location_detail.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The device row is shown only when the vendor name is non-null, non-empty and not the
			// literal "unknow".
			if (imageInfo.getVendorName() != null && !imageInfo.getVendorName().equals("unknow") && imageInfo.getVendorName().length() > 0) {
				layout_device.setVisibility(View.VISIBLE);
				tx_device.setText(imageInfo.getVendorName());

				// Builds the settings line with two spaces before each value after the first:
				// aperture "f/1.8", exposure "1/100", no focal length and ISO "100" give "f/1.8
				// 1/100  100"; a missing aperture leaves the text starting with two spaces.
				String detail = "";
				if (imageInfo.aperture_value != null) {
					detail += imageInfo.aperture_value;
				}
				if (imageInfo.exposure_time != null) {
					detail += "  " + imageInfo.exposure_time;
				}
				if (imageInfo.focal_length != null) {
					detail += "  " + imageInfo.focal_length;
				}
				if (imageInfo.iso_value != null) {
					detail += "  " + imageInfo.iso_value;
				}

				tx_device_detail.setText(detail);

				// A photo time of 0 or -1000 is treated as absent and hides the time row.
				if (imageInfo.getPhotoTime() != 0 && imageInfo.getPhotoTime() != -1000) {
					tx_device_time.setVisibility(View.VISIBLE);
					tx_device_time.setText(Kits.Date.getYmdhm(imageInfo.getPhotoTime()));
				} else {
					tx_device_time.setVisibility(View.GONE);
				}
			} else {
				layout_device.setVisibility(View.GONE);
			}

			// A position counts as absent only when both coordinates are exactly zero, which also
			// hides the map frame.
			if (imageInfo.GPS_latitude != 0 || imageInfo.GPS_longtitude != 0) {
				sl_map.setVisibility(View.VISIBLE);

				// Keeps three decimals with an optional integer digit, so 31.23456 becomes
				// "31.235" and 0.5 becomes ".500".
				DecimalFormat df = new DecimalFormat("#.000");
				String latitude = df.format(imageInfo.GPS_latitude);
				String longitude = df.format(imageInfo.GPS_longtitude);

				tx_location_detail.setText(latitude + " , " + longitude);

				// convert WGS84 to Baidu BD09 coordinates
				double[] doubles = CoordinateTransformUtil.wgs84tobd09(imageInfo.GPS_longtitude, imageInfo.GPS_latitude);
				// The converter takes longitude first, and its result is read as [longitude,
				// latitude], so index 1 goes into the latitude slot of LatLng.
				mLatLng = new LatLng(doubles[1], doubles[0]);

				StaticCluster<LocalPicture> mClusterItem = new StaticCluster<>(mLatLng);
				// Unless the thumbnail path is a MyGlideUrl, the picture is built with an empty
				// uri.
				Object thumbPath = FileOperationHelper.getInstance().getThumbFullPath(mFile);
				String uri = "";
				if (thumbPath instanceof MyGlideUrl) {
					uri = ((MyGlideUrl) thumbPath).toStringUrl();
				}
				// The 88 dp size is converted to pixels for the current screen density.
				LocalPicture localPicture = new LocalPicture(mFile.mName, mFile.mPath, mFile.mUri, mFile.mSize, mFile.mLastModify, mFile.mBucketId, doubles[0], doubles[1], DensityUtil.dip2px(ImageInfoActivity.this, 88), uri);
				mClusterItem.add(localPicture);

				// Fetches the full image, downscaled to 50x50, and runs it through
				// BadgViewPostprocessor with the one-picture cluster; the resulting bitmap becomes
				// the marker icon.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(FileOperationHelper.getInstance().getFullPath(mFile)))
						.setProgressiveRenderingEnabled(false)
						.setResizeOptions(new ResizeOptions(50, 50))
						.setPostprocessor(new BadgViewPostprocessor(ImageInfoActivity.this, mClusterItem))
						.build();

				ImagePipeline imagePipeline;
				// If the Fresco pipeline cannot be obtained, the handler returns here, so the map
				// is neither centred nor is the address row filled.
				try {
					imagePipeline = Fresco.getImagePipeline();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				DataSource<CloseableReference<CloseableImage>>
						dataSource = imagePipeline.fetchDecodedImage(request, ImageInfoActivity.this);

				// Results are delivered on the UI thread; the null check on mBaiduMap covers a
				// decode that finishes after the activity was destroyed.
				dataSource.subscribe(new BaseBitmapDataSubscriber() {
					@Override
					public void onNewResultImpl(@Nullable Bitmap bitmap) {
						if (bitmap != null) {
							XLog.d("aaa addOverlay");
							MarkerOptions markerOptions = new MarkerOptions()
									.position(mLatLng)
									.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
							if (mBaiduMap != null) {
								mBaiduMap.addOverlay(markerOptions);
							}

						}
					}

					@Override
					public void onFailureImpl(DataSource dataSource) {
						XLog.d("shibai");
					}
				}, UiThreadImmediateExecutorService.getInstance());

				// Centring at zoom 16 happens right away and does not wait for the marker bitmap.
				MapStatus mMapStatus = new MapStatus.Builder().target(mLatLng).zoom(16).build();
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

				// A missing or "unknow" address shows the no-location text and hides the
				// coordinates, while the map itself stays visible.
				if (TextUtils.isEmpty(imageInfo.formatted_address) || "unknow".equals(imageInfo.formatted_address)) {
					tx_location.setText(R.string.DM_Pictures_No_Location);
					tx_location_detail.setVisibility(View.GONE);
				} else {
					tx_location.setText(imageInfo.formatted_address);
				}

			} else {
				tx_location.setText(R.string.DM_Pictures_No_Location);
				tx_location_detail.setVisibility(View.GONE);
				sl_map.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Resolves the display path on the io scheduler and sets it on the main thread, falling back
	 * to the raw path when the result is empty.
	 */
	private void getDisplayPath(final Context context, final String path){
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				subscriber.onNext(FileOperationHelper.getInstance().getDisplayPath(ImageInfoActivity.this, path));
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						tvFilePath.setText(TextUtils.isEmpty(s) ? path : s);
					}
				});
	}

	/**
	 * Removes a pending TAG_MAP_INFO first so handleMessage cannot run against the destroyed map,
	 * then nulls mBaiduMap so later callbacks skip the map.
	 */
	private void clearAllMapView() {
		mHandler.removeMessages(TAG_MAP_INFO);
		mBaiduMap.clear();
		mapView.onDestroy();
		mBaiduMap = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The map view is paused and resumed together with the activity, alongside the analytics
		// session calls.
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		DmStatusBarUtil.setLightMode(this);
		MobclickAgent.onResume(this);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public ImageInfoPresent newP() {
		return new ImageInfoPresent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map after the superclass has finished its own teardown.
		clearAllMapView();
	}
}
