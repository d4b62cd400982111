/*
 * Shows a message, an optional second message and a checkbox whose state the caller reads after a
 * button press. The checkbox state lives only in the view, so each getter and setter looks it up
 * afresh.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class MsgWidthCheckBoxDialog extends UDiskBaseDialog {

    /**
     * This constructor uses two buttons and makes the dialog non-cancelable, unlike the btnNum
     * constructor, which makes it cancelable.
     */
    public MsgWidthCheckBoxDialog(Context context) {
        super(context);
        super.initView(2,R.layout.dialog_msg_width_checkbox);
        setCancelable(false);
    }

    public MsgWidthCheckBoxDialog(Context context, int btnNum) {
        super(context);
        super.initView(btnNum,R.layout.dialog_msg_width_checkbox);
        setCancelable(true);
    }

    public void setMessage(CharSequence msg) {
        TextView dialog_msg = (TextView)getCustomView().findViewById(R.id.dialog_msg);
        dialog_msg.setText(msg);
    }

    /**
     * Reads the state at call time, so call it before the custom view is discarded.
     */
    public boolean getChecked(){
        return  ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).isChecked();
    }

    public void setChecked(boolean checked){
        ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).setChecked(checked);
    }

    public void setCheckText(CharSequence text){
        ((CheckBox)(getCustomView().findViewById(R.id.dialog_check))).setText(text);
    }

    /**
     * The second message line is shown only after this is called.
     */
    public void setSecondMessage(CharSequence msg) {
        TextView dialog_second_msg = (TextView) getCustomView().findViewById(R.id.dialog_second_msg);
        dialog_second_msg.setVisibility(View.VISIBLE);
        dialog_second_msg.setText(msg);
    }
}
