/*
 * Lets the signed-in user look up another account by phone number and send it a friend request. A
 * search starts from the keyboard's search or Enter action, or from a contact picked in the phone
 * book after a consent dialog. doSearch normalises the number and calls the user-search service on
 * an IO thread. It refills the one mUserInfoList that the adapter renders, and observes results on
 * the main thread. Tapping a result calls addFriend, which shows the outcome as a toast.
 * showContentView and showEmptyView switch which panels are visible, and the empty view re-enables
 * the input that doSearch disables.
 */
package com.elnolix.cloud.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SearchFriendAdapter;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.SearchUserInfoResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFriendActivity extends BaseSupportActivity {
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    @BindView(R.id.tb_file_search)
    FileTitleBar mTitleBar;

    @BindView(R.id.dirView)
    XRecyclerView xResultView;

    @BindView(R.id.tv_search)
    EditTextButtonView tv_search;

    @BindView(R.id.emptyTitleView)
    TextView emptyTitleView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;


    /**
     * Modal spinner used only around the add-friend request; searches show layout_loading instead.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * The same list instance is given to the adapter in initData; doSearch clears and refills it
     * in place, so the adapter only needs notifyDataSetChanged to pick up new results.
     */
    private List<SearchUserInfoResponse.DataBean> mUserInfoList;

    private SearchFriendAdapter mAdapter;
    @BindView(R.id.layout_content)
    FrameLayout mflContent;

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingDialog = new CircularProgressDialog(this);
        tv_search.setEditTextHint("请输入雷克沙会员账号");
        tv_search.setStyle(2);
        tv_search.setKeyboardStyle(3);
        tv_search.getEditTextView().setSingleLine();
        // Two paths start a search, and both ignore input that is blank after trimming. The IME
        // search action first switches to the loading panel. A hardware Enter key-down searches
        // without calling showContentView.
        tv_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!tv_search.getContentText().trim().isEmpty()) {
                    showContentView(true);
                    // 查询好友
                    doSearch(tv_search.getContentText().trim());
                }
                // The search action is consumed even for blank input, so the keyboard takes no
                // further action on it.
                return true;
            }
            // For IME actions that do not come from a key press the event is null, so it is
            // checked before reading its action and key code.
            if (event != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && !tv_search.getContentText().trim().isEmpty()) {
                    doSearch(tv_search.getContentText().trim());
                    return true;
                }
            }
            return false;
        });
        mUserInfoList = new ArrayList<>();
        mAdapter = new SearchFriendAdapter(this);
        mAdapter.setData(mUserInfoList);
        // Tapping any result row sends a friend request for that user at once, with no
        // confirmation step.
        mAdapter.setRecItemClick(new RecyclerItemCallback<SearchUserInfoResponse.DataBean, SearchFriendAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, SearchUserInfoResponse.DataBean dataBean, int tag, SearchFriendAdapter.ViewHolder holder) {
                super.onItemClick(position, dataBean, tag, holder);
                addFriend(dataBean);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The spacing values are given in dp and converted to pixels for the current screen
        // density.
        xResultView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(this, 15), Kits.Dimens.dpToPxInt(this, 10)));
        xResultView.setLayoutManager(layoutManager);
        xResultView.setAdapter(mAdapter);
        // Runs 200 ms later on the app's main handler rather than inline. The edit text is made
        // focusable and focused first, because showSoftInput acts on the view that has focus.
        App.getInstance().getMainHandler().postDelayed(() -> {
            EditText editTextView = tv_search.getEditTextView();
            editTextView.setFocusable(true);
            editTextView.setFocusableInTouchMode(true);
            editTextView.requestFocus();
            // 打开输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextView, 0);
        }, 200);
    }

    /**
     * Sends the request with the current user's access key and the chosen user's id. The spinner
     * is shown before the call and dismissed in both onNext and onError; onCompleted does nothing.
     */
    private void addFriend(SearchUserInfoResponse.DataBean dataBean) {
        loadingDialog.show();
        HttpServiceApi.getInstance().getFileManagerModule().getParticularShare()
                .addFriend(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        dataBean.getUserId())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(SearchFriendActivity.this, "添加失败");

                    }

                    @Override
                    public void onNext(BaseResponse searchUserInfoResponse) {
                        loadingDialog.dismiss();
                        // The toast text comes from mapping the response's error code, so a
                        // success code is also reported through the same lookup and toast call.
                        if (searchUserInfoResponse != null) {
                            ToastUtil.showErrorToast(SearchFriendActivity.this, ErrorMessageExchange.getErrorMessage(SearchFriendActivity.this, searchUserInfoResponse.getErrorCode()));
                        } else {
                            ToastUtil.showErrorToast(SearchFriendActivity.this, ErrorMessageExchange.getErrorMessage(SearchFriendActivity.this, searchUserInfoResponse.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Spaces are removed first. Then a "+86" or "86" prefix is stripped only when the result is
     * not exactly 11 characters long. For example, "+86 138 0000 0000" becomes "+8613800000000"
     * (14 characters), and stripping "+86" leaves "13800000000". An 11-character input such as
     * "86123456789" is kept unchanged.
     */
    private void doSearch(String phoneNum) {
        phoneNum = phoneNum.replaceAll(" ", "");
        // strip a leading +86 / 86 country code
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() != 11) {
            if (phoneNum.startsWith("+86")) {

                phoneNum = phoneNum.substring(3);
            } else if (phoneNum.startsWith("86")) {
                phoneNum = phoneNum.substring(2);
            }
        }

        // Old results are cleared before the request goes out, so they never show beside the new
        // search. The input is disabled until either results arrive or showEmptyView runs.
        mUserInfoList.clear();
        mAdapter.notifyDataSetChanged();
        tv_search.setEnabled(false);
        // getCurrentFocus can be null when no view has focus; the catch lets the search go ahead
        // in that case.
        try {
            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        HttpServiceApi.getInstance().getUserService().searchUserByPhone(DMCSDK.getInstance().getCloudUserInfo().getAk(), phoneNum)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showEmptyView();
                    }

                    @Override
                    public void onNext(SearchUserInfoResponse response) {
                        // Only error_code 0 counts as success: the data is appended to the cleared
                        // list, the input is re-enabled and the loading indicator is hidden. A
                        // non-zero code, a null response or a network error all lead to the empty
                        // view.
                        if (response != null) {
                            if (response.getError_code() == 0) {
                                mUserInfoList.addAll(response.getData());
                                tv_search.setEnabled(true);
                                mAdapter.setData(mUserInfoList);
                                showContentView(false);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                showEmptyView();
                            }
                        } else {
                            showEmptyView();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend_search;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * One handler serves both bound views and tells them apart by view id.
     */
    @OnClick({R.id.layout_back, R.id.iv_contact})
    void onClickBack(View view) {
        int viewId = view.getId();
        if (viewId == R.id.layout_back) {
            try {
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
            finish();
        } else if (viewId == R.id.iv_contact) {
            showPermitDialog();
        }
    }

    /**
     * Asks for consent before opening the contact picker. Cancel only dismisses the dialog. Allow
     * launches ACTION_PICK for phone entries with request code 1000, and the result arrives in
     * onActivityResult.
     */
    private void showPermitDialog() {
        CustomDialog.show(this, R.layout.dialog_warn_tip, (dialog, rootView) -> {
            TextView contentTv = (TextView) rootView.findViewById(R.id.tv_warn_tip);
            contentTv.setText("是否允许获取手机通讯录?");
            rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            TextView okTv = (TextView) rootView.findViewById(R.id.tv_btn_comfirm);
            okTv.setText("允许");
            okTv.setOnClickListener(v -> {
                dialog.doDismiss();
                Intent intent = new Intent();
                Uri uri = Uri.parse("content://contacts");
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(uri);
                intent.setType("vnd.android.cursor.dir/phone_v2");
                startActivityForResult(intent, 1000);
            });

        }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //选择联系人
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    doSearch(cursor.getString(1).trim());
                }
                cursor.close();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (FileOperationHelper.getInstance().mShareTask!=null)
            FileOperationHelper.getInstance().mShareTask.showShareDialog();
    }

    /**
     * Always shows the content frame and result list and hides the empty panel; the flag only
     * controls whether the loading indicator is visible alongside the list.
     */
    private void showContentView(boolean loading) {
        mflContent.setVisibility(View.VISIBLE);
        emptyRl.setVisibility(View.GONE);
        if (loading) {
            layout_loading.setVisibility(View.VISIBLE);
            xResultView.setVisibility(View.VISIBLE);
        } else {
            layout_loading.setVisibility(View.GONE);
            xResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list and loading indicator, fills the empty panel with fixed no-result texts and
     * re-enables the search input.
     */
    private void showEmptyView() {
        mflContent.setVisibility(View.VISIBLE);
        emptyRl.setVisibility(View.VISIBLE);
        xResultView.setVisibility(View.GONE);
        layout_loading.setVisibility(View.GONE);
        tv_search.setEnabled(true);
        emptyTitleView.setText("无搜索结果");
        emptyTextView.setText("未搜索到相关内容");
    }
}
