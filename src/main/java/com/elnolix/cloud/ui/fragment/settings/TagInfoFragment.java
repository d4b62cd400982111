/*
 * Shows one tag, passed in as the "tag" argument, with its name and a file count fetched from the
 * server, and lets the user delete or rename it. initData reads the argument, allows renaming only
 * when DeviceSupportFetcher reports tag V2 support, and then requests the count. Clicks arrive
 * through onClickEvent, which opens either a confirmation dialog that leads to deleteTag or an
 * input dialog that checks the new name before editTag. mTag holds the current name and is
 * replaced after a successful rename, so later deletes and renames use the new name. A successful
 * rename is also posted on the bus as a TagEditEvent.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TagEditEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TagInfoFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.rl_tag_name)
    RelativeLayout rl_tag_name;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.tv_tag_name)
    TextView tv_tag_name;
    @BindView(R.id.tv_file_count)
    TextView tv_file_count;

    /**
     * Current tag name. It is set from the arguments in initData and replaced by editTag on
     * success, and it is the name sent by every delete and rename request.
     */
    private String mTag;

    /**
     * Stores the tag name under the key "tag", which initData reads back, so the fragment should
     * be created here for getArguments() to hold it.
     */
    public static TagInfoFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        TagInfoFragment fragment = new TagInfoFragment();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns no object, so this fragment makes its own requests through HttpServiceApi.
     */
    @Nullable
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tag_info;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        titleBar.setTitle("标签管理").setBackListener(view -> {
            _mActivity.onBackPressed();
        });
        // mTag is set here, before the count request and before either dialog can be opened, since
        // all of them read it.
        mTag = getArguments().getString("tag");
        tv_tag_name.setText(mTag);

        // A disabled row does not deliver clicks, so on devices without tag V2 onClickEvent never
        // receives rl_tag_name and the rename dialog cannot open. The arrow is hidden to match.
        if (DeviceSupportFetcher.isSupportTagV2()){
            rl_tag_name.setEnabled(true);
            iv_arrow.setVisibility(View.VISIBLE);
        }else {
            rl_tag_name.setEnabled(false);
            iv_arrow.setVisibility(View.GONE);
        }
        getTagFiles(mTag);
    }


    /**
     * Fetches the files under the given tag and shows only the amounts from the response. The
     * request runs on the io scheduler, and the result is handled on the main thread.
     */
    @SuppressLint("SetTextI18n")
    private void getTagFiles(String tag) {
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag().getFilesFromTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), tag, 0, 1, App.getInstance().getSortType().ordinal())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetTagFilesResponse>() {
                    @Override
                    public void call(GetTagFilesResponse getTagFilesResponse) {
                        // A null response or a nonzero error code leaves the count text as it was.
                        if (getTagFilesResponse==null || getTagFilesResponse.getError_code()!=0){
                            return;
                        }
                        // With tag V2, directories and files are shown apart, and files are the
                        // total minus the directories. For example, a total of 10 with 3
                        // directories formats 3 and 7 into DL_Tag_Count_2.
                        if(DeviceSupportFetcher.isSupportTagV2()){
                            tv_file_count.setText(String.format(getString(R.string.DL_Tag_Count_2),getTagFilesResponse.getData().getDir_amount(),getTagFilesResponse.getData().getTotal_file_amount()-getTagFilesResponse.getData().getDir_amount()));
                        }else{
                            tv_file_count.setText(String.format(getString(R.string.DL_Tag_Count), getTagFilesResponse.getData().getTotal_file_amount()));
                        }
                    }
                }, new Action1<Throwable>() {
                    // A failed request is dropped, and the count text keeps whatever the layout
                    // gives it.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The delete button and the rename row share this handler, and the view id picks the action.
     * The listeners are attached by TagInfoFragment_ViewBinding.
     */
    @OnClick({R.id.btn_delete, R.id.rl_tag_name})
    void onClickEvent(View view) {
        if (view.getId() == R.id.btn_delete) {
            //删除标签
            showDeleteTipDialog();
        } else if (view.getId() == R.id.rl_tag_name) {
            //修改标签名称文字
            showEditTagDialog();
        }
    }

    /**
     * deleteTag runs only from the confirm button, and the dialog is dismissed after the request
     * has been started. Cancel only dismisses.
     */
    private void showDeleteTipDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, dialogView) -> {
            TextView textView = dialogView.findViewById(R.id.tv_warn_tip);
            textView.setText("将从标签库中删除此标签，同时剔除所有文件相关标签，是否确定删除？");
            dialogView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            dialogView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                deleteTag();
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * The wait dialog opened here is closed in both onError and onNext, so a failing or finished
     * request never leaves it up.
     */
    private void deleteTag() {
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag().operateTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), false, mTag)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        WaitDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                            // On success the fragment stack returns to TagManagerFragment, and the
                            // false argument keeps that fragment itself on the stack.
                            popTo(TagManagerFragment.class,false);
                        } else {
                            // A nonzero code is turned into a readable message by
                            // ErrorMessageExchange, and the fragment stays open.
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Opens an input dialog filled with the current name, checks the typed name, and only then
     * dismisses and calls editTag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showEditTagDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_input, (dialog, dialogView) -> {
            EditText et = dialogView.findViewById(R.id.et_new_name_input);
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            ImageView iv = dialogView.findViewById(R.id.iv_et_clear);
            // Clearing the text fires afterTextChanged, which then hides this clear icon again.
            iv.setOnClickListener(v -> et.setText(""));
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows only while the field holds text.
                    iv.setVisibility(TextUtils.isEmpty(et.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            });
            // Prefills the current name and moves the cursor to its end so the user can edit from
            // there.
            if (!TextUtils.isEmpty(mTag)){
                et.setText(mTag);
                et.setSelection(mTag.length());
                iv.setVisibility(View.VISIBLE);
            }
            dialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(BaseDialog baseDialog) {
                    // Focus and the soft keyboard are requested 200 ms after the dialog reports it
                    // is shown, through the app's main handler.
                    App.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //选中输入框
                            et.requestFocus();
                            //弹出键盘
                            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                        }
                    },200);
                }
            });
            dialog.setOnDismissListener(() -> {
                // toggleSoftInput flips the keyboard state, so it is called only when
                // AndroidConfig reports the keyboard as showing. Otherwise the toggle would open
                // it on dismiss.
                if(AndroidConfig.isSoftShowing(_mActivity)){
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                }
            });
            TextView tvPath = dialogView.findViewById(R.id.tv_dialog_title);
            tvPath.setText("修改标签名称");
            dialogView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            dialogView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
                TextView tv = dialogView.findViewById(R.id.tv_warn_tip);
                // Any error from an earlier attempt is hidden before the checks run again.
                tv.setVisibility(View.GONE);
                // The input is trimmed, so "   " counts as empty and " work " matches a current
                // name of "work".
                String editStr = ((EditText) dialogView.findViewById(R.id.et_new_name_input)).getText().toString().trim();
                if (editStr==null || editStr.equals("")){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("标签名不能为空");
                    return;
                }
                if (editStr.equals(mTag)){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("请输入新的标签名称");
                    return;
                }
                if (!FileInfoUtils.isValidFileName(editStr)) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.DL_File_Name_Illegal_Characters);
                    return;
                }
                // The length limit is 20 characters if the name contains any Chinese character and
                // 32 otherwise. For example, a 25-character all-Latin name passes, but the same
                // name with one Chinese character added is rejected.
                if (CommonUtil.isContainChinese(editStr) && editStr.length() > 20) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.DL_Tag_Name_To_Long);
                    return;
                } else if (!CommonUtil.isContainChinese(editStr) && editStr.length() > 32) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.DL_Tag_Name_To_Long);
                    return;
                }
                // Reached only when every check has passed. The dialog closes before the request
                // starts.
                dialog.doDismiss();
                editTag(mTag,editStr);
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Renames oldTag to newTag on the server, showing a wait dialog that is closed on both success
     * and failure.
     */
    private void editTag(String oldTag,String newTag) {
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag().editTagsV2(oldTag,newTag,DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        WaitDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                            // On success, mTag and the label take the new name so later actions
                            // target it. The file count is not fetched again.
                            mTag=newTag;
                            tv_tag_name.setText(newTag);
                            // Posts a TagEditEvent carrying the new name on the bus.
                            BusProvider.getBus().post(new TagEditEvent(newTag));
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                        }
                    }
                });

    }


}
