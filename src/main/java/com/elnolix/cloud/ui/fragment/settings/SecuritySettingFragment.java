/*
 * Shows and edits the app-lock settings: a gesture-lock switch, a row to change the gesture, and a
 * fingerprint switch inside its own row. initData reads the stored flags from the "DEFAULT"
 * preference group to set the switches and row visibility, then installs the switch listeners.
 * Turning the gesture lock on or off, and turning the fingerprint lock off while fingerprints are
 * enrolled, each open a child fragment for a result. onFragmentResult then updates rows,
 * preferences or switch state by request code and outcome. managerCompat, set in initData, is
 * shared by the listeners and onFragmentResult, so those work only after initData.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.FingerprintLoginFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FingerprintUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;

public class SecuritySettingFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.btn_gesture_allow_switch)
    SwitchButton gestureSwitch;
    @BindView(R.id.layout_modify_gesture)
    RelativeLayout rlModifyGesture;
    @BindView(R.id.layout_allow_fingerprint)
    RelativeLayout rlFingerprint;
    @BindView(R.id.btn_fingerprint_allow_switch)
    SwitchButton fingerprintSwitch;

    private FingerprintManagerCompat managerCompat;

    public static SecuritySettingFragment newInstance() {
        Bundle args = new Bundle();
        SecuritySettingFragment fragment = new SecuritySettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean isGestureLogin = SpUtil.getBoolean("DEFAULT", "GESTURE_LOGIN");
        boolean isFingerLogin = SpUtil.getBoolean("DEFAULT", "FINGERPRINT_LOGIN");
        if (isGestureLogin) {
            gestureSwitch.setChecked(true);
        } else {
            gestureSwitch.setChecked(false);
        }

        // The modify-gesture row shows only when the gesture flag is on and a non-empty gesture is
        // stored; an empty or missing password hides it even if the flag is true.
        String mInputPassword = SpUtil.get("DEFAULT", "GESTURE_PASSWORD");
        if (!TextUtils.isEmpty(mInputPassword) && isGestureLogin) {
            rlModifyGesture.setVisibility(View.VISIBLE);
        } else {
            rlModifyGesture.setVisibility(View.GONE);
        }

        managerCompat = FingerprintManagerCompat.from(App.getContext());
        // Without fingerprint hardware the whole fingerprint row is hidden and the switch state is
        // not set, although its listener is still attached below.
        if (!managerCompat.isHardwareDetected()) {
            rlFingerprint.setVisibility(View.GONE);
        } else {
            if (isFingerLogin) {
                fingerprintSwitch.setChecked(true);
            } else {
                fingerprintSwitch.setChecked(false);
            }
        }
        titleBar.setBaseTitle(R.string.DL_My_Settings_Applock);
        titleBar.hideEditLayout();
        titleBar.setBackListener((View v) ->
                _mActivity.onBackPressedSupport()
        );
        // Request codes 1000 (argument 1) and 1003 (argument 3) are matched by number in
        // onFragmentResult, so the two places must stay in step.
        gestureSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    MobclickAgent.onEvent(_mActivity, "event_gesture_lock");
                    startForResult(GestureInfoFragment.newInstance(1), 1000);
                } else {
                    startForResult(GestureInfoFragment.newInstance(3), 1003);
                }
            }
        });
        fingerprintSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // Turning the switch on with no enrolled fingerprint never stores the flag.
                    // After a toast and a one-second delay on the main handler, FingerprintUtil
                    // opens its settings page and the switch is turned back off.
                    if (!managerCompat.hasEnrolledFingerprints()) {
                        ToastUtil.showErrorToast(_mActivity,getString(R.string.DM_Unlock_Fingerprint_Unset));
                        App.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                App.getInstance().setGotoOtherPage(true);
                                FingerprintUtil.openFingerPrintSettingPage(_mActivity);
                                // The switch is reset twice: once directly below, and again when
                                // this handler's message is processed on the current thread's
                                // looper, after this runnable returns.
                                new SwitchHandler().sendEmptyMessage(0);
                                fingerprintSwitch.setCheckNoEvent(false);
                            }
                        }, 1000);
                    } else {
                        // With fingerprints enrolled, turning the switch on stores the flag at
                        // once with no verification step, unlike turning it off.
                        SpUtil.put("DEFAULT", "FINGERPRINT_LOGIN", true);
                        MobclickAgent.onEvent(_mActivity, "event_fingerprint_lock");
                    }
                } else {
                    // Turning off requires passing the fingerprint check (request 1005) when
                    // fingerprints exist; with none enrolled there is nothing to check, so the
                    // flag is cleared directly.
                    if (managerCompat.hasEnrolledFingerprints()) {
                        startForResult(FingerprintLoginFragment.newInstance(FingerprintLoginFragment.TYPE_CLOSE_CHECK), 1005);
                    } else {
                        SpUtil.put("DEFAULT", "FINGERPRINT_LOGIN", false);
                    }

                }
            }
        });
    }

    /**
     * Handler bound to the looper of the thread that creates it; any message, whatever its what
     * value, turns the fingerprint switch off through setCheckNoEvent.
     */
    class SwitchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fingerprintSwitch.setCheckNoEvent(false);
        }
    }

    @OnClick(R.id.layout_modify_gesture)
    void gotoModifyGesture() {
        // Argument 2 opens the gesture fragment with start rather than startForResult, so
        // finishing it does not come back through onFragmentResult.
        start(GestureInfoFragment.newInstance(2));
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // For 1000 and 1003, a code other than RESULT_OK and RESULT_CANCELED changes nothing.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {//设置手势
                if (managerCompat.isHardwareDetected()) {
                    rlFingerprint.setVisibility(View.VISIBLE);
                }
                rlModifyGesture.setVisibility(View.VISIBLE);
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the setup reverts the switch to off, its state before the tap.
                gestureSwitch.setCheckNoEvent(false);
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {//关闭手势密码
                if (managerCompat.isHardwareDetected()) {
                    rlFingerprint.setVisibility(View.VISIBLE);
                }
                // Disabling clears both the flag and the stored gesture, so a later initData hides
                // the modify row even if the flag were set again.
                SpUtil.put("DEFAULT", "GESTURE_LOGIN", false);
                SpUtil.put("DEFAULT", "GESTURE_PASSWORD", "");
                rlModifyGesture.setVisibility(View.GONE);

            } else if (resultCode == RESULT_CANCELED) {
                gestureSwitch.setCheckNoEvent(true);

            }

        } else if (requestCode == 1005) {
            // Only a successful fingerprint check clears the flag; any other result code, cancel
            // included, turns the switch back on.
            if (resultCode == RESULT_OK) {
                SpUtil.put("DEFAULT", "FINGERPRINT_LOGIN", false);
            } else {
                fingerprintSwitch.setChecked(true);
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security_setting;
    }

    @Override
    public Object newP() {
        // This screen uses no presenter.
        return null;
    }
}
