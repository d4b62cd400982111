/*
 * Dialog on XLBaseDialog whose whole content is the dialog_update_progress layout. Every
 * constructor inflates that layout right after the superclass constructor. The one-argument
 * constructor applies the bt_dialog_temp style, and the others take a theme or cancel settings
 * from the caller. No method here changes what the layout shows.
 */
package com.elnolix.appupgrade.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.elnolix.appupgrade.R;

public class UpdateProgressDialog extends XLBaseDialog {
    public UpdateProgressDialog(@NonNull Context context) {
        super(context, R.style.bt_dialog_temp);
        initView(context);
    }

    public UpdateProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected UpdateProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * Public, so calling it again replaces the current content with a fresh copy of the layout.
     */
    public void initView(Context context){
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the root view's layout_* attributes are ignored.
        View view = inflater.inflate(R.layout.dialog_update_progress,null);
        setContentView(view);
    }
}
