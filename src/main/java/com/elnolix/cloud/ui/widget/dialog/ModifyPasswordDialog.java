/*
 * Reuses the message layout and exposes its two text views for the caller to fill in. It never
 * calls setCancelable, so cancelability is whatever the base dialog leaves set.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class ModifyPasswordDialog extends UDiskBaseDialog {
    public ModifyPasswordDialog(Context context,int btnNum) {
        super(context);
        super.initView(btnNum, R.layout.dialog_message);
    }

    /**
     * Returns the same view that MessageDialog writes its first message into.
     */
    public TextView getFirstMessageView(){
        return (TextView)getCustomView().findViewById(R.id.dialog_msg);
    }

    public TextView getSecondMessageView(){
        return (TextView)getCustomView().findViewById(R.id.dialog_second_msg);
    }
}
