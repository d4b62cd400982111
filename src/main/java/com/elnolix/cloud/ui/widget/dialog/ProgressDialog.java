/*
 * Shows a progress bar with a percentage label and a message. It holds a screen-bright wake lock
 * for as long as it is showing. The listeners bound in both constructors acquire the lock on show
 * and release it on dismiss. Because a Dialog keeps only one show listener and one dismiss
 * listener, a caller that sets its own replaces this lock handling.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolix.cloud.R;

import java.text.DecimalFormat;

public class ProgressDialog extends UDiskBaseDialog {

    /**
     * This field is non-null only between show and dismiss.
     */
    private PowerManager.WakeLock mWakeLock;

    public ProgressDialog(Context context) {
        super(context);
        super.initView(1, R.layout.dialog_progress);
        setCancelable(false);
        bindListener(context);
    }

    /**
     * A btnNum of 0 selects a separate layout without buttons, and any other count uses
     * dialog_progress.
     */
    public ProgressDialog(Context context, int btnNum) {
        super(context);
        if (btnNum == 0)
            super.initView(btnNum, R.layout.dialog_progress_no_btn);
        else
            super.initView(btnNum, R.layout.dialog_progress);
        setCancelable(false);
        bindListener(context);
    }

    private void bindListener(final Context context) {

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright, and ON_AFTER_RELEASE
                // keeps it on a little longer after release. A new lock is created on each show.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,"wakelock");
                mWakeLock.acquire();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check covers a dismiss with no matching show, and it prevents a second
                // release because the field is cleared.
                if(mWakeLock != null){
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        });
    }

    public void setProgress(int progress) {
        ProgressBar dialog_progress = (ProgressBar) getCustomView().findViewById(R.id.dialog_progress);
        dialog_progress.setProgress(progress);
        // The label is found through the dialog's own findViewById, not getCustomView, so it may
        // sit anywhere in the window.
        TextView tvprogresNum = (TextView) findViewById(R.id.dialog_progress_num);
        tvprogresNum.setText(progress + "%");
    }

    /**
     * The bar gets the value truncated to int, while the label keeps one decimal. For example,
     * 45.67 gives a bar value of 45 and "45.7%". The pattern "#.0" prints 0.5 as ".5", so a "0" is
     * prefixed to give "0.5%". Likewise 0 gives "0.0%".
     */
    public void setProgress(double progress) {
        ProgressBar dialog_progress = (ProgressBar) getCustomView().findViewById(R.id.dialog_progress);
        dialog_progress.setProgress((int)progress);
        TextView tvprogresNum = (TextView) findViewById(R.id.dialog_progress_num);
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        String p = decimalFormat.format(progress);
        p = p.startsWith(".") ? "0" + p : p;
        tvprogresNum.setText(p + "%");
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
     * The cancel button is made visible only when a listener is supplied through this method.
     */
    public void setCancelBtn(View.OnClickListener listener) {
        Button cancel_btn = (Button) getCustomView().findViewById(R.id.tv_btn_cancel);
        cancel_btn.setVisibility(View.VISIBLE);
        cancel_btn.setOnClickListener(listener);
    }

}
