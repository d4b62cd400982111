/*
 * Shows the cloud account's bound devices as a pull-to-refresh list and sends the user on from
 * there. The access key from newInstance is kept in accessKey and reused for every server call:
 * loading the profile, fetching the bound-device list and requesting a device token. The list is
 * fetched after the enter animation ends and again on each pull, and the results go into
 * SearchDeviceAdapter. An item click either warns that the device is offline or, once storage
 * permissions are granted, stores the device in the SDK's cloud user info and switches to
 * MainActivity. The avatar follows the SDK's cloud user info and MeUpdateEvent posts, and back
 * either pops a fragment or logs the local user out and returns to the login screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SearchDeviceAdapter;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.task.CloudDeviceConnectPrepareTask;
import com.elnolix.cloud.ui.activity.GestureSettingActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.SpaceItemBottomMarginDecoration;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.CustomServiceUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.login.AccountBindListResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Extends SupportFragment, so navigation goes through start, pop and startWithPop on the fragment
 * stack, and _mActivity is the host activity used for dialogs, intents and finishing.
 */
public class CloudBindListFragment extends SupportFragment {

    private static final String TAG = CloudBindListFragment.class.getName();
    @BindView(R.id.back_buttons)
    RelativeLayout backBtn;
    @BindView(R.id.btn_bind_new_device)
    Button mBtnBindNewDevice;
    @BindView(R.id.ll_devices_loading_view)
    LinearLayout mLLDevicesLoading;
    @BindView(R.id.ll_search_empty)
    LinearLayout mLLSearchEmpty;
    @BindView(R.id.xrecycle_device_search)
    XRecyclerView recyclerView;
    @BindView(R.id.rl_bottom_bar)
    LinearLayout bottomBar;
    @BindView(R.id.iv_search_icon)
    ImageView ivSearch;
    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;
    @BindView(R.id.civ_user)
    CircleImageView civ_user;
    @BindView(R.id.tv_custom_service)
    TextView tv_custom_service;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Built once in initRecyelerView and reused by every list load; loadingControl(true) clears it
     * before each request.
     */
    private SearchDeviceAdapter searchDeviceAdapter;
    private CloudDeviceConnectPrepareTask mConnectPrepareTask;

    /**
     * Read from the "AK" argument in initData and null until then; passed unchanged to the
     * profile, list and token requests and to DevicePrepareFragment.
     */
    String accessKey;

    /**
     * Keeps the key in the arguments Bundle rather than a field, so it survives the fragment being
     * recreated; initData reads it back under the same "AK" key.
     */
    public static CloudBindListFragment newInstance(String accessKey) {
        Bundle args = new Bundle();
        args.putString("AK", accessKey);
        CloudBindListFragment fragment = new CloudBindListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_bind_list;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is non-null only when the fragment was built through newInstance or
        // otherwise given arguments; without them this line throws NullPointerException.
        accessKey = getArguments().getString("AK");

        backBtn.setOnClickListener(v -> {
            onBackPressedSupport();
        });
        // The click listener and the system back key both end in onBackPressedSupport; the button
        // itself starts hidden on this screen.
        backBtn.setVisibility(View.GONE);
        hideSoftInput();
        // Underlines the customer-service text so it reads like a link.
        tv_custom_service.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_custom_service.getPaint().setAntiAlias(true);//抗锯齿

        civ_user.setOnClickListener(v -> {
            start(ElnolixCloudUserInfoFragment.newInstance(ElnolixCloudUserInfoFragment.INFO_FROM_BINDLIST));
        });

        // If the SDK already holds an avatar URL it is loaded at once with the application
        // context; otherwise the profile is fetched, and getloginUserInfo loads the avatar when
        // the URL arrives.
        if (!TextUtils.isEmpty(DMCSDK.getInstance().getCloudUserInfo().getUserImage())) {
            Glide.with(App.getContext()).load(DMCSDK.getInstance().getCloudUserInfo().getUserImage()).fitCenter().dontAnimate().placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_avatar_error).into(civ_user);
        } else {
            getloginUserInfo(accessKey);
        }

        // Reloads the avatar when a MeUpdateEvent of type 1 arrives with non-null content, which
        // is used as the new image source; bindToLifecycle ends the subscription with the
        // fragment, so later events no longer reach it.
        BusProvider.getBus().toObservable(MeUpdateEvent.class).compose(bindToLifecycle()).subscribe(updateEvent -> {
            if (updateEvent.updateType == 1 && updateEvent.updateContent != null) {
                Glide.with(_mActivity).load(updateEvent.updateContent)
                        .asBitmap()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE) //设置缓存策略
                        .into(civ_user);
            }
        });

        // Must run before the first getCloudAccountBindList call, because loadingControl(true)
        // calls clearData on the adapter created here.
        initRecyelerView();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        getCloudAccountBindList(accessKey);
    }

    /**
     * Wires the adapter, its item clicks, the spacing decoration, the layout manager and the
     * refresh listener; it is called once from initData.
     */
    private void initRecyelerView() {
        searchDeviceAdapter = new SearchDeviceAdapter(_mActivity);
        searchDeviceAdapter.setShowType(6);
        searchDeviceAdapter.setShowType(SearchDeviceAdapter.VIEW_BINDLIST);

        searchDeviceAdapter.setRecItemClick(new RecyclerItemCallback<DMDevice, SearchDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMDevice model, int tag, SearchDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Devices with status 2 or 3 in getCloudAccountBindList are offline and only get a
                // warning dialog; no connection is attempted.
                if (!model.isOnline()) {
                    showConnectFailDialog("设备已离线，无法连接到您的设备");
                } else {
                    // Both storage permissions are requested together, and the callback receives
                    // one Boolean that is true only when every requested permission was granted.
                    getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The chosen device is placed on the SDK's shared cloud user info
                                // before MainActivity starts, and the connect type is saved as a
                                // cloud-login switch, unlike gotoMain, which saves a local type;
                                // finishing the host activity keeps back from returning to this
                                // list.
                                DMCSDK.getInstance().getCloudUserInfo().setDmDevice(model);
                                SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN);
                                Intent intent = new Intent(_mActivity, MainActivity.class);
                                intent.putExtra("OFFLINE", true);
                                startActivity(intent);
                                _mActivity.finish();
                            } else {
                                ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(searchDeviceAdapter);
        recyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 20)));
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));


        // The spinner cycles through these three colors while a refresh runs; setRefreshing(false)
        // in the list callbacks stops it.
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(() -> {
            getCloudAccountBindList(accessKey);
        });
    }

    /**
     * Single-button warning: the cancel button is hidden and confirm only dismisses the dialog, so
     * the user stays on the list.
     */
    private void showConnectFailDialog(String errorMessage) {
        CustomDialog customDialog = CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
            TextView tvTip = v.findViewById(R.id.tv_warn_tip);
            tvTip.setText(errorMessage);
            v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
            TextView btn_confirm = v.findViewById(R.id.tv_btn_comfirm);
            btn_confirm.setOnClickListener(v1 -> {
                dialog.doDismiss();
            });
        });
        customDialog.setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Fetches the current profile on the IO scheduler and handles the reply on the main thread. On
     * error code 0 it copies area, phone, user ID, nickname and image into the SDK's cloud user
     * info, where showRecheckDialog later reads area and phone, and then loads the avatar. Any
     * other code shows the mapped error as a toast, and onError does nothing, so the avatar stays
     * as it was.
     */
    private void getloginUserInfo(String accessKey) {
        HttpServiceApi.getInstance().getLoginModule().getCurrentUserInfo(accessKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        if (response.getError_code() == 0) {
                            XLog.d("xxx getUserImage:" + response.getData().getUserImage());
                            DMCSDK.getInstance().getCloudUserInfo().setArea(response.getData().getArea());
                            DMCSDK.getInstance().getCloudUserInfo().setUser(response.getData().getPhone());
                            DMCSDK.getInstance().getCloudUserInfo().setUserID(response.getData().getUserId());
                            DMCSDK.getInstance().getCloudUserInfo().setUserNickName(response.getData().getNickName());
                            DMCSDK.getInstance().getCloudUserInfo().setUserImage(response.getData().getUserImage());
                            Glide.with(App.getContext()).load(DMCSDK.getInstance().getCloudUserInfo().getUserImage()).fitCenter().dontAnimate().placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_avatar_error).into(civ_user);
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                        }
                    }
                });
    }

    /**
     * Picks the step after binding from the device protocol version. "v1" goes straight to
     * MainActivity. For "v2", a password state equal to State_Not_Set's ordinal opens device
     * activation, and any other state opens local login in device-active mode. Other versions do
     * nothing, and a null version throws NullPointerException.
     */
    private void doDeviceBind(String version, int passwordState) {
        if (version.equals("v1")) {
            gotoMain();
        } else if (version.equals("v2")) {
            if (passwordState == IDeviceManager.PasswordState.State_Not_Set.ordinal()) {
                start(DeviceActiveFragment.newInstance(""));
            } else {
                Log.d(TAG, "激活设备，填写设备admin");
                start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
            }
        }
    }

    /**
     * Records a local connect type, opens MainActivity with OFFLINE set to true and finishes the
     * host activity, so back cannot return here.
     */
    private void gotoMain() {
        SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_LOCAL);
        Intent intent = new Intent(_mActivity, MainActivity.class);
        intent.putExtra("OFFLINE", true);
        startActivity(intent);
        _mActivity.finish();
    }

    /**
     * Gets a device access token and then opens the next screen. "v1" only calls gotoMain. For
     * "v2" it reads the unique ID and requests a token with the access key plus the uuid and type
     * of the device held in cloudUserInfo; subscribeOn(io) keeps both the ID lookup and the
     * request off the main thread.
     */
    private void doDeviceConnect(String version, CloudUserInfo cloudUserInfo) {
        if (version.equals("v1")) {
            gotoMain();
        } else if (version.equals("v2")) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Emits exactly one value and then completes, so flatMap issues exactly one
                    // token request.
                    subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                    subscriber.onCompleted();
                }
            }).flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
                @Override
                public Observable<GetDevTokenResponse> call(String s) {
                    return HttpServiceApi.getInstance().getLoginModule().devAccessToken(accessKey, cloudUserInfo.getDmDevice().getUuid(), cloudUserInfo.getDmDevice().getDeviceType(), s);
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
                            // A failed request only closes the wait dialog; no message is shown
                            // and the user stays on the list.
                            WaitDialog.dismiss();
                        }

                        @Override
                        public void onNext(GetDevTokenResponse response) {
                            if (response.getError_code() == 0) {
                                //登录成功
                                WaitDialog.dismiss();
                                Log.d(TAG, "KID received");
                                // The returned kid becomes the SDK's source token and is also
                                // saved in preferences under CLOUD / DEVICE_ACCESS_TOKEN.
                                DMCSDK.getInstance().setSrcToken(response.getData().getKid());
                                SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", response.getData().getKid());

                                // Saves the SDK's connecting device as it stands at this moment,
                                // before the else branch below replaces it with the device from
                                // cloudUserInfo, and then posts DeviceLoginedEvent(0) to bus
                                // subscribers.
                                DeviceInfoSaveUtil.saveCurDevice(_mActivity, DMCSDK.getInstance().getConnectingDevice());
                                BusProvider.getBus().post(new DeviceLoginedEvent(0));
                                try {
                                    // When the GESTURE_LOGIN flag is set, GestureSettingActivity
                                    // opens instead of MainActivity; either way the host activity
                                    // finishes. Exceptions here are only printed, and by then the
                                    // wait dialog is already closed.
                                    boolean isInit = SpUtil.getBoolean("DEFAULT", "GESTURE_LOGIN");
                                    if (isInit) {
                                        Intent intent = new Intent(_mActivity, GestureSettingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        _mActivity.finish();
                                    } else {
                                        DMCSDK.getInstance().setConnectingDevice(cloudUserInfo.getDmDevice());
                                        Intent intent = new Intent(_mActivity, MainActivity.class);
                                        intent.putExtra("OFFLINE", true);
                                        startActivity(intent);
                                        _mActivity.finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (response.getError_code() == 260102) {
                                // Each failure branch closes the wait dialog first. Code 260102
                                // opens the identity-check dialog, 260110 shows a fixed message
                                // that the account's bound device was deleted, and any other
                                // nonzero code shows its mapped message after a fixed prefix.
                                WaitDialog.dismiss();
                                showRecheckDialog();
                            } else if (response.getError_code() == 260110) {
                                WaitDialog.dismiss();
                                showConnectFailDialog("该账户的绑定设备已被删除");
                            } else {
                                WaitDialog.dismiss();
                                showConnectFailDialog("连接设备失败，" + ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code(), ""));
                            }
                        }
                    });
        }
    }

    /**
     * Loads the account's bound devices from the "v2" list endpoint. loadingControl(true) first
     * clears the adapter and shows the loading view. bindUntilEvent(DESTROY_VIEW) drops the
     * callbacks once the view is destroyed, so they never touch widgets that no longer exist.
     */
    private void getCloudAccountBindList(String accessKey) {
        loadingControl(true);
        HttpServiceApi.getInstance().getLoginModule().getAccountBindList("v2", accessKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AccountBindListResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new rx.Subscriber<AccountBindListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after onNext has finished. RxJava does not call onCompleted
                        // after onError, so the error path hides the loading view through
                        // showEmptyView instead.
                        loadingControl(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.setRefreshing(false);
                        showEmptyView(0);
                    }

                    @Override
                    public void onNext(AccountBindListResponse accountBindListResponse) {
                        mRefreshLayout.setRefreshing(false);
                        // The list counts as loaded only when the code is 0 and at least one
                        // device came back; an empty device array and a nonzero code both end in
                        // the empty view.
                        if (accountBindListResponse.getCode() == 0 && accountBindListResponse.getData().getDevices().length > 0) {
                            List<DMDevice> dmDeviceList = new ArrayList<>();
                            List<DMDevice> dmDeviceListUnOnline = new ArrayList<>();
                            for (AccountBindListResponse.Device device : accountBindListResponse.getData().getDevices()) {
                                DMDevice dmDevice = new DMDevice();
                                dmDevice.setName(device.getDeviceName());
                                dmDevice.setNickName(device.getDeviceNickName());
                                dmDevice.setDeviceType(device.getDeviceType());
                                dmDevice.setMac(device.getMac());
                                dmDevice.setUuid(device.getDeviceId());

                                // The server's uuid field goes to setTutkUuid, while deviceId
                                // becomes the device uuid that the token request sends.
                                dmDevice.setTutkUuid(device.getUuid());
                                dmDevice.setBcCode(device.getBc());

                                // Status 2 or 3 marks a device offline; every other status,
                                // including values not listed here, counts as online.
                                if (device.getStatus() == 2 || device.getStatus() == 3) {
                                    dmDevice.setOnline(false);
                                } else {
                                    dmDevice.setOnline(true);
                                }
                                // Status 0 devices come first and all others follow, each group
                                // keeping server order. Example: statuses 3, 0, 1, 0 give the
                                // order 0, 0, 3, 1, with online flags true, true, false, true.
                                if (device.getStatus() == 0) {
                                    dmDeviceList.add(dmDevice);
                                } else {
                                    dmDeviceListUnOnline.add(dmDevice);
                                }
                            }
                            dmDeviceList.addAll(dmDeviceListUnOnline);
                            // Hands the merged, sorted list to the adapter in one call.
                            searchDeviceAdapter.setData(dmDeviceList);
                        } else if (accountBindListResponse.getCode() == 0) {
                            showEmptyView(0);
                        } else {
                            showEmptyView(0);
                        }
                    }
                });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }


    /**
     * Handles the customer-service link and the bottom button. The link logs a devicelist_livechat
     * analytics event and then opens customer service. The button acts on its current label:
     * "cancel search" hides the loading view and shows the empty view, "add new device" opens
     * DevicePrepareFragment with 6 and the access key, and any other label does nothing.
     */
    @OnClick({R.id.btn_bind_new_device, R.id.tv_custom_service})
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_custom_service:
                MobclickAgent.onEvent(_mActivity, "devicelist_livechat");
                CustomServiceUtil.get().goCustomService(_mActivity);
                break;
            case R.id.btn_bind_new_device:
                Button btn = (Button) view;
                if (btn.getText().equals("取消搜索")) {
                    loadingControl(false);
                    showEmptyView(1);
                } else if (btn.getText().equals("添加新设备")) {
                    start(DevicePrepareFragment.newInstance(6, accessKey));
                }
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        mLLDevicesLoading.setVisibility(View.GONE);
        mLLSearchEmpty.setVisibility(View.GONE);
    }


    /**
     * Shows only the empty view, hiding the list and the loading view.
     */
    private void showEmptyView(int type) {
        recyclerView.setVisibility(View.GONE);
        mLLDevicesLoading.setVisibility(View.GONE);
        mLLSearchEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * true clears the adapter and shows the loading view and bottom bar; false hides the loading
     * view and shows the list, leaving the empty view as it was.
     */
    private void loadingControl(boolean show) {
        if (show) {
            searchDeviceAdapter.clearData();
            mLLSearchEmpty.setVisibility(View.GONE);
            mLLDevicesLoading.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            mLLDevicesLoading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives every item, including the first, a bottom offset of space pixels; the other sides keep
     * whatever the superclass set.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public ItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.bottom = space;
            }

            if (parent.getChildAdapterPosition(view) != 0)
                outRect.bottom = space;


        }
    }

    /**
     * Asks the user to verify identity and cannot be cancelled, so one of its two buttons must be
     * pressed. The SMS option passes the area and phone held in the SDK's cloud user info, and the
     * other option opens local login in check mode; both dismiss the dialog after starting the new
     * fragment.
     */
    private void showRecheckDialog() {
        CustomDialog customDialog = CustomDialog.show(_mActivity, R.layout.dialog_recheck_user, (dialog, v) -> {
            ((TextView) v.findViewById(R.id.tv_title)).setText("验证身份");
            TextView tvContent = v.findViewById(R.id.tv_message);
            tvContent.setLinkTextColor(getResources().getColor(R.color.red_da291c));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText("您的设备已绑定，为了确认是否为您本人，请进行手机号验证。");
            TextView btnCancel = v.findViewById(R.id.btn_sms_check);
            btnCancel.setOnClickListener(v1 -> {
                start(SmsCodeVertifyFragment.newInstance("RECHECK", DMCSDK.getInstance().getCloudUserInfo().getArea(), DMCSDK.getInstance().getCloudUserInfo().getUser()));
                dialog.doDismiss();
            });

            TextView btnLocal = v.findViewById(R.id.btn_local_user_check);
            btnLocal.setOnClickListener(v1 -> {
                start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_LOCAL_CHECK));
                dialog.doDismiss();
            });
        });
        customDialog.setAlign(CustomDialog.ALIGN.DEFAULT);
        customDialog.setCancelable(false);
    }

    /**
     * Builds the message view in code and adds it to the dialog's content layout. The dialog
     * cannot be cancelled, and its only button opens SMS verification with the stored area and
     * phone.
     */
    private void ShowSmsLoginDialog() {
        CustomDialog customDialog = CustomDialog.show(_mActivity, R.layout.dialog_content_single_btn, (dialog, v) -> {
            TextView tvTitle = v.findViewById(R.id.dialog_title);
            tvTitle.setText("验证身份");
            RelativeLayout dialogContentLayout = v.findViewById(R.id.dialog_content);
            TextView messageTV  =  new TextView(_mActivity);
            messageTV.setText("您的移动设备在本时光机首次登录，为了确认是否为您本人，请进行手机号验证。");
            messageTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            messageTV.setTextSize(14);
            messageTV.setTextColor(Color.parseColor("#7f7f7f"));
            messageTV.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
            dialogContentLayout.addView(messageTV);
            TextView comfirm = v.findViewById(R.id.tv_btn_comfirm);
            comfirm.setOnClickListener(v1 -> {
                start(SmsCodeVertifyFragment.newInstance("RECHECK", DMCSDK.getInstance().getCloudUserInfo().getArea(), DMCSDK.getInstance().getCloudUserInfo().getUser()));
                dialog.doDismiss();
            });
        });
        customDialog.setAlign(CustomDialog.ALIGN.DEFAULT);
        customDialog.setCancelable(false);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (_mActivity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // the bottom fragment decides whether back means logging out
            if (_mActivity.getSupportFragmentManager().getFragments().get(0).getClass().getName().equals("com.elnolix.cloud.ui.fragment.WXPhoneFragment")) {
                //退出登录
                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                // The logout callback closes the wait dialog in both outcomes. On success it
                // deletes the saved device, clears PHONE_REFRESH, resets the space root path and
                // replaces this fragment with the login screen; on failure it shows the mapped
                // error and stays here.
                App.getInstance().getLocalUser().logout(new ILocalUser.LogoutListener() {
                    @Override
                    public void onRquest(int errorCode) {
                        if (errorCode == 0) {
                            WaitDialog.dismiss();
                            DeviceInfoSaveUtil.deleteCurDevice(_mActivity);
                            SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                            App.getInstance().setMySpaceRootPath(null);
                            startWithPop(ElnolixCloudLoginFragment.newInstance());
                        } else {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                        }
                    }
                });
            } else {
                // Returns to the previous fragment without logging out.
                pop();
            }
        } else {
            //退出登录
            WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
            // Same logout sequence as above, used when the back stack holds at most one entry.
            App.getInstance().getLocalUser().logout(new ILocalUser.LogoutListener() {
                @Override
                public void onRquest(int errorCode) {
                    if (errorCode == 0) {
                        WaitDialog.dismiss();
                        DeviceInfoSaveUtil.deleteCurDevice(_mActivity);
                        SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                        App.getInstance().setMySpaceRootPath(null);
                        startWithPop(ElnolixCloudLoginFragment.newInstance());
                    } else {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                    }
                }
            });

        }
        return true;
    }
}
