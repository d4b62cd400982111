/*
 * Wraps the dialog_admin_password layout in a cancelable base dialog. Its getters return the
 * password field, the visibility icon and the forgot-password link, each found by id on every
 * call.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class PasswordDialog extends UDiskBaseDialog {

    public PasswordDialog (Context context, int width) {
        super(context);
        super.initView(width, R.layout.dialog_admin_password);
        setCancelable(true);
    }

    public EditText getAdminPasswordView(){
       return (EditText)getCustomView().findViewById(R.id.et_admin_password);
    }

    public ImageView getEyeView(){
        return (ImageView)getCustomView().findViewById(R.id.iv_password_shown);
    }

    public TextView getForgetPasswordView(){
        return (TextView)getCustomView().findViewById(R.id.tv_forget_password);
    }

}
