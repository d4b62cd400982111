/*
 * Receives WeChat SDK callbacks and turns a successful sign-in answer into a chain of calls: the
 * code is exchanged for a refresh token, then, when one comes back, for an access token, then for
 * the user profile. The profile fills the DMCSDK user and the CLOUD preference store before
 * LoginActivity opens. Rx results are observed on the main thread. Every failure goes through
 * fail, which shows one toast and closes the screen, and every success path also ends with finish.
 */
package com.elnolix.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.login.AccessToken;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat answers the app here (the SDK names this class). A sign-in answer (SendAuth) hands its
 * code and state to the cloud: a WeChat already bound to an account signs that account in, as
 * SmsCodeVertifyFragment does, and the bound-device list follows (LoginActivity type 13); for any
 * other WeChat, LoginActivity type 14 asks for the phone to bind it to.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent carries nothing the SDK can dispatch;
        // finishing then keeps an empty screen from staying open.
        if (!App.getInstance().getmWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        App.getInstance().getmWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied sign-in, or any answer that is not a sign-in, closes silently
        // without the failure toast.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        HttpServiceApi.getInstance().getAccountWXApiModule().getWXRefreshToken(auth.code, auth.state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A non-zero code and a thrown error both end in fail.
                    if (response.getCode() != 0) {
                        fail();
                    } else if (TextUtils.isEmpty(response.getData().getRefreshToken())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_WX_BIND);
                        intent.putExtra("OPENID", response.getData().getOpenId());
                        // SINGLE_TOP reuses a LoginActivity already on top, which then receives
                        // this intent through onNewIntent instead of a new instance starting.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        signIn(response.getData().getRefreshToken());
                    }
                }, throwable -> fail());
    }

    private void signIn(String refreshToken) {
        // Stored before the exchange, so the refresh token stays saved even if a later step fails.
        SpUtil.put("CLOUD", "PHONE_REFRESH", refreshToken);
        HttpServiceApi.getInstance().getLoginModule().getAccessTokenByRefreshToken(refreshToken, new LoginApi.GetAccessTokenListener() {
            @Override
            public void onGetSuccess(AccessToken accessToken) {
                String ak = accessToken.getAccessToken();
                SpUtil.put("CLOUD", "PHONE_ACCESS", ak);
                HttpServiceApi.getInstance().getLoginModule().getCurrentUserInfo(ak)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userInfoResponse -> {
                            // The profile call reports errors in getError_code, a different field
                            // from the getCode checked on the first response.
                            if (userInfoResponse.getError_code() != 0) {
                                fail();
                                return;
                            }
                            UserInfoResponse.DataBean data = userInfoResponse.getData();
                            CloudUserInfo cloudUserInfo = new CloudUserInfo(data.getPhone(), ak, data.getArea());
                            cloudUserInfo.setUserID(data.getUserId());
                            cloudUserInfo.setUserNickName(data.getNickName());
                            cloudUserInfo.setUserImage(data.getUserImage());
                            DMCSDK.getInstance().setCloudUserInfo(cloudUserInfo);
                            SpUtil.put("CLOUD", "PHONE_NUM", data.getPhone());
                            SpUtil.put("CLOUD", "PHONE_AREA", data.getArea());
                            SpUtil.put("CLOUD", "USER_ID", data.getUserId());
                            // WXEntryActivity.this is needed here because inside the anonymous
                            // listener this would refer to the listener.
                            Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                            intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_WX_LOGIN);
                            intent.putExtra("AK", ak);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }, throwable -> fail());
            }

            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                fail();
            }

            @Override
            public void onGetError(Exception exception) {
                fail();
            }
        });
    }

    private void fail() {
        ToastUtil.showErrorToast(this, "微信登录失败");
        finish();
    }
}
