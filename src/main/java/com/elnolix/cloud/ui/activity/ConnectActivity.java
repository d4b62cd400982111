/*
 * Entry screen that hosts the login flow in a fragment container, checks for a forced app upgrade,
 * and ties a music player dialog and status listener to the shared audio player. On a fresh start
 * it chooses which LoginFragment to load from a saved relogin flag and the gesture-login setting.
 * A new intent returns to that fragment and either re-logs in or resets it. Back presses pop
 * fragments, or need two presses within WAIT_TIME to exit the app.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.dialog.MusicPlayerDialog;
import com.elnolix.appupgrade.AppUpgrade;
import com.elnolix.appupgrade.listener.UpgradeInfoListener;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.MusicPlayEvent;
import com.elnolix.cloud.event.MusicPlayInfoEvent;
import com.elnolix.cloud.ui.fragment.LoginFragment;
import com.elnolix.cloud.util.SpUtil;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ConnectActivity extends BaseSupportActivity {
    /**
     * Length of the double-press exit window in milliseconds; TOUCH_TIME holds the time of the
     * last back press at the root.
     */
    private static final long WAIT_TIME = 2000;
    private long TOUCH_TIME = 0;

    /**
     * Created on the first music play event and reused afterwards.
     */
    public MusicPlayerDialog mMusicPlayerDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fragments load only on a fresh start, because after recreation the fragment manager
        // restores the previous ones and loading again would stack a second root.
        if (savedInstanceState == null) {
            int SdkStarted = 0;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // SdkStarted stays 0 without extras, and it is passed on only in the relogin
                // branch.
                SdkStarted = extras.getInt("SdkStarted");
            }
            boolean NEED_RELOGIN = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("NEED_RELOGIN", false);

            // Without a pending relogin, LoginFragment loads only when gesture login is off;
            // otherwise no root fragment is loaded here.
            if (!NEED_RELOGIN) {
                boolean GESTURE_LOGIN = false;
                String phone = PreferenceManager.getDefaultSharedPreferences(this).getString("REM_PHONE", "");
                GESTURE_LOGIN = SpUtil.getBoolean("DEFAULT", "GESTURE_LOGIN");
                if (!GESTURE_LOGIN) {
                    loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
                }
            } else {
                loadRootFragment(R.id.fl_container, LoginFragment.newInstance(SdkStarted));
            }
        }

        AppUpgrade.with(this)
                .project("NAS-Android(C.01)")
                .runBackgroud(true)
                .getUpgradeInfo(new UpgradeInfoListener() {
                    @Override
                    public void onGetUpgradeInfo(UpgradeInfo upgradeInfo) {
                        // A missing result or missing data is treated as no upgrade. Only a force
                        // value of 1 opens ForceUpgradeActivity with the low-version code, and
                        // other values are ignored.
                        if (upgradeInfo == null || upgradeInfo.getData() == null) {
                            return;
                        }
                        if (upgradeInfo.getData().getForce() == 1) {
                            Logger.d("APP需要强制升级");
                            Intent intent = new Intent(ConnectActivity.this, ForceUpgradeActivity.class);
                            intent.putExtra("CODE", Constant.DM_ERROR_LOW_VERSION);
                            startActivity(intent);
                        }
                    }
                });
        initAodPlayer();
        // bindToLifecycle ends this subscription with the matching lifecycle event, so play events
        // stop opening the dialog after that.
        BusProvider.getBus().toObservable(MusicPlayEvent.class)
                .compose(this.<MusicPlayEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MusicPlayEvent>() {
                    @Override
                    public void call(MusicPlayEvent playEvent) {
                        showMusicDialog();
                        String path = AodPlayer.getInstance().getCurPlayPath();
                    }
                });

    }

    private void showMusicDialog() {
        XLog.p("showMusicDialog main");
        // No dialog is shown once the activity is finishing.
        if (isFinishing())
            return;
        if (mMusicPlayerDialog == null)
            mMusicPlayerDialog = new MusicPlayerDialog(this);
        // The listener is set again on every show. Only status 2 is forwarded, as a
        // MusicPlayInfoEvent with music status 1 and the finish flag.
        mMusicPlayerDialog.setCurrentMusicInfoListener(new MusicPlayerDialog.CurrentMusicInfoListener() {
            @Override
            public void thumbResut(String thumbUrl) {
                if (!thumbUrl.startsWith("file://")) {
                    String url = thumbUrl;
                    url += "&THUMBNAIL=" + "small";
                }
            }

            @Override
            public void playStatusResult(int status, boolean isFinish) {
                if (status == 2) {
                    MusicPlayInfoEvent event = new MusicPlayInfoEvent();
                    event.setChange(isFinish);
                    event.setMusicPlayState(status);
                    event.setMusicStatus(1);
                    BusProvider.getBus().post(event);
                }
            }
        });

        if (mMusicPlayerDialog != null && !mMusicPlayerDialog.isShowing()) {
            mMusicPlayerDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("ConnectActivity onNewIntent");
        // Passing false keeps LoginFragment itself and removes only the fragments above it.
        popTo(LoginFragment.class, false);
        LoginFragment loginFragment = findFragment(LoginFragment.class);
        if (loginFragment != null) {
            // A missing RELOGIN extra counts as false, which leads to a UI reset.
            if (intent.hasExtra("RELOGIN") ? intent.getBooleanExtra("RELOGIN", false) : false) {
                loginFragment.relogin();
            } else {
                loginFragment.resetUI();
            }
        }
    }


    @Override
    public Object newP() {
        return null;
    }

    /**
     * Token returned when the status listener is added, and the only handle onDestroy has for
     * removing that listener.
     */
    private long cookie_status;

    private void initAodPlayer() {
        cookie_status = AodPlayer.getInstance().addAodPlayerStatusListener(new AodPlayer.OnAodPlayerStatusListener() {
            @Override
            public void status(int status) {
                XLog.p("mMUSIC STATUS:" + status);
                // Player status 0 is broadcast as music status 0, and other statuses post nothing.
                if (status == 1) {
                    String path = AodPlayer.getInstance().getCurPlayPath();
                } else if (status == 0) {
                    MusicPlayInfoEvent event = new MusicPlayInfoEvent();
                    event.setMusicStatus(0);
                    BusProvider.getBus().post(event);
                }
            }
        });

        // Hands the player an intent that targets MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        AodPlayer.getInstance().setIntent(intent);

    }

    @Override
    public void onBackPressedSupport() {
        // More than one back-stack entry means a fragment sits above the root, so back pops it
        // instead of counting toward exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            // Example: a press at 0 ms stores the time and shows the toast, and a press at 1500 ms
            // exits. A press at 2500 ms would instead toast again and restart the window.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                App.getInstance().exitAppList();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                Toast.makeText(this, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed by its token so the shared player stops calling back into this
        // activity after it is destroyed.
        AodPlayer.getInstance().removeAodPlayerStatusListener(cookie_status);
        if (mMusicPlayerDialog != null && mMusicPlayerDialog.isShowing()) {
            mMusicPlayerDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect;
    }
}
