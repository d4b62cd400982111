/*
 * Puts a fingerprint check in front of the app and, once it passes, acts on the TYPE argument
 * given to newInstance. initData reads that type and opens the fingerprint dialog at once; the
 * start button reopens it unless one is already showing. The listener registered with
 * FingerprintUtil drives the rest. A failed match swaps in a retry dialog and counts
 * fingerprintUseTimes down from 5, and an error resets that count. Success finishes the activity
 * (TYPE_BACKGROUND), returns RESULT_OK (TYPE_CLOSE_CHECK), or starts MainActivity with OFFLINE
 * set. Back press returns RESULT_CANCELED.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FingerprintUtil;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Description:  指纹登录
 */
public class FingerprintLoginFragment extends SupportFragment {


    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * After a failed match this holds the retry dialog instead. showFingerPrintDialog checks it so
     * a second dialog is not stacked.
     */
    private CustomDialog fingerPrintDialog;
    /**
     * Attempts left, shown in the failure toast. It starts at 5, drops by one per failed match,
     * and any authentication error resets it to 5.
     */
    private int fingerprintUseTimes = 5;
    /**
     * Any value other than TYPE_BACKGROUND or TYPE_CLOSE_CHECK takes the MainActivity branch on
     * success.
     */
    private int operType;

    public static final int TYPE_BACKGROUND = 1;//后台启动
    public static final int TYPE_CLOSE_CHECK = 2;//关闭指纹组件校验

    public static FingerprintLoginFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        FingerprintLoginFragment fragment = new FingerprintLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // If TYPE is absent, getInt gives 0, which selects the MainActivity path.
        operType = getArguments().getInt("TYPE");
        titleBar.hideBackLayout();
        showFingerPrintDialog();
    }

    @OnClick(R.id.btn_start_fingerprint)
    public void onItemClick() {
        showFingerPrintDialog();
    }

    /**
     * 显示指纹验证框
     */
    private void showFingerPrintDialog() {
        // isShow prevents reopening while a dialog is on screen. After a failure it checks the
        // retry dialog instead.
        if (fingerPrintDialog != null && fingerPrintDialog.isShow) return;
        // The dialog is not cancelable and its confirm button is hidden, so cancel is the only way
        // out, and cancel also calls FingerprintUtil.cancel().
        fingerPrintDialog = CustomDialog.show(_mActivity, R.layout.dialog_fingerprint, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, android.view.View v) {
                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        dialog.doDismiss();
                        FingerprintUtil.cancel();
                    }
                });

                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setVisibility(View.GONE);
            }
        }).setCancelable(false);
        // A listener is set on each call. Its callbacks read the fields, so they act on whichever
        // dialog fingerPrintDialog holds at the time.
        FingerprintUtil.setFingerprintListener(new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                //设备不支持指纹
                ToastUtil.showErrorToast(_mActivity, "设备不支持");
            }

            @Override
            public void onInsecurity() {
                //当前设备未处于安全保护中
                ToastUtil.showErrorToast(_mActivity, "当前设备未处于安全保护中");
            }

            @Override
            public void onEnrollFailed() {
                //指纹未设置
                ToastUtil.showErrorToast(_mActivity, getString(R.string.DM_Unlock_Fingerprint_Unset));
            }

            @Override
            public void onAuthenticationStart() {
                //开始监听指纹识别
                XLog.d("fingerprint", "onAuthenticationStart : start");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // isAdded checks keep callbacks that arrive after the fragment is detached from
                // using _mActivity or string resources.
                if (isAdded()) {
                    fingerprintUseTimes = 5;
                    XLog.d("fingerprint error", "errMsgId : " + errMsgId + "errString : " + errString);
                    // Only the lockout error gets a toast; other errors are just logged.
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        if (isAdded()) {
                            ToastUtil.showErrorToast(_mActivity, getString(R.string
                                    .DM_Unlock_Fingerprint_Wrong_Wait));
                        }

                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // For example, with 5 attempts left, a failed match closes the dialog, opens the
                // retry dialog, drops the count to 4 and toasts it. When the count reaches 0, no
                // toast is shown.
                if (isAdded()) {
                    if (fingerPrintDialog != null) {
                        fingerPrintDialog.doDismiss();
                    }
                    showReTryFingerPrintDialog();
                    fingerprintUseTimes--;
                    if (fingerprintUseTimes != 0) {
                        if (isAdded()) {
                            ToastUtil.showErrorToast(_mActivity, String.format(
                                    getString(R.string
                                            .DM_Unlock_Fingerprint_Wrong), fingerprintUseTimes + ""));
                        }
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (isAdded()) {
                    ToastUtil.showSuccessToast(_mActivity, R.string.DM_Unlock_Fingerprint_Success);
                    // TYPE_CLOSE_CHECK sets the result before pop so the caller receives
                    // RESULT_OK. The other branches finish the activity instead.
                    if (operType == TYPE_BACKGROUND) {
                        _mActivity.finish();
                    } else if (operType == TYPE_CLOSE_CHECK) {
                        setFragmentResult(RESULT_OK, null);
                        fingerPrintDialog.doDismiss();
                        pop();
                    } else {
                        Intent intent = new Intent(_mActivity, MainActivity.class);
                        intent.putExtra("OFFLINE", true);
                        startActivity(intent);
                        _mActivity.finish();
                    }
                }
            }
        });
    }

    /**
     * 指纹校验失败后重试
     */
    private void showReTryFingerPrintDialog() {
        // Its title is set to retry text. The confirm button, relabelled to enter a password, only
        // closes the dialog, while cancel also calls FingerprintUtil.cancel().
        CustomDialog customDialog = CustomDialog.show(_mActivity, R.layout.dialog_fingerprint, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, android.view.View v) {
                ((TextView) v.findViewById(R.id.tv_title)).setText("再试一次");
                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        dialog.doDismiss();
                        FingerprintUtil.cancel();
                    }
                });
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText(R.string.DL_Set_Button_Enter_Password);
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        dialog.doDismiss();
                    }
                });
            }
        });
        customDialog.setAlign(CustomDialog.ALIGN.DEFAULT);
        // Stored so that the isShow guard and the next failure's doDismiss act on this dialog.
        fingerPrintDialog = customDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fingerprint_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * RESULT_CANCELED is set before the default back handling, so a caller waiting on
     * TYPE_CLOSE_CHECK sees the check as not passed.
     */
    @Override
    public boolean onBackPressedSupport() {
        setFragmentResult(RESULT_CANCELED, null);
        return super.onBackPressedSupport();
    }
}
