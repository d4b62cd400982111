/*
 * Searches files on the connected device by full or partial name, with a single-choice type
 * filter, a short search history and a result list that has a multi-select edit mode. A search
 * starts from the text-change listener when the device supports the V2 search, from the keyboard
 * search or Enter action, or from a tapped history entry. search() cancels any running requests
 * and then uses the encrypted-space request when the current path lies under the encryption root,
 * or the paged normal request otherwise. Both request paths turn response rows into
 * DMHttpFileWithTag items and pass them to getFileUris, which resolves URIs on an IO thread and
 * then, on the main thread, appends them to mFileList, updates the status text and refreshes the
 * adapter. Each search also writes its keyword to a history table, reusing the third-newest record
 * once three exist, and file-delete events from the bus remove matching rows from the results.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMHttpFileWithTag;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.HttpSearchFileAdapter;
import com.elnolix.cloud.adapter.SearchHistoryAdapter;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.SearchHistory;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.widget.CustomLoadMoreFooter;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.filemanage.SearchFilesResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 云文件搜索结果页面
 */
public class HttpSearchFragment extends SupportFragment implements CompoundButton.OnCheckedChangeListener, IFileExplorer {
    /**
     * Bottom task-bar buttons, handed to FileOperationHelper in initTaskList together with this
     * fragment.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    /**
     * Cancelled through the storage service in cancelSearch when it is non-null.
     */
    private DMSearch dmSearch;
    @BindView(R.id.tb_file_search)
    FileTitleBar mTitleBar;
    @BindView(R.id.tv_search)
    EditTextButtonView tv_search;
    @BindView(R.id.cb_search_all)
    CheckBox mCbSearchAll;
    @BindView(R.id.cb_search_audio)
    CheckBox mCbSearchAudio;
    @BindView(R.id.cb_search_document)
    CheckBox mCbSearchDoc;
    @BindView(R.id.cb_search_photo)
    CheckBox mCbSearchPic;
    @BindView(R.id.cb_search_rar)
    CheckBox mCbSearchRar;
    @BindView(R.id.cb_search_video)
    CheckBox mCbSearchVideo;
    @BindView(R.id.xrv_search_history)
    XRecyclerView mSearchHistoryList;
    @BindView(R.id.ll_search_config_layout)
    LinearLayout mLLSearchConfig;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.tv_search_result)
    TextView mTvSearchRes;
    @BindView(R.id.dirView)
    XRecyclerView xResultView;
    @BindView(R.id.layout_content)
    FrameLayout mflContent;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.layout_nav)
    RelativeLayout layout_navigate;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.emptyTitleView)
    TextView emptyTitleView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    /**
     * Holds EditState.STATE_NORMAL or STATE_EDIT; read through getMode and changed through
     * switchMode, which also updates the title bar, adapter and task bar.
     */
    private int mState = EditState.STATE_NORMAL;// 初始化状态
    /**
     * Result rows shown by mAdapter; cleared at the start of each search, appended to only on the
     * main thread in getFileUris, and pruned by delete events from the bus.
     */
    private List<DMHttpFileWithTag> mFileList;
    /**
     * Directory being searched, from the PATH argument; whether its path contains the encryption
     * root decides which request search() sends.
     */
    private DMFile mPath;
    private CircularProgressDialog loadingDialog;
    /**
     * Subscriptions for the normal request, the encrypted-space request and the URI step;
     * cancelSearch unsubscribes each one still active, so a new search or view destruction drops
     * pending results.
     */
    private Subscription searchSp;
    private Subscription entSearchSp;
    private Subscription uriSp;
    private CustomLoadMoreFooter loadMoreView;
    private int mSearchResult;
    private String mSearchKey;
    private HttpSearchFileAdapter mAdapter;
    private List<SearchHistory> searchList;
    private SearchHistoryAdapter mHistoryAdapter;
    boolean historyDelete = false;
    private int curRenameSelectPos;
    private boolean backFromOtherApp;
    /**
     * Passed with the current page to xResultView.setPage and reset to 0 at the start of each
     * normal search.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size of the normal search; a page that comes back exactly this full makes the status
     * text end with "+".
     */
    private int PAGE_FILES = 1000;
    /**
     * DMSearchType ordinal sent with every normal-search page request; set in httpSearch.
     */
    private int mSearchType;
    /**
     * Page most recently requested by doHttpSearch.
     */
    private int mPageIndex = 0;
    /**
     * Starts as the CATEGORY_TYPE argument and is then replaced by the DMSearchType ordinal of
     * whichever filter box the user checks; search() compares it with those ordinals to choose the
     * request type.
     */
    private int curSearchType;//当前选中的查找类型

    /**
     * Bundles the directory to search and the initial category; initData reads both keys back and
     * calls getPath on the directory, so it must not be null.
     */
    public static HttpSearchFragment newInstance(DMFile path, int curSearchType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATH", path);
        bundle.putInt("CATEGORY_TYPE", curSearchType);
        HttpSearchFragment fragment = new HttpSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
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
     * Builds the screen state in order: arguments, task bar, delete-event subscription, history
     * list, filter boxes, search box listeners, result list, keyboard and title bar. The filter
     * boxes are set from the category before their change listener is attached, so that initial
     * state neither writes the stored search type nor changes curSearchType.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mFileList = new ArrayList<>();
        mPath = (DMFile) getArguments().getSerializable("PATH");
        // A search rooted at "/" is sent with the user's space root path instead; the DMFile from
        // the arguments is changed in place.
        if (mPath.getPath().equals("/")) {
            mPath.setPath(App.getInstance().getMySpaceRootPath());
        }
        loadingDialog = new CircularProgressDialog(_mActivity);
        initTaskList();
        initObser();
        // Only the three most recent history entries are loaded for display, newest first.
        searchList = DataSupport.order("searchtime desc").limit(3).find(SearchHistory.class);
        mHistoryAdapter = new SearchHistoryAdapter(_mActivity);
        mHistoryAdapter.setData(searchList);
        mSearchHistoryList.setLayoutManager(new LinearLayoutManager(_mActivity));
        mSearchHistoryList.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        mSearchHistoryList.setAdapter(mHistoryAdapter);
        // Deleting a history entry removes it from the adapter first and then from the database;
        // the size check keeps get() in range, and with no entry found only the database delete is
        // skipped.
        mHistoryAdapter.setOnDetailListener(position -> {
            SearchHistory history = null;
            if (mHistoryAdapter.getDataSource().size() > position) {
                history = mHistoryAdapter.getDataSource().get(position);
            }
            mHistoryAdapter.removeElement(position);
            if (history != null) {
                history.delete();
            }
        });
        // Tapping a history entry puts its text in the search box and searches it, but only while
        // at least one filter box is checked; otherwise an error toast is shown and nothing is
        // searched.
        mHistoryAdapter.setRecItemClick(new RecyclerItemCallback<SearchHistory, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, SearchHistory model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                tv_search.setContentText(model.getSearchContent());
                // The non-short-circuit | evaluates every box; the whole expression is false only
                // when all six boxes are unchecked.
                if (!(mCbSearchAll.isChecked() | mCbSearchAudio.isChecked() | mCbSearchDoc.isChecked() | mCbSearchPic.isChecked() | mCbSearchVideo.isChecked() | mCbSearchRar.isChecked())) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Selecct_Search);
                } else {
                    showContentView(true);
                    // The spinner and result area are shown before the request starts; search()
                    // then cancels older work.
                    search(model.getSearchContent());
                }
            }
        });

        // Category values 0 to 6 pick the initially checked boxes; 0 also shows the filter row,
        // the rest hide it, and 4 and 5 both check the document and archive boxes. Any other value
        // leaves every box unchecked and the filter row as laid out.
        curSearchType = getArguments().getInt("CATEGORY_TYPE");
        switch (curSearchType) {
            case 0:
                // 选中全部
                mLLSearchConfig.setVisibility(View.VISIBLE);
                mCbSearchAll.setChecked(true);
                break;
            case 1:
                // 选中视频
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchVideo.setChecked(true);
                break;
            case 2:
                // 选中音频
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchAudio.setChecked(true);
                break;
            case 3:
                // 选中图片
                mLLSearchConfig.setVisibility(View.GONE);
                mCbSearchPic.setChecked(true);
                break;
            case 4:
                // 选中文档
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
            default:
                break;
        }

        // One listener serves all six boxes and makes them act as a single choice; see
        // onCheckedChanged.
        mCbSearchAll.setOnCheckedChangeListener(this);
        mCbSearchAudio.setOnCheckedChangeListener(this);
        mCbSearchDoc.setOnCheckedChangeListener(this);
        mCbSearchPic.setOnCheckedChangeListener(this);
        mCbSearchVideo.setOnCheckedChangeListener(this);
        mCbSearchRar.setOnCheckedChangeListener(this);
        tv_search.setEditTextHint("输入完整或部分文件名");
        tv_search.setStyle(2);
        tv_search.setKeyboardStyle(3);
        // A single-line field sends the editor action on Enter instead of inserting a newline,
        // which the handler below relies on.
        tv_search.getEditTextView().setSingleLine();
        // With the V2 search every text change starts a new search, which cancels the previous
        // one, and clearing the text switches to the empty view; without V2 typing does nothing
        // until the keyboard action.
        tv_search.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {
            @Override
            public void onChange(String s) {
                if (DeviceSupportFetcher.isSupportSearchV2()) {
                    if (!tv_search.getContentText().trim().isEmpty()) {
                        showContentView(true);
                        search(tv_search.getContentText().trim());
                    } else {
                        showEmptyView();
                    }
                }
            }
        });
        // Returning true consumes the editor event; returning false lets the system handle it.
        tv_search.setOnEditorActionListener((v, actionId, event) -> {
            // The IME search action hides the keyboard here. Under V2 the text listener has
            // already started the search, and without V2 the search is started from this branch.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A search needs at least one checked filter box; when none is checked the error
                // toast is shown and the action is still consumed.
                if (!(mCbSearchAll.isChecked() | mCbSearchAudio.isChecked() | mCbSearchDoc.isChecked() | mCbSearchPic.isChecked() | mCbSearchVideo.isChecked() | mCbSearchRar.isChecked())) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Selecct_Search);
                } else {
                    if (!tv_search.getContentText().trim().isEmpty()) {
                        if (!DeviceSupportFetcher.isSupportSearchV2()) {
                            search(tv_search.getContentText().trim());
                        }
                        hideSoftInput();
                    }
                }
                return true;
            } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (!(mCbSearchAll.isChecked() | mCbSearchAudio.isChecked() | mCbSearchDoc.isChecked() | mCbSearchPic.isChecked() | mCbSearchVideo.isChecked() | mCbSearchRar.isChecked())) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Selecct_Search);
                    return true;
                }
                if (!tv_search.getContentText().trim().isEmpty()) {
                    search(tv_search.getContentText().trim());
                    hideSoftInput();
                    return true;
                }
            }
            return false;
        });
        // In edit mode a tap toggles the row's selection; otherwise files open through a handler
        // chosen by category and folders open in a new screen.
        mAdapter = new HttpSearchFileAdapter(_mActivity);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMHttpFileWithTag, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMHttpFileWithTag model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                //选择操作
                if (getMode() == EditState.STATE_EDIT) {
                    // The flag on the row object is the selection state that getSelectedFiles
                    // reads; the title count is refreshed before the row is redrawn.
                    model.selected = !model.selected;
                    updateSelect();
                    mAdapter.notifyItemChanged(position);
                } else {
                    if (!model.isDir()) {
                        if (model.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            // Subtitles are looked up across the whole result list before the
                            // video list is built.
                            FileOperationHelper.getInstance().getSubtilesInCurrentPath(mFileList);
                            ArrayList<DMFile> mSubList = new ArrayList<>();
                            int index = -1;
                            // Builds a list of only the video rows and maps the tapped position to
                            // its index within it: for rows [picture, video, document, video] and
                            // position 3, mSubList holds two videos and index is 1.
                            for (int i = 0, mListSize = mFileList.size(); i < mListSize; i++) {
                                DMFile file = mFileList.get(i);
                                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    mSubList.add(file);
                                    if (i == position) {
                                        index = mSubList.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openVideo(_mActivity, mSubList, index);
                        } else if (model.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // Same filtering for pictures; openPicture receives only picture rows
                            // and the tapped row's index among them.
                            ArrayList<DMFile> mSubList = new ArrayList<>();
                            int index = -1;
                            int mListSize = mFileList.size();
                            for (int i = 0; i < mListSize; i++) {
                                DMFile file = mFileList.get(i);
                                if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    mSubList.add(file);
                                    if (i == position) {
                                        index = mSubList.size() - 1;
                                    }
                                }
                            }
                            XLog.d("index:" + index);
                            FileOperationHelper.getInstance().openPicture(_mActivity, mSubList, index);
                        } else if (model.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // The player gets the tapped track together with every music row from
                            // the results, collected by getCurrentMusicFiles.
                            FileOperationHelper.getInstance().openMusic(_mActivity, true, model, getCurrentMusicFiles(mFileList));
                        } else if (model.mType == DMFileCategoryType.E_BOOK_CATEGORY || model.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || model.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                            // Books, software and archives are split by extension, compared
                            // case-insensitively: "txt" goes to openTxt, "pdf" to openPDF,
                            // anything else to openOthers.
                            String extension = Kits.File.getFileExtension(model.getName());
                            if (extension.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, model);
                            } else if (extension.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, model);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, model);
                            }
                        } else {
                            // Categories not handled above go to openUnknown.
                            FileOperationHelper.getInstance().openUnknown(_mActivity, true, model);
                        }
                    } else {
                        // Folders under the encryption root open in the encrypted-space screen and
                        // others in the plain folder screen; the null check skips the containment
                        // test when no encryption root is known.
                        if (App.getInstance().getEncryptionRootPath() != null && model.getPath().contains(App.getInstance().getEncryptionRootPath())) {
                            start(EncryptionSpaceFragment.newInstance(model));
                        } else {
                            start(SubDirFileFragment.newInstance(model));
                        }
                    }
                }
            }

            // A long press acts only in normal mode: switchMode first calls unselectAll on every
            // row, then the pressed row is toggled, and the title count is updated.
            @Override
            public void onItemLongClick(int position, DMHttpFileWithTag model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
                if (getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    model.selected = !model.selected;
                    mAdapter.notifyDataSetChanged();
                    updateSelect();
                }
            }
        });
        mAdapter.setData(mFileList);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xResultView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        xResultView.setLayoutManager(manager);
        xResultView.setAdapter(mAdapter);
        setQuickScroll();
        // 键盘自动弹出
        new Handler().postDelayed(() -> {
            // Runs 200 ms after being posted on the main thread; getContext() is read when the
            // delayed task runs, not when it is posted.
            EditText editText = tv_search.getEditTextView();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 200);
        // The title bar's back button goes through onBackPressedSupport, so in edit mode it leaves
        // edit mode instead of the screen; the select-all toggle selects or clears every row.
        mTitleBar.setBackListener(view -> onBackPressedSupport()).setSelectAllListener(isSelectALL -> {
            if (isSelectALL) {
                selectAll();
            } else {
                unselectAll();
            }
        });
        // Records a search analytics event each time the screen is initialised.
        MobclickAgent.onEvent(_mActivity, "event_search");
    }

    /**
     * Configures the fast-scroll handle for the result list; it is bound to xResultView and
     * mAdapter and starts hidden.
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

    /**
     * Listens for file-change events for the fragment's lifetime and handles them on the main
     * thread; only DELETE events change anything.
     */
    private void initObser() {
        BusProvider.getBus()
                .toObservable(FileChangeEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.getType() == FileChangeEvent.DELETE) {
                        // Each deleted file removes at most the first row with the same path;
                        // breaking right after remove also keeps the for-each iterator from
                        // throwing ConcurrentModificationException.
                        for (DMFile f : event.getFile()) {
                            for (DMHttpFileWithTag t : mFileList) {
                                if (t.getPath().equals(f.getPath())) {
                                    mFileList.remove(t);
                                    break;
                                }
                            }
                        }
                        // After removals the adapter is rebound and its selected set emptied, so
                        // rows deleted elsewhere cannot stay selected.
                        mAdapter.setData(mFileList);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.getSelectedFiles().clear();
                    }
                });
    }

    /**
     * Every search goes through here: it sets the status text, cancels running work, then picks
     * the request from the current path and curSearchType. A curSearchType matching none of the
     * listed ordinals sends no request.
     */
    private void search(String string) {
        mTvSearchRes.setText("搜索中...");
        // Cancelling first keeps results for an older keyword from being appended to the list the
        // new search is about to clear.
        cancelSearch();
        // Without V2 the search box is disabled and the keyboard hidden until results or the empty
        // view re-enable it; under V2 the user keeps typing and each change searches again.
        if (!DeviceSupportFetcher.isSupportSearchV2()) {
            tv_search.setEnabled(false);
            hideSoftInput();
        }

        List<String> searchKey = new ArrayList<>();
        searchKey.add(string);
        // Paths containing the encryption root use the encrypted-space request, which takes the
        // type as an int ordinal; all others use the paged normal request, which takes the enum.
        if (App.getInstance().getEncryptionRootPath() != null && mPath.getPath().contains(App.getInstance().getEncryptionRootPath())) {
            if (curSearchType == DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_UNKNOW.ordinal());
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_VIDEO.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_VIDEO.ordinal());
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal());
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_PICTURE.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_PICTURE.ordinal());
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal());
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_MUSIC.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_MUSIC.ordinal());
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_PUBLIC.ordinal()) {
                encryptionSearch(searchKey, DMSearch.DMSearchType.TYPE_UNKNOW.ordinal());
            }
        } else {
            if (curSearchType == DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_UNKNOW);
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_VIDEO.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_VIDEO);
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_BINARYFILES);
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_PICTURE.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_PICTURE);
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_DOCUMENT);
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_MUSIC.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_MUSIC);
            } else if (curSearchType == DMSearch.DMSearchType.TYPE_PUBLIC.ordinal()) {
                httpSearch(string, DMSearch.DMSearchType.TYPE_UNKNOW);
            }
        }


    }


    /**
     * Clears the previous results, records the keyword in history, resets paging and stores the
     * key and type for later pages, then requests page 0.
     */
    private void httpSearch(String searchKey, DMSearch.DMSearchType dmSearchType) {
        mFileList.clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.setSearchString(searchKey);
        // All history records, newest first; index 2 is the third-newest, the record that gets
        // overwritten once three or more exist.
        List<SearchHistory> histories = DataSupport.order("searchTime desc").find(SearchHistory.class);
        // Looks for a record whose content equals the keyword exactly.
        SearchHistory temp = DataSupport.where("searchContent = ?", searchKey).findFirst(SearchHistory.class);
        // A matching record with empty content is handled like no match; any other match only has
        // its time refreshed, so repeating a keyword moves it to the top instead of adding a copy.
        if (temp != null) {
            if (TextUtils.isEmpty(temp.getSearchContent())) {
                if (histories.size() >= 3) {
                    SearchHistory history = histories.get(2);
                    history.setSearchTime(System.currentTimeMillis());
                    history.setSearchContent(searchKey);
                    history.save();
                } else {
                    SearchHistory history = new SearchHistory();
                    history.setSearchTime(System.currentTimeMillis());
                    history.setSearchContent(searchKey);
                    history.save();
                }
            } else {
                temp.setSearchTime(System.currentTimeMillis());
                temp.save();
            }
        } else {
            // A new keyword with three or more records present rewrites the third-newest: with
            // records A, B, C, D newest first, C takes the new keyword and time while D is kept.
            // With fewer than three, a new record is inserted.
            if (histories.size() >= 3) {
                SearchHistory history = histories.get(2);
                history.setSearchTime(System.currentTimeMillis());
                history.setSearchContent(searchKey);
                history.save();
            } else {
                SearchHistory history = new SearchHistory();
                history.setSearchTime(System.currentTimeMillis());
                history.setSearchContent(searchKey);
                history.save();
            }
        }
        MAX_PAGE = 0;
        mSearchType = dmSearchType.ordinal();
        mSearchKey = searchKey;
        doHttpSearch(searchKey, 0);
    }

    /**
     * Requests one page of results for the key, using mPath, mSearchType, the getAk value, the
     * device UUID and the source token from the SDK singleton.
     */
    private void doHttpSearch(String searchKey, int page) {
        mPageIndex = page;
        // The offset is page * PAGE_FILES and the count is PAGE_FILES: page 2 asks for rows
        // starting at 2000, at most 1000 of them.
        searchSp = HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                .searchFiles(
                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        mPath.mPath,
                        searchKey,
                        mSearchType,
                        page * PAGE_FILES,
                        PAGE_FILES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchFilesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the empty view, which also re-enables the search
                        // box.
                        showEmptyView();
                    }

                    @Override
                    public void onNext(SearchFilesResponse reqResponse) {
                        // A null response or a non-zero error code is treated as no results.
                        if (reqResponse == null || reqResponse.getError_code() != 0) {
                            showEmptyView();
                            return;
                        }
                        List<DMHttpFileWithTag> fileList = new ArrayList<>();
                        // Each row becomes a DMHttpFileWithTag, and every row is marked with
                        // DMFile.LOCATION_UDISK.
                        List<SearchFilesResponse.DataBean.FileListBean> listBeans = reqResponse.getData().getFile_list();
                        for (SearchFilesResponse.DataBean.FileListBean listBean : listBeans) {
                            DMHttpFileWithTag fileWithTag = new DMHttpFileWithTag();
                            fileWithTag.mPath = listBean.getPath();
                            fileWithTag.mName = FileInfoUtils.fileName(listBean.getPath());
                            fileWithTag.mSize = listBean.getSize();
                            // The time is scaled by 1000 into milliseconds, so 5 becomes 5000; the
                            // 1000L literal keeps the product in long arithmetic.
                            fileWithTag.mLastModify = listBean.getMtime() * 1000L;
                            fileWithTag.isDir = listBean.getIs_dir() > 0;
                            fileWithTag.mLocation = DMFile.LOCATION_UDISK;
                            fileWithTag.mTags = listBean.getTag_name_list();
                            fileWithTag.mGeoLocation = listBean.getLocation();
                            // Only the value 1 marks a favourite, while any non-zero live-photo
                            // value marks a live photo.
                            fileWithTag.isFavorite = listBean.getIs_favorites() == 1;
                            fileWithTag.setLivePhoto(listBean.getLp_value() != 0);
                            fileWithTag.mTextType = listBean.getText_type();
                            // Folders get the directory category; files are classified by name
                            // from their path.
                            if (listBean.getIs_dir() > 0) {
                                fileWithTag.mType = DMFileCategoryType.E_DIR_CATEGORY;
                            } else {
                                fileWithTag.mType = DMFileTypeUtil.getFileCategoryTypeByName(listBean.getPath());
                            }
                            if (listBean.getText_type() == 0) {// 文件名
                                // For name matches the highlighted part is cut from the highlight
                                // name between the first occurrence of the response's first marker
                                // character and the last occurrence of its second marker
                                // character. Without markers in the response, "[" and "]" are
                                // used, so "ab[cd]ef" yields "cd".
                                String highLightSpan = reqResponse.getData().getHigh_light_character();
                                if (!TextUtils.isEmpty(highLightSpan)) {
                                    String at1 = highLightSpan.substring(0, 1);
                                    String at2 = highLightSpan.substring(1, 2);
                                    fileWithTag.mHighLightName = listBean.getHighlight_name().substring(
                                            listBean.getHighlight_name().indexOf(at1) + 1,
                                            listBean.getHighlight_name().lastIndexOf(at2));
                                } else {
                                    fileWithTag.mHighLightName = listBean.getHighlight_name().substring(
                                            listBean.getHighlight_name().indexOf("[") + 1,
                                            listBean.getHighlight_name().lastIndexOf("]"));
                                }
                            } else {
                                // Rows with a non-zero text type get an empty highlighted name.
                                fileWithTag.mHighLightName = "";
                            }
                            fileList.add(fileWithTag);
                        }
                        // A page with rows goes on to URI resolution, which appends it to
                        // mFileList; an empty page shows the empty view.
                        if (fileList.size() > 0) {
                            // Reports the page just received and MAX_PAGE to the list view before
                            // URIs are resolved.
                            xResultView.setPage(page, MAX_PAGE);
                            getFileUris(fileList);
                        } else {
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * Clears results, disables the search box, records the keyword in history, hides the keyboard
     * and requests encrypted-space matches; its rows carry no tags, highlight or paging.
     */
    private void encryptionSearch(List<String> searchKey, int searchType) {
        mFileList.clear();
        tv_search.setEnabled(false);
        String string = "";
        // Joins the non-empty keys with commas, adding one after every key except the one at the
        // last list position: ["a","b"] gives "a,b". The history update runs inside this loop,
        // once per key, whenever the text so far is non-empty.
        for (String key : searchKey) {
            if (!TextUtils.isEmpty(key)) {
                if (searchKey.indexOf(key) == searchKey.size() - 1) {
                    string += key;
                } else {
                    string += key + ",";
                }
            }
            if (!TextUtils.isEmpty(string)) {
                // Same history rules as httpSearch: refresh an exact match, otherwise overwrite
                // the third-newest once three exist, otherwise insert.
                List<SearchHistory> histories = DataSupport.order("searchTime desc").find(SearchHistory.class);
                SearchHistory temp = DataSupport.where("searchContent = ?", string).findFirst(SearchHistory.class);
                if (temp != null) {
                    if (TextUtils.isEmpty(temp.getSearchContent())) {
                        if (histories.size() >= 3) {
                            SearchHistory history = histories.get(2);
                            history.setSearchTime(System.currentTimeMillis());
                            history.setSearchContent(string);
                            history.save();
                        } else {
                            SearchHistory history = new SearchHistory();
                            history.setSearchTime(System.currentTimeMillis());
                            history.setSearchContent(string);
                            history.save();
                        }
                    } else {
                        temp.setSearchTime(System.currentTimeMillis());
                        temp.save();

                    }
                } else {
                    if (histories.size() >= 3) {
                        SearchHistory history = histories.get(2);
                        history.setSearchTime(System.currentTimeMillis());
                        history.setSearchContent(string);
                        history.save();
                    } else {
                        SearchHistory history = new SearchHistory();
                        history.setSearchTime(System.currentTimeMillis());
                        history.setSearchContent(string);
                        history.save();
                    }

                }
            }
        }
        //隐藏输入键盘
        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and ignored, so missing focus only skips hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_mActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
        // Only the first keyword is sent, together with the int search type and the current path.
        entSearchSp = HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .searchEncryptionFiles(
                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        mPath.mPath,
                        searchKey.get(0),
                        searchType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionFilesResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showEmptyView();
                    }

                    @Override
                    public void onNext(EncryptionFilesResponse encryptionFilesResponse) {
                        // A null response, a non-zero error code or a null file list all lead to
                        // the empty view.
                        if (encryptionFilesResponse == null || encryptionFilesResponse.getError_code() != 0) {
                            showEmptyView();
                            return;
                        }
                        List<FileListBean> listBeans = encryptionFilesResponse.getData().getFile_list();
                        if (listBeans == null) {
                            showEmptyView();
                            return;
                        }
                        List<DMHttpFileWithTag> fileList = new ArrayList<>();
                        for (FileListBean listBean : listBeans) {
                            DMHttpFileWithTag fileWithTag = new DMHttpFileWithTag();
                            fileWithTag.mPath = listBean.getPath();
                            fileWithTag.mName = FileInfoUtils.fileName(listBean.getPath());
                            fileWithTag.mSize = listBean.getSize();
                            fileWithTag.mLastModify = listBean.getMtime() * 1000L;
                            // Folder flag and category are set the same way as in the normal
                            // search, but from the boolean is_dir field.
                            fileWithTag.isDir = listBean.is_dir();
                            fileWithTag.mLocation = DMFile.LOCATION_UDISK;
                            if (listBean.is_dir()) {
                                fileWithTag.mType = DMFileCategoryType.E_DIR_CATEGORY;
                            } else {
                                fileWithTag.mType = DMFileTypeUtil.getFileCategoryTypeByName(listBean.getPath());
                            }
                            fileList.add(fileWithTag);
                        }
                        // Non-empty results go straight to URI resolution; an empty list shows the
                        // empty view.
                        if (fileList.size() > 0) {
                            getFileUris(fileList);
                        } else {
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * Resolves each item's URI through the native API on an IO thread. The items are appended to
     * mFileList and the adapter is touched afterwards, on the main thread, in onCompleted.
     */
    private void getFileUris(List<DMHttpFileWithTag> list) {

        uriSp = Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            // URIs are fetched one at a time on the IO thread; the rows are not yet in mFileList,
            // so the list never shows a half-resolved batch.
            for (DMHttpFileWithTag item : list) {
                item.mUri = DMNativeAPIs.getInstance().nativeGetFileUri(item.mPath, 0L);
            }
            // onNext carries no data; the real work happens in onCompleted.
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        mFileList.addAll(list);
                        // A batch that fills PAGE_FILES exactly may have more rows behind it, so
                        // the total gets "+": with 1000 rows the text reads "1000+", with 999 rows
                        // "999".
                        if (list.size() == PAGE_FILES) {
                            mTvSearchRes.setText("搜索完成 ：" + mFileList.size() + "+项文件/文件夹");
                        } else {
                            mTvSearchRes.setText("搜索完成 ：" + mFileList.size() + "项文件/文件夹");
                        }
                        // Hides the spinner and history, and re-enables the search box that a
                        // non-V2 or encrypted search disabled.
                        layout_loading.setVisibility(View.GONE);
                        mSearchHistoryList.setVisibility(View.GONE);
                        tv_search.setEnabled(true);
                        if (mFileList.size() > 0) {
                            mAdapter.setData(mFileList);
                            showContentView(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception while resolving URIs shows the empty view and discards the
                        // batch.
                        showEmptyView();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });

    }

    /**
     * Wires the bottom task-bar buttons through FileOperationHelper, passing this fragment twice
     * and the tag "share_search".
     */
    private void initTaskList() {
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, this, "share_search");
    }

    /**
     * Returns the music rows of files in list order, typed as DMFile for the player.
     */
    List<DMFile> getCurrentMusicFiles(List<DMHttpFileWithTag> files) {
        List<DMFile> musics = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            DMHttpFileWithTag file = files.get(i);
            if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                musics.add(file);
            }
        }
        return musics;
    }

    /**
     * When backFromOtherApp is set, resuming leaves the screen (or just edit mode) once and clears
     * the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Changing mode also calls unselectAll on every row through FileOperationHelper and redraws
     * the list; the title bar and task bar are shown only in edit mode.
     */
    @Override
    public void switchMode(int mode) {
        mState = mode;
        mTitleBar.switchMode(mode);
        mAdapter.setState(mode);
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mAdapter.notifyDataSetChanged();
        if (mode == EditState.STATE_EDIT) {
            mTitleBar.setVisibility(View.VISIBLE);
            fwTaskBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
            fwTaskBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the selection flags through FileOperationHelper and mirrors every row into the
     * adapter's own selected set, then refreshes the count and redraws.
     */
    @Override
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mAdapter.getSelectedFiles().clear();
        mAdapter.getSelectedFiles().addAll(getAllFiles());
        updateSelect();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Inverse of selectAll: clears the flags, empties the adapter's selected set, refreshes the
     * count and redraws.
     */
    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mAdapter.getSelectedFiles().clear();
        updateSelect();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter's data source, which initData and the result code set from mFileList.
     */
    public List<DMHttpFileWithTag> getAllFiles() {
        return mAdapter.getDataSource();
    }

    /**
     * Built from each row's selected flag, not from the adapter's selected set; a null data source
     * gives an empty list.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> files = new ArrayList<>();
        if (getAllFiles() == null) {
            return files;
        }
        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Empty: results here change only through search() and delete events.
     */
    @Override
    public void reloadItems() {
    }

    @Override
    public void reloadItemsSilently() {

    }

    /**
     * Returns null, so IFileExplorer callers get no current directory from this screen.
     */
    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    /**
     * Hides the keyboard before leaving; when nothing has focus getCurrentFocus returns null and
     * the exception is swallowed, then the activity's back handling runs.
     */
    @OnClick(R.id.iv_back)
    void onClickBack() {
        try {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_mActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
        _mActivity.onBackPressed();
    }

    /**
     * Leaves the screen (or edit mode), dismisses the progress dialog and shows the
     * added-to-download-list toast.
     */
    public void onAddTaskSuccess() {
        onBackPressedSupport();
        loadingDialog.dismiss();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Downloadlist);
    }

    /**
     * A result with request code 1000 and RESULT_OK leaves this screen the same way the back key
     * does.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            onBackPressedSupport();
        }
    }


    /**
     * Shows the result area and navigation and hides the empty, filter and history views;
     * isSearching only decides whether the loading spinner is visible.
     */
    private void showContentView(boolean isSearching) {
        mflContent.setVisibility(View.VISIBLE);
        layout_navigate.setVisibility(View.VISIBLE);
        emptyRl.setVisibility(View.GONE);
        mLLSearchConfig.setVisibility(View.GONE);
        mSearchHistoryList.setVisibility(View.GONE);
        if (isSearching) {
            layout_loading.setVisibility(View.VISIBLE);
            xResultView.setVisibility(View.VISIBLE);
        } else {
            layout_loading.setVisibility(View.GONE);
            xResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the empty area and history and hides navigation and the filter row; showEmptyView then
     * hides the history again.
     */
    private void hideContentView() {

        emptyRl.setVisibility(View.VISIBLE);
        layout_navigate.setVisibility(View.GONE);
        mLLSearchConfig.setVisibility(View.GONE);
        mSearchHistoryList.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by every failure and zero-result path: hides the spinner, re-enables the search box
     * and sets the no-results texts.
     */
    private void showEmptyView() {
        hideContentView();
        layout_loading.setVisibility(View.GONE);
        mSearchHistoryList.setVisibility(View.GONE);
        tv_search.setEnabled(true);
        emptyTitleView.setText("无搜索结果");
        emptyTextView.setText("未搜索到相关内容");
    }

    /**
     * The title shows the selected count; the select-all icon is on only when the count equals the
     * row count, as with 3 of 3, and also at 0 of 0.
     */
    private void updateSelect() {
        int count = getSelectedFiles().size();
        mTitleBar.setTitle(String.format("已选中%s项", "" + count));
        mTitleBar.getSelectAllImageView().setSelected(count == (mAdapter.getDataSource().size()));
    }


    /**
     * Makes the six boxes a single choice saved per local user under "SEARCH_TYPE". Checking a box
     * saves its type, sets curSearchType and unchecks the others; since the saved type no longer
     * matches them, their unchecked callbacks leave them off. Unchecking a box whose type is the
     * saved one checks it again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_search_all:
                if (isChecked) {
                    curSearchType = DMSearch.DMSearchType.TYPE_UNKNOW.ordinal();
                    // The save must come before the setChecked(false) calls below; otherwise the
                    // previous box would still find its own type saved and check itself again.
                    SpUtil.put(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE", DMSearch.DMSearchType.TYPE_UNKNOW.ordinal());
                    // Setting a box that is already checked fires no callback; only boxes that
                    // actually change state re-enter this method.
                    mCbSearchAll.setChecked(true);
                    mCbSearchAudio.setChecked(false);
                    mCbSearchVideo.setChecked(false);
                    mCbSearchPic.setChecked(false);
                    mCbSearchDoc.setChecked(false);
                    mCbSearchRar.setChecked(false);
                } else {
                    int searchType = SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE");
                    if (searchType == DMSearch.DMSearchType.TYPE_UNKNOW.ordinal()) {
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
                    int searchType = SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE");
                    if (searchType == DMSearch.DMSearchType.TYPE_MUSIC.ordinal()) {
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
                    int searchType = SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE");
                    if (searchType == DMSearch.DMSearchType.TYPE_DOCUMENT.ordinal()) {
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
                    int searchType = SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE");
                    if (searchType == DMSearch.DMSearchType.TYPE_PICTURE.ordinal()) {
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
                    int searchType = SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE");
                    if (searchType == DMSearch.DMSearchType.TYPE_BINARYFILES.ordinal()) {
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
                    int searchType = SpUtil.getInt(App.getInstance().getLocalUser().getLocalUserName(), "SEARCH_TYPE");
                    if (searchType == DMSearch.DMSearchType.TYPE_VIDEO.ordinal()) {
                        mCbSearchVideo.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * In edit mode back only returns to normal mode and is consumed; otherwise the framework's
     * default back handling runs.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    /**
     * Cancelling here stops pending request callbacks from updating views after the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelSearch();
    }

    /**
     * Each subscription is unsubscribed only while still active; a field that is still null, as
     * before the first search, is skipped.
     */
    private void cancelSearch() {
        if (dmSearch != null) {
            App.getInstance().getStorageService().cancelTask(dmSearch);
        }
        if (searchSp != null && !searchSp.isUnsubscribed()) {
            searchSp.unsubscribe();
        }
        if (entSearchSp != null && !entSearchSp.isUnsubscribed()) {
            entSearchSp.unsubscribe();
        }
        if (uriSp != null && !uriSp.isUnsubscribed()) {
            uriSp.unsubscribe();
        }
    }
}
