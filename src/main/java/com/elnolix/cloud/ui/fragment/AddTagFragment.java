/*
 * Lets the user choose tags for one or more files passed in the arguments, and saves the changes
 * through the tag service. All known tags are shown in groups by first pinyin key, with a side
 * index bar. For a single file, the file's current tags are loaded and marked selected before the
 * full tag list is fetched; for several files only the full list is fetched. Taps and typed names
 * update two pending lists, names to add and names to remove, measured against the original set,
 * and formatTagData rebuilds the grouped view from mAllTags after every change. On save, one file
 * gets additions and then deletions; several files get additions only, sent in batches of NUMBER
 * files on an IO thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.TagV2Adapter;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.event.TagUpdateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.ui.widget.wavesidebar.WaveSideBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;
import com.elnolix.network.beans.tag.GetTagsV2Response;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置标签
 */
public class AddTagFragment extends SupportFragment{

    @BindView(R.id.title)
    FileTitleBar mTitleBar;
    @BindView(R.id.swipeRecyclerView)
    RecyclerView tagListView;
    @BindView(R.id.side_bar)
    WaveSideBar    waveSideBar;
    @BindView(R.id.et_tag)
    EditText et_tag;

    /**
     * emptyRl and rl_content are toggled as a pair: the empty view is shown and the content hidden
     * when loading fails or there are no tags.
     */
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;

    /**
     * The adapter runs in select mode and is fed stickyList, so its group and child positions
     * index straight into that list.
     */
    private TagV2Adapter adapter;
    /**
     * The file list comes from the arguments. Its size picks the single-file or batch path both
     * when loading and when saving; if it is null, nothing is loaded.
     */
    private List<DMFile> files;
    /**
     * Maximum number of file paths sent in one add_tags request by setMultiFileTags.
     */
    private final int NUMBER = 100;


    /**
     * Holds the tags the single file already had, replaced wholesale by the server response. It
     * can become null when the response has no list, and it stays empty in the multi-file case,
     * where no per-file tags are loaded.
     */
    private List<GetTagsResponse.DataBean.TagListBean> mOriginalTags = new ArrayList<>();//原始标签数据，用来判断选中状态
    /**
     * Replaced by the getAllTagInfo result. Tags typed locally are appended to it, and
     * formatTagData sorts it in place.
     */
    private List<GetTagsResponse.DataBean.TagListBean> mAllTags = new ArrayList<>();//全部标签数据
    /**
     * Only names the file did not already have are kept here, and they are sent as additions on
     * save.
     */
    private List<String> mAddTags = new ArrayList<>();//记录新添加的标签
    /**
     * Only names from mOriginalTags that the user unselected are kept here. The click handler
     * keeps this list disjoint from mAddTags.
     */
    private List<String> mDeleteTags = new ArrayList<>();//记录删除的标签

    /**
     * Holds one group per section key, each with its tag beans. It is cleared and rebuilt on every
     * formatTagData call.
     */
    private List<GetTagsV2Response.DataBean.TagListBean> stickyList = new ArrayList<>();
    /**
     * Holds the section keys, sorted with the same rule as stickyList so that entry i names group
     * i. The side bar listener relies on that match.
     */
    private List<String> sections = new ArrayList<>();


    /**
     * Wraps the file list under the key "FILES", which initData reads back.
     */
    public static AddTagFragment newInstance(PassingFileList files){
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);

        AddTagFragment fragment = new AddTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_tag;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getFiles may return null; the loading branch at the end of this method checks for that.
        files = ((PassingFileList)getArguments().getSerializable("FILES")).getFiles();

        mTitleBar.setTitle("设置标签")
                .showBackLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
        // The text button on the title bar acts as save and leads to onSaveTag.
        mTitleBar.showTxtMoreLayout().getTxtMoreLayout().setText("保存");
        mTitleBar.setMoreListener(v -> onSaveTag());

        adapter = new TagV2Adapter(_mActivity);
        adapter.setSelectMode();
        // Branches on the tapped item's selected flag as the listener sees it. When it is true,
        // the name leaves mDeleteTags and joins mAddTags unless the file already had it; when it
        // is false, the reverse happens. This keeps both lists holding only changes against
        // mOriginalTags. Example: the file had "work". Unselecting it puts "work" into
        // mDeleteTags; selecting it again removes it, leaving both lists empty. Returning true
        // reports the click as handled.
        adapter.setOnItemClickListener((groupPosition, childPosition) -> {
            GetTagsV2Response.DataBean.TagListBean.TagsBean i = stickyList.get(groupPosition).getTags().get(childPosition);
            XLog.d("click tag:" + i.getTag_name());
            if(i.selected){
                if(isDeleteTagContains(i.getTag_name()))
                    mDeleteTags.remove(i.getTag_name());
                if(!isOriginalContainsTag(i.getTag_name()) && !isNewTagContains(i.getTag_name()))
                    mAddTags.add(i.getTag_name());
            } else {
                if(isNewTagContains(i.getTag_name()))
                    mAddTags.remove(i.getTag_name());
                if(isOriginalContainsTag(i.getTag_name()) && !isDeleteTagContains(i.getTag_name()))
                    mDeleteTags.add(i.getTag_name());
            }

            return true;
        });
        tagListView.setLayoutManager(new StickyHeaderLayoutManager());
        tagListView.setAdapter(adapter);

        waveSideBar.setTextColor(0xff000000);
        waveSideBar.setTextAlign(0);
        // A tapped letter is looked up in sections, and its index is mapped to the adapter
        // position of that section header before scrolling. An unknown letter or a negative
        // position leaves the list where it is.
        waveSideBar.setOnSelectIndexItemListener(index -> {
            for(int i = 0; i < sections.size(); ++i){
                if(sections.get(i).equals(index)){
                    int position = adapter.getAdapterPositionForSectionHeader(i);
                    if(position >= 0){
                        tagListView.getLayoutManager().scrollToPosition(position);
                        return;
                    }
                }
            }
        });

        // The keyboard's "next" action commits the typed text as a new tag. The checks run in this
        // order: duplicate against mAllTags, then more than 20 chars for text containing Chinese,
        // then illegal file-name characters, then more than 32 chars otherwise. Every failing
        // check returns true, so the action is consumed and the text stays in the field for
        // editing. Any other action returns false.
        et_tag.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                String tag = et_tag.getText().toString().trim();
                if (!tag.isEmpty()) {
                    if(isContainsTag(tag)){
                        ToastUtil.showErrorToast(_mActivity, "标签已存在");
                        return true;
                    }
                    if(CommonUtil.isContainChinese(tag) && tag.length() > 20){
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Tag_Name_To_Long);
                        return true;
                    }
                    if (!FileInfoUtils.isValidFileName(tag)) {
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_File_Name_Illegal_Characters);
                        return true;
                    }
                    if(!CommonUtil.isContainChinese(tag) && tag.length() > 32){
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Tag_Name_To_Long);
                        return true;
                    }
                    // A new tag starts selected and is added to both mAllTags and mAddTags. The
                    // whole list is then re-sorted and regrouped, so the tag appears in its
                    // section right away.
                    GetTagsResponse.DataBean.TagListBean bean = new GetTagsResponse.DataBean.TagListBean();
                    bean.selected = true;
                    bean.setTag_name(tag);
                    mAllTags.add(bean);
                    mAddTags.add(tag);
                    formatTagData(mAllTags);
                    et_tag.setText("");
                }
                return true;
            }
            return false;
        });

        et_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. The length limit is applied first, then comma splitting; a
                // change made by setText re-enters this method.
                String inputStr = s.toString();
                if (TextUtils.isEmpty(inputStr)) {
                    return;
                }
                // After truncation, the nested call triggered by setText handles the shortened
                // text. This pass then stops.
                String result = getLimitInput(inputStr);
                if(!TextUtils.isEmpty(result) && !result.equals(inputStr)){
                    et_tag.setText(result);
                    et_tag.setSelection(result.length());
                    return;
                }

                // Either the ASCII or the full-width comma commits the text before the first comma
                // as a tag, using the same checks as the keyboard action. Example: "trip," splits
                // to ["trip"] and adds "trip". If a check fails, the text stays in the field with
                // the comma still in it.
                if (inputStr.contains(",") || inputStr.contains("，")) {
                    String[] subStr = inputStr.split(",|，");
                    if (subStr.length > 0) {
                        String tag = subStr[0].trim();
                        // Input starting with a comma, such as ",abc", gives an empty first part,
                        // so nothing is added and the field is left unchanged.
                        if(!tag.isEmpty()){
                            if(isContainsTag(tag)){
                                ToastUtil.showErrorToast(_mActivity, "标签已存在");
                                return;
                            }
                            if(CommonUtil.isContainChinese(tag)){
                                if (tag.length() > 20) {
                                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Tag_Name_To_Long);
                                    return;
                                }
                            } else{
                                if (tag.length() > 32) {
                                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Tag_Name_To_Long);
                                    return;
                                }
                            }
                            if (!FileInfoUtils.isValidFileName(tag)) {
                                ToastUtil.showErrorToast(_mActivity, R.string.DL_File_Name_Illegal_Characters);
                                return;
                            }
                            GetTagsResponse.DataBean.TagListBean bean = new GetTagsResponse.DataBean.TagListBean();
                            bean.selected = true;
                            bean.setTag_name(tag);
                            mAllTags.add(bean);
                            mAddTags.add(tag);
                            formatTagData(mAllTags);
                            // Clearing the field re-enters this watcher with empty text, which
                            // stops at the empty check.
                            et_tag.setText("");
                        }
                    } else{
                        // Text made only of commas splits to an empty array, because split drops
                        // trailing empty strings, so the field is simply cleared.
                        et_tag.setText("");
                    }
                }

            }
        });

        // With a single file, its own tags are loaded first, and that call chains to the full
        // list. With several files, only the full list is needed, since no per-file selection is
        // shown. With zero files, nothing loads.
        if (files != null) {
            if(files.size() == 1){
                getFileTags(files.get(0));
            } else if(files.size() > 1){
                getAllTagInfo();
            }
        }
    }

    /**
     * Requests one file's tags by path, using the SDK's access key, device uuid and token. On
     * success it chains to getAllTagInfo, which dismisses the wait dialog shown here. An error
     * code shows the empty view; a thrown error only dismisses the dialog.
     */
    private void getFileTags(DMFile file) {
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
             .getFileTags(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                             DMCSDK.getInstance().getConnectingDevice().getUuid(),
                             DMCSDK.getInstance().getSrcToken(), file.mPath, 0, -1)
             .subscribeOn(Schedulers.io())
             .compose(this.<GetTagsResponse>bindToLifecycle())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(new Action1<GetTagsResponse>() {
                 @Override
                 public void call(GetTagsResponse response) {
                     if (response != null && response.getError_code() == 0) {
                         // Every returned tag is marked selected, so formatTagData and the click
                         // handler treat the file's existing tags as checked.
                         mOriginalTags = response.getData().getTag_list();
                         if(mOriginalTags != null){
                             for(GetTagsResponse.DataBean.TagListBean i : mOriginalTags){
                                 i.selected = true;
                             }
                         }
                         getAllTagInfo();
                     } else {
                         XLog.d("xxx getFileTags fail");
                         WaitDialog.dismiss();
                         emptyRl.setVisibility(View.VISIBLE);
                         rl_content.setVisibility(View.GONE);
                     }
                 }
             }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Removes the listed names from the file: operateFileTag with false means removal. Success
     * ends the save chain: it posts ShareBackEvent, leaves the fragment, toasts, and posts a
     * TagUpdateEvent carrying the removed names. A failure keeps the user here so they can retry.
     */
    private void deleteFileTags(DMFile file, List<String> list){
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
           .operateFileTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                   DMCSDK.getInstance().getConnectingDevice().getUuid(),
                    DMCSDK.getInstance().getSrcToken(), false, file.mPath, list)
           .subscribeOn(Schedulers.io())
           .compose(this.<BaseResponse>bindToLifecycle())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Action1<BaseResponse>() {
               @Override
               public void call(BaseResponse setTagResponse) {
                   if (setTagResponse != null && setTagResponse.getErrorCode() == 0) {
                       XLog.d("xxxx deleteFileTag onSetSuccess");
                       WaitDialog.dismiss();
                       BusProvider.getBus().post(new ShareBackEvent());
                       _mActivity.onBackPressedSupport();
                       ToastUtil.showSuccessToast(_mActivity, "标签保存成功");
                       BusProvider.getBus().post(new TagUpdateEvent(list));
                   } else {
                       WaitDialog.dismiss();
                       ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, setTagResponse.getErrorCode()));
                   }
               }
           }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                WaitDialog.dismiss();
                ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
            }
        });
    }

    /**
     * 获取所有标签
     */
    private void getAllTagInfo() {
        // Fetches the full tag list, passing the argument 2 as shown. A non-empty list replaces
        // mAllTags and builds the grouped view; an empty or missing list shows the empty view. An
        // error code only toasts and leaves the views as they are.
        WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
                .getTags(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(), 2)
                .subscribeOn(Schedulers.io())
                .compose(this.<GetTagsResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetTagsResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        WaitDialog.dismiss();
                        // On a thrown error, the title bar's image-more area is hidden and the
                        // empty view is shown, while rl_content keeps its current visibility.
                        mTitleBar.hideImgMoreLayout();
                        emptyRl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(GetTagsResponse response) {
                        WaitDialog.dismiss();
                        if (response == null || response.getError_code() != 0) {
                            ToastUtil.showErrorToast(_mActivity, response == null ? _mActivity.getString(R.string.DL_Toast_Operate_Fail) : ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                            return;
                        }

                        if(response.getData() != null && response.getData().getTag_list() != null && response.getData().getTag_list().size() != 0){
                            mAllTags = response.getData().getTag_list();
                            emptyRl.setVisibility(View.GONE);
                            rl_content.setVisibility(View.VISIBLE);

                            formatTagData(mAllTags);
                        } else{
                            emptyRl.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * UI展示数据
     */
    private void formatTagData(List<GetTagsResponse.DataBean.TagListBean> tagListBeans) {
        // Sorts the input in place by the string FileUtil.getFirstPinYin returns for each name.
        // The grouping loop below depends on this: a tag whose uppercased key was already seen is
        // appended to the most recently created group, so equal keys must be adjacent.
        tagListBeans.sort((a, b) -> {
            String aPinyin = FileUtil.getFirstPinYin(a.getTag_name());
            String bPinyin = FileUtil.getFirstPinYin(b.getTag_name());
            return aPinyin.compareTo(bPinyin);
        });
        // Both lists are cleared so each call rebuilds from scratch; the adapter and side bar get
        // the same list instances again at the end.
        sections.clear();
        stickyList.clear();
        for (GetTagsResponse.DataBean.TagListBean i : tagListBeans) {
            String firstLetter = FileUtil.getFirstPinYin(i.getTag_name()).toUpperCase();
            if (!sections.contains(firstLetter)) {
                sections.add(firstLetter);
                GetTagsV2Response.DataBean.TagListBean tagListBean = new GetTagsV2Response.DataBean.TagListBean();
                tagListBean.setLetter(firstLetter);
                GetTagsV2Response.DataBean.TagListBean.TagsBean tagsBean = new GetTagsV2Response.DataBean.TagListBean.TagsBean();
                tagsBean.setTag_file_amount(i.getTag_file_amount());
                tagsBean.setTag_name(i.getTag_name());
                tagsBean.setUse_time(i.getUse_time());
                // A tag's selection starts from its own flag, is forced true if the name is in
                // mOriginalTags or mAddTags, and is then forced false if it is in mDeleteTags, so
                // a deletion wins. Example: an original tag that the user unselected shows as
                // unselected after a rebuild.
                tagsBean.selected = i.selected;
                if(mOriginalTags != null && mOriginalTags.size() > 0){
                    for(GetTagsResponse.DataBean.TagListBean j : mOriginalTags){
                        if(i.getTag_name().equals(j.getTag_name())){
                            tagsBean.selected = true;
                            break;
                        }
                    }
                }
                if(mAddTags != null && mAddTags.size() > 0){
                    for(String j : mAddTags){
                        if(i.getTag_name().equals(j)){
                            tagsBean.selected = true;
                            break;
                        }
                    }
                }
                if(mDeleteTags != null && mDeleteTags.size() > 0){
                    for(String j : mDeleteTags){
                        if(i.getTag_name().equals(j)){
                            tagsBean.selected = false;
                            break;
                        }
                    }
                }
                List<GetTagsV2Response.DataBean.TagListBean.TagsBean> list = new ArrayList<>();
                list.add(tagsBean);
                tagListBean.setTags(list);
                stickyList.add(tagListBean);
            } else {
                // A new group is always created before any append, so this guard only protects the
                // append to the last group.
                if(stickyList.size() > 0){
                    GetTagsV2Response.DataBean.TagListBean.TagsBean tagsBean = new GetTagsV2Response.DataBean.TagListBean.TagsBean();
                    tagsBean.setTag_file_amount(i.getTag_file_amount());
                    tagsBean.setTag_name(i.getTag_name());
                    tagsBean.setUse_time(i.getUse_time());
                    tagsBean.selected = i.selected;
                    if(mOriginalTags != null && mOriginalTags.size() > 0){
                        for(GetTagsResponse.DataBean.TagListBean j : mOriginalTags){
                            if(i.getTag_name().equals(j.getTag_name())){
                                tagsBean.selected = true;
                                break;
                            }
                        }
                    }
                    if(mAddTags != null && mAddTags.size() > 0){
                        for(String j : mAddTags){
                            if(i.getTag_name().equals(j)){
                                tagsBean.selected = true;
                                break;
                            }
                        }
                    }
                    if(mDeleteTags != null && mDeleteTags.size() > 0){
                        for(String j : mDeleteTags){
                            if(i.getTag_name().equals(j)){
                                tagsBean.selected = false;
                                break;
                            }
                        }
                    }
                    // The tag joins the latest group, which holds its key because of the sort
                    // above.
                    stickyList.get(stickyList.size() - 1).getTags().add(tagsBean);
                }
            }
        }

        // Groups are ordered by key, ignoring case, with "#" always last and null entries first.
        if(stickyList.size() > 0){
            stickyList.sort((a, b) -> {
                if(a != null && b != null){
                    String aPre = a.getLetter();
                    String bPre = b.getLetter();
                    if(aPre.equals("#"))
                        return 1;
                    if(bPre.equals("#"))
                        return -1;
                    return aPre.compareToIgnoreCase(bPre);
                } else if(a == null){
                    return -1;
                } else
                    return 1;
            });
            for(GetTagsV2Response.DataBean.TagListBean i : stickyList){
                // Inside the "#" group, names starting with a digit come before the rest. Two
                // names of the same kind are compared by their first digit runs when both have one
                // at the same index; BigInteger avoids overflow on long runs. Equal numbers fall
                // back to plain string order. Otherwise the names are compared by pinyin key.
                // Example: "2a" and "10a" both have runs at index 0, and 2 < 10 puts "2a" first,
                // where string order would put "10a" first.
                if(i.getLetter().equals("#")){
                    i.getTags().sort((a, b) ->{
                        if(FileUtil.isStartNumber(a.getTag_name()) && !FileUtil.isStartNumber(b.getTag_name())){
                            return -1;
                        } else if(!FileUtil.isStartNumber(a.getTag_name()) && FileUtil.isStartNumber(b.getTag_name())){
                            return 1;
                        } else{
                            String anumber = getFirstNumber(a.getTag_name());
                            String bnumber = getFirstNumber(b.getTag_name());
                            if(!TextUtils.isEmpty(anumber) && !TextUtils.isEmpty(bnumber) && a.getTag_name().indexOf(anumber) == b.getTag_name().indexOf(bnumber)){
                                int c = new BigInteger(anumber).compareTo(new BigInteger(bnumber));
                                return c != 0 ? c : a.getTag_name().compareTo(b.getTag_name());
                            } else{
                                String aPinyin = FileUtil.getFirstPinYin(a.getTag_name());
                                String bPinyin = FileUtil.getFirstPinYin(b.getTag_name());
                                return aPinyin.compareTo(bPinyin);
                            }
                        }
                    });
                } else{
                    // Other groups use the same numeric rule without the digit-first step, and
                    // fall back to plain String.compareTo. Example: in "v9" and "v10", the runs
                    // "9" and "10" both sit at index 1, so "v9" sorts first.
                    i.getTags().sort(new Comparator<GetTagsV2Response.DataBean.TagListBean.TagsBean>() {
                        @Override
                        public int compare(GetTagsV2Response.DataBean.TagListBean.TagsBean a, GetTagsV2Response.DataBean.TagListBean.TagsBean b) {
                            String anumber = getFirstNumber(a.getTag_name());
                            String bnumber = getFirstNumber(b.getTag_name());
                            if(!TextUtils.isEmpty(anumber) && !TextUtils.isEmpty(bnumber) && a.getTag_name().indexOf(anumber) == b.getTag_name().indexOf(bnumber)){
                                int c = new BigInteger(anumber).compareTo(new BigInteger(bnumber));
                                return c != 0 ? c : a.getTag_name().compareTo(b.getTag_name());
                            } else{
                                return a.getTag_name().compareTo(b.getTag_name());
                            }
                        }
                    });
                }
            }
            // Sorted with the same rule as the groups, so sections.get(i) names stickyList group
            // i, as the side bar listener expects.
            sections.sort(((o1, o2) -> {
                if(o1 != null && o2 != null){
                    if(o1.equals("#"))
                        return 1;
                    if(o2.equals("#"))
                        return -1;
                    return o1.compareToIgnoreCase(o2);
                } else if(o1 == null){
                    return -1;
                } else
                    return 1;
            }));
        }
        // Runs even when there are no groups, clearing both the list and the index bar.
        adapter.setStickyItemList(stickyList);
        waveSideBar.setIndexItems(sections);
    }

    /**
     * Returns the first run of ASCII digits in the tag, or "" when there is none. Example:
     * "ab12c34" gives "12". The pattern is compiled on every call.
     */
    private String getFirstNumber(String tag){
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(tag);
        if(m.find()){
            return m.group();
        }
        return "";
    }

    /**
     * When both mAddTags and mDeleteTags are empty, nothing is sent: no dialog appears, no event
     * is posted and the fragment stays open.
     */
    private void setSingleFileTags(DMFile file) {
        List<String> tagIds = new ArrayList<>();
        //先添加标签，添加成功后再删除标签；添加失败则不删除
        if (mAddTags.isEmpty()) {
            if(!mDeleteTags.isEmpty())
                deleteFileTags(file, mDeleteTags);
        } else {
            // The additions are copied into a new list, which becomes the request's tag list.
            tagIds.addAll(mAddTags);

            WaitDialog.show(_mActivity, R.string.DM_Remind_Loading);

            HttpServiceApi.getInstance().getFileManagerModule().getFileTag()
                    .operateFileTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(), true, file.mPath, tagIds)
                    .subscribeOn(Schedulers.io())
                    .compose(this.<BaseResponse>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse setTagResponse) {
                            if (setTagResponse != null && setTagResponse.getErrorCode() == 0) {
                                XLog.d("xxxx addFileTag onSetSuccess");
                                if(!mDeleteTags.isEmpty()){
                                    // deleteFileTags shows its own wait dialog and finishes the
                                    // chain, including leaving the fragment.
                                    deleteFileTags(file, mDeleteTags);
                                }else{
                                    //通知标签页更新数据
                                    BusProvider.getBus().post(new ShareBackEvent());
                                    _mActivity.onBackPressedSupport();
                                    WaitDialog.dismiss();
                                    ToastUtil.showSuccessToast(_mActivity, "标签保存成功");
                                    // This TagUpdateEvent carries no names, unlike the one posted
                                    // after deletion.
                                    BusProvider.getBus().post(new TagUpdateEvent());
                                }
                            } else {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, setTagResponse.getErrorCode()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                        }
                    });
        }
    }

    /**
     * Sends only additions, since removals do not apply to several files. It returns without any
     * feedback when there is nothing to add, and refuses more than 50 tags. All requests run
     * synchronously inside Observable.create on an IO thread.
     */
    private void setMultiFileTags() {
        if (mAddTags.isEmpty()) {
            return;
        }
        if (mAddTags.size() > 50) {
            ToastUtil.showErrorToast(_mActivity, "单个文件/文件夹一次最多设置50个标签");
            return;
        }

        // The returned dialog is kept so the batch loop can update its message.
        TipDialog mTipDialog = WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                boolean flag = false;
                // monad counts the full batches. Example: 250 files give monad 2, so the batches
                // are [0,100) and [100,200), followed by [200,250). 80 files give monad 0, so all
                // 80 go in one request.
                int monad = files.size() / NUMBER;
                if (monad > 0) {
                    //分批次请求
                    for (int j = 0; j < monad; j++) {
                        List<DMFile> subFiles = files.subList(j * NUMBER, (j + 1) * NUMBER);
                        flag = doFileTags(subFiles, mAddTags);

                        // The first failing full batch stops the loop and emits false, so the
                        // later batches are never sent.
                        if(!flag){
                            //错误退出
                            subscriber.onNext(flag);
                            subscriber.onCompleted();
                            return;
                        }
                        int loadingProgress = (((j + 1) * NUMBER) / monad);
                        String msg = _mActivity.getString(R.string.DL_Remind_Waiting) + loadingProgress + "%";
                        // The IO thread cannot touch the dialog, so the new message is posted to
                        // the UI thread.
                        _mActivity.runOnUiThread(() -> mTipDialog.setMessage(msg));
                    }
                    //最后分批次
                    List<DMFile> lastFiles = files.subList(monad * NUMBER, files.size());
                    // When the file count is an exact multiple of NUMBER, this slice is empty and
                    // flag keeps the last full batch's result.
                    if (lastFiles.size() > 0) {
                        flag = doFileTags(lastFiles, mAddTags);
                    }

                } else {
                    //直接一次请求
                    List<DMFile> lastFiles = files.subList(monad, files.size());
                    if (lastFiles.size() > 0) {
                        flag = doFileTags(lastFiles, mAddTags);
                    }
                }

                // A single boolean reaches the main thread, where onNext either finishes the
                // screen or shows a failure toast.
                subscriber.onNext(flag);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(this.<Boolean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(Boolean isok) {
                        WaitDialog.dismiss();
                        if (isok) {
                            //通知标签页更新数据
                            BusProvider.getBus().post(new ShareBackEvent());
                            _mActivity.onBackPressedSupport();
                            ToastUtil.showSuccessToast(_mActivity, "标签保存成功");
                            BusProvider.getBus().post(new TagUpdateEvent());
                        } else {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                        }
                    }
                });
    }

    /**
     * Text still in the field counts as one more addition and goes through the same checks as
     * typed tags. It goes into mAddTags only, not mAllTags. Both pending lists are then capped at
     * 50 before the single-file or multi-file save is chosen.
     */
    private void onSaveTag() {
        String tag = et_tag.getText().toString().trim();
        if (!tag.isEmpty()) {
            if(isContainsTag(tag)){
                ToastUtil.showErrorToast(_mActivity, "标签已存在");
                return;
            }
            if(CommonUtil.isContainChinese(tag)){
                if (tag.length() > 20) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Tag_Name_To_Long);
                    return;
                }
            } else{
                if (tag.length() > 32) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Tag_Name_To_Long);
                    return;
                }
            }
            if (!FileInfoUtils.isValidFileName(tag)) {
                ToastUtil.showErrorToast(_mActivity, R.string.DL_File_Name_Illegal_Characters);
                return;
            }
            mAddTags.add(tag);
        }
        if(mAddTags.size() > 50){
            ToastUtil.showErrorToast(_mActivity, "单个文件/文件夹一次最多设置50个标签");
            return;
        }
        if(mDeleteTags.size() > 50){
            ToastUtil.showErrorToast(_mActivity, "单个文件/文件夹一次最多设置50个标签");
            return;
        }
        // The keyboard is hidden and the field cleared before the request starts; the cleared text
        // triggers the watcher, which stops at its empty check.
        hideSoftInput();
        et_tag.setText("");
        if(files.size() == 1)
            setSingleFileTags(files.get(0));
        else if(files.size() > 1){
            setMultiFileTags();
        }
    }

    /**
     * Weighs each UTF-16 char: chars taking 3 UTF-8 bytes, which covers most CJK, count 2, and all
     * others count 1. The text is cut just before the char that pushes the total over 32. Example:
     * sixteen Chinese chars weigh 32, and a seventeenth makes 34, so the text is cut back to
     * sixteen. With ASCII, the 33rd char is dropped.
     */
    private String getLimitInput(String content){
        int counter = 0;
        int length = content.length();

        for(int i=0; i<length; i++) {
            String temp;
            temp = content.substring(i, i+1);

            try {
                // Java guarantees UTF-8 support, so the catch does not fire in practice.
                byte[] b = temp.getBytes("utf-8");
                int temlen = b.length;
                if(temlen == 3)
                    counter += 2;
                else
                    counter += 1;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (counter > 32) {
                content = content.substring(0, i);
                return content;
            }
        }
        return content;
    }

    /**
     * Sends a blocking OkHttp POST, so it must run off the main thread. When the gateway API is
     * supported, the URL carries the access token and device id as query parameters; otherwise it
     * targets the device host with opt=add_tags. The JSON body holds tag_list, path_list, kid set
     * to the token from getSrcToken, and the fixed ssig value. It returns true only for a
     * successful HTTP status with error_code 0 in the body; a bad status, parse error, missing
     * field or exception all give false.
     */
    private boolean doFileTags(List<DMFile> files, List<String> tagList){
        String url = DeviceSupportFetcher.isSupportNetApiV2() ?
                ServerProperty.APPS_BASE_URL + "gateway/api/device/v1/users/user/files/add_tags"
                + "?accessToken=" + DMCSDK.getInstance().getCloudUserInfo().getAk() + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid()
                : "http://" + ServerProperty.getHost() + "/device/v1/users/user/files?opt=add_tags";

        JsonArray source = new JsonArray();
        for(DMFile i : files){
            source.add(i.mPath);
        }
        JsonArray tags = new JsonArray();
        for(String i : tagList){
            tags.add(i);
        }

        JsonObject fileMod = new JsonObject();
        fileMod.add("tag_list", tags);
        fileMod.add("path_list", source);
        fileMod.addProperty("kid", DMCSDK.getInstance().getSrcToken());
        fileMod.addProperty("ssig", "ssig");

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), fileMod.toString());
        XLog.d("xxx addFileTags: tag_list=" + tags.toString() + " path_list=" + source.toString());
        // A new client is built per call, with 60-second read and write timeouts for batches of up
        // to NUMBER paths.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            if(response == null || !response.isSuccessful()){
                // A failed status closes the response here; on the success path, string() reads
                // and closes the body.
                if(response != null)
                    response.close();
                return false;
            } else {
                XLog.d("xxx addTag success");
                String resp = response.body().string();
                XLog.d("response:" + resp);
                JSONObject jsonObject = new JSONObject(resp);
                int errorCode = jsonObject.getInt("error_code");
                if(errorCode == 0){
                    XLog.d("doFileTags success");
                    return true;
                }
            }
        } catch (Exception e) {
            XLog.d("xxx addTag error:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The check is exact and case-sensitive. Stored names are trimmed to match the input, which
     * callers have already trimmed.
     */
    private boolean isContainsTag(String tag){
        for (GetTagsResponse.DataBean.TagListBean i : mAllTags) {
            if (i.getTag_name().trim().equals(tag))
                return true;
        }
        return false;
    }

    private boolean isNewTagContains(String item){
        return mAddTags.contains(item);
    }

    private boolean isDeleteTagContains(String item){
        return mDeleteTags.contains(item);
    }

    /**
     * mOriginalTags can be null after a server response without a list, hence the guard.
     */
    private boolean isOriginalContainsTag(String tag){
        if(mOriginalTags == null)
            return false;
        for (GetTagsResponse.DataBean.TagListBean i : mOriginalTags) {
            if (i.getTag_name().trim().equals(tag))
                return true;
        }
        return false;
    }

    @Override
    public Object newP() {
        return null;
    }
}
