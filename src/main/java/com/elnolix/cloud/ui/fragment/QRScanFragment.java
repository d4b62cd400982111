/*
 * Scans QR codes with the scan kit's RemoteView, placed inside the rim layout, and routes each
 * decoded text according to the mode flag passed to newInstance. In login mode, JSON carrying p,
 * os, IP and ID opens QRLoginFragment, and JSON carrying clientID opens QRLoginV2Fragment. In
 * add-device mode, a "uuid|mac|bc" text or JSON with a BC key is looked up through
 * getBCInviteDeviceInfo. The result is then connected by CloudDeviceConnectPrepareTask, whose
 * callbacks lead to MainActivity, to a bind through accountBind and devAccessToken, to a local
 * login page, or to a warning. Scanning pauses on each accepted result and resumes 600 ms after a
 * warning is dismissed, or when the fragment becomes visible again.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.model.BcCode;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.task.CloudDeviceConnectPrepareTask;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.login.AccountDeviceBindResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.util.CommonUtil;
import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hosts the scanner preview and holds the decode, lookup, connect and bind chain; each step
 * reports failure through one of the two showWarningDialog variants.
 */
public class QRScanFragment extends SupportFragment {

    @BindView(R.id.capture_containter)
    RelativeLayout mContainer;

    @BindView(R.id.tb_qr_scan)
    TitleBar mTitleBar;


    /**
     * The torch label stays hidden until the scan view reports that light is needed; its text also
     * records the torch state, which OnItemClick reads back.
     */
    @BindView(R.id.tv_flash)
    TextView tv_flash;

    @BindView(R.id.btn_lan_scan)
    Button btn_lan_scan;

    @BindView(R.id.btn_code_bind)
    Button btn_code_bind;

    final int SCAN_FRAME_SIZE = 240;
    /**
     * Built in initData; every lifecycle override forwards to it, so that the camera preview
     * starts, pauses and stops together with the fragment.
     */
    private RemoteView remoteView;

    @BindView(R.id.rim)
    FrameLayout rim;

    /**
     * Only the text variant of showWarningDialog stores its dialog here, so at most one text
     * warning is shown at a time; the typed variant does not consult it.
     */
    private CustomDialog warnDialog;

    /**
     * Created in initData on the main thread; used to delay scan resumption after a dialog is
     * dismissed and to post the onDisconnected warning.
     */
    private Handler mHandler;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Type codes read by showWarningDialog(int, String): ERROR_BIND picks an ownership message and
     * ERROR_CONNECT a connection-failure message.
     */
    private static final int ERROR_BIND = 1;
    private static final int ERROR_CONNECT = 2;

    /**
     * Read from the "ADDDEVICE" argument: false means scanning for a login code, true means
     * scanning to add a device.
     */
    private boolean mAddDevice = false;

    @Override
    public Object newP() {
        return null;
    }

    /**
     * initData reads this key through getArguments(), so the fragment has to be created here;
     * without arguments getArguments() is null and initData would throw.
     */
    public static QRScanFragment newInstance(boolean addDevice) {
        Bundle args = new Bundle();
        args.putBoolean("ADDDEVICE", addDevice);
        QRScanFragment fragment = new QRScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_scan;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The add-device title is set first and replaced just below when the fragment is in login
        // mode.
        mTitleBar.setBaseTitle(R.string.DL_Set_Button_Add_Device)
                .hideEditLayout()
                .setBackListener((v) -> _mActivity.onBackPressedSupport());


        mAddDevice = getArguments().getBoolean("ADDDEVICE");

        mHandler = new Handler();

        // Login mode has no use for the LAN scan or code bind actions, so both buttons are hidden
        // and the title switches to the scan title.
        if (!mAddDevice) {
            mTitleBar.setBaseTitle(R.string.DL_Scan);
            btn_lan_scan.setVisibility(View.GONE);
            btn_code_bind.setVisibility(View.GONE);
        }

        // ALL_SCAN_TYPE lets the view decode every code format the kit supports, not just QR.
        remoteView = new RemoteView.Builder().setContext(_mActivity).setFormat(HmsScan.ALL_SCAN_TYPE).build();
        // This callback only ever makes the torch label visible; it never hides it again when
        // visible is false.
        remoteView.setOnLightVisibleCallback((visible) -> {
            if (visible)
                tv_flash.setVisibility(View.VISIBLE);
        });
        // Only the first result, with non-empty text, is used. Scanning is paused before handling
        // so that the same code is not decoded again while dialogs and network calls run; it
        // resumes after a warning is dismissed or in onSupportVisible.
        remoteView.setOnResultCallback((HmsScan[] result) -> {
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                remoteView.pauseContinuouslyScan();
                handleDecode(result[0].getOriginalValue());
            }
        });
        //init lifecycle
        remoteView.onCreate(savedInstanceState);
        //add the view to the specified ViewGroup.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The preview fills the rim container at full width and height.
        rim.addView(remoteView, params);

    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onStop() {
        // The scan view is stopped before super.onStop, the reverse of the order used in onStart.
        remoteView.onStop();
        super.onStop();
    }

    /**
     * switchLight toggles, so it is called only when the torch is on, which ensures the torch is
     * off before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (remoteView.getLightStatus()) {
            remoteView.switchLight();
        }
        remoteView.onDestroy();
    }

    /**
     * Hiding and showing fragments does not trigger onStop or onStart, so the scan view's
     * lifecycle is driven here by hand: stopped when hidden, started and resumed when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            remoteView.onStop();
        } else {
            remoteView.onStart();
            remoteView.onResume();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Only the torch label and the LAN scan button are wired here; btn_code_bind has no handler in
     * this method.
     */
    @OnClick({R.id.tv_flash, R.id.btn_lan_scan})
    void OnItemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_flash:
                if (!isAdded()) return;
                // Torch state is inferred from the label: if it still reads the touch-to-light
                // string the torch is off, so it is switched on and the label changes to the close
                // text; otherwise it is switched off and the string is restored.
                if (tv_flash.getText().equals(getString(R.string.DL_Scan_Touch_Your_Light))) {
                    remoteView.switchLight();
                    tv_flash.setText("轻触关闭");
                    tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flash_on, 0, 0);
                } else {
                    remoteView.switchLight();
                    tv_flash.setText(getString(R.string.DL_Scan_Touch_Your_Light));
                    tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flash_off, 0, 0);
                }
                break;
            case R.id.btn_lan_scan:
                // LAN scanning opens DevicePrepareFragment with mode 2 and no second argument,
                // using single-task launch.
                start(DevicePrepareFragment.newInstance(2, null), SupportFragment.SINGLETASK);
                break;
            default:
                break;
        }
    }


    /**
     * Each decode vibrates, shows a cancellable wait dialog, then dispatches. The PC login check
     * runs before the V2 check, so JSON that has all of p, os, IP, ID and clientID goes to
     * QRLoginFragment.
     */
    public void handleDecode(String codeText) {
        XLog.tag("QRSCAN").d(" QR RESULT : " + codeText);
        SystemUtil.vibrate(_mActivity);
        WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting)
                .setCancelable(true);
        if (!mAddDevice) {
            if (checkPCLogin(codeText)) {
                startWithPop(QRLoginFragment.newInstance(codeText));
            } else if (checkLoginV2(codeText)) {
                try {
                    JSONObject object = new JSONObject(codeText);
                    String loginId = object.getString("clientID");
                    if (loginId != null) {
                        startWithPop(QRLoginV2Fragment.newInstance(loginId));
                    }
                } catch (JSONException e) {
                    // A parse failure here only logs the exception; no warning dialog is shown on
                    // this path.
                    e.printStackTrace();
                }
            } else {
                WaitDialog.dismiss();
                showWarningDialog("此二维码无效，请确认后重新扫码");
            }
        } else {

            // The pipe form is checked before the BC JSON form, so any text containing "|" takes
            // this branch even if it is JSON. The pipe is escaped because split takes a regex. For
            // example, "A|B|C" yields three parts and is accepted, while "A|B|" yields two,
            // because split drops trailing empty strings, and is rejected.
            if (codeText.contains("|")) {
                String[] devInfo = codeText.split("\\|");
                if (devInfo.length == 3) {
                    String macAddr = CommonUtil.transMac(devInfo[1]);
                    checkNetwork(devInfo[0], macAddr, devInfo[2]);
                } else {
                    WaitDialog.dismiss();
                    showWarningDialog(getString(R.string.DL_Toast_Qr_Code_Invalid));
                }
            } else if (checkContainBcCode(codeText)) {
                // Reached only when the text parsed as a JSON object with a BC key, so Gson maps
                // it onto BcCode and only its BC value is used in the lookup.
                BcCode bcCode = new Gson().fromJson(codeText, BcCode.class);
                if (bcCode != null) {
                    checkNetwork(bcCode);
                }
            } else {
                WaitDialog.dismiss();
                showWarningDialog(getString(R.string.DL_Toast_Qr_Code_Invalid));
            }
        }

    }

    /**
     * Parses the text as a JSON object and tests only for the presence of the BC key, not its
     * value. Non-JSON text, such as a pipe triple, throws and yields false.
     */
    private boolean checkContainBcCode(String codeText) {
        boolean check = false;
        try {
            JSONObject jsonObj = new JSONObject(codeText);
            if (jsonObj.has("BC")) {
                check = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * True only when all four keys p, os, IP and ID are present; values are not inspected, and any
     * parse error yields false.
     */
    private boolean checkPCLogin(String codeText) {
        boolean check = false;
        try {
            JSONObject jsonObj = new JSONObject(codeText);
            if (jsonObj.has("p") && jsonObj.has("os") && jsonObj.has("IP") && jsonObj.has("ID")) {
                check = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * True when the text is a JSON object with a clientID key; handleDecode calls it only after
     * the PC login check has failed.
     */
    private boolean checkLoginV2(String codeText) {
        boolean check = false;
        try {
            JSONObject object = new JSONObject(codeText);
            if (object.has("clientID")) {
                check = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * BC-only lookup. On success the wait dialog is dismissed before doDeviceConnect, so the
     * connection step runs without it. onGetFail maps the server error code to a message, while
     * onGetError means the request itself failed.
     */
    private void checkNetwork(BcCode bcCode) {
        HttpServiceApi.getInstance().getLoginModule().getBCInviteDeviceInfo(bcCode.getBC(), new LoginApi.ResultListener<InviteDeviceResponse>() {
            @Override
            public void onGetFail(int errorCode) {
                WaitDialog.dismiss();
                showWarningDialog(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
            }

            @Override
            public void onGetSuccess(InviteDeviceResponse bean) {
                WaitDialog.dismiss();
                doDeviceConnect(bean);
            }

            @Override
            public void onGetError(Throwable throwable) {
                WaitDialog.dismiss();
                showWarningDialog(getString(R.string.DL_Toast_Phone_No_Internet));
            }
        });
    }

    /**
     * Lookup by BC together with the scanned uuid and MAC. Unlike the BC-only overload, success
     * leaves the wait dialog showing, and doDeviceConnect's callbacks dismiss it.
     */
    private void checkNetwork(String uuid, String mac, String bc) {
        HttpServiceApi.getInstance().getLoginModule().getBCInviteDeviceInfo(bc, uuid, mac, new LoginApi.ResultListener<InviteDeviceResponse>() {
            @Override
            public void onGetFail(int errorCode) {
                WaitDialog.dismiss();
                showWarningDialog(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
            }

            @Override
            public void onGetSuccess(InviteDeviceResponse bean) {
                doDeviceConnect(bean);
            }

            @Override
            public void onGetError(Throwable throwable) {
                WaitDialog.dismiss();
                showWarningDialog(getString(R.string.DL_Toast_Phone_No_Internet));
            }
        });
    }

    /**
     * Acts only when error_code is 0. An empty data uuid means the device has not reached the
     * server, and an offline device cannot be bound; both cases end in a text warning. Otherwise a
     * DMDevice is built and handed to CloudDeviceConnectPrepareTask.
     */
    private void doDeviceConnect(InviteDeviceResponse bean) {
        if(bean.getError_code() == 0) {
            if (TextUtils.isEmpty(bean.getData().getUuid())) {
                WaitDialog.dismiss();
                showWarningDialog("设备尚未连接到服务器，请检查网络或扫码重试");
            } else if (!bean.getData().isOnline()) {
                //设备不在线
                WaitDialog.dismiss();
                showWarningDialog("设备不在线，无法绑定设备");
            } else {
                DMDevice dmDevice = new DMDevice();
                // The DMDevice uuid is taken from the response's deviceId, while the response's
                // own uuid goes into setTutkUuid.
                dmDevice.setUuid(bean.getData().getDeviceId());
                dmDevice.setName(bean.getData().getDeviceName());
                dmDevice.setDeviceType(bean.getData().getDeviceType());
                dmDevice.setMac(bean.getData().getMac());
                dmDevice.setTutkUuid(bean.getData().getUuid());
                dmDevice.setOnline(bean.getData().isOnline());
                // The IP is fixed to the loopback address for this cloud-looked-up device rather
                // than taken from the response.
                dmDevice.setIp("127.0.0.1");
                //准备设备连接
                new CloudDeviceConnectPrepareTask(_mActivity, dmDevice, new CloudDeviceConnectPrepareTask.ConnectListener() {
                    @Override
                    public void onConnectError(Exception e) {
                        WaitDialog.dismiss();
                        // Passing the current user as phone makes showWarningDialog's ERROR_BIND
                        // check irrelevant here; for ERROR_CONNECT it shows only the
                        // connection-failure text.
                        showWarningDialog(ERROR_CONNECT, DMCSDK.getInstance().getCloudUserInfo().getUser());
                    }


                    @Override
                    public void onConnectUnBind(String version, DMDevice device, int n) {
                        // The version string selects the path. "v1" stores the device, sets the
                        // local connect type and opens MainActivity with OFFLINE true. "v2" hands
                        // off to doDeviceBind with the password state n. Any other version does
                        // nothing, and the wait dialog stays open.
                        if (version.equals("v1")) {
                            //设备没有绑定
                            WaitDialog.dismiss();
                            DMCSDK.getInstance().getCloudUserInfo().setDmDevice(dmDevice);
                            DMCSDK.getInstance().setConnectingDevice(dmDevice);
                            BusProvider.getBus().post(new DeviceSwitchEvent());
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_LOCAL);
                            Intent intent = new Intent(_mActivity, MainActivity.class);
                            intent.putExtra("OFFLINE", true);
                            startActivity(intent);
                            _mActivity.finish();
                        } else if (version.equals("v2")) {
                            //扫码绑定设备
                            doDeviceBind(device, n);
                            BusProvider.getBus().post(new DeviceSwitchEvent());
                        }
                    }

                    @Override
                    public void onConnectBind(String version, DMDevice device) {
                        //设备被当前用户绑定
                        WaitDialog.dismiss();
                        // The current user is passed as phone, so showWarningDialog finds it equal
                        // to the signed-in user and shows the already-bound message.
                        showWarningDialog(ERROR_BIND, DMCSDK.getInstance().getCloudUserInfo().getUser());
                    }

                    @Override
                    public void onConnectOtherBind(DMDevice device, IsAccountBindResponse.DataBean dataBean) {
                        //设备被他人绑定
                        WaitDialog.dismiss();
                        // The owner's phone from dataBean differs from the current user in the
                        // other-owner case, so the dialog names that owner in masked form.
                        showWarningDialog(ERROR_BIND, dataBean.getPhone());
                    }

                    @Override
                    public void onConnectToBindSuccess(DMDevice device) {
                        // Stores the dmDevice built above, not the callback's device argument, and
                        // records TYPE_AUTO_BIND as the connect type before MainActivity is
                        // opened.
                        DMCSDK.getInstance().getCloudUserInfo().setDmDevice(dmDevice);
                        DMCSDK.getInstance().setConnectingDevice(dmDevice);
                        BusProvider.getBus().post(new DeviceSwitchEvent());
                        SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_AUTO_BIND);
                        Intent intent = new Intent(_mActivity, MainActivity.class);
                        intent.putExtra("OFFLINE", true);
                        startActivity(intent);
                        _mActivity.finish();
                    }

                    @Override
                    public void onConnectFail(int i, String s) {
                        //直连失败
                        WaitDialog.dismiss();
                        showWarningDialog(ERROR_CONNECT, "");
                    }

                    @Override
                    public void onDisconnected() {
                        WaitDialog.dismiss();
                        // The warning is posted through mHandler and checks isAdded, so nothing is
                        // shown if the fragment has been detached by then.
                        mHandler.post(() -> {
                            if (isAdded()) showWarningDialog(ERROR_CONNECT, "");
                        });
                    }
                }).connect(true);
            }
        }
    }

    /**
     * n is compared with the ordinal of State_Not_Set. If no password is set, the account is bound
     * directly and a device token is then fetched. Otherwise the device becomes the connecting
     * device and LocalLoginFragment opens for password entry.
     */
    private void doDeviceBind(DMDevice dmDevice, int n) {
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();

        if (n == IDeviceManager.PasswordState.State_Not_Set.ordinal()) {
            //还没有设置过密码，直接绑定
            String deviceName = TextUtils.isEmpty(dmDevice.getNickName()) ? dmDevice.getName() : dmDevice.getNickName();
            // retry(3) resubscribes after an error up to three more times, four attempts in all.
            // bindToLifecycle ties the subscription to the fragment, and the network call runs on
            // the io scheduler with results delivered on the main thread.
            HttpServiceApi.getInstance().getLoginModule().accountBind(cloudUserInfo.getAk(),
                    dmDevice.getUuid(), dmDevice.getDeviceType(),
                    deviceName, "")
                    .retry(3)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AccountDeviceBindResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            WaitDialog.dismiss();
                            showWarningDialog("请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                        }

                        @Override
                        public void onNext(AccountDeviceBindResponse bean) {
                            // Only error_code 0 continues to token retrieval; any other code ends
                            // with the network warning text.
                            if (bean.getError_code() == 0) {
                                getDeviceToken(cloudUserInfo, dmDevice);
                            } else {
                                //绑定失败
                                WaitDialog.dismiss();
                                showWarningDialog("请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                            }
                        }
                    });
        } else {
            //设置过密码，直接跳转登录界面输入密码登录
            WaitDialog.dismiss();
            DMCSDK.getInstance().setConnectingDevice(dmDevice);
            start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE), SupportFragment.SINGLETOP);

        }

    }

    /**
     * Reads the phone's unique ID on the io scheduler, then flatMaps it into the devAccessToken
     * request for this user and device. Success stores the returned kid both in DMCSDK and in
     * SpUtil, marks the user as admin and opens MainActivity.
     */
    private void getDeviceToken(CloudUserInfo cloudUserInfo, DMDevice dmDevice) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                //获取手机唯一标识
                String phoneSign = AndroidUuidUtil.getInstance().getUniqueID();
                subscriber.onNext(phoneSign);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
            @Override
            public Observable<GetDevTokenResponse> call(String phoneSign) {
                //获取发起者设备令牌
                return HttpServiceApi.getInstance().getLoginModule().devAccessToken(cloudUserInfo.getAk(),
                        dmDevice.getUuid(), dmDevice.getDeviceType(), phoneSign);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {
                        // Completion dismisses the wait dialog for both outcomes of onNext; onNext
                        // itself never dismisses it.
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        WaitDialog.dismiss();
                        showWarningDialog("请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                    }

                    @Override
                    public void onNext(GetDevTokenResponse bean) {
                        // Only error_code 0 is treated as a successful bind; the kid from the
                        // response is stored as the source token here and as DEVICE_ACCESS_TOKEN
                        // below.
                        if (bean.getError_code() == 0) {
                            DMCSDK.getInstance().setSrcToken(bean.getData().getKid());
                            //绑定成功，跳转到主界面
                            DMCSDK.getInstance().setConnectingDevice(dmDevice);
                            DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                            DeviceInfoSaveUtil.saveCurDevice(_mActivity, dmDevice);
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", bean.getData().getKid());
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_AUTO_BIND); // the bound device's login, which MainActivity reads
                            BusProvider.getBus().post(new DeviceSwitchEvent());
                            ToastUtil.showSuccessToast(_mActivity, "绑定成功");
                            Intent intent = new Intent(_mActivity, MainActivity.class);
                            intent.putExtra("OFFLINE", true);
                            startActivity(intent);
                            _mActivity.finish();
                        } else {
                            //绑定失败
                            showWarningDialog("请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                        }
                    }
                });
    }


    /**
     * Chooses the text from type. For ERROR_BIND, phone is compared with the signed-in user: a
     * different user produces the other-owner text with the number masked by TransUtil, and the
     * same user produces the already-bound text. ERROR_CONNECT produces the connection-failure
     * text, and any other type leaves the text null. ERROR_BIND callers have to pass a non-null
     * phone because equals is called on it.
     */
    private void showWarningDialog(int type, String phone) {
        // This variant does not check warnDialog, so repeated calls can stack several dialogs.
        CustomDialog.show(_mActivity, R.layout.dialog_content_single_btn, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_title = v.findViewById(R.id.dialog_title);
                tv_title.setText("提示");

                String title = null;
                if (type == ERROR_BIND) {
                    String curPhone = DMCSDK.getInstance().getCloudUserInfo().getUser();
                    if (!phone.equals(curPhone)) {
                        title = String.format("该设备已被%s用户绑定，可让设备主人邀请您加入成为设备共享者或指引设备主人操作设备解绑后再进行设备新主人绑定。", TransUtil.getSecretPhoneNumber(phone));
                    } else {

                        title = String.format("您已绑定当前设备，无需再次绑定。", TransUtil.getSecretPhoneNumber(phone));
                    }
                } else if (type == ERROR_CONNECT) {
                    title = "设备连接失败";
                }

                // The message is added as a new TextView into the layout's content container each
                // time the dialog is bound.
                RelativeLayout relativeLayout = v.findViewById(R.id.dialog_content);
                TextView textView = new TextView(_mActivity);
                textView.setText(title);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#7f7f7f"));
                textView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                relativeLayout.addView(textView);
                TextView tv_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                tv_comfirm.setOnClickListener(v1 -> {
                    dialog.doDismiss();
                });
            }
        }).setOnDismissListener(() -> mHandler.postDelayed(() -> {
            if (isAdded()) remoteView.resumeContinuouslyScan();
        }, 600));
    }

    private void showWarningDialog(String text) {
        // If a text warning is already showing, a new one is dropped rather than queued, so only
        // the first message is seen.
        if (warnDialog == null || !warnDialog.isShow) {
            warnDialog = CustomDialog.show(_mActivity, R.layout.dialog_content_single_btn, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView tv_title = v.findViewById(R.id.dialog_title);
                    tv_title.setText("提示");

                    RelativeLayout relativeLayout = v.findViewById(R.id.dialog_content);
                    TextView textView = new TextView(_mActivity);
                    textView.setText(text);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#7f7f7f"));
                    textView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                    relativeLayout.addView(textView);
                    TextView tv_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                    tv_comfirm.setOnClickListener(v1 -> {
                        dialog.doDismiss();
                    });
                }
            }).setOnDismissListener(() -> mHandler.postDelayed(() -> {
                if (isAdded()) remoteView.resumeContinuouslyScan();
            }, 600));
        }
    }


    /**
     * Resumes scanning whenever the fragment becomes visible again, for example on returning from
     * a fragment it started. remoteView is null until initData builds it, hence the check.
     */
    @Override
    public void onSupportVisible() {
        XLog.d("qqqq onSupportVisible");
        super.onSupportVisible();
        if (remoteView != null) {
            remoteView.resumeContinuouslyScan();
        }
    }
}
