/*
 * Shows an input dialog for a new folder name and checks the name locally. It then builds a DMFile
 * for it under the current directory, asks the server whether that path exists, and creates it
 * through either the encryption mkdir or the ordinary mkdir endpoint. A clash or a failed create
 * reopens the dialog. The reopened dialog refills the name kept in dirName and shows the reason
 * kept in tip, so these two fields carry state from one dialog round to the next. The listener
 * hears only about a successful create. mContext must be an AppCompatActivity, because it is cast
 * for the dialog and for the keyboard check.
 */
package com.elnolix.cloud.filemanager;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.LoadingDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.FileExistResponse;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewDirTask {

    /**
     * Cast to AppCompatActivity for the dialog and to Activity for the keyboard check, so it must
     * be an activity of that kind.
     */
    private Context mContext;
    /**
     * Parent directory of the new folder; its path, category type and bucket id decide the new
     * folder's path, type and bucket.
     */
    private DMFile mPath;
    /**
     * Last non-zero error code from a failed mkdir response. It is not reset between attempts, so
     * a network error or a null response formats the tip with whatever code was recorded earlier,
     * or 0 if none was.
     */
    private int error;
    /**
     * Warning text shown on the next opening of the dialog; set when the name already exists or
     * the create fails.
     */
    private String tip;
    /**
     * Name that last passed validation, refilled into the input when the dialog reopens.
     */
    private String dirName;
    private OnCreateDirFinishListener mListener;

    public NewDirTask(Context context, DMFile path) {
        this.mPath = path;
        this.mContext = context;
    }

    /**
     * Clears any name and tip left from an earlier run, so a reused task starts with an empty
     * dialog. The result arrives later through the listener; the return value only allows
     * chaining.
     */
    public NewDirTask execute(OnCreateDirFinishListener listener) {
        this.mListener = listener;
        dirName = null;
        tip = null;
        showNewDirDialog();
        return this;
    }

    /**
     * Each call builds a new dialog from the dialog_input layout, and all view setup happens in
     * the binding callback, so a reopened dialog reads the current dirName and tip.
     */
    private void showNewDirDialog() {
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_input,
                (dialog, v) -> {
                    EditText et = (EditText) v.findViewById(R.id.et_new_name_input);
                    et.setHint(R.string.DL_New_Folder_Txt);
                    // Captured by the show and dismiss listeners below to raise and hide the
                    // keyboard.
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ImageView iv_et_clear = (ImageView) v.findViewById(R.id.iv_et_clear);
                    iv_et_clear.setOnClickListener(view -> {
                        et.setText("");
                    });
                    // Keeps the clear icon visible only while the input holds text.
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (TextUtils.isEmpty(et.getText().toString())) {
                                iv_et_clear.setVisibility(View.GONE);
                            } else {
                                iv_et_clear.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Restores the name from the previous round, with the caret at its end.
                    if (!TextUtils.isEmpty(dirName)) {
                        et.setText(dirName);
                        et.setSelection(dirName.length());
                        iv_et_clear.setVisibility(View.VISIBLE);
                    }
                    // Shows the reason the previous round failed, such as an existing name.
                    if (!TextUtils.isEmpty(tip)) {
                        TextView tip_text = (TextView) v.findViewById(R.id.tv_warn_tip);
                        tip_text.setText(tip);
                        tip_text.setVisibility(View.VISIBLE);
                    }
                    dialog.setOnShowListener(new OnShowListener() {
                        @Override
                        public void onShow(BaseDialog dialog1) {
                            // Focus and keyboard are requested 200 ms after the dialog shows,
                            // posted on the app's main handler, so the input is on screen when the
                            // keyboard is asked for.
                            App.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    et.requestFocus();
                                    inputManager.showSoftInput(et,InputMethodManager.SHOW_IMPLICIT);
                                }
                            },200);
                        }
                    });
                    //弹框消失后若输入法仍在显示就把输入法隐藏下
                    dialog.setOnDismissListener(() -> {
                        if (AndroidConfig.isSoftShowing((Activity) mContext)) {
                            // toggleSoftInput flips the keyboard state, so the isSoftShowing guard
                            // makes this call only ever hide it.
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }

                    });

                    ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("新建文件夹");
                    v.findViewById(R.id.tv_btn_cancel).setOnClickListener(view -> dialog.doDismiss());
                    // The checks run in order; the first one that fails shows its warning and
                    // leaves the dialog open for another try.
                    v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
                        TextView warnTip = (TextView) v.findViewById(R.id.tv_warn_tip);
                        warnTip.setVisibility(View.GONE);
                        EditText inputText = (EditText) v.findViewById(R.id.et_new_name_input);
                        // Trimming turns an all-space entry such as "   " into "" so that it fails
                        // the empty check.
                        String newName = inputText.getText().toString().trim(); //去掉空格
                        if (newName == null || newName.equals("")) {
                            warnTip.setVisibility(View.VISIBLE);
                            warnTip.setText(R.string.DL_Toast_Filename_Empty_prompt);
                        } else if (newName.startsWith(".")) {
                            warnTip.setVisibility(View.VISIBLE);
                            warnTip.setText("不能以\".\"为第一个字符来命名");
                        } else if (!FileInfoUtils.isValidFileName(newName)) {
                            warnTip.setVisibility(View.VISIBLE);
                            warnTip.setText(R.string.DL_File_Name_Illegal_Characters);
                        } else if (newName.getBytes().length > 256) {
                            warnTip.setVisibility(View.VISIBLE);
                            warnTip.setText(R.string.DL_File_Name_To_Long);
                        } else {
                            // The dialog closes before the existence check; showNewDirDialog
                            // rebuilds it if the name turns out to be taken or the create fails.
                            dialog.doDismiss();
                            DMFile file = new DMFile();
                            file.isDir = true;
                            file.mName = newName;
                            file.mLocation = DMFile.LOCATION_UDISK;
                            // Kept so that a reopened dialog shows the same name.
                            dirName = newName;
                            // A folder made inside the encryption space or the encryption disk
                            // category is typed E_ENCRYPTION_SPACE; in other places the DMFile
                            // default type is kept.
                            if (mPath.getType() == DMFileCategoryType.E_ENCRYPTION_SPACE || mPath.getType() == DMFileCategoryType.E_ENCRYPTION_DISK_CATEGORY) {
                                file.mType = DMFileCategoryType.E_ENCRYPTION_SPACE;
                            }
                            // The root "/" maps to the user's own space: the name "docs" becomes
                            // getMySpaceRootPath() + "/docs", in the bucket of the client uid.
                            if (mPath.getPath().equals("/")) {
                                file.mPath = App.getInstance().getMySpaceRootPath() + File.separator + newName;
                                file.mBucketId = App.getInstance().getClientUid();
                            } else {
                                // Avoids a doubled separator: both "/a/" and "/a" with the name
                                // "docs" give "/a/docs".
                                if (mPath.getPath().endsWith("/")) {
                                    file.mPath = mPath.getPath() + newName;
                                } else {
                                    file.mPath = mPath.getPath() + File.separator + newName;
                                }
                                // A folder below the root inherits its parent's bucket.
                                file.mBucketId = mPath.mBucketId;
                            }
                            checkDirExisted(file);
                        }
                    });

                }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }


    /**
     * Sends the access key, device uuid, source token and folder path to isExist. The request runs
     * on the io scheduler and the result is handled on the main thread. If the path exists, the
     * tip is set and the dialog reopens; otherwise doCreateDir runs. A request error or a null
     * response only shows a failure toast: the dialog is not reopened and the listener is not
     * called.
     */
    private void checkDirExisted(final DMFile folder) {
        Observable<FileExistResponse> call = HttpServiceApi.getInstance().getFileManagerModule().getFileBase().
                isExist(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        folder.mPath
                );
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FileExistResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(mContext, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(FileExistResponse response) {
                        if (response != null) {
                            if (response.getData().isExist()) {
                                tip = mContext.getString(R.string.DL_File_Name_Existed);
                                showNewDirDialog();
                            } else {
                                doCreateDir(folder);
                            }
                        } else {
                            ToastUtil.showErrorToast(mContext, R.string.DL_Toast_Operate_Fail);
                        }
                    }
                });
    }

    /**
     * Shows a loading dialog and dismisses it on every result. The endpoint is mkdirEncryption
     * when the encryption root path is known and occurs in folder.mPath, and mkdir otherwise. Both
     * branches handle results the same way. Error code 0 gives a success toast and a listener
     * call. Any other code gives a translated error toast, is recorded in error and the tip, and
     * reopens the dialog. A request error shows a retry toast and reopens the dialog with the
     * previously recorded code.
     */
    private void doCreateDir(final DMFile folder) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        // contains is a substring test: with an encryption root of "/enc", both "/enc/docs" and
        // "/x/enc/docs" take the encryption endpoint.
        if (App.getInstance().getEncryptionRootPath() != null && folder.mPath.contains(App.getInstance().getEncryptionRootPath())) {
            Observable<BaseResponse> call = HttpServiceApi.getInstance().getFileManagerModule().getEncryption().
                    mkdirEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(),
                            folder.mPath
                    );

            call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            ToastUtil.showErrorToast(mContext, "文件夹创建失败,请重试");
                            // A Throwable carries no server code, so the tip shows the error value
                            // kept from an earlier failure, or 0.
                            tip = String.format(mContext.getString(R.string.DL_File_Name_Unknown_Error), "" + error);
                            showNewDirDialog();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            // Only error code 0 counts as success; the listener always receives 0
                            // and the new folder.
                            if (response != null && response.getErrorCode() == 0) {

                                dialog.dismiss();
                                ToastUtil.showSuccessToast(mContext, "操作成功");
                                if (mListener != null)
                                    mListener.OnCreateDirFinished(0, folder);
                            } else {
                                dialog.dismiss();
                                // With a null response no toast is shown, and error keeps its
                                // earlier value for the tip.
                                if (response != null) {
                                    ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response.getErrorCode()));
                                    error = response.getErrorCode();
                                }
                                tip = String.format(mContext.getString(R.string.DL_File_Name_Unknown_Error), "" + error);
                                showNewDirDialog();
                            }
                        }
                    });
        } else {
            // Ordinary mkdir for paths outside the encryption root, with the same result handling
            // as the branch above.
            Observable<BaseResponse> call = HttpServiceApi.getInstance().getFileManagerModule().getFileBase().
                    mkdir(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(),
                            folder.mPath
                    );

            call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            ToastUtil.showErrorToast(mContext, "文件夹创建失败,请重试");
                            tip = String.format(mContext.getString(R.string.DL_File_Name_Unknown_Error), "" + error);
                            showNewDirDialog();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            if (response != null && response.getErrorCode() == 0) {
                                dialog.dismiss();
                                ToastUtil.showSuccessToast(mContext, "操作成功");
                                if (mListener != null)
                                    mListener.OnCreateDirFinished(0, folder);
                            } else {
                                dialog.dismiss();
                                if(response!=null){
                                    ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response.getErrorCode()));
                                    error = response.getErrorCode();
                                }
                                tip = String.format(mContext.getString(R.string.DL_File_Name_Unknown_Error), "" + error);
                                showNewDirDialog();
                            }
                        }
                    });
        }

    }

    /**
     * In the code shown, OnCreateDirFinished is called only after a successful create, always with
     * 0 as the error argument.
     */
    public interface OnCreateDirFinishListener {
        void OnCreateDirFinished(int error, DMFile path);
    }
}
