/*
 * Lets the user save files that were shared into the app to the connected device by queuing them
 * as upload tasks. initData sets the default target folder to the MySpace root and, when the
 * device is online, previews the shared files taken from App. The folder can be changed through
 * PathSelectFragment, whose result replaces mPath and refreshes the path label. Confirm shows a
 * wait dialog and sends one add-task request covering all files. Success starts
 * FileTransferService and closes the screen; failure keeps it open.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OpenInCBFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.show_files_icon)
    ImageView icon_file;
    @BindView(R.id.tx_file_name)
    TextView tx_file_name;
    @BindView(R.id.tx_file_size)
    TextView tx_file_size;
    @BindView(R.id.upload_path_text)
    TextView text_path;

    /**
     * Upload target folder; stays null if no device is connecting, and in that case no shared
     * files are loaded either.
     */
    private DMFile mPath;

    private List<Tag> mTags;
    /**
     * Starts empty and is replaced in init by the list App held, which may be null; startUpload
     * checks for that.
     */
    private List<DMFile> mSelectedFiles = new ArrayList<>();

    CircularProgressDialog loadingDialog;

    public OpenInCBFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_openin;
    }

    public static OpenInCBFragment newInstance() {
        Bundle args = new Bundle();
        OpenInCBFragment fragment = new OpenInCBFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("保存到雷克沙时光机");
        titleBar.setBackListener(v -> _mActivity.onBackPressedSupport());
        loadingDialog = new CircularProgressDialog(_mActivity);
        DMDevice mConnectedDevice = DMCSDK.getInstance().getConnectingDevice();
        // With no connecting device nothing is loaded, so mSelectedFiles stays empty and confirm
        // only shows the selection prompt.
        if (mConnectedDevice != null) {
            if (mConnectedDevice.isOnline()) {
                // Default target is the MySpace root, with the client uid as the second argument.
                mPath = new DMFile(App.getInstance().getMySpaceRootPath(), App.getInstance().getClientUid());
                updateUploadPath();
                init();
            } else {
                ToastUtil.showErrorToast(_mActivity, "设备不在线，请检查设备");
                // An offline device ends the whole hosting activity rather than just popping this
                // fragment.
                _mActivity.finish();
            }
        }
    }

    private void init() {
        mSelectedFiles = App.getInstance().getSharedFiles();
        if (mSelectedFiles != null && mSelectedFiles.size() == 1) {
            DMFile file = mSelectedFiles.get(0);
            tx_file_name.setText(file.mName);
            tx_file_size.setText(FileInfoUtils.getLegibilityFileSize(file.mSize));
            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(App.getInstance())
                        .load("file://" + file.mPath)
                        .asBitmap()
                        .fitCenter()
                        .dontAnimate()
                        .error(R.drawable.loading_image_error)
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(icon_file);
            } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                Glide.with(App.getInstance())
                        .load(file.mPath)
                        .into(icon_file);
            } else {
                int id = FileUtil.getFileLogo(file.mName);
                Glide.with(App.getInstance())
                        .load(Integer.valueOf(id))
                        .fitCenter()
                        .dontAnimate()
                        .into(icon_file);
            }
        } else if (mSelectedFiles != null && mSelectedFiles.size() > 1) {
            String format = getString(R.string.DL_Select_Files_Title);
            tx_file_name.setText(String.format(format, mSelectedFiles.get(0).mName));
            tx_file_size.setVisibility(View.INVISIBLE);
            Glide.with(App.getInstance())
                    .load(Integer.valueOf(R.drawable.icon_multifile_big))
                    .fitCenter()
                    .dontAnimate()
                    .into(icon_file);
        }
        // Clears App's shared list so a later share does not reuse it; this fragment keeps its own
        // reference in mSelectedFiles.
        App.getInstance().setSharedFiles(null);
    }

    /**
     * Returns the titles of mTags in order, or an empty list when mTags is null.
     */
    private List<String> getTags() {
        List<String> tags = new ArrayList<>();
        if (null != mTags) {
            for (Tag tag : mTags) {
                tags.add(tag.getTitle());
            }
        }
        return tags;
    }

    @OnClick(R.id.btn_path_select)
    public void selectPath() {
        // Request code 1000 is not checked in onFragmentResult; any OK result is taken as the new
        // path.
        startForResult(PathSelectFragment.newInstance(mPath, PathSelectFragment.TYPE_UPLOAD), 1000);
    }

    @OnClick(R.id.btn_upload_confirm)
    public void startUpload() {
        if (mSelectedFiles == null || mSelectedFiles.size() == 0) {
            ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
            return;
        }

        // The wait dialog is dismissed only by onAddTaskSuccess or onAddTaskFailed, one of which
        // runs on every outcome of addTask.
        WaitDialog.show(_mActivity, getString(R.string.DM_Upload_Scan_Tasks));
        addTask(mSelectedFiles, mPath);
    }

    /**
     * Refreshes the target-path label from mPath; does nothing when mPath or its path is null.
     */
    private void updateUploadPath() {

        // For a folder below the roots, the readable display path is built on the io scheduler and
        // set on the main thread, falling back to the raw path when it comes back empty.
        if (mPath != null && mPath.mPath != null && App.getInstance().getMySpaceRootPath() != null &&
                !mPath.mPath.equals("/") &&
                !mPath.mPath.equals(App.getInstance().getMySpaceRootPath())) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String displayPath = FileOperationHelper.getInstance().getDisplayPath(_mActivity, mPath.mPath);
                    subscriber.onNext(displayPath);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String displayPath) {
                    text_path.setText(String.format(getString(R.string.DL_Upload_Target_Path_Remind), TextUtils.isEmpty
                            (displayPath) ? mPath.mPath : displayPath));
                }
            });
        } else if (mPath != null && mPath.mPath != null) {
            // Reached when the path is "/", equals the MySpace root, or the root is unknown; e.g.
            // "/" shows the MySpace label.
            if (App.getInstance().getMySpaceRootPath() != null && !mPath.mPath
                    .contains(App.getInstance().getMySpaceRootPath()) && !"/".equals(mPath.mPath)) {
                text_path.setText(String.format(getString(R.string.DL_Upload_Target_Path_Remind), _mActivity.getString
                        (R.string.DL_Home_Public)));
            } else {
                text_path.setText(String.format(getString(R.string.DL_Upload_Target_Path_Remind), _mActivity.getString
                        (R.string.DL_Home_Myspace)));
            }
        }

    }


    public void addTask(List<DMFile> selectFiles, DMFile targetFile) {
        final List<AddTaskInfo> tasks = new ArrayList<>();

        for (DMFile item : selectFiles) {
            // One task per file, with the flag set to 1 for a directory and 0 otherwise.
            tasks.add(new AddTaskInfo(item.getPath(), item.isDir ? 1 : 0));
        }

        // All files go in a single request to targetFile's path, so targetFile must be non-null
        // here.
        HttpServiceApi.getInstance().getTransferTaskApi().addTask(1, targetFile.getPath(),
                tasks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        // Any non-zero error code counts as failure, just like a thrown error.
                        if (baseResponse.getErrorCode() == 0) {
                            onAddTaskSuccess();
                        } else {
                            onAddTaskFailed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onAddTaskFailed();
                    }
                });
    }

    public void onAddTaskSuccess() {
        WaitDialog.dismiss();
        // The transfer service is started only after the server has accepted the tasks.
        FileTransferService.startService();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Uploadlist);
        _mActivity.onBackPressedSupport();
    }

    public void onAddTaskFailed() {
        WaitDialog.dismiss();
        ToastUtil.showErrorToast(_mActivity, "添加任务失败");
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // On success, data must hold the chosen folder under "PATH".
        if (resultCode == RESULT_OK) {
            // A result without "PATH" makes mPath null, and updateUploadPath then leaves the label
            // unchanged.
            mPath = (DMFile) data.getSerializable("PATH");
            updateUploadPath();
        }
    }


}
