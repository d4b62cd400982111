/*
 * Shows a form that adds a local user from a name field, a password field and three permission
 * switches. initData wires all of it: each switch copies its state into one of the three boolean
 * flags, and a text watcher strips bad characters from the name field as they are typed. The title
 * bar's confirm button checks the name and then the password, and only then calls addUser on the
 * App's local-user object behind a wait dialog. On result code 0 the name and password are handed
 * back through setFragmentResult and the page closes; any other code shows a toast and the page
 * stays open.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.model.UserAuthority;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 文件描述：创建用户
 */
public class CreateUserFragment extends SupportFragment {
    /** 标题栏 */
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    /** 用户名输入 */
    @BindView(R.id.et_input_username)
    EditTextButtonView mEtInputName;
    /** 密码输入 */
    @BindView(R.id.etbv_input_pwd)
    EditTextButtonView mEtbvInputPwd;
    /** 公共权限开关 */
    @BindView(R.id.btn_allow_public_switch)
    SwitchButton mBtnAllowPublic;
    /** Web权限开关 */
    @BindView(R.id.btn_allow_net_switch)
    SwitchButton mBtnAllowWeb;
    /** Samba权限开关 */
    @BindView(R.id.btn_allow_samba_switch)
    SwitchButton mBtnAllowSamba;

    /** 公共权限标志 */
    private boolean FLAG_PUBLIC = true;
    /** web权限标志 */
    private boolean FLAG_WEB = true;
    /** Samba权限标志 */
    private boolean FLAG_SAMBA = true;
    // 设置用户名只能是下面的字符
    private String nameAllow = "qwertzuiopasdfghjklyxcvbnm_QWERTYUIOPASDFGHJKLZXCVBNM0123456789";

    /**
     * The bundle carries no values, because the form needs no input to build itself.
     */
    public static CreateUserFragment newInstance() {
        Bundle args = new Bundle();
        CreateUserFragment fragment = new CreateUserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_user;
    }

    /**
     * No presenter object is used; all the logic of this page runs in the fragment itself.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        }).hideEditLayout().showCustomRightText().setCustomRightListener(R.string.DM_Control_Definite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                CommonUtil.hideKeyboard(mEtInputName.getEditTextView());
                // 检查用户名
                final String name = mEtInputName.getContentText().trim();
                // Both checks must pass. For example, "ab-c" has a length in range and contains no
                // Chinese, but isValidName rejects it at '-', so the name prompt is shown.
                if (!checkUserName(name) || !isValidName(name)){
                    Toast.makeText(_mActivity, R.string.DL_Creat_User_Name_Prompt, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The password is trimmed like the name, so outer spaces do not count toward the
                // 8–20 length: "  abc12345  " becomes "abc12345", which has 8 characters and
                // passes.
                final String pwd = mEtbvInputPwd.getContentText().trim();
                if (!isPasswordAvailable(pwd)){
                    Toast.makeText(_mActivity, R.string.DL_Creat_User_Password_Prompt, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The wait dialog opens before the request, and the callback dismisses it before
                // it looks at the code, so every result clears it.
                WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);
                // The constructor takes the flags in the order Samba, web, public. The flags start
                // true and change only when a switch's listener fires.
                UserAuthority authority = new UserAuthority(FLAG_SAMBA, FLAG_WEB, FLAG_PUBLIC);
                App.getInstance().getLocalUser().addUser(name, pwd, authority, new ILocalUser.AddUserListListener() {
                    @Override
                    public void onRquest(int code) {
                        WaitDialog.dismiss();
                        if (code == 0 ){// 创建成功
                            Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                            Bundle result = new Bundle();
                            result.putString("UserName", name);
                            result.putString("Password", pwd);
                            // This branch runs only for code 0, so 0 is what the caller receives,
                            // with the new credentials under the keys "UserName" and "Password".
                            setFragmentResult(code, result);
                            // The result is set before the pop, so it is already in place when
                            // this page leaves the stack.
                            _mActivity.onBackPressedSupport();
                        }else if (code == 54) {// 用户已经存在
                            Toast.makeText(_mActivity, R.string.DL_Creat_User_Existed_Toast, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(_mActivity, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        mEtInputName.setStyle(2);
        mEtInputName.setEditTextHint(getString(R.string.DL_Creat_User_Name_Txt));
        mEtInputName.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String str = mEtInputName.getContentText();
                    // This test also admits an empty string. charAt(0) then throws, and the empty
                    // catch below swallows it, so clearing the field changes nothing.
                    if (str.length() >= 0) {
                        char firstChar = str.charAt(0);
                        String firstStr = str.substring(0, 1);
                        System.out.println("xxx  first letter:" + firstStr);
                        // A first character is kept only if it is not a digit and is in nameAllow.
                        // For example, "7abc" loses its '7' with a toast, while "_x" is kept.
                        if ((firstChar < '0' || firstChar > '9') && isValidNameInput(firstStr)) {

                        } else {
                            Toast.makeText(_mActivity,
                                    R.string.DL_Create_User_Valid_Toast,
                                    Toast.LENGTH_SHORT).show();
                            // Deleting from the Editable runs this watcher again with the
                            // shortened text.
                            mEtInputName.getEditTextView().getText().delete(0, 1); // 删除不合法的首字符
                        }

                        // 判断新输入的字符是否合法
                        if (str.length() > 1) {
                            // The character just before the cursor is treated as the one just
                            // typed. Typing '-' after "ab" puts the cursor at 3, so "-" is checked
                            // and deleted. A cursor at 0 makes substring throw, and the catch
                            // swallows it.
                            int selectionStart = mEtInputName.getEditTextView().getSelectionStart();
                            String newChar = str.substring(selectionStart - 1, selectionStart);
                            if (!isValidNameInput(newChar)) {
                                mEtInputName.getEditTextView().getText().delete(selectionStart - 1, selectionStart); // 删除新输入的字符
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        mEtbvInputPwd.setEditTextHint(getString(R.string.DL_Creat_User_Password_Txt));
        mEtbvInputPwd.setStyle(1);
        // 公共权限开关事件
        mBtnAllowPublic.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each switch writes straight into its flag; the flags are read only when confirm
                // builds the UserAuthority.
                FLAG_PUBLIC = isChecked;
            }
        });
        // Web权限开关事件
        mBtnAllowWeb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                FLAG_WEB = isChecked;
            }
        });

        // Samba权限开关事件
        mBtnAllowSamba.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                FLAG_SAMBA = isChecked;
            }
        });
    }



    // 检查用户名合法性
    public static boolean checkUserName(String str) {
        // Only length (1–32) and the absence of Chinese are checked here. The nameAllow character
        // set is checked separately.
        int inputLen = str.length();
        // Length counts UTF-16 chars, so a 33-character name fails and a 32-character name passes.
        if (inputLen >= 1 && inputLen <= 32 && !CommonUtil.isContainChinese(str)) {
            return true;
        }
        return false;
    }

    // 检查密码是否有效
    private boolean isPasswordAvailable(String pwd) {
        int len = pwd.length();
        // The password bounds are 8 to 20 inclusive: 7 characters fail and 20 pass. Chinese text
        // is rejected just as it is for names.
        if (len >= 8 && len <= 20 && !CommonUtil.isContainChinese(pwd)) {
            return true;
        }
        return false;
    }

    // 判断用户名中每个字符是否有效
    private boolean isValidName(String s) {
        // An empty string returns true because the loop never runs; the length check in
        // checkUserName is what rejects it.
        for (int i = 0; i < s.length(); i++) {
            if (nameAllow.indexOf(s.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    // 判断字符是否有效
    private boolean isValidNameInput(String s) {
        // Given one character, this is a membership test against nameAllow. An empty string also
        // returns true, since every string contains "".
        if (nameAllow.contains(s)) {
            return true;
        } else {
            return false;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any keyboard still open for the name field once the page's view goes away.
        CommonUtil.hideKeyboard(mEtInputName.getEditTextView());
    }
}
