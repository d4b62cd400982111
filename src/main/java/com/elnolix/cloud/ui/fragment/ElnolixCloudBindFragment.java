/*
 * Links the cloud account the user signed up with to the device the SDK is currently connected to.
 * One of two factory methods stores either an area and phone or an email, plus the password, in
 * the arguments, and initData copies them into fields. A click on the bind button checks for a
 * network, shows a wait dialog and authorizes with the account service. On success it binds the
 * connecting device under the same identity and the local user name, then reads the login user
 * info, posts CloudBindEvent and pops back to ElnolixCloudFragment. Every failure branch dismisses
 * the wait dialog, and most also show a toast.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.elnolix.cloud.Constant;
import com.elnolix.network.beans.devicemanage.AccountBindResponse;
import longsys.commonlibrary.bean.DMDevice;
import com.elnolix.network.beans.login.RefreshToken;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.zenribex.dmcsdk.service.AccountService;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CloudBindEvent;
import com.elnolix.cloud.ui.widget.TitleBar;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

public class ElnolixCloudBindFragment extends SupportFragment {

    @BindView(R.id.titlebar)
    TitleBar mTitlebar;


    private int mRegistType;//0手机注册，1邮箱注册
    /**
     * Only the fields of the chosen flow are filled: the email flow leaves area and phone null,
     * and the phone flow leaves email null, because Bundle.getString returns null for an absent
     * key.
     */
    private String area;
    private String phone;
    private String email;
    private String password;

    /**
     * Builds the phone flow: registType 0 with area, phone and password.
     */
    public static ElnolixCloudBindFragment newInstance(String area, String phone, String password) {
        Bundle bundle = new Bundle();
        bundle.putInt("registType", 0);
        bundle.putString("area", area);
        bundle.putString("phone", phone);
        bundle.putString("password", password);
        ElnolixCloudBindFragment fragment = new ElnolixCloudBindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the email flow: registType 1 with email and password; no area or phone key is
     * written.
     */
    public static ElnolixCloudBindFragment newInstance(String email, String password) {
        Bundle bundle = new Bundle();
        bundle.putInt("registType", 1);
        bundle.putString("email", email);
        bundle.putString("password", password);
        ElnolixCloudBindFragment fragment = new ElnolixCloudBindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBackListener((v) -> _mActivity.onBackPressedSupport()).hideEditLayout();
        // Relies on the fragment having been created through a newInstance method, since
        // getArguments is dereferenced without a null check.
        mRegistType = getArguments().getInt("registType");
        area = getArguments().getString("area");
        phone = getArguments().getString("phone");
        email = getArguments().getString("email");
        password = getArguments().getString("password");
    }

    /**
     * Reached through the debounced click listener that the binding class installs on btn_bind.
     */
    @OnClick(R.id.btn_bind)
    void onItemClick() {
        bindAccount();
    }

    private void bindAccount() {

        ConnectivityManager cm = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, so the bind stops early with a snackbar.
        // A non-null result is only a first check; a later connection failure comes back through
        // the onGetError or onSetError callbacks instead.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        //初步判断网络是否可用
        if (ni == null){
            Snackbar.make(mTitlebar, R.string.DM_Tips_Nonetwork, BaseTransientBottomBar.LENGTH_SHORT).show();
            return;
        }

        // The dialog stays up across the whole asynchronous chain of authorize, bind and user-info
        // calls, and each final branch of that chain is responsible for dismissing it.
        WaitDialog.show(_mActivity,"绑定中...");

        // Any registType other than 0 takes the email path.
        if (mRegistType == 0) {
            loginServer(area, phone, password);
        } else {
            loginServer(email, password);
        }
    }

    /**
     * Phone-flow login. The password is used only here; on success only area and phone are passed
     * on to bindDevice.
     */
    private void loginServer(String area, String phone, String password) {
        DMCSDK.getInstance().getAccountService().authorize(area, phone, password, new AccountService.GetRefreshTokenListener() {
            @Override
            public void onGetFail(int i, String s) {
                Logger.d("loginServer errorCode:" + i + ",errorMessage:" + s);
                // Failure codes are mapped to string resources: 10011 shows
                // DM_Admin_Invite_Error_Unregistered, 10012 shows DM_Login_Prompt_Password_Error,
                // and any other code, for example 500, falls to the no-network message.
                switch (i) {
                    case 10011:
                        WaitDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_Admin_Invite_Error_Unregistered, Toast.LENGTH_SHORT).show();
                        break;
                    case 10012:
                        WaitDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Error, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        WaitDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onGetSuccess(RefreshToken refreshToken) {
                XLog.d("login success");
                // The wait dialog is still showing here and is left for the bind step to dismiss.
                bindDevice(area, phone);
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                WaitDialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the SDK's currently connecting device to the phone account, identified by its uuid and
     * device type.
     */
    private void bindDevice(String area, String phone) {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        XLog.d("开始绑定账号");
        // With no connecting device, the dialog is dismissed and a log line is written, but no
        // toast is shown, so the user only sees the dialog disappear.
        if (device != null) {
            XLog.d("绑定账号正常流程");
            String uuid = device.getUuid();
            String deviceType = device.getDeviceType();

            // The server user id sent with the bind request is the local user's name taken from
            // the App instance.
            String serverUserId = App.getInstance().getLocalUser().getLocalUserName();

            DMCSDK.getInstance().getAccountService().accountBindDevice(area, phone,
                    uuid, deviceType, serverUserId, new AccountService.AccountBindListener() {
                        @Override
                        public void onSetSuccess() {
                            XLog.d("绑定账号成功");
                            // The dialog is not dismissed on this path; getloginUserInfo closes it
                            // after it finishes.
                            getloginUserInfo();
                        }

                        @Override
                        public void onSetFail(int i, String s, AccountBindResponse.DataBean dataBean) {
                            WaitDialog.dismiss();
                            XLog.d("绑定账号失败：" + i + "," + s);
                            // For the already-bound code, the toast is formatted with the username
                            // taken from dataBean. For any other failure code, the server's
                            // message s is shown as is.
                            if (i == Constant.DM_ERROR_CLOUD_ACCOUNT_IS_BIND) {
                                Toast.makeText(_mActivity, String.format(getString(R.string.DL_Toast_Device_Bind_Fail_No_Available), dataBean.getUsername()), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(_mActivity, s, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSetError(Exception e) {
                            WaitDialog.dismiss();
                            XLog.d("绑定账号出错：" + e.getMessage());
                            Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            WaitDialog.dismiss();
            XLog.d("绑定账号设备为空");
        }
    }


    /**
     * Email-flow login, with the same failure-code mapping as the phone overload; on success only
     * the email is passed on.
     */
    private void loginServer(String email, String password) {
        DMCSDK.getInstance().getAccountService().authorize(email, password, new AccountService.GetRefreshTokenListener() {
            @Override
            public void onGetFail(int i, String s) {
                Logger.d("loginServer errorCode:" + i + ",errorMessage:" + s);
                switch (i) {
                    case 10011:
                        WaitDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_Admin_Invite_Error_Unregistered, Toast.LENGTH_SHORT).show();
                        break;
                    case 10012:
                        WaitDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Error, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        WaitDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onGetSuccess(RefreshToken refreshToken) {
                XLog.d("login success");
                bindDevice(email);
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                WaitDialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same steps as the phone variant, except that the bind request identifies the account by
     * email instead of area and phone.
     */
    private void bindDevice(String email) {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        XLog.d("开始绑定账号");
        if (device != null) {
            XLog.d("绑定账号正常流程");
            String uuid = device.getUuid();
            String deviceType = device.getDeviceType();

            String serverUserId = App.getInstance().getLocalUser().getLocalUserName();

            DMCSDK.getInstance().getAccountService().accountBindDevice(email, uuid, deviceType, serverUserId, new AccountService.AccountBindListener() {
                @Override
                public void onSetSuccess() {
                    XLog.d("绑定账号成功");
                    getloginUserInfo();
                }

                @Override
                public void onSetFail(int i, String s, AccountBindResponse.DataBean dataBean) {
                    WaitDialog.dismiss();
                    XLog.d("绑定账号失败：" + i + "," + s);
                    if (i == Constant.DM_ERROR_CLOUD_ACCOUNT_IS_BIND) {
                        Toast.makeText(_mActivity, String.format(getString(R.string.DL_Toast_Device_Bind_Fail_No_Available), dataBean.getUsername()), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_mActivity, s, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSetError(Exception e) {
                    WaitDialog.dismiss();
                    XLog.d("绑定账号出错：" + e.getMessage());
                    Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            WaitDialog.dismiss();
            XLog.d("绑定账号设备为空");
        }
    }

    /**
     * Last step after a successful bind. It posts CloudBindEvent with the new bind status and
     * server user id, then pops back to ElnolixCloudFragment. The false argument keeps
     * ElnolixCloudFragment itself on the stack.
     */
    private void getloginUserInfo() {
        App.getInstance().getLocalUser().getLoginUserInfo(new ILocalUser.GetLoginUserInfoListener() {
            @Override
            public void onGetSuccess(UserLoginInfo params) {
                Toast.makeText(_mActivity, R.string.DL_Cloud_Account_Bind_Done, Toast.LENGTH_SHORT).show();
                // The event carries the bind status and server user id read back from the login
                // info, not values from this fragment.
                BusProvider.getBus().post(new CloudBindEvent(params.getBindServerStatus(), params.getServerUserid()));
                WaitDialog.dismiss();
                popTo(ElnolixCloudFragment.class, false);
            }

            @Override
            public void onGetFailed(int error) {
                // On this path the bind has already succeeded on the server, but no event is
                // posted and the fragment does not pop, so the user stays on this screen.
                XLog.d("绑定成功，但是获取登录用户信息失败:" + error);
                WaitDialog.dismiss();
            }
        });
    }

    @Override
    public Object newP() {
        // No presenter is used by this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the titlebar and btn_bind ids, because the binding class looks
        // both up as required views.
        return R.layout.fragment_elnolix_cloud_bind;
    }
}
