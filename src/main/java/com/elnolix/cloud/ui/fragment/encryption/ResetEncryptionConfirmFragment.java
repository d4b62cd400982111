/*
 * Closes the encryption space and deletes its data after the user confirms twice. The confirm
 * button opens a dialog, and the user must type a fixed phrase exactly (surrounding spaces are
 * trimmed) before doResetEncryptionSpace runs. That method sends the encrypted stored auth
 * password and the source token to disableEncryption. On success it opens the next screen, chosen
 * from mFrom and the current encryption root path. It then clears the encryption flags held by App
 * and posts EncryptionStateEvent(false, false) so other screens can react.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.ElnolixCloudLoginFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetEncryptionConfirmFragment extends SupportFragment {
    @BindView(R.id.title)
    TitleBar titleBar;

    /**
     * Read from the "From" argument in initData and checked only after a successful disable; 1
     * selects the cloud login screen, any other value selects an encryption screen.
     */
    private int mFrom;   //通过哪个页面进入


    /**
     * The entry point is stored under the "From" key and read back in initData. After success, a
     * value of 1 leads to ElnolixCloudLoginFragment.
     */
    public static ResetEncryptionConfirmFragment newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt("From",from);
        ResetEncryptionConfirmFragment fragment = new ResetEncryptionConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.showBackLayout().hideEditLayout().setBackListener(view -> _mActivity.onBackPressed());

        // getInt returns 0 when the key is absent; newInstance always stores it.
        mFrom = getArguments() .getInt("From");

    }


    @OnClick(R.id.btn_cancel)
    public void clickCancel() {
        _mActivity.onBackPressed();
    }

    @OnClick(R.id.btn_confirm)
    public void clickConfirm() {
        showUserInputDialog();
    }



    private void showUserInputDialog() {
        // Forces the soft keyboard open before the dialog appears, so the phrase can be typed at
        // once; the dismiss listener below toggles it shut again.
        InputMethodManager imm3 = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm3.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        CustomDialog.show(_mActivity, R.layout.dialog_input, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {


                final EditText et = v.findViewById(R.id.et_new_name_input);
                et.requestFocus();

                final ImageView ivClear = v.findViewById(R.id.iv_et_clear);
                ivClear.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        et.setText("");
                    }
                });

                et.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear icon is visible only while the field has text, so it cannot be
                        // tapped on an empty field.
                        if (TextUtils.isEmpty(et.getText().toString())){
                            ivClear.setVisibility(View.GONE);
                        }else {
                            ivClear.setVisibility(View.VISIBLE);
                        }

                    }
                });

                // The warning shows the exact phrase that the check in the confirm handler below
                // compares against; both strings must be changed together.
                TextView tv_warn_tip = (TextView)v.findViewById(R.id.tv_warn_tip);
                tv_warn_tip.setVisibility(View.VISIBLE);
                tv_warn_tip.setText("\u8bf7\u8f93\u5165\u201c\u6211\u8981\u5173\u95ed\u52a0\u5bc6\u7a7a\u95f4\u5e76\u5220\u9664\u52a0\u5bc6\u7a7a\u95f4\u5168\u90e8\u6570\u636e\u201d");
                // toggleSoftInput hides a keyboard that is showing, so the check keeps a dismiss
                // from opening the keyboard when it is already closed.
                dialog.setOnDismissListener(() -> {
                    if (AndroidConfig.isSoftShowing(_mActivity)){
                        InputMethodManager imm4 = (InputMethodManager)_mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm4.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                });

                TextView tv = v.findViewById(R.id.tv_dialog_title);
                tv.setText("\u786e\u5b9a\u5173\u95ed\u52a0\u5bc6\u7a7a\u95f4\u52a0\u5bc6\u7a7a\u95f4\uff1f");

                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });



                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {

                        EditText editText = v.findViewById(R.id.et_new_name_input);

                        // The check is an exact, case-sensitive match after trimming; any other
                        // input leaves the dialog open and shows an error toast.
                        if (editText.getText().toString().trim().equals("\u6211\u8981\u5173\u95ed\u52a0\u5bc6\u7a7a\u95f4\u5e76\u5220\u9664\u52a0\u5bc6\u7a7a\u95f4\u5168\u90e8\u6570\u636e")){
                            // The dialog is dismissed before the request starts, so its dismiss
                            // listener can close the keyboard while the wait dialog is shown.
                            dialog.doDismiss();
                            doResetEncryptionSpace();
                        }else {
                            ToastUtil.showErrorToast(_mActivity,"文字输入错误");
                        }


                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);


    }



    private void doResetEncryptionSpace(){
        WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);


        // The stored auth password is looked up under "AUTH_PWD", in storage keyed by the
        // connecting device's UUID, then encrypted natively before it is sent.
        String authPwd = SpUtil.get(DMCSDK.getInstance().getConnectingDevice().getUuid(),"AUTH_PWD");

        String pwd = DMNativeAPIs.getInstance().nativeEncryptUserPwd(authPwd);

        // The request runs on the io scheduler and delivers its result on the main thread.
        // bindToLifecycle drops the result if the fragment's lifecycle ends first, so the
        // callbacks below only touch a live fragment.
        HttpServiceApi.getInstance()
                .getFileManagerModule()
                .getEncryption()
                .disableEncryption(DMCSDK.getInstance().getSrcToken(),pwd)
                .subscribeOn(Schedulers.io())
                .compose(this.<BaseResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each failure path dismisses the wait dialog opened at the start of this
                        // method before showing a toast.
                        WaitDialog.dismiss();
                        XLog.d("disableEncryption error:"+e.getMessage());
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                        // An error code of 0 means success; any other code is turned into a
                        // message by ErrorMessageExchange.
                        if (baseResponse != null && baseResponse.getErrorCode() == 0) {
                            WaitDialog.dismiss();
                            // The destination is chosen before the root path is cleared at the end
                            // of this block. Clearing it first would always select
                            // LoginEncryptionFragment. SINGLETASK reuses an instance that is
                            // already in the stack.
                            if (mFrom == 1){
                                start(ElnolixCloudLoginFragment.newInstance(),SupportFragment.SINGLETASK);
                            }else {
                                if (App.getInstance().getEncryptionRootPath()!=null){
                                    start(EncryptionSpaceFragment.newInstance(),SupportFragment.SINGLETASK);
                                }else {
                                    start(LoginEncryptionFragment.newInstance(),SupportFragment.SINGLETASK);
                                }
                            }

                            // App state is cleared and the event is posted only after a successful
                            // response, so a failed request leaves the encryption state unchanged.
                            App.getInstance().setEncryptionEnabled(false);
                            App.getInstance().setEncryptionRootPath(null);
                            BusProvider.getBus().post(new EncryptionStateEvent(false,false));

                            ToastUtil.showSuccessToast(_mActivity,"\u5173\u95ed\u52a0\u5bc6\u7a7a\u95f4\u6210\u529f");
                        } else {
                            WaitDialog.dismiss();
                            XLog.d("disableEncryption fail");

                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity,baseResponse.getErrorCode()));
                        }

                    }
                });
    }



    @Override
    public Object newP() {
        // No presenter is used; all work happens in this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_encryption_confirm;
    }
}
