/*
 * Lists the storage devices the SDK has found on the local network, lets the user connect to or
 * bind one, and offers a swipe action that opens the device's self-check web page. initData reads
 * the launch arguments, sets up the list, shows the loading view and, on Wi-Fi only, reads the
 * SDK's device list after a short delay. The research button repeats that read, first resetting
 * the native gateway when on Wi-Fi. What a tap on a device does depends on mFrom: values 1 and 2
 * switch straight to the device, and 6 runs a connect-prepare task whose callbacks lead to
 * binding, activation, warning dialogs or a failure dialog. mHandler is created in initData and
 * every delayed search is posted through it.
 */
package com.elnolix.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SearchDeviceAdapter;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.task.CloudDeviceConnectPrepareTask;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.widget.SpaceItemBottomMarginDecoration;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.tutk.IOTC.P2PInitTask;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen hosted by the fragmentation library's SupportFragment, whose _mActivity, start() and
 * bindToLifecycle() are used throughout. Views are injected by ButterKnife from the layout
 * returned by getLayoutId.
 */
public class DeviceSearchFragment extends SupportFragment {
    @BindView(R.id.rl_back_buttons)
    RelativeLayout mBackBtn;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_search_icon)
    ImageView ivSearch;
    @BindView(R.id.recycle_device_search)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.btn_research)
    Button mBtnRearch;
    @BindView(R.id.ll_devices_loading_view)
    LinearLayout mLLDevicesLoading;
    @BindView(R.id.ll_search_empty)
    LinearLayout mLLSearchEmpty;
    @BindView(R.id.civ_user)
    CircleImageView civ_user;
    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;
    @BindView(R.id.rl_research_bottom)
    FrameLayout mRlResreachBottom;
    private SearchDeviceAdapter searchDeviceAdapter;
    private BroadcastReceiver mNetWorkReceiver;
    // 记录进入本页面的来源0、启动页  1、切换原设备  2、换设备过来的  3、从注册页面过来的
    private int mFrom;
    private String mAk;
    private static final String TAG = DeviceSearchFragment.class.getCanonicalName();
    /**
     * Replaced on each tap in mode 6, so only the latest connect attempt is held.
     */
    private CloudDeviceConnectPrepareTask mConnectPrepareTask;
    private boolean mFirstNetConnected;
    /**
     * Created in initData; both the research button and resetGateWay post to it, so they must only
     * run after initData.
     */
    private Handler mHandler;

    /**
     * Adds one right-side menu item to each row, with the width of R.dimen.height75 in pixels and
     * the full row height.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.height75);//设置菜单宽度
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        rightMenu.addMenuItem(new SwipeMenuItem(_mActivity)
                .setBackground(R.drawable.bg_swipe_menu)
                .setText("自检")
                .setTextColorResource(R.color.white)
                .setTextSize(15)
                .setWidth(width)
                .setHeight(height)
        );
    };

    /**
     * Ignores which menu item was hit and uses only the row position, which works because the
     * creator adds a single item.
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
            checkDeviceConfig(searchDeviceAdapter.getDataSource().get(position));
        }
    };


    /**
     * Handles the research button; it acts only while the button's label equals the literal text
     * checked below, so changing that label in the layout disables the search.
     */
    @OnClick({R.id.btn_research})
    void onItemClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_research) {//重新搜索
            if (((Button) v).getText().equals("重新搜索")) {
                // Clears the list and shows the spinner before the delayed read, so stale rows
                // never stay visible during a search.
                loadingControl(true);
                // On Wi-Fi the list is read about 2 s later, 1500 ms here plus the 500 ms posted
                // by resetGateWay; off Wi-Fi it is read after 1 s without touching the gateway.
                if (Kits.NetWork.getNetworkTypeName(_mActivity).equals("wifi")) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetGateWay(true);
                        }
                    }, 1500);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLanDevices();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Stores the arguments under the keys "FROM" and "AK", which initData reads back; the fragment
     * must be built here or getArguments() in initData returns null.
     */
    public static DeviceSearchFragment newInstance(int from, String ak) {
        Bundle args = new Bundle();
        args.putInt("FROM", from);
        args.putString("AK", ak);
        DeviceSearchFragment fragment = new DeviceSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    public boolean useEventBus() {
        // Registers the fragment with the event bus through the base class.
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFrom = getArguments().getInt("FROM");
        mAk = getArguments().getString("AK");
        mBackBtn.setOnClickListener(v -> _mActivity.onBackPressedSupport());
        civ_user.setOnClickListener(v -> {
            start(ElnolixCloudUserInfoFragment.newInstance(ElnolixCloudUserInfoFragment.INFO_FROM_BINDLIST));
        });
        // Loads the account avatar from the SDK user info, showing a placeholder while loading and
        // an error drawable if the load fails.
        Glide.with(App.getContext())
                .load(DMCSDK.getInstance().getCloudUserInfo().getUserImage())
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_avatar_error)
                .into(civ_user);
        mTvTitle.setText("搜索设备");
        // Must run before loadingControl(true), which calls clearData on the adapter created here.
        initRecyelerView();
        loadingControl(true);
        mHandler = new Handler();

        // On Wi-Fi the first read waits 500 ms; otherwise the empty view is shown at once and the
        // SDK is never queried.
        if (Kits.NetWork.getNetworkTypeName(_mActivity).equals("wifi")) {
            mHandler.postDelayed(() -> getLanDevices(), 500);
        } else {
            showEmptyView(1);
            loadingControl(false);
        }
    }

    private void initRecyelerView() {
        searchDeviceAdapter = new SearchDeviceAdapter(_mActivity);
        searchDeviceAdapter.setShowType(SearchDeviceAdapter.VIEW_LAN);
        searchDeviceAdapter.setRecItemClick(new RecyclerItemCallback<DMDevice, SearchDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(final int position, final DMDevice model, int tag, SearchDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Modes 1 and 2 switch the app to the tapped device directly, with no bind check.
                if (mFrom == 2 || mFrom == 1) {
                    /**
                     * 如果有上传任务选择相册上传的，则不能换设备直接
                     */
                    if (BackupManager.getBackupTaskSetting() != null && BackupManager.getBackupTaskSetting().getMediaDirPaths() != null) {
                        DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
                    } else {
                        // 改变当前连接的设备, 先断开, 然后重连
                        BusProvider.getBus().post(new DeviceSwitchEvent());
                        try {
                            DMCSDK.getInstance().setConnectingDevice(model);
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_LOCAL);
                            Logger.d("LoginedDevice IP:" + model.getIp());
                            Logger.d("LoginedDevice Name:" + model.getName());
                            Logger.d("LoginedDevice Mac:" + model.getMac());
                            Intent mIntent = new Intent(_mActivity, MainActivity.class);
                            mIntent.putExtra("OFFLINE", true);
                            startActivity(mIntent);
                            _mActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mFrom == 6) {
                    WaitDialog.show(_mActivity, R.string.DL_Toast_Connecting);
                    Log.d("TEST_1.0_BIND_LOG", " STEP-1");
                    mConnectPrepareTask = new CloudDeviceConnectPrepareTask(_mActivity, model, new CloudDeviceConnectPrepareTask.ConnectListener() {
                        @Override
                        public void onConnectError(Exception e) {
                            WaitDialog.dismiss();
                            Log.d("TEST_1.0_BIND_LOG", " STEP-2");
                            showConnectFailDialog("无法连接到您的设备，请检查设备和网络状态");

                        }

                        @Override
                        public void onConnectUnBind(String version, DMDevice device, int passwordState) {
                            WaitDialog.dismiss();
                            Log.d("TEST_1.0_BIND_LOG", " STEP-3");
                            ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                            device.setIp("127.0.0.1");
                            DMCSDK.getInstance().setConnectingDevice(device);
                            doDeviceBind(version, passwordState);
                        }

                        @Override
                        public void onConnectBind(String version, DMDevice device) {
                            WaitDialog.dismiss();
                            Log.d("TEST_1.0_BIND_LOG", " STEP-4");
                            showWarningDialog(DMCSDK.getInstance().getCloudUserInfo().getUser());
                        }

                        @Override
                        public void onConnectOtherBind(DMDevice device, IsAccountBindResponse.DataBean data) {
                            WaitDialog.dismiss();
                            Log.d("TEST_1.0_BIND_LOG", " STEP-5");
                            showWarningDialog(data.getPhone());
                        }

                        @Override
                        public void onConnectToBindSuccess(DMDevice device) {
                            Log.d("TEST_1.0_BIND_LOG", " STEP-6");
                            ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                            device.setIp("127.0.0.1");
                            DMCSDK.getInstance().setConnectingDevice(device);
                            DeviceInfoSaveUtil.saveCurDevice(_mActivity, DMCSDK.getInstance().getConnectingDevice());
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_AUTO_BIND);
                            Intent intent = new Intent(_mActivity, MainActivity.class);
                            intent.putExtra("OFFLINE", true);
                            startActivity(intent);
                            _mActivity.finish();
                        }

                        @Override
                        public void onConnectFail(int errCode, String macAddr) {
                            Log.d("TEST_1.0_BIND_LOG", " STEP-7");
                            WaitDialog.dismiss();
                            // Error code 58 gets its own message with the code appended; all other
                            // codes are mapped to text by ErrorMessageExchange.
                            if (errCode == 58)
                                showConnectFailDialog("连接设备失败," + "已超过最大连接数 : " + errCode);
                            else
                                showConnectFailDialog("连接设备失败," + ErrorMessageExchange.getErrorMessage(_mActivity, errCode, ""));

                        }

                        @Override
                        public void onDisconnected() {
                            Log.d("TEST_1.0_BIND_LOG", " STEP-8");
                        }
                    });
                    mConnectPrepareTask.connect(true);

                }

            }
        });
        // The swipe creator and menu listener are set before setAdapter, since SwipeRecyclerView
        // wraps the adapter when it is set and rejects them afterwards.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        recyclerView.setAdapter(searchDeviceAdapter);
        recyclerView.setLongPressDragEnabled(false);
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 20)));
    }

    private void checkDeviceConfig(final DMDevice device) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).
                writeTimeout(10, TimeUnit.SECONDS).
                build();
        final String deviceConfigUrl = "http://" + device.getIp() + "/list_interface.json";
        Request request = new Request.Builder().url(deviceConfigUrl).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                _mActivity.runOnUiThread(() -> {
                    ToastUtil.showErrorToast(_mActivity, "网络异常，请重试");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so an error page is read here too
                // and ends in the unsupported toast unless it contains the marker.
                final String result = response.body().string();
                XLog.d("main", "response ----->" + result);
                _mActivity.runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(result) && result.contains("self_check")) {
                        Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                        String url = "http://" + device.getIp() + "/check/home" + "?supportinvitehelp=true";
                        XLog.d("xxx url:" + url);
                        intent.putExtra("URL", url);
                        intent.putExtra("Device", (Serializable) device);
                        _mActivity.startActivity(intent);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "当前固件版本不支持自检");
                    }
                });

            }
        });

    }


    /**
     * "v1" devices go straight to the main screen. For "v2", an ordinal equal to State_Not_Set
     * opens activation, and any other state opens the local admin login. Any other version string
     * does nothing, and type must not be null because equals is called on it.
     */
    private void doDeviceBind(String type, int passwordState) {
        if (type.equals("v1")) {//v1设备直接可以使用
            gotoMain();
        } else if (type.equals("v2")) {
            // Compared by enum ordinal, so this relies on the SDK sending the same ordering as
            // IDeviceManager.PasswordState.
            if (passwordState == IDeviceManager.PasswordState.State_Not_Set.ordinal()) { // 判断当前设备是否已经激活
                start(DeviceActiveFragment.newInstance(""));
            } else {
                Log.d(TAG, "激活设备，填写设备admin");
                start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
            }
        }
    }

    /**
     * Saves the local connect type and opens MainActivity in offline mode, finishing the host
     * activity so back does not return here.
     */
    private void gotoMain() {
        SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_LOCAL);
        Intent mIntent = new Intent(_mActivity, MainActivity.class);
        mIntent.putExtra("OFFLINE", true);
        startActivity(mIntent);
        _mActivity.finish();
    }

    /**
     * Reads the SDK's current LAN list without starting a scan. isAdded guards against a delayed
     * post firing after the fragment has left its activity, and the spinner is hidden whether or
     * not any device was found.
     */
    private void getLanDevices() {
        if (isAdded()) {
            List<DMDevice> deviceList = DMCSDK.getInstance().getLanDeviceList();
            deviceList = filterCmDevice(deviceList);
            // A list that filtering empties also leads to the empty view.
            if (deviceList != null && deviceList.size() > 0) {
                XLog.d("getLanDevices:" + deviceList.size());
                showContent();
                searchDeviceAdapter.setData(deviceList);
            } else {
                showEmptyView(1);
            }
        }
        loadingControl(false);
    }

    /**
     * Drops devices whose type is Y1CM or FCNSBOX, ignoring case, by removing them from the passed
     * list itself and returning that same list. Matches are collected first and removed
     * afterwards, because removing while iterating would throw ConcurrentModificationException. A
     * null or empty list is returned unchanged.
     */
    private List<DMDevice> filterCmDevice(List<DMDevice> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            // 过滤掉 Y1CM 与 FCNSBOX 设备，不显示
            List<DMDevice> cmDevices = new ArrayList<>();
            for (DMDevice dmDevice : deviceList) {
                if (dmDevice.getDeviceType().equalsIgnoreCase("Y1CM")
                        || dmDevice.getDeviceType().equalsIgnoreCase("FCNSBOX")) {
                    cmDevices.add(dmDevice);
                }
            }
            deviceList.removeAll(cmDevices);
        }

        return deviceList;
    }

    @SuppressLint("ResourceAsColor")
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        mRlResreachBottom.setVisibility(View.VISIBLE);
        mLLDevicesLoading.setVisibility(View.GONE);
        mLLSearchEmpty.setVisibility(View.GONE);
    }

    /**
     * Keeps the research bar visible alongside the empty view so the user can retry.
     */
    private void showEmptyView(int emptyType) {
        recyclerView.setVisibility(View.GONE);
        mLLDevicesLoading.setVisibility(View.GONE);
        mLLSearchEmpty.setVisibility(View.VISIBLE);
        mRlResreachBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Starting a load clears the adapter and hides the empty view; ending one only hides the
     * spinner, leaving the caller to choose between the content and empty views.
     */
    private void loadingControl(boolean isLoading) {
        if (isLoading) {
            searchDeviceAdapter.clearData();
            mLLSearchEmpty.setVisibility(View.GONE);
            mLLDevicesLoading.setVisibility(View.VISIBLE);
        } else {
            mLLDevicesLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given text in a warning dialog with its cancel button hidden, so the confirm
     * button, which only dismisses, is the sole action.
     */
    private void showConnectFailDialog(final String macAddress) {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                //group 控件获取来自 v ，不是来自 activity
                final TextView tvTipWarn = v.findViewById(R.id.tv_warn_tip);
                tvTipWarn.setText(macAddress);
                v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    //绑定失败
    private void showWarningDialog(final String phoneNumber) {
        // Picks one of three texts: an empty number gives a generic already-bound message, a
        // number other than the current user's gives a message naming the masked number, and the
        // current user's own number gives the already-bound-by-you message. The text goes into a
        // new TextView added to the layout's content container.
        CustomDialog.show(_mActivity, R.layout.dialog_content_single_btn, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                //group 控件获取来自 v ，不是来自 activity
                TextView title = v.findViewById(R.id.dialog_title);
                title.setText("提示");
                String hideNumber = "";
                String warnText = "";

                //设备已绑定分为：拥有着、共享者 两种情况，其中拥有者分为本人、他人 两种情况。
                if (TextUtils.isEmpty(phoneNumber)) {
                    warnText = "该设备已被绑定，可让设备主人邀请您加入成为设备共享者或指引设备主人操作设备解绑后再进行设备新主人绑定。";
                } else if (!phoneNumber.equals(DMCSDK.getInstance().getCloudUserInfo().getUser())) {
                    hideNumber = hidePhoneNum(phoneNumber);
                    warnText = String.format("该设备已被%s用户绑定，可让设备主人邀请您加入成为设备共享者或指引设备主人操作设备解绑后再进行设备新主人绑定。", hideNumber);
                } else {
                    hideNumber = hidePhoneNum(phoneNumber);
                    warnText = String.format("您已绑定当前设备，无需再次绑定。", hideNumber);
                }
                RelativeLayout relativeLayout = v.findViewById(R.id.dialog_content);
                TextView textView = new TextView(_mActivity);
                textView.setText(warnText);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#7f7f7f"));
                textView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                relativeLayout.addView(textView);
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
            }
        });
    }

    /**
     * Replaces characters at indices 3 to 6 inclusive with '*'; for example "12345678901" becomes
     * "123****8901", and "1234567" becomes "123****". Null, empty, or strings of six or fewer
     * characters return an empty string, so the warning then shows no number.
     */
    private String hidePhoneNum(String number) {
        String result = "";
        if (TextUtils.isEmpty(number)) {
            return result;
        }
        if (number.length() <= 6) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        char hidhChar = '*';
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (i >= 3 && i <= 6) {
                //替换内容为*
                builder.append(hidhChar);
            } else {
                //内容不变
                builder.append(c);
            }
        }

        return builder.toString();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base class, which supplies every @BindView above.
        return R.layout.fragment_device_search;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetWorkReceiver != null) {
            _mActivity.unregisterReceiver(mNetWorkReceiver);
        }
    }

    /**
     * On an IO thread, sets the native SDK's gateway to the Wi-Fi broadcast address, or to the
     * loopback address when false is passed, then emits true. bindToLifecycle drops the result
     * once the fragment's lifecycle ends. On the main thread the list is read 500 ms after the
     * gateway is set.
     */
    private void resetGateWay(boolean isConnectWifi) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String gateway = isConnectWifi ? DMSDKUtils.getBroadcastAddress(_mActivity) : "127.0.0.1";
                DMNativeAPIs.getInstance().nativeSetGateway(gateway);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mHandler.postDelayed(() -> getLanDevices(), 500);
                    }
                });

    }
}
