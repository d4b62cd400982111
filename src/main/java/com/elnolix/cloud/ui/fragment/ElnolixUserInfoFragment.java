/*
 * Shows the user's profile and lets the user change the avatar and nickname, open account
 * security, or press a logout button that shows a waiting dialog. On start the presenter loads the
 * profile, and onRequestUserInfo fills in the avatar and nickname. Tapping the avatar opens a
 * bottom sheet that creates a timestamped target file, then TakePhoto captures or picks an image,
 * crops it square and compresses it. takeSuccess uploads the compressed file, sets the returned
 * cloud path as the user image and reloads it. Permission checks go through invoke, which keeps a
 * pending call so onRequestPermissionsResult can resume it.
 */
package com.elnolix.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import longsys.commonlibrary.bean.UserInfo;
import com.zenribex.dmcsdk.service.UserService;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.present.ElnolixUserInfoPresent;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SDCardUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * InvokeListener lets TakePhoto check permissions with this fragment before each gated call, and
 * TakeResultListener receives the outcome of the capture or pick.
 */
public class ElnolixUserInfoFragment extends SupportFragment<ElnolixUserInfoPresent> implements InvokeListener, TakePhoto.TakeResultListener {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.img_user)
    CircleImageView img_user;
    @BindView(R.id.tx_nickname)
    TextView tx_nickname;
    @BindView(R.id.btn_logout)
    Button mBtnLogout;

    /**
     * Created lazily by getTakePhoto and then reused, so onActivityResult reaches the same
     * instance that started the capture.
     */
    private TakePhoto mTakePhoto;
    /**
     * Set by invoke only when the permission check answers WAIT, and handed back to
     * PermissionManager in onRequestPermissionsResult so the pending call can run once the user
     * responds.
     */
    private InvokeParam invokeParam;
    private CropOptions mCropOptions;

    /**
     * Reassigned by onClickLogout and takeSuccess; the upload and set-image callbacks dismiss
     * whichever dialog this field holds when they fire.
     */
    private CircularProgressDialog dialog;

    public static ElnolixUserInfoFragment newInstance() {
        Bundle args = new Bundle();
        ElnolixUserInfoFragment fragment = new ElnolixUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userinfo_elnolix;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.hideEditLayout().setCustomLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        // Loads the profile through the presenter after the title bar's back action is wired.
        getP().getUserInfo();
    }

    @OnClick(R.id.layout_img)
    void onSelectPhoto() {
        selectUpdateAvatarMethod();
    }

    private void selectUpdateAvatarMethod() {
        // The lambda runs when the dialog's layout is inflated, and ALIGN.BOTTOM places the dialog
        // at the bottom of the screen.
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_photo, (dialog, view) -> {
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(R.string.DM_Me_PerCenter_Avatar_Update);
            View btn_cancel = view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(view1 -> dialog.doDismiss());
            Uri originUri = getOriginUri();
            // With no SD card getOriginUri has already shown a toast; returning here leaves only
            // cancel wired, so the take and choose entries get no listeners.
            if(originUri==null){
                return;
            }
            TakePhoto takePhoto = getTakePhoto();
            // Caps the compressed image at 200 * 1024 = 204800 bytes and 800 pixels.
            CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(800).create();
            takePhoto.onEnableCompress(config, true);
            // Marked true as soon as the sheet is built, before the user picks anything;
            // takeSuccess and takeCancel set it back to false.
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("UPDATE_USER_AVATAR", true).commit();
            view.findViewById(R.id.tv_take).setOnClickListener(view12 -> {
                // 拍照
                takePhoto.onPickFromCaptureWithCrop(originUri, getCropOptions());
                dialog.doDismiss();
            });
            view.findViewById(R.id.tv_choose).setOnClickListener(view13 -> {
                // 从相册中选择
                takePhoto.onPickFromGalleryWithCrop(originUri, getCropOptions());
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    @SuppressLint("SimpleDateFormat")
    private Uri getOriginUri() {
        // Second-resolution stamp, so names look like DM_NAS_ plus 14 digits plus .jpg, and two
        // calls in the same second produce the same name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String mFileName = "DM_NAS_" + time + ".jpg";
        if (SDCardUtil.isSDCardExist()) {
            File file = FileUtil.createImageFile(getContext(), mFileName);
            return Uri.fromFile(file);
        } else {
            Toast.makeText(_mActivity, R.string.DM_Upload_Phone_NoSD, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant result into a permission type, then hands it to the library with the
        // stored invokeParam to continue or abort the pending call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    private TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            // The proxy routes each TakePhoto call through invoke for a permission check before it
            // reaches TakePhotoImpl.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto consumes the camera, gallery and crop results and in turn calls takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.layout_nickname)
    void onSelectNickName() {
        // Passes the current nickname as the starting text; request code 1100 is matched in
        // onFragmentResult.
        startForResult(NickNameFragment.newInstance(NickNameFragment.NICK_TYPE_ELNOLIX_USER, tx_nickname.getText().toString()), 1100);
    }

    @OnClick(R.id.layout_security)
    void onSelectSecurity() {
        start(ElnolixAccountSecurityFragment.newInstance());
    }

    @OnClick(R.id.btn_logout)
    void onClickLogout() {
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(R.string.DM_SetUI_Watting);
        dialog.show();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the shown nickname as it is.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            // Read under the key "NICK_NAME"; only shown locally here.
            String nickname = data.getString("NICK_NAME");
            tx_nickname.setText(nickname);
        }
    }

    @Override
    public ElnolixUserInfoPresent newP() {
        return new ElnolixUserInfoPresent();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Only WAIT stores the call for later; any other type goes straight back to TakePhoto,
        // which proceeds or stops on it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // A new dialog is made for each success and kept in the shared field until an upload or
        // set-image callback dismisses it.
        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(R.string.DM_SetUI_Watting);
        dialog.show();
        // Uploads the compressed copy produced by the CompressConfig, not the original file.
        uploadImage(result.getImage().getCompressPath());
        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("UPDATE_USER_AVATAR", false).commit();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("UPDATE_USER_AVATAR", false).commit();
    }

    /**
     * 获取裁剪参数
     */
    private CropOptions getCropOptions() {
        if (mCropOptions == null) {
            // 1:1 aspect using the library's own crop screen; built once and shared by both
            // capture and gallery.
            mCropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        }
        return mCropOptions;
    }

    public void onRequestUserInfo(int code, UserInfo userInfo) {
        // Code 0 is success; a null userInfo with code 0 leaves the views unchanged, while any
        // other code shows a failure toast.
        if (code==0) {
            if (userInfo != null ) {
                Glide.with(_mActivity).load(userInfo.getUserImage()).into(img_user);
                tx_nickname.setText(userInfo.getNickName());
            }
        }else{
            Toast.makeText(_mActivity,"获取用户信息失败",Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadImage(String imgPath){
        // First step of two: onUploadSuccess passes the cloud path to updateUserInfo, and the
        // progress dialog stays open between the steps.
        App.getInstance().getUserService().uploadImage(imgPath, new UserService.UploadImageListener() {
            @Override
            public void onUploadFail(int errorCode, String error) {
                System.out.println("uploadImage fail:"+error);
                Toast.makeText(_mActivity, R.string.DM_Toast_Avatar_Fail, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onUploadSuccess(String cloudPath) {
                System.out.println("onUploadSuccess :"+cloudPath);
                updateUserInfo(cloudPath);

            }

            @Override
            public void onUploadError(Exception e) {
                e.printStackTrace();
                Toast.makeText(_mActivity, R.string.DM_Toast_Avatar_Fail, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    private void updateUserInfo(final String imageUrl){
        // Second step: records the uploaded path as the user image; each outcome dismisses the
        // dialog and shows a toast.
        App.getInstance().getUserService().setImage(imageUrl, new UserService.SetImageListener() {
            @Override
            public void onSetFail(int errorCode, String error) {
                System.out.println("updateUserInfo fail:"+error);
                dialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_Toast_Avatar_Fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSetSuccess() {
                dialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Succ, Toast.LENGTH_SHORT).show();
                // Loading through the application context ties the request to the app rather than
                // the activity, and img_user is shown if the URL fails to load.
                Glide.with(App.getInstance()).load(imageUrl).fitCenter().dontAnimate().error(R.drawable.img_user).into(img_user);

            }

            @Override
            public void onSetError(Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_Toast_Avatar_Fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
