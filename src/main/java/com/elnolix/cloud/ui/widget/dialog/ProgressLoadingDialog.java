/*
 * Shows a loading indicator with an optional message and keeps the screen bright and on while it
 * is showing. The wake lock is acquired in the show listener and released in the dismiss listener.
 * These listeners are replaced if a caller sets its own.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class ProgressLoadingDialog extends UDiskBaseDialog {

    private PowerManager.WakeLock mWakeLock;

    public ProgressLoadingDialog(Context context) {
        super(context);

        // The default constructor uses one button and the dedicated loading layout.
        super.initView(1, R.layout.dialog_progress_loading);

        setCancelable(false);

        bindListener(context);
    }

    /**
     * Given a count, this constructor uses the progress layouts instead: dialog_progress_no_btn
     * for 0 and dialog_progress otherwise.
     */
    public ProgressLoadingDialog(Context context, int btnNum) {
        super(context);

        if (btnNum == 0)
            super.initView(btnNum, R.layout.dialog_progress_no_btn);
        else
            super.initView(btnNum, R.layout.dialog_progress);

        setCancelable(false);

        bindListener(context);
    }

    /**
     * A new wake lock is made on each show and is released at most once per dismiss, because the
     * field is nulled after release.
     */
    private void bindListener(final Context context) {

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "wakelock");
                mWakeLock.acquire();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mWakeLock != null) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        });
    }

    public void setMessage(CharSequence msg) {
        TextView dialog_msg = (TextView) getCustomView().findViewById(R.id.dialog_msg);
        dialog_msg.setText(msg);
    }

    public String getMessage() {
        TextView dialog_msg = (TextView) getCustomView().findViewById(R.id.dialog_msg);
        return dialog_msg.getText().toString();
    }


    /**
     * Sets the view to GONE, so it takes no space instead of leaving an empty gap.
     */
    public void hideMessageView() {
        TextView dialog_msg = (TextView) getCustomView().findViewById(R.id.dialog_msg);
        dialog_msg.setVisibility(View.GONE);
    }
}
