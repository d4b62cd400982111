/*
 * Shows one message with an optional second message in the base dialog's custom view. The dialog
 * is cancelable, and the caller sets text through setters or reaches the two text views directly.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class MessageDialog extends UDiskBaseDialog {

    /**
     * The default constructor uses two buttons.
     */
    public MessageDialog(Context context) {
        super(context);
        super.initView(2, R.layout.dialog_message);
        setCancelable(true);
    }

    public MessageDialog(Context context, int btnNum) {
        super(context);
        super.initView(btnNum, R.layout.dialog_message);
        setCancelable(true);
    }

    public void setMessage(CharSequence msg) {
        TextView dialog_msg = (TextView) getCustomView().findViewById(R.id.dialog_msg);
        dialog_msg.setText(msg);
    }

    /**
     * The second message line is made visible here, so it only shows once this is called.
     */
    public void setSecondMessage(CharSequence msg) {
        TextView dialog_second_msg = (TextView) getCustomView().findViewById(R.id.dialog_second_msg);
        dialog_second_msg.setVisibility(View.VISIBLE);
        dialog_second_msg.setText(msg);
    }

    public TextView getMessage(){
        return  (TextView) getCustomView().findViewById(R.id.dialog_msg);
    }

    public TextView getSecondMessage(){
        return  (TextView) getCustomView().findViewById(R.id.dialog_second_msg);
    }

    /**
     * Sets only the left button text and passes a null click listener to setLeftBtn.
     */
    public void setLeftBtnMessage(CharSequence msg) {
        setLeftBtn(msg, null);
    }
}
