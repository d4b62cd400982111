/*
 * Shows a device's live status: CPU and memory use, CPU temperature, upload and download speed,
 * system disk usage and a health list with one row per disk. initData sets up the title bar and
 * the disk list, then fetches the disk list and the system disk capacity once each. While the
 * fragment is visible, a two-second timer fetches fresh performance figures, and becoming
 * invisible stops it. Every request sends the same three values from the DMCSDK singleton (the
 * cloud user's Ak, the connecting device's uuid and the source token), runs on the io scheduler
 * and updates the views on the main thread.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.devicemanage.DevicePerformanceResponse;
import com.elnolix.network.beans.devicemanage.DiskCapacityStatusResponse;
import com.elnolix.network.beans.devicemanage.DiskInfoResponse;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.KnifeKit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备状态
 */
public class DeviceStatusFragment extends SupportFragment {


    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_cpu_temprature)
    TextView tv_cpu_temprature;
    @BindView(R.id.tv_rate_cpu)
    TextView tv_rate_cpu;
    @BindView(R.id.tv_rate_memory)
    TextView tv_rate_memory;
    @BindView(R.id.progressbar_cpu)
    ProgressBar progressbar_cpu;
    @BindView(R.id.progressbar_memory)
    ProgressBar progressbar_memory;
    @BindView(R.id.tv_speed_upload)
    TextView tv_speed_upload;
    @BindView(R.id.tv_upload_unit)
    TextView tv_upload_unit;
    @BindView(R.id.tv_speed_download)
    TextView tv_speed_download;
    @BindView(R.id.tv_download_unit)
    TextView tv_download_unit;
    @BindView(R.id.tv_system_used)
    TextView tv_system_used;
    @BindView(R.id.tv_system_total)
    TextView tv_system_total;
    @BindView(R.id.progressbar_system_disk)
    ProgressBar progressbar_system_disk;
    @BindView(R.id.recyclerView_disks)
    RecyclerView recyclerView_disks;

    /**
     * Holds the polling timer started in onSupportVisible so that onSupportInvisible can stop it;
     * it is null until the fragment first becomes visible.
     */
    private Subscription subscription;
    /**
     * Created in initData before getDiskInfo starts, because that request's callback writes the
     * disk list into it.
     */
    private DeviceDiskAdapter mDeviceDiskAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_status;
    }

    /**
     * Attaches an empty Bundle; the fragment reads no arguments.
     */
    public static DeviceStatusFragment newInstance() {
        Bundle args = new Bundle();
        DeviceStatusFragment fragment = new DeviceStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The back arrow hands control to the host activity's onBackPressedSupport.
        titleBar.showBackLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
        // The adapter and layout manager are set before the two requests below start, since their
        // callbacks write into these views.
        mDeviceDiskAdapter = new DeviceDiskAdapter(_mActivity);
        recyclerView_disks.setAdapter(mDeviceDiskAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_disks.setLayoutManager(linearLayoutManager);
        // The disk list and system capacity load only here, once per initData; only the
        // performance figures are refreshed later, by the timer.
        getDiskInfo();
        getDiskCapacityStatus();
    }

    /**
     * Fetches one performance snapshot and writes it into the CPU, memory, temperature and speed
     * views; each tick of the visibility timer calls it. Errors and completion are ignored, so a
     * failed tick leaves the previous values on screen until a later tick succeeds.
     */
    private void getDevicePerformance() {
        HttpServiceApi.getInstance().getDeviceManagerModule().getDevicePerformance(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DevicePerformanceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DevicePerformanceResponse devicePerformanceResponse) {
                        // A null response or a null data payload is dropped without a message, and
                        // the views keep the last values they showed.
                        if (devicePerformanceResponse == null || devicePerformanceResponse.getData() == null) {
                            return;
                        }
                        // The same usage figure sets both the percent label and the progress bar,
                        // for CPU and for memory.
                        tv_rate_cpu.setText(devicePerformanceResponse.getData().getCpu_usage() + "%");
                        tv_rate_memory.setText(devicePerformanceResponse.getData().getMemory_usage() + "%");
                        progressbar_cpu.setProgress(devicePerformanceResponse.getData().getCpu_usage());
                        progressbar_memory.setProgress(devicePerformanceResponse.getData().getMemory_usage());
                        // Temperature status 0, 1 and 2 choose the normal, high and too-high
                        // label, with green, amber and red text and a matching rounded background;
                        // any other value leaves the view as it was.
                        if (devicePerformanceResponse.getData().getCpu_temperature_status() == 0) {
                            tv_cpu_temprature.setText("温度正常");
                            tv_cpu_temprature.setTextColor(Color.parseColor("#67c23a"));
                            tv_cpu_temprature.setBackgroundResource(R.drawable.bg_roundcornor_f0faeb_6dp);
                        } else if (devicePerformanceResponse.getData().getCpu_temperature_status() == 1) {
                            tv_cpu_temprature.setText("温度高");
                            tv_cpu_temprature.setTextColor(Color.parseColor("#e6a23c"));
                            tv_cpu_temprature.setBackgroundResource(R.drawable.bg_roundcornor_fdf6ec_6dp);
                        } else if (devicePerformanceResponse.getData().getCpu_temperature_status() == 2) {
                            tv_cpu_temprature.setText("温度过高");
                            tv_cpu_temprature.setTextColor(Color.parseColor("#f56c6c"));
                            tv_cpu_temprature.setBackgroundResource(R.drawable.bg_roundcornor_feeff0_6dp);
                        }
                        // Rates are shown as KB/s and divided by 1024 for each unit step, with one
                        // decimal place: 512 shows 512.0 KB/s, 1536 gives 1536/1024 = 1.5 MB/s,
                        // and 2097152 gives 2048, then 2048/1024 = 2.0 GB/s.
                        double uploadSize = devicePerformanceResponse.getData().getUpload_rate();
                        double downloadSize = devicePerformanceResponse.getData().getDownload_rate();

                        if (uploadSize >= 1024) {
                            double upload_rate = uploadSize / 1024;
                            if (upload_rate >= 1024) {
                                // %.1f formats with the default locale, so some devices show a
                                // comma as the decimal separator.
                                tv_speed_upload.setText(String.format("%.1f", upload_rate / 1024));
                                tv_upload_unit.setText("GB/s");
                            } else {
                                tv_speed_upload.setText(String.format("%.1f", upload_rate));
                                tv_upload_unit.setText("MB/s");
                            }
                        } else {
                            tv_speed_upload.setText(String.format("%.1f", uploadSize));
                            tv_upload_unit.setText("KB/s");
                        }
                        // Download uses the same thresholds as upload, and a value of exactly 1024
                        // moves up to the next unit, so 1024 shows 1.0 MB/s.
                        if (downloadSize >= 1024) {
                            double download_rate = downloadSize / 1024;
                            if (download_rate >= 1024) {
                                tv_speed_download.setText(String.format("%.1f", download_rate / 1024));
                                tv_download_unit.setText("GB/s");
                            } else {
                                tv_speed_download.setText(String.format("%.1f", download_rate));
                                tv_download_unit.setText("MB/s");
                            }
                        } else {
                            tv_speed_download.setText(String.format("%.1f", downloadSize));
                            tv_download_unit.setText("KB/s");
                        }
                    }
                });
    }

    /**
     * Fetches the system disk's total and available capacity once, then shows the used size, the
     * total size and a bar for the percent used. Composing with bindToLifecycle ties this
     * subscription to the fragment's lifecycle.
     */
    private void getDiskCapacityStatus() {
        HttpServiceApi.getInstance().getDeviceManagerModule().getDiskCapacityStatus(
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiskCapacityStatusResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DiskCapacityStatusResponse diskCapacityStatusResponse) {
                        if (diskCapacityStatusResponse == null || diskCapacityStatusResponse.getData() == null) {
                            return;
                        }
                        // Used space is total minus available, in the same units the response
                        // reports.
                        long used = (diskCapacityStatusResponse.getData().getTotal() - diskCapacityStatusResponse.getData().getAvailable());
                        // Both sizes are multiplied by 1024 before getLegibilityFileSize formats
                        // them.
                        tv_system_used.setText(FileInfoUtils.getLegibilityFileSize(used * 1024));
                        tv_system_total.setText(FileInfoUtils.getLegibilityFileSize(diskCapacityStatusResponse.getData().getTotal() * 1024));
                        // Long integer math that truncates: total 1000 and available 250 give used
                        // 750, and 750*100/1000 = 75. Multiplying before dividing matters, because
                        // 750/1000 would already truncate to 0.
                        progressbar_system_disk.setProgress((int) (used * 100 / diskCapacityStatusResponse.getData().getTotal()));
                    }
                });
    }

    /**
     * Loads the list of disks while a cancelable wait dialog is shown; an error or an arriving
     * response dismisses the dialog.
     */
    private void getDiskInfo() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        HttpServiceApi.getInstance().getDeviceManagerModule().getDiskInfos(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiskInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorToast(_mActivity, "获取失败");
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onNext(DiskInfoResponse response) {
                        WaitDialog.dismiss();
                        // A null response and a nonzero error code both show an error toast; only
                        // error code 0 passes the disk list to the adapter.
                        if (response == null) {
                            ToastUtil.showErrorToast(_mActivity, "获取失败");
                        } else if (response.getError_code() != 0) {
                            // ErrorMessageExchange turns the numeric code into a message for the
                            // user.
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                        } else {
                            mDeviceDiskAdapter.setData(response.getData().getList());
                        }
                    }
                });
    }

    /**
     * No presenter object is supplied for this screen.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * The interval first fires after two seconds, not at once, and then every two seconds, with a
     * new performance request on each tick. Until the first reply the performance views show their
     * layout defaults.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        subscription = Observable.interval(2, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(aLong -> getDevicePerformance());

    }

    /**
     * Stops polling when the fragment is hidden; the call is skipped if the timer was never
     * started or has already ended.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (subscription != null && !subscription.isUnsubscribed()) {
            XLog.d("unsubscribe unsubscribe");
            subscription.unsubscribe();
        }
    }

    /**
     * Shows each disk's model and health status, one row per list entry from getDiskInfo.
     */
    static class DeviceDiskAdapter extends RecyclerAdapter<DiskInfoResponse.DataBean.ListBean, RecyclerView.ViewHolder> {

        public DeviceDiskAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DiskInfoResponse.DataBean.ListBean bean = getDataSource().get(position);
            // The cast holds because onCreateViewHolder below only ever creates this ViewHolder
            // type.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mTvDiskName.setText(bean.getModel());
            // Status 0, 1 and 2 show normal, warning and abnormal in green, amber and red; other
            // values set nothing, so the row keeps whatever its view already showed.
            if (bean.getStatus() == 0) {
                viewHolder.mTvDiskStatus.setText("正常");
                viewHolder.mTvDiskStatus.setTextColor(Color.parseColor("#67c23a"));
            } else if (bean.getStatus() == 1) {
                viewHolder.mTvDiskStatus.setText("警告");
                viewHolder.mTvDiskStatus.setTextColor(Color.parseColor("#e6a23c"));
            } else if (bean.getStatus() == 2) {
                viewHolder.mTvDiskStatus.setText("异常");
                viewHolder.mTvDiskStatus.setTextColor(Color.parseColor("#f56c6c"));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; passing
            // parent still lets the row's layout params be taken from it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_devicedisk_status, parent, false);
            RecyclerView.ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * Holds one disk row's name and status views.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_disk_name)
            TextView mTvDiskName;
            @BindView(R.id.tv_disk_status)
            TextView mTvDiskStatus;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills mTvDiskName and mTvDiskStatus from itemView, through
                // DeviceStatusFragment$DeviceDiskAdapter$ViewHolder_ViewBinding.
                KnifeKit.bind(this, itemView);
            }
        }
    }
}
