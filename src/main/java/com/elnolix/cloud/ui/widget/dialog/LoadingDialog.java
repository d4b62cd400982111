/*
 * Shows a loading layout inflated into a dialog that uses the bt_dialog style. It has no buttons
 * and no methods for changing what it shows.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.DMBaseDialog;

public class LoadingDialog extends DMBaseDialog {


    public LoadingDialog(Context context) {
        super(context, R.style.bt_dialog);
        init();
    }

    /**
     * The layout is inflated with a null parent, so root layout params from the XML are not
     * applied.
     */
    private void init(){
        /**初始化界面控件*/
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_loading, null);
        setContentView(view);
    }
}
