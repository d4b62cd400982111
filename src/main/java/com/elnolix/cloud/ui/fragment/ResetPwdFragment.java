/*
 * Runs a two-step screen that resets another user's password after the admin password is
 * confirmed. newInstance stores the user name in the arguments, and initData reads it back and
 * sets up the title bar. initData also attaches watchers that enable the confirm button once a
 * field holds eight trimmed characters. onBtnClick uses the admin field's visibility to tell the
 * steps apart. It first checks the admin password and reveals the second part on success, then
 * validates the new password and asks the local user service to reset it.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.ILocalUser;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class ResetPwdFragment extends SupportFragment {

    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.etbv_admin_pwd)
    EditTextButtonView mEtbvAdminPwd;
    @BindView(R.id.rl_reset_second_part)
    RelativeLayout mRlResetSecondPart;
    @BindView(R.id.tv_rseet_user_name)
    TextView mRvRessetUserName;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.iv_pwd_tip)
    ImageView iv_pwd_tip;

    @BindView(R.id.etbv_reset_new_pwd)
    EditTextButtonView mEtbvResetNewPwd;
    private String userName;


    /**
     * The user name travels in the arguments under the key USER_NAME, which initData reads back. A
     * fragment built without this factory has no arguments, so the getString call in initData
     * would throw on the null bundle.
     */
    public static ResetPwdFragment newInstance(String userName){
        Bundle bundle = new Bundle();
        bundle.putString("USER_NAME",userName);
        ResetPwdFragment fragment = new ResetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        userName = bundle.getString("USER_NAME");
        mTitlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        }).setBaseTitle(R.string.DL_Set_Button_Reset_Sharer_Password).hideEditLayout();
        mRvRessetUserName.setText(userName);
        mEtbvAdminPwd.setEditTextHint(getString(R.string.DL_Operate_User_Admin_Password_Enter_Txt));
        mEtbvAdminPwd.setStyle(1);
        mEtbvAdminPwd.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only when the trimmed admin password has eight or more
                // characters: " abcd1234 " trims to 8 and enables it, while " abc123 " trims to 6
                // and disables it. Both watchers write the same button, so the field edited last
                // decides its state.
                String adminPwd = mEtbvAdminPwd.getContentText().trim();
                if (adminPwd.length()>=8){
                    btn_confirm.setEnabled(true);
                }else {
                    btn_confirm.setEnabled(false);
                }
            }
        });

        mEtbvResetNewPwd.setEditTextHint(getString(R.string.DL_My_Account_Password_Txt));
        mEtbvResetNewPwd.setStyle(1);
        mEtbvResetNewPwd.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same eight-character threshold for the new password. In step two this
                // is what re-enables the button that the successful admin check turned off.
                String newPwd = mEtbvResetNewPwd.getContentText().trim();
                if (newPwd.length()>=8){
                    btn_confirm.setEnabled(true);
                }else {
                    btn_confirm.setEnabled(false);
                }
            }
        });


    }

    @OnClick(R.id.btn_confirm)
    void onBtnClick(){
        CommonUtil.hideKeyboard(mEtbvAdminPwd.getEditTextView());
        // The admin field stays visible only until the admin check succeeds, so its visibility
        // tells which step this click belongs to.
        if (mEtbvAdminPwd.getVisibility() == View.VISIBLE){
            App.getInstance().getLocalUser().checkPwd(mEtbvAdminPwd.getContentText().trim(), new ILocalUser.RequestListener() {
                @Override
                public void onRequest(int i) {
                    // A result of 0 means the admin password matched. Hiding the field moves later
                    // clicks into the reset branch, and confirm stays disabled until the new
                    // password reaches eight characters. Any other result only shows the
                    // incorrect-password toast.
                    if (i==0) {
                        btn_confirm.setEnabled(false);
                        mEtbvAdminPwd.setVisibility(View.GONE);
                        mRlResetSecondPart.setVisibility(View.VISIBLE);
                        iv_pwd_tip.setImageResource(R.drawable.icon_delete_step2_selected);
                    }else {
                        Toast.makeText(_mActivity,R.string.DL_Admin_Password_Incorrect,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            // This check is stricter than the watcher: the length must be 8 to 20 and the text
            // must have no Chinese characters. A 25-character password therefore enables the
            // button but lands in the format-error toast below.
            if (isPasswordAvailable(mEtbvResetNewPwd.getContentText().trim())){
                App.getInstance().getLocalUser().resetUserPwd(userName, mEtbvResetNewPwd.getContentText().trim(), new ILocalUser.ResetListener() {
                    @Override
                    public void onRquest(int i) {
                        // Only result 0 is acted on, by popping the screen and showing a done
                        // toast; other results leave the screen as it is.
                        if (i==0){
                            _mActivity.onBackPressedSupport();
                            Toast.makeText(_mActivity, R.string.DL_Toast_Settings_Done, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }else {
                Toast.makeText(_mActivity, R.string.DL_Toast_Password_Format_Error, Toast.LENGTH_SHORT).show();
            }
        }


    }

    private boolean isPasswordAvailable(String mPwd) {
        // Both bounds are inclusive: 8 and 20 characters pass, while 7 and 21 fail.
        if (mPwd.length() < 8 || mPwd.length() > 20 || CommonUtil.isContainChinese(mPwd)) {
            return false;
        }
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }
}
