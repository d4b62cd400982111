/*
 * Screen that confirms a login request scanned from a QR code. The argument string is parsed as
 * JSON into a QRBean. initData shows a wait dialog while a QRScanTask processes it and puts the
 * bean's model into the title. The login button shows the loading layout and asks the presenter to
 * log in with the bean's fields plus the cloud host. Back and cancel pop the screen and send a
 * scan-code notice through the native API on an IO thread, and onLoginResult shows the outcome and
 * pops the screen in either case.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.QRNotifyResult;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.QRBean;
import com.elnolix.cloud.present.QRLoginPresent;
import com.elnolix.cloud.task.QRScanTask;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;

import longsys.commonlibrary.bean.QRLoginResult;
import longsys.commonlibrary.bean.UserInfo;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QRLoginFragment extends SupportFragment<QRLoginPresent> {

    @BindView(R.id.tb_qr_login)
    TitleBar mTitleBar;
    @BindView(R.id.layout_img)
    LinearLayout layout_img;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    @BindView(R.id.tv_login_title)
    TextView tv_login_title;

    /**
     * Raw QR payload from the arguments, parsed again as JSON by each method that needs its
     * fields.
     */
    private String mAuthUrl;

    /**
     * Created in initData and destroyed in onDestroy, so onDestroy relies on initData having run.
     */
    private QRScanTask mQRTask;
    private UserInfo mUserInfo;


    public static QRLoginFragment newInstance(String authUrl) {
        Bundle args = new Bundle();
        args.putString("AUTH", authUrl);
        QRLoginFragment fragment = new QRLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAuthUrl = getArguments().getString("AUTH");
        mTitleBar.setBaseTitle(R.string.DL_Set_Button_Comfirm_Login);
        mTitleBar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
                notifySendCode();
            }
        });

        // The dialog stays up until the task calls back with success or failure; both callbacks
        // dismiss it.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        mQRTask = new QRScanTask(_mActivity).execute(mAuthUrl, new QRScanTask.QRScanListener() {
            @Override
            public void onNotifySuccess() {
                WaitDialog.dismiss();
            }

            @Override
            public void onNotifyFailed(String message) {
                WaitDialog.dismiss();
            }
        });

        // Runs right after the task is started, without waiting for its callback.
        parseDeviceModel();


    }

    private void parseDeviceModel() {
        Gson gson = new Gson();
        try {
            QRBean qrBean = gson.fromJson(mAuthUrl, QRBean.class);
            // A null bean or model still sets the title, with an empty string in the model slot; a
            // parse exception is only printed and leaves the title as the layout set it.
            if (qrBean != null && qrBean.model != null) {
                tv_login_title.setText(String.format(getString(R.string.DL_Authorizated_App_Request), qrBean.model));
            } else {
                tv_login_title.setText(String.format(getString(R.string.DL_Authorizated_App_Request), ""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public QRLoginPresent newP() {
        return new QRLoginPresent();
    }


    private void notifySendCode() {

        // The native call runs inside Observable.create on Schedulers.io(); the result is
        // delivered on the main thread, but nothing is done with it, and errors are only printed.
        Observable.create(new Observable.OnSubscribe<QRNotifyResult>() {
            @Override
            public void call(Subscriber<? super QRNotifyResult> subscriber) {
                QRBean qrBean = new Gson().fromJson(mAuthUrl, QRBean.class);
                // Parses mAuthUrl again and sends the bean's IP and ID with a fixed third argument
                // of 1.
                QRNotifyResult result = DMNativeAPIs.getInstance().nativeNotifyScanCode(qrBean.IP, qrBean.ID, 1);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QRNotifyResult>() {
                    @Override
                    public void call(QRNotifyResult result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @OnClick({R.id.btn_login, R.id.btn_cancel})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The button is disabled before the request, so a second tap cannot start another
                // login while the first is pending.
                layout_img.setVisibility(View.GONE);
                layout_loading.setVisibility(View.VISIBLE);
                btn_login.setEnabled(false);
                startLogin();
                break;
            case R.id.btn_cancel:
                // The screen is popped first and the notice is sent afterwards; notifySendCode
                // reads only mAuthUrl, not any views.
                _mActivity.onBackPressedSupport();
                notifySendCode();
                break;
            default:
                break;
        }
    }

    private void startLogin() {
        String cloudHost = "";
        boolean isNote8 = mAuthUrl.contains("local/auth?code");
        QRBean qrBean;
        try {
            qrBean = new Gson().fromJson(mAuthUrl, QRBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            qrBean = null;
        }
        // A payload that throws while parsing, or parses to null, ends the flow with a failure
        // toast and a pop instead of calling the presenter.
        if (qrBean == null) {
            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Authorizated_Fail));
            _mActivity.onBackPressedSupport();
            return;
        }
        if (ServerProperty.getHost() != null) {
            // Only the part before the first colon is kept, so a host of the form "name:port"
            // becomes "name"; when ServerProperty has no host, the empty string is sent.
            cloudHost = ServerProperty.getHost().split(":")[0];
        }
        // A missing model is sent as the literal "unkown"; the bean's ID fills both the second and
        // the last argument.
        if (qrBean.model == null) {
            getP().QRLogin("unkown", qrBean.ID, qrBean.os, 2, qrBean.IP, cloudHost, qrBean.ID);
        } else {
            getP().QRLogin(qrBean.model, qrBean.ID, qrBean.os, 2, qrBean.IP, cloudHost, qrBean.ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQRTask.destory();
    }

    /**
     * Success is an error code of 0; any other code shows a failure toast with the code appended
     * to the message, and the screen is popped either way.
     */
    public void onLoginResult(QRLoginResult event) {
        if (event.getErrorCode() == 0) {
            ToastUtil.showSuccessToast(_mActivity, getString(R.string.DL_Toast_Authorizated_Done));
            _mActivity.onBackPressedSupport();
        } else {
            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Authorizated_Fail) + ",请检查网络连接再试: " + event.getErrorCode());
            _mActivity.onBackPressedSupport();
        }


    }


}
