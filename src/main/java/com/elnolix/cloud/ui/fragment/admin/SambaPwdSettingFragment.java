/*
 * Shows a screen for entering a Samba password for the connected device and sends it to the
 * server. `newInstance` stores the "modify" flag, which `initData` reads to pick the header text.
 * `initData` also wires the back button and the password input. When the input reports it is
 * finished, `enableSambaService` shows a wait dialog and sends the stored phone number, the
 * password and fixed value 1 along with the SDK's account key, device UUID and token. A success
 * code of 0 hands the name and password back as the fragment result and closes the screen; any
 * other outcome shows a toast and keeps the screen open.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SambaPwdSettingFragment extends SupportFragment{

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_samba_title)
    TextView tv_samba_title;
    @BindView(R.id.set_pwd)
    SplitEditTextView set_pwd;

    /**
     * Set only from the "modify" argument; it only switches the header to the modify wording.
     */
    private boolean mModifyPwd;


    /**
     * Creating the fragment through this factory is required, because `initData` reads the
     * "modify" key straight from `getArguments()` without a null check.
     */
    public static SambaPwdSettingFragment newInstance(boolean modify) {
        Bundle args = new Bundle();
        args.putBoolean("modify", modify);
        SambaPwdSettingFragment fragment = new SambaPwdSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstance) {
        titleBar.setTitle("Samba密码")
                .setBackListener(v -> {_mActivity.onBackPressedSupport();} );

        mModifyPwd = getArguments().getBoolean("modify");

        if (mModifyPwd){
            tv_samba_title.setText("修改Samba密码");
        }

        // Only the finished callback acts, so partial input never triggers a request.
        set_pwd.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputChanged(String value) {

            }

            @Override
            public void onInputFinished(String value) {
                enableSambaService(value);
            }
        });

    }

    /**
     * Focus is requested first so the keyboard is shown for the password field. `SHOW_IMPLICIT`
     * asks for the keyboard without forcing it.
     */
    private void forceOpenSoftKeyboard(Context context) {
        set_pwd.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(set_pwd, InputMethodManager.SHOW_IMPLICIT);
    }

    private void enableSambaService(String value){
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);

        // The user name is the value stored under "CLOUD"/"PHONE_NUM". The same value is returned
        // as "name" in the result bundle.
        String uname = SpUtil.get("CLOUD", "PHONE_NUM");

        MobclickAgent.onEvent(_mActivity, "event_samba_open");

        // The request runs on `Schedulers.io` and the callbacks run on the main thread, where the
        // dialog, toasts and back navigation touch the UI.
        HttpServiceApi.getInstance().getUserManagerModule().setSambaInfo(
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(),
                uname, value, 1)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    WaitDialog.dismiss();
                    // On a null response the dialog is dismissed but no toast is shown and the
                    // screen stays open.
                    if (response != null) {
                        if (response.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, "设置成功");
                            Bundle bundle = new Bundle();
                            bundle.putString("name", uname);
                            bundle.putString("pwd", value);
                            // RESULT_OK carries "name" and "pwd". It is set before the
                            // fragment pops itself so the previous fragment receives it.
                            setFragmentResult(RESULT_OK, bundle);
                            _mActivity.onBackPressedSupport();
                        } else {
                            // A nonzero error code is turned into readable text by
                            // `ErrorMessageExchange`, and the user stays here to retry.
                            ToastUtil.showErrorToast(_mActivity,
                                    ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                        }
                    }
                }, throwable -> {
                    // Any thrown error gives the same generic failure toast, whatever its cause.
                    WaitDialog.dismiss();
                    ToastUtil.showErrorToast(_mActivity, "设置失败");
                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The keyboard is opened 200 ms after the fragment becomes visible, posted on a `Handler`
        // tied to the current (main) thread.
        new Handler().postDelayed(() -> forceOpenSoftKeyboard(_mActivity), 200);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smb_pwd;
    }

    @Override
    public Object newP() {
        // Returns null, so the screen has no presenter.
        return null;
    }
}
