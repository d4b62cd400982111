/*
 * Popup that lists cast receivers found by Lelink SDK browsing and starts playing mPath on the one
 * the user picks. The constructor binds the views, then initView registers mUIListener with the
 * CastDeviceManager singleton and starts browsing. Device lists reach onUpdateDevices and are
 * posted to mHandler before any view changes. Tapping a device stores it and the play path in
 * CastDeviceManager, starts playback and dismisses. dismiss unregisters the listener, unbinds the
 * views, stops browsing and drops pending posts.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elvishew.xlog.XLog;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.cast.CastDeviceAdapter;
import com.elnolix.cloud.cast.IUIUpdateListener;
import com.elnolix.cloud.cast.manager.CastDeviceManager;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;

import java.io.File;
import java.util.List;

public class CastDevicePopupWindow extends PopupWindow {

    private View conentView;
    @BindView(R.id.recyclerView)
    RecyclerView mDeviceRecyclerView;
    @BindView(R.id.rl_refresh)
    RelativeLayout rl_refresh;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.ll_searching)
    LinearLayout ll_searching;
    @BindView(R.id.ll_tips)
    LinearLayout ll_tips;
    // 扫描设备
    private CastDeviceAdapter mDeviceAdapter;
    private OnSelectDeviceEventListener mSelectDeviceEventListener;
    private Context mContext;
    private Unbinder unbinder;
    private String mPath;
    private Handler mHandler;
    private int mFileType;

    public CastDevicePopupWindow(Activity context, String path) {
        mContext = context;
        mPath = path;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.layout_cast_device_dialog, null);
        // Binding must come before initView, which uses mDeviceRecyclerView right away.
        unbinder = ButterKnife.bind(this, conentView);
        setContentView(conentView);
        initView();
    }

    public void setOnSelectDeviceEventListener(OnSelectDeviceEventListener selectDeviceEventListener) {
        mSelectDeviceEventListener = selectDeviceEventListener;
    }

    private void initView() {
        // The Handler attaches to the constructing thread's Looper, and device updates are posted
        // to it before they touch views.
        mHandler = new Handler();

        mDeviceAdapter = new CastDeviceAdapter(mContext);
        mDeviceAdapter.setOnSelectListener(new CastDeviceAdapter.OnSelectListener() {
            @Override
            public void onSelected(boolean isEmpty) {
            }
        });
        mDeviceAdapter.setOnItemClickListener(new CastDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, LelinkServiceInfo info) {
                CastDeviceManager castDeviceManager = CastDeviceManager.getInstance();
                String playPath = CastDeviceManager.getInstance().getPlayPath();
                // If this same device (matching name and channel) is already selected and already
                // playing this same path, the popup just closes instead of starting playback
                // again.
                if (castDeviceManager.getSelectInfo() != null && !TextUtils.isEmpty(playPath) && playPath.equals(mPath) && info.getName().equals(castDeviceManager.getSelectInfo().getName()) && info.getChannel().equals(castDeviceManager.getSelectInfo().getChannel())) {
                    dismiss();
                    return;
                }
                // The listener runs before the new device is stored, so CastDeviceManager still
                // returns the previous selection during this callback.
                if (mSelectDeviceEventListener != null)
                    mSelectDeviceEventListener.onSelectDevice(info);
                mDeviceAdapter.setSelectServiceInfo(info);
                castDeviceManager.setSelectInfo(info);
                castToDevice(info);
            }
        });
        mDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDeviceRecyclerView.setAdapter(mDeviceAdapter);
        CastDeviceManager instance = CastDeviceManager.getInstance();
        // This registration is undone in dismiss.
        instance.addUIListener(mUIListener);
        // Browse results go to the manager's browse listener, and onUpdateDevices arrives on
        // mUIListener registered just above.
        LelinkSourceSDK.getInstance().setBrowseResultListener(instance.getBrowseListener()).startBrowse(true, true);
        XLog.d("pppp->" + mPath);
    }


    @OnClick({R.id.rl_refresh, R.id.tv_empty})
    void onCLickRefresh(View view) {
        // Puts the popup back into its searching state, hiding the list and the empty text until
        // the next onUpdateDevices.
        ll_searching.setVisibility(View.VISIBLE);
        ll_tips.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        rl_refresh.setVisibility(View.INVISIBLE);
        mDeviceRecyclerView.setVisibility(View.GONE);
        LelinkSourceSDK.getInstance().startBrowse(true, true);
    }

    @OnClick(R.id.rl_close)
    void onClickClose() {
        dismiss();
    }

    public interface OnSelectDeviceEventListener {
        void onSelectDevice(LelinkServiceInfo info);
    }

    /**
     * Set in dismiss and checked both before posting and inside the posted runnable, so updates
     * that arrive or run after the views are unbound are ignored.
     */
    private boolean dismissed;
    // 扫描结果监听
    private final IUIUpdateListener mUIListener = new IUIUpdateListener() {

        @Override
        public void onNetChanged() {

        }

        @Override
        public void onConnect(LelinkServiceInfo info) {
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info) {
        }

        @Override
        public void onUpdateDevices(List<LelinkServiceInfo> infoList) {
            XLog.d("onUpdateDevices :" + infoList.size());
            if (dismissed) return;
            mHandler.post(() -> {
                if (dismissed) return;
                // With no devices, the empty text and refresh button show and the list is hidden.
                if (infoList == null || infoList.size() == 0) {
                    mDeviceRecyclerView.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    ll_searching.setVisibility(View.GONE);
                    ll_tips.setVisibility(View.VISIBLE);
                    rl_refresh.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                    ll_searching.setVisibility(View.GONE);
                    // INVISIBLE, unlike GONE, keeps the tips' space in the layout.
                    ll_tips.setVisibility(View.INVISIBLE);
                    rl_refresh.setVisibility(View.VISIBLE);
                    mDeviceRecyclerView.setVisibility(View.VISIBLE);
                    if (mDeviceAdapter != null) {
                        mDeviceAdapter.updateDatas(infoList);
                    }
                    // After the list is replaced, this restores the highlight on the device chosen
                    // earlier.
                    if (CastDeviceManager.getInstance().getSelectInfo() != null) {
                        mDeviceAdapter.setSelectServiceInfo(CastDeviceManager.getInstance().getSelectInfo());
                    }
                }
            });

        }

        @Override
        public void onBindSuccess() {

        }
    };

    /**
     * 连接设备
     *
     * @param info
     */
    private void castToDevice(LelinkServiceInfo info) {
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        // A non-empty path is played as type 102. A path starting with "http" (https included) is
        // sent as a URL; otherwise the URI's path part is sent as a local file.
        if (!TextUtils.isEmpty(mPath)) {
            if (mPath.startsWith("http")) { // 在线视频
                lelinkPlayerInfo.setUrl(mPath);
            } else {
                File file = new File(Uri.parse(mPath).getPath());
                XLog.d("ppp file:" + file.getPath());
                XLog.d("ppp file2:" + file.getAbsolutePath());
                lelinkPlayerInfo.setLocalPath(file.getPath());
            }
            lelinkPlayerInfo.setType(102);
        } else {
            // With no path, the first entry of FileOperationHelper.mPictures is cast as type 103
            // through a server URL with "&THUMBNAIL=median" appended. That list must be non-empty,
            // or get(0) throws.
            lelinkPlayerInfo.setType(103);
            String url = "http://" + ServerProperty.getHost() + FileOperationHelper.mPictures.get(0).mUri + "&THUMBNAIL=median";
            XLog.d("pppp url:" + url);
            lelinkPlayerInfo.setUrl(url);
        }
        lelinkPlayerInfo.setLelinkServiceInfo(info);
        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
        ToastUtil.showToast(mContext, "投屏中...");
        // The recorded path lets a later tap on the same device for the same path just close the
        // popup.
        CastDeviceManager.getInstance().setPlayPath(mPath);
        dismiss();
    }

    @Override
    public void dismiss() {
        // The flag is set before unbinding so that an update already posted or still arriving does
        // nothing.
        dismissed = true;
        CastDeviceManager.getInstance().removeUIListener(mUIListener);
        unbinder.unbind();
        LelinkSourceSDK.getInstance().stopBrowse();
        // A null token removes every pending runnable on this Handler.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
