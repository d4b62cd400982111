/*
 * Lists the user's tags in letter-headed groups with a side index bar for jumping between groups,
 * and lets the user open, create, rename and delete tags through dialogs. Whenever the fragment
 * becomes visible, getTagData reloads everything from the server. Devices that support the V2
 * endpoint get groups already built by the server; otherwise a flat list is fetched and
 * formatTagData groups and sorts it locally. stickyList and sections are the shared state: the
 * adapter, the item click handler, the side bar and isContainsTag all read them, and getTagData
 * clears them before each reload. Create, rename and delete each send one request and, on success,
 * call getTagData so the screen shows the server's new state.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.TagV2Adapter;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.fragment.SpecialFileFragment;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.ui.widget.wavesidebar.WaveSideBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;
import com.elnolix.network.beans.tag.GetTagsV2Response;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen logic lives in the inherited hooks initData, getLayoutId and onSupportVisible rather than
 * in a constructor, so views bound with BindView are ready when initData runs.
 */
public class TagManagerFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    private TagV2Adapter adapter;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    /**
     * One entry per letter group, each holding that group's tags, in display order; adapter group
     * positions index straight into this list. The V2 load replaces the reference with the
     * response's list, while formatTagData clears and refills it in place.
     */
    private List<GetTagsV2Response.DataBean.TagListBean> stickyList = new ArrayList<>();

    @BindView(R.id.swipeRecyclerView)
    RecyclerView tagListView;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.side_bar)
    WaveSideBar waveSideBar;
    /**
     * Header letters kept in the same order as stickyList, so sections.get(i) is the label of
     * adapter section i; the side bar lookup and setIndexItems both depend on this alignment.
     */
    private List<String> sections = new ArrayList<>();

    /**
     * Arguments bundle is empty; the fragment needs no input because it loads all tags itself.
     */
    public static TagManagerFragment newInstance() {
        Bundle args = new Bundle();
        TagManagerFragment fragment = new TagManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No presenter is used; all requests are made directly from this fragment.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Wires up the title bar, adapter callbacks, layout manager and side bar only; no data is
     * loaded here, since onSupportVisible triggers getTagData.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle("我的标签")
                .setBackListener(view -> {
                    _mActivity.onBackPressed();
                })
                .setMoreListener(view -> showCreateTagDialog());
        // The title bar's "more" button becomes the new-tag button; getTagData shows or hides it
        // depending on whether any tags loaded.
        titleBar.getMoreLayout().setImageResource(R.drawable.icon_new_tag);


        // adapter
        adapter = new TagV2Adapter(_mActivity);

        //点击事件
        adapter.setOnItemClickListener((groupPosition, childPosition) -> {
            // groupPosition and childPosition index stickyList, so they must come from the list
            // the adapter currently holds; opens the tag-category file list with the tag's name
            // and file count. Returning true marks the click as handled.
            start(SpecialFileFragment.newInstance(DMFileCategoryType.E_TAG,
                    stickyList.get(groupPosition).getTags().get(childPosition).getTag_name(),
                    stickyList.get(groupPosition).getTags().get(childPosition).getTag_file_amount()));
            return true;
        });

        //侧滑菜单监听
        adapter.setOnSwipeListener(new TagV2Adapter.onSwipeListener() {
            @Override
            public void onDel(SwipeMenuLayout menuLayout, int groupPosition, int childPosition, String tagName) {
                // The swipe layout is passed along so deleteTag can close the menu only after the
                // delete succeeds.
                showDeleteTipDialog(menuLayout, groupPosition, childPosition, tagName);
            }

            @Override
            public void onEdit(int groupPosition, int childPosition, String oldName) {
                // The old name is needed both to pre-fill the dialog and to identify the tag in
                // the rename request.
                showEditTagDialog(groupPosition, childPosition, oldName);
            }
        });


        // set layoutManger
        tagListView.setLayoutManager(new StickyHeaderLayoutManager());
        //设置adapter
        tagListView.setAdapter(adapter);
        waveSideBar.setTextColor(Color.BLACK);
        waveSideBar.setTextAlign(0);
        // Maps a tapped letter to the first section with an equal label, converts that section
        // index to the adapter position of its header and scrolls there. For example, with
        // sections [A, C, #], tapping C gives i = 1 and the scroll goes to section 1's header. A
        // letter with no matching section, or a negative position, leaves the list where it is.
        waveSideBar.setOnSelectIndexItemListener(index -> {
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).equals(index)) {
                    int positionForSection = adapter.getAdapterPositionForSectionHeader(i);
                    if (positionForSection >= 0) {
                        tagListView.getLayoutManager().scrollToPosition(positionForSection);
                        return;
                    }
                }
            }
        });

    }


    /**
     * Tapping the empty-state area offers the same create dialog as the title bar button, which
     * getTagData hides when the list is empty.
     */
    @OnClick({R.id.emptyLl})
    void onClickEvent() {
        showCreateTagDialog();
    }

    /**
     * Shows a loading dialog and empties both shared lists first, so groups from an earlier load
     * can't mix with the new result. Every path ends by dismissing the loading dialog.
     */
    private void getTagData() {
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        stickyList.clear();
        sections.clear();
        if (DeviceSupportFetcher.isSupportTagV2()) {
            // Server returns tags already grouped by letter; work runs on the io scheduler and
            // results come back on the main thread so the views can be updated in the callbacks.
            HttpServiceApi.getInstance().getFileManagerModule()
                    .getFileTag()
                    .getTagsV2(0, 1000, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), 2)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GetTagsV2Response>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a transport failure the create button is hidden and the
                            // empty-state layout shows a load-failure message.
                            WaitDialog.dismiss();
                            titleBar.hideImgMoreLayout();
                            emptyRl.setVisibility(View.VISIBLE);
                            emptyTextView.setText("数据加载失败了");
                        }

                        @Override
                        public void onNext(GetTagsV2Response getTagsV2Response) {
                            WaitDialog.dismiss();
                            // Error code 0 means success; any other code falls through to the
                            // toast branch.
                            if (getTagsV2Response != null && getTagsV2Response.getError_code() == 0) {
                                // Missing data or zero groups counts as "no tags": the empty state
                                // is shown, the content hidden, and the lists stay cleared from
                                // the start of getTagData.
                                if (getTagsV2Response.getData() == null || getTagsV2Response.getData().getTag_list().size() == 0) {
                                    titleBar.hideImgMoreLayout();
                                    emptyRl.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                    return;
                                }
                                titleBar.showImgMoreLayout();
                                emptyRl.setVisibility(View.GONE);
                                rl_content.setVisibility(View.VISIBLE);
                                // Groups are used in server order with no local sorting, and each
                                // group's letter is appended to sections in that same order to
                                // keep the index alignment.
                                stickyList = getTagsV2Response.getData().getTag_list();
                                adapter.setStickyItemList(stickyList);
                                for (GetTagsV2Response.DataBean.TagListBean group : stickyList) {
                                    sections.add(group.getLetter());
                                }
                                waveSideBar.setIndexItems(sections);
                            } else {
                                titleBar.hideImgMoreLayout();
                                // The numeric error code is turned into a user-facing message by
                                // ErrorMessageExchange.
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, getTagsV2Response.getError_code()));
                            }
                        }
                    });
        } else {
            // Older endpoint returns a flat tag list with no letter groups; grouping and ordering
            // are done by formatTagData.
            HttpServiceApi.getInstance().getFileManagerModule()
                    .getFileTag()
                    .getTags(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), 2)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GetTagsResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            WaitDialog.dismiss();
                            titleBar.hideImgMoreLayout();
                            emptyRl.setVisibility(View.VISIBLE);
                            emptyTextView.setText("数据加载失败了");

                        }

                        @Override
                        public void onNext(GetTagsResponse getTagsResponse) {
                            WaitDialog.dismiss();
                            if (getTagsResponse != null && getTagsResponse.getError_code() == 0) {
                                if (getTagsResponse.getData() == null || getTagsResponse.getData().getTag_list().size() == 0) {
                                    titleBar.hideImgMoreLayout();
                                    emptyRl.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                    return;
                                }
                                titleBar.showImgMoreLayout();
                                emptyRl.setVisibility(View.GONE);
                                rl_content.setVisibility(View.VISIBLE);

                                //返回数据 封装Bean
                                formatTagData(getTagsResponse.getData().getTag_list());

                            } else {

                                titleBar.hideImgMoreLayout();
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, getTagsResponse.getError_code()));
                            }
                        }
                    });

        }
    }

    //格式化数据
    private void formatTagData(List<GetTagsResponse.DataBean.TagListBean> data) {
        //排序
        data.sort((o1, o2) -> FileUtil.getFirstPinYin(o1.getTag_name()).compareToIgnoreCase(FileUtil.getFirstPinYin(o2.getTag_name())));
        //封装成Bean
        sections.clear();
        stickyList.clear();
        for (GetTagsResponse.DataBean.TagListBean infosBean : data) {
            // Upper-casing the key makes a and A fall into the same group and gives the header its
            // displayed letter.
            String firstPinYin = FileUtil.getFirstPinYin(infosBean.getTag_name()).toUpperCase();
            // sections doubles as the set of keys seen so far, so each letter opens exactly one
            // group.
            if (!sections.contains(firstPinYin)) {
                sections.add(firstPinYin);
                GetTagsV2Response.DataBean.TagListBean addbean = new GetTagsV2Response.DataBean.TagListBean();
                addbean.setLetter(firstPinYin);

                GetTagsV2Response.DataBean.TagListBean.TagsBean childBean = new GetTagsV2Response.DataBean.TagListBean.TagsBean();
                childBean.setTag_file_amount(infosBean.getTag_file_amount());
                childBean.setTag_name(infosBean.getTag_name());
                childBean.setUse_time(infosBean.getUse_time());
                List<GetTagsV2Response.DataBean.TagListBean.TagsBean> list = new ArrayList<>();
                list.add(childBean);
                addbean.setTags(list);
                stickyList.add(addbean);
            } else {
                // Guard for the append branch; a repeated key implies a group already exists,
                // since the first occurrence always creates one.
                if (stickyList.size() > 0) {
                    GetTagsV2Response.DataBean.TagListBean.TagsBean childBean = new GetTagsV2Response.DataBean.TagListBean.TagsBean();
                    childBean.setTag_file_amount(infosBean.getTag_file_amount());
                    childBean.setTag_name(infosBean.getTag_name());
                    childBean.setUse_time(infosBean.getUse_time());
                    // Appends to the most recent group, relying on the sort having made same-key
                    // tags adjacent.
                    stickyList.get(stickyList.size() - 1).getTags().add(childBean);
                }
            }
        }

        if (stickyList.size() > 0) {
            // Group order: null entries first, the "#" group last, all other letters
            // case-insensitively. For example, [#, B, A] becomes [A, B, #].
            stickyList.sort((o1, o2) -> {
                if (o1 == null || o2 == null) {
                    if (o1 == null) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                String name1 = o1.getLetter();
                String name2 = o2.getLetter();
                if (name1.equals("#")) {
                    return 1;
                }
                if (name2.equals("#")) {
                    return -1;
                }
                return name1.compareToIgnoreCase(name2);
            });

            for (GetTagsV2Response.DataBean.TagListBean item : stickyList) {
                if (item.getLetter().equals("#")) {
                    // "#" group: names starting with a digit come before names that don't. When
                    // both names contain digits and their first digit runs start at the same
                    // index, the runs are compared as numbers, so "9x" comes before "10x" even
                    // though a string compare would order them the other way. Otherwise the
                    // first-pinyin keys are compared. BigInteger lets digit runs of any length
                    // compare without overflow.
                    item.getTags().sort((o1, o2) -> {
                        if (FileUtil.isStartNumber(o1.getTag_name()) && !FileUtil.isStartNumber(o2.getTag_name())) {
                            return -1;
                        }
                        if (!FileUtil.isStartNumber(o1.getTag_name()) && FileUtil.isStartNumber(o2.getTag_name())) {
                            return 1;
                        }
                        String firstNumber1 = getFirstNumber(o1.getTag_name());
                        String firstNumber2 = getFirstNumber(o2.getTag_name());
                        if (TextUtils.isEmpty(firstNumber1) || TextUtils.isEmpty(firstNumber2)
                                || o1.getTag_name().indexOf(firstNumber1) != o2.getTag_name().indexOf(firstNumber2)) {//以首字符数字的排列组成模式
                            return FileUtil.getFirstPinYin(o1.getTag_name()).compareTo(FileUtil.getFirstPinYin(o2.getTag_name()));
                        }
                        return new BigInteger(firstNumber1).compareTo(new BigInteger(firstNumber2));
                    });
                } else {
                    // Letter groups: the same numeric rule, otherwise a plain case-sensitive
                    // compare of the full names. For "a2" and "a10" both runs start at index 1, so
                    // 2 < 10 puts a2 first, where String.compareTo alone would put a10 first.
                    item.getTags().sort(new Comparator<GetTagsV2Response.DataBean.TagListBean.TagsBean>() {
                        @Override
                        public int compare(GetTagsV2Response.DataBean.TagListBean.TagsBean lhs, GetTagsV2Response.DataBean.TagListBean.TagsBean rhs) {
                            String firstNumber1 = getFirstNumber(lhs.getTag_name());
                            String firstNumber2 = getFirstNumber(rhs.getTag_name());
                            if (TextUtils.isEmpty(firstNumber1) || TextUtils.isEmpty(firstNumber2)
                                    || lhs.getTag_name().indexOf(firstNumber1) != rhs.getTag_name().indexOf(firstNumber2)) {//以首字符数字的排列组成模式
                                return lhs.getTag_name().compareTo(rhs.getTag_name());
                            }
                            return new BigInteger(firstNumber1).compareTo(new BigInteger(firstNumber2));
                        }
                    });
                }
            }

            // Sections are sorted with the same null-first, "#"-last, case-insensitive rule as the
            // groups, so sections.get(i) still names group i after both sorts.
            sections.sort((o1, o2) -> {
                if (o1 == null || o2 == null) {
                    if (o1 == null) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                if (o1.equals("#")) {
                    return 1;
                }
                if (o2.equals("#")) {
                    return -1;
                }
                return o1.compareToIgnoreCase(o2);
            });
        }

        // Pushes the results even when the list ended up empty, so the adapter and side bar never
        // keep data from an earlier load.
        adapter.setStickyItemList(stickyList);
        waveSideBar.setIndexItems(sections);
    }

    /**
     * Returns the first run of consecutive digits in the name, or "" when there is none; the loop
     * body returns on the first match. For example, "ab12cd34" gives "12" and "abc" gives "".
     */
    private String getFirstNumber(String num) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(num);
        while (m.find()) {
            return m.group();
        }
        return "";
    }


    /**
     * 删除标签提示框
     */
    private void showDeleteTipDialog(SwipeMenuLayout menuLayout, int groupPosition, int childPosition, String tagName) {
        // Confirm triggers the delete request before closing the dialog; cancel only closes it.
        // The warning text says the tag will also be removed from every file carrying it.
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
            TextView warnText = v.findViewById(R.id.tv_warn_tip);
            warnText.setText("将从标签库中删除此标签，同时剔除所有文件相关标签，是否确定删除？");
            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v12 -> {
                dialog.doDismiss();
            });
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                deleteTag(menuLayout, groupPosition, childPosition, tagName);
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }

    /**
     * 删除标签
     **/
    private void deleteTag(SwipeMenuLayout menuLayout, int groupPosition, int childPosition, String tagName) {
        // Same operateTag request that createNewTag sends with true, here sent with false and the
        // tag name. On success the swipe menu is closed and the list reloaded; on failure the menu
        // is left open.
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
                .operateTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        false, tagName)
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
                    public void onNext(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        // Non-zero codes are shown as mapped error messages and the list is not
                        // reloaded, so the tag stays on screen.
                        if (baseResponse.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                            menuLayout.smoothClose();
                            getTagData();
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));

                        }
                    }
                });
    }

    /**
     * 编辑标签名称
     **/
    private void showEditTagDialog(int groupPosition, int childPosition, String oldName) {
        // Rename dialog: pre-fills the old name with the cursor at its end, and the clear icon is
        // shown only while the field has text.
        CustomDialog.show(_mActivity, R.layout.dialog_input, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.et_new_name_input);
            InputMethodManager inputManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            ImageView iv_et_clear = v.findViewById(R.id.iv_et_clear);
            iv_et_clear.setOnClickListener(v1 -> {
                editText.setText("");
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    iv_et_clear.setVisibility(TextUtils.isEmpty(editText.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            });
            if (!TextUtils.isEmpty(oldName)) {
                editText.setText(oldName);
                editText.setSelection(oldName.length());
                iv_et_clear.setVisibility(View.VISIBLE);
            }

            dialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(BaseDialog baseDialog) {
                    // Focus and the soft keyboard are requested 200 ms after the dialog shows
                    // rather than at once, giving the dialog time to finish appearing before the
                    // field takes focus.
                    App.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);

                }
            });
            // If the keyboard is still up when the dialog closes, it is toggled off so it doesn't
            // stay over the list.
            dialog.setOnDismissListener(() -> {
                if (AndroidConfig.isSoftShowing(_mActivity)) {
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });

            ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("修改标签名称");
            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v12 -> {
                dialog.doDismiss();
            });
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                TextView tvWarnTip = v.findViewById(R.id.tv_warn_tip);
                tvWarnTip.setVisibility(View.GONE);
                // Validation order: a non-empty trimmed name, then a length limit of 20 characters
                // if the name contains any Chinese character and 32 otherwise, then valid
                // file-name characters. For example, a 21-character name with one Chinese
                // character is rejected, while 21 Latin characters pass. The first failing check
                // shows its message and keeps the dialog open.
                String newName = ((EditText) v.findViewById(R.id.et_new_name_input)).getText().toString().trim();
                if (newName == null || newName.equals("")) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText("标签名不能为空");
                    return;
                }
                if (CommonUtil.isContainChinese(newName) && newName.length() > 20) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText(R.string.DL_Tag_Name_To_Long);
                    return;
                }
                if (!CommonUtil.isContainChinese(newName) && newName.length() > 32) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText(R.string.DL_Tag_Name_To_Long);
                    return;
                }

                if (!FileInfoUtils.isValidFileName(newName)) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText(R.string.DL_File_Name_Illegal_Characters);
                    return;
                }
                // The dialog is closed before the request so the loading dialog from editTag is
                // the one on screen.
                dialog.doDismiss();
                editTag(groupPosition, childPosition, oldName, newName);

            });

        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * 编辑标签
     **/
    private void editTag(int groupPosition, int childPosition, String oldName, String newName) {
        // Sends the old name to identify the tag and the new name to apply. On success the whole
        // list is reloaded, because the rename can move the tag to another letter group or
        // position.
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
                .editTagsV2(oldName, newName, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken())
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
                    public void onNext(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        if (baseResponse.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                            getTagData();
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));

                        }
                    }
                });
    }

    /**
     * 新建标签
     **/
    private void showCreateTagDialog() {
        // Create dialog: same layout, keyboard handling and validation as the rename dialog, with
        // a hint instead of a pre-filled name.
        CustomDialog.show(_mActivity, R.layout.dialog_input, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.et_new_name_input);
            editText.setHint(R.string.DL_Add_New_Tags);
            InputMethodManager inputManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            ImageView iv_et_clear = v.findViewById(R.id.iv_et_clear);
            iv_et_clear.setOnClickListener(v1 -> {
                editText.setText("");
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    iv_et_clear.setVisibility(TextUtils.isEmpty(editText.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            });
            dialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(BaseDialog baseDialog) {
                    App.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);

                }
            });
            dialog.setOnDismissListener(() -> {
                if (AndroidConfig.isSoftShowing(_mActivity)) {
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            });

            ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("创建新标签");
            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v12 -> {
                dialog.doDismiss();
            });
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                TextView tvWarnTip = v.findViewById(R.id.tv_warn_tip);
                tvWarnTip.setVisibility(View.GONE);
                String newName = ((EditText) v.findViewById(R.id.et_new_name_input)).getText().toString().trim();
                if (newName == null || newName.equals("")) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText("标签名不能为空");
                    return;

                }
                // Duplicate check against the tags currently loaded, done before the length and
                // character checks; it is only as current as the last getTagData.
                if (isContainsTag(newName)) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText("标签已存在");
                    return;
                }
                if (CommonUtil.isContainChinese(newName) && newName.length() > 20) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText(R.string.DL_Tag_Name_To_Long);
                    return;
                }
                if (!CommonUtil.isContainChinese(newName) && newName.length() > 32) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText(R.string.DL_Tag_Name_To_Long);
                    return;
                }

                if (!FileInfoUtils.isValidFileName(newName)) {
                    tvWarnTip.setVisibility(View.VISIBLE);
                    tvWarnTip.setText(R.string.DL_File_Name_Illegal_Characters);
                    return;
                }
                dialog.doDismiss();
                createNewTag(newName);

            });

        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }


    /**
     * 新建标签
     **/
    private void createNewTag(String tagName) {
        // Sends operateTag with true and the new name; on success the list is reloaded so the new
        // tag appears in its sorted group.
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
                .operateTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        true, tagName)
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
                    public void onNext(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        if (baseResponse.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                            getTagData();
                        } else {
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, baseResponse.getErrorCode()));

                        }
                    }
                });
    }

    /**
     * Compares each stored name, trimmed, with the given name exactly, so matching is
     * case-sensitive. Returns false when nothing has been loaded yet.
     */
    private boolean isContainsTag(String name) {
        if (stickyList != null && stickyList.size() > 0) {
            for (GetTagsV2Response.DataBean.TagListBean dataBean : stickyList) {
                List<GetTagsV2Response.DataBean.TagListBean.TagsBean> childList = dataBean.getTags();
                for (GetTagsV2Response.DataBean.TagListBean.TagsBean child : childList) {
                    if (child.getTag_name().trim().equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Reloads every time this fragment becomes visible, including when it is shown again after
     * another fragment is closed, so tag names and file counts are fetched again each time.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        getTagData();
    }

    /**
     * Layout inflated by the base class; it must contain every view id bound above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_tag_manager;
    }
}
