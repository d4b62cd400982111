/*
 * Message dialog on UDiskBaseDialog using the dialog_face_service_msg layout. Its setters cover a
 * main message, an optional second message, and a checkbox's text and state. Each accessor looks
 * the view up again in getCustomView().
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class FaceServiceTipDialog extends UDiskBaseDialog {

    /**
     * Uses type 2 and cannot be cancelled, so the user must answer through the dialog's own
     * controls.
     */
    public FaceServiceTipDialog(Context context) {
        super(context);
        super.initView(2, R.layout.dialog_face_service_msg);
        setCancelable(false);
    }

    /**
     * The caller picks the type, and this variant can be cancelled.
     */
    public FaceServiceTipDialog(Context context, int type) {
        super(context);
        super.initView(type, R.layout.dialog_face_service_msg);
        setCancelable(true);
    }

    public void setMessage(CharSequence context) {
        TextView tv = (TextView) (getCustomView()
                .findViewById(R.id.dialog_msg));
        tv.setText(context);
    }

    public boolean getChecked() {
        return ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).isChecked();
    }

    public void setChecked(boolean value) {
        ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).setChecked(value);
    }

    public void setCheckText(CharSequence context) {
        ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).setText(context);
    }

    /**
     * The second message view is made visible only when this is called.
     */
    public void setSecondMessage(CharSequence context) {
        TextView tv = (TextView) (getCustomView()
                .findViewById(R.id.dialog_second_msg));
        tv.setVisibility(View.VISIBLE);
        tv.setText(context);
    }
}
