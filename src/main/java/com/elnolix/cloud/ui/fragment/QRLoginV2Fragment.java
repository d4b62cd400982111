/*
 * Second QR-login confirmation screen, which reports to the cloud service instead of the device.
 * It takes a client id, and every action goes through notifySendCode. That method submits an
 * account-scan report with getAk() from the cloud user info, the client id and a status number: 1
 * when the screen opens, 2 on back or cancel, and 3 when the user confirms. Only the status-3
 * reply is acted on: any response shows a toast and pops the screen, and an error restores the
 * login view. For the other statuses the callbacks only dismiss the wait dialog.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QRLoginV2Fragment extends SupportFragment {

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

    private String clientId;


    public static QRLoginV2Fragment newInstance(String clientId) {
        Bundle args = new Bundle();
        args.putString("ClientID", clientId);
        QRLoginV2Fragment fragment = new QRLoginV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_login_v2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        clientId = getArguments().getString("ClientID");
        mTitleBar.setBaseTitle(R.string.DL_Set_Button_Comfirm_Login);
        mTitleBar.hideEditLayout().setBackListener(view -> {
            _mActivity.onBackPressedSupport();
            notifySendCode(2);
        });

        // This dialog is closed by the onNext or onError callback of the status-1 request.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        notifySendCode(1);
    }

    @Override
    public Object newP() {
        return null;
    }


    private void notifySendCode(int status) {
        // "v2" is a fixed first argument; the request runs on Schedulers.io() and its callbacks
        // run on the main thread, so the view changes inside them happen on the UI thread.
        HttpServiceApi.getInstance().getLoginModule().submitAccountScan("v2", DMCSDK.getInstance().getCloudUserInfo().getAk(),
                clientId, status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors close the dialog; for status 3 they also show a toast and restore the login view.
                        WaitDialog.dismiss();
                        if (status == 3) {
                            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Authorizated_Fail));
                            layout_loading.setVisibility(View.GONE);
                            layout_img.setVisibility(View.VISIBLE);
                            btn_login.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        WaitDialog.dismiss();
                        // A null response, or any status other than 3, ends here with only the
                        // dialog dismissed. For status 3, error code 0 shows success and any other
                        // code shows failure with the code appended, and both pop the screen.
                        if (status == 3 && response != null) {
                            if (response.getErrorCode() == 0) {
                                ToastUtil.showSuccessToast(_mActivity, getString(R.string.DL_Toast_Authorizated_Done));
                                _mActivity.onBackPressedSupport();
                            } else {
                                ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Authorizated_Fail) + "，请检查网络连接再试: " + response.getErrorCode());
                                _mActivity.onBackPressedSupport();
                            }
                        }
                    }
                });
    }


    @OnClick({R.id.btn_login, R.id.btn_cancel})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Switching to the loading view and disabling the button blocks a repeat
                // submission; onError with status 3 reverses these three changes.
                layout_img.setVisibility(View.GONE);
                layout_loading.setVisibility(View.VISIBLE);
                btn_login.setEnabled(false);
                notifySendCode(3);
                break;
            case R.id.btn_cancel:
                // The screen is popped before the status-2 report is sent; that report's callbacks
                // still run after the pop and only dismiss the wait dialog.
                _mActivity.onBackPressedSupport();
                notifySendCode(2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
