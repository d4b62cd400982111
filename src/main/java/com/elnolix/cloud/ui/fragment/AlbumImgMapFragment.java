/*
 * Shows the connected device's geotagged photos in two pager pages: a clustered map first and a
 * grid second. After lazy init it fetches the photos in pages of PAGE_COUNT and turns each file
 * into a LocalPicture with converted coordinates and a thumbnail URL. After every page it pushes
 * the whole list gathered so far to both child pages. Event bus messages about login and logout
 * set an offline flag, and a successful device login or a map refresh event restarts loading from
 * offset zero. updateData uses the child fragments created in initData.
 */
package com.elnolix.cloud.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MapRefreshEvent;
import com.elnolix.cloud.glide.ThumbSize;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.cloud.ui.widget.MyViewPager;
import com.elnolix.imagemap.model.LocalPicture;
import com.elnolix.imagemap.util.CoordinateTransformUtil;
import com.elnolix.imagemap.util.DensityUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.GpsFileListResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 图片地图模块
 */
public class AlbumImgMapFragment extends SupportFragment {
    /**
     * The offline flag is carried in the arguments, and initData reads it back from there.
     */
    public static AlbumImgMapFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        AlbumImgMapFragment fragment = new AlbumImgMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.viewPager)
    MyViewPager viewPager;

    public List<Fragment> fragmentList = new ArrayList<>();
    private XFragmentAdapter adapter;
    private CompositeSubscription subscriptions;
    private boolean mOffLine;
    private ImageClusterFragment imageClusterFragment;
    private ImageLocationInfoGridFragment imageLocationInfoGridFragment;
    private List<LocalPicture> mPictures = new ArrayList<>();
    /**
     * Page size for getGpsFiles: a page that returns exactly this many items triggers a request
     * for the next page.
     */
    private int PAGE_COUNT = 1000;
    /**
     * Set inside the io-thread map step when a page comes back empty or with an error code.
     */
    public boolean isLoadFinished;
    //联网结果接口
    private OkHttpClient client;
    private volatile Call call;

    //切换网络url的请求接口
    private ResponseBody switchResponBody;
    /**
     * Holds the latest thumbnail-URL request; it is assigned on the io thread inside getGpsFiles'
     * map step.
     */
    private volatile Call switchCall;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        XLog.d("tali map initData");
        // getArguments must not be null here, so the fragment should be built through newInstance.
        mOffLine = getArguments().getBoolean("OFFLINE");
        String[] tabTitle = new String[]{getString(R.string.DL_Set_Photo_Places_Segment_Map),
                getString(R.string.DL_Set_Photo_Places_Segment_Grid)};
        // The list and the pager views are cleared first so that a repeated initData does not add
        // the pages twice.
        fragmentList.clear();
        viewPager.removeAllViewsInLayout();
        // Page 0 is the map and page 1 is the grid, in the same order as tabTitle and as
        // setShowType expects.
        imageClusterFragment = ImageClusterFragment.newInstance(mOffLine);
        fragmentList.add(imageClusterFragment);
        imageLocationInfoGridFragment = ImageLocationInfoGridFragment.newInstance(mOffLine);
        fragmentList.add(imageLocationInfoGridFragment);

        adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, tabTitle);
        viewPager.setAdapter(adapter);
        initObservable();
    }

    private void initObservable() {
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(deviceLoginedEvent -> {
                    // Code 0 means success: loading restarts and the fragment is marked online.
                    // Any other code marks it offline.
                    if (deviceLoginedEvent.getCode() == 0) {
                        reload();
                        mOffLine = false;
                    } else {
                        mOffLine = true;
                    }
                });

        // Logout and a device preparing to log in both mark the fragment offline. Unlike the first
        // subscription, these have no observeOn, so they are not moved to the main thread.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(bindToLifecycle())
                .subscribe(localLogoutEvent -> mOffLine = true);

        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(devicePrepared2LoginEvent -> mOffLine = true);

        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(localLoginEvent -> {
                    // Only a successful local login clears the offline flag; a failed one leaves
                    // it as it is.
                    if (localLoginEvent.loginSuccess) {
                        mOffLine = false;
                    }
                });

        BusProvider.getBus().toObservable(MapRefreshEvent.class)
                .compose(bindToLifecycle())
                .subscribe(mapRefreshEvent -> {
                    // With no observeOn, reload runs on whatever thread delivers the event.
                    reload();
                });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        XLog.d("tali map onLazyInitView");
        // Loading begins the first time the fragment's view is lazily initialised, at offset 0.
        getGpsFiles(0);
    }

    private void getGpsFiles(int offset) {
        // Created on demand because reload sets it to null before it starts a fresh load.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        // The box from -90 to 90 latitude and -180 to 180 longitude covers the whole globe, so
        // every geotagged file is eligible. Each request asks for PAGE_COUNT items from offset.
        // The request and the map step run on the io scheduler.
        Subscription subscription = HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getGpsFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), -90F, 90F, -180F, 180F, offset, PAGE_COUNT)
                .subscribeOn(Schedulers.io())
                .compose(this.<GpsFileListResponse>bindToLifecycle())
                .map(new Func1<GpsFileListResponse, List<LocalPicture>>() {
                    @Override
                    public List<LocalPicture> call(GpsFileListResponse gpsFileListResponse) {
                        List<LocalPicture> pictures = new ArrayList<>();
                        // A null response, a non-zero error code or a zero count yields an empty
                        // list and marks loading finished.
                        if (gpsFileListResponse != null && gpsFileListResponse.getError_code() == 0) {
                            if (gpsFileListResponse.getData() != null && gpsFileListResponse.getData().getCount() > 0) {
                                for (GpsFileListResponse.DataBean.FileListBean fileListBean : gpsFileListResponse.getData().getFile_list()) {
                                    DMFileCategoryType fileCategoryType = DMFileCategoryType.E_PICTURE_CATEGORY;
                                    // fileUri serves both as the picture's uri and as the path
                                    // part of the direct thumbnail URL below.
                                    String fileUri = DMNativeAPIs.getInstance().nativeGetFileUri(fileListBean.getPath(), 0L);

                                    String url = "";
                                    long rotation = 0L;
                                    // Without the v1 net API the thumbnail is a direct http URL to
                                    // the device host asking for a small thumbnail. With it, url
                                    // stays empty and thumbPath is filled in later by
                                    // getSwitchNetUrl.
                                    if (!DeviceSupportFetcher.isSupportNetApiV1()) {
                                        MyGlideUrl myGlideUrl = new MyGlideUrl("http://" + ServerProperty.getHost() + fileUri + "&THUMBNAIL=small");
                                        url = myGlideUrl.toStringUrl();
                                    }
                                    // Longitude goes in first, and positions[0] and positions[1]
                                    // are passed on to LocalPicture in that order.
                                    double[] positions = CoordinateTransformUtil.wgs84tobd09(fileListBean.getLongtitude(), fileListBean.getLatitude());
                                    int factor = DensityUtil.dip2px(_mActivity, 88F);
                                    LocalPicture localPicture = new LocalPicture(fileListBean.getName(), fileListBean.getPath(), fileUri,
                                            fileListBean.getSize(), 1000L * fileListBean.getMtime(), rotation, positions[0], positions[1], factor, url);
                                    localPicture.mLocation = DMFile.LOCATION_UDISK;
                                    localPicture.mType = fileCategoryType;
                                    localPicture.formatted_address = fileListBean.getLocation();
                                    pictures.add(localPicture);
                                }
                            } else {
                                isLoadFinished = true;
                            }
                        } else {
                            isLoadFinished = true;
                        }

                        // The blocking URL lookup runs here, still on the io thread, so onNext
                        // gets pictures whose thumbPath is already set whenever the lookup
                        // succeeded.
                        if (DeviceSupportFetcher.isSupportNetApiV1()) {
                            if (pictures.size() > 0) {
                                getSwitchNetUrl(pictures);
                            }
                        }
                        return pictures;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LocalPicture>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<LocalPicture> pictures) {
                        XLog.d("map add onNext:" + pictures.size());
                        if (!subscriptions.isUnsubscribed()) {
                            // The new page is appended, and the whole accumulated list, not just
                            // this page, goes to both children.
                            mPictures.addAll(pictures);
                            XLog.d("uuuu updateData:" + mPictures.size());
                            updateData(mPictures);
                            // A full page means more may follow: 1000 items at offset 0 leads to a
                            // request at offset 1000, while a short page of, say, 250 items ends
                            // paging. If the total is an exact multiple of PAGE_COUNT, one extra
                            // request comes back empty.
                            if (pictures.size() == PAGE_COUNT) {
                                getGpsFiles(offset + PAGE_COUNT);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 通过url获取 切换网络的url
     *
     * @param listPaths
     */
    private void getSwitchNetUrl(List<LocalPicture> listPaths) {
        // The access token and device id go in the query string; the body below is a JSON object
        // of the form {"paths": [...]}.
        String switchNetUrl = ServerProperty.APPS_BASE_URL + "gateway/api/v1/file/downloadUrls?"
                + "accessToken=" + DMCSDK.getInstance().getCloudUserInfo().getAk() + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid();

        Request.Builder requestBuilder = new Request.Builder()
                .url(switchNetUrl);
        List<String> paths = new ArrayList<>();
        for (LocalPicture path : listPaths) {
            // Each picture path is wrapped as a small public thumbnail URL and percent-decoded
            // before it is sent.
            MyGlideUrl myGlideUrl = new MyGlideUrl(path.getPath(), MyGlideUrl.SwitchParam.TYPE_SWITHC_PUBLIC, ThumbSize.TYPE_SMALL.ordinal());
            paths.add(Uri.decode(myGlideUrl.toStringUrl()));
        }
        JsonObject object = new JsonObject();
        object.add("paths", new Gson().toJsonTree(paths));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();
        if (client == null) {
            client = new OkHttpClient();
        }

        switchCall = client.newCall(request);
        try {
            // execute blocks the calling thread; it is reached only from the io-thread map step in
            // getGpsFiles.
            Response response = switchCall.execute();
            switchResponBody = response.body();

            // On an unsuccessful HTTP status the response is closed and every thumbPath is left
            // unchanged.
            if (response == null || !response.isSuccessful()) {
                if (response != null) {
                    response.close();
                }
                return;
            }

            String result = switchResponBody.string();

            JsonObject obj = new Gson().fromJson(result, JsonObject.class);
            // Expects the form {"data":{"pathMap":{path: url}}}. A missing key or path throws, and
            // the catch below logs it. Pictures handled before the failure keep their new
            // thumbPath; the rest keep the old one.
            JsonObject dataPathMap = obj.get("data").getAsJsonObject().get("pathMap").getAsJsonObject();
            for (LocalPicture path : listPaths) {
                String originUrl = Uri.decode(dataPathMap.get(path.getPath()).getAsString());
                // For example, a mapped URL U becomes U&type=1 after decoding.
                path.thumbPath = originUrl + "&type=" + 1;
            }
        } catch (Exception e) {
            Log.e("URL_SWITCH_FETCHER", String.valueOf(e.getMessage()));
        }
    }

    public static final int SHOW_MAP = 0;
    public static final int SHOW_GRID = 1;
    private int mShowType;

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
        // SHOW_MAP selects page 0; any other value, not only SHOW_GRID, selects the grid page.
        if (mShowType == SHOW_MAP) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    public void reload() {
        // Pending pages from the previous load are cancelled before the list is cleared, so they
        // cannot append stale pictures after the clear.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        mPictures.clear();
        getGpsFiles(0);
    }

    private void updateData(List<LocalPicture> list) {
        // Both children receive the same mPictures instance, which later pages keep adding to.
        imageClusterFragment.updateData(list);
        imageLocationInfoGridFragment.updateData(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_img_map;
    }
}
