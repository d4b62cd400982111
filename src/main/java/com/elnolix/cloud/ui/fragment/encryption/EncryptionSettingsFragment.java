/*
 * Presents the encrypted-space settings page: leaving the encrypted space, changing its password,
 * and starting the flow that turns it off. While the view exists it hides the bottom bar of the
 * enclosing MainFragment2 and shows it again in onDestroyView. Leaving calls the logout endpoint
 * and, on success, clears the stored root path, opens EncryptionSpaceFragment and posts an exit
 * event. Turning encryption off is guarded by a dialog that requires typing a fixed confirmation
 * phrase before the SMS verification screen opens.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.HomeRootFragment;
import com.elnolix.cloud.ui.fragment.MainFragment2;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EncryptionSettingsFragment extends SupportFragment {

    @BindView(R.id.title)
    TitleBar mTitleBar;

    /**
     * The Bundle stays empty; nothing is read from it in this class.
     */
    public static EncryptionSettingsFragment newInstance() {
        Bundle args = new Bundle();
        EncryptionSettingsFragment fragment = new EncryptionSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_encryption_settings;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.setBackListener(view -> _mActivity.onBackPressed())
                .hideEditLayout();
        // Assumes the parent is a HomeRootFragment whose own parent is a MainFragment2; a parent
        // of another type throws ClassCastException at these casts, while a missing parent only
        // skips hiding the bar.
        HomeRootFragment parentFragment = (HomeRootFragment) getParentFragment();
        if (parentFragment != null) {
            MainFragment2 mainFragment2 = (MainFragment2) parentFragment.getParentFragment();
            if (mainFragment2 != null) {
                mainFragment2.showButtomBar(false);
            }
        }
    }

    @OnClick({R.id.btn_exit})
    void onClickExit() {
        exitEncryption();
    }


    /**
     * Sends the account key, device UUID and source token from DMCSDK, and every branch dismisses
     * the wait dialog. Error code 0 counts as success; a non-zero code is turned into text by
     * ErrorMessageExchange, while a null response or a network error shows a generic retry
     * message.
     */
    private void exitEncryption() {
        WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);
        HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .logoutEncryption(
                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        XLog.d("logoutEncryption onError");
                        ToastUtil.showErrorToast(_mActivity, "退出失败，请重试");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.getErrorCode() == 0) {
                            WaitDialog.dismiss();
                            ToastUtil.showSuccessToast(_mActivity, "已退出登录");
                            // Clears the root path before EncryptionSpaceFragment starts; the
                            // event carries true, false plus the exit flag, unlike the disable
                            // flow, which posts false, false without it.
                            App.getInstance().setEncryptionRootPath(null);
                            start(EncryptionSpaceFragment.newInstance(), 2);
                            EncryptionStateEvent event = new EncryptionStateEvent(true, false);
                            event.setExit(true);
                            BusProvider.getBus().post(event);
                        } else {
                            WaitDialog.dismiss();
                            XLog.d("logoutEncryption fail");
                            if (baseResponse != null) {
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));
                            } else {
                                ToastUtil.showErrorToast(_mActivity, "退出失败，请重试");
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.rl_modify_pwd, R.id.rl_reset})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_modify_pwd:
                start(ModifyEncryptionPwdFragment.newInstance());
                break;
            case R.id.rl_reset:
                // This is a static library setting, so later dialogs stay modal too unless
                // something sets it back.
                DialogSettings.modalDialog = true;
                CustomDialog.show(_mActivity, R.layout.dialog_message_input, new CustomDialog.BindView() {
                    @Override
                    public void bindView(CustomDialog dialog, View view) {
                        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
                        tvTitle.setText("确定关闭加密空间？");
                        TextView tvMessage = view.findViewById(R.id.tv_message);
                        tvMessage.setText("此功能将清除加密空间密码，同时也将删除加密空间的所有数据");
                        Button btnConfirm = view.findViewById(R.id.tv_btn_comfirm);
                        EditText et = view.findViewById(R.id.et_new_name_input);
                        et.setHint("我已了解相关数据风险");
                        // Focuses the field and raises the keyboard as soon as the dialog's views
                        // are bound.
                        et.requestFocus();
                        showSoftInput(et);
                        ImageView ivClear = view.findViewById(R.id.iv_et_clear);
                        ivClear.setOnClickListener(v -> et.setText(""));
                        et.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // The clear icon is visible only while the field holds text.
                                String input = et.getText().toString();
                                ivClear.setVisibility(TextUtils.isEmpty(input) ? View.GONE : View.VISIBLE);
                            }
                        });
                        TextView warnTip = view.findViewById(R.id.tv_warn_tip);
                        warnTip.setVisibility(View.VISIBLE);
                        warnTip.setText("请输入“我已了解相关数据风险”");
                        view.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> {
                            dialog.doDismiss();
                        });
                        btnConfirm.setText("下一步");
                        // Compares the trimmed input with the exact phrase named in the hint. On a
                        // match the dialog closes and the verify screen opens with the area and
                        // user name from the cloud account; otherwise an error toast appears and
                        // the dialog stays open. Example: the phrase with trailing spaces still
                        // matches, but one missing character does not.
                        btnConfirm.setOnClickListener(v -> {
                            String input = ((EditText) view.findViewById(R.id.et_new_name_input)).getText().toString().trim();
                            if (input.equals("我已了解相关数据风险")) {
                                dialog.doDismiss();
                                start(EncryptionDeviceVerifyCodeFragment.newInstance(DMCSDK.getInstance().getCloudUserInfo().getArea(),
                                        DMCSDK.getInstance().getCloudUserInfo().getUser()));
                            } else {
                                ToastUtil.showErrorToast(_mActivity, "文字输入错误");
                            }
                        });
                    }
                }).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // toggleSoftInput flips the keyboard state, so it is called only while the
                        // keyboard is showing, which hides it as the dialog closes.
                        if (AndroidConfig.isSoftShowing(_mActivity)) {
                            InputMethodManager imm = (InputMethodManager) _mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                }).setAlign(CustomDialog.ALIGN.DEFAULT);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Shows the bottom bar again through the same parent chain and casts used in initData.
        super.onDestroyView();
        HomeRootFragment parentFragment = (HomeRootFragment) getParentFragment();
        if (parentFragment != null) {
            MainFragment2 mainFragment2 = (MainFragment2) parentFragment.getParentFragment();
            if (mainFragment2 != null) {
                mainFragment2.showButtomBar(true);
            }
        }
    }

}
