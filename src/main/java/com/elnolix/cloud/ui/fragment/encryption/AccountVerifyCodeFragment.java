/*
 * Runs SMS-code identity checks for several account operations, then moves on to the next step.
 * initData turns the arguments into an operation code that is matched against Type ordinals. It
 * then reads the phone and area from the SDK and asks for a code right away; a successful send
 * starts a 60-second resend countdown. When the code input is complete, the code is checked with
 * the same numeric type that was used for sending. On success the code opens the next screen in
 * place of this one, deletes a sub-user locally or through the cloud, or runs the unbind task,
 * with mOperType, mArea, mPhone and mVerifyCode shared across these steps.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.filemanager.UnbindDeviceTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.AccountManagementFragment;
import com.elnolix.cloud.ui.fragment.ElnolixCLoudPwdChangeFragment;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.AccountUsersResponse;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @value 账户验证
 */

public class AccountVerifyCodeFragment extends SupportFragment{
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * Holds a Type ordinal, not the enum itself; every branch in this class compares it with
     * ordinal(), so callers of newInstance(int) must pass the matching ordinal.
     */
    private int mOperType;
    /**
     * Set only in onInputFinished, already trimmed; checkVerifyCodeSMS reads it and hands it on to
     * the password-change screen.
     */
    private String mVerifyCode;
    /**
     * Kept so a restart can cancel the earlier countdown and onDestroyView can stop the running
     * one.
     */
    private CountDownTimer mTimer;
    /**
     * Seconds left in the resend countdown; startTimeDown resets it and each tick lowers it by
     * one, so the first label reads 59s, then 58s.
     */
    private int time = 60;
    @BindView(R.id.tv_verify)
    TextView tv_verify;
    @BindView(R.id.tv_title_message)
    TextView tv_title_message;
    @BindView(R.id.ver_input)
    SplitEditTextView mVerInput;
    @BindView(R.id.tv_account_info)
    TextView tv_account_info;
    @BindView(R.id.yellow_bar_container)
    RelativeLayout yellow_bar_container;
    @BindView(R.id.tv_sms_code_error)
    TextView tvSmsCodeErrorTip;
    /**
     * Non-null only when built through the UsersBean overload; its presence forces
     * DELETE_SHARE_USER in initData, and it supplies the user to delete.
     */
    private AccountUsersResponse.DataBean.UsersBean mUserInfo;
    //手机区域代码
    private String mArea;
    //手机号码
    private String mPhone;
    //图像验证码
    private String verifyCodeImage;

    /**
     * The declaration order fixes the ordinals that callers pass as ints (OPEN_ENCRYPTION_SPACE is
     * 0, UNBIND_USER is 4, OPEN_ENCRYPTION_SPACE_FROM_UPLOAD is 6), so adding or reordering
     * constants changes which flow an existing caller gets.
     */
    private enum Type{
        //设置开启加密空间验证身份
                OPEN_ENCRYPTION_SPACE,
        //重置加密密码验证身份
                FIND_PASSWORD,
        //删除用户
                DELETE_SHARE_USER,
        //修改云账号密码
                MODIFY_PASSWORD,
        //解绑设备
                UNBIND_USER,
        //从文件操作开启加密空间验证身份
                OPEN_ENCRYPTION_SPACE_FROM_FILE,
        //从上传文件操作开启加密空间验证身份
                OPEN_ENCRYPTION_SPACE_FROM_UPLOAD
    }
    /**
     * The operation is given as a Type ordinal; no image code is stored, so initData puts in an
     * empty string.
     */
    public static AccountVerifyCodeFragment newInstance(int oper){
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE",oper);
        AccountVerifyCodeFragment fragment = new AccountVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Stores only the user; with no TYPE key, getInt yields 0, which initData then overrides to
     * DELETE_SHARE_USER.
     */
    public static AccountVerifyCodeFragment newInstance(AccountUsersResponse.DataBean.UsersBean userinfo){
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO",userinfo);
        AccountVerifyCodeFragment fragment = new AccountVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Like the int overload, but also carries the image verification code that sendVerifyCodeSMS
     * sends on.
     */
    public static AccountVerifyCodeFragment newInstance(int oper, String verifyCodeImage){
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE",oper);
        bundle.putString("verifyCodeImage",verifyCodeImage);
        AccountVerifyCodeFragment fragment = new AccountVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_verify;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar
                .setBackListener(v->_mActivity.onBackPressed())
                .hideEditLayout();
        // A missing TYPE reads as 0, which is OPEN_ENCRYPTION_SPACE.
        mOperType = getArguments().getInt("TYPE");
        mUserInfo = (AccountUsersResponse.DataBean.UsersBean) getArguments().getSerializable("INFO");
        verifyCodeImage = getArguments().getString("verifyCodeImage");
        // The user-info argument takes priority over any TYPE value.
        if(mUserInfo != null){
            mOperType = Type.DELETE_SHARE_USER.ordinal();
        }
        // Normalized so sendVerifyCodeSMS never sends null.
        if(verifyCodeImage == null) {
            verifyCodeImage = "";
        }
        // Only the three encryption-space variants show the yellow bar; FIND_PASSWORD keeps the
        // layout's default message, and a code outside Type also keeps the default title.
        if(mOperType == Type.OPEN_ENCRYPTION_SPACE.ordinal() || mOperType == Type.OPEN_ENCRYPTION_SPACE_FROM_FILE.ordinal()
            || mOperType == Type.OPEN_ENCRYPTION_SPACE_FROM_UPLOAD.ordinal()){
            titleBar.setTitle("设置加密空间");
            yellow_bar_container.setVisibility(View.VISIBLE);
        }else if(mOperType == Type.FIND_PASSWORD.ordinal()){
            titleBar.setTitle("找回密码");
        }else if(mOperType == Type.DELETE_SHARE_USER.ordinal() || mOperType == Type.MODIFY_PASSWORD.ordinal() ||
                        mOperType == Type.UNBIND_USER.ordinal()){
            titleBar.setTitle("验证身份");
            tv_title_message.setText("请输入短信验证码");
        }
        mVerInput.setContentShowMode(2);
        mVerInput.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputFinished(String text) {
                // The check runs straight from the completion callback, with no separate submit
                // button.
                mVerifyCode = text.trim();
                checkVerifyCodeSMS();
            }

            @Override
            public void onInputChanged(String text) {
                // Typing clears the red error styling left by a failed check and restores the
                // white fill and border.
                tvSmsCodeErrorTip.setVisibility(View.INVISIBLE);
                mVerInput.setSolidColor(_mActivity.getResources().getColor(R.color.white));
                mVerInput.setBorderColor(_mActivity.getResources().getColor(R.color.white));
            }
        });
        // Must run after mOperType is settled, because it sends the first SMS with the type
        // derived from it.
        getCloudUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getCloudUserInfo(){
        // Phone and area come from the SDK's signed-in cloud user, not from the arguments, and are
        // reused for both sending and checking the code.
        mPhone = DMCSDK.getInstance().getCloudUserInfo().getUser();
        mArea = DMCSDK.getInstance().getCloudUserInfo().getArea();
        tv_account_info.setText("短信验证码已发送至 +" + mArea + " " +TransUtil.getSecretPhoneNumber(mPhone));
        sendVerifyCodeSMS();
    }
    /**
     * 开始倒计时发送验证码
     */
    private void startTimeDown(){
        // Reset here so a resend starts again from 60 instead of going on from where the last
        // count stopped.
        time = 60;
        // The resend link stays disabled until onFinish; startTimeDown runs only after a
        // successful send, so a failed send does not disable it.
        tv_verify.setClickable(false);
        // Cancels any earlier timer so that two timers never lower the shared time counter at
        // once.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        // 60 000 ms in total with one tick per second; the label uses the time field, not
        // millisUntilFinished.
        mTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time --;
                tv_verify.setText(time + "s 重新发送");
                tv_verify.setTextColor(Color.parseColor("#909399"));
            }

            @Override
            public void onFinish() {
                tv_verify.setClickable(true);
                tv_verify.setText("重新获取");
                tv_verify.setTextColor(Color.parseColor("#409EFF"));
            }
        };
        mTimer.start();
    }

    /**
     * Only the resend link is bound here; the request uses the current mOperType and
     * verifyCodeImage.
     */
    @OnClick({R.id.tv_verify})
    public void clickEvent(View v){
        switch (v.getId()){
            case R.id.tv_verify:
                sendVerifyCodeSMS();
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Opens the keyboard on the code input each time the fragment becomes visible.
        showSoftInput(mVerInput);
    }

    /**
     * 校验验证码
     */
    private void checkVerifyCodeSMS(){
        // Maps the operation to the numeric type sent with the check. FIND_PASSWORD gives 6,
        // DELETE_SHARE_USER and UNBIND_USER give 7, MODIFY_PASSWORD gives 2, and the
        // encryption-space variants fall through to 5. This mapping must stay the same as the one
        // in sendVerifyCodeSMS, since both requests describe the same operation.
        int type = 5;
        //找回密码
        if(mOperType == Type.FIND_PASSWORD.ordinal()){
            type = 6;
        }else if(mOperType == Type.DELETE_SHARE_USER.ordinal() || mOperType == Type.UNBIND_USER.ordinal()){
            type = 7;
        }else if(mOperType == Type.MODIFY_PASSWORD.ordinal()){
            //修改密码
            type = 2;
        }else{
            type = 5;
        }
        HttpServiceApi.getInstance()
                .getLoginModule()
                .checkVerifyCodeSMS(mArea, mPhone, mVerifyCode, type, new LoginApi.CommonListener() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        XLog.d("checkVerifyCodeSMS fail:" + errMsg);
                        // A rejected code shows the mapped error text and tints the input red
                        // until the next keystroke clears it.
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity,errCode));
                        mVerInput.setSolidColor(Color.parseColor("#FEEFF0"));
                        mVerInput.setBorderColor(Color.parseColor("#F56C6C"));
                    }

                    // Each encryption-space variant opens the password-setup screen in place of
                    // this one, and only the flag pair differs by entry point; UNBIND_USER alone
                    // leaves this fragment on the stack while its task runs.
                    @Override
                    public void onSuccess() {
                        //开启加密空间
                        if(mOperType == Type.OPEN_ENCRYPTION_SPACE.ordinal()){
                            startWithPop(SetEncryptionPwdFragment.newInstance());
                        }else if(mOperType == Type.OPEN_ENCRYPTION_SPACE_FROM_UPLOAD.ordinal()){
                            startWithPop(SetEncryptionPwdFragment.newInstance(true,false));
                        } else if(mOperType == Type.OPEN_ENCRYPTION_SPACE_FROM_FILE.ordinal()){
                            startWithPop(SetEncryptionPwdFragment.newInstance(true,true));
                        }else if(mOperType == Type.FIND_PASSWORD.ordinal()){
                            //找回密码
                            startWithPop(ResetEncryptionPwdFragment.newInstance());
                        }else if(mOperType == Type.DELETE_SHARE_USER.ordinal()){
                            //删除子User
                            hideSoftInput();
                            // The keyboard is hidden first because deletion shows a wait dialog
                            // and then leaves the screen.
                            deleteUser();
                        }else if(mOperType == Type.MODIFY_PASSWORD.ordinal()){
                            // The verified code is passed to the password-change screen together
                            // with the account's area and user.
                            startWithPop(ElnolixCLoudPwdChangeFragment.newInstance(DMCSDK.getInstance().getCloudUserInfo().getArea(),
                                    DMCSDK.getInstance().getCloudUserInfo().getUser(),mVerifyCode));
                        }else if(mOperType == Type.UNBIND_USER.ordinal()){
                            //解绑设备
                            new UnbindDeviceTask(_mActivity).execute();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Exceptions get a generic message instead of a mapped server error, with
                        // the same red styling.
                        XLog.d("checkVerifyCodeSMS exception:" + e.getMessage());
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText("操作失败");
                        mVerInput.setSolidColor(Color.parseColor("#FEEFF0"));
                        mVerInput.setBorderColor(Color.parseColor("#F56C6C"));
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCodeSMS(){
        // Same operation-to-type mapping as checkVerifyCodeSMS; the image code is sent as well and
        // is empty when none was passed.
        int type = 5;
        if(mOperType == Type.FIND_PASSWORD.ordinal()){
            //找回密码
            type = 6;
        }else if(mOperType == Type.DELETE_SHARE_USER.ordinal() || mOperType == Type.UNBIND_USER.ordinal()){
            //删除子user 或者解绑
            type = 7;
        }else if(mOperType == Type.MODIFY_PASSWORD.ordinal()){
            //修改密码
            type = 2;
        }else{
            type = 5;
        }
        HttpServiceApi.getInstance()
                .getLoginModule()
                .sendVerifyCodeSMS(mArea, mPhone, type,verifyCodeImage, new LoginApi.CommonListener() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Only the tip text is shown here; the input's colors are left as they
                        // are.
                        XLog.d("xxxx sendVerifyCodeSMS fail:" + errCode + ",errmesg:" + errMsg);
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity,errCode));
                    }

                    @Override
                    public void onSuccess() {
                        // The countdown starts only after the server accepts the request.
                        startTimeDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        XLog.d("sendVerifyCodeSMS exception:" + e.getMessage());
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText("操作失败");
                    }
                });
    }
    /**
     * 删除子账号
     */
    private void deleteUser(){
        // TextUtils.isEmpty treats null as empty, so a sub-user with neither a phone nor an email
        // goes through the local user API, and one with either goes through the cloud unbind
        // request.
        if(TextUtils.isEmpty(mUserInfo.getPhone())
        && TextUtils.isEmpty(mUserInfo.getEmail())){
            deleteLocalUser();
        }else{
            unbindUser();
        }
    }
    /**
     * 解绑用户(删除云账号子用户)
     */
    private void unbindUser(){
        // onNext and onError both dismiss this dialog, so every outcome that reaches the
        // subscriber closes it.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        // Identifies the caller by the cloud user's ak, the target by its userId and the current
        // device by uuid and type, plus the SDK's source token. The request runs on the IO
        // scheduler, results come back on the main thread, and bindToLifecycle ends the
        // subscription along with the fragment's lifecycle.
        HttpServiceApi.getInstance()
                .getLoginModule()
                .accountUnBind(cloudUserInfo.getAk(),
                        mUserInfo.getUserId(),
                        cloudUserInfo.getDmDevice().getUuid(),
                        cloudUserInfo.getDmDevice().getDeviceType(),1,DMCSDK.getInstance().getSrcToken())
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
                        ToastUtil.showErrorToast(_mActivity,"删除失败");
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        WaitDialog.dismiss();
                        // Error code 0 means success; popTo with false goes back to
                        // AccountManagementFragment and keeps that fragment on the stack.
                        if(response.getErrorCode() == 0){
                            ToastUtil.showSuccessToast(_mActivity,"删除成功");
                            popTo(AccountManagementFragment.class,false);
                        }else{
                            // Any other code is turned into a readable message through the shared
                            // error mapping.
                            ToastUtil.showErrorToast(_mActivity,ErrorMessageExchange.getErrorMessage(_mActivity,response.getErrorCode()));
                        }
                    }
                });
    }
    /**
     * 删除本地子账号
     */
    private void deleteLocalUser(){
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // Deletion is keyed by user name, and errno 0 means success.
        App.getInstance().getLocalUser().deleteUser(mUserInfo.getUserName(),new ILocalUser.DeleteUserListener() {
            @Override
            public void onRequest(int errno) {
                WaitDialog.dismiss();
                if(errno == 0){
                    ToastUtil.showSuccessToast(_mActivity,"删除成功");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",mUserInfo);
                    // The deleted user goes back under "user" with RESULT_OK so the previous
                    // screen can update its list.
                    setFragmentResult(RESULT_OK,bundle);
                    // Leaves only after the result is set, so the previous screen receives it when
                    // this one is popped.
                    _mActivity.onBackPressedSupport();
                }else{
                    ToastUtil.showErrorToast(_mActivity,"删除失败");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views are released, so that onTick and onFinish do not
        // update a destroyed view.
        if (mTimer != null) mTimer.cancel();
        super.onDestroyView();
    }
}
