/*
 * Shows two radio choices, each in its own container, and returns those views for the caller to
 * wire and read. Selection state and click handling stay with the caller.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class RadioBtnDialog extends UDiskBaseDialog {

    /**
     * No setCancelable call is made, so the base dialog's setting applies.
     */
    public RadioBtnDialog(Context context, int btnNum) {
        super(context);
        super.initView(btnNum, R.layout.dialog_radio);
    }

    public RelativeLayout getFirstRadioContainer(){
        RelativeLayout layoutFirstSelection = (RelativeLayout) getCustomView().findViewById(R.id.layout_first_selection);
        return  layoutFirstSelection;
    }

    public RadioButton getFirstRadioBtn(){
        RadioButton mRadioBtnFirst = (RadioButton) getCustomView().findViewById(R.id.btn_first_selection);
        return  mRadioBtnFirst;
    }

    public RelativeLayout getSecondRadioContainer(){
        RelativeLayout layoutSecondSelection = (RelativeLayout) getCustomView().findViewById(R.id.layout_second_selection);
        return  layoutSecondSelection;
    }

    public RadioButton getSecondRadioBtn(){
        RadioButton mRadioBtnSecond = (RadioButton) getCustomView().findViewById(R.id.btn_second_selection);
        return  mRadioBtnSecond;
    }

    /**
     * This returns the same view as getFirstRadioBtn, typed as TextView, which works because
     * RadioButton extends TextView. Use it when only the text is needed.
     */
    public TextView getFirstRadioBtnView(){
        TextView mRadioBtnFirst = (TextView) getCustomView().findViewById(R.id.btn_first_selection);
        return  mRadioBtnFirst;
    }

    public TextView getSecondRadioBtnView(){
        TextView mRadioBtnSecond = (TextView) getCustomView().findViewById(R.id.btn_second_selection);
        return  mRadioBtnSecond;
    }
}
