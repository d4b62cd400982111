/*
 * Lets the user pick which mounted disk on the connected device becomes its system disk, then asks
 * the device to apply that choice. On start it shows a loading dialog and, after a one-second
 * delay, loads the disk list in one of two ways: over HTTP when the V1 network API is supported,
 * or through the device manager's storage query otherwise. Either way, mounted disks are kept in
 * infos, the first one is preselected into dmStorage, and the next button is enabled. Pressing
 * next checks free space, may warn, then runs the set-system-disk command and opens a success or
 * failure screen.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.DiskListAdapter;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.diskmanage.DiskListResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DiskListActivity extends BaseSupportActivity{

    /**
     * Views below are filled in by the ButterKnife binding before initData runs, so they are
     * non-null inside it.
     */
    @BindView(R.id.title)
    TitleBar  mTitlebar;//标题
    @BindView(R.id.layout_disk_info)
    LinearLayout layout_disk_info;//磁盘信息
    @BindView(R.id.layout_empty)
    LinearLayout layout_empty;//磁盘为空
    @BindView(R.id.xrv_disk_status)
    XRecyclerView xRecyclerView;
    private LinearLayoutManager manager;
    private DiskListAdapter mAdapter;
    /**
     * Holds only mounted disks from the latest load; item clicks clear the selection flag across
     * this list, and it is replaced as a whole on each load.
     */
    private List<DMStorage> infos=new ArrayList<>();
    @BindView(R.id.btn_select_disk_next)
    Button         btn_select_disk_next;
    /**
     * Main-thread handler used to delay the initial load and the user-guide call.
     */
    private Handler handler=new Handler();
    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar's back action simply closes this screen.
        mTitlebar.hideEditLayout().setBackListener(v -> finish());

        mAdapter=new DiskListAdapter(this);
        xRecyclerView.setAdapter(mAdapter);

        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.useDefLoadMoreView();
        // SpaceItemDecoration gets 10 dp converted to pixels for the current display density, so
        // spacing looks the same on all screens.
        xRecyclerView.addItemDecoration(new SpaceItemDecoration(2, 0,Kits.Dimens.dpToPxInt(this,10)));
        // Kept disabled until a disk is selected, which keeps dmStorage non-null whenever next can
        // be pressed.
        btn_select_disk_next.setEnabled(false);
        WaitDialog.show(this, R.string.DM_Remind_Loading);
        // The 1000 ms delay runs after the loading dialog is shown; both load paths dismiss it on
        // success and on failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Picks the HTTP disk-list call when the V1 API is supported, otherwise the SDK
                // storage query; both fill the same fields.
                if (DeviceSupportFetcher.isSupportNetApiV1()) {
                    // The request is sent with the cloud user's ak, the connecting device's uuid
                    // and the source token. It runs on the io scheduler and its results come back
                    // on the main thread, so the callbacks may touch views.
                    HttpServiceApi.getInstance().getDeviceManagerModule().getDiskList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DiskListResponse>() {
                                @Override
                                public void call(DiskListResponse diskListResponse) {
                                    WaitDialog.dismiss();
                                    // An error_code of 0 means success. Any other code hides the
                                    // list, shows the empty layout and turns the code into a
                                    // message through ErrorMessageExchange.
                                    if (diskListResponse.getError_code()==0){
                                        if (diskListResponse.getData().getDisk_list() != null && diskListResponse.getData().getDisk_list().size()>0) {
                                            List<DMStorage> list = new ArrayList<>();
                                            for (DiskListResponse.DataBean.DiskListBean diskListBean : diskListResponse.getData().getDisk_list()) {
                                                // Only disks with is_mount equal to 1 become
                                                // DMStorage entries; the others are left out of both
                                                // infos and the adapter on this path.
                                                if (diskListBean.getIs_mount()==1){
                                                    list.add(new DMStorage(diskListBean.getTotal_capacity(), diskListBean.getFree_capacity(),
                                                            diskListBean.getDisk_type(), diskListBean.getFs_type(), diskListBean.getDev(), diskListBean.getNick_name(),
                                                            diskListBean.getId(), diskListBean.getRw_status(), -1, diskListBean.getIs_system_disk(),
                                                            diskListBean.getIs_external_disk(), diskListBean.getIs_format(), diskListBean.getIs_mount()));
                                                }
                                            }
                                            infos=list;
                                            if (infos.size()>0){
                                                // Preselects the first mounted disk so next can be
                                                // pressed at once without tapping an item.
                                                infos.get(0).selected=true;
                                                dmStorage=infos.get(0);
                                                btn_select_disk_next.setEnabled(true);
                                                mAdapter.setData(list);
                                                layout_disk_info.setVisibility(View.VISIBLE);
                                                layout_empty.setVisibility(View.GONE);
                                                // showUserGuide is posted 500 ms later rather than
                                                // called inline.
                                                handler.postDelayed(DiskListActivity.this::showUserGuide, 500);
                                            }else{
                                                layout_disk_info.setVisibility(View.GONE);
                                                layout_empty.setVisibility(View.VISIBLE);
                                            }
                                        }else{
                                            layout_disk_info.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        layout_disk_info.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        ToastUtil.showErrorToast(DiskListActivity.this
                                                    , ErrorMessageExchange.getErrorMessage(DiskListActivity.this, diskListResponse.getError_code()));
                                    }
                                    // The system-disk explanation sheet opens after every response
                                    // that reaches this callback, including empty and error
                                    // responses, but not when the request throws.
                                    showBottomExplain();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On a thrown error only the loading dialog is closed; the
                                    // list and empty layouts keep their current visibility.
                                    WaitDialog.dismiss();
                                }
                            });
                } else {
                    App.getInstance().getDeviceManager().getDeviceStorage(new IDeviceManager.GetDeviceStorageListener() {
                        @Override
                        public void onGetSuccess(DMStorageInfo storageInfo) {
                            WaitDialog.dismiss();
                            List<DMStorage> list=new ArrayList<>();
                            // Filters the SDK result down to storages whose getIsMounted() is 1,
                            // keeping the same object references in infos.
                            for (int j = 0; j < storageInfo.getStorages().size(); j++) {
                                DMStorage storage = storageInfo.getStorages().get(j);
                                if (storage.getIsMounted()==1){
                                    list.add(storage);
                                }
                            }
                            infos=list;
                            if (infos!=null && infos.size()>0){
                                infos.get(0).selected=true;
                                dmStorage=infos.get(0);
                                btn_select_disk_next.setEnabled(true);
                                // The adapter receives every storage from the SDK result, so
                                // unmounted entries can appear in the list; tapping one leads to
                                // showDiskUnavalibleTip.
                                mAdapter.setData(storageInfo.getStorages());
                                layout_disk_info.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                handler.postDelayed(DiskListActivity.this::showUserGuide, 500);
                            }else{
                                layout_disk_info.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                            showBottomExplain();
                        }
                        @Override
                        public void onGetFailed(int errorCode) {
                            // On failure only the loading dialog is dismissed; no message or
                            // explanation sheet is shown.
                            WaitDialog.dismiss();
                        }
                    });
                }
            }
        }, 1000);
        // Tapping an item moves the single selection onto a mounted disk. Tapping an unmounted one
        // shows the unavailable-disk tip and leaves the current selection unchanged.
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMStorage, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMStorage storage, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, storage, tag, holder);
                if (storage.getIsMounted()==1){
                    // Clears the flag on every entry in infos so that exactly one disk is marked
                    // before the clicked one is set.
                    for (int i = 0; i < infos.size(); i++) {
                        infos.get(i).selected=false;
                    }
                    storage.selected=true;
                    dmStorage=storage;
                    // A full refresh is used because both the old and the new selected rows
                    // change.
                    mAdapter.notifyDataSetChanged();
                    btn_select_disk_next.setEnabled(true);
                }else{
                    showDiskUnavalibleTip();
                }
            }
        });
    }

    /**
     * Shows a one-button warning dialog listing the supported file systems and how to check the
     * disk; the cancel button is hidden and the confirm button only dismisses.
     */
    private void showDiskUnavalibleTip(){
        CustomDialog.show(this, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tvWarnTip = (TextView) v.findViewById(R.id.tv_warn_tip);
                tvWarnTip.setGravity(Gravity.LEFT);
                tvWarnTip.setText("当前存储空间无法访问，请检查\n\n" +
                        "1. 请检查磁盘文件系统是否是NTFS(推荐)、exFAT、FAT32、EXT4; \n\n" +
                        "2. 若已检查文件系统符合要求，请将磁盘接入PC（电脑属性-管理-磁盘管理）进行检查，若需要格式化再进行格式后重试。\n\n" +
                        "3. 苹果APFS、微软ReFS文件系统、设置RAID过的或其他NAS设备专有格式磁盘不支持识别，若要接入设备，请格式化后接入。\n\n" +
                        "* 数据无价，请格式化前作好数据备份。");
                v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
                Button btnConfirm = (Button) v.findViewById(R.id.tv_btn_comfirm);
                btnConfirm.setText("我知道了");
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });

            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /*
     *  新人操作指引
     */
    public void showUserGuide() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(600);
        animation.setFillAfter(true);
        Animation animation1 = new AlphaAnimation(1f, 0f);
        animation1.setDuration(600);
        animation1.setFillAfter(true);
    }

    /**
     * Handles both the next button and the title_below view; ButterKnife routes both clicks here.
     */
    @OnClick({R.id.btn_select_disk_next,R.id.title_below})
    public void next(View v){
        switch (v.getId()){
            case R.id.btn_select_disk_next:
                // Free space above the threshold goes straight to setting the system disk;
                // otherwise a warning dialog lets the user continue anyway or pick another disk.
                if (checkDiskValid()){
                    startSetSystemDisk();
                }else{
                    showWarnDialog();
                }
                break;
            case R.id.title_below:
                showBottomExplain();
                break;
        }
    }

    /*
     *显示底部弹窗的系统盘说明
     */
    private void showBottomExplain () {
        CustomDialog.show(this, R.layout.dialog_bottom_info, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView)v.findViewById(R.id.tv_bottom_info_title)).setVisibility(View.VISIBLE);
                ((TextView)v.findViewById(R.id.tv_bottom_info_title)).setText("系统盘说明");
                ((TextView)v.findViewById(R.id.tv_bottom_info_title)).setTextColor(Color.parseColor("#FF303133"));
                ((TextView)v.findViewById(R.id.tv_bottom_info_title)).setTextSize(15f);
                ((TextView)v.findViewById(R.id.tv_bottom_info)).setTextSize(13f);
                ((TextView)v.findViewById(R.id.tv_bottom_info)).setTextColor(Color.parseColor("#FF303133"));
                ((TextView)v.findViewById(R.id.tv_bottom_info)).setText("1. 系统盘配置成功后，非管理员用户才能进行登录；且系统盘不可以安全弹退出；\n\n\n" +
                        "2. 系统盘是存储所有成员用户数据文件，包含用户上传和手机备份到个人空间的所有数据，均保存到此磁盘中；\n\n\n" +
                        "3. 外置设备（USB 移动存储设备或PTP设备等）一键备份存储的数据也将备份到此系统盘中。");
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * "Reselect" only closes the dialog, leaving the current selection in place; "Continue" closes
     * it and runs startSetSystemDisk with the low-space disk.
     */
    private void showWarnDialog(){
        CustomDialog.show(this, R.layout.dialog_delete, (dialog, v) -> {
            ((TextView)v.findViewById(R.id.tv_title)).setText(R.string.DL_Disk_Available_Low_Ptompt);
            ((TextView)v.findViewById(R.id.tv_oper_cpntent)).setText(R.string.DL_Disk_Available_Size_10G_Prompt);
            Button btnCancel = (Button)v.findViewById(R.id.tv_btn_cancel);
            btnCancel.setText(R.string.DL_Set_Button_Reselect);
            Button btnConfirm = (Button)v.findViewById(R.id.tv_btn_comfirm);
            btnConfirm.setText(R.string.DL_Set_Button_Continue);
            btnCancel.setOnClickListener(v1 -> dialog.doDismiss());
            btnConfirm.setOnClickListener(v1 -> {
                dialog.doDismiss();
                startSetSystemDisk();
            });

        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * The currently selected disk, set by a load or an item click and read by checkDiskValid and
     * startSetSystemDisk.
     */
    DMStorage dmStorage;
    /*
    校验磁盘剩余空间是否足够
     */
    private boolean checkDiskValid(){
        // Compares getFree() with 10*1024*1024 = 10,485,760 in whatever unit getFree returns; a
        // value exactly equal to that counts as too low.
        boolean isValid=dmStorage.getFree()>10*1024*1024;
        return isValid;
    }

    /**
     * Builds a device command of type DEVICE_DISK_SYS_DISK_NEED_SET for the selected disk's dev,
     * disk id and nickname, then hands it to the device manager with the server host.
     */
    private void startSetSystemDisk(){
        WaitDialog.show(this, R.string.DL_Remind_Waiting);
        DMDeviceExec exec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_SYS_DISK_NEED_SET,
                dmStorage.getDev(), dmStorage.getDiskId(),
                dmStorage.getNickname(), new DMDeviceExec.DeviceExecListener() {
            @Override
            public void onProgressChange(long total, long progress) {

            }

            @Override
            public void onExecSuccess() {
                // On success it opens the success screen and finishes this one, so back does not
                // return to the disk list.
                WaitDialog.dismiss();
                Intent intent = new Intent( DiskListActivity.this, DevicePrepareSuccessActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onExecFailed(int errorCode) {
                WaitDialog.dismiss();
                ToastUtil.showErrorToast(DiskListActivity.this, ErrorMessageExchange.getErrorMessage(DiskListActivity.this, errorCode));
                // The failure screen receives the error code under "DeviceStatus" and is started
                // for result with request code 1001 so a retry can be requested.
                Intent intent = new Intent( DiskListActivity.this, DevicePrepareFailActivity.class);
                intent.putExtra("DeviceStatus", errorCode);
                startActivityForResult( intent,1001);
            }
        });
        String host = ServerProperty.getHost() != null ? ServerProperty.getHost().split(":")[0] : "";
        App.getInstance().getDeviceManager().startCloudDeviceExec(host, exec);
    }


    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, such as the one returned by the failure screen, reruns the command with
        // the same dmStorage. The request code is not checked.
        if (resultCode==RESULT_OK){
            startSetSystemDisk();
        }
    }
}
