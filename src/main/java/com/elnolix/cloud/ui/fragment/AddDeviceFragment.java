/*
 * Screen where the user types an invitation code into a split input box and looks up the device
 * that code refers to. initData sets up the title bar, opens the keyboard and leaves the next-step
 * button disabled until the input listener reports a finished code, which it stores in codeStr. A
 * tap on the button first checks network reachability, then getDeivceInfo sends the stored code to
 * the account service. An error_code of 0 opens DeviceBindFragment with the password state marked
 * as not set; every other outcome shows a toast.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.zenribex.dmcsdk.service.AccountService;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class AddDeviceFragment extends SupportFragment {

    @BindView(R.id.tb_add_device)
    TitleBar mTitleBar;
    @BindView(R.id.ver_input)
    SplitEditTextView mVerInput;
    @BindView(R.id.btn_next_step)
    Button btn_next_step;

    /**
     * Last complete code reported by the input box, null until onInputFinished runs.
     * onInputChanged does nothing, so later edits neither clear this value nor disable the button
     * again.
     */
    private String codeStr;

    /**
     * Builds the fragment with an empty arguments bundle; the screen reads no arguments.
     */
    public static AddDeviceFragment newInstance() {
        Bundle args = new Bundle();
        AddDeviceFragment fragment = new AddDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.showBackLayout()
                .setBaseTitle(R.string.DL_Set_Button_Add_Device)
                .hideEditLayout()
                .setBackListener(v -> _mActivity.onBackPressedSupport());
        forceOpenSoftKeyboard(getActivity());
        mVerInput.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputFinished(String inputStr) {
                codeStr = inputStr;
                btn_next_step.setEnabled(true);
                hideKeyboard(mVerInput);
            }

            @Override
            public void onInputChanged(String inputStr) {

            }
        });
        // Runs after the listener is attached, so the button starts disabled and only
        // onInputFinished turns it on.
        btn_next_step.setEnabled(false);
    }

    /**
     * Focus moves to the code box before the keyboard toggle, so typed digits land in that box.
     */
    private void forceOpenSoftKeyboard(Context context) {
        mVerInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method manager reports no active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard when the view goes away, so it does not stay open over the next
        // screen.
        hideKeyboard(mVerInput);
    }

    @OnClick(R.id.btn_next_step)
    void onItemClick(View v) {
        // The callback gets a boolean reachability result; the lookup request is sent only when it
        // is true.
        CommonUtil.checkNetReachable(netState -> {
            if (netState) {
                getDeivceInfo();
            } else {
                Toast.makeText(this._mActivity, R.string.DL_Toast_Phone_No_Internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getDeivceInfo() {
        DMCSDK.getInstance().getAccountService().getInviteDeviceInfo(codeStr, new AccountService.ResultListener<InviteDeviceResponse>() {
            @Override
            public void onGetSuccess(InviteDeviceResponse inviteDeviceResponse) {
                // Only error_code 0 counts as success. Any other code is shown in the toast, so 5
                // fills the format string with "5".
                if (inviteDeviceResponse.getError_code() == 0) {
                    start(DeviceBindFragment.newInstance(inviteDeviceResponse, IDeviceManager.PasswordState.State_Not_Set.ordinal()));
                } else {
                    Toast.makeText(_mActivity, String.format(getString(com.elnolix.cloud.R.string.DL_Toast_Device_Get_Fail), inviteDeviceResponse.getError_code() + ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetFail(int i) {
                // Any failure code is reported to the user as an expired invitation.
                Toast.makeText(_mActivity, com.elnolix.cloud.R.string.DL_Toast_Invitation_Code_Expired, Toast.LENGTH_SHORT).show();
                // Reopens the keyboard so another code can be typed in, if the screen is still attached.
                if (getActivity() != null) {
                    forceOpenSoftKeyboard(getActivity());
                }
            }

            @Override
            public void onGetError(Throwable throwable) {
                // A thrown error reuses the fail message with an empty argument and strips every
                // colon, so no code or separator is left in the text.
                Toast.makeText(_mActivity, String.format(_mActivity.getString(com.elnolix.cloud.R.string.DL_Toast_Device_Get_Fail), "").replace(":", ""), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_device;
    }

    @Override
    public Object newP() {
        return null;
    }
}
