/*
 * Lets the user rename a face group. The current name fills an edit field, and a save button in
 * the title bar becomes active only when the text is non-empty and differs from that name. Saving
 * calls the face service; on success it posts a FaceGroupUpdateEvent with the group id and new
 * name on the shared bus and pops back, while on failure it only reports. The fragment itself is
 * the field's TextWatcher, and that watcher drives the save button's state.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.IFaceService;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FaceGroupUpdateEvent;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

public class FaceGroupNameFragment extends SupportFragment implements TextWatcher {

    @BindView(R.id.fw_edit_btn_select_all)
    TextView tvSelectBtn;
    @BindView(R.id.title_back)
    ImageView tvTitleBack;
    @BindView(R.id.title_text)
    TextView tvTitleText;
    @BindView(R.id.edit_view)
    EditTextButtonView edit_view;

    /**
     * Alias of tvSelectBtn, reused as the save button.
     */
    private TextView saveText;

    private DMFaceGroup mGroup;

    private CircularProgressDialog dialog;

    public static FaceGroupNameFragment newInstance(DMFaceGroup group) {
        Bundle args = new Bundle();
        args.putSerializable("DMFaceGroup", group);
        FaceGroupNameFragment fragment = new FaceGroupNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nickname;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mGroup = (DMFaceGroup) getArguments().getSerializable("DMFaceGroup");

        // With no group or an empty name, the field stays blank and shows a hint instead.
        if (mGroup != null && mGroup.getGroupName().length() > 0) {
            edit_view.getEditTextView().setText(mGroup.getGroupName());
        } else {
            edit_view.getEditTextView().setHint(R.string.DM_People_Add_Name_Tips);
        }

        tvTitleText.setText(R.string.DM_People_Add_Name_Title);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        // Save starts disabled; only afterTextChanged can enable it.
        saveText = tvSelectBtn;
        saveText.setVisibility(View.VISIBLE);
        saveText.setTextColor(0xffcccccc);
        saveText.setText(R.string.DM_Admin_Password_Save_Btn);
        saveText.setClickable(false);
        saveText.setEnabled(false);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String limitName = edit_view.getEditTextView().getText().toString();

                // Names over 19 characters are rejected before any dialog or service call; for
                // example, 20 characters show the error toast and 19 go through.
                if (limitName.length() > 19) {
                    Toast.makeText(_mActivity, R.string.DM_Me_PerCenter_Nickname_Error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new progress dialog is made for each save and is dismissed by either service
                // callback.
                dialog = new CircularProgressDialog(_mActivity);
                dialog.setTitle(getString(R.string.DM_SetUI_Watting));
                dialog.show();

                setFaceGroupName(limitName);
            }
        });
        edit_view.setStyle(2);
        // The watcher is added after the name is filled in, so setting the initial text does not
        // enable save.
        edit_view.getEditTextView().addTextChangedListener(this);

        Editable etext = edit_view.getEditTextView().getText();
        // Places the cursor after the filled-in text.
        Selection.setSelection(etext, etext.length());
    }

    private void setFaceGroupName(final String name) {
        App.getInstance().getDeviceUser().getFaceService().setGroupName(mGroup.getGroupId(), name, new IFaceService.FaceGroupNameSetListener() {
            @Override
            public void onSetSuccess() {
                dialog.dismiss();
                // Save is disabled again, so the same name cannot be sent a second time while the
                // fragment closes.
                saveText.setTextColor(0xffcccccc);
                saveText.setClickable(false);
                saveText.setEnabled(false);
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Succ, Toast.LENGTH_SHORT).show();
                // Subscribers on the bus receive the group id and the new name.
                BusProvider.getBus().post(new FaceGroupUpdateEvent(mGroup.getGroupId(), name));
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onSetFailed(int errorCode) {
                dialog.dismiss();
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Save is enabled only when a group exists and the text differs from its name. For a group
        // named Ann, typing Anna enables it and going back to Ann disables it.
        if (mGroup != null && !(edit_view.getEditTextView().getText().toString().equals(mGroup.getGroupName()))) {
            saveText.setTextColor(0xffffffff);
            saveText.setClickable(true);
            saveText.setEnabled(true);
        } else {
            saveText.setTextColor(0xffcccccc);
            saveText.setClickable(false);
            saveText.setEnabled(false);
        }

        // Empty text always disables save, overriding the check above even though empty text
        // differs from the name.
        if (edit_view.getEditTextView().getText().length() == 0) {
            saveText.setTextColor(0xffcccccc);
            saveText.setClickable(false);
            saveText.setEnabled(false);
        }
    }

}
