/*
 * Shows a form where the user describes an error and gives a contact, then sends both with
 * ErrorSendTask. Text watchers on the two fields keep a live character count for the description
 * and enable the send button only while both fields hold text. Pressing send checks both fields
 * again and sets the app-wide stop-auto-connect flag for the length of the send. The flag is
 * cleared on success, on an error code, or when the view is destroyed. Success returns to the
 * previous screen, and an error code is shown in a one-button dialog.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.ErrorSendTask;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

/**
 * @desc 发送日志文件
 */


public class SendLogFragment extends SupportFragment {

    /**
     * Filled by SendLogFragment_ViewBinding; these are null until binding and again after unbind.
     */
    @BindView(R.id.tb_help_feedback)
    TitleBar tbTitle;
    @BindView(R.id.et_error_describe)
    EditText etErrorDescribe;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.et_owner_contact)
    EditText etOwnerContact;
    @BindView(R.id.btn_send)
    Button btnSend;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static SendLogFragment newInstance() {
        Bundle args = new Bundle();

        SendLogFragment fragment = new SendLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_log;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar keeps only the back action, which hands navigation to the host activity's
        // onBackPressedSupport.
        tbTitle.hideEditLayout().
                setBackListener(v -> {
                    _mActivity.onBackPressedSupport();
                }).hideSearchLayout();

        etErrorDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the description's character count, e.g. typing "disk" gives 4; it counts
                // characters and imposes no cap.
                tvCount.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers re-evaluate the button after every edit, so clearing either field
                // disables it again.
                initSendBtn();
            }
        });

        etOwnerContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initSendBtn();
            }
        });

        // In the starting state the count reads 0, and the button cannot be clicked or focused
        // until initSendBtn sees text in both fields.
        tvCount.setText("0");
        btnSend.setClickable(false);
        btnSend.setFocusable(false);
    }

    private void initSendBtn() {
        // These are length checks, not trimmed checks, so a single space counts as text and
        // enables the button.
        if (etErrorDescribe.getText().length() > 0 && etOwnerContact.getText().length() > 0) {
            btnSend.setClickable(true);
            btnSend.setFocusable(true);
            btnSend.setEnabled(true);
            btnSend.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            btnSend.setClickable(false);
            btnSend.setFocusable(false);
            btnSend.setEnabled(false);
        }
    }

    /**
     * The emptiness checks repeat initSendBtn's rule as a guard, each showing its own error toast
     * and returning before any send starts.
     */
    @OnClick(R.id.btn_send)
    public void onViewClicked() {
        if (TextUtils.isEmpty(etErrorDescribe.getText().toString())) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_My_Settings_Error);
            return;
        }

        if (TextUtils.isEmpty(etOwnerContact.getText().toString())) {
            // The message is the two strings joined with nothing between them.
            ToastUtil.showErrorToast(_mActivity, getString(R.string.DM_Error_Report_Not_Set) + getString(R.string.DL_My_Settings_Error_Owner_Contact));
            return;
        }
        // Set before the task starts; both callbacks reset it, and onDestroyView resets it too, so
        // leaving the screen during a send does not leave it set.
        App.getInstance().setStopAutoConnect(true);
        // Both texts are read once here, so edits made while the task runs are not sent.
        new ErrorSendTask(
                _mActivity,
                etErrorDescribe.getText().toString(),
                etOwnerContact.getText().toString(),
                false)
                .execute(new ErrorSendTask.OnErrorSendListener() {
                    @Override
                    public void onSendSuccess() {
                        App.getInstance().setStopAutoConnect(false);
                        _mActivity.onBackPressedSupport();
                    }

                    @Override
                    public void onSendErrorCode(final int errorCode) {
                        App.getInstance().setStopAutoConnect(false);
                        showSendErrorDialog(errorCode);
                    }
                });
    }


    /**
     * Builds the error dialog around dialog_content by adding a centered 14sp grey TextView with
     * 14dp top and bottom padding to its content area. The message ends with the code in
     * parentheses, e.g. code 5 gives the failure text followed by (5). Cancel is hidden, and OK
     * only dismisses the dialog.
     */
    private void showSendErrorDialog(int errorCode) {
        CustomDialog.show(_mActivity, R.layout.dialog_content, (dialog, v) -> {
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.dialog_content);
            TextView tv = new TextView(_mActivity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#7f7f7f"));
            tv.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14f), 0, Kits.Dimens.dpToPxInt(_mActivity, 14f));
            relativeLayout.addView(tv);
            titleTv.setText(R.string.DL_Friendly_Remind);
            tv.setText(getString(R.string.DL_Toast_Send_Fail) + "(" + errorCode + ")");
            v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
            v.findViewById(R.id.tv_btn_ok).setOnClickListener(view -> dialog.doDismiss());
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    private void showErrorSendResultDialog(final boolean isSuccess) {
        CustomDialog.show(_mActivity, R.layout.dialog_content, (dialog, v) -> {
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.dialog_content);
            TextView tv = new TextView(_mActivity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#7f7f7f"));
            tv.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14f), 0, Kits.Dimens.dpToPxInt(_mActivity, 14f));
            relativeLayout.addView(tv);
            if (isSuccess) {
                titleTv.setText(R.string.DM_About_Remind_Send_Done);
                tv.setText(R.string.DM_About_Remind_Send_Done_Tip);
            } else {
                titleTv.setText(R.string.DM_Remind_Tips);
                tv.setText(R.string.DM_Network_Remind_Anomaly);
            }
            v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
            v.findViewById(R.id.tv_btn_ok).setOnClickListener(view -> {
                dialog.doDismiss();
                if (isSuccess) {
                    _mActivity.onBackPressedSupport();
                }
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    @Override
    public void onDestroyView() {
        // Resetting here as well covers a view destroyed before the send reports back.
        super.onDestroyView();
        App.getInstance().setStopAutoConnect(false);
    }
}
