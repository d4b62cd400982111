/*
 * Lets the user edit one of three kinds of nickname and saves it by a route chosen from the type
 * given to newInstance. newInstance stores the type and the current name in the arguments.
 * initData reads them back, fills the edit box and enables confirm only while the trimmed text is
 * non-empty. onItemClick checks the length and forbidden characters, then sends the name to the
 * cloud user service, the local user, or the device API over Rx. On success the screen closes; the
 * two user routes hand the new name back as a fragment result under "NICK_NAME", while the device
 * route posts a bus event and updates the saved device records.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.UserService;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;

import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NickNameFragment extends SupportFragment {
    /**
     * Type codes for newInstance; any value other than 0 or 1 falls through to the device route in
     * onItemClick.
     */
    public static final int NICK_TYPE_LOCAL_USER = 0;
    public static final int NICK_TYPE_ELNOLIX_USER = 1;
    public static final int NICK_TYPE_DEVICE = 2;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.edit_view)
    EditTextButtonView edit_view;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;


    /**
     * Initial name from the arguments; may be null, in which case the box shows a hint instead of
     * text.
     */
    private String mNickName;
    /**
     * Chosen save route, read once in initData; Bundle.getInt yields 0 (local user) if the
     * argument is missing.
     */
    private int mNameType;

    public NickNameFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nickname;
    }

    /**
     * The keys "NAMETYPE" and "NICKNAME" must match those read in initData; a null nickName is
     * allowed and leads to the hint.
     */
    public static NickNameFragment newInstance(int nameType, String nickName) {
        Bundle args = new Bundle();
        args.putInt("NAMETYPE", nameType);
        args.putString("NICKNAME", nickName);
        NickNameFragment fragment = new NickNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Back in the title bar pops this fragment the same way the system back key does.
        mTitleBar.hideEditLayout().showCustomRightText().hideEditLayout().setBackListener(v ->
                _mActivity.onBackPressedSupport());
        mNickName = getArguments().getString("NICKNAME");
        if (mNickName != null)
            edit_view.getEditTextView().setText(mNickName);
        else
            edit_view.getEditTextView().setHint(R.string.DM_Me_PerCenter_Nickname_New);
        mNameType = getArguments().getInt("NAMETYPE");
        edit_view.setStyle(2);
        // The watcher is added after the initial text is set, so it reacts only to later edits;
        // e.g. clearing to "  " disables confirm, and typing "a" enables it again.
        edit_view.getEditTextView().addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 编辑框的内容正在发生改变时的回调方法 >>用户正在输入
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 编辑框的内容改变以后,用户没有继续输入时 的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {

                if (edit_view.getContentText().trim().length() == 0) {
                    btn_confirm.setEnabled(false);
                } else {
                    btn_confirm.setEnabled(true);
                }
            }
        });
        // Places the cursor after the prefilled name so typing appends to it; with no name the
        // length is 0 and the cursor sits at the start.
        Editable ea = edit_view.getEditTextView().getText();
        Selection.setSelection(ea, ea.length());
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard whenever this fragment leaves view, e.g. when a successful save pops
        // it.
        hideKeyboard(edit_view);
    }

    private void forceOpenSoftKeyboard(Context context) {
        edit_view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit_view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    @OnClick(R.id.btn_confirm)
    void onItemClick() {
        // Trimmed first, so leading and trailing spaces neither count toward the limit nor get
        // saved.
        String name = edit_view.getContentText().trim();
        // The limit is in bytes of the default charset (UTF-8 on Android), not in characters: 32
        // ASCII letters pass, but 11 three-byte characters (33 bytes) are rejected.
        if (name.getBytes().length < 1 || name.getBytes().length > 32) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_My_Nickname_Enter_To_Short_Long);
            return;
        }
        // Rejects any of \ / : * ? " < > |; e.g. "a/b" shows the format error and nothing is sent.
        if (name.indexOf('\\') != -1 || name.indexOf('/') != -1 || name.indexOf(':') != -1 || name.indexOf('*') != -1
                || name.indexOf('?') != -1 || name.indexOf('"') != -1 || name.indexOf('<') != -1
                || name.indexOf('>') != -1 || name.indexOf('|') != -1) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Nickname_Format_Incorrect);
            return;
        }
        // Cloud account route: the request carries the value of getAk() from the current cloud
        // user info along with the name.
        if (mNameType == NICK_TYPE_ELNOLIX_USER) {
            HttpServiceApi.getInstance().getUserService().setNickname(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                    name, new UserService.SetNickNameListener() {
                        @Override
                        public void onSetSuccess() {
                            Bundle bundle = new Bundle();
                            bundle.putString("NICK_NAME", name);
                            // The caller that started this fragment for a result reads this
                            // bundle; its key is "NICK_NAME", not the "NICKNAME" argument key.
                            setFragmentResult(RESULT_OK, bundle);
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Settings_Done);
                            // Keeps the cached cloud user info in step with the server, so later
                            // reads of it see the new name.
                            DMCSDK.getInstance().getCloudUserInfo().setUserNickName(name);
                            _mActivity.onBackPressedSupport();
                        }

                        @Override
                        public void onSetFail(int errorCode, String errMsg) {
                            // On failure the screen stays open with the mapped error text, so the
                            // user can retry.
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity,
                                    errorCode));
                        }

                        @Override
                        public void onSetError(Exception error) {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Settings_Fail);
                        }
                    });
        } else if (mNameType == NICK_TYPE_LOCAL_USER) {
            App.getInstance().getLocalUser().setUserNickName(App.getInstance().getLocalUser().getLocalUserName(),
                    name, new ILocalUser.SetNickNameListener() {
                        @Override
                        public void onRequest(int sdkCode) {
                            // Only 0 counts as success. Either way the screen closes after the
                            // toast, so a failed local save must be reopened to retry.
                            if (0 == sdkCode) {
                                Bundle bundle = new Bundle();
                                bundle.putString("NICK_NAME", name);
                                setFragmentResult(RESULT_OK, bundle);
                                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Settings_Done);
                            } else {
                                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Settings_Fail);
                            }
                            _mActivity.onBackPressedSupport();
                        }
                    });
        } else {    //设备端修改

            // Device route: this needs a connecting device, whose uuid and type identify which
            // device to rename.
            String AK = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String UUID = DMCSDK.getInstance().getConnectingDevice().getUuid();
            String deviceType = DMCSDK.getInstance().getConnectingDevice().getDeviceType();
            // The request runs on the io scheduler and delivers on the main thread;
            // bindToLifecycle ties the subscription to this fragment's lifecycle.
            HttpServiceApi.getInstance().getLoginModule().updateDeviceNickName("v3", AK, UUID, deviceType, name)
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Settings_Fail);
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            // Error code 0 means success. The bus event carries 2, the same value
                            // as NICK_TYPE_DEVICE, together with the name, and no fragment result
                            // is set.
                            if (baseResponse != null && baseResponse.getErrorCode() == 0) {
                                BusProvider.getBus().post(new MeUpdateEvent(2, name));
                                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Settings_Done);
                                updateLocalRecord(name);
                                _mActivity.onBackPressedSupport();
                            } else {
                                // A null response shows nothing, and the screen stays open.
                                if (baseResponse != null) {
                                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage
                                            (_mActivity, baseResponse.getErrorCode()));
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Mirrors the new nickname in three places: the in-memory connecting device, the first saved
     * device with the same getName(), and both stored records. If no saved entry matches, the list
     * is written back unchanged.
     */
    private void updateLocalRecord(String nickName) {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        device.setNickName(nickName);

        List<DMDevice> savedDevices = DeviceInfoSaveUtil.getSavedDevices(_mActivity);

        for (DMDevice item : savedDevices) {
            if (item.getName().equals(device.getName())) {
                item.setNickName(nickName);
                break;
            }
        }
        DeviceInfoSaveUtil.saveDevices(_mActivity, savedDevices);
        DeviceInfoSaveUtil.saveCurDevice(_mActivity, device);
    }
}
