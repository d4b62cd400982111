/*
 * Runs once at launch and finishes itself after starting the next screen. initData starts logging,
 * keeps a link's share key, registers the WXAPI, requests the error table without waiting for it,
 * and starts the device SDK. route runs whether the SDK and the transfer engine start or fail, so
 * launch never stops on this screen. Without a connected device, LoginActivity opens, carrying any
 * stored cloud access token.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.XlogInit;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.elvishew.xlog.XLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ISDK;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher. Starts the device SDK and the local transfer engine, fetches the cloud's error-code
 * table for ErrorMessageExchange, keeps the share key that an incoming share link carries, then opens
 * the main screen while a device is still connected, the bound-device list when a cloud login is
 * kept, or else the cloud login.
 */
public class SplashActivity extends BaseSupportActivity {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        XlogInit.initLocalLog(this, false);
        Uri link = getIntent().getData();
        // A key is stored only when the launching link has a non-empty shareKey parameter, so a
        // plain launch leaves any earlier stored key in place.
        if (link != null && !TextUtils.isEmpty(link.getQueryParameter("shareKey"))) {
            SpUtil.put(Constant.SP_CLOUD, Constant.TAG_SCHEME_SHARE, link.getQueryParameter("shareKey"));
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        // The registered API object is kept on App so later screens reuse this same instance.
        App.getInstance().setWXAPI(wxApi);
        // Not bound to this screen's lifecycle: the table is kept by ErrorMessageExchange after the launcher finishes.
        HttpServiceApi.getInstance().getLoginModule().getErrorCodeDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> ErrorMessageExchange.init(response.getData()),
                        throwable -> XLog.e("error codes not fetched", throwable));

        // init must come before start; start's listener decides when routing happens.
        DMCSDK.getInstance().init(getApplicationContext(), false, null);
        DMCSDK.getInstance().start(this, false, new ISDK.DMCSDKStartListener() {
            @Override
            public void onStartSuccess() {
                // The transfer engine starts only after the SDK is up; it is bound to this
                // screen's lifecycle, so a destroyed launcher drops the result and does not route.
                TransferManager.initHttpServer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(SplashActivity.this.<Integer>bindToLifecycle())
                        .subscribe(ret -> route(), throwable -> {
                            XLog.e("transfer engine not started", throwable);
                            // A failed engine start still routes, so a broken engine never blocks
                            // launch.
                            route();
                        });
            }

            @Override
            public void onStartFailed(int errCode) {
                XLog.e("sdk not started: " + errCode);
                route();
            }
        });
    }

    private void route() {
        Intent intent;
        // Both a connecting device and a live connection are required; if either is missing, the
        // user goes to LoginActivity.
        if (DMCSDK.getInstance().getConnectingDevice() != null && DMCSDK.getInstance().isDeviceConnect()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            String ak = SpUtil.get(Constant.SP_CLOUD, Constant.TAG_ACCOUNT_ACCESS_TOKEN);
            // With a stored access token, LoginActivity gets it as AK, together with
            // IPublicLogin.TYPE_WX_LOGIN as SEARCHTYPE; without one, it opens with no extras.
            if (!TextUtils.isEmpty(ak)) {
                intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_WX_LOGIN);
                intent.putExtra("AK", ak);
            }
        }
        startActivity(intent);
        // Finishing after startActivity keeps the launcher out of the back stack, so back from the
        // next screen does not return here.
        finish();
    }
}
