/*
 * Lets the user browse the photos on a connected camera, select them, and either delete them from
 * the camera or queue them as upload tasks into the user's cloud space. The camera comes from
 * DMCSDK and is handed to CameraFileRecycleView, whose listener callbacks drive the title bar, the
 * selection count and the mode switches. Bus events for camera connection, photo deletion and
 * cloud login keep the view and an offline flag current. Uploading runs in order: enter edit mode,
 * select files, press upload to show the confirm bar and a default destination, optionally change
 * it, then confirm, which checks the network before adding tasks.
 */
package com.elnolix.cloud.ui.fragment.camerabackup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMByteResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.PicDeleteEvent;
import com.elnolix.cloud.event.PtpCameraEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.PathSelectFragment;
import com.elnolix.cloud.ui.fragment.TaskListFragment;
import com.elnolix.cloud.ui.fragment.UploadPicturePreviewFragment;
import com.elnolix.cloud.ui.fragment.settings.TaskSettingsFragment;
import com.elnolix.cloud.ui.widget.CameraFileRecycleView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Used with the Fragmentation library's SupportFragment, so child screens are opened with
 * startForResult. Their answers come back in onFragmentResult under request code 1000 for path
 * selection and 1001 for the preview.
 */
public class CameraBackupFragment extends SupportFragment {
    @BindView(R.id.titlebar)
    FileTitleBar titleBar;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.layout_empty)
    LinearLayout emptyRl;
    @BindView(R.id.cameraView)
    CameraFileRecycleView cameraView;
    @BindView(R.id.ll_task_bar)
    LinearLayout fwTaskBar;
    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;
    @BindView(R.id.btn_upload_confirm)
    Button btn_upload_confirm;
    @BindView(R.id.upload_path)
    RelativeLayout upload_path;
    @BindView(R.id.upload_path_text)
    TextView text_path;
    @BindView(R.id.yellow_bar_container)
    RelativeLayout yellow_bar_container;
    @BindView(R.id.tv_go)
    TextView tv_go;

    /**
     * The progress views are looked up each time the delete progress dialog binds, and setProgress
     * writes to them.
     */
    private TextView mTvLeftSize, mTvRate;
    private ProgressBar mPbSpeed;
    /**
     * Holds the most recent delete progress dialog so the delete callbacks can dismiss it.
     */
    private CustomDialog progressDialog;
    /**
     * mStopFlag halts a running delete loop; it is set by the dialog's cancel button or by a
     * failed delete. mOffLine comes from DeviceLoginedEvent and blocks path selection and upload
     * while true.
     */
    private boolean mStopFlag, mOffLine;
    /**
     * Files the camera has confirmed as deleted in the current delete run. It is cleared at the
     * start of each run and locked while callbacks update it.
     */
    private List<DMFile> success = new ArrayList<>();
    /**
     * Cloud folder that upload tasks target. It starts at the my-space root and is replaced by the
     * path selector, by the preview screen or by the first upload press.
     */
    private DMFile mDesPath;
    /**
     * Lets the first upload press set a device- and folder-based default destination. Later
     * presses keep whatever the user has picked since.
     */
    private boolean firstSetPath = true;

    public static CameraBackupFragment newInstance() {
        Bundle args = new Bundle();
        CameraBackupFragment fragment = new CameraBackupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // In edit mode the select-all toggle marks or clears every file in cameraView, then
        // refreshes the title count and the select-all icon.
        titleBar.setBackListener(v -> _mActivity.onBackPressed()).showTaskStatusBtn().setBackupEntranceBtnListener(v -> {
            _mActivity.start(TaskListFragment.newInstance(false));
        }).setSelectAllListener(isAll -> {
            if (isAll) {
                cameraView.selectAll();
                updateSelect();
            } else {
                cameraView.unselectAll();
                updateSelect();
            }
        });
        cameraView.setPictureViewListener(new CameraFileRecycleView.OnPictureViewListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                // While cameraView reports it cannot go up a level, the help bar is shown; once it
                // can go up, the bar is hidden.
                mLoadingView.setVisibility(View.GONE);
                if (cameraView.isCanToUpper()) {
                    yellow_bar_container.setVisibility(View.GONE);
                } else {
                    yellow_bar_container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemChecked(DMFile itemStr, int checkCount, int totalCount, List<DMFile> allFile) {
                updateSelect();
            }

            @Override
            public void onItemClick(DMFile itemOpen, int checkCount, int totalCount, List<DMFile> allFile) {
                // A disk entry opens its contents, while a file opens either the upload preview in
                // edit mode or the picture viewer in normal mode.
                if (itemOpen.mType == DMFileCategoryType.E_DISK_CATEGORY) {
                    cameraView.gotoSubPage(itemOpen);
                } else {
                    if (cameraView.getMode() == EditState.STATE_EDIT) {
                        // The preview returns under request code 1001 with a possibly changed
                        // destination under "PATH", and it says whether to go on with the upload.
                        startForResult(UploadPicturePreviewFragment.newInstance(mDesPath, itemOpen, allFile, cameraView.getSelectedFiles(), new ArrayList<>()), 1001);
                    } else {
                        // Builds a list of only the pictures and finds where the clicked entry
                        // lands in it, taking totalCount as the clicked index into allFile. For
                        // example, with allFile = [disk, picA, picB] and totalCount 2, picture =
                        // [picA, picB] and index = 1. If that entry is not a picture, index stays
                        // -1.
                        int index = -1;
                        ArrayList<DMFile> picture = new ArrayList<>();
                        for (int i = 0; i < allFile.size(); i++) {
                            DMFile dmFile = allFile.get(i);
                            if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                picture.add(dmFile);
                                if (i == totalCount) {
                                    index = picture.size() - 1;
                                }
                            }
                        }
                        XLog.d("index:" + index);
                        FileOperationHelper.picView = cameraView.getPicView();
                        FileOperationHelper.getInstance().openPictureFromSH(_mActivity,picture, index);
                    }
                }
            }

            @Override
            public void onDragSelectChange() {
                updateSelect();
            }

            @Override
            public void onGroupChecked(PicGroup group) {
                updateSelect();
            }

            @Override
            public void onItemLongClick(DMFile itemStr, int i, int pos, int groupPosition) {
                // A long press only acts in normal mode: it switches to edit mode and toggles the
                // pressed item, so the press itself also selects it.
                if (cameraView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    itemStr.selected = !itemStr.selected;
                    cameraView.notifyDataSetChanged();
                }
            }
        });
        // Hides the upload confirm bar and both overlays until the camera state is known, and sets
        // the default destination to the my-space root before any events arrive.
        titleBottom.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        emptyRl.setVisibility(View.GONE);
        btn_upload_confirm.setText("确认同传");
        mDesPath = new DMFile();
        mDesPath.mPath = App.getInstance().getMySpaceRootPath();
        initObserver();
        // A camera that connected before this screen opened raises no PtpCameraEvent, so its state
        // is checked directly here.
        if (DMCSDK.getInstance().getCamera() != null) {
            cameraView.setVisibility(View.VISIBLE);
            emptyRl.setVisibility(View.GONE);
            cameraView.setCamera(DMCSDK.getInstance().getCamera());
            cameraView.reloadItems();
        } else {
            mLoadingView.setVisibility(View.GONE);
            emptyRl.setVisibility(View.VISIBLE);
        }
        tv_go.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_go.getPaint().setAntiAlias(true);
    }

    /**
     * Each subscription is tied to the fragment lifecycle through bindToLifecycle and is observed
     * on the main thread, so its handler can touch views directly.
     */
    private void initObserver() {
        //连接状态
        BusProvider.getBus()
                .toObservable(PtpCameraEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // On connect the view is rebuilt from the SDK's current camera. On disconnect
                    // the list, both bars and the loading view are hidden and only the empty view
                    // stays.
                    if (event.connect) {
                        cameraView.setVisibility(View.VISIBLE);
                        emptyRl.setVisibility(View.GONE);
                        cameraView.setCamera(DMCSDK.getInstance().getCamera());
                        cameraView.reloadItems();
                    } else {
                        cameraView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.INVISIBLE);
                        emptyRl.setVisibility(View.VISIBLE);
                        fwTaskBar.setVisibility(View.GONE);
                        titleBottom.setVisibility(View.GONE);
                    }
                });
        //删除图片
        BusProvider.getBus()
                .toObservable(PicDeleteEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // cameraView.removeFile takes a list, so the single deleted file is wrapped in
                    // one.
                    List<DMFile> list = new ArrayList<>();
                    list.add(event.getDmFile());
                    cameraView.removeFile(list);
                });

        //云端登录情况
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(event -> {
            // Any nonzero login code counts as offline.
            if (event.getCode() == 0) {
                mOffLine = false;
            } else {
                mOffLine = true;
            }
        });
    }

    /**
     * Does nothing when cameraView has no file list. Otherwise the title shows the selected count,
     * and the select-all icon lights up only when every file is selected, for example 12 of 12.
     */
    private void updateSelect() {
        if (cameraView.getAllFiles() != null) {
            int size = cameraView.getSelectedFiles().size();
            titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), size + ""));
            titleBar.getSelectAllImageView().setSelected(size == cameraView.getAllFiles().size());
        }
    }

    /**
     * Keeps cameraView, the title bar and the bottom task bar in the same mode. Entering edit mode
     * also vibrates, and leaving it brings back the task status button.
     */
    public void switchMode(int checkMode) {
        XLog.d("xxxx switchMode");
        if (checkMode == EditState.STATE_EDIT) {
            cameraView.switchMode(EditState.STATE_EDIT);
            titleBar.switchMode(EditState.STATE_EDIT);
            fwTaskBar.setVisibility(View.VISIBLE);
            SystemUtil.vibrate(_mActivity);
        } else {
            cameraView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_file_upload, R.id.rl_file_delete, R.id.btn_upload_confirm, R.id.btn_path_select, R.id.yellow_bar_container, R.id.upload_path_text})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.upload_path_text:
            case R.id.btn_path_select:
                // Path selection returns under request code 1000; onFragmentResult changes "/" to
                // the my-space root.
                if (mOffLine) {
                    ToastUtil.showErrorToast(_mActivity, "设备已断开");
                    return;
                }
                startForResult(PathSelectFragment.newInstance(mDesPath, PathSelectFragment.TYPE_UPLOAD), 1000);
                break;
            case R.id.btn_upload_confirm:
                if (mOffLine) {
                    ToastUtil.showErrorToast(_mActivity, "设备已断开");
                    return;
                }
                // The upload itself starts only after the network check in showNetWorkDialog
                // passes.
                showNetWorkDialog();
                break;
            case R.id.rl_file_delete:
                // Nothing is deleted without a selection; with one, a confirmation dialog comes
                // first.
                if (cameraView.getSelectedFiles().size() > 0) {
                    showDeleteDialog();
                } else {
                    ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
                }
                break;
            case R.id.rl_file_upload:
                if (mOffLine) {
                    ToastUtil.showErrorToast(_mActivity, "设备已断开");
                    return;
                }
                if (cameraView.getSelectedFiles().size() == 0) {
                    ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
                    return;
                }
                // Swaps the bottom task bar for the upload confirm bar, which onBackPressedSupport
                // and a successful addTask switch back.
                titleBottom.setVisibility(View.VISIBLE);
                fwTaskBar.setVisibility(View.GONE);
                // The default destination is the my-space root, then the camera's device name,
                // then the current folder's name followed by its formatted size in parentheses.
                // For example, root "/r", device "CAM" and folder "DCIM" give "/r/CAM/DCIM(size)".
                // Only the first press applies it, so a path the user chose later is kept.
                String path = App.getInstance().getMySpaceRootPath() + File.separator + DMCSDK.getInstance().getCamera().getDeviceName() + File.separator + cameraView.getCurPath().mName + "(" + FileInfoUtils.getDiskSizeWithoutDot(cameraView.getCurPath().mSize) + ")";
                if (firstSetPath) {
                    mDesPath.mPath = path;
                    firstSetPath = false;
                }
                updateUploadPath();
                break;
            case R.id.yellow_bar_container:
                Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                String urlFront = "https://help.example/mobile/camera-transfer";
                XLog.d("jjjj url:" + urlFront);
                intent.putExtra("URL", urlFront);
                intent.putExtra("TITLE", "帮助");
                startActivity(intent);
                break;
        }
    }

    static class TestRunn implements Runnable {
        private DMFile file;

        TestRunn(DMFile file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                XLog.d("test file name:" + file.mName);
                XLog.d("test file path:" + file.mPath);
                File saveFile = new File("/sdcard/1/" + DMNativeAPIs.getInstance().getFileInfo(file.mPath).mName);
                FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                int streamId = DMNativeAPIs.getInstance().streamOpen(file.mPath);
                while (true) {
                    DMByteResult bytes = DMNativeAPIs.getInstance().streamRead(streamId, 16 * 1024);
                    if (bytes.count != -1) {
                        fileOutputStream.write(bytes.data);
                    } else {
                        break;
                    }
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                DMNativeAPIs.getInstance().streamClose(streamId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void test() {
        ExecutorService executorService = Executors.newFixedThreadPool(10);
        for (DMFile file : cameraView.getSelectedFiles()) {
            executorService.execute(new TestRunn(file));
        }
    }

    /**
     * 删除图片二次确认对话框
     */
    private void showDeleteDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View rootView) {
                ((TextView) rootView.findViewById(R.id.tv_warn_tip)).setText("删除后将无法找回，是否从相机内删除选中内容？");
                rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
                rootView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                    deleteCameraFiles(cameraView.getSelectedFiles());
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Sends one delete request per file through the camera's deleteImageHandles, passing the
     * file's mPath parsed as an integer handle together with its page. Integer.parseInt throws
     * NumberFormatException if mPath is not numeric.
     */
    private void deleteCameraFiles(List<DMFile> selectedFiles) {
        success.clear();
        // A fresh run starts with an empty success list and the stop flag cleared.
        mStopFlag = false;
        if (DMCSDK.getInstance().getCamera() != null) {
            showProgressDialog(selectedFiles.size());
            for (DMFile file : selectedFiles) {
                // The flag is only checked before each request is sent. Requests already in flight
                // still finish and can still report back.
                if (!mStopFlag) {
                    DMCSDK.getInstance().getCamera().deleteImageHandles(result -> {
                        if (result) {
                            final int done;
                            // The lock guarantees that each callback sees a distinct count, so
                            // exactly one callback sees the final total.
                            synchronized (success) {
                                success.add(file);
                                done = success.size();
                            }
                            _mActivity.runOnUiThread(() -> {
                                // Progress is integer math on the confirmed count. For example, 2
                                // of 3 deleted gives percent = 200 / 3 = 66 and 1 left.
                                int percent = done * 100 / selectedFiles.size();
                                setProgress(selectedFiles.size() - done, percent);
                                // Once every file is confirmed, the dialog closes and the files
                                // leave the list. onBackPressedSupport is then called, which while
                                // in edit mode with the confirm bar hidden returns the screen to
                                // normal mode.
                                if (done == selectedFiles.size()) {
                                    if (progressDialog != null) {
                                        progressDialog.doDismiss();
                                    }
                                    cameraView.removeFile(selectedFiles);
                                    onBackPressedSupport();
                                    ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                                }
                            });
                        } else {
                            _mActivity.runOnUiThread(() -> {
                                // A single failure sets the stop flag, so the loop sends no
                                // further requests, and the dialog closes with an error toast.
                                mStopFlag = true;
                                progressDialog.doDismiss();
                                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                            });
                        }
                    }, Integer.parseInt(file.mPath), file.page);
                } else {
                    return;
                }
            }
        } else {
            ToastUtil.showErrorToast(_mActivity, "相机已断开");
        }
    }

    private void showProgressDialog(int total) {
        // The progress bar's maximum is the number of files, so setProgress can turn a remaining
        // count into an amount done.
        progressDialog = CustomDialog.show(_mActivity, R.layout.dialog_progress, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View rootView) {
                mTvLeftSize = rootView.findViewById(R.id.tv_left_size);
                mTvRate = rootView.findViewById(R.id.tv_progress_rate);
                mPbSpeed = rootView.findViewById(R.id.pb_task_speed);
                mPbSpeed.setMax(total);
                rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only sets the stop flag; deletes already sent are not undone.
                        mStopFlag = true;
                        dialog.doDismiss();
                    }
                });
            }
        });
        // Back cannot dismiss the dialog, so it closes only through the cancel button, a failure
        // or completion.
        progressDialog.setCancelable(false);
    }

    /**
     * leftSize counts files still to delete, and rate is a percentage. The bar shows max minus
     * leftSize, for example 3 - 1 = 2.
     */
    public void setProgress(int leftSize, int rate) {
        mTvLeftSize.setText("剩余 ：" + leftSize);
        mPbSpeed.setProgress(mPbSpeed.getMax() - leftSize);
        mTvRate.setText(rate + "%");
    }

    private void showNetWorkDialog() {
        // The Wi-Fi-only preference is read from the "DEFAULT" store. Without it, tasks are added
        // straight away on any network.
        if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
            ConnectivityManager cm = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

            //检查网络连接，如果无网络可用，就不需要进行连网操作等
            NetworkInfo info = cm.getActiveNetworkInfo();
            //判断网络连接是否已开启

            if (info != null && info.isAvailable()) {
                NetworkInfo.State connectState = info.getState();
                if (NetworkInfo.State.CONNECTED == connectState) {
                    // When connected on a network whose type name is not "WIFI", no tasks are
                    // added. A dialog offers the task settings screen instead. When no network is
                    // active or connected, nothing happens at all.
                    if (!info.getTypeName().equals("WIFI")) { // 当前使用非Wi-Fi网络
                        CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(final CustomDialog dialog, View rootView) {
                                ((TextView) rootView.findViewById(R.id.tv_oper_cpntent)).setText("您正在使用非Wi-Fi网络，您可以去设置打开“使用流量备份”");
                                ((TextView) rootView.findViewById(R.id.tv_btn_cancel)).setText(R.string.DL_Set_Button_Cancel);
                                ((TextView) rootView.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                    }
                                });
                                ((TextView) rootView.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Go_Settings);
                                ((TextView) rootView.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                        start(TaskSettingsFragment.newInstance());
                                    }
                                });
                            }
                        });
                    } else {
                        WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
                        addTask(cameraView.getSelectedFiles(), mDesPath, true);
                    }
                }
            }
        } else {
            WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
            addTask(cameraView.getSelectedFiles(), mDesPath, true);
        }
    }

    /**
     * Runs on the io scheduler. It wraps each selected file's path in an AddTaskInfo with 0,
     * submits all of them as one upload request to desPath, and collects the error code of every
     * response. The last code decides the result on the main thread. The onlyOne argument is not
     * read here.
     */
    public void addTask(List<DMFile> list, final DMFile desPath, boolean onlyOne) {
        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> addTaskInfoList = new ArrayList<>();
                for (DMFile srcDmFile : list) {
                    addTaskInfoList.add(new AddTaskInfo(srcDmFile.getPath(), 0));
                }
                subscriber.onNext(addTaskInfoList);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(List<AddTaskInfo> addTaskInfoList) {
                return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_UPLOAD, desPath.getPath(), addTaskInfoList);
            }
        }).collect(new Func0<List<Integer>>() {
            @Override
            public List<Integer> call() {
                return new ArrayList<>();
            }
        }, new Action2<List<Integer>, BaseResponse>() {
            @Override
            public void call(List<Integer> errorCodes, BaseResponse baseResponse) {
                errorCodes.add(baseResponse.getErrorCode());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Integer>>() {
            @Override
            public void call(List<Integer> errorCodes) {
                // Code 0 means the tasks were queued. A TaskCountChangeEvent(-1, 1) is posted for
                // other screens, and the confirm bar gives way to the task bar.
                if (errorCodes.get(errorCodes.size() - 1) == 0) {
                    WaitDialog.dismiss();
                    ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
                    BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
                    if (titleBottom.getVisibility() == View.VISIBLE) {
                        titleBottom.setVisibility(View.GONE);
                        fwTaskBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    WaitDialog.dismiss();
                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getTransferErrorMessage(errorCodes.get(errorCodes.size() - 1)));
                }
                // Edit mode ends after any response, whether it succeeded or failed. A thrown
                // error skips this step and only shows a toast.
                switchMode(EditState.STATE_NORMAL);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                WaitDialog.dismiss();
                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_backup;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The path selector's result is used only on RESULT_OK; its "/" answer means the my-space
        // root.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                mDesPath = (DMFile) data.getSerializable("PATH");
                if (mDesPath != null && mDesPath.getPath().equals("/")) {
                    mDesPath.setPath(App.getInstance().getMySpaceRootPath());
                }
                updateUploadPath();
            }
        } else if (requestCode == 1001) {
            // The preview's destination is read before the result code is checked, so even a
            // back-out keeps the path the user picked there. A back-out then redraws the list and
            // count, because the preview may have changed the selection.
            mDesPath = (DMFile) data.getSerializable("PATH");
            updateUploadPath();
            if (resultCode == Activity.RESULT_OK) {
                showNetWorkDialog();
            } else {
                cameraView.notifyDataSetChanged();
                updateSelect();
            }
        }
    }

    private void updateUploadPath() {
        // A missing destination, "/" or the my-space root shows the my-space label with no lookup.
        // Any other path is resolved to a display name off the main thread.
        if (mDesPath == null || mDesPath.mPath.equals("/") || mDesPath.mPath.equals(App.getInstance().getMySpaceRootPath())) {
            if (mDesPath == null || (mDesPath.mPath.contains(App.getInstance().getMySpaceRootPath()) || "/".equals(mDesPath.mPath))) {
                text_path.setText(R.string.DL_Home_Myspace);
            } else {
                text_path.setText(R.string.DL_Home_Public);
            }
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String path = FileOperationHelper.getInstance().getDisplayPath(_mActivity, mDesPath.mPath);
                    subscriber.onNext(path);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> text_path.setText(TextUtils.isEmpty(s) ? mDesPath.mPath : s));
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        XLog.d("xxxx onBackPressedSupport");
        // Back steps down one level at a time: from the confirm bar to the task bar, then out of
        // edit mode, then up one camera folder. Only after that does the default back handling
        // run. With no camera connected it always uses the default.
        if (DMCSDK.getInstance().getCamera() != null) {
            if (cameraView.getMode() == EditState.STATE_EDIT) {
                if (titleBottom.getVisibility() == View.VISIBLE) {
                    titleBottom.setVisibility(View.GONE);
                    fwTaskBar.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    switchMode(EditState.STATE_NORMAL);
                    return true;
                }
            } else {
                if (cameraView.isCanToUpper()) {
                    cameraView.toUpperPath();
                    return true;
                }
            }
        }
        return super.onBackPressedSupport();
    }
}
