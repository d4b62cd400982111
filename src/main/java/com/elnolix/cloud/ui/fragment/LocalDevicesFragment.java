/*
 * Shows the saved device list and keeps each entry's online flag current from three sources. LAN
 * discovery runs when the view is set up, a repeating timer rechecks the LAN list, and a server
 * query follows an internet reachability check. Tapping a device makes it the connecting device
 * and relaunches the main screen. The item menu can delete a saved record, clearing its stored
 * credentials and, if it is the connecting device, the current connection. The timer thread, the
 * server callback and deletion all update the adapter's list, locking LocalDevicesFragment.class
 * to do so; the timer starts in initData and stops in onDestroyView.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SearchDeviceAdapter;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.devicemanage.DeviceOnlineResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;
import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalDevicesFragment extends SupportFragment {

    @BindView(R.id.tb_device_search)
    TitleBar mTitleBar;
    @BindView(R.id.xrecycle_device_search)
    XRecyclerView recyclerView;
    @BindView(R.id.ll_search_empty)
    LinearLayout mLLSearchEmpty;
    @BindView(R.id.btn_search_bind_device)
    Button mBtnSearch;

    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;

    /**
     * Holds the list that the timer task, the server status callback and the delete action all
     * update in place.
     */
    private SearchDeviceAdapter searchDeviceAdapter;

    /**
     * Created by initTimer, then cancelled and nulled by onDestroyView, so initData must have run
     * before the view is destroyed.
     */
    private DeviceTask mDeviceTask;
    private Timer mTimer;
    /**
     * Created in initTimer and bound to the looper of the thread running initData. The timer task
     * posts adapter refreshes through it so they leave the Timer thread.
     */
    private Handler mHandler;

    /**
     * Cleared once a device switch gets past starting MainActivity, after which taps with tag 0
     * are ignored for this fragment's life.
     */
    private boolean mEnableclick = true;

    /**
     * The arguments bundle is empty; nothing is read back from it.
     */
    public static LocalDevicesFragment newInstance() {
        Bundle args = new Bundle();
        LocalDevicesFragment fragment = new LocalDevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_device;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The back button hands the press to the activity's support back handling.
        mTitleBar.showRightButtons().
                hideEditLayout()
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressedSupport();
                    }
                });
        searchDeviceAdapter = new SearchDeviceAdapter(_mActivity);
        searchDeviceAdapter.setShowType(0);
        searchDeviceAdapter.setShowType(2);
        searchDeviceAdapter.setRecItemClick(new RecyclerItemCallback<DMDevice, SearchDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMDevice model, int tag, SearchDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Tag 0 is a tap on the device itself and connects to it; tag 1 opens the
                // operation menu.
                if (tag == 0 && mEnableclick) {
                    //防止双击
                    BusProvider.getBus().post(new DeviceSwitchEvent());
                    // DeviceSwitchEvent is posted before the switch, so listeners hear of it while
                    // the previous device is still set.
                    try {
                        // Any local user session is logged out before the new device becomes the
                        // connecting device.
                        if (App.getInstance().getLocalUser() != null)
                            App.getInstance().getLocalUser().logout(null);

                        DMCSDK.getInstance().setConnectingDevice(model);

                        Logger.d("LoginedDevice IP:" + model.getIp());
                        Logger.d("LoginedDevice Name:" + model.getName());
                        Logger.d("LoginedDevice Mac:" + model.getMac());
                        // MainActivity starts with the OFFLINE extra set to true, and this
                        // activity finishes so back does not return to the list.
                        Intent intent = new Intent(_mActivity, MainActivity.class);
                        intent.putExtra("OFFLINE", true);
                        startActivity(intent);
                        _mActivity.finish();
                        mEnableclick = false;
                        // Both cached root paths are reset before LocalLoginEvent is posted for
                        // the new device.
                        App.getInstance().setMySpaceRootPath(null);//重置随身空间root
                        App.getInstance().setEncryptionRootPath(null);//重置私密保险箱root
                        BusProvider.getBus().post(new LocalLoginEvent(true));

                    } catch (Exception e) {
                        // Failures are only printed. If one is thrown before mEnableclick is
                        // cleared, a later tap can try again.
                        e.printStackTrace();

                    }


                } else if (tag == 1) {
                    //显示菜单
                    showDeviceOperateDialog(model);
                }
            }
        });
        recyclerView.setAdapter(searchDeviceAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mTitleBar.setBaseTitle(R.string.DL_My_Deivces).hideCustomRightText();
        // The adapter must already be attached, because getLocalDevices fills it and the timer and
        // server query read its data.
        getLocalDevices();
        tv_empty_tip.setText(R.string.DL_No_Devices_Available_To_Connect_Prompt);
        initTimer();
        getDeviceOnlineStatus();
    }

    /***
     * 初始化延迟计时器
     */
    private void initTimer() {
        mHandler = new Handler();
        mTimer = new Timer();
        mDeviceTask = new DeviceTask(this);
        // First run after 1 s, then every 2 s, on the Timer's own background thread.
        mTimer.schedule(mDeviceTask, 1000, 2000);
    }

    /**
     * Loads saved devices and marks those seen on the LAN. For each saved device, the inner loop
     * sets false on every non-matching LAN entry and sets true at the first uuid match, then
     * stops. For example, with LAN uuids [B, A], saved device A is set false and then true. With
     * no match the flag ends false; with an empty LAN list it keeps its saved value.
     */
    private void getLocalDevices() {
        List<DMDevice> devices = DeviceInfoSaveUtil.getSavedDevices(_mActivity);
        // An empty saved list shows the empty view and leaves the adapter without data.
        if (devices.size() > 0) {
            showContent();

            List<DMDevice> lanDevices = DMCSDK.getInstance().getLanDeviceList();
            for (DMDevice di : devices) {
                for (DMDevice lanDevice : lanDevices) {
                    if (di.getUuid().equals(lanDevice.getUuid())) {
                        di.setOnline(true);
                        break;
                    } else {
                        di.setOnline(false);
                    }
                }
            }

            searchDeviceAdapter.setData(devices);
        } else {
            showEmptyView();
        }
    }

    /**
     * Checks internet reachability off the main thread, then asks the server for the online state
     * of each listed device.
     */
    private void getDeviceOnlineStatus() {
        // The ping runs on the io scheduler and the result is handled on the main thread.
        // bindToLifecycle stops delivery once the fragment's lifecycle ends.
        Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        NetWorkUtil mNetUtil = new NetWorkUtil();
                        // Whatever manyPing returns decides whether the server query is made at
                        // all; on false, no flags change.
                        return mNetUtil.manyPing(new ArrayList<String>() {
                            {
                                add("114.114.114.114");
                                add("www.baidu.com");
                            }
                        });
                    }
                }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                compose(bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNetConnected) {
                        if (isNetConnected) {
                            // Sends the adapter's current list, so only devices still shown are
                            // queried.
                            HttpServiceApi.getInstance().getLoginModule().
                                    getDeviceOnlineStatus(searchDeviceAdapter.getDataSource(), new LoginApi.GetDeviceOnlineStatusInfoListener() {
                                        @Override
                                        public void onGetFail(int error, String msg) {
                                            XLog.d("deviceOnlineStatus fail：" + error + "," + msg);
                                        }

                                        @Override
                                        public void onGetSuccess(List<DeviceOnlineResponse.DataBean.DeviceListBean> list) {
                                            XLog.d("deviceOnlineStatus success");
                                            if (null != list) {
                                                for (DeviceOnlineResponse.DataBean.DeviceListBean bean : list) {
                                                    XLog.d("deviceOnlineStatus status:" + bean.isOnline() + ",name:" + bean.getDeviceName());
                                                    // Uses the same class lock as the timer task and the
                                                    // delete action, since all three walk or change the
                                                    // adapter's list.
                                                    synchronized (LocalDevicesFragment.class) {
                                                        for (DMDevice di : searchDeviceAdapter.getDataSource()) {
                                                            // A server entry matches a local device when its
                                                            // deviceId equals the local uuid. Its value
                                                            // overwrites the LAN result in both directions.
                                                            if (di.getUuid().equals(bean.getDeviceId())) {
                                                                if (bean.isOnline()) {
                                                                    di.setOnline(true);
                                                                } else {
                                                                    di.setOnline(false);
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                // The list refreshes only when the server returns a
                                                // non-null list; the fail and error callbacks just
                                                // log.
                                                searchDeviceAdapter.notifyDataSetChanged();
                                            }

                                        }

                                        @Override
                                        public void onGetError(Exception e) {
                                            XLog.d("deviceOnlineStatus onGetError：");
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Static, holding the fragment only weakly, so the scheduled task does not keep a destroyed
     * fragment alive.
     */
    private static class DeviceTask extends TimerTask {

        private WeakReference<LocalDevicesFragment> weakReference;

        DeviceTask(LocalDevicesFragment fragment) {
            if (weakReference == null)
                weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // Becomes null once the fragment is collected, and then the run does nothing.
            final LocalDevicesFragment fragment = weakReference.get();
            if (null != fragment) {
                // Only sets true on a uuid match. Devices absent from the LAN keep their current
                // flag, so one marked online by the server or an earlier pass stays online.
                List<DMDevice> lanDevices = DMCSDK.getInstance().getLanDeviceList();
                synchronized (LocalDevicesFragment.class) {
                    for (DMDevice di : fragment.searchDeviceAdapter.getDataSource()) {
                        for (DMDevice lanDevice : lanDevices) {
                            if (di.getUuid().equals(lanDevice.getUuid())) {
                                di.setOnline(true);
                                break;
                            }
                        }
                    }
                }

                // notifyDataSetChanged is posted to mHandler's thread instead of running on the
                // Timer thread.
                fragment.mHandler.post(() -> fragment.searchDeviceAdapter.notifyDataSetChanged());
            }
        }
    }

    @OnClick(R.id.btn_search_bind_device)
    void onItemClick(View view) {
        //to bind device , open DevicePrepareFragment
        start(DevicePrepareFragment.newInstance(2, null));
    }

    private void showDeviceOperateDialog(DMDevice device) {
        // Bottom-aligned menu for one device. The delete entry opens a centred confirmation
        // dialog; the other entries dismiss the menu.
        CustomDialog.show(_mActivity, R.layout.dialog_device_oper, (dialog, view) -> {
            view.findViewById(R.id.ll_remote_reboot).setOnClickListener(v -> {
                dialog.doDismiss();
            });
            view.findViewById(R.id.ll_delete_record).setOnClickListener(v -> {
                // The menu is dismissed before the confirmation opens, so the two dialogs never
                // show together.
                dialog.doDismiss();
                CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView tv_multi_content = (TextView) v.findViewById(R.id.tv_oper_cpntent);
                        tv_multi_content.setText("确定删除" + device.getNickName() + "\n删除后需要重新添加设备");

                        TextView tv_btn_cancel = (TextView) v.findViewById(R.id.tv_btn_cancel);
                        tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                            }
                        });
                        TextView tv_btn_comfirm = (TextView) v.findViewById(R.id.tv_btn_comfirm);
                        tv_btn_comfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DMDevice curDevice = DMCSDK.getInstance().getConnectingDevice();
                                // The deleted device counts as the connecting one when their names
                                // are equal. In that case the saved current device, transfer state
                                // and connecting device are all cleared, and DeviceSwitchEvent is
                                // posted.
                                if (curDevice != null && device.getName().equals(curDevice.getName())) {
                                    DeviceInfoSaveUtil.saveCurDevice(_mActivity, null);
                                    TransferManager.deInitTransfer();
                                    DMCSDK.getInstance().setConnectingDevice(null);
                                    BusProvider.getBus().post(new DeviceSwitchEvent());
                                }

                                // The list is changed in place under the shared lock, so the timer
                                // and server callback never iterate it mid-removal.
                                List<DMDevice> devices = searchDeviceAdapter.getDataSource();
                                synchronized (LocalDevicesFragment.class) {
                                    devices.remove(device);
                                }
                                searchDeviceAdapter.notifyDataSetChanged();
                                // Removing the last device switches the screen to the empty view.
                                if (devices.size() == 0)
                                    showEmptyView();
                                // The credentials stored under this device's uuid are overwritten
                                // with empty strings.
                                SpUtil.put(device.getUuid(), "AUTH_NAME", "");
                                SpUtil.put(device.getUuid(), "AUTH_PWD", "");
                                // Saves the shortened list, so the deleted device is not loaded
                                // back by getLocalDevices.
                                DeviceInfoSaveUtil.saveDevices(_mActivity, devices);
                                dialog.doDismiss();
                            }
                        });
                    }
                }).setAlign(CustomDialog.ALIGN.DEFAULT);
            });
            view.findViewById(R.id.ll_cancel).setOnClickListener(v -> {
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        mLLSearchEmpty.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        mLLSearchEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the task and then the Timer stops the repeating LAN check and ends the
        // Timer's thread.
        mDeviceTask.cancel();
        mDeviceTask=null;
        mTimer.cancel();
        mTimer = null;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
