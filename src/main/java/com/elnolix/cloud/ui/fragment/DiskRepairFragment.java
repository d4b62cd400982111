/*
 * Repairs the disk described by the fragment arguments while showing two animated icons, then
 * shows a success or failure result and leaves the screen after one second. initData takes one of
 * two paths. When DeviceSupportFetcher reports V2 network API support, it starts a repair task
 * over HTTP and polls its progress every second until a final status arrives. Otherwise it makes
 * sure a P2P connection exists and starts a DMDeviceExec, whose listener drives the same result
 * views. Only the HTTP polling subscription is stored, in mSspRepair, and onDestroyView cancels
 * it; success also posts a DiskRepairEvent on the bus before leaving.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DiskRepairEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.diskmanage.DiskProgressResponse;
import com.elnolix.network.beans.diskmanage.DiskTaskResponse;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 磁盘修复
 */
public class DiskRepairFragment extends SupportFragment {

    /**
     * The views below are assigned by DiskRepairFragment_ViewBinding from these ids and are
     * cleared again by its unbind.
     */
    @BindView(R.id.tb_disk_repair)
    TitleBar mTitleBar;

    @BindView(R.id.layout_loading)
    LinearLayout mLoading;

    @BindView(R.id.layout_result)
    LinearLayout mLLResult;

    @BindView(R.id.iv_status_icon_1)
    ImageView mIvStatusIcon1;
    @BindView(R.id.iv_status_icon_2)
    ImageView mIvStatusIcon2;
    @BindView(R.id.tv_status_tip)
    TextView mTvStatusTip;
    @BindView(R.id.btn_repair_retrty)
    Button mBtnRetry;

    /**
     * This holds the polling subscription of the V2 path; it stays null on the P2P path, which is
     * why onDestroyView checks it.
     */
    private Subscription mSspRepair;

    /**
     * The storage is stored under STORAGE_INFO, the key initData reads. A fragment created without
     * this factory has no arguments, and getArguments().getParcelable then fails.
     */
    public static DiskRepairFragment newInstance(DMStorage storage) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("STORAGE_INFO", storage);
        DiskRepairFragment fragment = new DiskRepairFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disk_repair;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both the edit and back controls of the title bar are hidden for the whole run, so the
        // screen closes only through the delayed onBackPressedSupport calls below.
        mTitleBar.hideEditLayout().hideBackLayout();

        //正在修复中，界面不允许后退
        mLoading.setVisibility(View.VISIBLE);
        // Each icon gets its own loaded Animation instance. The linear interpolator keeps the
        // animation at a constant speed instead of easing.
        Animation transform = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_disk_repair_loading);
        Animation transform2 = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_disk_repair_loading);
        LinearInterpolator lin = new LinearInterpolator();
        transform.setInterpolator(lin);
        transform2.setInterpolator(lin);
        mIvStatusIcon1.startAnimation(transform);
        mIvStatusIcon2.startAnimation(transform2);

        // This storage's dev, diskId, nickname and isSysDisk feed both repair paths.
        DMStorage storage = getArguments().getParcelable("STORAGE_INFO");

        // The exec is built on both paths but started only on the P2P path, so these callbacks
        // never fire on the V2 path. diskId becomes a string through concatenation with "".
        DMDeviceExec deviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_REPAIR, storage.getDev(), storage.getDiskId()+"", storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
            @Override
            public void onExecSuccess() {
                // On success, the loading block is hidden and the result block shows the done
                // text. Both animations stop, the second icon is hidden and the first switches to
                // the success drawable.
                mLoading.setVisibility(View.GONE);
                mLLResult.setVisibility(View.VISIBLE);
                mTvStatusTip.setText(R.string.DL_Toast_Disk_Repair_Done);
                mTvStatusTip.setTextColor(_mActivity.getResources().getColor(R.color.black_33));
                mIvStatusIcon2.clearAnimation();
                mIvStatusIcon2.setVisibility(View.GONE);
                mIvStatusIcon1.clearAnimation();
                mIvStatusIcon1.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_disk_oper_success));

                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Disk_Repair_Done);
                // One second later the DiskRepairEvent is posted whether or not the fragment is
                // still attached. The screen is popped only if isAdded, so a detached fragment
                // does not drive the activity.
                App.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getBus().post(new DiskRepairEvent());
                        if (isAdded()) {
                            _mActivity.onBackPressedSupport();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onProgressChange(long total, long current) {
                // Progress is only logged; no view shows it.
                XLog.d("repair disk:" + current);
            }

            @Override
            public void onExecFailed(int errorCode) {
                mLoading.setVisibility(View.GONE);
                mLLResult.setVisibility(View.VISIBLE);
                mTvStatusTip.setText(R.string.DL_Device_Disk_Repair_Fail);
                mTvStatusTip.setTextColor(_mActivity.getResources().getColor(R.color.red_da291c));
                mIvStatusIcon2.clearAnimation();
                mIvStatusIcon2.setVisibility(View.GONE);
                mIvStatusIcon1.clearAnimation();
                mIvStatusIcon1.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_disk_oper_failed));
                // An errorCode of -1 shows the generic failure text. Any other code is turned into
                // a message by ErrorMessageExchange.getErrorMessage.
                if (errorCode == -1) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Device_Disk_Repair_Fail);
                }else {
                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                }

                // Failure also closes the screen after one second, but it posts no
                // DiskRepairEvent.
                App.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            _mActivity.onBackPressedSupport();
                        }
                    }
                }, 1000);
            }
        });

        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            // A one-element array lets the anonymous callbacks share one mutable flag. Setting it
            // to true ends the interval at its next tick and makes the subscriber ignore responses
            // still arriving.
            final boolean[] isStop = {false};
            // This starts a repair task for the connected device, using the cloud access key, the
            // device UUID, the source token and the disk's dev and system-disk flag.
            mSspRepair = HttpServiceApi.getInstance().getDiskManagerApi().repairDisk(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), storage.getDev(), storage.getIsSysDisk())
                    .flatMap(new Func1<DiskTaskResponse, Observable<DiskProgressResponse>>() {
                        @Override
                        public Observable<DiskProgressResponse> call(DiskTaskResponse response) {
                            // Only errorCode 0 starts polling. For example, with ticks 0, 1, 2 and
                            // so on, a final status at tick 3 sets isStop, so tick 4 fails
                            // takeWhile and the interval completes.
                            if (response.getErrorCode() == 0) {
                                return Observable.interval(1, TimeUnit.SECONDS)
                                        .takeWhile(new Func1<Long, Boolean>() {
                                            @Override
                                            public Boolean call(Long aLong) {
                                                return !isStop[0];
                                            }
                                        }).flatMap(new Func1<Long, Observable<DiskProgressResponse>>() {
                                            @Override
                                            public Observable<DiskProgressResponse> call(Long aLong) {
                                                // Each tick queries the progress of the task id from
                                                // the create response. flatMap does not wait for one
                                                // query before issuing the next, which is why the
                                                // subscriber re-checks isStop.
                                                return HttpServiceApi.getInstance().getDiskManagerApi().queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                        DMCSDK.getInstance().getConnectingDevice().getUuid(), response.getData().getTaskId());
                                            }
                                        });
                            }
                            // A nonzero errorCode emits a single null. The subscriber treats it as
                            // failure, because both non-failure branches require a non-null
                            // response.
                            return Observable.just(null);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DiskProgressResponse>() {
                        @Override
                        public void call(DiskProgressResponse response) {
                            // This skips any response that arrives after a final status or an
                            // error has already set the flag.
                            if (isStop[0]) {
                                return;
                            }
                            // Status 0 or 1 means the repair is still running and is only logged;
                            // for example, status 1 with progress 40 logs "repair disk:40" and
                            // waits for the next tick. Status 2 or 3 counts as success; any other
                            // status, or null, counts as failure.
                            if (response != null && (response.getData().status == 0 || response.getData().status == 1)) {
                                XLog.d("repair disk:" + response.getData().getProgress());
                            } else if (response != null && (response.getData().status == 2 || (response.getData().getStatus() == 3))) {
                                //修复成功
                                isStop[0] = true;
                                // These steps repeat onExecSuccess: the result view changes, the
                                // success toast, then the event and the pop one second later on
                                // the app's main handler.
                                mLoading.setVisibility(View.GONE);
                                mLLResult.setVisibility(View.VISIBLE);
                                mTvStatusTip.setText(R.string.DL_Toast_Disk_Repair_Done);
                                mTvStatusTip.setTextColor(_mActivity.getResources().getColor(R.color.black_33));
                                mIvStatusIcon2.clearAnimation();
                                mIvStatusIcon2.setVisibility(View.GONE);
                                mIvStatusIcon1.clearAnimation();
                                mIvStatusIcon1.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_disk_oper_success));

                                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Disk_Repair_Done);
                                App.getInstance().getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BusProvider.getBus().post(new DiskRepairEvent());
                                        if (isAdded()) {
                                            _mActivity.onBackPressedSupport();
                                        }
                                    }
                                }, 1000);
                            } else {
                                //修复失败
                                isStop[0] = true;
                                // The failure view changes match onExecFailed but always show the
                                // generic text. The delayed pop uses a new Handler, which binds to
                                // the main looper because this subscriber observes on the main
                                // thread.
                                mLoading.setVisibility(View.GONE);
                                mLLResult.setVisibility(View.VISIBLE);
                                mTvStatusTip.setText(R.string.DL_Device_Disk_Repair_Fail);
                                mTvStatusTip.setTextColor(_mActivity.getResources().getColor(R.color.red_da291c));
                                mIvStatusIcon2.clearAnimation();
                                mIvStatusIcon2.setVisibility(View.GONE);
                                mIvStatusIcon1.clearAnimation();
                                mIvStatusIcon1.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_disk_oper_failed));

                                ToastUtil.showErrorToast(_mActivity, R.string.DL_Device_Disk_Repair_Fail);

                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        if (isAdded()) {
                                            _mActivity.onBackPressedSupport();
                                        }
                                    }

                                }, 1000);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error from the task request or any progress query ends the chain
                            // and lands here. It shows the generic failure without any server
                            // error code.
                            isStop[0] = true;
                            mLoading.setVisibility(View.GONE);
                            mLLResult.setVisibility(View.VISIBLE);
                            mTvStatusTip.setText(R.string.DL_Device_Disk_Repair_Fail);
                            mTvStatusTip.setTextColor(_mActivity.getResources().getColor(R.color.red_da291c));
                            mIvStatusIcon2.clearAnimation();
                            mIvStatusIcon2.setVisibility(View.GONE);
                            mIvStatusIcon1.clearAnimation();
                            mIvStatusIcon1.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_disk_oper_failed));

                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Device_Disk_Repair_Fail);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (isAdded()) {
                                        _mActivity.onBackPressedSupport();
                                    }
                                }

                            }, 1000);
                        }
                    });
        } else {
            /*未建立P2P连接时先连接设备，再执行磁盘修复*/
            App.getInstance().getConnectManager().isP2PConnect()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            // This step runs on the main thread because of the preceding
                            // observeOn. That lets the cancelable wait dialog appear before the
                            // connect attempt.
                            if (!aBoolean) {
                                WaitDialog.show(_mActivity, "正在连接设备，请稍等..").setCancelable(true);
                            }

                            return Observable.just(aBoolean);
                        }
                    }).observeOn(Schedulers.io())
                    .map(new Func1<Boolean, Integer>() {
                        @Override
                        public Integer call(Boolean aBoolean) {
                            // On an io thread, doDeviceConnect runs only when no P2P link exists
                            // and its code is passed on. An already connected device yields 0.
                            if (!aBoolean) {
                                return App.getInstance().getConnectManager().doDeviceConnect();
                            }
                            return 0;
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer o) {
                            // The dialog is dismissed whether or not it was shown.
                            WaitDialog.dismiss();
                            String ip = "";
                            if (ServerProperty.getHost() != null) {
                                ip = ServerProperty.getHost().split(":")[0];
                            }
                            // From here, the DMDeviceExec listener above reports progress, success
                            // or failure.
                            App.getInstance().getDeviceManager().startCloudDeviceExec(ip, deviceExec);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A connection error fails the repair at once and closes the screen
                            // without the one-second delay.
                            WaitDialog.dismiss();
                            XLog.e("repair disk connect error", throwable);
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Device_Disk_Repair_Fail);
                            if (isAdded()) {
                                _mActivity.onBackPressedSupport();
                            }
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops further ticks and responses, so no callback changes this fragment's
        // views after they are destroyed.
        if (mSspRepair != null) {
            mSspRepair.unsubscribe();
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
