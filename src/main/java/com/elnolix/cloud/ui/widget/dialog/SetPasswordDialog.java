/*
 * Wraps the dialog_set_password layout in a cancelable base dialog with a password field and a
 * confirmation field. Each field has an eye icon that switches it between masked and plain text.
 * init runs inside the constructor after initView, because it looks the views up through
 * getCustomView. The views are cached in fields, which the getters return.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnolix.cloud.R;

public class SetPasswordDialog extends UDiskBaseDialog {

    public SetPasswordDialog (Context context, int width) {
        super(context);
        super.initView(width, R.layout.dialog_set_password);
        setCancelable(true);
        init();
    }

    private EditText et_password;
    private EditText et_password_confirm;
    private ImageView iv_password_shown;
    private ImageView iv_password_confirm_shown;

    /**
     * Must run after initView, because all four lookups go through getCustomView.
     */
    private void init() {
        et_password = (EditText) getCustomView().findViewById(R.id.et_password);
        et_password_confirm = (EditText) getCustomView().findViewById(R.id.et_password_confirm);
        iv_password_shown = (ImageView) getCustomView().findViewById(R.id.iv_password_shown);
        iv_password_confirm_shown = (ImageView) getCustomView().findViewById(R.id.iv_password_confirm_shown);

        // The icon's selected state records the mode: selected means plain text, unselected means
        // masked. Each tap flips both the state and the transformation, then puts the cursor back
        // at the end of the text.
        iv_password_shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_password_shown.isSelected()) {
                    iv_password_shown.setSelected(false);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                } else {
                    iv_password_shown.setSelected(true);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }
            }
        });

        // Works like the first toggle but on its own icon and field, so the two fields can be
        // revealed independently.
        iv_password_confirm_shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_password_confirm_shown.isSelected()) {
                    iv_password_confirm_shown.setSelected(false);
                    et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password_confirm.setSelection(et_password_confirm.length());
                } else {
                    iv_password_confirm_shown.setSelected(true);
                    et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password_confirm.setSelection(et_password_confirm.length());
                }
            }
        });
    }

    /**
     * Returns the field cached in init rather than looking it up again.
     */
    public EditText getPasswordView(){
        return et_password;
    }

    public EditText getPasswordConfirmView(){
        return et_password_confirm;
    }
}
