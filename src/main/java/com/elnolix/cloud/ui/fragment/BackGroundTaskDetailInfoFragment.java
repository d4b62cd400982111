/*
 * Shows the details of one background copy or move task: its source and destination, how much has
 * been written, speed, duration and any errors. The task comes in through the arguments bundle and
 * initData reads it first. initData then listens on the shared bus for task updates and redraws
 * through initView whenever that same task changes status or is still running. getDisplayPath
 * resolves the destination text off the main thread. initErrorLog and getErrorMsg fill the error
 * section, either with a per-item list or with one message for a bare error code.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BackGroundTaskDetailInfoErrorAdapter;
import com.elnolix.cloud.event.BackGroundTaskEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.ErrorLog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackGroundTaskDetailInfoFragment extends SupportFragment {
    @BindView(R.id.tb_back_task_detail)
    TitleBar mTitleBar;
    @BindView(R.id.tv_from)
    TextView tvFrom;
    @BindView(R.id.tv_to)
    TextView tvTo;
    @BindView(R.id.tv_completed)
    TextView tvCompleted;
    @BindView(R.id.tv_seed)
    TextView tvSeed;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.x_rv_error)
    XRecyclerView xRecyclerView;
    @BindView(R.id.ll_error)
    LinearLayout llError;
    @BindView(R.id.tv_error_dec)
    TextView tvErrorDec;
    @BindView(R.id.tv_error_no_err_list)
    TextView tvNoErrList;
    BackGroundTaskDetailInfoErrorAdapter adapter;
    /**
     * The task currently shown. It starts as the argument copy and is replaced by newer snapshots
     * from the bus, so every redraw reads it again.
     */
    private CloudFileTaskInfo mInfo;


    public static BackGroundTaskDetailInfoFragment newInstance(CloudFileTaskInfo info) {
        Bundle args = new Bundle();
        // The "INFO" key must match the one initData reads back; the task travels as a
        // Serializable.
        args.putSerializable("INFO", info);
        BackGroundTaskDetailInfoFragment fragment = new BackGroundTaskDetailInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_back_ground_task_detail_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run first, because the bus callback, the source text, getDisplayPath and initView
        // all dereference mInfo.
        mInfo = (CloudFileTaskInfo) getArguments().getSerializable("INFO");
        mTitleBar.showBackLayout()
                .setBackListener(view -> _mActivity.onBackPressedSupport())
                .hideSearchLayout()
                .hideEditLayout();

        // bindToLifecycle ends the subscription along with the fragment, and events are handled on
        // the main thread because the handler touches views.
        BusProvider.getBus().toObservable(BackGroundTaskEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backGroundTaskEvent -> {
                    if (backGroundTaskEvent.getInfos() != null) {
                        // Loops over a copy of the event's list, not the list itself.
                        ArrayList<CloudFileTaskInfo> infos = new ArrayList<>(backGroundTaskEvent.getInfos());
                        for (CloudFileTaskInfo info : infos) {
                            if (mInfo.getTaskId() == info.getTaskId()) {
                                // Only the first entry with a matching id counts. The view is
                                // redrawn when its status differs from the one shown, or on every
                                // event while it is running so the counters keep moving. Entries
                                // for other tasks are ignored.
                                if (mInfo.getStatus() != info.getStatus() || info.getStatus() == CloudFileTaskInfo.STATUS_RUNNING) {
                                    mInfo = info;
                                    initView();
                                }
                                return;
                            }
                        }
                    }
                });
        String sPath = mInfo.getTitle();
        tvFrom.setText("将 " + sPath);
        // Fills the destination line asynchronously; initView below does not wait for it.
        getDisplayPath(mInfo.getDesPath());
        initView();
    }

    private void initView() {

        // When getSamePartitionMove() is 1 the line shows only the file and directory counts;
        // otherwise the completed byte total is appended in readable form.
        if (mInfo.getSamePartitionMove() == 1) {
            tvCompleted.setText(String.format("已写入：%s个文件，%s个目录", mInfo.getCompletedFiles() + "", mInfo.getCompletedDirs() + ""));
        } else {
            tvCompleted.setText(String.format("已写入：%s个文件，%s个目录，总大小%s", mInfo.getCompletedFiles() + "", mInfo.getCompletedDirs() + "", FileInfoUtils.getLegibilityFileSize(mInfo.getCompletedBytes())));

        }

        String speed = FileInfoUtils.getLegibilityFileSize(mInfo.getSpeed());
        speed = speed + "/s";
        tvSeed.setText(String.format(getString(R.string.DL_Task_Transfer_Rate), speed));
        tvTime.setText(String.format(getString(R.string.DL_Task_Duration), getHms(mInfo.getConsumeTime())));

        // These branches override the values just set. A waiting task shows "--" on all three
        // lines, and a stopped task or a same-partition move shows "--" only for the speed.
        if (mInfo.getStatus() == CloudFileTaskInfo.STATUS_WAIT) {
            tvCompleted.setText("已写入：--");
            tvSeed.setText(String.format(getString(R.string.DL_Task_Transfer_Rate), "--"));
            tvTime.setText(String.format(getString(R.string.DL_Task_Duration), "--"));
        } else if (mInfo.getStatus() == CloudFileTaskInfo.STATUS_STOP || mInfo.getSamePartitionMove() == 1) {
            tvSeed.setText(String.format(getString(R.string.DL_Task_Transfer_Rate), "--"));
        }

        // An item-level error list takes priority. Without one, a nonzero code other than 20008 is
        // shown as a single message with the list heading hidden. Codes 0 and 20008 leave the
        // error section as it is.
        if (mInfo.getErrList() != null && mInfo.getErrList().size() > 0) {
            initErrorLog();
        } else if (mInfo.getErr() != 0 &&  mInfo.getErr() != 20008) {
            llError.setVisibility(View.VISIBLE);
            tvErrorDec.setVisibility(View.GONE);
            tvNoErrList.setVisibility(View.VISIBLE);
            tvNoErrList.setText(getErrorMsg(mInfo.getErr()));
        }
    }

    /**
     * Formats a duration: pinning GMT keeps the local offset out. For example, 3725 s gives
     * "01:02:05". Hours do not wrap at 24, so 90000 s gives "25:00:00".
     */
    private String getHms(long seconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return String.format("%02d", seconds / 3600) + ":" + formatter.format(Long.valueOf(seconds * 1000L));
    }

    private void getDisplayPath(String path) {
        // The display-path lookup runs on an IO thread; an empty or null path skips it and emits
        // an empty string.
        Observable.create(subscriber -> {
            String sourcePath = "";
            if (!TextUtils.isEmpty(path))
                sourcePath = FileOperationHelper.getInstance().getDisplayPath(_mActivity, path);
            subscriber.onNext(sourcePath);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(o -> {
                    String sourceString = (String) o;
                    // Falls back to the raw stored path when the lookup returns an empty string.
                    sourceString = TextUtils.isEmpty(sourceString) ? path : sourceString;
                    String message;
                    // Only TASK_COPY gets the copy wording; every other task type is labelled as a
                    // move.
                    if (mInfo.getType() == CloudFileTaskInfo.TASK_COPY)
                        message = getString(R.string.DL_File_Copy) + " " + String.format(getString(R.string.DL_Task_To), sourceString);
                    else
                        message = getString(R.string.DL_File_Move) + " " + String.format(getString(R.string.DL_Task_To), sourceString);
                    tvTo.setText(message);
                });
    }

    private void initErrorLog() {
        if (mInfo.getErrList() != null && mInfo.getErrList().size() > 0) {
            // A fresh adapter is attached on each call, since initView may run again on every bus
            // update.
            adapter = new BackGroundTaskDetailInfoErrorAdapter(_mActivity);
            xRecyclerView.setAdapter(adapter);
            xRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
            llError.setVisibility(View.VISIBLE);
            adapter.setData(mInfo.getErrList());
            int dirNum = 0;
            // Entries flagged as directories are counted and the rest are taken as files. For
            // example, 5 entries with 2 directories give 3 files and 2 directories.
            for (ErrorLog log : mInfo.getErrList()) {
                if (log.getIsDir()) {
                    dirNum++;
                }
            }
            int fileNum = mInfo.getErrList().size() - dirNum;
            String error = String.format("失败：%s个文件，%s个目录", fileNum + "", dirNum + "");
            tvErrorDec.setText(error);
        } else {
            llError.setVisibility(View.GONE);
        }
        // The single-message view is hidden in both branches, so it never shows beside the list.
        tvNoErrList.setVisibility(View.GONE);
    }

    private String getErrorMsg(int code) {
        // A code with no mapped resource string falls back to the number itself, so 12345 is shown
        // as "12345".
        String errMsg = code + "";
        switch (code) {
            case 100002:
                errMsg = _mActivity.getString(R.string.DL_Task_File_Not_Exist);
                break;
            case 100005:
                errMsg = _mActivity.getString(R.string.DL_Task_Path_Not_Exist);
                break;
            case 100028:
                errMsg = _mActivity.getString(R.string.DL_Task_Disk_No_Space);
                break;
            case 100032:
                errMsg = _mActivity.getString(R.string.DL_Task_Disk_Error);
                break;
        }
        return errMsg;
    }

    @Override
    public Object newP() {
        return null;
    }

}
