/*
 * Checks whether the device can use fingerprints and runs authentication through
 * FingerprintManagerCompat, reporting each outcome to one listener. setFingerprintListener stores
 * the listener and manager, then checks hardware, a secure keyguard and enrolled fingerprints in
 * that order, stopping at the first that fails. If all pass, it starts authentication. MyCallBack
 * forwards system callbacks to the listener; on an error it also posts a delayed message so the
 * static handler starts a new session. All state is static and shared, so each start replaces the
 * signal that cancel() stops.
 */
package com.elnolix.cloud.util;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;

public class FingerprintUtil {


    /**
     * Assigned in setFingerprintListener and read by the handler's restart, so a restart depends
     * on a prior setup call.
     */
    private static FingerprintManagerCompat managerCompat;

    /**
     * Replaced on every start and restart, because a cancelled signal stays cancelled; cancel()
     * reaches only the latest one.
     */
    public static CancellationSignal cancellationSignal;
    // Restarts fingerprint authentication after an error (posted with a delay by MyCallBack)
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XLog.d("fingerprint", "handleMessage: 重启指纹模块");
            cancellationSignal = new CancellationSignal();
            managerCompat.authenticate(null, 0, cancellationSignal, new MyCallBack(callBackListenr), handler);
        }
    };
    private static final String ACTION_SETTING = "android.settings.SETTINGS";

    /**
     * Shared by the first start and every restart.
     */
    private static OnCallBackListenr callBackListenr;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setFingerprintListener(OnCallBackListenr listenr) {
        callBackListenr = listenr;
        managerCompat = FingerprintManagerCompat.from(App.getContext());
        // Each failed check calls a different listener method and returns before authentication,
        // so onAuthenticationStart is reached only when all three pass.
        if (!managerCompat.isHardwareDetected()) {
            if (callBackListenr != null)
                callBackListenr.onSupportFailed();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            if (callBackListenr != null)
                callBackListenr.onInsecurity();
            return;
        }
        if (!managerCompat.hasEnrolledFingerprints()) {
            if (callBackListenr != null)
                callBackListenr.onEnrollFailed();
            return;
        }
        if (callBackListenr != null)
            callBackListenr.onAuthenticationStart();
        cancellationSignal = new CancellationSignal();
        try {
            new CryptoObjectCreator();
            // A null crypto object means the session is not bound to a key.
            managerCompat.authenticate(null, 0, cancellationSignal, new MyCallBack(callBackListenr), null);
            XLog.d("fingerprint open");
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e("fingerprint failed");
        }

    }

    public static void openFingerPrintSettingPage(Context context) {
        Intent intent = new Intent(ACTION_SETTING);
        // Needed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the action, the exception is ignored.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void cancel() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // From here MyCallBack's null check skips scheduling restarts.
        handler = null;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onAuthenticationFailed();
    }

    /**
     * Adapts framework callbacks to OnCallBackListenr; a null listener turns each forward into a
     * no-op.
     */
    public static class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private OnCallBackListenr listener;

        public MyCallBack(OnCallBackListenr listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // An error at time zero starts a new session 30 seconds later unless cancel() removes
            // the message first.
            if (handler != null)
                handler.sendMessageDelayed(new Message(), 30000);

            if (listener != null)
                listener.onAuthenticationError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationFailed() {
            if (listener != null)
                listener.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (listener != null)
                listener.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (listener != null)
                listener.onAuthenticationSucceeded(result);
        }
    }

}
