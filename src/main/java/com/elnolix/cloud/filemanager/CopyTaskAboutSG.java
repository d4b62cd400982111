/*
 * Copies a list of device files to a destination through the storage service and shows a
 * cancellable progress dialog while it runs. execute stores the listener and calls doCopy, which
 * builds the dialog and runs the blocking copy inside an Observable on an io thread. The DMCopy
 * progress callbacks become ProgressResult emissions, which reach the main thread and update the
 * dialog. When the copy ends, the dialog closes, a toast is shown and the listener receives 0 on
 * success or -1 on failure. In share-group mode, success also posts a MOVE FileChangeEvent.
 */
package com.elnolix.cloud.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.ui.widget.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CopyTaskAboutSG {
    private List<DMFile> files;
    private boolean toShareGroup;
    private Context mContext;
    private DMFile desPath;
    private DMCopy task;


    /**
     * 已完成数量
     */
    private long mAlreadCount;

    /**
     * 当前任务已经拷贝的数量
     */
    private long tempDirAlread;
    /**
     * Summed only by scanFiles: each directory adds the file count from its attributes, and each
     * plain file adds one.
     */
    private long mTotalCount;

    /**
     * Set inside the Observable's subscribe call, so that the DMCopy listener, which fires later,
     * can push progress into the same stream.
     */
    private Subscriber<? super FileOperationHelper.ProgressResult> mSubscriber;
    private boolean mCancel;
    /**
     * Created only in share-group mode, which is also the only mode that posts them in a
     * FileChangeEvent. In the other mode they stay null.
     */
    private List<DMFile> srcList, desList;

    private OnCopyFinishListener mListener;

    public interface OnCopyFinishListener {
        void onCopyFinish(int ret);
    }

    /**
     * toshareGroup selects the dialog title and the success toast, and decides whether a
     * FileChangeEvent is posted.
     */
    public CopyTaskAboutSG(Context context, boolean toshareGroup, List<DMFile> files, DMFile des) {
        this.files = files;
        toShareGroup = toshareGroup;
        this.desPath = des;
        mContext = context;
    }

    /**
     * Starts the copy right away and returns this for chaining. The listener may be null, because
     * both result callbacks check for it.
     */
    public CopyTaskAboutSG execute(OnCopyFinishListener onCopyFinishListener) {
        this.mListener = onCopyFinishListener;
        doCopy();
        return this;
    }

    private void doCopy() {
        ProgressDialog mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgress(0);
        if (toShareGroup) {

            mProgressDialog.setTitleContent(mContext.getText(R.string.DM_shareGroup_Remind_Copying).toString());
            srcList = new ArrayList<>();
            desList = new ArrayList<>();
        } else {
            mProgressDialog.setTitleContent(mContext.getString(R.string.DM_Me_PerCenter_Avatar_Save));

        }
        mProgressDialog.setMessage("");
        mProgressDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mCancel = true;
                // task is null until the background call creates the DMCopy, so a tap before that
                // point cannot ask the service to cancel anything.
                if (task != null) {
                    App.getInstance().getDeviceUser().getStorageService().cancelTask(task);
                }
            }
        });
        mProgressDialog.show();
        // The work runs on an io thread, and onBackpressureLatest keeps only the newest progress
        // report when the UI falls behind. Results are observed on the main thread, which is where
        // the dialog and toasts are touched.
        Observable.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>() {
            @Override
            public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber) {
                mSubscriber = subscriber;
                // Reset for each copy so that the first progress report's delta is measured from
                // zero.
                tempDirAlread = 0;//初始化
                task = new DMCopy(files, desPath, new DMCopy.CopyListener() {
                    @Override
                    public void onProgressChange(long total, long alread) {
                        // alread is cumulative for this task, so only the growth since the last
                        // report is added. For example, reports of 30 and then 50 add 30 and then
                        // 20, leaving mAlreadCount at 50.
                        mAlreadCount += (alread - tempDirAlread);
                        tempDirAlread = alread;
                        mSubscriber.onNext(new FileOperationHelper.ProgressResult(total, alread));
                    }
                });
                // Blocks the io thread until the copy ends. A result of 0 means success; any other
                // code is passed as the Throwable message, which onError parses back.
                int ret = App.getInstance().getDeviceUser().getStorageService().copy(task);
                XLog.p("copytask ret:" + ret);
                if (ret != 0) {
                    subscriber.onError(new Throwable(ret + ""));
                } else {
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FileOperationHelper.ProgressResult>() {

            @Override
            public void onCompleted() {
                mProgressDialog.dismiss();
                if (toShareGroup) {
                    Toast.makeText(mContext, R.string.DM_shareGroup_Remind_Operate_Add_Success, Toast.LENGTH_SHORT).show();
                    BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.MOVE, srcList, desList));
                } else {
                    Toast.makeText(mContext, R.string.DM_shareGroup_Remind_Operate_Save_Success, Toast.LENGTH_SHORT).show();
                }
                if (mListener != null)
                    mListener.onCopyFinish(0);
            }

            @Override
            public void onError(Throwable throwable) {
                mProgressDialog.dismiss();
                // The code is parsed from the message set in call. A message that is not a number
                // leaves code at 0, and that falls through to the generic failure toast like any
                // code not listed.
                int code = 0;
                try {
                    code = Integer.parseInt(throwable.getMessage());
                    XLog.p("copytask onError:" + code);
                } catch (Exception e) {
                }
                if (code == 10282) {
                    Toast.makeText(mContext, R.string.DM_Remind_NO_Userspace, Toast.LENGTH_SHORT).show();
                } else if (code == 20008) {
                    Toast.makeText(mContext, "任务已取消", Toast.LENGTH_SHORT).show();
                } else if (code == 10116) {
                    Toast.makeText(mContext, R.string.DM_shareGroup_Permission_Change, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                }
                if (mListener != null)
                    mListener.onCopyFinish(-1);
            }

            @Override
            public void onNext(FileOperationHelper.ProgressResult pre) {
                // Reports where already exceeds total are skipped. Otherwise progress is a
                // percentage; for example, 25 of 200 gives 12.5.
                if (pre.already <= pre.total) {
                    double progress = 100.0 * pre.already / pre.total;
                    mProgressDialog.setProgress(progress);
                    // The first report, with nothing copied yet, shows the total being processed.
                    // Later reports show the number remaining; for example, 200 - 25 = 175.
                    if (pre.already == 0) {
                        String message = String.format(mContext.getString(R.string.DM_Tips_Processing), pre.total + "");
                        mProgressDialog.setMessage(message);
                    } else {
                        String message = String.format(mContext.getString(R.string.DM_PTP_Remain), (pre.total - pre.already) + "");
                        mProgressDialog.setMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Counts the files to copy and emits the running total, with zero done, after each entry. It
     * uses mSubscriber, which is set only once the Observable has been subscribed.
     */
    private void scanFiles() {
        for (DMFile file : files) {
            if (file.isDir) {
                DMFileAttrInfoResult attrInfo = App.getInstance().getDeviceUser().getStorageService().getFileAttr(file);
                // Directories whose attributes cannot be read add nothing to the total.
                if (attrInfo != null && attrInfo.getAttrInfo() != null)
                    mTotalCount += attrInfo.getAttrInfo().getFileCount();
            } else {
                mTotalCount++;
            }
            mSubscriber.onNext(new FileOperationHelper.ProgressResult(mTotalCount, 0));

        }
    }
}
