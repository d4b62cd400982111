/*
 * initData sets the title and restores the switch from CLOUD / PUSH_STATUS without firing its
 * listener, then attaches the listener so only user toggles reach setPushStatus. setPushStatus
 * sends the new state with the shared cloud access key and saves it only when the server accepts.
 * onSupportVisible refreshes the system status text, and onClickPush opens the system settings
 * page for this package.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.message.MessageResultResponse;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Notification settings: the cloud's message push for this account (sb_app_tip, through
 * MessageService.setPushStatus, remembered under CLOUD / PUSH_STATUS) and whether the system lets
 * the app post notifications (rl_push_status opens the system page for that).
 */
public class NotificationSettingFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar baseTitleBar;
    @BindView(R.id.sb_app_tip)
    SwitchButton sb_app_tip;
    @BindView(R.id.tv_push_status)
    TextView tv_push_status;

    public static NotificationSettingFragment newInstance() {
        Bundle args = new Bundle();
        NotificationSettingFragment fragment = new NotificationSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        baseTitleBar.setTitle("通知设置").hideEditLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
        // The default true shows the switch on when nothing has been saved. Restoring before the
        // listener is set keeps this from sending a request.
        sb_app_tip.setCheckNoEvent(SpUtil.getBoolean("CLOUD", "PUSH_STATUS", true));
        sb_app_tip.setOnCheckedChangeListener((view, isChecked) -> setPushStatus(isChecked));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Read again on every return, since the system page may have changed it.
        tv_push_status.setText(NotificationManagerCompat.from(_mActivity).areNotificationsEnabled() ? "已开启" : "已关闭");
    }

    /**
     * A refused or failed request puts the switch back without calling the listener again.
     */
    private void setPushStatus(boolean status) {
        // The access key comes from the shared CloudUserInfo set during login. bindToLifecycle
        // stops the result from arriving after the fragment is gone.
        HttpServiceApi.getInstance().getMessageService().setPushStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), status)
                .compose(this.<MessageResultResponse>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageResultResponse>() {
                    // Nothing is needed on completion; onNext or onError has already settled the
                    // switch.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        sb_app_tip.setCheckNoEvent(!status);
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(MessageResultResponse response) {
                        if (response.getCode() == 0) {
                            // The stored value changes only on code 0, so turning the switch off
                            // saves false only when the server accepts, and the next initData
                            // shows that accepted state.
                            SpUtil.put("CLOUD", "PUSH_STATUS", status);
                        } else {
                            sb_app_tip.setCheckNoEvent(!status);
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                        }
                    }
                });
    }

    @OnClick(R.id.rl_push_status)
    void onClickPush() {
        // EXTRA_APP_PACKAGE selects this app's own notification page rather than a general list.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, _mActivity.getPackageName());
        startActivity(intent);
    }
}
