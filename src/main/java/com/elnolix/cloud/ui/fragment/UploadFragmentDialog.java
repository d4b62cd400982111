/*
 * A full-screen translucent dialog that offers upload by category, new-folder creation, a feature
 * notice and a scan action for the folder given at creation. Each category button logs an
 * analytics event and starts UploadActivity with the category ordinal and the folder, then
 * dismisses. Creating a folder runs NewDirTask and reports success through OnDismissListener, and
 * the scan button dismisses and notifies that listener. The content panel slides in from above
 * each time the dialog starts, and the listener's onDismiss fires whenever the view is destroyed.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.ui.activity.UploadActivity;
import com.elnolix.cloud.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class UploadFragmentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The panel of action buttons; it is animated in onStart and used as the Snackbar anchor.
     */
    private View content;

    /**
     * edit only controls whether the edit button is visible. curPath is the folder passed to
     * UploadActivity and NewDirTask.
     */
    public static UploadFragmentDialog newInstance(boolean edit, DMFile curPath) {
        UploadFragmentDialog dailog = new UploadFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EDIT", edit);
        bundle.putSerializable("CURPATH", curPath);
        dailog.setArguments(bundle);
        return dailog;
    }

    private boolean showEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showEdit = getArguments().getBoolean("EDIT");
        mPath = (DMFile) getArguments().getSerializable("CURPATH");
        // The style is set in onCreate, before the dialog is built, so the translucent no-title
        // theme applies to it.
        setStyle(STYLE_NORMAL,android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so content is already assigned when the animation
        // starts.
        attachAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View upload = inflater.inflate(R.layout.fragment_dailog_upload, container);
        ImageView btnEdit = (ImageView) upload.findViewById(R.id.btn_edit);
        if(!showEdit){
            // The edit button is only hidden or shown; no click listener is attached to it here.
            btnEdit.setVisibility(View.GONE);
        }
        ImageView btnClose = (ImageView) upload.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        View emptyView = upload.findViewById(R.id.empty_view);
        // Tapping the area outside the panel dismisses the dialog, the same as the close button.
        emptyView.setOnClickListener(this);

        upload.findViewById(R.id.btn_action_photo).setOnClickListener(this);
        upload.findViewById(R.id.btn_action_video).setOnClickListener(this);
        upload.findViewById(R.id.btn_action_music).setOnClickListener(this);
        upload.findViewById(R.id.btn_action_doc).setOnClickListener(this);

        upload.findViewById(R.id.btn_action_newdir).setOnClickListener(this);
        upload.findViewById(R.id.btn_action_btdownload).setOnClickListener(this);
        upload.findViewById(R.id.btn_action_scan).setOnClickListener(this);
        content = upload.findViewById(R.id.upload_type_contain);
        StatusBarUtil.translucentBar(getDialog());
        return upload;
    }

    private DMFile mPath;

    // slides the content in from above
    private void attachAnimation() {
        // The Y offset goes from -1.0 to 0.0 of the panel's own height, so a 300-pixel panel
        // starts at -300 px and ends at 0 after 500 ms. fillAfter keeps it at the final position.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,  0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
        );
        mHiddenAction.setDuration(500);
        mHiddenAction.setFillAfter(true);
        content.startAnimation(mHiddenAction);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs whenever the view is torn down, so every dismiss() call in onClick also ends
        // in onDismiss.
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    private OnDismissListener mListener;

    public void setOnDismissListener(OnDismissListener listener) {
        this.mListener = listener;
    }

    /**
     * onDismiss follows any teardown, onCreateDirSuccess follows only a zero result from
     * NewDirTask, and onStartScanLogin follows the scan button.
     */
    public interface OnDismissListener {
        void onDismiss();

        void onCreateDirSuccess(DMFile dmFile);

        void onStartScanLogin();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
            case R.id.empty_view:
                dismiss();
                break;

            case R.id.btn_action_photo:
                MobclickAgent.onEvent(getContext(), "Upload_Image");
                // The category is passed as the enum ordinal int under the TYPE extra, together
                // with the current folder.
                launchActivity(DMFileCategoryType.E_PICTURE_CATEGORY.ordinal());
                break;

            case R.id.btn_action_video:
                MobclickAgent.onEvent(getContext(), "Upload_Video");
                launchActivity(DMFileCategoryType.E_VIDEO_CATEGORY.ordinal());
                break;

            case R.id.btn_action_music:
                MobclickAgent.onEvent(getContext(), "Upload_Music");
                launchActivity(DMFileCategoryType.E_MUSIC_CATEGORY.ordinal());
                break;

            case R.id.btn_action_doc:
                MobclickAgent.onEvent(getContext(), "Upload_File");
                launchActivity(DMFileCategoryType.E_BOOK_CATEGORY.ordinal());
                break;

            case R.id.btn_action_newdir:
                // A folder is created under mPath; only result code 0 dismisses the dialog and
                // passes the new DMFile to the listener, and any other code leaves the dialog
                // open.
                NewDirTask newDirTask = new NewDirTask(getContext(), mPath);
                newDirTask.execute(new NewDirTask.OnCreateDirFinishListener() {
                    @Override
                    public void OnCreateDirFinished(int resultCode, DMFile file) {
                        if (resultCode == 0) {
                            dismiss();
                            if (mListener != null) {
                                mListener.onCreateDirSuccess(file);
                            }
                        }
                    }
                });
                break;

            case R.id.btn_action_btdownload:
                // Shows only a short fixed message anchored to the panel; no action is started and
                // the dialog stays open.
                Snackbar.make(content, "功能开发中", Snackbar.LENGTH_SHORT).show();
                break;

            case R.id.btn_action_scan:
                // The dialog is dismissed before the listener is told to start the scan.
                dismiss();
                if (mListener != null) {
                    mListener.onStartScanLogin();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The cast picks the Serializable overload of putExtra for the folder. The dialog is dismissed
     * only after the activity is started.
     */
    private void launchActivity(int type) {
        Intent intent = new Intent(getContext(), UploadActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("CURPATH", (Serializable) mPath);
        getContext().startActivity(intent);

        dismiss();
    }

}
