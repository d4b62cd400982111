/*
 * Shows and edits the signed-in user's profile: avatar, nickname, account name, admin or user role
 * and used space, with rows for password change and a logout button. When online, initData asks
 * the presenter from newP for the profile and the capacity, and onRequestLoginUserInfo and
 * onRequestLoginUserCapacity fill the views from the answers. Avatar changes go through TakePhoto:
 * a bottom dialog picks camera or gallery, the cropped and compressed image arrives in
 * takeSuccess, and setUserProfile uploads it through the device connection. Nickname and avatar
 * changes are posted on the bus as MeUpdateEvent, and a DevicePrepared2LoginEvent leaves this
 * screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.elvishew.xlog.XLog;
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
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.present.UserInfoPresent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SDCardUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.wx.DefaultResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述： 用户信息界面
 */

public class UserInfoFragment extends SupportFragment<UserInfoPresent> implements InvokeListener, TakePhoto.TakeResultListener {

    @BindView(R.id.img_user)
    CircleImageView img_user;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.layout_img)
    RelativeLayout layout_img;
    @BindView(R.id.tx_account)
    TextView tx_account;
    @BindView(R.id.tx_nickname)
    TextView tx_nickname;
    @BindView(R.id.layout_password)
    RelativeLayout layout_password;
    @BindView(R.id.tv_authority)
    TextView mTvAuthority;
    @BindView(R.id.tv_used_sapce)
    TextView mTvUsedSpace;

    private String mUserName;
    /**
     * Created lazily by getTakePhoto and reused for every pick, so its pending state survives
     * between the pick and onActivityResult.
     */
    private TakePhoto mTakePhoto;
    /**
     * Saved by invoke when a permission request is still open, so onRequestPermissionsResult can
     * resume that pending TakePhoto call after the user answers.
     */
    private InvokeParam invokeParam;
    private CropOptions mCropOptions;
    /**
     * Read from the OFFLINE argument; when true the editing rows are turned off and no profile
     * data is requested.
     */
    private boolean mOffLine;

    /**
     * The flag goes into the arguments Bundle so it is kept if the fragment is recreated; initData
     * reads it back under the same OFFLINE key.
     */
    public static UserInfoFragment newInstance(boolean offline) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("OFFLINE", offline);
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Expects the fragment to come from newInstance, which is what puts arguments with the
        // OFFLINE key in place.
        mOffLine = getArguments().getBoolean("OFFLINE");
        // Offline, the avatar, nickname and password rows are both disabled and made unclickable
        // so their click handlers cannot open editors; online they are turned back on.
        if (mOffLine) {
            layout_img.setEnabled(false);
            layout_img.setClickable(false);
            tx_nickname.setEnabled(false);
            tx_nickname.setClickable(false);
            layout_password.setEnabled(false);
            layout_password.setClickable(false);
        } else {
            layout_img.setEnabled(true);
            layout_img.setClickable(true);
            tx_nickname.setEnabled(true);
            tx_nickname.setClickable(true);
            layout_password.setEnabled(true);
            layout_password.setClickable(true);
            // The wait dialog covers the two requests below; a back press closes it early.
            WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setOnBackClickListener(new OnBackClickListener() {
                @Override
                public boolean onBackClick() {
                    WaitDialog.dismiss();
                    return false;
                }
            });
            getP().getLoginUserInfo();
            getP().getLoginUserCapacity();
        }

        titleBar.hideEditLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
        // Any DevicePrepared2LoginEvent leaves this screen as if back were pressed;
        // bindToLifecycle ties the subscription to this fragment's lifecycle.
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class).compose(bindToLifecycle()).subscribe(event -> _mActivity.onBackPressedSupport());
    }

    @OnClick(R.id.layout_img)
    void onSelectPhoto() {
        selectUpdateAvatarMethod();
    }

    /**
     * 选择拍照的方式还是打开相册
     */
    private void selectUpdateAvatarMethod() {
        // The bottom dialog's cancel button is always wired, but camera and gallery are wired only
        // when an output file Uri could be made.
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_photo, (dialog, view) -> {
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(R.string.DM_Me_PerCenter_Avatar_Update);
            view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            // With no SD card getOriginUri has already shown a toast and returned null, so only
            // cancel works in this dialog.
            final Uri originUri = getOriginUri();
            if (originUri == null) {
                return;
            }
            final TakePhoto takePhoto = getTakePhoto();
            // Compression is configured before either pick: at most 200 * 1024 = 204800 bytes and
            // 800 pixels.
            CompressConfig config = new CompressConfig.Builder()
                    .setMaxSize(200 * 1024)
                    .setMaxPixel(800)
                    .create();
            takePhoto.onEnableCompress(config, true);
            view.findViewById(R.id.tv_take).setOnClickListener(v -> {
                // The UPDATE_USER_AVATAR preference is set before leaving for the camera;
                // takeSuccess and takeCancel set it back to false.
                SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", true);
                takePhoto.onPickFromCaptureWithCrop(originUri, getCropOptions());
                dialog.doDismiss();
            });
            view.findViewById(R.id.tv_choose).setOnClickListener(v -> {
                SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", true);
                takePhoto.onPickFromGalleryWithCrop(originUri, getCropOptions());
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * Built once and reused for both pick paths: a 1:1 square crop done with the library's own
     * cropping.
     */
    private CropOptions getCropOptions() {
        if (mCropOptions == null) {
            mCropOptions = new CropOptions.Builder()
                    .setAspectX(1).setAspectY(1)
                    .setWithOwnCrop(true).create();
        }
        return mCropOptions;
    }

    @SuppressLint("SimpleDateFormat")
    private Uri getOriginUri() {
        // The name carries the time to the second, so two picks within the same second get the
        // same file name.
        String name = "ELNOLIX_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";//NON-NLS
        Uri originUri = null;
        // Returns null when no SD card is found, after showing an error toast; the caller in
        // selectUpdateAvatarMethod checks for that.
        if (SDCardUtil.isSDCardExist()) {
            File file = FileUtil.createImageFile(getContext(), name);
            originUri = Uri.fromFile(file);
        } else {
            ToastUtil.showErrorToast(_mActivity, R.string.DM_Upload_Phone_NoSD);
        }
        return originUri;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type, then passes it with the saved invokeParam
        // so the manager can continue the pending TakePhoto call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    private TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            // The proxy sends each TakePhoto call through invoke first, so a call that needs
            // permissions waits for the grant; this fragment is also the result listener.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results must reach TakePhoto, which then reports through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.tx_nickname)
    void onSelectNickName() {
        // Request code 1100 is the one onFragmentResult matches; the current nickname is passed so
        // the editor starts from it.
        startForResult(NickNameFragment.newInstance(NickNameFragment.NICK_TYPE_LOCAL_USER, tx_nickname.getText().toString()), 1100);
    }

    @OnClick(R.id.layout_password)
    void onPasswordModify() {
        start(PwdChangeFragment.newInstance(PwdChangeFragment.LOGIN_PWD));
    }

    @OnClick(R.id.btn_logout)
    void onClickLogout() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView tvTitle = v.findViewById(R.id.tv_warn_tip);
                tvTitle.setText(R.string.DL_Logout_Account_Query);
                TextView tvCancel = v.findViewById(R.id.tv_btn_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
                TextView tvSubmit = v.findViewById(R.id.tv_btn_comfirm);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only loginType 2 runs a logout, with the wait dialog shown. For any other
                        // value the dialog just closes.
                        if (MainActivity.loginType == 2) {
                            WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                            App.getInstance().getLocalUser().logout(new ILocalUser.LogoutListener() {
                                @Override
                                public void onRquest(int stateCode) {
                                    // State 0 means the logout succeeded: transfers are shut down
                                    // and this user's push binding is deleted on the server.
                                    if (stateCode == 0) {
                                        TransferManager.deInitTransfer();
                                        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
                                        // The delete runs on the io scheduler and its result or
                                        // error is only written to the log.
                                        HttpServiceApi.getInstance().getMessageService().delPushOpt(DMCSDK.getInstance().getCloudUserInfo().getAk(), cloudUserInfo.getPushID(),
                                                cloudUserInfo.getUserID(), 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DefaultResponse>() {
                                            @Override
                                            public void call(DefaultResponse defaultResponse) {
                                                Log.d("DelPushOpt", "delPushOpt : " + defaultResponse.getCode());
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Log.d("DelPushOpt", "delPushOpt error : " + throwable.getMessage());
                                            }
                                        });
                                    } else {
                                        WaitDialog.dismiss();
                                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                                    }

                                }
                            });

                        }
                        // The confirm dialog closes at once; the logout outcome arrives later in
                        // the listener above.
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // MeUpdateEvent code 0 carries a nickname here,
        // and code 1 carries an avatar path in setUserProfile.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            // NICK_NAME is the key under which the nickname editor returns the new name.
            String nickname = data.getString("NICK_NAME");
            tx_nickname.setText(nickname);
            BusProvider.getBus().post(new MeUpdateEvent(0, nickname));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    public UserInfoPresent newP() {
        return new UserInfoPresent();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Reached through the TakePhoto proxy before each pick; only a WAIT result is kept, for
        // onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(final TResult result) {
        // The compressed path is uploaded when compression ran, else the original path, and the
        // same local file is shown after success.
        String profile = result.getImage().getCompressPath() != null ? result.getImage().getCompressPath() : result.getImage().getOriginalPath();
        setUserProfile(profile);
        // The flag is cleared once the upload has been started, whatever its outcome.
        SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", false);
    }

    /**
     * 更新头像
     */
    private void setUserProfile(String profile) {
        WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);
        App.getInstance().getDeviceConnect().setUserProfile(profile, new DeviceConnect.UserProfileSetListener() {

            @Override
            public void onSetSuccess() {
                WaitDialog.dismiss();
                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                Glide.with(_mActivity).load(profile).asBitmap()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_user);
                BusProvider.getBus().post(new MeUpdateEvent(1, profile));
            }

            @Override
            public int onProgrssChange(int progress) {
                // Each progress report replaces the dialog text, e.g. progress 45 shows the
                // operating text followed by 45%.
                WaitDialog.show(_mActivity, getString(R.string.DL_Toast_Operating) + progress + "%");
                return 0;
            }

            @Override
            public void onSetFailed(int stateCode) {
                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                WaitDialog.dismiss();
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The message from TakePhoto is shown as it is.
        ToastUtil.showErrorToast(_mActivity, msg);
    }

    @Override
    public void takeCancel() {
        SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", false);
    }

    public void onRequestLoginUserInfo(int stateCode, UserLoginInfo info) {
        // Closes the wait dialog that initData opened, on success and on failure alike.
        WaitDialog.dismiss();
        if (stateCode == 0) {
            // A success with null info leaves the views unchanged.
            if (info != null) {
                String uri = DMNativeAPIs.getInstance().nativeGetFileUri(info.getUserImage(), 0L);
                GlideUrl glideUrl = new GlideUrl("http://" + ServerProperty.getHost() + uri);
                XLog.d("xxx onRequestLoginUserInfo uri:" + "http://" + ServerProperty.getHost() + uri);
                // SOURCE caching keeps the downloaded original on disk; the default avatar shows
                // while loading and the error image if loading fails.
                Glide.with(_mActivity).load(glideUrl).asBitmap()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_user);
                tx_nickname.setText(info.getUserNickname());
                tx_account.setText(info.getUserName());
                if (info.isAdmin()) {
                    mTvAuthority.setText(R.string.DL_Account_Admin);
                } else {
                    mTvAuthority.setText(R.string.DL_Account_Users);
                }
            }
        } else {
            // A nonzero state code is shown as a localized message from ErrorMessageExchange.
            ToastUtil.showErrorToast(_mActivity,
                    ErrorMessageExchange.getErrorMessage(_mActivity, stateCode));
        }
    }

    public void onRequestLoginUserCapacity(long size) {
        // A negative size is ignored and the field keeps its previous text; zero or more is
        // formatted by getLegibilityFileSize.
        if (size >= 0) {
            mTvUsedSpace.setText(FileInfoUtils.getLegibilityFileSize(size));
        }
    }
}
