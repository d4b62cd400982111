/*
 * Renames one storage entry. execute splits the current name, opens an input dialog and checks the
 * typed name; doRename then does the native rename on an IO thread behind a progress dialog. For
 * files only the name stem is edited, and the original extension is added back. On success, a
 * FileChangeEvent carrying the old and new entries goes out on the event bus and the listener gets
 * 0. On failure the listener gets -1.
 */
package com.elnolix.cloud.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.ui.widget.dialog.ProgressLoadingDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiskRenameTask {
    /**
     * The entry being renamed. Its parent path, bucket and metadata are copied onto the new entry.
     */
    private DMFile mPath;
    /**
     * Stem and extension of the current name. For a directory, namePart holds the whole name and
     * extendPart stays empty.
     */
    private String namePart = "";
    private String extendPart = "";
    private OnRenameFinishListener mListener;
    private Context mContext;

    public DiskRenameTask(Context mContext, DMFile mPath) {
        this.mPath = mPath;
        this.mContext = mContext;
    }

    public DiskRenameTask execute(OnRenameFinishListener mListener) {
        MobclickAgent.onEvent(mContext, "Click_Rename");
        this.mListener = mListener;
        namePart = mPath.mName;
        // Only files are split, through FileInfoUtils; a directory name is always replaced as a
        // whole.
        if (!mPath.isDir) {
            namePart = FileInfoUtils.mainName(mPath.getName());
            extendPart = FileInfoUtils.extension(mPath.getName());
        }

        // Toggles the soft keyboard so it is open when the input dialog appears. The cancel button
        // toggles it again only if it is still showing.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The context is cast to AppCompatActivity here and to Activity in the cancel handler, so
        // it must be an activity of that kind or the cast throws.
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_input, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((EditText) v.findViewById(R.id.et_new_name_input)).setHint(R.string.DL_New_Folder_Txt);

                ((TextView) v.findViewById(R.id.tv_btn_cancel))
                        .setOnClickListener((View view) -> {
                            //点击取消执行的代码
                            if (AndroidConfig.isSoftShowing((Activity) mContext)) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                            dialog.doDismiss();
                        });

                ((TextView) v.findViewById(R.id.tv_btn_comfirm))
                        .setOnClickListener((View view) -> {
                            //OK button
                            String inputString = ((EditText) (v.findViewById(R.id.et_new_name_input))).getText().toString().trim();

                            String newName;
                            // The extension is added back only for a file that had one. For
                            // example, input "notes" for "a.txt" becomes "notes.txt"; a folder, or
                            // a file without an extension, uses the trimmed input as it is.
                            if (mPath.isDir || extendPart.equals("")) {
                                newName = inputString;
                            } else {
                                newName = inputString + "." + extendPart;
                            }
                            // A separator is inserted only when the parent path does not start
                            // with "/". For example, parent "docs" and name "b.txt" give
                            // "docs/b.txt".
                            String newPathName = mPath.getParent() + (mPath.getParent().startsWith("/") ? "" : File.separator) + newName;
                            // The candidate copies type, URI, modify time, location, size and the
                            // directory flag from the old entry. It is used both for the existence
                            // check and as the rename target.
                            DMFile file = new DMFile(newPathName, mPath.mBucketId);
                            file.mName = newName;
                            file.mType = mPath.mType;
                            file.mUri = mPath.mUri;
                            file.mLastModify = mPath.mLastModify;
                            file.mLocation = mPath.mLocation;
                            file.mSize = mPath.mSize;
                            file.isDir = mPath.isDir;

                            // Checks run in order: empty input, illegal characters, unchanged
                            // name, then a name already taken. The first one that fails writes its
                            // warning and leaves the dialog open. The existence check calls the
                            // native layer directly from the click handler.
                            if (newName == null || newName.equals("") || inputString == null || inputString.equals("")) {
                                ((EditText) (v.findViewById(R.id.tv_warn_tip))).setText(R.string.DM_More_Rename_No_Enpty);

                            } else if (!FileInfoUtils.isValidFileName(newName)) {
                                ((EditText) (v.findViewById(R.id.tv_warn_tip))).setText(R.string.DL_File_Name_Illegal_Characters);

                            } else if (mPath.getName().equals(newName)) {
                                ((EditText) (v.findViewById(R.id.tv_warn_tip))).setText(R.string.DM_More_Rename_Placeholder);
                            } else if (isExist(file)) {
                                ((EditText) (v.findViewById(R.id.tv_warn_tip))).setText(R.string.DM_More_Rename_BeUsed);
                            } else {
                                // Closed before the rename starts, so the progress dialog takes
                                // its place.
                                dialog.doDismiss();

                                doRename(file);
                            }
                        });
            }
        })
                .setAlign(CustomDialog.ALIGN.DEFAULT);
        return this;
    }

    private void doRename(DMFile newFile) {

        ProgressLoadingDialog progressLoadingDialog = new ProgressLoadingDialog(mContext);
        progressLoadingDialog.setTitleContent(mContext.getString(R.string.DM_Task_Rename));
        progressLoadingDialog.setMessage("");
        progressLoadingDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressLoadingDialog.show();

        // Runs the native rename on an IO thread. A result of 0 means success; any other value
        // becomes an error whose message holds the code. For files, the new URI is fetched before
        // completing, so the posted event carries a current URI.
        Observable.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>() {
            @Override
            public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber) {
                int ret = rename(mPath, newFile);
                XLog.p("rename ret:" + ret);
                if (ret == 0) {
                    if (!newFile.isDir) {
                        newFile.mUri = getFileUri(newFile);
                    }
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("code:" + ret));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FileOperationHelper.ProgressResult>() {
                    @Override
                    public void onCompleted() {

                        progressLoadingDialog.dismiss();

                        Toast.makeText(mContext, R.string.DM_More_Rename_Updata_Success, Toast.LENGTH_SHORT).show();

                        // The UPDATE event carries the old entry and the renamed one.
                        BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE, mPath, newFile));

                        if (mListener != null) {
                            mListener.OnRenameFinished(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        progressLoadingDialog.dismiss();

                        Toast.makeText(mContext, R.string.DM_More_Rename_Updata_Error, Toast.LENGTH_SHORT).show();

                        if (mListener != null) {
                            mListener.OnRenameFinished(-1);
                        }
                    }

                    @Override
                    public void onNext(FileOperationHelper.ProgressResult result) {

                    }
                });

    }

    /**
     * The native check returns 0 when the entry exists; any other code counts as absent.
     */
    private boolean isExist(DMFile file) {
        return DMNativeAPIs.getInstance().nativeIsExisted(file) == 0;
    }

    /**
     * Returns the native status code; doRename treats 0 as success.
     */
    public int rename(DMFile soureFile, DMFile desFile) {
        return DMNativeAPIs.getInstance().nativeRename(soureFile, desFile);
    }

    /**
     * Looks up the URI by the new path and bucket after the rename has finished.
     */
    public String getFileUri(DMFile file) {
        return DMNativeAPIs.getInstance().nativeGetFileUri(file.getPath(), file.mBucketId);
    }

    /**
     * Called on the main thread, with 0 after a successful rename and -1 after a failed one.
     */
    public interface OnRenameFinishListener {
        void OnRenameFinished(int code);
    }
}
