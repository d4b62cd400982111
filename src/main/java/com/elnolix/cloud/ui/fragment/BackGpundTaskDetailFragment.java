/*
 * Shows one background move or copy task passed in through the fragment arguments. It first draws
 * the task's stored state, then keeps the screen current from transfer callback events on the bus,
 * filtered by task type and task id. The title bar's right-hand text works as a stop/start toggle:
 * it calls MvCpManager, updates the task's local status, and reports RESULT_STOP or RESULT_START
 * through setFragmentResult. The delete button asks for confirmation, deletes the task, and on
 * success closes the screen with RESULT_OK.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.event.FileTransferCallBackEvent;
import longsys.commonlibrary.bean.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The views are bound by ButterKnife from fragment_back_task_detail, so they can be used only once
 * the layout is inflated and bound, which initData relies on.
 */
public class BackGpundTaskDetailFragment extends SupportFragment {

    @BindView(R.id.iv_task_detail_transfer)
    ImageView mIvTransfer;
    @BindView(R.id.tv_task_detail_transfer_info)
    TextView mTvTransferInfo;
    @BindView(R.id.tv_task_detail_source_name)
    TextView mTvSourceName;
    @BindView(R.id.tv_task_detail_target_name)
    TextView mTvTargetName;
    @BindView(R.id.iv_task_detail_source_type)
    ImageView mIvSourceType;
    @BindView(R.id.pb_task_detail_speed)
    ProgressBar mPbSpeed;
    @BindView(R.id.tv_task_detail_transfer_finsih)
    TextView mTvFinish;
    @BindView(R.id.tv_task_detail_speed_rate)
    TextView mTvSpeedRate;
    @BindView(R.id.tv_task_detail_left_time)
    TextView mTvLeftTime;
    @BindView(R.id.iv_task_detail_target_type)
    ImageView mIvTargetType;
    @BindView(R.id.tv_task_detail_from_path)
    TextView mTvFromPath;
    @BindView(R.id.tv_task_detail_to_path)
    TextView mTvToPath;
    @BindView(R.id.tb_back_task_detail)
    TitleBar mTitlebar;
    @BindView(R.id.btn_delete_back_task)
    Button mBtnDelete;
    @BindView(R.id.tv_task_detail_error_info)
    TextView mTvTaskErrorInfo;
    /**
     * This is the task on show. It is read from the arguments in initData, and the stop and start
     * callbacks change its status so that it matches the button text.
     */
    private CloudFileTaskInfo mInfo;
    /**
     * This stays null unless the task title holds the separator. When set, index 0 is shown as the
     * source name, and indices 1 and 2 as the from and to paths, with no further formatting.
     */
    private String[] titles;
    private long completedBytes;
    private long time;

    /**
     * These result codes go to setFragmentResult after a successful start or stop. They are kept
     * apart from RESULT_OK, which is sent only after a successful delete.
     */
    public final static int RESULT_START = -2;
    public final static int RESULT_STOP = -3;

    /**
     * The task is stored as a Serializable under "INFO", the same key initData reads. A fragment
     * made any other way has no arguments to read.
     */
    public static BackGpundTaskDetailFragment newInstance(CloudFileTaskInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("INFO", info);
        BackGpundTaskDetailFragment fragment = new BackGpundTaskDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_back_task_detail;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Later code uses mInfo without null checks, so the arguments must hold a task.
        mInfo = (CloudFileTaskInfo) getArguments().getSerializable("INFO");
        // A packed title holds the source name, source path and target path
        if (mInfo == null || TextUtils.isEmpty(mInfo.getTitle()) || !mInfo.getTitle().contains("@\"%@==!==%@\"")) {
        } else {
            titles = mInfo.getTitle().split("@\"%@==!==%@\"");
        }
        // Both the back and left listeners close the screen. The right text starts as the pause
        // label, and the status block below replaces it to match the task.
        mTitlebar.setBackListener(v -> _mActivity.onBackPressedSupport())
                .setCustomLeftListener(v -> _mActivity.onBackPressedSupport())
                .hideEditLayout()
                .showCustomRightText()
                .setCustomRightListener(R.string.DM_Tasklist_Btn_Pause, v -> {
                    // The wait dialog is shown before the manager call, and each result callback
                    // dismisses it.
                    WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                    if (!isAdded()) {
                        return;
                    }
                    // The toggle is chosen by the current right text: the stop label means stop
                    // the task, and any other text means start it. The event handler and the
                    // status block keep this text in step with the task's state.
                    if (mTitlebar.getCustomeRightText().equals(getString(R.string.DL_Task_Bg_Stop))) {
                        // A result of 0 counts as success. Any other code only shows a toast with
                        // that code and leaves the screen unchanged.
                        MvCpManager.getManager().stopTask(mInfo.getTaskId(), mInfo.getType(), new MvCpManager.MvCpListner<Integer>() {
                            @Override
                            public void onResult(Integer integer) {
                                WaitDialog.dismiss();
                                if (integer == 0) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // The status is set locally so mInfo matches the screen
                                    // without waiting for an event. Flipping the text to the start
                                    // label makes the next tap start the task.
                                    mInfo.setStatus(CloudFileTaskInfo.STATUS_STOP);
                                    mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Start));
                                    mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_ground_task_stop));
                                    mTvTransferInfo.setText(R.string.DL_Task_Stop);
                                    mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.blude_409eff));
                                    setFragmentResult(RESULT_STOP, null);
                                    Toast.makeText(_mActivity, "操作成功 ： " + integer, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(_mActivity, "操作失败 ： " + integer, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        MvCpManager.getManager().startTask(mInfo.getTaskId(), mInfo.getType(), new MvCpManager.MvCpListner<Integer>() {
                            @Override
                            public void onResult(Integer integer) {
                                WaitDialog.dismiss();
                                if (integer == 0) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // A started task is shown as waiting, not running. A later
                                    // RUNNING event from the bus switches it to the transfer view.
                                    mInfo.setStatus(CloudFileTaskInfo.STATUS_WAIT);
                                    mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Stop));
                                    mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_wait));
                                    mTvTransferInfo.setText(R.string.DL_Task_Waiting);
                                    mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.gray_aa));
                                    setFragmentResult(RESULT_START, null);
                                    Toast.makeText(_mActivity, "操作成功 ： " + integer, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(_mActivity, "操作失败 ： " + integer, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

        // bindToLifecycle ends the subscription with the fragment. observeOn moves each event to
        // the main thread because the handler changes views.
        BusProvider.getBus().toObservable(FileTransferCallBackEvent.class).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileTransferCallBackEvent>() {
            @Override
            public void call(FileTransferCallBackEvent fileTransferCallBackEvent) {
                // Only move or copy events whose task id equals this task's id are handled. All
                // other events are ignored.
                if ((fileTransferCallBackEvent.getmTaskType() == CloudFileTaskInfo.TASK_MOVE || fileTransferCallBackEvent.getmTaskType() == CloudFileTaskInfo.TASK_COPY) && fileTransferCallBackEvent.getmTaskID() == mInfo.getTaskId()) {
                    switch (fileTransferCallBackEvent.getmTaskStatus()) {
                        case CloudFileTaskInfo.STATUS_RUNNING:
                            mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_transfer));
                            mPbSpeed.setVisibility(View.VISIBLE);
                            // The event's speed is in bytes per second, and the same text is
                            // written to both the status line and the speed line.
                            String transfer = FileInfoUtils.getLegibilityFileSize(fileTransferCallBackEvent.getSpeed()) + "/s";
                            if (fileTransferCallBackEvent.getmTaskType() == CloudFileTaskInfo.TASK_MOVE) {
                                mTvTransferInfo.setText("正在移动：" + transfer);
                                mTvSpeedRate.setText("正在移动：" + transfer);
                            } else {
                                mTvTransferInfo.setText("正在复制：" + transfer);
                                mTvSpeedRate.setText("正在复制：" + transfer);
                            }
                            mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.blude_409eff));
                            // The speed > 0 guard prevents a division by zero. When the speed is
                            // zero, the remaining-time text keeps whatever it showed before.
                            if (fileTransferCallBackEvent.getSpeed() > 0) {
                                // The estimate uses the remaining bytes. For example, 3,725,000
                                // bytes left at 1,000 B/s gives 3725 s, shown as 01:02:05.
                                long groupTime = (fileTransferCallBackEvent.getmTotal() - fileTransferCallBackEvent.getmAlready()) / fileTransferCallBackEvent.getSpeed();
                                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                                // Formatting in GMT makes the millisecond count read as a
                                // duration, with no local zone offset added. Hours are counted
                                // apart, so 90000 s (25 h) shows as 25:00:00.
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                                // The %02d format pads hours below 10 but widens for larger
                                // values. For example, 360000 s gives 100 hours, and the time
                                // shows as 100:00:00.
                                String dateString = String.format("%02d", groupTime / 3600) + ":" + formatter.format(groupTime * 1000);
                                mTvLeftTime.setText(String.format(getString(R.string.DL_Task_Bg_Time_Remaining), dateString));
                            }
                            // The file and byte counts here come from mInfo, which this handler
                            // never updates. Only the speed, the time and the bar follow the
                            // event.
                            String transferSize = mInfo.getCompletedFiles() + "/" + mInfo.getTotalFiles();
                            String transfer2 = "(" + FileInfoUtils.getLegibilityFileSize(mInfo.getCompletedBytes()) +
                                    "/" + FileInfoUtils.getLegibilityFileSize(mInfo.getTotal_bytes()) + ")";
                            mTvFinish.setText(String.format(getString(R.string.DL_Task_Bg_Transfered), transferSize + "   " + transfer2));
                            // The total > 0 check keeps the division meaningful. For example, 1 of
                            // 3 bytes gives 0.333 × 100, which is truncated to 33 percent.
                            if (fileTransferCallBackEvent.getmTotal() > 0) {
                                int rate = (int) ((fileTransferCallBackEvent.getmAlready() / (float) fileTransferCallBackEvent.getmTotal()) * 100);
                                mPbSpeed.setProgress(rate);
                            }
                            mTvFinish.setVisibility(View.VISIBLE);
                            mTvSpeedRate.setVisibility(View.VISIBLE);
                            mTvLeftTime.setVisibility(View.VISIBLE);
                            mTvTaskErrorInfo.setVisibility(View.GONE);
                            // A running task offers stop, so the next tap on the toggle stops it.
                            mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Stop));
                            break;
                        case CloudFileTaskInfo.STATUS_STOP:
                            mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_ground_task_stop));
                            mTvTransferInfo.setText(R.string.DL_Task_Stop);
                            mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.blude_409eff));
                            mTvFinish.setVisibility(View.VISIBLE);
                            mTvSpeedRate.setVisibility(View.VISIBLE);
                            mTvLeftTime.setVisibility(View.VISIBLE);
                            mTvTaskErrorInfo.setVisibility(View.GONE);
                            mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Start));
                            break;
                        // A completed task hides the progress and detail rows and the toggle, so
                        // the task can no longer be stopped or started from here.
                        case CloudFileTaskInfo.STATUS_COMPLETED:
                            mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_completed));
                            mPbSpeed.setVisibility(View.GONE);
                            mTvTransferInfo.setText(R.string.DL_Task_Bg_Done);
                            mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.green));
                            mTvFinish.setVisibility(View.GONE);
                            mTvSpeedRate.setVisibility(View.GONE);
                            mTvLeftTime.setVisibility(View.GONE);
                            mTvTaskErrorInfo.setVisibility(View.GONE);
                            mTitlebar.hideCustomRightText();
                            break;
                        // The error text comes from the event's error code through FileInfoUtils.
                        // The toggle offers start so the task can be retried.
                        case CloudFileTaskInfo.STATUS_ERROR:
                            mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_error));
                            mTvTransferInfo.setText("传输异常");
                            mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.red_da291c));
                            mTvFinish.setVisibility(View.VISIBLE);
                            mTvSpeedRate.setVisibility(View.VISIBLE);
                            mTvLeftTime.setVisibility(View.VISIBLE);
                            mTvTaskErrorInfo.setVisibility(View.VISIBLE);
                            mTvTaskErrorInfo.setText(FileInfoUtils.getErrorStr(_mActivity, fileTransferCallBackEvent.getError()));
                            mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Start));
                            break;
                        // A waiting task still offers stop, matching the text set after a
                        // successful start.
                        case CloudFileTaskInfo.STATUS_WAIT:
                            mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_wait));
                            mTvTransferInfo.setText(R.string.DL_Task_Waiting);
                            mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.gray_aa));
                            mTvFinish.setVisibility(View.VISIBLE);
                            mTvSpeedRate.setVisibility(View.VISIBLE);
                            mTvLeftTime.setVisibility(View.VISIBLE);
                            mTvTaskErrorInfo.setVisibility(View.GONE);
                            mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Stop));
                            break;
                    }
                }
            }
        });

        // The toggle text is set from the stored status. A status outside these five keeps the
        // pause label set earlier.
        if (mInfo.getStatus() == CloudFileTaskInfo.STATUS_COMPLETED) {
            mTitlebar.hideCustomRightText();
        } else if (mInfo.getStatus() == CloudFileTaskInfo.STATUS_ERROR || mInfo.getStatus() == CloudFileTaskInfo.STATUS_STOP) {
            mTitlebar.showCustomRightText();
            mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Start));
        } else if (mInfo.getStatus() == CloudFileTaskInfo.STATUS_RUNNING || mInfo.getStatus() == CloudFileTaskInfo.STATUS_WAIT) {
            mTitlebar.showCustomRightText();
            mTitlebar.setCustomRightText(getString(R.string.DL_Task_Bg_Stop));
        }

        // The source name comes from the packed title when there is one, otherwise from the source
        // path. The target name always comes from the destination path.
        mTvSourceName.setText(titles != null ? titles[0] : FileUtil.getFileNameFromPath(mInfo.getSrc_path()));
        mTvTargetName.setText(FileUtil.getFileNameFromPath(mInfo.getDesPath()));
        // The DMFile is built only to pick the source icon through getFileLogo, from its name and
        // directory flag.
        DMFile file = new DMFile();
        file.setName(FileUtil.getFileNameFromPath(mInfo.getSrc_path()));
        file.setDir(mInfo.isDir());
        int level = FileUtil.getFileLogo(file);
        mIvSourceType.setImageResource(level);
        // The progress bar is visible by default, and only the completed case hides it.
        mPbSpeed.setVisibility(View.VISIBLE);
        // This draws the stored state once, in step with the event handler. Here, though, a
        // completed task keeps its detail rows visible while an error hides them, the reverse of
        // the event path.
        switch (mInfo.getStatus()) {
            case CloudFileTaskInfo.STATUS_COMPLETED:
                mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_completed));
                mPbSpeed.setVisibility(View.GONE);
                mTvTransferInfo.setText(R.string.DL_Task_Bg_Done);
                mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.green));
                mTvFinish.setVisibility(View.VISIBLE);
                mTvSpeedRate.setVisibility(View.VISIBLE);
                mTvLeftTime.setVisibility(View.VISIBLE);
                mTvTaskErrorInfo.setVisibility(View.GONE);
                break;
            case CloudFileTaskInfo.STATUS_RUNNING:
                mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_transfer));
                mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.blude_409eff));

                // This is the same remaining-time estimate as the event path, taken from the
                // stored byte totals and speed.
                if (mInfo.getSpeed() > 0) {
                    long groupTime = (mInfo.getTotal_bytes() - mInfo.getCompletedBytes()) / mInfo.getSpeed();
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String dateString = String.format("%02d", groupTime / 3600) + ":" + formatter.format(groupTime * 1000);
                    mTvLeftTime.setText(String.format(getString(R.string.DL_Task_Bg_Time_Remaining), dateString));
                }
                // There is no check on the total here. With a total of 0, the float division gives
                // NaN, which the cast turns into 0, or Infinity, which becomes Integer.MAX_VALUE.
                int rate = (int) ((mInfo.getCompletedBytes() / (float) mInfo.getTotal_bytes()) * 100);
                mPbSpeed.setProgress(rate);
                String transfer = FileInfoUtils.getLegibilityFileSize(mInfo.getSpeed()) + "/s";
                // Any type other than TASK_MOVE is labelled as a copy.
                if (mInfo.getType() == CloudFileTaskInfo.TASK_MOVE) {
                    mTvTransferInfo.setText("正在移动：" + transfer);
                    mTvSpeedRate.setText("正在移动：" + transfer);
                } else {
                    mTvTransferInfo.setText("正在复制：" + transfer);
                    mTvSpeedRate.setText("正在复制：" + transfer);
                }
                mTvFinish.setVisibility(View.VISIBLE);
                mTvSpeedRate.setVisibility(View.VISIBLE);
                mTvLeftTime.setVisibility(View.VISIBLE);
                mTvTaskErrorInfo.setVisibility(View.GONE);
                break;
            case CloudFileTaskInfo.STATUS_WAIT:
                mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_wait));
                mTvTransferInfo.setText(R.string.DL_Task_Waiting);
                mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.gray_aa));
                mTvFinish.setVisibility(View.VISIBLE);
                mTvSpeedRate.setVisibility(View.VISIBLE);
                mTvLeftTime.setVisibility(View.VISIBLE);
                mTvTaskErrorInfo.setVisibility(View.GONE);
                break;
            // The error text is built from the stored error code, not from an event.
            case CloudFileTaskInfo.STATUS_ERROR:
                mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_task_error));
                mTvTransferInfo.setText("传输异常");
                mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.red_da291c));
                mTvFinish.setVisibility(View.GONE);
                mTvSpeedRate.setVisibility(View.GONE);
                mTvLeftTime.setVisibility(View.GONE);
                mTvTaskErrorInfo.setVisibility(View.VISIBLE);
                mTvTaskErrorInfo.setText(FileInfoUtils.getErrorStr(_mActivity, mInfo.getErr()));
                break;
            case CloudFileTaskInfo.STATUS_STOP:
                mIvTransfer.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_back_ground_task_stop));
                mTvTransferInfo.setText(R.string.DL_Task_Stop);
                mTvTransferInfo.setTextColor(_mActivity.getResources().getColor(R.color.blude_409eff));
                mTvFinish.setVisibility(View.VISIBLE);
                mTvSpeedRate.setVisibility(View.VISIBLE);
                mTvLeftTime.setVisibility(View.VISIBLE);
                mTvTaskErrorInfo.setVisibility(View.GONE);
                break;
        }
        // Paths from a packed title are shown as they are. Otherwise each non-empty path is turned
        // into display form and wrapped in the From or To format string; a null or empty path goes
        // through as it is, since TextUtils.isEmpty covers both.
        if (titles != null) {
            mTvFromPath.setText(titles[1]);
            mTvToPath.setText(titles[2]);
        } else {
            String fromPath = mInfo.getSrc_path();
            fromPath = TextUtils.isEmpty(fromPath) ? fromPath : FileOperationHelper.getInstance().getDisplayPath(_mActivity, fromPath);
            String toPath = mInfo.getDesPath();
            toPath = TextUtils.isEmpty(toPath) ? toPath : FileOperationHelper.getInstance().getDisplayPath(_mActivity, toPath);
            mTvFromPath.setText(String.format(getString(R.string.DL_Task_From), fromPath));
            mTvToPath.setText(String.format(getString(R.string.DL_Task_To), toPath));
        }

        // The file and byte counts are set for every status, including completed, where the row
        // stays visible in this first draw.
        String transferSize = mInfo.getCompletedFiles() + "/" + mInfo.getTotalFiles();
        String transfer2 = "(" + FileInfoUtils.getLegibilityFileSize(mInfo.getCompletedBytes()) +
                "/" + FileInfoUtils.getLegibilityFileSize(mInfo.getTotal_bytes()) + ")";
        mTvFinish.setText(String.format(getString(R.string.DL_Task_Bg_Transfered), transferSize + "   " + transfer2));
        // The speed line is set for every status, so stopped and waiting tasks also show the last
        // stored speed. For a running task it rewrites the same text.
        String transfer = FileInfoUtils.getLegibilityFileSize(mInfo.getSpeed()) + "/s";
        if (mInfo.getType() == CloudFileTaskInfo.TASK_MOVE) {
            mTvSpeedRate.setText("正在移动：" + transfer);
        } else {
            mTvSpeedRate.setText("正在复制：" + transfer);
        }
    }


    /**
     * ButterKnife wires this handler to the delete button only, and the id check repeats that
     * limit.
     */
    @OnClick({R.id.btn_delete_back_task})
    void onClick(View view) {
        if (view.getId() == R.id.btn_delete_back_task) {
            // The dialog's layout must contain the cancel and confirm views looked up below.
            CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView tv_btn_cancel = v.findViewById(R.id.tv_btn_cancel);
                    tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.doDismiss();
                        }
                    });
                    TextView tv_btn_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                    tv_btn_comfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole task object goes to deleteTask. A result of 0 sends
                            // RESULT_OK and closes this screen. The dialog is dismissed whatever
                            // the result.
                            MvCpManager.getManager().deleteTask(mInfo, new MvCpManager.MvCpListner<Integer>() {
                                @Override
                                public void onResult(Integer integer) {
                                    Toast.makeText(_mActivity, "删除成功 ： " + integer, Toast.LENGTH_SHORT).show();
                                    if (integer == 0) {
                                        setFragmentResult(RESULT_OK, null);
                                        _mActivity.onBackPressedSupport();
                                    }
                                    dialog.doDismiss();
                                }
                            });
                        }
                    });
                }
            }).setAlign(CustomDialog.ALIGN.DEFAULT);
        }
    }
}
