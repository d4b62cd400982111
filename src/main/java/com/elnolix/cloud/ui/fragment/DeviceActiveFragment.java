/*
 * Shows a device-activation screen that binds the currently connected device to the signed-in
 * cloud account and reports the outcome. initData reads the password passed through newInstance
 * and encrypts it natively. When cloud v2 is supported it sends one bind request, and the response
 * either opens MainActivity in offline mode or switches the same views into an error state. The
 * response code is kept in errorCode so the bottom button can choose the next screen.
 * getDeviceToken is a separate flow that requests a device access token and stores it in the SDK
 * and in shared preferences.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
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
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.login.AccountDeviceBindResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.tutk.IOTC.P2PInitTask;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 进行云账户下绑定设备
 */

public class DeviceActiveFragment extends SupportFragment {
    @BindView(R.id.tb_device_bind)
    TitleBar mTitleBar;
    @BindView(R.id.img_device)
    ImageView img_device;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.tv_sub_tip)
    TextView mTvSubTip;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.btn_bottom)
    Button mBottomBtn;

    /**
     * Error code of the most recent bind or token response. It stays 0 until a response arrives,
     * and onBtnClick reads it to pick where to go next.
     */
    int errorCode;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public boolean useEventBus() {
        // Always true; both flows post DeviceSwitchEvent or DevicePrepared2LoginEvent on
        // BusProvider's bus.
        return true;
    }

    @Override
    public Object newP() {
        // No presenter is created, so all of the logic lives in this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_active;
    }

    /**
     * Stores the plain password under the "PWD" key, and initData reads it back through
     * getArguments. The fragment must be created here rather than with the bare constructor, or
     * getArguments returns null.
     */
    public static DeviceActiveFragment newInstance(String pwd){
        Bundle args = new Bundle();
        args.putString("PWD", pwd);
        DeviceActiveFragment fragment = new DeviceActiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Plain password from newInstance; it is only sent after the native encryption below.
        String pwd = getArguments().getString("PWD");

        // The token authorises the bind call, and userInfo, read from the same CloudUserInfo,
        // supplies the device uuid, type and name.
        String akToken = DMCSDK.getInstance().getCloudUserInfo().getAk();
        // The back arrow hands off to the activity's back handling, so leaving this screen pops it
        // the same way a system back press would.
        mTitleBar.showBackLayout().setTitle("设备激活").hideEditLayout().setBackListener(view -> _mActivity.onBackPressedSupport());
        CloudUserInfo userInfo = DMCSDK.getInstance().getCloudUserInfo();
        //密码加密
        String encryptedPwd = DMNativeAPIs.getInstance().nativeEncryptUserPwd(pwd);
        // The bind runs only when v2 is supported. Otherwise only an error toast appears and the
        // status views stay as laid out, though the device image below is still set.
        if (DeviceSupportFetcher.isSupportCloudV2()){
            // Prefers the user-set nickname; TextUtils.isEmpty treats both null and "" as missing.
            // For example, a nickname of "" with the name "Cam" sends "Cam".
            String devicename = TextUtils.isEmpty(userInfo.getDmDevice().getNickName()) ? userInfo.getDmDevice()
                    .getName() : userInfo.getDmDevice().getNickName();
            // retry(3) resubscribes up to three more times after an error, so onError is reached
            // only after four failed attempts. The request runs on the IO scheduler, and the
            // callbacks run on the main thread because they change views.
            HttpServiceApi.getInstance().getLoginModule().accountBind(akToken, userInfo.getDmDevice().getUuid(), userInfo.getDmDevice().getDeviceType(), devicename, encryptedPwd)
                    .retry(3)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AccountDeviceBindResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport failure after all retries: hide the spinner, turn the
                            // title red, relabel the button for rebinding and show the tip text.
                            mPbLoading.setVisibility(View.GONE);
                            mTvDeviceName.setText("添加设备失败");
                            mTvDeviceName.setTextColor(Color.parseColor("#FFF56C6C"));
                            mBottomBtn.setText("重新绑定设备");
                            mTvSubTip.setVisibility(View.VISIBLE);
                            mPbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(AccountDeviceBindResponse response) {
                            // Stored before branching so a later tap on the bottom button knows
                            // whether this was a password error.
                            errorCode = response.getError_code();
                            if (response.getError_code() == 0) {
                                // Success order: announce the switch, save the device, move the
                                // host to local, record the connect type as auto-bind, then open
                                // MainActivity offline and finish this activity so back cannot
                                // return here.
                                BusProvider.getBus().post(new DeviceSwitchEvent());
                                DeviceInfoSaveUtil.saveCurDevice(_mActivity,DMCSDK.getInstance().getConnectingDevice());
                                //切换到本地
                                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                                DMCSDK.getInstance().setConnectingDevice(DMCSDK.getInstance().getConnectingDevice());
                                SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_AUTO_BIND);
                                Intent intent = new Intent(_mActivity, MainActivity.class);
                                intent.putExtra("OFFLINE", true);
                                startActivity(intent);
                                _mActivity.finish();
                            } else {
                                // Codes 10012 and 56 get the password-error text, and every other
                                // non-zero code gets the generic failure text. Both append the
                                // code, so 56 shows as "…: 56".
                                if (response.getError_code() == 10012 || response.getError_code() == 56){
                                    mTvDeviceName.setText("密码错误 : " + response.getError_code());
                                } else {
                                    mTvDeviceName.setText("添加设备失败 : " + response.getError_code());
                                }
                                mTvDeviceName.setTextColor(Color.parseColor("#FFF56C6C"));
                                // On failure the user stays on this screen, and the now-visible
                                // bottom button becomes the retry entry point handled by
                                // onBtnClick.
                                mBottomBtn.setText("重新绑定设备");
                                mBottomBtn.setVisibility(View.VISIBLE);
                                mPbLoading.setVisibility(View.GONE);
                                mTvSubTip.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            ToastUtil.showErrorToast(_mActivity, "设备不支持2.0 接口");
        }

        // The type is upper-cased so matching ignores case, for example "xm2" becomes "XM2" and
        // matches M2. Checks run in order, so a type containing both "M2" and "T3" shows the M2
        // image. A type matching none of them falls back to the M1 image. This reads
        // getConnectingDevice, not the cloud user's device.
        if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("M2")){
            img_device.setImageResource(R.drawable.icon_device_m2_big);
        } else if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("Y1")){
            img_device.setImageResource(R.drawable.icon_device_y1_big);
        } else if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("T3")){
            img_device.setImageResource(R.drawable.icon_device_t3_big);
        } else {
            img_device.setImageResource(R.drawable.icon_device_m1_big);
        }


    }


    @OnClick({R.id.btn_bottom})
    public void onBtnClick(View view) {
        TextView textView = (TextView) view;
        // The label is compared as text, so this branch runs only when the button shows exactly
        // that string. Any other label falls through to the error-code checks.
        if (textView.getText().equals("绑定完成")){
            Intent intent = new Intent(_mActivity, MainActivity.class);
            intent.putExtra("OFFLINE", true);
            startActivity(intent);
            _mActivity.finish();
        } else if (errorCode == 56 || errorCode == 10012){
            //绑定逻辑
            startWithPop(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
        } else {
            //绑定逻辑
            startWithPop(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
        }
    }

    /**
     * Emits this phone's unique id, then flatMaps it into the device access-token request for the
     * cloud user's device, running on IO and delivering results on the main thread. Unlike the
     * bind call, it has no retry and no bindToLifecycle.
     */
    private void getDeviceToken(final String akToken, final CloudUserInfo userInfo){

        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Emits exactly one value and then completes, so flatMap issues exactly
                        // one token request.
                        subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                        subscriber.onCompleted();
                    }
                })
                .flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
                    @Override
                    public Observable<GetDevTokenResponse> call(String s) {
                        return HttpServiceApi.getInstance().getLoginModule().devAccessToken(akToken, userInfo.getDmDevice().getUuid(), userInfo.getDmDevice().getDeviceType(), s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same error state as the bind failure, with the bottom button also made
                        // visible.
                        mPbLoading.setVisibility(View.GONE);
                        mTvDeviceName.setText("添加设备失败");
                        mTvDeviceName.setTextColor(Color.parseColor("#FFF56C6C"));
                        mBottomBtn.setText("重新绑定设备");
                        mBottomBtn.setVisibility(View.VISIBLE);
                        mTvSubTip.setVisibility(View.VISIBLE);
                        mPbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(GetDevTokenResponse getDevTokenResponse) {
                        mPbLoading.setVisibility(View.GONE);
                        // Recorded for onBtnClick, the same as in the bind flow.
                        errorCode = getDevTokenResponse.getError_code();
                        // On code 0 the returned kid becomes the SDK source token and is persisted
                        // under CLOUD / DEVICE_ACCESS_TOKEN, and the cloud user is marked as
                        // admin.
                        if (getDevTokenResponse.getError_code() == 0){
                            //成功
                            DMCSDK.getInstance().setSrcToken(getDevTokenResponse.getData().getKid());

                            DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN",
                                    getDevTokenResponse.getData().getKid());
                            mTvDeviceName.setText("激活设备成功");
                            ToastUtil.showSuccessToast(_mActivity, "绑定成功");
                            // Inside MainActivity, the fragment asks for a fast local login and
                            // pops back. From any other activity it moves the host to loopback,
                            // asks for an auto-bind login, and restarts into MainActivity offline,
                            // finishing the current activity.
                            if (_mActivity instanceof MainActivity){
                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_LOCAL_FAST_LOGIN));
                                _mActivity.onBackPressedSupport();
                            } else {
                                //切换到本地
                                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_AUTO_BIND));
                                Intent intent = new Intent(_mActivity, MainActivity.class);
                                intent.putExtra("OFFLINE", true);
                                startActivity(intent);
                                _mActivity.finish();
                            }
                        } else {
                            // Same code-to-message mapping as in the bind response.
                            if (getDevTokenResponse.getError_code() == 10012 || getDevTokenResponse.getError_code() == 56){
                                mTvDeviceName.setText("密码错误 : " + getDevTokenResponse.getError_code());
                            } else {
                                mTvDeviceName.setText("添加设备失败 : " + getDevTokenResponse.getError_code());
                            }
                            mTvDeviceName.setTextColor(Color.parseColor("#FFF56C6C"));
                            mBottomBtn.setText("重新绑定设备");
                            mBottomBtn.setVisibility(View.VISIBLE);
                            mTvSubTip.setVisibility(View.VISIBLE);
                            mPbLoading.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
