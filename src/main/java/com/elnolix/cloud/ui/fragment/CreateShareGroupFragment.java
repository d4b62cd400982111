/*
 * Name-entry step for a new share group: it prefills a name, enables the save text only while the
 * field is non-empty, and on save moves to AddMem2ShareGroupFragment. Saving first rejects names
 * that FileInfoUtils.isValidFileName refuses, then, when existing group names were passed in, adds
 * a "(n)" suffix until the name is unique. The enabled state is set once in initData and kept
 * current by afterTextChanged.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class CreateShareGroupFragment extends SupportFragment implements TextWatcher {

    @BindView(R.id.title_back)
    ImageView tvTitleBack;

    @BindView(R.id.title_text)
    TextView tvTitleText;

    @BindView(R.id.fw_edit_btn_select_all)
    TextView tvSelectBtn;

    @BindView(R.id.edit_view)
    EditTextButtonView edit_view;

    private CircularProgressDialog dialog;

    /**
     * The title bar's select-all text view, reused here as the save button.
     */
    private TextView saveText;

    /**
     * Existing group names used for the duplicate check; null when built through the one-argument
     * newInstance, in which case no suffix is ever added.
     */
    private List<String> strings;

    /**
     * Builds the screen without existing names, so duplicate renaming is skipped.
     */
    public static CreateShareGroupFragment newInstance(String name){
        Bundle args = new Bundle();
        args.putString("name",name);
        CreateShareGroupFragment fragment = new CreateShareGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CreateShareGroupFragment newInstance(String name, ArrayList<String> groups){
        Bundle args = new Bundle();
        args.putString("name",name);
        args.putStringArrayList("strings", groups);
        CreateShareGroupFragment fragment = new CreateShareGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_sharegroup;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Both values come from arguments set by newInstance; a fragment created without arguments
        // would fail here.
        String name = getArguments().getString("name");
        strings = getArguments().getStringArrayList("strings");
        edit_view.getEditTextView().setText(name);
        tvTitleText.setText(R.string.DM_shareGroup_createNewTitle);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        // The save text starts disabled and grey, then the check below sets its real state.
        saveText = tvSelectBtn;
        saveText.setVisibility(View.VISIBLE);
        saveText.setTextColor(Color.LTGRAY);
        saveText.setText(R.string.DM_Share_Even_Album_Btn);
        saveText.setClickable(false);
        saveText.setEnabled(false);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nameStr = edit_view.getEditTextView().getText().toString();
                if (!FileInfoUtils.isValidFileName(nameStr)) {
                    Toast.makeText(_mActivity, R.string.DL_File_Name_Illegal_Characters, Toast.LENGTH_SHORT).show();
                } else {
                    if(strings!=null) {
                        // Append "(n)" to the typed name until it no longer matches an existing group
                        String candidate = nameStr;
                        int index = 1;
                        // Resetting i to -1 restarts the scan after each rename; e.g. names
                        // ["A","A(1)"] and input "A" become "A(1)", then "A(2)", which matches
                        // nothing. The suffix is always added to the typed name, never nested.
                        for (int i = 0; i < strings.size(); i++) {
                            String name = strings.get(i);
                            if (candidate.equals(name)) {
                                candidate = nameStr + "(" + index++ + ")";
                                i = -1;
                            }
                        }
                        nameStr = candidate;
                    }
                    // toggleSoftInput flips the keyboard state, so it is only called when the
                    // keyboard is showing; otherwise it could open it.
                    if (AndroidConfig.isSoftShowing(_mActivity)) {
                        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }

                    // Replaces this screen with the member step, so back skips the name entry.
                    startWithPop(AddMem2ShareGroupFragment.newInstance(nameStr));
                }
            }
        });

        edit_view.setStyle(2);
        // The listener is added after the name was set, so the initial fill does not trigger
        // afterTextChanged.
        edit_view.getEditTextView().addTextChangedListener(this);
        Editable text = edit_view.getEditTextView().getText();
        // Puts the cursor at the end of the prefilled name.
        Selection.setSelection(text, text.length());
        // Repeats the afterTextChanged check once because the prefilled text fired no change
        // event.
        if (edit_view.getEditTextView().getText().length() == 0) {
            saveText.setTextColor(Color.LTGRAY);
            saveText.setClickable(false);
            saveText.setEnabled(false);
        } else {
            saveText.setTextColor(Color.WHITE);
            saveText.setClickable(true);
            saveText.setEnabled(true);
        }
    }



    /**
     * Empty, present only because TextWatcher requires it; likewise onTextChanged below.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field's current text length; enabled means white and clickable, disabled means
        // grey and not clickable.
        if (edit_view.getEditTextView().getText().length() == 0) {
            saveText.setTextColor(Color.LTGRAY);
            saveText.setClickable(false);
            saveText.setEnabled(false);
        } else {
            saveText.setTextColor(Color.WHITE);
            saveText.setClickable(true);
            saveText.setEnabled(true);
        }
    }
}
