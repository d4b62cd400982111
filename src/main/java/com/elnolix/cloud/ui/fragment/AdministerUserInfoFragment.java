/*
 * Shows one user's details from a UsersBean passed in the arguments: avatar, bound phone or email,
 * nickname, used space, bind date and whether the user is the device host. newInstance stores the
 * bean under "INFO", and initData reads it back after the annotated views are bound. Clicking the
 * delete entry opens a dialog that only accepts an exact confirmation phrase. It then starts
 * AccountVerifyCodeFragment for a result, and onFragmentResult forwards a RESULT_OK result to this
 * screen's caller and closes the screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.login.AccountUsersResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

/**
 * 用户信息
 */
public class AdministerUserInfoFragment extends SupportFragment {
    @BindView(R.id.tb_ad_user_info)
    TitleBar mTitleBar;
    @BindView(R.id.civ_avatar)
    CircleImageView mCivAvatar;
    @BindView(R.id.tv_user_authority)
    TextView tv_user_authority;
    @BindView(R.id.rl_admin)
    RelativeLayout rl_admin;
    @BindView(R.id.rl_bind_phone)
    RelativeLayout rl_bind_phone;
    @BindView(R.id.tv_phone_title)
    TextView tv_phone_title;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_info_used_space)
    TextView mTvInfoUsedSpace;
    @BindView(R.id.tv_create_time_info)
    TextView mTvCTime;
    @BindView(R.id.tv_delete_user)
    TextView tv_delete_user;

    /**
     * Set only in initData from the arguments. The delete dialog's confirm button reads it later,
     * for logging and to start the verification screen.
     */
    private AccountUsersResponse.DataBean.UsersBean mUserInfo;

    /**
     * The key "INFO" must match the one read back in initData. The bean goes into the Bundle as a
     * Serializable.
     */
    public static AdministerUserInfoFragment newInstance(AccountUsersResponse.DataBean.UsersBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO",data);
        AdministerUserInfoFragment storageFragment = new AdministerUserInfoFragment();
        storageFragment.setArguments(bundle);
        return storageFragment;
    }

    @Override
    public Object newP() {
        // Returns null, so no object of the newP type is created for this screen.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_administer_user_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.hideEditLayout()
                .setBackListener(view -> _mActivity.onBackPressedSupport());


        mUserInfo = (AccountUsersResponse.DataBean.UsersBean) getArguments().getSerializable("INFO");
        if (mUserInfo != null) {
            // The contact row is chosen in priority order: phone, then email, then neither. When
            // both are present, only the phone is shown. Only the last branch hides the row and
            // resolves the avatar through the device API instead of loading getUserImage as given.
            if (!TextUtils.isEmpty(mUserInfo.getPhone())) {
                rl_bind_phone.setVisibility(View.VISIBLE);
                // The phone number is shown masked through TransUtil.getSecretPhoneNumber, not in
                // full.
                tv_phone.setText(TransUtil.getSecretPhoneNumber(mUserInfo.getPhone()));
                Glide
                        .with(_mActivity)
                        .load(mUserInfo.getUserImage())
                        .asBitmap()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .into(mCivAvatar);
            } else if (!TextUtils.isEmpty(mUserInfo.getEmail())) {
                rl_bind_phone.setVisibility(View.VISIBLE);
                // The phone row is reused for the email by replacing its title text.
                tv_phone_title.setText("绑定邮箱");
                tv_phone.setText(mUserInfo.getEmail());
                Glide
                        .with(_mActivity)
                        .load(mUserInfo.getUserImage())
                        .asBitmap()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .into(mCivAvatar);
            } else {
                rl_bind_phone.setVisibility(View.GONE);
                String remoteUrl = DMNativeAPIs.getInstance().nativeGetFileUri(mUserInfo.getUserImage(), 0L);
                GlideUrl glideUrl = new GlideUrl("http://" + ServerProperty.getHost() + remoteUrl);
                Glide
                        .with(_mActivity)
                        .load(glideUrl)
                        .asBitmap()
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_avatar_error)
                        .into(mCivAvatar);
            }
            tv_user_name.setText(mUserInfo.getNickName());

            // A capacity of exactly zero is shown as the fixed text "0 KB". Any other value goes
            // through the size formatter.
            if (mUserInfo.getCapacity() == 0L) {
                mTvInfoUsedSpace.setText("0 KB");
            } else {
                mTvInfoUsedSpace.setText(FileInfoUtils.getLegibilityFileSize(mUserInfo.getCapacity()));
            }
            // The bind time is multiplied by 1000L to turn seconds into milliseconds. The long
            // literal keeps the product in long range: a value such as 1,700,000,000 seconds would
            // overflow int arithmetic.
            mTvCTime.setText(Kits.Date.getYmd(mUserInfo.getBindTime() * 1000L));

            // For the host, the delete entry is hidden and the admin row and host title are shown.
            // For other users these views keep their layout defaults.
            if (mUserInfo.isHost()) {
                tv_delete_user.setVisibility(View.GONE);
                rl_admin.setVisibility(View.VISIBLE);
                tv_user_authority.setText("设备主人");
                mTitleBar.setTitle("设备主人信息");
            }

        }
    }

    @OnClick({R.id.tv_delete_user})
    void onClick(View v) {
        // Only the delete entry is bound to this handler, so no other id needs handling.
        if (v.getId() == R.id.tv_delete_user) {
            final InputMethodManager inputMethodManager = (InputMethodManager) _mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard before the dialog opens.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            // The shared input-dialog layout is reused. Its name field serves as the box where the
            // confirmation phrase is typed.
            CustomDialog.show(_mActivity, R.layout.dialog_input, (dialog, customView) -> {
                TextView tv_dialog_title = (TextView) customView.findViewById(R.id.tv_dialog_title);
                tv_dialog_title.setText("确定要删除该共享用户？");
                EditText et_new_name_input = (EditText) customView.findViewById(R.id.et_new_name_input);
                et_new_name_input.requestFocus();
                ImageView iv_et_clear = customView.findViewById(R.id.iv_et_clear);
                iv_et_clear.setOnClickListener(v1 -> et_new_name_input.setText(""));
                // Only afterTextChanged does anything: it shows the clear icon while the field has
                // text and hides it when the field is empty.
                et_new_name_input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(et_new_name_input.getText().toString())) {
                            iv_et_clear.setVisibility(View.GONE);
                        } else {
                            iv_et_clear.setVisibility(View.VISIBLE);
                        }
                    }
                });
                TextView tv_warn_tip = customView.findViewById(R.id.tv_warn_tip);
                tv_warn_tip.setVisibility(View.VISIBLE);
                tv_warn_tip.setText("请填写“删除用户及数据”，删除用户后，该用户的空间及数据将全部清除。");
                // On dismissal the keyboard is toggled only if it is currently showing, so closing
                // the dialog never opens it.
                dialog.setOnDismissListener(() -> {
                    if (AndroidConfig.isSoftShowing(_mActivity)) {
                        final InputMethodManager inputMethodManager1 = (InputMethodManager) _mActivity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager1.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }
                });
                View tvCancel = customView.findViewById(R.id.tv_btn_cancel);
                tvCancel.setOnClickListener(v1 -> {
                    dialog.doDismiss();
                });
                View tvOk = customView.findViewById(R.id.tv_btn_comfirm);
                tvOk.setOnClickListener(v1 -> {
                    // The input is trimmed and then compared exactly to the phrase named in the
                    // tip, so surrounding spaces are ignored. Any other text shows an error toast
                    // and leaves the dialog open.
                    if (((EditText) customView.findViewById(R.id.et_new_name_input)).getText().toString().trim().equals("删除用户及数据")) {
                        dialog.doDismiss();
                        XLog.d("getPhone:" + mUserInfo.getPhone());
                        XLog.d("getUserName:" + mUserInfo.getUserName());
                        // The request code 1000 is not checked when the result comes back in
                        // onFragmentResult.
                        startForResult(AccountVerifyCodeFragment.newInstance(mUserInfo), 1000);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "输入错误");
                    }
                });
            }).setAlign(CustomDialog.ALIGN.DEFAULT);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // On success the data is passed on to this screen's caller and the
        // screen closes. Any other result leaves it open, and the request code is not checked.
        if (resultCode == RESULT_OK) {
            setFragmentResult(RESULT_OK, data);
            _mActivity.onBackPressedSupport();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
