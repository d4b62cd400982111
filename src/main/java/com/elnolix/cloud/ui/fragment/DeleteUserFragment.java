/*
 * Deletes a local user in two steps: it first verifies the administrator's password, then a
 * confirmation dialog sends the delete. The user name arrives in the arguments under "USER_NAME"
 * and is read in initData. The confirm button is enabled only while the trimmed password is at
 * least 8 characters long. Pressing it calls checkPwd; on code 0 the tip image moves to its second
 * step and the dialog opens. The dialog's confirm calls deleteUser behind a wait dialog, and on
 * success it opens AccountManagementFragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.ILocalUser;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 文件描述：删除账号
 */
public class DeleteUserFragment extends SupportFragment {
    /** 标题栏 */
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    /** 提示图片 */
    @BindView(R.id.iv_delete_tip)
    ImageView mIvDeleteTip;
    /** 密码输入框 */
    @BindView(R.id.etbv_admin_pwd)
    EditTextButtonView mEtbvAdminPwd;

    @BindView(R.id.btn_delete_confirm)
    Button btn_delete_confirm;

    /**
     * Read from the arguments in initData and passed unchanged to deleteUser.
     */
    private String userName;//要删除的用户名

    /**
     * Set to true once deleteUser reports code 0.
     */
    private boolean result;

    public static DeleteUserFragment newInstance(String userName) {
        Bundle args = new Bundle();
        args.putString("USER_NAME", userName);
        DeleteUserFragment fragment = new DeleteUserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_delete_pwd;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment must be created through newInstance; otherwise getArguments() returns null
        // and this line throws.
        userName  = getArguments().getString("USER_NAME");
        mTitlebar.setBackListener(view -> _mActivity.onBackPressedSupport())
                .setBaseTitle(R.string.DM_Admin_Reset_Password)
                .hideEditLayout();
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
                // The button is enabled at 8 or more trimmed characters, the same lower bound used
                // when creating a user. "1234567" keeps it disabled and "12345678" enables it.
                // Until the first edit, the button keeps whatever state the layout gives it.
                if(mEtbvAdminPwd.getContentText().trim().length()>=8){
                    btn_delete_confirm.setEnabled(true);
                }else{
                    btn_delete_confirm.setEnabled(false);
                }
            }
        });
    }

    @OnClick(R.id.btn_delete_confirm)
    void onItemClick(){
        CommonUtil.hideKeyboard(mEtbvAdminPwd.getEditTextView());
        // The password is sent untrimmed. Calling toString() on the String returns the same text.
        App.getInstance().getLocalUser().checkPwd(mEtbvAdminPwd.getContentText().toString(), new ILocalUser.RequestListener(){
            @Override
            public void onRequest(int i) {
                // The dialog opens only on code 0. Any other code shows the incorrect-password
                // toast and leaves the page at step one.
                if(i==0){
                    mIvDeleteTip.setImageResource(R.drawable.icon_delete_step2_selected);
                    showComirmDialog();
                }else{
                    Toast.makeText(_mActivity,R.string.DL_Admin_Password_Incorrect,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the dialog from dialog_delete and wires its two text buttons in onBind. The delete
     * uses the userName field that initData set.
     */
    private void showComirmDialog() {
        // 显示自定义对话框
        CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView(){

            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText(R.string.DM_Admin_Remind_Delete_User);

                // 取消事件
                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });

                // 确定删除事件
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WaitDialog.show(_mActivity,R.string.DL_Remind_Waiting);
                        // 删除用户接口.
                        App.getInstance().getLocalUser().deleteUser(userName, new ILocalUser.DeleteUserListener() {
                            @Override
                            public void onRequest(int code) {
                                WaitDialog.dismiss();
                                // On success the account list page is started, rather than this
                                // page being popped.
                                if(code==0){
                                    Toast.makeText(_mActivity,"删除成功",Toast.LENGTH_SHORT).show();
                                    result = true;
                                    start(AccountManagementFragment.newInstance(),2);
                                }else{
                                    Toast.makeText(_mActivity,"删除失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // The confirmation dialog closes right after the request is sent, without
                        // waiting for it. The wait dialog stays up until the callback dismisses
                        // it.
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }
}
