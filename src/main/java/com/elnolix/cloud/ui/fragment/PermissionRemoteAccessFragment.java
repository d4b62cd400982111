/*
 * Shows a single switch that reflects and changes the device's remote-access setting through
 * DMNativeAPIs. initData wires the title bar back button, then starts getRemoteStatus, which reads
 * the status on an IO thread and sets the switch on the main thread. The switch listener compares
 * the new checked state with remoteStatusFlag, the shared record of whether remote access is on,
 * and calls the native enable or disable only when the two differ. Rejected or failed changes are
 * undone by posting setChecked back to the old state through mHandler.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.network.ServerProperty;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PermissionRemoteAccessFragment extends SupportFragment {
    @BindView(R.id.tb_permission_remote)
    TitleBar mTitlebar;
    @BindView(R.id.btn_permission_remote_switch)
    SwitchButton mBtnRemoteSwitch;

    private Handler mHandler;
    /**
     * Tracks whether remote access is believed on; the listener acts only when the switch
     * disagrees with it, so a setChecked call that matches it causes no native call.
     */
    private boolean remoteStatusFlag;

    public static PermissionRemoteAccessFragment newInstance() {
        Bundle args = new Bundle();
        PermissionRemoteAccessFragment fragment = new PermissionRemoteAccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission_remote_access;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mTitlebar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });

        // Created before the listener is registered because every revert path posts through it.
        mHandler = new Handler();
        getRemoteStatus();

        mBtnRemoteSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                XLog.d("xxx mBtnRemoteSwitch onCheckedChanged:" + isChecked);
                if (isChecked) {
                    if (!remoteStatusFlag) {//打开远程功能
                        // When the configured host contains the loopback literal, both directions
                        // are refused with a fixed toast and the switch is flipped back after 200
                        // ms; the flag is left unchanged, so the delayed flip matches it and
                        // starts nothing.
                        if (ServerProperty.getHost().contains("127.0.0.1")) {
                            Toast.makeText(_mActivity, "此功能不支持远程设置", Toast.LENGTH_SHORT).show();
                            mHandler.postDelayed(() -> mBtnRemoteSwitch.setChecked(false), 200L);
                            return;
                        }
                        // A ret of 0 is reported as done; any other value shows the failure
                        // toast and turns the switch back off.
                        int ret = DMNativeAPIs.getInstance().nativeEnableRemoteAccess();
                        if (ret == 0) {
                            remoteStatusFlag = true;
                            Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                            mHandler.postDelayed(() -> mBtnRemoteSwitch.setChecked(false), 200L);
                        }
                    }
                } else {
                    if (remoteStatusFlag) {//关闭远程功能
                        if (ServerProperty.getHost().contains("127.0.0.1")) {
                            Toast.makeText(_mActivity, "此功能不支持远程设置", Toast.LENGTH_SHORT).show();
                            mHandler.postDelayed(() -> mBtnRemoteSwitch.setChecked(true), 200L);
                            return;
                        }
                        // The flag is cleared before the native call, so it reads off even when
                        // nativeDisableRemoteAccess returns non-zero and the switch stays off.
                        remoteStatusFlag = false;
                        int ret = DMNativeAPIs.getInstance().nativeDisableRemoteAccess();
                        if (ret == 0) {
                            Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    private void getRemoteStatus() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Runs on an IO thread because of subscribeOn, keeping the native query off the
                // main thread.
                int status = DMNativeAPIs.getInstance().nativeGetRemoteAccessStatus();
                subscriber.onNext(status);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Status 1 sets the flag before setChecked(true), so if the listener runs
                        // it sees the flag already on and skips the enable call; 0 unchecks with
                        // the flag still false; a negative value shows the code in a toast, and
                        // any value above 1 changes nothing.
                        if (integer == 0) {
                            mBtnRemoteSwitch.setChecked(false);
                        } else if (integer == 1) {
                            remoteStatusFlag = true;
                            mBtnRemoteSwitch.setChecked(true);
                        } else if (integer < 0) {
                            Toast.makeText(_mActivity, "获取失败 ； " + integer, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public Object newP() {
        return null;
    }
}
