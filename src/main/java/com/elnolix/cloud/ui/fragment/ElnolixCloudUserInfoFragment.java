/*
 * Displays and edits the signed-in cloud member's profile: avatar, nickname, account number and
 * WeChat binding, plus logout and account deletion. Changing the avatar runs as a chain: a bottom
 * dialog starts a TakePhoto capture or gallery pick with a square crop into a timestamped file.
 * takeSuccess then downsamples any image over 1 MB on an io thread, uploadImage sends the file,
 * and setUserProfile registers the path the server returns and posts a MeUpdateEvent. The stored
 * flag UPDATE_USER_AVATAR is set to true before capture and cleared after success or cancel. The
 * WeChat status is queried again on every onResume and decides whether tapping that row unbinds or
 * starts authorization, and the origin passed to newInstance decides how far logout goes.
 */
package com.elnolix.cloud.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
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
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.UserService;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.present.UserInfoPresent;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SDCardUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.beans.wx.GetWXStateResponse;
import com.elnolix.network.beans.wx.HasWXBindResponse;
import com.elnolix.network.beans.wx.WXResultResponse;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.network.service.publicUrl.IPublicLogin;

/**
 *  @description:   类描述:雷克沙个人资料
 */
public class ElnolixCloudUserInfoFragment extends SupportFragment<UserInfoPresent> implements InvokeListener, TakePhoto.TakeResultListener{

    /**
     * Origin values for newInstance. Logout compares `from` only with INFO_FROM_USER, so any other
     * value takes the lighter branch that clears stored tokens and opens the login fragment.
     */
    public static final int INFO_FROM_USER = 0;
    public static final int INFO_FROM_BINDLIST = 1;

    /**
     * The member's getAk() value is appended directly after the trailing "token=" when the
     * account-deletion page is opened in WebCommunicateActivity.
     */
    private static final String URL_DELETE_ACCOUNT = "https://apps.vendor.example/h5/cancellation?token=";
    /**
     * Bundle key under which newInstance stores the origin and initData reads it back.
     */
    private static final String FROM = "FROM";

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.img_user)
    CircleImageView img_user;
    @BindView(R.id.tv_account_type)
    TextView tv_account_type;
    @BindView(R.id.tv_nickname)
    TextView  tv_nickname;
    @BindView(R.id.tv_account)
    TextView tv_account;
    @BindView(R.id.layout_wx_bind)
    RelativeLayout layout_wx_bind;
    /**
     * The text of this view doubles as the binding state: onClickEvent compares it with "已绑定"
     * (bound) to choose between unbinding and authorizing. The literals set in getWXBindStatus and
     * unBindWX therefore have to match it exactly.
     */
    @BindView(R.id.tv_wx_bind_status)
    TextView tv_wx_status;

    /**
     * Origin read from the arguments in initData; it decides which of the two logout paths runs.
     */
    private int from;
    /**
     * Built once by getCropOptions and reused for both capture and gallery picks.
     */
    private CropOptions mCropOptions;
    /**
     * Proxied TakePhoto instance, created lazily by getTakePhoto so every call first passes
     * through invoke() for permission checks.
     */
    private TakePhoto mTakePhoto;
    /**
     * A TakePhoto call held back while a runtime permission request is pending. It is stored by
     * invoke only when the check returns WAIT, and handed back in onRequestPermissionsResult so
     * the library can resume it.
     */
    private InvokeParam invokeParam;

    /**
     * Only the origin is stored in the arguments; the profile data itself is read from DMCSDK each
     * time the fragment becomes visible.
     */
    public static ElnolixCloudUserInfoFragment newInstance(int from){
        Bundle args = new Bundle();
        args.putInt(FROM, from);
        ElnolixCloudUserInfoFragment fragment = new ElnolixCloudUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("雷克沙会员").hideEditLayout()
                .setBackListener(view -> _mActivity.onBackPressedSupport());
        from = getArguments().getInt(FROM);
        // Any DevicePrepared2LoginEvent closes this page. bindToLifecycle ties the subscription to
        // the fragment so an event arriving later does not act on a dead view.
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> _mActivity.onBackPressedSupport());
    }

    /**
     * 选择头像获取方式
     */
    private void selectUpdateAvatarMethod() {
        // The bottom sheet only binds its buttons here. The actual capture or pick starts from the
        // button listeners, and the dialog closes itself after each one.
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_photo, (dialog, v) -> {
            // 标题
            ((TextView)v.findViewById(R.id.tv_title)).setText(R.string.DM_Me_PerCenter_Avatar_Update);
            // 取消
            v.findViewById(R.id.btn_cancel).setOnClickListener(v12 -> dialog.doDismiss());
            // 保存头像原型的文件路径到本地
            Uri originUri = getOriginUri();
            // Without an SD card getOriginUri has already shown a toast and returned null, so the
            // take and choose buttons get no listeners and only cancel works.
            if (originUri != null){
                TakePhoto takePhoto = getTakePhoto();
                // Compression caps the output at 100 * 1024 = 102400 bytes and 200 pixels. It
                // applies to the image TakePhoto hands to takeSuccess, before this fragment's own
                // 1 MB check.
                takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(200)
                        .create(), true);
                // 拍照
                v.findViewById(R.id.tv_take).setOnClickListener(v1 -> {
                    // The flag is written before leaving for the camera and is cleared again in
                    // takeSuccess or takeCancel.
                    SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", true);
                    // The cropped result is written to originUri with the 1:1 options from
                    // getCropOptions.
                    takePhoto.onPickFromCaptureWithCrop(originUri, getCropOptions());
                    dialog.doDismiss();
                });
                // 选择
                v.findViewById(R.id.tv_choose).setOnClickListener(v1 -> {
                    SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", true);
                    takePhoto.onPickFromGalleryWithCrop(originUri, getCropOptions());
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * 获取图片拍摄或者选择原型的本地存储路径
     */
    @SuppressLint("SimpleDateFormat")
    private Uri getOriginUri(){
        // Names follow "ELNOLIX_" plus a 14-digit year-to-second timestamp and ".jpg"; compress
        // builds its output names the same way.
        String photoName = "ELNOLIX_" + new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + ".jpg";
        // Returns null when there is no SD card, after showing a toast, so callers must check the
        // result before use.
        if (SDCardUtil.isSDCardExist()) {
            File file = FileUtil.createImageFile(getContext(), photoName);
            return Uri.fromFile(file);
        }else {
            ToastUtil.showErrorToast(_mActivity, R.string.DM_Upload_Phone_NoSD);
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The library maps the grant results to a permission type, then handlePermissionsResult
        // uses the stored invokeParam to continue or report the held-back TakePhoto call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    private TakePhoto getTakePhoto(){
        if (mTakePhoto == null) {
            // The invocation handler wraps TakePhotoImpl so each TakePhoto method goes through
            // invoke() on this fragment before it runs.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WeChat row is forced visible and its status re-queried on every resume, so a binding
        // finished in the WeChat app shows up when the user returns.
        layout_wx_bind.setVisibility(View.VISIBLE);
        getWXBindStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto must receive the activity result to finish capture and crop; it then calls
        // back takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This runs on every return to visibility, including back from NickNameFragment or the
        // account pages. When getCloudUserInfo() is null, the views keep whatever they showed
        // before.
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        if(cloudUserInfo != null){
            String phone = cloudUserInfo.getUser();
            // DiskCacheStrategy.SOURCE caches the downloaded original, and the same request setup
            // is repeated in setUserProfile after a new upload.
            Glide.with(_mActivity).load(cloudUserInfo.getUserImage())
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_avatar_error)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(img_user);
            // The account is shown through TransUtil.getSecretPhoneNumber rather than as the raw
            // value from getUser().
            tv_account.setText(TransUtil.getSecretPhoneNumber(phone));
            tv_nickname.setText(cloudUserInfo.getUserNickName());
        }
    }

    @OnClick({R.id.layout_img, R.id.layout_nickname, R.id.layout_password, R.id.layout_phone, R.id.layout_wx_bind, R.id.layout_delete_account})
    void onClickEvent(View view){
        switch (view.getId()){
            case R.id.layout_img:
                //头像设置
                selectUpdateAvatarMethod();
                break;
            case R.id.layout_nickname:
                //昵称修改
                startForResult(NickNameFragment.newInstance(NickNameFragment.NICK_TYPE_ELNOLIX_USER, tv_nickname.getText().toString()), 1100);
                break;
            case R.id.layout_password:
                start(AccountVerifyCodeFragment.newInstance(3, ""));
                break;
            case R.id.layout_phone:
                //绑定手机
                start(ElnolixCloudAccountInfoFragment.newInstance());
                break;
            case R.id.layout_wx_bind:
                // The result depends on the exact text set by getWXBindStatus or unBindWX; any
                // other text, including the layout default, leads to the binding flow.
                if(tv_wx_status.getText().equals("已绑定")){
                    unbindWXDialog();
                }else{
                    // The analytics event is recorded before the install check, so it counts taps
                    // even when WeChat is absent.
                    MobclickAgent.onEvent(_mActivity, "event_WeChat");
                    if (App.getInstance().getmWxApi().isWXAppInstalled()) {
                        WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);
                        // The server first issues a state value, which is then placed in the
                        // WeChat authorization request. A non-zero code sends no request, and
                        // onCompleted just closes the wait dialog.
                        HttpServiceApi.getInstance().getAccountWXApiModule().getWechatState()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<GetWXStateResponse>() {
                                    @Override
                                    public void onCompleted() {
                                        WaitDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        WaitDialog.dismiss();
                                        ToastUtil.showErrorToast(_mActivity, "wx error : " + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(GetWXStateResponse resultResponse) {
                                        if(resultResponse.getCode() == 0){
                                            final SendAuth.Req req = new SendAuth.Req();
                                            /**
                                             * 固定写法，微信回调的参数，不要修改
                                             */
                                            req.scope = "snsapi_userinfo";
                                            // The state comes from the server response rather than
                                            // being generated locally, so getData() must be
                                            // non-null whenever the code is 0.
                                            req.state = resultResponse.getData().getState();
                                            App.getInstance().getmWxApi().sendReq(req);
                                        }
                                    }
                                });
                    }else{
                        ToastUtil.showErrorToast(_mActivity, "微信未安装");
                    }
                }
                break;
            case R.id.layout_delete_account:
                //删除会员账号
                Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                // Building the URL requires a non-null CloudUserInfo, since getAk() is called on
                // it directly.
                intent.putExtra("URL",
                        URL_DELETE_ACCOUNT + DMCSDK.getInstance().getCloudUserInfo().getAk());
                _mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btn_logout})
    void onClickLogout() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_warn_tip = v.findViewById(R.id.tv_warn_tip);
                tv_warn_tip.setText(R.string.DL_Logout_Account_Query);
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.doDismiss();
                    }
                });
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //区分登录来源（个人资料or登录）
                        if(from == INFO_FROM_USER){
                            WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                            // The listener reports 0 for success; any other value leaves the user
                            // signed in and shows a failure toast.
                            App.getInstance().getLocalUser().logout(new ILocalUser.LogoutListener() {
                                @Override
                                public void onRquest(int i) {
                                    if(i == 0){
                                        AodPlayer.getInstance().stop();
                                        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
                                        // Removing the push registration is fire-and-forget: its
                                        // result is only logged, and the local cleanup below runs
                                        // at once without waiting for it.
                                        HttpServiceApi.getInstance().getMessageService().delPushOpt(
                                                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                cloudUserInfo.getPushID(),cloudUserInfo.getUserID(),1)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<DefaultResponse>() {
                                                    @Override
                                                    public void call(DefaultResponse defaultResponse) {
                                                        Log.d("DelPushOpt", "delPushOpt : "+defaultResponse.getCode());
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        Log.d("DelPushOpt", "delPushOpt error: "+throwable.getMessage());
                                                    }
                                                });

                                        // The cleared keys, the stopped transfer and backup
                                        // services and the database reset run on both branches
                                        // below. clearDBRecord runs after LitePal.useDefault(), so
                                        // it acts on whichever database useDefault selects.
                                        SpUtil.put("CLOUD","USER_ID", "");
                                        SpUtil.put("CLOUD", "PHONE_ACCESS", "");
                                        FileTransferService.stopService();
                                        FileBackupService.stopService();
                                        LitePal.useDefault();
                                        BackupManager.clearDBRecord();

                                        // The two branches differ only in
                                        // TransferManager.deInitTransfer, which runs when
                                        // MainActivity.mTaskInited is true. Both then open
                                        // LoginActivity with TYPE_CLOUD_LOGOUT and SINGLE_TOP and
                                        // finish the current activity.
                                        if (MainActivity.mTaskInited) {
                                            WaitDialog.dismiss();
                                            TransferManager.deInitTransfer();
                                            SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                                            App.getInstance().setMySpaceRootPath(null);
                                            AndroidConfig.clearWebViewCookie();
                                            Unicorn.setUserInfo(null);
                                            Intent loginIntent = new Intent(_mActivity, LoginActivity.class);
                                            loginIntent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_LOGOUT);
                                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(loginIntent);
                                            _mActivity.finish();
                                        }else{
                                            WaitDialog.dismiss();
                                            SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                                            App.getInstance().setMySpaceRootPath(null);
                                            AndroidConfig.clearWebViewCookie();
                                            Unicorn.setUserInfo(null);
                                            Intent loginIntent = new Intent(_mActivity, LoginActivity.class);
                                            loginIntent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_LOGOUT);
                                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(loginIntent);
                                            _mActivity.finish();
                                        }
                                    }else{
                                        WaitDialog.dismiss();
                                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                                    }
                                }
                            });
                            // The confirm dialog closes as soon as the logout request is issued,
                            // while the wait dialog stays up until the listener answers.
                            dialog.doDismiss();
                        }else{
                            // This branch stops no services and does not call the SDK logout; it
                            // only clears the stored access and refresh values, the space root
                            // path and the WebView cookies.
                            SpUtil.put("CLOUD", "PHONE_ACCESS", "");
                            SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                            App.getInstance().setMySpaceRootPath(null);
                            AndroidConfig.clearWebViewCookie();
                            //登出并跳转至登录界面
                            dialog.doDismiss();
                            start(ElnolixCloudLoginFragment.newInstance(), 2);
                        }
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The first argument of MeUpdateEvent is 0 for a
        // nickname change and 1 for an avatar change (see setUserProfile).
        if(requestCode == 1100 && resultCode == RESULT_OK){
            // The "NICK_NAME" key must match what NickNameFragment puts in its result bundle; the
            // new name updates the local view and is broadcast to other screens.
            String nickname = data.getString("NICK_NAME");
            tv_nickname.setText(nickname);
            BusProvider.getBus().post(new MeUpdateEvent(0, nickname));
        }
    }

    @Override
    public UserInfoPresent newP() {
        return new UserInfoPresent();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is now outstanding, so the call is kept for
        // onRequestPermissionsResult. Any other type is returned without storing anything.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // This wait dialog is closed by the upload or set-image callbacks, or directly when
        // compression returns null.
        WaitDialog.show(_mActivity, "设置中..");
        String originPath = result.getImage().getOriginalPath();
        File imgFile = new File(originPath);
        long size = imgFile.length();
        // The threshold is 1048576 bytes. For example, a 3,000,000-byte 4000x3000 photo goes
        // through compress(imgFile, 4) and decodes at 1000x750 before upload.
        long mb = 1024*1024;
        if(size > mb){
            // Decoding and writing run on an io thread and the result returns on the main thread;
            // bindToLifecycle drops the result if the fragment is gone.
            Observable.create((Observable.OnSubscribe<File>) subscriber -> {
                File compressFile = compress(imgFile, 4);
                subscriber.onNext(compressFile);
                subscriber.onCompleted();
            })
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        // A null file means compress failed to decode or write, in which case only
                        // the wait dialog is closed and nothing is uploaded.
                        if(file != null){
                            uploadImage(file.getPath());
                            SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", false);
                        }else{
                            WaitDialog.dismiss();
                        }
                    });
        }else{
            // Files of up to 1 MB are uploaded from their original path without another pass
            // through compress.
            uploadImage(result.getImage().getOriginalPath());
            SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", false);
        }
    }

    /**
     * Decodes the file with inSampleSize set to rate, then re-encodes it as JPEG at quality 100
     * into a new timestamped file in the same directory. Returns that file, or null if decoding or
     * writing fails. The decoder rounds inSampleSize down to a power of two, so 4 stays 4, and 3 would act
     * as 2.
     */
    public static File compress(File file, int rate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels, and
        // inJustDecodeBounds is then reset so the second decode returns a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = rate;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        File result;
        try {
            File dir = file.getParentFile();
            String photoName = "ELNOLIX_" + new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date()) + ".jpg";
            result = new File(dir, photoName);

            // The inner finally closes the stream even if the write throws. The outer catch then
            // turns any failure into a null result.
            FileOutputStream fos = new FileOutputStream(result);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Recycling sits in the outer finally so the bitmap's memory is released whether
            // writing succeeded or not.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    private void uploadImage(String path){
        // The string the server returns on success is treated as the new image path and passed to
        // setUserProfile. Both failure callbacks show a toast and close the wait dialog.
        HttpServiceApi.getInstance().getUserService().uploadImage(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                path, new UserService.UploadImageListener() {
            @Override
            public void onUploadFail(int errorCode, String s) {
                XLog.d("uploadImage fail:" + s);
                ToastUtil.showErrorToast(_mActivity,
                        ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                WaitDialog.dismiss();
            }

            @Override
            public void onUploadSuccess(String s) {
                XLog.d("onUploadSuccess :" + s);
                setUserProfile(s);
            }

            @Override
            public void onUploadError(Exception e) {
                e.printStackTrace();
                ToastUtil.showErrorToast(_mActivity, R.string.DM_Toast_Avatar_Fail);
                WaitDialog.dismiss();
            }
        });
    }

    private void setUserProfile(String path){
        // Registering the uploaded path is a second request. Only its success updates the avatar
        // view, the cached CloudUserInfo and other screens through MeUpdateEvent.
        WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);
        HttpServiceApi.getInstance().getUserService().setImage(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                path, new UserService.SetImageListener() {
            @Override
            public void onSetFail(int errorCode, String s) {
                ToastUtil.showErrorToast(_mActivity,
                        ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                WaitDialog.dismiss();
            }

            @Override
            public void onSetSuccess() {
                WaitDialog.dismiss();
                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                Glide.with(_mActivity).load(path)
                        .asBitmap()
                        .fitCenter()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(img_user);
                // Updating the cached CloudUserInfo lets later onSupportVisible calls load the new
                // avatar instead of the old one.
                DMCSDK.getInstance().getCloudUserInfo().setUserImage(path);
                BusProvider.getBus().post(new MeUpdateEvent(1, path));
            }

            @Override
            public void onSetError(Exception e) {
                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                WaitDialog.dismiss();
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The message comes from TakePhoto as given; the wait dialog is not involved because
        // takeSuccess never ran.
        ToastUtil.showErrorToast(_mActivity, msg);
    }

    @Override
    public void takeCancel() {
        // Cancelling clears the flag that the take and choose buttons set before starting.
        SpUtil.put("DEFAULT", "UPDATE_USER_AVATAR", false);
    }

    private CropOptions getCropOptions(){
        if (mCropOptions == null) {
            // Uses a 1:1 aspect ratio with setWithOwnCrop(true); the same instance serves both the
            // camera and the gallery path.
            mCropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        }
        return mCropOptions;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_elnolix_userinfo;
    }

    private void getWXBindStatus(){
        // Only code 0 with isStatus() true shows "已绑定". A non-zero code or a network error shows
        // "未绑定", which makes the next tap start binding.
        HttpServiceApi.getInstance().getAccountWXApiModule().hasBindWechat(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HasWXBindResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        tv_wx_status.setText("未绑定");
                    }

                    @Override
                    public void onNext(HasWXBindResponse hasWXBindResponse) {
                        if(hasWXBindResponse.getCode() == 0){
                            if(hasWXBindResponse.getData().isStatus()){
                                tv_wx_status.setText("已绑定");
                            }else{
                                tv_wx_status.setText("未绑定");
                            }
                        }else{
                            tv_wx_status.setText("未绑定");
                        }

                    }
                });
    }

    private void unbindWXDialog(){
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_title = v.findViewById(R.id.tv_title);
                tv_title.setText("解绑提示");
                TextView tv_warn_tip = v.findViewById(R.id.tv_warn_tip);
                tv_warn_tip.setText("解绑微信后将无法继续快捷登录雷克沙会员账号");
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.doDismiss();
                    }
                });
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the request starts; unBindWX shows its own wait
                        // dialog.
                        dialog.doDismiss();
                        unBindWX();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    private void unBindWX(){
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // On code 0 the text switches to "未绑定" so the next tap starts binding again. Other codes
        // are mapped through ErrorMessageExchange, while transport errors show the raw exception
        // message.
        HttpServiceApi.getInstance().getAccountWXApiModule().unbindWechat(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WXResultResponse>() {
                    @Override
                    public void onCompleted() {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, e.getMessage());
                    }

                    @Override
                    public void onNext(WXResultResponse wxResultResponse) {
                        if(wxResultResponse.getCode() == 0){
                            tv_wx_status.setText("未绑定");
                            ToastUtil.showSuccessToast(_mActivity, "解除绑定成功");
                        }else{
                            ToastUtil.showErrorToast(_mActivity,
                                    ErrorMessageExchange.getErrorMessage(_mActivity, wxResultResponse.getCode()));
                        }
                    }
                });
    }
}
