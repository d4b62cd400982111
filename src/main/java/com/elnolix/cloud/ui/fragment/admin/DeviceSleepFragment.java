/*
 * Lets the user pick one of five device sleep settings and send that choice to the device. The
 * starting value arrives in the arguments from newInstance and is shown by selecting one of five
 * indicator images. Tapping a row only updates the local sleepTime and the selection; nothing is
 * sent until the confirm button calls the device manager. A wait dialog covers the request, and on
 * success the fragment closes itself.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class DeviceSleepFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar mTilteBar;

    @BindView(R.id.cb_15)
    ImageView cb_15;
    @BindView(R.id.cb_30)
    ImageView cb_30;
    @BindView(R.id.cb_60)
    ImageView cb_60;
    @BindView(R.id.cb_120)
    ImageView cb_120;
    @BindView(R.id.cb_never)
    ImageView cb_never;

    /**
     * Value sent on confirm: 0 stands for the never row, and 15, 30, 60 and 120 stand for the
     * other rows, matching the indexes used in setCheck.
     */
    private long sleepTime;

    private TipDialog dialog;

    /**
     * initData reads the stored value back, so the fragment should be created through this factory
     * for its arguments to exist.
     */
    public static DeviceSleepFragment newInstance(long sleepTime) {
        Bundle args = new Bundle();
        args.putLong("SLEEPTIME", sleepTime);
        DeviceSleepFragment fragment = new DeviceSleepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_sleep;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        updateTitleBar();
        // getLong returns 0 when the key is absent, which selects never. Any other value outside
        // 0, 15, 30, 60 and 120, such as 45, selects no row but stays in sleepTime, and it is sent
        // unchanged if the user confirms without tapping a row.
        sleepTime = getArguments().getLong("SLEEPTIME");
        if (sleepTime == 0) {
            setCheck(4);
        } else if (sleepTime == 15) {
            setCheck(0);
        } else if (sleepTime == 30) {
            setCheck(1);
        } else if (sleepTime == 60) {
            setCheck(2);
        } else if (sleepTime == 120) {
            setCheck(3);
        }
    }

    public void updateTitleBar() {

        mTilteBar.setTitle(getString(R.string.DL_Device_Suspend));
        mTilteBar.hideEditLayout();

        mTilteBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    /**
     * Shows a wait dialog, then reports the outcome. Success dismisses the dialog, pops this
     * fragment and shows a success toast. Failure, or a missing device manager, dismisses the
     * dialog and shows the operate-fail toast while leaving the screen open for another try. The
     * code passed to onSetFailed is not used.
     */
    void setSleepTime(long sleepTime) {
        dialog = WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        IDeviceManager deviceManager = App.getInstance().getDeviceManager();
        if (null != deviceManager) {

            deviceManager.setDeviceSleepTime(sleepTime, new IDeviceManager.DeviceSleepTimeSetListener() {
                @Override
                public void onSetSuccess() {
                    dialog.doDismiss();
                    _mActivity.onBackPressedSupport();
                    ToastUtil.showSuccessToast(_mActivity, "操作成功");
                }

                @Override
                public void onSetFailed(int i) {
                    dialog.doDismiss();
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                }
            });
        } else {
            dialog.doDismiss();
            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
        }
    }

    /**
     * Each row handler sets the selection and sleepTime together, so the highlighted row and the
     * value sent on confirm stay in step.
     */
    @OnClick(R.id.rl_cb_15)
    void setSleep15() {
        setCheck(0);
        sleepTime = 15;
    }

    @OnClick(R.id.rl_cb_30)
    void setSleep30() {
        setCheck(1);
        sleepTime = 30;

    }

    @OnClick(R.id.rl_cb_60)
    void setSleep60() {
        setCheck(2);
        sleepTime = 60;

    }

    @OnClick(R.id.rl_cb_120)
    void setSleep120() {
        setCheck(3);
        sleepTime = 120;
    }

    @OnClick(R.id.rl_cb_never)
    void setSleepNever() {
        setCheck(4);
        sleepTime = 0;
    }

    /**
     * Selects exactly one indicator: indexes 0 to 3 are the 15, 30, 60 and 120 rows and 4 is
     * never. Any other index changes nothing, so the previous selection stays.
     */
    private void setCheck(int type) {
        if (type == 0) {
            cb_15.setSelected(true);
            cb_30.setSelected(false);
            cb_60.setSelected(false);
            cb_120.setSelected(false);
            cb_never.setSelected(false);
        } else if (type == 1) {
            cb_15.setSelected(false);
            cb_30.setSelected(true);
            cb_60.setSelected(false);
            cb_120.setSelected(false);
            cb_never.setSelected(false);
        } else if (type == 2) {
            cb_15.setSelected(false);
            cb_30.setSelected(false);
            cb_60.setSelected(true);
            cb_120.setSelected(false);
            cb_never.setSelected(false);
        } else if (type == 3) {
            cb_15.setSelected(false);
            cb_30.setSelected(false);
            cb_60.setSelected(false);
            cb_120.setSelected(true);
            cb_never.setSelected(false);
        } else if (type == 4) {
            cb_15.setSelected(false);
            cb_30.setSelected(false);
            cb_60.setSelected(false);
            cb_120.setSelected(false);
            cb_never.setSelected(true);
        }

    }

    /**
     * Sends whatever sleepTime currently holds, which is either the starting value or the value of
     * the last row tapped.
     */
    @OnClick(R.id.btn_sleep_confirm)
    void onItemClick() {
        setSleepTime(sleepTime);
    }


}
