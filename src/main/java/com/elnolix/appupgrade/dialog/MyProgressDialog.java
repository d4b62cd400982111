/*
 * Progress dialog on UDiskBaseDialog that uses the dialog_progress_temp layout and cannot be
 * cancelled with the back key. setProgress moves the bar and sets the label, so a value of 50
 * shows "50%". setMessage sets the message text. Both methods look up views in the custom view set
 * up by the constructor.
 */
package com.elnolix.appupgrade.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolix.appupgrade.R;

public class MyProgressDialog extends UDiskBaseDialog {

    public MyProgressDialog(Context context) {
        super(context);
        initView(1, R.layout.dialog_progress_temp);
        this.setCancelable(false);
    }

    public void setProgress(int value) {
        ProgressBar progressBar = (ProgressBar) this.getCustomView().findViewById(R.id.dialog_progress);
        progressBar.setProgress(value);
        ((TextView)findViewById(R.id.dialog_progress_num)).setText(value + "%");
    }

    public void setMessage(CharSequence message) {
        TextView msg = (TextView) this.getCustomView().findViewById(R.id.dialog_msg);
        msg.setText(message);
    }
}
