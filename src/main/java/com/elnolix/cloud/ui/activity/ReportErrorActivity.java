/*
 * Collects an error report from the chosen scene radio button, an optional detail text and an
 * optional contact text, sends it through ErrorSendTask, and shows the outcome in a dialog. The
 * view fields are filled by ReportErrorActivity_ViewBinding, which also routes the btn_send click
 * to sendError. The result dialog closes the screen only after a successful send, so after a
 * failure the typed report stays on screen for another try.
 */
package com.elnolix.cloud.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.ErrorSendTask;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import me.yokeyword.fragmentation.SupportActivity;

public class ReportErrorActivity extends SupportActivity {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.group_scene)
    RadioGroup group_scene;
    @BindView(R.id.et_detail)
    EditText et_detail;
    @BindView(R.id.et_contact)
    EditText et_contact;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar keeps only the title and a back action that finishes the activity; its
        // upload, task and edit areas are hidden.
        titleBar.setTitle(getString(R.string.DM_Error_Report_Title_Submit)).setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).hideTaskLayout().hideEditLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_error;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick(R.id.btn_send)
    void sendError() {
        // The scene line is always present. The detail and contact lines are added only when their
        // boxes are non-empty, each on a new line behind a fixed label. For example, with an empty
        // detail and contact "abc", the message has two lines: the scene label and text, then the
        // contact label and "abc".
        RadioButton radioButton = findViewById(group_scene.getCheckedRadioButtonId());
        String message = "问题场景:" + radioButton.getText().toString();
        String MARK = "补充内容:";

        if (et_detail.getText().toString().length() > 0) {
            message = message + "\n" + MARK + et_detail.getText().toString();
        }
        String CONTRACT = "联系方式:";
        if (et_contact.getText().toString().length() > 0) {
            message = message + "\n" + CONTRACT + et_contact.getText().toString();
        }
        // Both callbacks go to showErrorSendResultDialog. The code passed to onSendErrorCode is
        // not shown to the user, and any code counts as a failure.
        new ErrorSendTask(this, message).execute(new ErrorSendTask.OnErrorSendListener() {
            @Override
            public void onSendSuccess() {
                showErrorSendResultDialog(true);
            }

            @Override
            public void onSendErrorCode(int code) {
                showErrorSendResultDialog(false);
            }
        });

    }

    /**
     * Builds a one-button MessageDialog whose title and message depend on result. The button's
     * handler captures result, which is why the parameter is final.
     */
    private void showErrorSendResultDialog(final boolean result) {
        MessageDialog dialog = new MessageDialog(this, 1);
        if (result) {
            dialog.setTitleContent(getString(R.string.DM_About_Remind_Send_Done));
            dialog.setMessage(getString(R.string.DM_About_Remind_Send_Done_Tip));
        } else {
            dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
            dialog.setMessage(getString(R.string.DM_Network_Remind_Anomaly));
        }

        dialog.setLeftBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On failure the handler does nothing here, so the form and its text remain for a
                // retry.
                if (result) {
                    finish();
                }
            }
        });
        dialog.show();
    }
}
