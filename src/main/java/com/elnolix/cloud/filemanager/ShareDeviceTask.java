/*
 * Shares a device invitation link through WeChat, QQ, Weibo, SMS or the system share sheet.
 * execute() opens a bottom-sheet chooser, and each choice stores its target in mSharePlatform or
 * sets justOthers before calling createShare. createShare asks the server for an invite, sending
 * the current cloud user's access key, the device uuid and type, and mUserName. On the main
 * thread, the reply is sent to shareText, share or sendSMS, and a too-many-shares error opens a
 * dialog that leads to ShareManageActivity. executeSMS skips the chooser, and either entry point
 * must create loadingDialog before createShare shows it.
 */
package com.elnolix.cloud.filemanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.ShareManageActivity;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.WxShareUtils;
import com.elnolix.network.beans.login.InviteInfoResponse;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Field;

import longsys.commonlibrary.util.CommonUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Android 代码添加(封装)分享到QQ，微信，新浪微博，短信分享类
 */
public class ShareDeviceTask {

    /**
     * Created in execute and read only by the chooser's WeChat branch to check that the app is
     * installed; executeSMS leaves it null because that path never opens the chooser.
     */
    private IWXAPI mWxApi;

    /**
     * Sent with the invite request; stays an empty string when the one-argument constructor is
     * used.
     */
    private String mUserName = "";

    private AppCompatActivity activity;

    private Dialog chooseDialog;

    /**
     * Rebuilt by initWbSdk on every Weibo tap; the SINA branch of share relies on the instance
     * from that tap.
     */
    private IWBAPI mWbapi;
    private Handler handler;
    /**
     * Set only by the "more" choice and read before mSharePlatform when the server reply arrives,
     * so the system share sheet wins even if an earlier platform is still recorded.
     */
    private boolean justOthers;
    /**
     * Shown when createShare starts and dismissed in both onError and onNext, so every request
     * outcome closes it.
     */
    private CircularProgressDialog loadingDialog;

    public ShareDeviceTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    public ShareDeviceTask(AppCompatActivity activity, String userName) {
        this.activity = activity;
        this.mUserName = userName;
    }

    public ShareDeviceTask execute() {
        // new Handler() binds to the calling thread's Looper, so execute must run on a thread that
        // has one, such as the main thread.
        handler = new Handler();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        loadingDialog = new CircularProgressDialog(activity);

        showShareDialog();
        return this;
    }

    public ShareDeviceTask executeSMS() {
        // Skips the chooser and sends the invite straight to SMS, so mWxApi, mWbapi and handler
        // stay unset on this path.
        loadingDialog = new CircularProgressDialog(activity);
        mSharePlatform = SHARE_PLATFORM.SMS;
        createShare(false);
        return this;
    }

    private void showShareDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_devices, null);
        chooseDialog = new Dialog(activity, R.style.common_dialog);
        chooseDialog.setContentView(contentView);
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event (repeat count 0) restores the dialog's showing
                // flag, and returning false lets the dialog still handle the key as usual.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    releaseChooseDialog();
                }
                return false;
            }
        };
        chooseDialog.setOnKeyListener(onKeyListener);
        chooseDialog.show();

        View.OnClickListener onClickListener = v -> {
            // The dialog is dismissed before any check, so a debounced tap, a missing app or the
            // cancel button (which falls to default) all leave it closed.
            chooseDialog.dismiss();
            switch (v.getId()) {
                case R.id.view_share_wechat:
                    // Drops taps that come too quickly after the previous one, so one tap sends
                    // one invite request.
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    if (!mWxApi.isWXAppInstalled()) {
                        ToastUtil.showToast(activity, "您还没有安装微信");
                        return;
                    }
                    mSharePlatform = SHARE_PLATFORM.WEIXIN;
                    justOthers = false;
                    createShare(false);
                    break;
                case R.id.view_share_qq:
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    mSharePlatform = SHARE_PLATFORM.QQ;
                    justOthers = false;
                    createShare(false);
                    break;
                case R.id.view_share_weibo:
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    // The SDK must be registered before isWBAppInstalled and later shareMessage
                    // can be used on mWbapi.
                    initWbSdk();
                    if (!mWbapi.isWBAppInstalled()) {
                        ToastUtil.showToast(activity, "您还没有安装微博");
                        return;
                    }
                    mSharePlatform = SHARE_PLATFORM.SINA;
                    justOthers = false;
                    createShare(false);
                    break;
                case R.id.view_share_sms:
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    mSharePlatform = SHARE_PLATFORM.SMS;
                    justOthers = false;
                    createShare(false);
                    break;
                case R.id.view_share_more:
                    if (CommonUtil.isFastClick()) {
                        return;
                    }
                    // "More" sets no platform. justOthers takes priority over mSharePlatform when
                    // the reply arrives and is cleared again in shareText or when a platform is chosen.
                    justOthers = true;
                    createShare(false);
                    break;
                default:
                    break;
            }
        };
        ViewGroup viewShareWechat = contentView.findViewById(R.id.view_share_wechat);
        ViewGroup viewShareQQ = contentView.findViewById(R.id.view_share_qq);
        ViewGroup viewShareSms = contentView.findViewById(R.id.view_share_sms);
        ViewGroup viewShareWb = contentView.findViewById(R.id.view_share_weibo);
        ViewGroup viewOthers = contentView.findViewById(R.id.view_share_more);
        TextView shareCancel = contentView.findViewById(R.id.share_cancel_btn);
        viewShareWechat.setOnClickListener(onClickListener);
        viewShareQQ.setOnClickListener(onClickListener);
        shareCancel.setOnClickListener(onClickListener);
        viewShareSms.setOnClickListener(onClickListener);
        viewShareWb.setOnClickListener(onClickListener);
        viewOthers.setOnClickListener(onClickListener);

        // Removing the decor padding, stretching to full width and using bottom gravity makes the
        // chooser sit as a sheet along the screen's bottom edge.
        Window dialogWindow = chooseDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

    }

    enum SHARE_PLATFORM {
        SINA,
        QQ,
        WEIXIN,
        SMS
    }

    /**
     * Null until a platform is chosen; the "more" choice leaves whatever value an earlier choice
     * stored.
     */
    private SHARE_PLATFORM mSharePlatform;

    private void createShare(boolean isCache) {
        // Depends on DMCSDK holding a logged-in cloud user with a device, because the access key,
        // uuid and device type are read from it.
        loadingDialog.show();
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        // The network call runs on the io scheduler and its callbacks on the main thread, so they
        // can touch dialogs and start activities.
        HttpServiceApi.getInstance().getLoginModule().submitInviteBindMsg(cloudUserInfo.getAk(), cloudUserInfo.getDmDevice().getUuid(),
                cloudUserInfo.getDmDevice().getDeviceType(), mUserName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(activity, activity.getString(R.string.DM_Share_Created_Failed));
                    }

                    @Override
                    public void onNext(InviteInfoResponse response) {
                        loadingDialog.dismiss();
                        if (response != null) {
                            // Error code 0 means an invite was created; its URI is the link every
                            // share path sends.
                            if (response.getError_code() == 0) {
                                InviteInfoResponse.DataBean bean = response.getData();
                                if (justOthers) {
                                    loadingDialog.dismiss();
                                    shareText(response.getData().getInviteUri());
                                } else if (mSharePlatform == SHARE_PLATFORM.WEIXIN ||
                                        mSharePlatform == SHARE_PLATFORM.QQ ||
                                        mSharePlatform == SHARE_PLATFORM.SINA) {
                                    share(bean);
                                } else if (mSharePlatform == SHARE_PLATFORM.SMS) {
                                    sendSMS(response.getData().getInviteUri());
                                }
                            } else if (response.getError_code() == Constant.DM_ERROR_SAHRE_TOO_MANY) {
                                showShareTooMuchDialog();
                            } else {
                                // Any other non-zero code is turned into a readable message by
                                // ErrorMessageExchange.
                                ToastUtil.showErrorToast(activity, ErrorMessageExchange.getErrorMessage(activity, response.getError_code()));
                            }
                        } else {
                            ToastUtil.showErrorToast(activity, activity.getString(R.string.DM_Share_Created_Failed));
                        }
                    }
                });
    }

    private void initWbSdk() {
        // The application context is used so the SDK instance does not hold the activity.
        AuthInfo authInfo = new AuthInfo(App.getInstance(), "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com",
                "YOUR_WEIBO_APP_SECRET");
        mWbapi = WBAPIFactory.createWBAPI(App.getInstance());
        mWbapi.registerApp(App.getInstance(), authInfo);
    }

    /**
     * Builds the fixed invitation title and description plus the launcher icon as a thumbnail,
     * then hands them to the chosen platform's SDK.
     */
    private void share(InviteInfoResponse.DataBean bean) {
        String shareUrl = bean.getInviteUri();
        String title = "快来加入我的雷克沙时光机个人云盘吧！";
        String descripStr = "加入后就可以和我一起共享设备存储空间。";
        Bitmap bitmapDrawable = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        switch (mSharePlatform) {
            case WEIXIN:
                // Inside this case the last argument is always true, because mSharePlatform is
                // WEIXIN here.
                WxShareUtils.shareWeb(activity, "YOUR_WECHAT_APP_ID", shareUrl,
                        title, descripStr, bitmapDrawable,
                        mSharePlatform == SHARE_PLATFORM.WEIXIN);
                break;
            case QQ:
                // 通过appId初始化
                Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                // The bundle carries the title, summary, target URL and app name, and the outcome
                // is reported to qqShareListener.
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("summary", descripStr);
                params.putString("targetUrl", shareUrl);
                params.putInt("req_type", 1);
                params.putString("appName", activity.getString(R.string.DL_APP_Name));
                params.putInt("cflag", 0x00);
                tencent.shareToQQ(activity, params, qqShareListener);
                break;

            case SINA:
                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                // Weibo receives the title, the description text and the invite URL as one text
                // message.
                TextObject textObject = new TextObject();
                textObject.text = title + descripStr + " " + shareUrl;
                weiboMessage.textObject = textObject;
                // 发送分享消息
                mWbapi.shareMessage(activity, weiboMessage, false);
                break;
            case SMS:
                sendSMS(bean.getInviteUri());
                break;
            default:
                break;
        }
    }

    /**
     * The left button only closes the dialog, while the right one opens ShareManageActivity so the
     * user can remove existing shares.
     */
    private void showShareTooMuchDialog() {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleContent(activity.getString(R.string.DM_Share_Created_Error));
        messageDialog.setMessage(activity.getString(R.string.DM_Share_Created_Error_Remind));
        messageDialog.setSecondMessage(activity.getString(R.string.DM_Share_Created_Error_Tips));
        messageDialog.setLeftBtn(activity.getString(R.string.DL_Set_Button_Got_It), (dialog, which) -> {
        });
        messageDialog.setRightBtn(activity.getString(R.string.DM_Share_Created_Error_Manage), (dialog, which) -> {
            activity.startActivity(new Intent(activity, ShareManageActivity.class));
        });
        messageDialog.show();
    }

    private void lockChooseDialog() {
        try {
            // getDeclaredField on getClass() finds mShowing because chooseDialog is a plain
            // Dialog, which declares that field; any reflection failure is printed and ignored.
            Field field = chooseDialog.getClass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(chooseDialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseChooseDialog() {
        try {
            // Setting mShowing back to true by reflection lets the following dismissal proceed; a
            // failure is only printed.
            Field field = chooseDialog.getClass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，对话框可正常关闭
            field.set(chooseDialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSMS(String url) {

        // smsto: with no number opens the messaging app with an empty recipient, and sms_body
        // fills in the message text.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);

        // %s is replaced by the invite URL, so the recipient gets the link followed by the join
        // instructions.
        String defaultText = String.format("【Lexar时光机】设备主人想邀请您使用Lexar时光机设备：请打开分享链接%s\n输入手机号及验证码接受邀请即可成为设备共享用户，赶紧来体验吧！", url);
        it.putExtra("sms_body", defaultText);
        activity.startActivity(it);
    }

    private void shareText(String url) {
        // Cleared first so that a later platform choice in the same task is not overridden by the
        // "more" flag.
        justOthers = false;
        Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
        intent.setType("text/plain"); // 分享发送的数据类型
        String defaultText = String.format("【Lexar时光机】设备主人想邀请您使用Lexar时光机设备：请打开分享链接%s\n输入手机号及验证码接受邀请即可成为设备共享用户，赶紧来体验吧！", url);
        intent.putExtra(Intent.EXTRA_TEXT, defaultText); // 分享的内容属性
        // The chooser lets the user pick any app that accepts text/plain, and its title comes from
        // DM_Share_Select_Form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.DM_Share_Select_Form))); // 目标应用选择对话框的标题
    }

    /**
     * Turns each QQ share outcome into a toast; warnings get no response.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showToast(activity, "QQ分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showSuccessToast(activity, "QQ分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showErrorToast(activity, "QQ分享错误");
        }

        @Override
        public void onWarning(int i) {

        }
    };
}
