/*
 * Presents a full-width popup for switching between devices bound to the signed-in cloud account.
 * show reads the connected device from the SDK, builds the views, shows the popup at the top of
 * the given view and dims the activity window, and the dismiss callback restores it. The header
 * shows the connected device's name, icon and storage. The list below fills asynchronously from
 * the account bind list, leaving out the connected device and putting status-0 devices first.
 * Tapping an item selects it and enables confirm, which hands the selection and the popup to the
 * caller's listener; in the adapter's edit mode a tap asks to delete the device instead.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MainDeviceAdapter;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.login.AccountBindListResponse;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.elnolix.network.service.publicUrl.IPublicLogin;

/**
 * 设备切换布局
 */
public class DeviceSwitchDialog {
    private AppCompatActivity mContext;
    private PopupWindow popDeviceList;
    private XRecyclerView recyclerView;
    private Button btn_add_device;
    private Button btn_confirm;

    private LinearLayout layout_devices;

    private MainDeviceAdapter mDeviceAdapter;

    /**
     * Device chosen in the list; it stays null until an item is tapped outside edit mode, which is
     * also when confirm becomes enabled.
     */
    private DMDevice mSelectDevice;

    /**
     * Device the SDK reports as connected when show runs; the header and the bind-list filter both
     * read it without a null check, so a connected device must exist before show is called.
     */
    private DMDevice connectedDevice;

    /**
     * Invoked when confirm is tapped; it receives the selected device and the popup window.
     */
    public interface DeviceSwitchListner {
        void onStartSwitch(DMDevice selectDevice, PopupWindow windows);
    }

    public DeviceSwitchDialog(AppCompatActivity context) {
        this.mContext = context;
    }

    public DeviceSwitchDialog show(View view, DeviceSwitchListner listner) {
        //获取当前连接设备
        connectedDevice = DMCSDK.getInstance().getConnectingDevice();
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.popup_device_list, null);
        popDeviceList = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initPopViews(contentView, listner);
        popDeviceList.setContentView(contentView);
        popDeviceList.setFocusable(true);
        popDeviceList.setOutsideTouchable(true);
        // A background drawable is set so that, together with focusable and outside-touchable,
        // touches outside the window and the back key can dismiss it.
        popDeviceList.setBackgroundDrawable(new BitmapDrawable());
        // Restores full opacity to the activity window when the popup closes, undoing the dimming
        // applied right after showAtLocation.
        popDeviceList.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mContext.getWindow().setAttributes(lp);
        });
        popDeviceList.showAtLocation(view, Gravity.TOP, 0, 0);
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // An alpha below 1 makes the whole activity window translucent behind the popup; it is set
        // back to 1.0 on dismiss.
        lp.alpha = 0.8f;
        mContext.getWindow().setAttributes(lp);
        return this;
    }

    private void initPopViews(View view, DeviceSwitchListner listner) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecycle_device_list);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        ImageView iv_device = (ImageView) view.findViewById(R.id.iv_device);
        TextView tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
        TextView tv_used_sapce = (TextView) view.findViewById(R.id.tv_used_sapce);
        TextView tv_total_sapce = (TextView) view.findViewById(R.id.tv_total_sapce);
        btn_add_device = (Button) view.findViewById(R.id.btn_add_device);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        layout_devices = (LinearLayout) view.findViewById(R.id.layout_devices);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mDeviceAdapter = new MainDeviceAdapter(mContext);
        recyclerView.setAdapter(mDeviceAdapter);
        // Starts the asynchronous fetch; the list and the confirm button are shown or hidden only
        // when the response or error arrives.
        getBindedDevices();


        // Opens the login screen in cloud add-device mode with the current user's ak, then
        // dismisses this popup, which also restores the window alpha.
        btn_add_device.setOnClickListener(v -> {
            XLog.d("sssss click btn_add_device");
            //添加设备
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_ADD_DEVICE);
            intent.putExtra("AK", DMCSDK.getInstance().getCloudUserInfo().getAk());
            mContext.startActivity(intent);
            popDeviceList.dismiss();
        });
        // Confirm stays disabled until a device is tapped, so the listener is not reached before a
        // selection exists.
        btn_confirm.setEnabled(false);
        btn_confirm.setOnClickListener(v -> {
            if (listner != null) {
                listner.onStartSwitch(mSelectDevice, popDeviceList);
            }
        });

        // The nickname is shown when present, otherwise the device name.
        tv_device_name.setText(TextUtils.isEmpty(connectedDevice.getNickName()) ? connectedDevice.getName() : connectedDevice.getNickName());
        // The icon is chosen by substring of the upper-cased device type, checked in the order M2,
        // Y1, T3. A type such as "xy1-pro" becomes "XY1-PRO" and gets the Y1 icon, and anything
        // unmatched gets the M1 icon.
        if (connectedDevice.getDeviceType().toUpperCase().contains("M2")) {
            iv_device.setImageResource(R.drawable.icon_device_m2);
        } else if (connectedDevice.getDeviceType().toUpperCase().contains("Y1")) {
            iv_device.setImageResource(R.drawable.icon_device_y1);
        } else if (connectedDevice.getDeviceType().toUpperCase().contains("T3")) {
            iv_device.setImageResource(R.drawable.icon_device_t3);
        } else {
            iv_device.setImageResource(R.drawable.icon_device_m1);
        }

        if (connectedDevice.getDeviceInfo() != null) {
            // The capacities are long, so multiplying by 1024 keeps large capacities from overflowing
            // int. mAvailableSize is shown after the "剩余" label.
            String mAvailableSize = FileInfoUtils.getLegibilityFileSize(connectedDevice.getDeviceInfo().getAvailableCapacity() * 1024);
            String mTotalSize = FileInfoUtils.getLegibilityFileSize(connectedDevice.getDeviceInfo().getTotalCapacity() * 1024);
            long available = connectedDevice.getDeviceInfo().getAvailableCapacity();
            long total = connectedDevice.getDeviceInfo().getTotalCapacity();
            // Progress is the used share in percent, computed from the raw values: total 1000 with
            // 250 available gives (1000 - 250) / 1000 * 100 = 75. Casting to float first avoids
            // integer division, which would give 0 here.
            progressBar.setProgress((int) ((float) (total - available) / total * 100f));
            tv_used_sapce.setText("剩余：" + mAvailableSize);
            tv_total_sapce.setText(mTotalSize);
        } else {
            // Without device info the bar is empty and both labels show dashes.
            progressBar.setProgress(0);
            tv_used_sapce.setText("剩余：--");
            tv_total_sapce.setText("--");
        }

        mDeviceAdapter.setRecItemClick(new RecyclerItemCallback<DMDevice, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMDevice model, int viewType, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, viewType, holder);
                // In edit mode a tap opens a delete confirmation instead of selecting.
                if (mDeviceAdapter.isEdit()) {
                    CustomDialog.show(mContext, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView tv_oper_cpntent = (TextView) v.findViewById(R.id.tv_oper_cpntent);
                            tv_oper_cpntent.setText("确定删除" + model.getNickName() + "\n删除后需要重新添加设备");
                            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.doDismiss();
                                }
                            });
                            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deleting removes the device from the saved device list,
                                    // blanks the auth name and password stored under its uuid,
                                    // then drops the row at the tapped position from the adapter.
                                    DeviceInfoSaveUtil.deleteDeviceAtList(mContext, model);
                                    SpUtil.put(model.getUuid(), "AUTH_NAME", "");
                                    SpUtil.put(model.getUuid(), "AUTH_PWD", "");
                                    mDeviceAdapter.removeElement(position);
                                    dialog.doDismiss();
                                }
                            });
                        }
                    }).setAlign(CustomDialog.ALIGN.DEFAULT);
                } else {
                    // Selection is exclusive: every flag is cleared before the tapped model is
                    // marked, then the whole list is redrawn so the old highlight goes away.
                    btn_confirm.setEnabled(true);
                    unSelectDevice(mDeviceAdapter.getDataSource());
                    model.selected = true;
                    mSelectDevice = model;
                    mDeviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取绑定设备列表
     */
    private void getBindedDevices() {
        // Requests the bind list on an IO thread and delivers results on the main thread, because
        // the callbacks change views.
        HttpServiceApi.getInstance().getLoginModule()
                .getAccountBindList("v2", DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the confirm button and the device list area.
                        btn_confirm.setVisibility(View.GONE);
                        layout_devices.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(AccountBindListResponse accountBindListResponse) {
                        // Only code 0 with at least one device builds the list; any other code, or
                        // an empty device array, hides the list area and the confirm button.
                        if (accountBindListResponse.getCode() == 0 && accountBindListResponse.getData().getDevices().length > 0) {
                            List<DMDevice> toplist = new ArrayList<>();
                            List<DMDevice> bottomlist = new ArrayList<>();
                            for (AccountBindListResponse.Device device : accountBindListResponse.getData().getDevices()) {
                                // The connected device is left out by matching each bound device's
                                // name against its name.
                                if (!device.getDeviceName().equals(connectedDevice.getName())){
                                    DMDevice dmDevice = new DMDevice();
                                    dmDevice.setName(device.getDeviceName());
                                    dmDevice.setNickName(device.getDeviceNickName());
                                    dmDevice.setDeviceType(device.getDeviceType());
                                    dmDevice.setMac(device.getMac());
                                    dmDevice.setUuid(device.getDeviceId());
                                    dmDevice.setTutkUuid(device.getUuid());
                                    dmDevice.setBcCode(device.getBc());
                                    // Status 2 or 3 marks a device offline and any other status
                                    // online, but only status 0 goes to the top list, so status 1
                                    // sorts to the bottom. For example, statuses [2, 0, 1, 0] are
                                    // ordered as the second, fourth, first and third entries,
                                    // keeping the order inside each group.
                                    dmDevice.setOnline(device.getStatus() == 2 || device.getStatus() == 3 ? false : true);
                                    if (device.getStatus() == 0) {
                                        //在线
                                        toplist.add(dmDevice);
                                    } else {
                                        bottomlist.add(dmDevice);
                                    }
                                }

                            }
                            toplist.addAll(bottomlist);
                            mDeviceAdapter.setData(toplist);
                            // The list can be empty here when every bound device matched the
                            // connected name; the list area and confirm are then hidden.
                            if (toplist.size() > 0) {
                                btn_confirm.setVisibility(View.VISIBLE);
                                layout_devices.setVisibility(View.VISIBLE);
                            } else {
                                btn_confirm.setVisibility(View.GONE);
                                layout_devices.setVisibility(View.GONE);
                            }
                        } else if (accountBindListResponse.getCode() == 0) {
                            btn_confirm.setVisibility(View.GONE);
                            layout_devices.setVisibility(View.GONE);
                        } else {
                            btn_confirm.setVisibility(View.GONE);
                            layout_devices.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Clears the selected flag on every device in the adapter's data so that only the one the
     * caller marks next ends up selected.
     */
    private void unSelectDevice(List<DMDevice> list) {
        for (DMDevice temp : list) {
            if (temp.selected) {
                temp.selected = false;
            }
        }
    }
}
