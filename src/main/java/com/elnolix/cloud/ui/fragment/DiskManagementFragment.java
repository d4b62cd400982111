/*
 * Disk management screen that loads the mounted disks of the connected device, then lets an admin
 * pick one to repair or eject. initData fills mStorageInfo either over HTTP or through the device
 * SDK, chosen by the supported network API. The repair and unmount rows run showDialog, which
 * lists those disks. showComfirmDialog then asks for confirmation. Repair opens
 * DiskRepairFragment, and eject calls startEject. Eject either polls an HTTP task every second
 * until it ends or runs an SDK exec command. The polling subscription is held in mSspEject and
 * cancelled in onDestroyView.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BottomDialogDeviceAdapter;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.DangerStatusResponse;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.diskmanage.DiskProgressResponse;
import com.elnolix.network.beans.diskmanage.DiskTaskResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能，磁盘管理
 */
public class DiskManagementFragment extends SupportFragment {


    @BindView(R.id.tb_disk_manage)
    TitleBar mTitleBar;

    @BindView(R.id.rl_disk_logout)
    RelativeLayout mRlDiskLogout;

    @BindView(R.id.rl_disk_repair_tool)
    RelativeLayout mRlDiskRepairTool;

    @BindView(R.id.rl_disk_status_info)
    RelativeLayout mRlDiskStatusInfo;

    @BindView(R.id.iv_warn_disk)
    ImageView iv_warn_disk;

    /**
     * The type chosen by the clicked row picks the list title, the confirm text and the action:
     * TYPE_REPAIR opens DiskRepairFragment and TYPE_UNMOUNT runs startEject.
     */
    private static final int TYPE_REPAIR = 1;
    private static final int TYPE_UNMOUNT = 2;

    /**
     * Filled asynchronously by initData only when the disk list loads; it stays null after a
     * failure, and showDialog reports that case.
     */
    private DMStorageInfo mStorageInfo;

    /**
     * Subscription of the HTTP eject-and-poll chain; it is only assigned on the v3 path.
     */
    private Subscription mSspEject;


    /**
     * Arguments are empty; the fragment reads the device and user from DMCSDK rather than from its
     * bundle.
     */
    public static DiskManagementFragment newInstance() {
        Bundle args = new Bundle();
        DiskManagementFragment fragment = new DiskManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_disk_management;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.setBackListener(v -> _mActivity.onBackPressedSupport())
                .hideEditLayout();

        // Every success and failure branch of both loading paths below dismisses this dialog.
        WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);

        // The HTTP path maps each response entry onto a DMStorage by hand; the other path takes
        // DMStorage objects from the SDK directly.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getDeviceManagerModule().getDiskList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DiskListResponse>() {
                        @Override
                        public void call(DiskListResponse diskListResponse) {
                            // A non-zero error_code means no storage info is set, so a later
                            // repair or eject tap shows the list-fetch failure toast.
                            if (diskListResponse.getError_code() == 0) {
                                WaitDialog.dismiss();
                                List<DMStorage> storages = new ArrayList<>();
                                for (int i = 0; i < diskListResponse.getData().getDisk_list().size(); i++) {
                                    DMStorage disk = new DMStorage();
                                    DiskListResponse.DataBean.DiskListBean diskListBean = diskListResponse.getData().getDisk_list().get(i);
                                    disk.setDev(diskListBean.getDev());
                                    disk.setDiskId(diskListBean.getId());
                                    disk.setAuth(-1);
                                    disk.setDiskType(diskListBean.getDisk_type());
                                    disk.setFsType(diskListBean.getFs_type());
                                    disk.setFreeSize(diskListBean.getFree_capacity());
                                    disk.setIsExtDisk(diskListBean.getIs_external_disk());
                                    disk.setIsFormatted(diskListBean.getIs_format());
                                    disk.setIsMounted(diskListBean.getIs_mount());
                                    disk.setIsSysDisk(diskListBean.getIs_system_disk());
                                    disk.setRw(diskListBean.getRw_status());
                                    disk.setName(diskListBean.getName());
                                    disk.setNickname(diskListBean.getNick_name());
                                    disk.setTotal(diskListBean.getTotal_capacity());
                                    // Only mounted disks are kept. With API v4, system disks stay
                                    // in the list; otherwise they are left out. For example, a
                                    // mounted system disk is listed on v4 but dropped on older
                                    // versions.
                                    if (diskListBean.getIs_mount() == 1) {
                                        if (DeviceSupportFetcher.isSupportNetApiV4()) {
                                            storages.add(disk);
                                        } else if (diskListResponse.getData().getDisk_list().get(i).getIs_system_disk() != 1) {//不等于1才不是系统盘
                                            storages.add(disk);
                                        }
                                    }
                                }
                                mStorageInfo = new DMStorageInfo(storages);
                            } else {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, diskListResponse.getError_code()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, "获取磁盘列表失败");
                        }
                    })
            ;
        } else {
            // The SDK path applies one rule whatever the API level: a disk is kept only if mounted
            // and not a system disk.
            App.getInstance().getDeviceManager().getDeviceStorage(new IDeviceManager.GetDeviceStorageListener() {
                @Override
                public void onGetSuccess(DMStorageInfo dmStorageInfo) {
                    WaitDialog.dismiss();
                    List<DMStorage> dmStorages = new ArrayList<>();
                    for (int i = 0; i < dmStorageInfo.getStorages().size(); i++) {
                        DMStorage storage = dmStorageInfo.getStorages().get(i);
                        //已挂载且不是系统盘
                        if (storage.getIsMounted() == 1 && storage.getIsSysDisk() != 1) {
                            dmStorages.add(storage);
                        }
                    }
                    mStorageInfo = new DMStorageInfo(dmStorages);
                }

                @Override
                public void onGetFailed(int i) {
                    WaitDialog.dismiss();
                    ToastUtil.showErrorToast(_mActivity, "获取磁盘列表失败");
                }
            });
        }

        // The warning icon is driven by danger entries cached in MeFragment, the child of
        // MainFragment2. Any entry of type 0 or 1 makes the icon visible, and it is never hidden
        // again here.
        MeFragment fragment = findFragment(MainFragment2.class).findChildFragment(MeFragment.class);
        if (fragment != null) {
            if (fragment.getDangerStatus() != null && fragment.getDangerStatus().size() > 0) {

                if (fragment.getDangerStatus() != null && fragment.getDangerStatus().size() > 0) {
                    for (DangerStatusResponse.DataBean.DangerListBean bean : fragment.getDangerStatus()) {
                        if (bean.getType() == 0 || bean.getType() == 1) {
                            iv_warn_disk.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // The status info row is hidden however the loading above ends.
        mRlDiskStatusInfo.setVisibility(View.GONE);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the one-second progress polling so no callbacks touch the dialog or
        // toasts after the view is gone.
        if (mSspEject != null) {
            mSspEject.unsubscribe();
        }
    }

    @OnClick({R.id.rl_disk_logout, R.id.rl_disk_repair_tool, R.id.rl_disk_status_info})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_disk_logout:
                // Both disk actions need the cloud user to be admin; other users get a no-rights
                // toast and no dialog.
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    showDialog(TYPE_UNMOUNT);
                } else {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Rights_To_Manage);
                }
                break;
            case R.id.rl_disk_repair_tool:
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    showDialog(TYPE_REPAIR);
                } else {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Rights_To_Manage);
                }
                break;
            case R.id.rl_disk_status_info:
                start(DiskStatusInfoFragment.newInstance());
                break;
        }
    }


    /**
     * The guards run in order: no loaded list, then an empty list, then a list whose only entry is
     * a system disk. The last two show the same no-disk toast. That third case is reachable on the
     * v4 HTTP path, which keeps system disks.
     */
    private void showDialog(final int type) {

        if (mStorageInfo == null) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_Disk_List_Get_Fail);
            return;
        }

        if (mStorageInfo.getStorages() == null || mStorageInfo.getStorages().size() == 0) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_No_Disk_Choose);
            return;
        }

        if (mStorageInfo.getStorages() != null
                && mStorageInfo.getStorages().size() == 1
                && mStorageInfo.getStorages().get(0).getIsSysDisk() == 1) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_No_Disk_Choose);
            return;
        }

        // The bottom sheet shows the current storages list; tapping an entry closes it and, unless
        // the disk is a system disk, opens the confirmation for the same type.
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_list, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                XRecyclerView xrvDevice = v.findViewById(R.id.xrv_dialog_list);
                BottomDialogDeviceAdapter bottomDialogAdapter = new BottomDialogDeviceAdapter(_mActivity);
                bottomDialogAdapter.setData(mStorageInfo.getStorages());
                xrvDevice.setAdapter(bottomDialogAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                xrvDevice.setLayoutManager(layoutManager);

                bottomDialogAdapter.setRecItemClick(new RecyclerItemCallback<DMStorage, RecyclerView.ViewHolder>() {
                    @Override
                    public void onItemClick(int position, DMStorage model, int tag, RecyclerView.ViewHolder holder) {
                        super.onItemClick(position, model, tag, holder);
                        // The sheet is dismissed before the system-disk check, so a refused tap
                        // also closes the list.
                        dialog.doDismiss();
                        //系统盘
                        if (model.getIsSysDisk() == 1 || (model.getIsSysDisk() == 1) && type == TYPE_UNMOUNT) {
                            ToastUtil.showErrorToast(_mActivity, "系统盘不支持此操作");
                            return;
                        }
                        showComfirmDialog(type, model);
                    }
                });

                v.findViewById(R.id.logout_cancel).setOnClickListener(v1 -> dialog.doDismiss());
                ((TextView) v.findViewById(R.id.tv_title)).setText(type == TYPE_REPAIR ? R.string.DL_Device_Fix_Disk_Selected_Prompt : R.string.DL_Device_Eject_Disk_Selected_Prompt);
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * The warning text is the type's note string formatted with the disk nickname, and the confirm
     * button text also depends on the type.
     */
    public void showComfirmDialog(final int type, final DMStorage repairStorage) {
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                String repairWaringMsg, repairBtnText;

                if (type == TYPE_REPAIR) {
                    repairWaringMsg = String.format(getString(R.string.DL_Device_Disk_Fix_Note), repairStorage.getNickname());
                    repairBtnText = getString(R.string.DL_Device_Disk_Repair_Start);
                } else {
                    repairWaringMsg = String.format(getString(R.string.DL_Device_Disk_Eject_Note), repairStorage.getNickname());
                    repairBtnText = getString(R.string.DL_Device_Disk_Eject_Safely);
                }

                ((TextView) v.findViewById(R.id.tv_title)).setText(repairWaringMsg);

                ((TextView) v.findViewById(R.id.tv_repair_confirm)).setText(repairBtnText);

                ((TextView) v.findViewById(R.id.tv_repair_confirm)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (type == TYPE_REPAIR) {
                            start(DiskRepairFragment.newInstance(repairStorage));
                        } else {
                            startEject(repairStorage);
                        }
                        // The confirm dialog closes right after starting the action; eject
                        // progress is shown by the wait dialog that startEject opens instead.
                        dialog.doDismiss();
                    }
                });
                v.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * The wait dialog opened here is closed by every ending of both paths: success, error code or
     * thrown error.
     */
    private void startEject(DMStorage storage) {
        WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);

        // On v3 the eject call returns a task. A zero error code then switches to querying that
        // task's progress once per second. A non-zero code is wrapped into a single progress
        // response, so the subscriber's error branch shows its message.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            /**
             *     网络API v3版本
             */
            final boolean[] isStop = {false};
            mSspEject = HttpServiceApi.getInstance().getDiskManagerApi().eject(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), storage.getDev())
                    .flatMap(new Func1<DiskTaskResponse, Observable<DiskProgressResponse>>() {
                        @Override
                        public Observable<DiskProgressResponse> call(DiskTaskResponse response) {

                            if (response.getErrorCode() == 0) {
                                // Each tick issues a new progress query, and flatMap merges their
                                // results. Several replies can therefore be in flight when the
                                // task ends.
                                return Observable.interval(1, TimeUnit.SECONDS)
                                        .takeWhile(new Func1<Long, Boolean>() {
                                            @Override
                                            public Boolean call(Long aLong) {
                                                return !isStop[0];
                                            }
                                        })
                                        .flatMap(new Func1<Long, Observable<DiskProgressResponse>>() {
                                            @Override
                                            public Observable<DiskProgressResponse> call(Long aLong) {
                                                return HttpServiceApi.getInstance().getDiskManagerApi().queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                        DMCSDK.getInstance().getConnectingDevice().getUuid(), response.getData().getTaskId());
                                            }
                                        });
                            } else {
                                DiskProgressResponse progressResponse = new DiskProgressResponse();
                                if (response == null) {
                                    progressResponse.setErrorCode(-1);
                                } else {
                                    progressResponse.setErrorCode(response.getErrorCode());
                                }
                                return Observable.just(progressResponse);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DiskProgressResponse>() {
                        @Override
                        public void call(DiskProgressResponse response) {
                            // Replies from queries already in flight when polling stopped are
                            // dropped here, so the success or error toast appears only once.
                            if (isStop[0]) {
                                return;
                            }

                            // Status 0 or 1 means the task is still running and its progress is
                            // only logged. Status 2 ends it with success. Any other status or
                            // error code ends it with an error toast.
                            if (response != null && response.getErrorCode() == 0 && (response.getData().status == 0 || response.getData().status == 1)) {
                                XLog.d("repair disk:" + response.getData().getProgress());
                            } else if (response != null && response.getErrorCode() == 0 && response.getData().status == 2) {
                                isStop[0] = true;
                                WaitDialog.dismiss();
                                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);

                            } else {
                                isStop[0] = true;
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A thrown error also sets the flag, although the subscription ends on
                            // error anyway.
                            isStop[0] = true;
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                        }
                    });

        } else {
            // Older devices get an SDK exec command built from the disk's dev, its id as a string
            // and its nickname. Progress callbacks are ignored, so only the final success or
            // failure is shown.
            DMDeviceExec deviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_EJECT, storage.getDev(), "" + storage.getDiskId(), storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                @Override
                public void onExecSuccess() {
                    WaitDialog.dismiss();
                    ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);

                }

                @Override
                public void onExecFailed(int i) {
                    WaitDialog.dismiss();
                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, i));
                }

                @Override
                public void onProgressChange(long l, long l1) {

                }
            });

            // The host is passed without its port, for example "nas:8080" becomes "nas". If no
            // host is set, an empty string is used.
            String host = "";
            if (ServerProperty.getHost() != null) {
                host = ServerProperty.getHost().split(":")[0];
            }
            App.getInstance().getDeviceManager().startCloudDeviceExec(host, deviceExec);
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
