/*
 * Lets the user rename a share group: the fragment receives the current name and group id, shows
 * the name in an edit field, and enables a save button only while the field is not empty. Saving
 * calls the native rename on an IO thread and handles its integer result on the main thread. Zero
 * means success: the new name is broadcast as a ShareGroupNameEvent, returned as a fragment
 * result, and the screen closes. Any other value shows a failure toast. The dialog and groupId are
 * set in initData, so initData must run before saving is possible.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.ShareGroupNameEvent;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 修改共享组名称界面
 */
public class ModifyShareGroupNameFragment extends SupportFragment implements TextWatcher {
    @BindView(R.id.edit_view)
    EditTextButtonView edit_view;
    private TextView saveText;
    @BindView(R.id.title_back)
    ImageView tvTitleBack;
    @BindView(R.id.fw_edit_btn_select_all)
    TextView tvSelectBtn;
    @BindView(R.id.title_text)
    TextView tvTitleText;
    int groupId;
    private CircularProgressDialog dialog;
    /**
     * Packs the name under "name" and the id under "groupId". initData reads them back with these
     * same keys, so both places must change together.
     */
    public static ModifyShareGroupNameFragment newInstance(String name, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("groupId", id);
        ModifyShareGroupNameFragment fragment = new ModifyShareGroupNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_sharegroup;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String name = getArguments().getString("name");
        groupId = getArguments().getInt("groupId");
        edit_view.getEditTextView().setText(name);

        tvTitleText.setText(R.string.DM_shareGroup_groupName);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });

        dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(getString(R.string.DM_SetUI_Watting));
        //保存
        saveText = tvSelectBtn;
        // The select-all button of the shared layout is reused as the save button. It starts
        // disabled, with the same dimmed colour that afterTextChanged applies to empty text.
        saveText.setVisibility(View.VISIBLE);
        saveText.setTextColor(0xffcccccc);
        saveText.setText(R.string.DM_Admin_Password_Save_Btn);
        saveText.setClickable(false);
        saveText.setEnabled(false);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                String text = edit_view.getEditTextView().getText().toString().trim();
                int len = text.length();
                modifyShareGroupname(text);
            }
        });

        edit_view.setStyle(2);
        // The watcher is added after the name has been filled in, so that setText does not reach
        // afterTextChanged. The save button therefore stays disabled until the user first edits
        // the text.
        edit_view.getEditTextView().addTextChangedListener(this);
        Editable etext = edit_view.getEditTextView().getText();
        // Puts the cursor after the prefilled name, for example at index 5 for "Photo", so typing
        // appends to the name rather than inserting at its start.
        Selection.setSelection(etext, etext.length());

    }

    /**
     * Uses dialog and groupId, so initData must have run first. The rename runs off the main
     * thread and the UI updates on it.
     */
    public void modifyShareGroupname(String groupName) {
        dialog.show();

        rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The blocking native call runs on Schedulers.io(), and its integer return code is
                // the single value emitted.
                subscriber.onNext(DMNativeAPIs.getInstance().nativeModifyShareGroupname(groupId, groupName));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        dialog.dismiss();
                        if (0 == result) {
                            Bundle bundle = new Bundle();
                            // The name is read again from the edit field and trimmed, rather than
                            // taken from groupName. That same value goes into the result bundle
                            // under "groupName" and into the bus event.
                            bundle.putString("groupName", edit_view.getEditTextView().getText().toString().trim());
                            BusProvider.getBus().post(new ShareGroupNameEvent(edit_view.getEditTextView().getText().toString().trim()));
                            // The result is set before going back, so a fragment that started this
                            // one for a result receives the bundle when this one is popped.
                            setFragmentResult(Activity.RESULT_OK, bundle);
                            _mActivity.onBackPressedSupport();
                        } else {
                            Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                        }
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
        // Checks the untrimmed length. Any character, including a space, enables saving, and only
        // a completely empty field disables it again.
        if (edit_view.getEditTextView().getText().length() == 0) {
            saveText.setTextColor(0xffcccccc);
            saveText.setClickable(false);
            saveText.setEnabled(false);
        } else {
            saveText.setTextColor(0xFFFFFFFF);
            saveText.setClickable(true);
            saveText.setEnabled(true);
        }
    }
}
