/*
 * Renames one file or folder on the connected device through an input dialog. execute splits the
 * current name into an editable part and, for files, a fixed extension, then builds the dialog. On
 * confirm the new name passes local checks and then a server-side existence check. Only after both
 * pass does doRename send the request. doRename picks the encryption endpoint or the plain one by
 * path. On success it posts a FileChangeEvent and tells the listener. On failure it stores the
 * error in tip and error and rebuilds the dialog, which then shows that tip.
 */
package com.elnolix.cloud.filemanager;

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

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.LoadingDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.FileExistResponse;

import java.io.File;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RenameTask {

    /**
     * Set by execute and checked for null before use, so passing null only skips the completion
     * callback.
     */
    private OnRenameFinishListener mListener;
    /**
     * Text put into the input field: the whole name for folders, or the main name for files.
     * Confirm also compares the trimmed input with it to reject an unchanged name.
     */
    private String namePart = "";
    /**
     * Extension that confirm puts back after the typed name; it stays empty for folders, so
     * nothing is appended to them.
     */
    private String extendPart = "";
    /**
     * Source entry: its path is the old path in both rename requests, and its parent folder is
     * reused for the new path.
     */
    private DMFile mPath;
    /**
     * Cast to AppCompatActivity when the dialog is shown and the keyboard is hidden, so it must be
     * such an activity.
     */
    private Context mContext;
    /**
     * Reassigned on every showRenameTaskDialog call; checkExist and the back handler dismiss the
     * current instance.
     */
    private CustomDialog renameDialog;
    /**
     * Null until a rename fails, then a formatted error message; showRenameTaskDialog shows it in
     * the warning view while it is non-empty, and it is not cleared afterwards.
     */
    private String tip;
    /**
     * Last non-zero code returned by the server; it stays 0 until one arrives and is formatted
     * into tip.
     */
    private int error;

    public RenameTask(Context context, DMFile file) {
        this.mPath = file;
        this.mContext = context;
    }

    /**
     * Prepares namePart and extendPart before showing the dialog, because the dialog's layout
     * callback reads them; it returns this so the caller can keep the task.
     */
    public RenameTask execute(OnRenameFinishListener listener) {
        mListener = listener;
        namePart = mPath.mName;
        // Folders skip the split, so the whole name stays editable and extendPart stays empty.
        if (!mPath.isDir) {
            namePart = FileInfoUtils.mainName(mPath.getName());
            extendPart = FileInfoUtils.extension(mPath.getName());
        }
        showRenameTaskDialog();
        return this;
    }

    //重命名弹出框
    EditText et;

    /**
     * Called by execute and again after each failed rename; each call builds a new dialog whose
     * warning shows the current tip.
     */
    private void showRenameTaskDialog() {
        final InputMethodManager inputManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        renameDialog = CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_input, (dialog, view) -> {
            et = view.findViewById(R.id.et_new_name_input);
            et.requestFocus();
            ImageView ivClear = (ImageView) view.findViewById(R.id.iv_et_clear);
            // Emptying the field fires afterTextChanged, which hides this clear icon again.
            ivClear.setOnClickListener(v -> et.setText(""));

            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear icon is visible only while the field holds text.
                    ivClear.setVisibility(TextUtils.isEmpty(et.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            });
            // Puts the cursor at the end of the pre-filled name; with an empty namePart the field
            // starts blank and the clear icon keeps its layout visibility.
            if (!TextUtils.isEmpty(namePart)) {
                et.setText(namePart);
                et.setSelection(namePart.length());
                et.setHint(R.string.DL_New_Folder_Txt);
                ivClear.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(tip)) {
                TextView tipView = view.findViewById(R.id.tv_warn_tip);
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            }
            // Hides the keyboard through the window token of the activity's decor view, because
            // the dialog may be gone by then.
            dialog.setOnDismissListener(() -> {
                et.clearFocus();
                inputManager.hideSoftInputFromWindow(((AppCompatActivity) mContext).getWindow()
                        .getDecorView().getWindowToken(), 0);
            });

            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.DL_File_Rename);
            view.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            // Builds the target name and entry, then runs the checks in order: empty, leading dot,
            // illegal characters, unchanged name, byte length. It shows only the first failure,
            // and only a name that passes all of them reaches checkExist.
            view.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                String inputName = ((EditText) view.findViewById(R.id.et_new_name_input))
                        .getText().toString().trim();
                String newName;
                // The extension is added back only for files that have one. For example, input
                // "track" with extendPart "mp3" gives "track.mp3", while a folder named from input
                // "docs" stays "docs".
                if (!mPath.isDir && !extendPart.equals(""))
                    newName = inputName + "." + extendPart;
                else
                    newName = inputName;
                // The new path sits under the same parent as the old one, so a rename never moves
                // the entry to another folder.
                String path = mPath.getParent() + File.separator + newName;
                // Copies the source metadata so that the change event and the caller receive a
                // complete entry for the new name.
                DMFile newFile = new DMFile(path, mPath.mBucketId);
                newFile.mName = newName;
                newFile.mType = mPath.mType;
                newFile.mUri = mPath.mUri;
                newFile.mLastModify = mPath.mLastModify;
                newFile.mLocation = mPath.mLocation;
                newFile.mSize = mPath.mSize;
                newFile.isDir = mPath.isDir;
                newFile.isFavorite = mPath.isFavorite;
                newFile.isLivePhoto = mPath.isLivePhoto;
                TextView tipView = view.findViewById(R.id.tv_warn_tip);
                // Hides any earlier warning before the checks run again.
                tipView.setVisibility(View.GONE);
                // The check on inputName matters for files: an empty input still gives a non-empty
                // newName such as ".mp3" once the extension is added.
                if (newName != null && !newName.equals("") && (inputName != null && !inputName.equals(""))) {
                    if (newName.startsWith(".")) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText("不能以\".\"为第一个字符来命名");
                    } else if (FileInfoUtils.isValidFileName(newName) == false) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(R.string.DL_File_Name_Illegal_Characters);
                    } else if (namePart.equals(inputName)) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText("请输入新的名称");
                    } else if (newName.getBytes().length > 256) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(R.string.DL_File_Name_To_Long);
                    } else {
                        // 检查重名后执行重命名
                        checkExist(newFile, tipView);
                    }
                } else {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.DL_Toast_Filename_Empty_prompt);
                }
            });
        }).setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                // Clears focus before dismissing so the dismiss listener can hide the keyboard for
                // a field that is no longer focused.
                et.clearFocus();
                renameDialog.doDismiss();
                return false;
            }
        }).setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(BaseDialog baseDialog) {
                // Focus and keyboard are requested 200 ms after the dialog shows.
                App.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the et field set in the layout callback, so it refers to this
                        // dialog's input field.
                        et.requestFocus();
                        inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 200);
            }
        })
                .setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Asks the device, on the io scheduler, whether the target path exists, and handles the answer
     * on the main thread. A clash is reported only when error_code is 0 and the data says it
     * exists. Any other response is treated as no clash and goes on to rename.
     */
    private void checkExist(DMFile desPath, TextView tvTip) {
        HttpServiceApi.getInstance().getFileManagerModule().getFileBase().isExist(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), desPath.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileExistResponse>() {
                    @Override
                    public void call(FileExistResponse irespon) {
                        if (irespon.getError_code() == 0 && irespon.getData().isExist()) {
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(R.string.DL_File_Name_Existed);
                        } else {
                            // Dismisses before renaming, because a failed rename builds a new
                            // dialog rather than reusing this one.
                            renameDialog.doDismiss();
                            doRename(desPath);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network error only a toast appears; the dialog stays open so the
                        // user can confirm again.
                        ToastUtil.showErrorToast(mContext, "重命名失败,请重试");
                    }
                });
    }


    /**
     * Shows a loading dialog that every success and failure branch below dismisses.
     */
    private void doRename(DMFile file) {
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        // Matches the encryption root as a substring anywhere in the new path; a null root always
        // selects the plain rename.
        if (App.getInstance().getEncryptionRootPath() != null
                && file.getPath().contains(App.getInstance().getEncryptionRootPath())) {
            HttpServiceApi.getInstance().getFileManagerModule().getEncryption().renameEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                    DMCSDK.getInstance().getSrcToken(), mPath.mPath, file.mPath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            ToastUtil.showErrorToast(mContext, "重命名失败,请重试");
                            // error is not updated on this path, so the tip shows the last stored
                            // code, which is 0 if none was stored.
                            tip = String.format(mContext.getString(R.string.DL_File_Rename_Unknown_Error), error + "");
                            showRenameTaskDialog();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            if (response != null && response.getErrorCode() == 0) {
                                // 重命名成功
                                loadingDialog.dismiss();
                                ToastUtil.showSuccessToast(mContext, "重命名成功");
                                // The event carries both the old and the new entry, so listeners
                                // can replace one with the other.
                                BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE,
                                        mPath, file));
                                if (mListener != null) {
                                    mListener.OnRenameFinished(0);
                                }
                            } else {
                                // 重命名失败
                                loadingDialog.dismiss();
                                ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext,
                                        response.getErrorCode()));
                                // Stored before formatting so the reopened dialog's tip shows this
                                // exact code.
                                error = response.getErrorCode();
                                tip = String.format(mContext.getString(R.string.DL_File_Rename_Unknown_Error),
                                        error + "");
                                showRenameTaskDialog();
                            }
                        }
                    });
        } else {
            // map reduces the response to its error code; on success it refreshes the URI of
            // files, and on failure it records the code in error for the tip.
            rename(mPath, file)
                    .map(new Func1<BaseResponse, Integer>() {
                        @Override
                        public Integer call(BaseResponse response) {
                            XLog.d("rename ret:" + response.getErrorCode());
                            if (response.getErrorCode() == 0) {
                                // Folders keep the URI copied from the source entry.
                                if (!file.isDir)
                                    file.mUri = getFileUri(file);
                            } else {
                                error = response.getErrorCode();
                            }
                            return response.getErrorCode();
                        }

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer res) {
                            if (res == 0) {
                                // 重命名成功
                                loadingDialog.dismiss();
                                ToastUtil.showSuccessToast(mContext, "重命名成功");
                                BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE,
                                        mPath, file));
                                // The category comes from the new name; because a file's extension
                                // can't change, it matches the old name's category. The player's
                                // list swaps the old full path for the new one and drops the
                                // cached URL of the old path.
                                if (DMFileTypeUtil.getFileCategoryTypeByName(file.getName()) == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                    AodPlayer.getInstance().getFileList().
                                            remove(FileOperationHelper.getInstance().getFullPath(mPath));
                                    AodPlayer.getInstance().getFileList()
                                            .add(FileOperationHelper.getInstance().getFullPath(file));
                                    AodPlayer.getInstance().
                                            removeUrl(FileOperationHelper.getInstance().getFullPath(mPath));
                                }
                                if (mListener != null) {
                                    mListener.OnRenameFinished(0);
                                }


                            } else {
                                // 重命名失败
                                loadingDialog.dismiss();
                                // The toast uses res, while the tip uses error, which map has
                                // already set to the same non-zero code.
                                ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, res));
                                tip = String.format(mContext.getString(R.string.DL_File_Rename_Unknown_Error),
                                        error + "");
                                showRenameTaskDialog();
                            }
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // error is not updated here either, so the tip shows the code from an
                            // earlier failure, or 0.
                            loadingDialog.dismiss();
                            ToastUtil.showErrorToast(mContext, "重命名失败,请重试");
                            tip = String.format(mContext.getString(R.string.DL_File_Rename_Unknown_Error),
                                    error + "");
                            showRenameTaskDialog();
                        }
                    });
        }

    }

    /**
     * Returns the plain rename request with the old and new paths; doRename subscribes to it and
     * handles the response code.
     */
    public Observable<BaseResponse> rename(DMFile srcFile, DMFile dstFile) {
        return HttpServiceApi.getInstance().getFileManagerModule().getFileBase().rename(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), srcFile.getPath(), dstFile.getPath());
    }

    /**
     * Gets the file's URI from the native SDK by its path and bucket id; doRename calls it only
     * for files after a successful plain rename.
     */
    public String getFileUri(DMFile dstFile) {
        return DMNativeAPIs.getInstance().nativeGetFileUri(dstFile.getPath(), dstFile.mBucketId);
    }

    /**
     * Only the success branches call it, always with 0; a failure reopens the dialog instead.
     */
    public interface OnRenameFinishListener {
        public void OnRenameFinished(int errorCode);
    }


}
