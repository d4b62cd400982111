/*
 * Shows a device described by an InviteDeviceResponse and binds it to the signed-in cloud account.
 * initData fills in the device name and picture from the arguments. The button either opens a QR
 * scan or runs doDeviceBind, which writes a new DMDevice into the shared CloudUserInfo. When the
 * password state is State_Not_Set, accountBind runs and, if it succeeds, getDeviceToken runs next;
 * that step sets the SDK token and connecting device and opens MainActivity. Any other password
 * state hands off to LocalLoginFragment, and each failure swaps the panels through showErrorView.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.login.AccountDeviceBindResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceBindFragment extends SupportFragment {

    /**
     * DeviceBindFragment_ViewBinding assigns the views below from fragment_device_bind and sets
     * them back to null in unbind, so they are usable only while the fragment is bound.
     */
    @BindView(R.id.btn_bind)
    Button mBtnBind;
    @BindView(R.id.tb_device_bind)
    TitleBar mTitleBar;
    @BindView(R.id.iv_device_pic)
    ImageView iv_device_pic;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.rl_bind_status_default)
    RelativeLayout mRlBindDefault;
    @BindView(R.id.rl_bind_status_error)
    RelativeLayout mRlBindError;
    @BindView(R.id.iv_error_pic)
    ImageView mIvErrorPic;
    @BindView(R.id.tv_error_name)
    TextView mTvErrorName;
    @BindView(R.id.tv_error_tip)
    TextView mTvErrorTip;
    @BindView(R.id.ll_bind_loading_view)
    LinearLayout mLoadingView;
    /**
     * Both fields are read back from the arguments in initData; pwdState holds an ordinal of
     * IDeviceManager.PasswordState and is only compared with State_Not_Set.ordinal().
     */
    private InviteDeviceResponse mResponse;
    private int pwdState;

    /**
     * The keys "DATA" and "PWD_STATE" must match the ones initData reads, or the fragment starts
     * with a null response and a zero state.
     */
    public static DeviceBindFragment newInstance(InviteDeviceResponse response, int pwdState) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", response);
        args.putInt("PWD_STATE", pwdState);
        DeviceBindFragment fragment = new DeviceBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mResponse = (InviteDeviceResponse) bundle.getSerializable("DATA");
        pwdState = bundle.getInt("PWD_STATE");
        if (mResponse != null) {
            mTvDeviceName.setText(mResponse.getData().getDeviceName());
            // The device type is upper-cased and then tested as a substring in the order M2, Y1,
            // T3, with the M1 picture as the fallback, so the first match wins. For example,
            // "xm2-t3" becomes "XM2-T3" and gets the M2 picture. Both pictures are set so that the
            // error panel shows the same device until showErrorView replaces the picture.
            if (mResponse.getData().getDeviceType().toUpperCase().contains("M2")) {
                iv_device_pic.setImageResource(R.drawable.icon_device_m2_big);
                mIvErrorPic.setImageResource(R.drawable.icon_device_m2_big);
            } else if (mResponse.getData().getDeviceType().toUpperCase().contains("Y1")) {
                iv_device_pic.setImageResource(R.drawable.icon_device_y1_big);
                mIvErrorPic.setImageResource(R.drawable.icon_device_y1_big);
            } else if (mResponse.getData().getDeviceType().toUpperCase().contains("T3")) {
                iv_device_pic.setImageResource(R.drawable.icon_device_t3_big);
                mIvErrorPic.setImageResource(R.drawable.icon_device_t3_big);
            } else {
                iv_device_pic.setImageResource(R.drawable.icon_device_m1_big);
                mIvErrorPic.setImageResource(R.drawable.icon_device_m1_big);
            }
        }

        mTitleBar.showBackLayout().setBaseTitle(R.string.DL_Set_Button_Add_Device).hideEditLayout().setBackListener(v -> _mActivity.onBackPressedSupport());

    }

    @OnClick(R.id.btn_bind)
    public void onBtnClick() {
        // The button text is compared with the label that showErrorView sets only when errorName
        // is "设备已被绑定". That case opens a new scan with request code 2, and every other label
        // retries the bind.
        if (mBtnBind.getText().equals("重新扫描")) {
            start(QRScanFragment.newInstance(true), 2);
        } else {
            // The loading view is shown only for the cloud-bind path, because the other path
            // leaves this screen for LocalLoginFragment.
            if (pwdState == IDeviceManager.PasswordState.State_Not_Set.ordinal()) showLoadingView();
            doDeviceBind(pwdState);
            // The event is posted as soon as the bind starts, before either network result
            // arrives, because doDeviceBind only subscribes and then returns.
            BusProvider.getBus().post(new DeviceSwitchEvent());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_bind;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Results from request codes 1 and 2 are ignored here.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Makes dmDevice the SDK's connecting device, logs its address fields, opens MainActivity with
     * OFFLINE set to true and finishes the host activity.
     */
    private void doAfterBind(DMDevice dmDevice) {
        DMCSDK.getInstance().setConnectingDevice(dmDevice);
        Logger.d("LoginedDevice IP:" + dmDevice.getIp());
        Logger.d("LoginedDevice Name:" + dmDevice.getName());
        Logger.d("LoginedDevice Mac:" + dmDevice.getMac());
        Intent intent = new Intent(_mActivity, MainActivity.class);
        intent.putExtra("OFFLINE", true);
        startActivity(intent);
        _mActivity.finish();
    }

    /**
     * Builds the DMDevice from the invite data, with its IP fixed to the loopback address, and
     * attaches it to the SDK's shared CloudUserInfo. The later steps read the device back through
     * cloudUserInfo.getDmDevice() instead of keeping their own copy.
     */
    private void doDeviceBind(int pwdState) {
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        DMDevice dmDevice = new DMDevice();
        dmDevice.setName(mResponse.getData().getDeviceName());
        dmDevice.setUuid(mResponse.getData().getDeviceId());
        dmDevice.setDeviceType(mResponse.getData().getDeviceType());
        dmDevice.setMac(mResponse.getData().getMac());
        dmDevice.setTutkUuid(mResponse.getData().getUuid());
        dmDevice.setOnline(mResponse.getData().isOnline());
        dmDevice.setIp("127.0.0.1");
        cloudUserInfo.setDmDevice(dmDevice);

        if (pwdState == IDeviceManager.PasswordState.State_Not_Set.ordinal()) {
            // The nickname falls back to the device name when it is null or empty.
            String nickName = TextUtils.isEmpty(cloudUserInfo.getDmDevice().getNickName()) ? cloudUserInfo.getDmDevice().getName() : cloudUserInfo.getDmDevice().getNickName();
            // retry(3) resubscribes after an error up to three times, so the request can be sent
            // four times before onError runs. bindToLifecycle ties the subscription to the
            // fragment. The work runs on the io scheduler and results come back on the main
            // thread, because the callbacks change views.
            HttpServiceApi.getInstance().getLoginModule().accountBind(cloudUserInfo.getAk(), cloudUserInfo.getDmDevice().getUuid(), cloudUserInfo.getDmDevice().getDeviceType(), nickName, "")
                    .retry(3L)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AccountDeviceBindResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorView(R.drawable.ic_launcher, "添加设备失败", "请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                        }

                        @Override
                        public void onNext(AccountDeviceBindResponse accountDeviceBindResponse) {
                            // Only error_code 0 counts as success. A non-zero code gets the same
                            // error view as a transport failure.
                            if (accountDeviceBindResponse.getError_code() == 0) {
                                // Saves the record built above as the current device. It becomes
                                // the connecting device only in the token step.
                                DeviceInfoSaveUtil.saveCurDevice(_mActivity, cloudUserInfo.getDmDevice());
                                getDeviceToken(cloudUserInfo);
                            } else {
                                showErrorView(R.drawable.ic_launcher, "添加设备失败", "请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                            }

                        }
                    });
        } else {
            // This path does not call the cloud bind; it opens the local login screen with
            // TAG_DEVICE_ACTIVE and request code 1.
            start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE), 1);
        }
    }

    /**
     * Emits the phone's unique ID from AndroidUuidUtil and flatMaps it into devAccessToken
     * together with the account key and device. Because of subscribeOn, the ID lookup also runs on
     * the io scheduler. Unlike accountBind, this call has no retry.
     */
    private void getDeviceToken(CloudUserInfo cloudUserInfo) {
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            String uuid = AndroidUuidUtil.getInstance().getUniqueID();
            subscriber.onNext(uuid);
            subscriber.onCompleted();
        }).flatMap((Func1<String, Observable<GetDevTokenResponse>>) uuid -> HttpServiceApi
                .getInstance()
                .getLoginModule()
                .devAccessToken(cloudUserInfo.getAk(), cloudUserInfo.getDmDevice().getUuid(), cloudUserInfo.getDmDevice().getDeviceType(), uuid))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        showErrorView(R.drawable.ic_launcher, "添加设备失败", "请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                    }

                    @Override
                    public void onNext(GetDevTokenResponse getDevTokenResponse) {
                        // On success the kid is stored both in the SDK and in SpUtil under
                        // "CLOUD"/"DEVICE_ACCESS_TOKEN", and the user is marked as admin.
                        // Finishing the activity after starting MainActivity means Back does not
                        // return to this screen.
                        if (getDevTokenResponse.getError_code() == 0) {
                            DMCSDK.getInstance().setSrcToken(getDevTokenResponse.getData().getKid());
                            DMCSDK.getInstance().setConnectingDevice(cloudUserInfo.getDmDevice());
                            DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", getDevTokenResponse.getData().getKid());
                            ToastUtil.showSuccessToast(_mActivity, "绑定成功");
                            Intent intent = new Intent(_mActivity, MainActivity.class);
                            intent.putExtra("OFFLINE", true);
                            startActivity(intent);
                            _mActivity.finish();
                        } else {
                            showErrorView(R.drawable.ic_launcher, "添加设备失败", "请确保设备网络连接正常\n扫码连接需要网络连接\n请使用网线将设备连接互联网");
                        }
                    }
                });
    }

    /**
     * Brings back the button that showLoadingView hid and picks its label from errorName, then
     * shows only the error panel. The error picture is replaced with errorLogo, which overrides
     * the device picture set in initData. Every call shown passes the same arguments, so the
     * button reads "重新绑定设备" and a click retries the bind.
     */
    private void showErrorView(int errorLogo, String errorName, String errorTip) {
        mBtnBind.setVisibility(View.VISIBLE);
        if (errorName.equals("设备已被绑定")) {
            mBtnBind.setText("重新扫描");
        } else {
            mBtnBind.setText("重新绑定设备");
        }
        mLoadingView.setVisibility(View.GONE);
        mRlBindDefault.setVisibility(View.GONE);
        mRlBindError.setVisibility(View.VISIBLE);
        mIvErrorPic.setImageDrawable(_mActivity.getDrawable(errorLogo));
        mTvErrorName.setText(errorName);
        mTvErrorTip.setText(errorTip);
    }

    /**
     * Hides the button so it cannot be pressed again until showErrorView restores it or the
     * activity finishes.
     */
    private void showLoadingView() {
        mBtnBind.setVisibility(View.GONE);
        mRlBindDefault.setVisibility(View.GONE);
        mRlBindError.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

}
