/*
 * Shows a dialog with a circular progress bar and a text readout of the same value. The
 * constructor inflates the layout and makes the dialog impossible to cancel. Callers then push
 * updates through either setProgress overload.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.text.DecimalFormat;

public class CProgressDialog extends Dialog {

    CircularProgressBar cProgressBar;
    TextView tvProgress;

    public CProgressDialog(Context context) {
        super(context, R.style.cpb_dialog);
        initDialog();
    }


    private void initDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cir_progress_dialog, null);
        cProgressBar = view.findViewById(R.id.cpb);
        tvProgress = view.findViewById(R.id.tv_progress);
        setContentView(view);
        // Neither the back key nor an outside touch closes the dialog, so the caller must dismiss
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        cProgressBar.setProgress(progress);
        tvProgress.setText(String.valueOf(progress));
    }

    public void setProgress(double progress) {
        // The bar gets the truncated value, so 42.7 sets the bar to 42 while the text shows 42.7.
        cProgressBar.setProgressWithAnimation((int) progress, 100L);
        DecimalFormat df = new DecimalFormat("#.0");//格式化小数，数字的用0表示，#表示有则显示，没有则不显示
        String s = df.format(progress);//返回String类型
        // The pattern "#.0" drops the leading zero below one: 0.5 formats as ".5", so "0" is
        // prepended to give "0.5".
        if (s.startsWith(".")) {
            s = "0" + s;
        }
        tvProgress.setText(s);
    }

}
