/*
 * Searches files by name within a starting path, the favorites or tag set, or an encrypted area. A
 * query from the keyboard action or a tapped history entry goes to search(), which cancels any
 * running storage search and picks favoriteSearch, encryptionSearch or multiSearch from mPath's
 * path string and curSearchType. Each of these saves the query to the SearchHistory table, clears
 * mFileList, disables the input and refills the list from its callbacks. The adapter shows that
 * same list, so FileChangeEvent handlers and selection code work through it. Selection drives the
 * title bar and bottom task bar, whose actions call back through the IFileExplorer methods.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.zenribex.dmcsdk.model.DMSearch;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;
import com.zenribex.dmcsdk.service.DeviceService;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SearchFileAdapter;
import com.elnolix.cloud.adapter.SearchHistoryAdapter;
import com.elnolix.cloud.event.CloudLoginEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.model.SearchHistory;
import com.elnolix.cloud.present.SearchPresent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.DmStatusBarUtil;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：搜索界面
 *
 */

public class SearchFragment extends SupportFragment<SearchPresent> implements CompoundButton.OnCheckedChangeListener, IFileExplorer {

    /**
     * Query input. Its text is trimmed before searching. Each search method disables it, and every
     * completion, empty and error callback enables it again.
     */
    @BindView(R.id.tv_search)
    EditTextButtonView tv_search;

    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;//重新搜索 loading 视图

    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;

    @BindView(R.id.layout_content)
    FrameLayout mflContent;

    @BindView(R.id.rl_navigate)
    RelativeLayout layout_navigate;

    @BindView(R.id.cb_search_all)
    CheckBox mCbSearchAll;

    @BindView(R.id.cb_search_photo)
    CheckBox mCbSearchPic;

    @BindView(R.id.cb_search_video)
    CheckBox mCbSearchVideo;

    @BindView(R.id.cb_search_audio)
    CheckBox mCbSearchAudio;

    @BindView(R.id.cb_search_document)
    CheckBox mCbSearchDoc;

    @BindView(R.id.cb_search_rar)
    CheckBox mCbSearchRar;

    @BindView(R.id.tv_search_result)
    TextView mTvSearchRes;

    /**
     * History list of recent queries. Every search callback that shows results or an empty state
     * hides it, and nothing in this screen shows it again.
     */
    @BindView(R.id.xrv_search_history)
    XRecyclerView mSearchHistoryList;

    /**
     * Result list. initData gives its adapter mFileList as the data source.
     */
    @BindView(R.id.dirView)
    XRecyclerView xResultView;

    @BindView(R.id.tb_file_search)
    TitleBar mTitleBar;

    @BindView(R.id.iv_edit)
    ImageView mIvEdit;

    private SearchHistoryAdapter mHistoryAdapter;

    private SearchFileAdapter mAdapter;

    /**
     * Backing list for the result adapter, passed to mAdapter.setData in initData. The search
     * methods clear and refill this same instance. The FileChangeEvent handler reassigns it to the
     * adapter's data source so both names keep pointing at one list.
     */
    private List<DMFileWithTag> mFileList;

    private List<SearchHistory> searchList;

    /**
     * Search scope, read from the "PATH" argument. Its path string also selects the mode:
     * "favorite_search" and "tag_search" route to the favorites search, a path containing the
     * encryption root routes to the encrypted search, and anything else goes to the storage
     * search.
     */
    private DMFile mPath;

    private CircularProgressDialog loadingDialog;

    /**
     * Edit mode returned by getMode. Only switchMode changes it.
     */
    private int mState = EditState.STATE_NORMAL;

    /**
     * Return code of the last storage search call. The search's onCompleted reads it: 0 keeps the
     * results or shows the no-result text, 10103 shows the load-error text, and any other value
     * shows the operation-failed text.
     */
    private int mSearchResult;

    boolean historyDelete = false;

    /**
     * Handle of the storage search in progress. It is assigned on the io thread when a search
     * starts, and both search() and onDestroyView pass it to cancelTask.
     */
    private DMSearch dmSearch;

    // 底部bar
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;

    @BindView(R.id.ll_search_config_layout)
    LinearLayout mLLSearchConfig;

    /**
     * Bottom bar buttons in the order listed here. initTaskList relies on index 1 being the share
     * button.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;

    /**
     * When true, onResume pops this fragment and resets the flag.
     */
    private boolean backFromOtherApp;
    /**
     * Search type used by search(). It starts as the raw CATEGORY_TYPE argument. After the user
     * checks a type box it holds the ordinal of the matching DMSearchType, which search() compares
     * against each ordinal.
     */
    private int curSearchType;
    /**
     * Adapter position that a FileChangeEvent.UPDATE replaces with the renamed file.
     */
    private int curRenameSelectPos;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    /**
     * Both values go into the arguments under "PATH" and "CATEGORY_TYPE", and initData reads them
     * back. The path must be non-null, because initData calls getPath() on it.
     */
    public static SearchFragment newInstance(DMFile path,int categoryType) {
        Bundle args = new Bundle();
        args.putSerializable("PATH", path);
        args.putInt("CATEGORY_TYPE",categoryType);

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFileList = new ArrayList<>();
        mPath = (DMFile) getArguments().getSerializable("PATH");
        // A root of "/" is replaced with the user's own-space root. This changes the DMFile held
        // in the arguments, so later reads of mPath see the replaced path.
        if (mPath.getPath().equals("/")) {
            mPath.setPath(App.getInstance().getMySpaceRootPath());
        }
        loadingDialog = new CircularProgressDialog(_mActivity);
        // The title bar is put in edit mode once here. After that, selection only toggles its
        // visibility.
        mTitleBar.switchMode(EditState.STATE_EDIT);
        // Cancel clears every selection flag and the adapter's selected list, then hides the title
        // bar.
        mTitleBar.showCancelLayout(v -> {
                    unselectAll();
                    mTitleBar.setVisibility(View.GONE);
                })
                .showSelAllLayout(v -> {
                    // The button's label decides its action. updateSelect sets the label to the
                    // unselect-all text once every item is selected, so a second tap clears the
                    // selection.
                    if (mTitleBar.getSelAllText().equals(getString(R.string.DL_File_Select_All))) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });
        // Must run after mPath is set, because the share button's visibility depends on mPath's
        // path.
        initTaskList();
        initObser();
        // Loads the three newest history rows, newest first. They are read only here, so queries
        // saved during this visit do not appear in the list until the fragment is created again.
        searchList = DataSupport
                .order("searchtime desc")
                .limit(3)
                .find(SearchHistory.class);

        mHistoryAdapter = new SearchHistoryAdapter(_mActivity);
        mHistoryAdapter.setData(searchList);
        mSearchHistoryList.setLayoutManager(new LinearLayoutManager(_mActivity));
        mSearchHistoryList.setAdapter(mHistoryAdapter);

        mHistoryAdapter.setOnDetailListener(new SearchHistoryAdapter.OnDeleteListener() {
            @Override
            public void delete(int position) {
                SearchHistory history = null;
                // The record is fetched before removeElement, because removal shifts later entries
                // down one position. delete() then removes the row from the database so it does
                // not come back on the next load. An out-of-range position skips the database
                // delete.
                if (mHistoryAdapter.getDataSource().size() > position) {
                     history = mHistoryAdapter.getDataSource().get(position);
                }
                mHistoryAdapter.removeElement(position);
                if (history != null) {
                    history.delete();
                }

            }
        });

        mHistoryAdapter.setRecItemClick(new RecyclerItemCallback<SearchHistory, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, SearchHistory model, int tag, RecyclerView.ViewHolder searchHistoryHolder) {
                super.onItemClick(position, model, tag, searchHistoryHolder);
                tv_search.setContentText(model.getSearchContent());
                // A search needs at least one type box checked; otherwise a toast is shown and
                // nothing runs. Combining the six results with & evaluates every isChecked call,
                // and gives the same answer as &&.
                if(!mCbSearchAll.isChecked()
                        &!mCbSearchAudio.isChecked()
                        &!mCbSearchDoc.isChecked()
                        &!mCbSearchPic.isChecked()
                        &!mCbSearchVideo.isChecked()
                        &!mCbSearchRar.isChecked()){
                    Toast.makeText(_mActivity,R.string.DL_Toast_No_Selecct_Search,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the result area with the loading spinner before the search starts, and
                // hides the type picker.
                showContentView(true);
                search(model.getSearchContent());
            }
        });

        curSearchType = getArguments().getInt("CATEGORY_TYPE");

        // Maps the category argument to the initial type box. 0 shows the picker with All checked.
        // 1 to 6 hide the picker and pre-check their type; 4 and 5 both check document and
        // archive, and 6 checks All. Any other value leaves every box unchecked, so every search
        // attempt then stops at the no-type toast.
        switch (curSearchType){
            case 0:
                mLLSearchConfig.setVisibility(View.VISIBLE);
                mCbSearchAll.setChecked(true);
                break;
            case 1:
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchVideo.setChecked(true);
                break;
            case 2:
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchAudio.setChecked(true);
                break;
            case 3:
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchPic.setChecked(true);
                break;
            case 4:
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchDoc.setChecked(true);
                mCbSearchRar.setChecked(true);
                break;
            case 5:
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchDoc.setChecked(true);
                mCbSearchRar.setChecked(true);
                break;
            case 6:
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchAll.setChecked(true);
                break;
        }
        // Listeners are attached only after the initial setChecked calls, so those calls do not
        // trigger onCheckedChanged. As a result, curSearchType keeps the raw CATEGORY_TYPE value
        // and nothing is written to SpUtil until the user taps a box.
        mCbSearchAll.setOnCheckedChangeListener(this);
        mCbSearchAudio.setOnCheckedChangeListener(this);
        mCbSearchDoc.setOnCheckedChangeListener(this);
        mCbSearchPic.setOnCheckedChangeListener(this);
        mCbSearchVideo.setOnCheckedChangeListener(this);
        mCbSearchRar.setOnCheckedChangeListener(this);

        // In favorites mode the type picker stays hidden whatever the category. favoriteSearch
        // takes no type.
        if(mPath.getPath().equals("favorite_search")){
            mLLSearchConfig.setVisibility(View.GONE);
        }

        tv_search.setEditTextHint(getString(R.string.DM_Search_Remind_Enter));
        tv_search.setStyle(2);
        tv_search.setKeyboardStyle(3);
        tv_search.getEditTextView().setSingleLine();
        // Handles the keyboard's search action and a hardware Enter key-down. Both check the type
        // boxes and search the trimmed text. Returning true consumes the event, including when the
        // IME search action comes with blank text and no search runs.
        tv_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if(!mCbSearchAll.isChecked()
                        &!mCbSearchAudio.isChecked()
                        &!mCbSearchDoc.isChecked()
                        &!mCbSearchPic.isChecked()
                        &!mCbSearchVideo.isChecked()
                        &!mCbSearchRar.isChecked()){
                    Toast.makeText(_mActivity,R.string.DL_Toast_No_Selecct_Search,Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!tv_search.getContentText().trim().isEmpty()) {
                    showContentView(true);
                    search(tv_search.getContentText().trim());
                }
                return true;
            } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if(!mCbSearchAll.isChecked()
                        &!mCbSearchAudio.isChecked()
                        &!mCbSearchDoc.isChecked()
                        &!mCbSearchPic.isChecked()
                        &!mCbSearchVideo.isChecked()
                        &!mCbSearchRar.isChecked()){
                    Toast.makeText(_mActivity,R.string.DL_Toast_No_Selecct_Search,Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!tv_search.getContentText().trim().isEmpty()) {

                    // Unlike the IME branch, this one does not call showContentView(true) first,
                    // so no spinner appears; results show when a callback calls
                    // showContentView(false). Blank text here falls through to return false,
                    // leaving the key event unconsumed.
                    search(tv_search.getContentText().trim());
                    return true;
                }
            }
            return false;
        });

        mAdapter = new SearchFileAdapter(_mActivity);

        // Tag 1 is a tap on the selection control, which toggles the item's selected flag. Any
        // other tag opens the item.
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMFileWithTag, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFileWithTag fileWithTag, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, fileWithTag, tag, holder);
                if (tag == 1) {
                    fileWithTag.selected = !fileWithTag.selected;
                    // Selecting an item shows both the task bar and the title bar. Deselecting an
                    // item while the adapter's selected list holds at most one entry hides both.
                    if ((mAdapter.getSelectedFiles().size() >= 0) && fileWithTag.selected) {
                        fwTaskBar.setVisibility(View.VISIBLE);
                        mTitleBar.setVisibility(View.VISIBLE);
                    } else if (!fileWithTag.isSelected() && mAdapter.getSelectedFiles().size() <= 1) {
                        fwTaskBar.setVisibility(View.GONE);
                        mTitleBar.setVisibility(View.GONE);
                    }
                    updateSelect();
                    // Only the tapped row is redrawn, because only its selected flag changed.
                    mAdapter.notifyItemChanged(position);
                }else{
                    // Files open by category. Directories push SubDirFileFragment instead.
                    if (!fileWithTag.isDir()) {
                        if(fileWithTag.mType == DMFileCategoryType.E_VIDEO_CATEGORY){
                            ArrayList<String> sublist = FileOperationHelper.getInstance().getSubtilesInCurrentPath(mFileList);
                            ArrayList<DMFile> dataSource = new ArrayList<>();
                            // Builds a playlist of only the videos and turns the tapped position
                            // into its index in that playlist. This relies on the adapter position
                            // matching mFileList's index, which holds because the adapter shows
                            // that list. Example: [dir, videoA, pic, videoB] with a tap on 3 gives
                            // [videoA, videoB] and index 1. With no match, index stays -1.
                            int index = -1;
                            int size = mFileList.size();
                            for (int i = 0; i < size; i++) {
                                DMFile dmFile = mFileList.get(i);
                                if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    dataSource.add(dmFile);
                                    if (i == position) {
                                        index = dataSource.size() - 1;
                                    }
                                }
                            }

                            FileOperationHelper.getInstance().openVideo(_mActivity, dataSource, index);
                        }else if(fileWithTag.mType == DMFileCategoryType.E_PICTURE_CATEGORY){
                            // Same position-to-index mapping as for videos, here filtered to
                            // pictures. Example: [pic1, doc, pic2] with a tap on 2 gives [pic1,
                            // pic2] and index 1.
                            ArrayList<DMFile> dataSource = new ArrayList<>();
                            int index = -1;
                            int size = mFileList.size();
                            for (int i = 0; i < size; i++) {
                                DMFile dmFile = mFileList.get(i);
                                if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    dataSource.add(dmFile);
                                    if (i == position) {
                                        index = dataSource.size() - 1;
                                    }
                                }
                            }
                            XLog.p("index:"+index);
                            FileOperationHelper.getInstance().openPicture(_mActivity, dataSource, index);
                        }else if(fileWithTag.mType == DMFileCategoryType.E_MUSIC_CATEGORY){
                            // The music player gets the tapped file plus every music file
                            // currently in the results, in list order.
                            List<DMFile> mUrlList = getCurrentMusicFiles(mFileList);
                            FileOperationHelper.getInstance().openMusic(_mActivity, false, fileWithTag, mUrlList);
                        }else if(fileWithTag.mType == DMFileCategoryType.E_BOOK_CATEGORY|| fileWithTag.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || fileWithTag.mType == DMFileCategoryType.E_ZIP_CATEGORY){
                            // Book, software and archive files are dispatched by extension,
                            // ignoring case: "txt" and "pdf" have their own viewers, and any other
                            // extension goes to openOthers.
                            String fileSuffix = Kits.File.getFileExtension(fileWithTag.getName());
                            if(fileSuffix.equalsIgnoreCase("txt")){
                                FileOperationHelper.getInstance().openTxt(_mActivity,fileWithTag);
                            }else if(fileSuffix.equalsIgnoreCase("pdf")){
                                FileOperationHelper.getInstance().openPDF(_mActivity,fileWithTag);
                            }else {
                                FileOperationHelper.getInstance().openOthers(_mActivity,fileWithTag);
                            }
                        }else{
                            FileOperationHelper.getInstance().openUnknown(_mActivity, false, fileWithTag);
                        }

                    } else {
                        // The status bar background is reset to the drawable used by the other
                        // screens before the subdirectory screen takes over.
                        start(SubDirFileFragment.newInstance(fileWithTag));
                        DmStatusBarUtil.setDrawable(_mActivity, R.drawable.status_bg);
                    }
                }

            }

            @Override
            public void onItemLongClick(int position, DMFileWithTag fileWithTag, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, fileWithTag, tag, holder);
            }
        });
        mAdapter.setData(mFileList);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(_mActivity);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xResultView.setLayoutManager(gridLayoutManager);
        xResultView.setAdapter(mAdapter);
        setQuickScroll();
        // Shows the keyboard 200 ms after setup. The null-context check skips this if the fragment
        // was detached during the delay, because getSystemService would otherwise be called on
        // null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getContext() == null) {
                    return;
                }
                EditText searchEditText = tv_search.getEditTextView();
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, 0);
            }
        }, 200);

    }

    /**
     * Configures the fast-scroll handle for the result list and its adapter. The handle starts
     * hidden.
     */
    private void setQuickScroll() {

        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(3, _mActivity, xResultView, mAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        StatusBarUtil.translucentBar(getContext(),Color.parseColor("#f2f2f2"),false);

        int flag = _mActivity.getWindow().getDecorView().getSystemUiVisibility();
        int LIGHT_STATUS_BAR = 0x2000;
        flag |= LIGHT_STATUS_BAR;
        _mActivity.getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * Listens for file changes from other screens, bound to this fragment's lifecycle and
     * delivered on the main thread. UPDATE rebuilds the renamed file as a DMFileWithTag and swaps
     * it in at curRenameSelectPos. DELETE removes the deleted paths and clears the selection.
     */
    private void initObser() {
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileChangeEvent -> {
                    if (fileChangeEvent.getType() == FileChangeEvent.UPDATE) {
                        DMFile mFile = fileChangeEvent.getDesPath();
                        DMFileWithTag dmFile = new DMFileWithTag(mFile.getName(), mFile.getPath(),
                                mFile.getUri(), mFile.isDir ? 1 : 0, mFile.isFavorite ? 1 : 0,
                                mFile.getSize(), mFile.getLastModify(), mFile.mBucketId, "", 0);
                        mAdapter.updateElement(dmFile, curRenameSelectPos);//重命名
                        mFileList = mAdapter.getDataSource();
                    } else if (fileChangeEvent.getType() == FileChangeEvent.DELETE) {
                        // For each deleted file, removes the first result with the same path. The
                        // break ends the inner for-each right after removeElement changes the list
                        // being iterated, so iteration never continues over the modified list.
                        for (DMFile rm : fileChangeEvent.getFile()) {
                            for (DMFileWithTag item : mAdapter.getDataSource()) {
                                if (item.getPath().equals(rm.getPath())) {
                                    mAdapter.removeElement(item);//删除
                                    break;
                                }
                            }
                        }
                        // The selected list is cleared because it may still hold removed items.
                        mAdapter.getSelectedFiles().clear();
                        mAdapter.notifyDataSetChanged();
                        mFileList = mAdapter.getDataSource();
                    }
                });
    }

    /**
     * Updates the status text, cancels the previous storage search so its batches stop, and sets
     * the text the adapter highlights. The query is wrapped in a one-element list, because every
     * search method takes a list of terms.
     */
    private void search(String str) {
        mTvSearchRes.setText("搜索中...");
        if (dmSearch != null) {
            App.getInstance().getStorageService().cancelTask(dmSearch);
        }
        mAdapter.setSearchString(str);
        List<String> list = new ArrayList<>();
        list.add(str);
        if(mPath.getPath().equals("favorite_search")){
            favoriteSearch(list);
        }else if (mPath.getPath().equals("tag_search")){
            // tag search(favorite search 功能拷贝)
            favoriteSearch(list);
        }else {
            // Only a non-null encryption root that appears anywhere in the search path as a
            // substring selects the encrypted search. In both branches curSearchType is matched
            // against the DMSearchType ordinals. TYPE_PUBLIC is searched as TYPE_UNKNOW, and a
            // value matching none of the seven ordinals starts no search.
            if (App.getInstance().getEncryptionRootPath() != null && (mPath.getPath().contains(App.getInstance().getEncryptionRootPath()))) {// 判断搜索的范围是否在保险箱中
                // encryption search
                if(curSearchType == DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_UNKNOW);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_VIDEO.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_VIDEO);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_BINARYFILES);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_PICTURE.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_PICTURE);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_DOCUMENT);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_MUSIC.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_MUSIC);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_PUBLIC.ordinal()){
                    encryptionSearch(list,DMSearch.DMSearchType.TYPE_UNKNOW);
                }

            }else {
                if(curSearchType == DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_UNKNOW);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_VIDEO.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_VIDEO);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_BINARYFILES);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_PICTURE.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_PICTURE);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_DOCUMENT);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_MUSIC.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_MUSIC);
                }else if(curSearchType == DMSearch.DMSearchType.TYPE_PUBLIC.ordinal()){
                    multiSearch(list,DMSearch.DMSearchType.TYPE_UNKNOW);
                }
            }
        }
    }

    /**
     * Runs a storage search. It saves the query to history, hides the keyboard, then streams
     * result batches into mFileList on the main thread. onCompleted reports the total count and
     * handles the return code.
     */
    private void multiSearch(List<String> list,DMSearch.DMSearchType type) {
        // Cleared first so hits from the previous query are not mixed in. The adapter shows this
        // same list.
        mFileList.clear();
        // The input stays disabled until a search callback enables it, so a second query cannot
        // start halfway through one.
        tv_search.setEnabled(false);
        String his = "";

        // Joins the non-empty terms with commas; a one-term list gives the query itself. If the
        // text already exists in history, only its time is refreshed. Otherwise, with three or
        // more rows the third newest row is overwritten with the new text, or a new row is
        // inserted. Example: rows c, b, a (newest first) and query d give d, c, b.
        for (String tmp : list) {
            if (!TextUtils.isEmpty(tmp)) {
                if (list.indexOf(tmp) == list.size() - 1) {
                    his += tmp;
                } else {
                    his += tmp + ",";
                }
            }
            if (!TextUtils.isEmpty(his)) {
                List<SearchHistory> slist = DataSupport
                        .order("searchTime desc")
                        .find(SearchHistory.class);
                SearchHistory searchHistory = DataSupport
                        .where("searchContent = ?", his)
                        .findFirst(SearchHistory.class);
                if (searchHistory != null) {
                    if (TextUtils.isEmpty(searchHistory.getSearchContent())) {
                        if (slist.size() >= 3) {
                            SearchHistory searchHistory2 = slist.get(2);
                            searchHistory2.setSearchTime(System.currentTimeMillis());
                            searchHistory2.setSearchContent(his);
                            searchHistory2.save();
                        } else {
                            SearchHistory searchHistory1 = new SearchHistory();
                            searchHistory1.setSearchTime(System.currentTimeMillis());
                            searchHistory1.setSearchContent(his);
                            searchHistory1.save();
                        }
                    } else {
                        searchHistory.setSearchTime(System.currentTimeMillis());
                        searchHistory.save();
                    }
                } else {
                    if (slist.size() >= 3) {
                        SearchHistory searchHistory2 = slist.get(2);
                        searchHistory2.setSearchTime(System.currentTimeMillis());
                        searchHistory2.setSearchContent(his);
                        searchHistory2.save();
                    } else {
                        SearchHistory searchHistory1 = new SearchHistory();
                        searchHistory1.setSearchTime(System.currentTimeMillis());
                        searchHistory1.setSearchContent(his);
                        searchHistory1.save();
                    }
                }
            }
        }
        //搜索的时候隐藏输入法
        try {
            // getCurrentFocus() returns null when no view has focus. The empty catch swallows the
            // resulting exception so the search still runs.
            InputMethodManager im = ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));

            im.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        // The storage search runs on the io scheduler. Its result callback sends each batch with
        // onNext, which appends it to mFileList so the list refreshes per batch. onBackpressureBuffer holds
        // batches while the main thread is busy.
        Observable.<List<DMFileWithTag>>create(subscriber -> {
            // The search object is built on the io thread. Each callback wraps its batch in a new
            // ArrayList before emitting it.
            dmSearch = new DMSearch(list, type, dmFiles -> {
                Log.d("SearchFrag", " 搜索完成 ： " + dmFiles.size());
                subscriber.onNext(new ArrayList<DMFileWithTag>(dmFiles));
            });

            // The return code is kept for onCompleted. onCompleted is sent 200 ms after search()
            // returns; if the sleep is interrupted, onCompleted is never sent, so the final count
            // and result-code handling do not run.
            mSearchResult = App.getInstance().getStorageService().search(dmSearch, mPath.mBucketId, mPath.getPath(), App.getInstance().getSortType());
            try {
                Thread.sleep(200);
                subscriber.onCompleted();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .compose(SearchFragment.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DMFileWithTag>>() {
                    @Override
                    public void onCompleted() {
                        // Runs once per search after every batch. The count shown is the size of
                        // mFileList at that moment. For code 0, the no-result view appears only
                        // when nothing arrived; otherwise the results already shown by onNext
                        // remain.
                        layout_loading.setVisibility(View.GONE);
                        tv_search.setEnabled(true);
                        mTvSearchRes.setText("搜索完成 ：" + mFileList.size() + "项文件/文件夹");
                        if (mSearchResult == 0) {
                            if (mFileList == null || mFileList.size() == 0) {
                                mSearchHistoryList.setVisibility(View.GONE);
                                hideContentView();
                                emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
                            }
                        } else if (mSearchResult == 10103) {
                            mSearchHistoryList.setVisibility(View.GONE);
                            hideContentView();
                            emptyTextView.setText(R.string.DL_Load_File_Error);
                        } else {
                            mSearchHistoryList.setVisibility(View.GONE);
                            hideContentView();
                            emptyTextView.setText(R.string.DL_Toast_Operate_Fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        layout_loading.setVisibility(View.GONE);
                        mSearchHistoryList.setVisibility(View.GONE);
                        tv_search.setEnabled(true);
                        hideContentView();
                        emptyTextView.setText(R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(List<DMFileWithTag> dmFiles) {
                        // Null entries are skipped. Directories are inserted at the front and
                        // files appended, which reverses the order of directories within a batch.
                        // Example: an empty list and the batch [d1, f1, d2] give [d2, d1, f1].
                        for (DMFileWithTag file : dmFiles) {
                            if (file != null) {
                                if(file.isDir){
                                    mFileList.add(0,file);
                                }else{
                                    mFileList.add(file);
                                }

                            }
                        }
                        Log.d("SearchFrag", " 搜索完成");
                        layout_loading.setVisibility(View.GONE);
                        mSearchHistoryList.setVisibility(View.GONE);
                        tv_search.setEnabled(true);
                        // The same list is handed to the adapter again on each batch and fully
                        // redrawn. The view switches to results on the first non-empty batch.
                        if (mFileList.size() > 0) {
                            mAdapter.setData(mFileList);
                            showContentView(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            hideContentView();
                            emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
                        }
                    }
                });
    }


    /**
     * Searches inside the encrypted area through the device service. History and keyboard handling
     * are the same as in multiSearch. Hits are converted to DMFileWithTag and passed to
     * getFileUris, which fills mFileList. Empty results, failures and errors all show the
     * no-result text.
     */
    private void encryptionSearch(List<String> list,DMSearch.DMSearchType type) {
        mFileList.clear();
        tv_search.setEnabled(false);
        String his = "";
        for (String tmp : list) {
            if (!TextUtils.isEmpty(tmp)) {
                if (list.indexOf(tmp) == list.size() - 1) {
                    his += tmp;
                } else {
                    his += tmp + ",";
                }
            }
            if (!TextUtils.isEmpty(his)) {
                List<SearchHistory> slist = DataSupport
                        .order("searchTime desc")
                        .find(SearchHistory.class);
                SearchHistory searchHistory = DataSupport
                        .where("searchContent = ?", his)
                        .findFirst(SearchHistory.class);
                if (searchHistory != null) {
                    if (TextUtils.isEmpty(searchHistory.getSearchContent())) {
                        if (slist.size() >= 3) {
                            SearchHistory searchHistory2 = slist.get(2);
                            searchHistory2.setSearchTime(System.currentTimeMillis());
                            searchHistory2.setSearchContent(his);
                            searchHistory2.save();
                        } else {
                            SearchHistory searchHistory1 = new SearchHistory();
                            searchHistory1.setSearchTime(System.currentTimeMillis());
                            searchHistory1.setSearchContent(his);
                            searchHistory1.save();
                        }
                    } else {
                        searchHistory.setSearchTime(System.currentTimeMillis());
                        searchHistory.save();
                    }
                } else {
                    if (slist.size() >= 3) {
                        SearchHistory searchHistory2 = slist.get(2);
                        searchHistory2.setSearchTime(System.currentTimeMillis());
                        searchHistory2.setSearchContent(his);
                        searchHistory2.save();
                    } else {
                        SearchHistory searchHistory1 = new SearchHistory();
                        searchHistory1.setSearchTime(System.currentTimeMillis());
                        searchHistory1.setSearchContent(his);
                        searchHistory1.save();
                    }
                }
            }
        }
        //搜索的时候隐藏输入法
        try {
            InputMethodManager im = ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));

            im.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        // Only the first term is sent, together with mPath's raw path and the type's ordinal.
        App.getInstance().getDeviceService().searchEncryptionFiles(mPath.mPath, list.get(0), type.ordinal(), new DeviceService.GetEncryptionFilesListener() {
            @Override
            public void onGetSuccess(long total, List<EncryptionFilesResponse.DataBean.FileListBean> fileListBeans) {
                List<DMFileWithTag> tmpList = new ArrayList<>();

                for (EncryptionFilesResponse.DataBean.FileListBean lb : fileListBeans) {
                    DMFileWithTag fileWithTag = new DMFileWithTag();
                    fileWithTag.mPath = lb.getPath();
                    fileWithTag.mName = FileInfoUtils.fileName(lb.getPath());
                    fileWithTag.mSize = lb.getSize();
                    // The 1000L literal makes the product a long, so a seconds value such as
                    // 3,000,000 becomes 3,000,000,000 without overflowing int.
                    fileWithTag.mLastModify = lb.getMtime() * 1000L;
                    fileWithTag.isDir = lb.getIs_dir() > 0;
                    fileWithTag.mLocation = DMFile.LOCATION_UDISK;
                    // Directories get the directory category. Files get a category worked out from
                    // the name in their path.
                    if (lb.getIs_dir()> 0) {
                        fileWithTag.mType = DMFileCategoryType.E_DIR_CATEGORY;
                    } else {
                        fileWithTag.mType = DMFileTypeUtil.getFileCategoryTypeByName(lb.getPath());
                    }
                    tmpList.add(fileWithTag);
                }
                if (tmpList.size() > 0) {
                    getFileUris(tmpList);
                } else {
                    layout_loading.setVisibility(View.GONE);
                    mSearchHistoryList.setVisibility(View.GONE);
                    tv_search.setEnabled(true);
                    hideContentView();
                    emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
                }
            }

            @Override
            public void onGetFail(int errorCode) {
                layout_loading.setVisibility(View.GONE);
                mSearchHistoryList.setVisibility(View.GONE);
                tv_search.setEnabled(true);
                hideContentView();
                emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
            }

            @Override
            public void onGetError(Exception e) {
                layout_loading.setVisibility(View.GONE);
                mSearchHistoryList.setVisibility(View.GONE);
                tv_search.setEnabled(true);
                hideContentView();
                emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
            }
        });

    }

    // 收藏搜索
    private void favoriteSearch(List<String> list) {
        mFileList.clear();
        tv_search.setEnabled(false);
        String his = "";
        for (String tmp : list) {
            if (!TextUtils.isEmpty(tmp)) {
                if (list.indexOf(tmp) == list.size() - 1) {
                    his += tmp;
                } else {
                    his += tmp + ",";
                }
            }
            if (!TextUtils.isEmpty(his)) {
                List<SearchHistory> slist = DataSupport
                        .order("searchTime desc")
                        .find(SearchHistory.class);
                SearchHistory searchHistory = DataSupport
                        .where("searchContent = ?", his)
                        .findFirst(SearchHistory.class);
                if (searchHistory != null) {
                    if (TextUtils.isEmpty(searchHistory.getSearchContent())) {
                        if (slist.size() >= 3) {
                            SearchHistory searchHistory2 = slist.get(2);
                            searchHistory2.setSearchTime(System.currentTimeMillis());
                            searchHistory2.setSearchContent(his);
                            searchHistory2.save();
                        } else {
                            SearchHistory searchHistory1 = new SearchHistory();
                            searchHistory1.setSearchTime(System.currentTimeMillis());
                            searchHistory1.setSearchContent(his);
                            searchHistory1.save();
                        }
                    } else {
                        searchHistory.setSearchTime(System.currentTimeMillis());
                        searchHistory.save();
                    }
                } else {
                    if (slist.size() >= 3) {
                        SearchHistory searchHistory2 = slist.get(2);
                        searchHistory2.setSearchTime(System.currentTimeMillis());
                        searchHistory2.setSearchContent(his);
                        searchHistory2.save();
                    } else {
                        SearchHistory searchHistory1 = new SearchHistory();
                        searchHistory1.setSearchTime(System.currentTimeMillis());
                        searchHistory1.setSearchContent(his);
                        searchHistory1.save();
                    }
                }
            }
        }
        //搜索的时候隐藏输入法
        try {
            InputMethodManager im = ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));

            im.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        App.getInstance().getDeviceService().searchFavoriteFiles(list, App.getInstance().getSortType().ordinal(), new DeviceService.FavoriteFilesListener() {
            @Override
            public void onGetSuccess(List<GetFavoriteFilesResponse.DataBean.FileListBean> dataBeanList) {
                List<DMFileWithTag> tmpList = new ArrayList<>();

                for (GetFavoriteFilesResponse.DataBean.FileListBean lb : dataBeanList) {
                    DMFileWithTag fileWithTag = new DMFileWithTag();
                    fileWithTag.mPath = lb.getPath();
                    fileWithTag.mName = FileInfoUtils.fileName(lb.getPath());
                    fileWithTag.mSize = lb.getSize();
                    fileWithTag.mLastModify = lb.getMtime() * 1000L;
                    fileWithTag.isDir = lb.getIs_dir() > 0;
                    fileWithTag.mLocation = DMFile.LOCATION_UDISK;
                    fileWithTag.isFavorite = true;
                    fileWithTag.mAddedTime = lb.getAdd_time() * 1000L;
                    if (lb.getIs_dir()> 0) {
                        fileWithTag.mType = DMFileCategoryType.E_DIR_CATEGORY;
                    } else {
                        fileWithTag.mType = DMFileTypeUtil.getFileCategoryTypeByName(lb.getPath());
                    }
                    tmpList.add(fileWithTag);
                }
                if (tmpList.size() > 0) {
                    getFileUris(tmpList);
                } else {
                    layout_loading.setVisibility(View.GONE);
                    mSearchHistoryList.setVisibility(View.GONE);
                    tv_search.setEnabled(true);
                    hideContentView();
                    emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
                }
            }

            @Override
            public void onGetFail(int errorCode) {
                layout_loading.setVisibility(View.GONE);
                mSearchHistoryList.setVisibility(View.GONE);
                tv_search.setEnabled(true);
                hideContentView();
                emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
            }

            @Override
            public void onGetError(Exception e) {
                layout_loading.setVisibility(View.GONE);
                mSearchHistoryList.setVisibility(View.GONE);
                tv_search.setEnabled(true);
                hideContentView();
                emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
            }
        });
    }


    /**
     * Resolves each hit's uri through the native call on the io thread. The single onCompleted
     * then appends the hits to mFileList, which the search method has already cleared, and does
     * all UI updates.
     */
    private void getFileUris(List<DMFileWithTag> tmpList) {
        Observable.<Boolean>create(subscriber -> {
            for (DMFileWithTag fileWithTag : tmpList) {
                // Runs one native call per hit on the io thread, so a long result list delays the
                // whole display until every uri is resolved.
                fileWithTag.mUri = DMNativeAPIs.getInstance().nativeGetFileUri(fileWithTag.mPath, 0L);
                System.out.println("xxx getFileUris:" + fileWithTag.mUri);
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                // Appends rather than replaces; this is correct only because mFileList was cleared
                // when the search started.
                mFileList.addAll(tmpList);
                mTvSearchRes.setText("搜索完成 ：" + mFileList.size() + "项文件/文件夹");
                layout_loading.setVisibility(View.GONE);
                mSearchHistoryList.setVisibility(View.GONE);
                tv_search.setEnabled(true);
                if (mFileList.size() > 0) {
                    mAdapter.setData(mFileList);
                    showContentView(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    hideContentView();
                    emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure while resolving uris shows the no-result text rather than an error,
                // and drops every hit in this batch.
                layout_loading.setVisibility(View.GONE);
                mSearchHistoryList.setVisibility(View.GONE);
                tv_search.setEnabled(true);
                hideContentView();
                emptyTextView.setText(R.string.DM_Search_Remind_No_Result);
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }


    //region 底部Bar
    private void initTaskList() {

        BusProvider.getBus().toObservable(CloudLoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    if ("share_search".equals(event.getSource()) && isAdded()) {
                        if (event.isSuccess()) {
                            ((MainActivity) _mActivity).setSharing(true);
                            // On a successful login the activity is marked as sharing, and the
                            // files selected at that moment are shared.
                            new ShareTask(_mActivity, getSelectedFiles()).execute();
                        } else {
                            Toast.makeText(_mActivity, getString(R.string.DL_Toast_Busy), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        //判断分享的文件是否是加密
        if(App.getInstance().getMySpaceRootPath() != null && (mPath.getPath().contains(App.getInstance().getMySpaceRootPath()))){
            taskList.get(1).setVisibility(View.VISIBLE);
        }else{
            taskList.get(1).setVisibility(View.GONE);
        }

        FileOperationHelper.getInstance().initTaskList(_mActivity, this,taskList, this, "share_search");

    }


    /**
     * Returns the music-category items in their list order, used as the play queue. An empty list
     * results when there is no music.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFileWithTag> data) {
        List<DMFile> urls = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                urls.add(data.get(i));
            }
        }
        return urls;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }
    //endregion

    @OnClick(R.id.iv_edit)
    void onEdit() {//编辑顶部垃圾桶
        if (mAdapter.getDataSource() != null && mAdapter.getDataSource().size() > 0) {
            if (getMode() == EditState.STATE_NORMAL) {
                mIvEdit.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_delete));
            } else {
                mIvEdit.setImageDrawable(_mActivity.getResources().getDrawable(R.drawable.icon_edit));
            }
        }
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int state) {
        mState = state;
        mAdapter.setState(state);
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mAdapter.notifyDataSetChanged();
        if (state == EditState.STATE_EDIT) {
            mTitleBar.setVisibility(View.VISIBLE);
            fwTaskBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
            fwTaskBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mAdapter.getSelectedFiles().clear();
        mAdapter.getSelectedFiles().addAll(getAllFiles());
        updateSelect();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mAdapter.getSelectedFiles().clear();
        updateSelect();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's data source, which is the same list as mFileList after setData or the
     * event handler's reassignment.
     */
    public List<DMFileWithTag> getAllFiles() {
        return mAdapter.getDataSource();
    }

    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    @Override
    public void reloadItems() {

    }

    @Override
    public void reloadItemsSilently() {

    }

    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> list = new ArrayList<>();
        if (getAllFiles() == null) {
            return list;
        }
        for (DMFile model : getAllFiles()) {
            if (model.selected) {
                list.add(model);
            }
        }
        return list;
    }


    @OnClick(R.id.iv_back)
    void onClickBack() {
        try {
            InputMethodManager im = ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));

            im.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        DmStatusBarUtil.setDrawable(_mActivity, R.drawable.status_bg);
        _mActivity.onBackPressedSupport();
    }

    @Override
    public boolean onBackPressedSupport() {
        DmStatusBarUtil.setDrawable(_mActivity, R.drawable.status_bg);
        return super.onBackPressedSupport();
    }

    /**
     * Closes this screen, dismisses the progress dialog and confirms that the files were added to
     * the download list.
     */
    public void onAddTaskSuccess() {
        onBackPressedSupport();
        loadingDialog.dismiss();
        Toast.makeText(_mActivity, R.string.DM_Toast_Add_Downloadlist, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                onBackPressedSupport();
            }
        }
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public SearchPresent newP() {
        return new SearchPresent();
    }

    /**
     * Switches to the result area and hides the empty view and the type picker. The flag only
     * toggles the loading spinner; the result list is made visible in both cases.
     */
    private void showContentView(boolean loading) {
        mflContent.setVisibility(View.VISIBLE);
        layout_navigate.setVisibility(View.VISIBLE);
        emptyRl.setVisibility(View.GONE);
        mLLSearchConfig.setVisibility(View.GONE);
        if (loading) {
            layout_loading.setVisibility(View.VISIBLE);
            xResultView.setVisibility(View.VISIBLE);
        } else {
            layout_loading.setVisibility(View.GONE);
            xResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the empty view and hides the navigation row and the type picker. The visibility of the
     * content frame and the result list is left as it was.
     */
    private void hideContentView() {
        emptyRl.setVisibility(View.VISIBLE);
        layout_navigate.setVisibility(View.GONE);
        mLLSearchConfig.setVisibility(View.GONE);
    }


    /**
     * Shows the selected count in the title. The select-all label flips to unselect-all when the
     * count equals the number of results; for example, 5 of 5 shows unselect-all, and so does 0 of
     * 0. The status bar style follows the title bar's visibility.
     */
    private void updateSelect() {
        int selectSize = getSelectedFiles().size();
        mTitleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), selectSize + ""));
        mTitleBar.setSelAllText(selectSize == mAdapter.getDataSource().size() ? getString(R.string.DL_File_UnSelect_All) : getString(R.string.DL_File_Select_All));
        if(mTitleBar.getVisibility() == View.VISIBLE){
            DmStatusBarUtil.setDrawable(_mActivity, R.drawable.status_bg);
        }else{
            StatusBarUtil.translucentBar(_mActivity,Color.parseColor("#f2f2f2"),false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_search_all:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_UNKNOW.ordinal();
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_UNKNOW.ordinal());
                    mCbSearchAll.setChecked(true);
                    mCbSearchAudio.setChecked(false);
                    mCbSearchVideo.setChecked(false);
                    mCbSearchPic.setChecked(false);
                    mCbSearchDoc.setChecked(false);
                    mCbSearchRar.setChecked(false);
                } else {
                    // Unchecking the box whose type is saved checks it again, so a tap cannot
                    // leave every box empty. Example: with TYPE_UNKNOW saved, tapping All off
                    // re-checks it.
                    if(SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE") == DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()){
                        mCbSearchAll.setChecked(true);
                    }
                }
                break;
            case R.id.cb_search_audio:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_MUSIC.ordinal();
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_MUSIC.ordinal());

                    mCbSearchAll.setChecked(false);
                    mCbSearchAudio.setChecked(true);
                    mCbSearchVideo.setChecked(false);
                    mCbSearchPic.setChecked(false);
                    mCbSearchDoc.setChecked(false);
                    mCbSearchRar.setChecked(false);
                } else {
                    if(SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE") == DMSearch.DMSearchType.TYPE_MUSIC.ordinal()){
                        mCbSearchAudio.setChecked(true);
                    }
                }
                break;
            case R.id.cb_search_document:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal();
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal());
                    mCbSearchAll.setChecked(false);
                    mCbSearchAudio.setChecked(false);
                    mCbSearchVideo.setChecked(false);
                    mCbSearchPic.setChecked(false);
                    mCbSearchDoc.setChecked(true);
                    mCbSearchRar.setChecked(false);
                } else {
                    if(SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE") == DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal()){
                        mCbSearchDoc.setChecked(true);
                    }
                }
                break;
            case R.id.cb_search_photo:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_PICTURE.ordinal();
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_PICTURE.ordinal());
                    mCbSearchAll.setChecked(false);
                    mCbSearchAudio.setChecked(false);
                    mCbSearchVideo.setChecked(false);
                    mCbSearchPic.setChecked(true);
                    mCbSearchDoc.setChecked(false);
                    mCbSearchRar.setChecked(false);
                } else {
                    if(SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE") == DMSearch.DMSearchType.TYPE_PICTURE.ordinal()){
                        mCbSearchPic.setChecked(true);
                    }
                }
                break;
            case R.id.cb_search_rar:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal();
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal());
                    mCbSearchAll.setChecked(false);
                    mCbSearchAudio.setChecked(false);
                    mCbSearchVideo.setChecked(false);
                    mCbSearchPic.setChecked(false);
                    mCbSearchDoc.setChecked(false);
                    mCbSearchRar.setChecked(true);
                } else {
                    if(SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE") == DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal()){
                        mCbSearchRar.setChecked(true);
                    }
                }
                break;
            case R.id.cb_search_video:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_VIDEO.ordinal();
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_VIDEO.ordinal());
                    mCbSearchAll.setChecked(false);
                    mCbSearchAudio.setChecked(false);
                    mCbSearchVideo.setChecked(true);
                    mCbSearchPic.setChecked(false);
                    mCbSearchDoc.setChecked(false);
                    mCbSearchRar.setChecked(false);
                } else {
                    if(SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE") == DMSearch.DMSearchType.TYPE_VIDEO.ordinal()){
                        mCbSearchVideo.setChecked(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dmSearch != null) {
            App.getInstance().getStorageService().cancelTask(dmSearch);
        }
    }
}
