/*
 * Shows the live state of one USB import or export task and lets the user cancel it. newInstance
 * packs a task snapshot and a display name into the arguments. initData unpacks them, wires the
 * title bar, cancel button and pull-to-refresh, renders once through setInfo, and starts a
 * two-second Timer that calls getTaskInfo. getTaskInfo queries the native layer on an io thread,
 * then on the main thread replaces the shared info field and renders again through setInfo.
 * Cancelling asks for confirmation and stops the task natively; on success it posts to the bus and
 * closes the screen, and the Timer is cancelled on back press and when the view is destroyed.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.USBTaskInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.RefreshUSBStatusEvent;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.TimeTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The BindView fields are assigned by USBTaskDetailFragment_ViewBinding and set back to null by
 * its unbind, so views can only be touched while that binding is live.
 */
public class USBTaskDetailFragment extends SupportFragment {

    @BindView(R.id.title_back)
    ImageView tvTitleBack;
    @BindView(R.id.fw_edit_btn_select_all)
    TextView tvSelectBtn;
    @BindView(R.id.title_text)
    TextView tvTitleText;
    @BindView(R.id.img_srcpath)
    ImageView imgSrcpath;
    @BindView(R.id.tv_srcpath)
    TextView tvSrcpath;
    @BindView(R.id.img_srcpath_to_despath)
    ImageView imgSrcpathToDespath;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.img_despath)
    ImageView imgDespath;
    @BindView(R.id.tv_despath)
    TextView tvDespath;
    @BindView(R.id.usb_task_progress)
    ProgressBar usbTaskProgress;
    @BindView(R.id.tv_srcpath2)
    TextView tvSrcpath2;
    @BindView(R.id.tv_despath2)
    TextView tvDespath2;
    @BindView(R.id.tv_read_size)
    TextView tvReadSize;
    @BindView(R.id.tv_ignore_size)
    TextView tvIgnoreSize;
    @BindView(R.id.tv_fail_size)
    TextView tvFailSize;
    @BindView(R.id.tv_finishCnt)
    TextView tvFinishCnt;
    @BindView(R.id.tv_speed2)
    TextView tvSpeed2;
    @BindView(R.id.tv_remainTime)
    TextView tvRemainTime;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.btn_cancel_usb_task)
    Button btnCancelUsbTask;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Latest task snapshot: first read from the arguments, then replaced on the main thread by
     * each non-null poll result, and read by setInfo and cancelTaskGroup.
     */
    USBTaskInfo info;

    /**
     * Label for the USB side of the transfer: shown as the destination text when cmdType is 1 and
     * as the source text otherwise.
     */
    String name;

    /**
     * Polling timer started in initData; its thread only calls getTaskInfo, which moves the work
     * onto the io and main threads itself.
     */
    private Timer timer;
    /**
     * Non-cancelable wait dialog, shown while the native stop call runs and dismissed when its
     * result arrives.
     */
    private CircularProgressDialog dialog;

    /**
     * initData reads the arguments back with the same keys, "usbTaskInfo" and "name", so the key
     * strings in both places must match.
     */
    public static USBTaskDetailFragment newInstance(USBTaskInfo info, String name) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("usbTaskInfo", info);
        bundle.putString("name", name);
        USBTaskDetailFragment fragment = new USBTaskDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No presenter is returned; this screen calls the native API directly.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_usb_task_detail;
    }

    /**
     * Order matters: info and name must be read from the arguments before setInfo, which
     * dereferences info, and before the timer starts polling with info's task id.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        info = (USBTaskInfo) getArguments().getSerializable("usbTaskInfo");
        name = getArguments().getString("name");
        tvTitleText.setText(R.string.DM_USB_Task_Details);
        // The select-all button of the shared title bar has no use on this screen.
        tvSelectBtn.setVisibility(View.GONE);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        // Built once here so that cancelTaskGroup can show and dismiss the same instance.
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(getString(R.string.DM_SetUI_Watting));
        dialog.setCancelable(false);

        setInfo();

        btnCancelUsbTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelGroupMessageDialog();
            }
        });
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // A manual pull runs the same query as the timer; the spinner is cleared by getTaskInfo's
        // result or error handler.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTaskInfo();
            }
        });

        // refresh the USB task info every 2 seconds
        timer = new Timer();
        // First run comes after 2000 ms and then every 2000 ms on the Timer's own background
        // thread, until timer.cancel in onBackPressedSupport or onDestroyView.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getTaskInfo();
            }
        }, 2000, 2000);
    }

    /**
     * Renders the whole screen from the current info. It is called once at setup and after each
     * successful poll, and any view a branch does not touch keeps what an earlier call set.
     */
    private void setInfo() {

        // Skips rendering once the fragment is no longer attached, since a poll result can arrive
        // after the user has left.
        if (isAdded()) {

            // With cmdType 1 the export strings are used and the user-space icon sits on the
            // source side; any other value uses the import strings with the USB icon on the source
            // side.
            if (info.getCmdType() == 1) {
                imgSrcpath.setBackground(_mActivity.getResources().getDrawable(R.drawable.icon_myspace_path));
                imgDespath.setBackground(_mActivity.getResources().getDrawable(R.drawable.icon_usb_path));
                tvSrcpath.setText(_mActivity.getString(R.string.DM_Backup_USB_To_Myspace));
                tvDespath.setText(name);
                // The finished count and the readable size fill the two placeholders of the
                // template; for example, 12 files and the formatted finished size become one line.
                String fileSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
                String text1 = String.format(getString(R.string.DM_USB_Exported), info.getFinishCnt() + "", fileSize);
                tvFinishCnt.setText(text1);
                String s1 = String.format(getString(R.string.DM_USB_Exporting), "");
                tvSpeed.setText("正在导出");
                String speed = FileInfoUtils.getLegibilityFileSize(info.getSpeed());
                String text3 = String.format(getString(R.string.DM_USB_Export_Rate), speed + "/s");
                tvSpeed2.setText(text3);
            } else {
                imgSrcpath.setBackground(_mActivity.getResources().getDrawable(R.drawable.icon_usb_path));
                imgDespath.setBackground(_mActivity.getResources().getDrawable(R.drawable.icon_myspace_path));
                tvSrcpath.setText(name);
                tvDespath.setText(_mActivity.getString(R.string.DM_Backup_USB_To_Myspace));
                String fileSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
                String text1 = String.format(_mActivity.getString(R.string.DM_USB_Imported), info.getFinishCnt() + "", fileSize);
                tvFinishCnt.setText(text1);
                String s1 = String.format(_mActivity.getString(R.string.DM_USB_Importing), "");
                tvSpeed.setText("正在导入");
                String speed = FileInfoUtils.getLegibilityFileSize(info.getSpeed());
                String text3 = String.format(getString(R.string.DM_USB_Import_Rate), speed + "/s");
                tvSpeed2.setText(text3);
            }
            // Both path lines are the same for the two directions.
            String srcPath = String.format(getString(R.string.DM_USB_From), info.getSrcPath());
            String desPath = String.format(getString(R.string.DM_USB_To), info.getDesPath());
            tvSrcpath2.setText(srcPath);
            tvDespath2.setText(desPath);
            String readSize = FileInfoUtils.getLegibilityFileSize(info.getReadSize());
            tvReadSize.setText("已读取：" + info.getReadCnt() + "个文件（" + readSize + ")");
            String ignoreSize = FileInfoUtils.getLegibilityFileSize(info.getIgnoreSize());
            tvIgnoreSize.setText("已跳过：" + info.getIgnoreCnt() + "个已有文件（" + ignoreSize + ")");
            // Remaining time is (read − finished) / speed, then formatted by TimeTool; for
            // example, read 500, finished 300 and speed 50 gives 4 before formatting. A speed of 0
            // is checked first so there is no division by zero, and the unknown text is shown
            // instead.
            if (info.getSpeed() != 0) {
                String remainTime = TimeTool.formatSec2Day(_mActivity, (info.getReadSize() - info.getFinishSize()) / info.getSpeed());
                tvRemainTime.setText("预计剩余时间：" + remainTime);
            } else {
                tvRemainTime.setText("预计剩余时间：" + "未知");
            }

            // State 2 switches to the finished layout. The progress, path, speed and read lines
            // and the cancel button are hidden, the start and end times are shown, and totals
            // replace the running counters set above.
            if (info.getBakupState() == 2) {
                tvRemainTime.setVisibility(View.GONE);
                usbTaskProgress.setVisibility(View.GONE);
                tvSrcpath2.setVisibility(View.GONE);
                tvDespath2.setVisibility(View.GONE);
                tvSpeed2.setVisibility(View.GONE);
                tvReadSize.setVisibility(View.GONE);
                btnCancelUsbTask.setVisibility(View.GONE);
                tvStartTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                imgSrcpathToDespath.setBackground(getResources().getDrawable(R.drawable.icon_usb_task_finish));
                //开始时间的转换格式为yyyy-MM-dd HH:mm
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Times are treated as seconds and multiplied by 1000 for Date. The cast to long
                // comes before the multiply, so an int value such as 1,700,000,000 cannot overflow
                // int range.
                String startDateString = format.format(new Date((long) info.getStartTime() * 1000));
                String startTime = String.format(_mActivity.getString(R.string.DM_USB_Start_Time), startDateString);
                tvStartTime.setText(startTime);
                //结束时间的转换格式为yyyy-MM-dd HH:mm
                String endDateString = format.format(new Date((long) info.getEndTime() * 1000));
                String doneTime = String.format(_mActivity.getString(R.string.DM_USB_Done_Time), endDateString);
                tvEndTime.setText(doneTime);

                //导出、导入个数和大小
                if (info.getCmdType() == 1) {
                    tvSpeed.setText(_mActivity.getString(R.string.DM_USB_Export_Done));
                    String fileSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
                    String text1 = String.format(_mActivity.getString(R.string.DM_USB_Export_Total), info.getFinishCnt() + "", fileSize);
                    tvFinishCnt.setText(text1);
                    // The failed line appears only when at least one file failed; otherwise it is
                    // hidden, so a value from an earlier render does not stay on screen.
                    if (info.getFailedCnt() > 0) {
                        tvFailSize.setVisibility(View.VISIBLE);
                        fileSize = FileInfoUtils.getLegibilityFileSize(info.getFailedSize());
                        tvFailSize.setText("导出失败：" + info.getFailedCnt() + "个文件（" + fileSize + ")");
                    } else {
                        tvFailSize.setVisibility(View.GONE);
                    }
                } else {
                    tvSpeed.setText(_mActivity.getString(R.string.DM_USB_Import_Done));
                    String fileSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
                    String text1 = String.format(_mActivity.getString(R.string.DM_USB_Import_Total), info.getFinishCnt() + "", fileSize);
                    tvFinishCnt.setText(text1);
                    if (info.getFailedCnt() > 0) {
                        tvFailSize.setVisibility(View.VISIBLE);
                        fileSize = FileInfoUtils.getLegibilityFileSize(info.getFailedSize());
                        tvFailSize.setText("导入失败：" + info.getFailedCnt() + "个文件（" + fileSize + ")");
                    } else {
                        tvFailSize.setVisibility(View.GONE);
                    }
                }
            } else if (info.getBakupState() == 1) {
                // State 1 shows again the views that a state 0 or state 2 render may have hidden,
                // and shows the progress bar.
                imgSrcpathToDespath.setBackground(getResources().getDrawable(R.drawable.icon_srcpath_to_despath));
                usbTaskProgress.setVisibility(View.VISIBLE);
                tvSrcpath2.setVisibility(View.VISIBLE);
                tvDespath2.setVisibility(View.VISIBLE);
                tvSpeed2.setVisibility(View.VISIBLE);
                tvReadSize.setVisibility(View.VISIBLE);
                //进度 = 已完成大小 / 已读取大小
                if (info.getReadSize() == 0) {
                    usbTaskProgress.setProgress(0);
                } else {
                    // Both values are cast to float before dividing, so the ratio is not truncated
                    // to 0 by integer division; for example, finished 30 and read 120 give 0.25 ×
                    // 100 = 25.
                    usbTaskProgress.setProgress((int) ((float) info.getFinishSize() / (float) info.getReadSize() * 100.0f));
                }
                tvRemainTime.setVisibility(View.VISIBLE);
            } else if (info.getBakupState() == 0) {
                // State 0 hides the progress, path, speed, read and time lines and shows the
                // waiting text in place of the direction label.
                imgSrcpathToDespath.setBackground(getResources().getDrawable(R.drawable.icon_srcpath_to_despath));
                tvRemainTime.setVisibility(View.GONE);
                usbTaskProgress.setVisibility(View.GONE);
                tvSrcpath2.setVisibility(View.GONE);
                tvDespath2.setVisibility(View.GONE);
                tvSpeed2.setVisibility(View.GONE);
                tvReadSize.setVisibility(View.GONE);
                tvStartTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                tvSpeed.setText(getString(R.string.DM_Tasklist_Remind_Waiting));
            }
        }
    }

    /**
     * Fetches a fresh snapshot for the current task id. It is called from both the timer thread
     * and the refresh listener, and behaves the same from either because the subscription fixes
     * the threads.
     */
    public void getTaskInfo() {
        Observable.create(new Observable.OnSubscribe<USBTaskInfo>() {
            @Override
            public void call(Subscriber<? super USBTaskInfo> subscriber) {
                USBTaskInfo result = null;
                // With no current info there is no task id, so null is emitted and the main-thread
                // handler only stops the spinner.
                if (info != null) {
                    // Runs on an io thread. The result is handed to the main thread, which stores
                    // it in the shared field only when it is not null.
                    result = DMNativeAPIs.getInstance().nativeGetUsbTaskInfo(info.getTaskId());
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<USBTaskInfo>() {
            @Override
            public void call(USBTaskInfo info) {
                // The spinner is cleared for every result, including null, so a pull to refresh
                // does not stay spinning.
                mRefreshLayout.setRefreshing(false);
                // A null result keeps the previous snapshot and leaves the screen as it is.
                if (info != null) {
                    USBTaskDetailFragment.this.info = info;
                    setInfo();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed query also just clears the spinner, and the next timer tick queries
                // again.
                mRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Confirmation dialog: the left button's listener does nothing, and only the right button goes
     * on to cancelTaskGroup.
     */
    private void showCancelGroupMessageDialog() {
        MessageDialog mCancelDialog = new MessageDialog(_mActivity);
        mCancelDialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        mCancelDialog.setMessage(_mActivity.getString(R.string.DM_USB_Remind_Cancel));
        mCancelDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mCancelDialog.setRightBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelTaskGroup();
            }
        });
        mCancelDialog.show();
    }

    /**
     * Stops the task through the native API on an io thread, using the current info's task id and
     * command type, and handles the returned code on the main thread.
     */
    public void cancelTaskGroup() {
        // Shown before the work is scheduled so the user cannot act again while the stop call
        // runs; the result handler dismisses it first.
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int stop = DMNativeAPIs.getInstance().nativeStopUsbTask(info.getTaskId(), info.getCmdType());
                subscriber.onNext(stop);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                dialog.dismiss();
                // A return of 0 counts as success: a RefreshUSBStatusEvent goes out on the bus,
                // the caller gets RESULT_OK, and the screen closes. Any other code keeps the
                // screen open and shows an error toast.
                if (result == 0) {
                    BusProvider.getBus().post(new RefreshUSBStatusEvent());
                    Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                    setFragmentResult(RESULT_OK, null);
                    _mActivity.onBackPressedSupport();
                } else {
                    Toast.makeText(_mActivity, R.string.DM_shareGroup_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // The timer is cancelled before leaving so no further polls start; onDestroyView does the
        // same for exits that do not pass through here, and Timer.cancel may be called more than
        // once.
        if (timer != null) {
            timer.cancel();
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // Stops polling when the view goes away, before super tears the view down.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

}
