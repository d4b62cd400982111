/*
 * Lets the user unlock the encrypted space by typing its password into a split code input, then
 * logs in on the connected device over the network. Once the input is complete, the code is
 * trimmed and passed through the native password encryption. It is then sent with the account key,
 * the device UUID and the source token. On success the fragment posts an EncryptionStateEvent and
 * records the returned root path, then either returns RESULT_OK to its caller or replaces itself
 * with EncryptionSpaceFragment. A reset link puts wiping the space behind a typed confirmation
 * phrase, and a forget link opens account verification. The fromFileOperate flag, read in
 * initData, decides the success route and whether onDestroyView broadcasts the final state.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginEncryptionFragment extends SupportFragment {

    @BindView(R.id.title)
    TitleBar mTitleBar;

    @BindView(R.id.ver_input)
    SplitEditTextView mVerInput;

    @BindView(R.id.tv_forget)
    TextView tv_forget;

    private Handler mHandler;

    /**
     * Trimmed code from the last completed entry. loginEncryption encrypts this value, so it must
     * be set before that call.
     */
    private String codeStr;

    /**
     * True only when the fragment was built with newInstance(true). It picks between returning a
     * result and replacing this screen after login, and it makes onDestroyView post the encryption
     * state.
     */
    private boolean fromFileOperate;


    /**
     * Supplies an empty arguments bundle, so initData finds no FromFileOperate key and reads
     * false, the Bundle default.
     */
    public static LoginEncryptionFragment newInstance() {
        Bundle args = new Bundle();
        LoginEncryptionFragment fragment = new LoginEncryptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The key written here must match the one initData reads back, or the flag silently becomes
     * false.
     */
    public static LoginEncryptionFragment newInstance(boolean fromFileOperate) {
        Bundle args = new Bundle();
        args.putBoolean("FromFileOperate", fromFileOperate);
        LoginEncryptionFragment fragment = new LoginEncryptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.showBackLayout().
                hideEditLayout()
                .setBackListener(view -> _mActivity.onBackPressed());
        // Listens for EncryptionStateEvent until the lifecycle ends. Any event whose isEnabled()
        // is false closes this screen by going back.
        BusProvider.getBus().toObservable(EncryptionStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    if (!event.isEnabled()) {
                        _mActivity.onBackPressed();
                    }
                });

        mHandler = new Handler();

        //从文件操作列表点击进入
        fromFileOperate = getArguments().getBoolean("FromFileOperate");

        mVerInput.setContentShowMode(1);
        mVerInput.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputChanged(String str) {

            }

            @Override
            public void onInputFinished(String str) {
                codeStr = str.trim();
                hideSoftInput();
                loginEncryption();
            }
        });

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Raises the keyboard for the code input each time the fragment becomes visible, not only
        // on first display.
        showSoftInput(mVerInput);
    }

    @OnClick(R.id.tv_reset)
    void onClickReset() {
        // This is a static setting of the dialog library, so it also applies to dialogs shown
        // after this one.
        DialogSettings.modalDialog = true;
        // When the dialog is dismissed, whether by cancel or after Next, the keyboard is shown
        // again for the password input.
        CustomDialog.show(_mActivity, R.layout.dialog_message_input, (dialog, v) -> {
            ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("确定关闭加密空间？");
            ((TextView) v.findViewById(R.id.tv_message)).setText("此功能将清除加密空间密码，同时也将删除加密空间的所有数据");
            TextView tvCacel = v.findViewById(R.id.tv_btn_cancel);
            Button tvComfirm = v.findViewById(R.id.tv_btn_comfirm);

            // The confirmation phrase is typed into this field, which the hint and the warning
            // text both prompt for.
            final EditText et = v.findViewById(R.id.et_new_name_input);
            et.setHint("我已了解相关数据风险");
            et.requestFocus();
            showSoftInput(et);
            ImageView iv_et_clear = v.findViewById(R.id.iv_et_clear);
            iv_et_clear.setOnClickListener(view -> et.setText(""));
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Shows the clear button only while the field holds text and hides it when the
                // field is empty.
                @Override
                public void afterTextChanged(Editable editable) {
                    String str = et.getText().toString();
                    iv_et_clear.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                }
            });

            TextView tv_warn_tip = v.findViewById(R.id.tv_warn_tip);
            tv_warn_tip.setVisibility(View.VISIBLE);
            tv_warn_tip.setText("请输入“我已了解相关数据风险”");

            tvCacel.setOnClickListener(view1 -> dialog.doDismiss());
            tvComfirm.setText("下一步");
            // Next proceeds only if the trimmed text equals the phrase exactly. The dialog is then
            // closed and device verification opens with the current cloud user's area and user
            // values. Any other text keeps the dialog open and shows an error toast.
            tvComfirm.setOnClickListener(view1 -> {
                final EditText et1 = v.findViewById(R.id.et_new_name_input);
                if (et1.getText().toString().trim().equals("我已了解相关数据风险")) {
                    dialog.doDismiss();
                    start(EncryptionDeviceVerifyCodeFragment.newInstance(DMCSDK.getInstance().getCloudUserInfo().getArea(),
                            DMCSDK.getInstance().getCloudUserInfo().getUser()));
                } else {
                    ToastUtil.showErrorToast(_mActivity, "文字输入错误");
                }
            });
        }).setOnDismissListener(() -> showSoftInput(mVerInput))
                .setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    @OnClick(R.id.tv_forget)
    void onClickForet(View view) {
        // Opens AccountVerifyCodeFragment, passing 1 to its newInstance.
        start(AccountVerifyCodeFragment.newInstance(1));
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread.
     * bindToLifecycle stops delivery once the fragment's lifecycle ends. The wait dialog shown
     * first is dismissed on every path of onError and onNext.
     */
    private void loginEncryption() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // Only the value returned by the native encrypt call goes into the request, never the
        // typed code itself.
        String pwd = DMNativeAPIs.getInstance().nativeEncryptEfsPwd(codeStr);
        XLog.d("xxx loginEncryption");
        HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .loginEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        pwd)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionLoginResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end here with a generic failure toast. The
                        // entered code is not cleared.
                        XLog.d("loginEncryption error:" + e.getMessage());
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(LoginEncryptionFragment.this._mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(EncryptionLoginResponse response) {
                        // Success needs a non-null response whose error code is 0.
                        if (response != null && response.getError_code() == 0) {
                            WaitDialog.dismiss();
                            // Broadcasts the new state first, then stores efs_home as the root
                            // path. onDestroyView later checks that path for null.
                            BusProvider.getBus().post(new EncryptionStateEvent(true, true));
                            App.getInstance().setEncryptionRootPath(response.getData().getEfs_home());

                            XLog.d("xxx loginEncryption fromFileOperate:" + fromFileOperate);
                            // Opened from file operations: return RESULT_OK to the caller and go
                            // back. Otherwise this screen is replaced, so Back does not land on
                            // the password entry again.
                            if (fromFileOperate) {
                                setFragmentResult(RESULT_OK, null);
                                _mActivity.onBackPressed();
                            } else {
                                startWithPop(EncryptionSpaceFragment.newInstance());
                            }
                        } else {
                            // A null response only closes the wait dialog and shows no message. A
                            // non-zero code is turned into text by ErrorMessageExchange.
                            WaitDialog.dismiss();
                            if (response != null) {
                                ToastUtil.showErrorToast(LoginEncryptionFragment.this._mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                            }
                        }

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_encryption_login;
    }

    @Override
    public Object newP() {
        // No presenter is created; all logic stays in the fragment.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only screens opened from file operations report here. The second value is whether a root
        // path is stored, so leaving without a successful login sends false unless a path was
        // already set.
        if (fromFileOperate) {
            BusProvider.getBus().post(new EncryptionStateEvent(true, App.getInstance().getEncryptionRootPath() != null));
        }
    }
}
