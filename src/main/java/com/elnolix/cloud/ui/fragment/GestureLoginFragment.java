/*
 * Shows a gesture-pattern unlock screen that checks the drawn pattern against one stored in shared
 * preferences. On a match it either finishes the host activity, when the screen was raised after
 * returning from background, or starts MainActivity in offline mode. initData parses the stored
 * pattern into correctGestures, which the lock adapter hands to GestureLock. A wrong pattern shows
 * an error toast and posts gestureClearRunnable on gestureHandler to wipe the drawing after
 * WAIT_TIME; touching a new block cancels that pending wipe. The back key must be pressed twice
 * within WAIT_TIME to exit the app.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.gesturelock.GestureLock;
import com.elnolix.cloud.ui.widget.gesturelock.GestureLockView;
import com.elnolix.cloud.ui.widget.gesturelock.StyleLockView;
import com.elnolix.cloud.util.FingerprintUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

public class GestureLoginFragment extends SupportFragment {
    /**
     * Used both as the delay before a wrong pattern is wiped and as the double-back window, 2000
     * ms in each case.
     */
    private static final long WAIT_TIME = 2000L;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.gesture_lock)
    GestureLock gestureLock;
    @BindView(R.id.tv_gesture_tip)
    TextView tvGestureTip;
    @BindView(R.id.tv_forget_gesture)
    TextView tvForgetGesture;
    @BindView(R.id.tv_fingerprint_login)
    TextView tvFingerprintLogin;
    private CustomDialog fingerPrintDialog;
    /**
     * Created with the fragment, so it posts to the thread that constructs it; it only ever
     * carries gestureClearRunnable.
     */
    private Handler gestureHandler = new Handler();
    /**
     * Stays null when no pattern is stored, and the adapter then reports an empty array.
     */
    private int[] correctGestures;
    /**
     * Read from the arguments in initData and decides whether a match only closes this activity or
     * opens MainActivity.
     */
    private boolean isBackFromBackground;// 是否为从后台回来后唤起的本页面
    /**
     * Time of the last unconsumed back press. Starting at 0 makes the first press always fall into
     * the toast branch, because the current time minus 0 is far above WAIT_TIME.
     */
    private long TOUCH_TIME = 0;

    /**
     * The flag is stored under the same key that initData reads back, so the two strings must stay
     * equal.
     */
    public static GestureLoginFragment newInstance(boolean isBackFromBackground) {
        Bundle args = new Bundle();
        args.putBoolean("TAG_BACK_FROM_BACKGROUND", isBackFromBackground);
        GestureLoginFragment fragment = new GestureLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gesture_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.hideBackLayout();
        isBackFromBackground = getArguments().getBoolean("TAG_BACK_FROM_BACKGROUND");
        gestureLock.setMode(0);
        // The pattern is kept as comma-separated block indices, e.g. "0,1,2,5" becomes {0,1,2,5}.
        // A piece that is not an integer makes parseIntArray throw NumberFormatException here.
        String gesturePwd = SpUtil.get("DEFAULT", "GESTURE_PASSWORD");
        if (!TextUtils.isEmpty(gesturePwd)) {
            correctGestures = parseIntArray(gesturePwd.split(","));
        }
        // An adapter is installed only when a pattern is stored, so without one GestureLock has no
        // correct sequence to compare against.
        if (!TextUtils.isEmpty(gesturePwd)) {
            gestureLock.setAdapter(new GestureLock.GestureLockAdapter() {
                @Override
                public int[] getCorrectGestures() {
                    // Returns the parsed pattern, or a new empty array when it is null or has no
                    // entries.
                    return correctGestures != null ? (correctGestures.length > 0 ? correctGestures : new int[0]) : new int[0];
                }

                @Override
                public GestureLockView getGestureLockViewInstance(Context context, int position) {
                    return new StyleLockView(context);
                }

                @Override
                public int getBlockGapSize() {
                    return -90;
                }

                @Override
                public int getDepth() {
                    return 3;
                }

                @Override
                public int getUnmatchedBoundary() {
                    return 5;
                }
            });
        }
        gestureLock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onBlockSelected(int cId) {
                // Cancels a wipe still pending from a failed attempt, so a new drawing is not
                // cleared halfway through.
                gestureHandler.removeCallbacks(gestureClearRunnable);
            }

            @Override
            public void onGestureEvent(boolean matched) {
                if (matched) {
                    // After returning from background the earlier screens are still underneath, so
                    // finishing is enough to reveal them.
                    if (isBackFromBackground) {
                        _mActivity.finish();
                    } else {
                        Intent intent = new Intent(_mActivity, MainActivity.class);
                        intent.putExtra("OFFLINE", true);
                        startActivity(intent);
                        _mActivity.finish();
                    }
                } else {
                    ToastUtil.showErrorToast(_mActivity, "密码错误,请重新输入");
                    // The wrong pattern stays visible for WAIT_TIME before being cleared, unless
                    // onBlockSelected cancels the clear first.
                    gestureHandler.postDelayed(gestureClearRunnable, WAIT_TIME);
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {

            }
        });
        // The fingerprint entry is shown only when the device reports fingerprint hardware and the
        // FINGERPRINT_LOGIN preference is true; if either check fails, it is removed from the
        // layout.
        if (FingerprintManagerCompat.from(App.getContext()).isHardwareDetected() &&
                SpUtil.getBoolean("DEFAULT", "FINGERPRINT_LOGIN")) {
            tvFingerprintLogin.setVisibility(View.VISIBLE);
        } else {
            tvFingerprintLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as the non-background match branch, but takes the OFFLINE extra as a parameter
     * instead of always passing true.
     */
    private void gotoMain(boolean isOfflineMode) {
        Logger.d("gotoMain");
        Intent intent = new Intent(_mActivity, MainActivity.class);
        intent.putExtra("OFFLINE", isOfflineMode);
        startActivity(intent);
        _mActivity.finish();
    }

    /**
     * The dialog hides its cancel button and its confirm button only dismisses it, so no reset of
     * the pattern is offered from here.
     */
    @OnClick(R.id.tv_forget_gesture)
    void forgetGesture() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog1, v1) -> {
            ((TextView) v1.findViewById(R.id.tv_title)).setText("忘记手势？");
            ((TextView) v1.findViewById(R.id.tv_warn_tip)).setText("忘记手势密码，请重新安装应用");
            v1.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
            v1.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v2 -> {
                dialog1.doDismiss();
            });
        });
    }

    @OnClick(R.id.tv_fingerprint_login)
    void fingerprintLogin() {
        // Pushes FingerprintLoginFragment onto this fragment stack with TYPE_BACKGROUND, leaving
        // this screen underneath.
        start(FingerprintLoginFragment.newInstance(FingerprintLoginFragment.TYPE_BACKGROUND));
    }

    private Runnable gestureClearRunnable = new Runnable() {
        @Override
        public void run() {
            gestureLock.clear();
        }
    };

    /**
     * Converts each string to an int in order and keeps the same length; Integer.parseInt throws
     * on empty or non-numeric entries.
     */
    private int[] parseIntArray(String[] split) {
        int[] res = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            res[i] = Integer.parseInt(split[i]);
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the fingerprint dialog when one is held, calls FingerprintUtil.cancel and
        // clears the drawn pattern as the view goes away.
        if (fingerPrintDialog != null) {
            fingerPrintDialog.doDismiss();
        }
        FingerprintUtil.cancel();
        gestureLock.clear();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Example: a press at 10000 ms stores TOUCH_TIME and shows the quit toast. A press at
        // 11500 ms gives 1500 < 2000 and exits through exitAppList, while one at 12500 ms gives
        // 2500 and restarts the cycle. Returning true keeps the activity from handling back
        // itself.
        long currentTime = System.currentTimeMillis();
        if (currentTime - TOUCH_TIME < WAIT_TIME) {
            App.getInstance().exitAppList();
        } else {
            TOUCH_TIME = currentTime;
            ToastUtil.showToast(_mActivity, R.string.DM_MainAc_Toast_Key_Back_Quit);
        }
        return true;
    }

}
