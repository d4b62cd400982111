/*
 * Provides a search screen for local files that switches between a short list of recent searches
 * and a list of results. Three actions call search(), which starts a MimeTypeCollection load:
 * typing (only when search V2 is supported), the keyboard search action, and tapping a history
 * entry. The load's onFileLoad callback refills mFileList, hands it to the result adapter and
 * shows the result view. Tapping a result opens it by file category, or opens a folder screen. A
 * long press enters edit mode, where taps toggle selection and the title bar shows the count.
 * switchMode keeps mState, the adapter state and the title bar mode in step, and back leaves edit
 * mode before it closes the screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SearchHistoryAdapter;
import com.elnolix.cloud.adapter.SearchLocalFileAdapter;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filepicker.loader.MimeTypeCollection;
import com.elnolix.cloud.model.SearchHistory;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

public class LocalUploadFileSearchFragment extends SupportFragment implements IFileExplorer {
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.layout_nav)
    RelativeLayout layout_navigate;

    @BindView(R.id.tb_file_search)
    FileTitleBar mTitleBar;

    @BindView(R.id.layout_content)
    FrameLayout mflContent;

    @BindView(R.id.iv_edit)
    ImageView mIvEdit;

    @BindView(R.id.tv_search)
    EditTextButtonView tv_search;

    @BindView(R.id.dirView)
    XRecyclerView xResultView;

    @BindView(R.id.xrv_search_history)
    XRecyclerView mSearchHistoryList;

    @BindView(R.id.tv_search_result)
    TextView mTvSearchRes;

    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.emptyTitleView)
    TextView emptyTitleView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    /**
     * Holds at most three history rows, newest first, loaded once in initData and given to the
     * history adapter.
     */
    private List<SearchHistory> searchList;
    private SearchHistoryAdapter mHistoryAdapter;
    private SearchLocalFileAdapter mAdapter;
    // 1: 普通模式，3: 选择模式
    private int mState = EditState.STATE_NORMAL;

    /**
     * Holds the result rows. Item clicks use the adapter position as an index into this list, so
     * its order has to match the rows on screen.
     */
    private List<DMFile> mFileList;
    private CircularProgressDialog loadingDialog;
    private MimeTypeCollection mimeTypeCollection;

    /**
     * If true when the fragment resumes, the screen closes and the flag is reset.
     */
    private boolean backFromOtherApp;

    public static LocalUploadFileSearchFragment newInstance() {
        Bundle args = new Bundle();
        LocalUploadFileSearchFragment fragment = new LocalUploadFileSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_upload_file_search;
    }

    @Override
    public void initData(Bundle savedStateInstance) {
        mFileList = new ArrayList<>();

        loadingDialog = new CircularProgressDialog(_mActivity);
        // This LitePal query sorts SearchHistory rows by searchtime, newest first, and keeps the
        // first three.
        searchList = DataSupport.order("searchtime desc").limit(3).find(SearchHistory.class);

        mHistoryAdapter = new SearchHistoryAdapter(_mActivity);
        mHistoryAdapter.setData(searchList);
        mSearchHistoryList.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The 15 dp spacing is shared by the history list and the result list, and each decoration
        // also gets 10 dp.
        int space = Kits.Dimens.dpToPxInt(_mActivity, 15);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(2, space, Kits.Dimens.dpToPxInt(_mActivity, 10));
        mSearchHistoryList.addItemDecoration(itemDecoration);
        mSearchHistoryList.setAdapter(mHistoryAdapter);

        // Handles the delete control on a history row. The entry is read before the adapter
        // removes it, so its database row can still be deleted afterwards. If position is out of
        // range, only the adapter removal runs and nothing is deleted from the database.
        mHistoryAdapter.setOnDetailListener(position -> {
            SearchHistory searchHistory = null;
            if (mHistoryAdapter.getDataSource().size() > position) {
                searchHistory = mHistoryAdapter.getDataSource().get(position);
            }

            mHistoryAdapter.removeElement(position);
            if (searchHistory != null) {
                searchHistory.delete();
            }
        });
        // Tapping a history entry copies its text into the box and searches for it directly, with
        // the loading layout shown.
        mHistoryAdapter.setRecItemClick(new RecyclerItemCallback<SearchHistory, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, SearchHistory model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                tv_search.setContentText(model.getSearchContent());
                showContentView(true);
                search(model.getSearchContent());
            }
        });
        tv_search.setEditTextHint("输入完整或部分文件名");
        tv_search.setStyle(2);
        tv_search.setKeyboardStyle(EditorInfo.IME_ACTION_SEARCH);
        tv_search.getEditTextView().setSingleLine();
        // Searches live on every text change, but only when search V2 is supported. Text is
        // trimmed first, so a box holding only spaces shows the empty view instead of searching.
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
        // The IME search action always consumes the event; with blank input it does nothing else.
        // A hardware Enter key-down with non-blank text also searches, but it skips
        // showContentView, so the visible layout stays as it is until results arrive.
        tv_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!tv_search.getContentText().trim().isEmpty()) {
                    showContentView(true);
                    search(tv_search.getContentText().trim());
                    hideSoftInput();
                }
                return true;
            } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && !tv_search.getContentText().trim().isEmpty()) {
                search(tv_search.getContentText().trim());
                hideSoftInput();
                return true;
            }
            return false;
        });

        //适配器
        mAdapter = new SearchLocalFileAdapter(_mActivity);
        mAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // In edit mode a tap only flips that item's selected flag, updates the count in
                // the title bar and redraws that one row.
                if (getMode() == EditState.STATE_EDIT) {
                    model.selected = !model.selected;
                    updateSelect();
                    mAdapter.notifyItemChanged(position);
                    return;
                }
                if (!model.isDir()) {
                    if (model.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        FileOperationHelper.getInstance().getSubtilesInCurrentPath(mFileList);
                        // Builds a list of only the videos and finds the tapped row's index within
                        // it. For example, results [picture, video, picture, video] tapped at
                        // position 3 give two videos and index 1. If the tapped row is not found,
                        // index stays -1.
                        int index = -1;
                        ArrayList<DMFile> videoNeedOpen = new ArrayList<>();
                        for (int i = 0, size = mFileList.size(); i < size; i++) {
                            DMFile temp = mFileList.get(i);
                            if (temp.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                videoNeedOpen.add(temp);
                                if (i == position) {
                                    index = videoNeedOpen.size() - 1;
                                }
                            }
                        }
                        FileOperationHelper.getInstance().openVideo(_mActivity, videoNeedOpen, index);
                    } else if (model.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // Filters pictures the same way. For example, [picture, document, picture]
                        // tapped at position 2 gives imageNeedOpen of two items and index 1.
                        int index = -1;
                        ArrayList<DMFile> imageNeedOpen = new ArrayList<>();
                        for (int i = 0; i < mFileList.size(); i++) {
                            DMFile file = mFileList.get(i);
                            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                imageNeedOpen.add(file);
                                if (i == position) {
                                    index = imageNeedOpen.size() - 1;
                                }
                            }
                        }
                        XLog.d("index:" + index);
                        FileOperationHelper.getInstance().openPicture(_mActivity, imageNeedOpen, index);
                    } else if (model.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        // Passes the tapped item together with every music item among the results,
                        // kept in list order.
                        FileOperationHelper.getInstance().openMusic(_mActivity, true, model, getCurrentMusicFiles(mFileList));
                    } else if (model.mType == DMFileCategoryType.E_BOOK_CATEGORY
                            || model.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY
                            || model.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                        // Books, software and archives share one branch that picks a viewer by
                        // file extension, compared case-insensitively, so "A.PDF" opens as a PDF.
                        String format = Kits.File.getFileExtension(model.getName());
                        if (format.equalsIgnoreCase("txt")) {
                            FileOperationHelper.getInstance().openTxt(_mActivity, model);
                        } else if (format.equalsIgnoreCase("pdf")) {
                            FileOperationHelper.getInstance().openPDF(_mActivity, model);
                        } else {
                            FileOperationHelper.getInstance().openOthers(_mActivity, model);
                        }
                    } else {
                        FileOperationHelper.getInstance().openUnknown(_mActivity, true, model);
                    }
                } else {
                    // A folder opens in the encryption space screen when its path contains the
                    // encryption root path as a substring. Any other folder, or any folder when no
                    // root path is set, opens as a plain subfolder.
                    if (App.getInstance().getEncryptionRootPath() != null && model.getPath().contains(App.getInstance().getEncryptionRootPath()))
                        start(EncryptionSpaceFragment.newInstance(model));
                    else
                        start(SubDirFileFragment.newInstance(model));
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xResultView.addItemDecoration(new SpaceItemDecoration(2, space, Kits.Dimens.dpToPxInt(_mActivity, 10)));
        xResultView.setLayoutManager(layoutManager);
        xResultView.setAdapter(mAdapter);

        //设置快速滚动
        setQuickScroll();
        // Runs after 200 ms and returns early if the fragment has no context by then, because the
        // input method service lookup below needs one.
        new Handler().postDelayed(() -> {
            if (getContext() == null) {
                return;
            }
            //编辑框获取焦点并弹出软键盘
            EditText mEdit = tv_search.getEditTextView();
            mEdit.setFocusable(true);
            mEdit.setFocusableInTouchMode(true);
            mEdit.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mEdit, 0);
        }, 200);
        // The title bar's back button goes through onBackPressedSupport, so in edit mode it only
        // leaves edit mode. Its select-all toggle selects or clears every result.
        mTitleBar.setBackListener(v -> onBackPressedSupport())
                .setSelectAllListener(isChecked -> {
                    if (isChecked) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });
        initMimeTypeCollection();
    }

    /**
     * search() needs this collection, so initData has to build it before any search runs.
     * onFileReset does nothing here.
     */
    private void initMimeTypeCollection() {
        mimeTypeCollection = new MimeTypeCollection();
        mimeTypeCollection.onCreate(_mActivity, new MimeTypeCollection.MimeTypeCallbacks() {
            @Override
            public void onFileLoad(List<DMFile> list) {
                // New results replace the contents of the list the adapter already holds. The count is
                // shown with a "+" suffix.
                mFileList.clear();
                mFileList.addAll(list);
                mAdapter.setData(mFileList);
                // Passing false hides the loading layout and keeps the result list visible.
                // Re-enabling the box undoes the disable done by search() when V2 is not
                // supported.
                showContentView(false);
                tv_search.setEnabled(true);
                mTvSearchRes.setText("搜索完成 ：" + mFileList.size() + "+项文件/文件夹");

            }

            @Override
            public void onFileReset() {
            }
        });
    }

    /**
     * Attaches quick scrolling to the result list and its adapter, with the handle hidden at the
     * start.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(3, _mActivity, xResultView, mAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, 0, 0, 0);
        quickScroll.setHandleHiddenFirst();//隐藏指示器
    }

    //搜索
    private void search(String queryString) {
        // Without search V2 the input box is disabled while a search runs. It is re-enabled when
        // results load.
        mTvSearchRes.setText("搜索中...");
        if (!DeviceSupportFetcher.isSupportSearchV2()) {
            tv_search.setEnabled(false);
            hideSoftInput();
        }
        List<String> queryKeywords = new ArrayList<>();
        queryKeywords.add(queryString);
        // Results come back through the onFileLoad callback set up in initMimeTypeCollection.
        mimeTypeCollection.load("search", queryString, new Random().nextInt() + 3);
    }


    /**
     * Returns the music items from the given list, in their order. An empty list, or one with no
     * music, gives an empty result.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> mFileList) {
        List<DMFile> temp = new ArrayList<>();
        for (int j = 0; j < mFileList.size(); j++) {
            DMFile model = mFileList.get(j);
            if (model.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                temp.add(mFileList.get(j));
            }
        }
        return temp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the back call so the screen is closed only once per return.
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void reloadItems() {
    }

    @Override
    public void reloadItemsSilently() {

    }

    /**
     * Any mode change calls unselectAll on every result and redraws the list. The title bar is
     * visible only in edit mode and gone otherwise.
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
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAll() {
        // Both the files' own flags and the adapter's selected list are updated, so the two views
        // of the selection agree.
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mAdapter.getSelectedFiles().clear();
        mAdapter.getSelectedFiles().addAll(getAllFiles());
        updateSelect();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        // Mirrors selectAll: the flags are cleared and the adapter's selected list is emptied.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mAdapter.getSelectedFiles().clear();
        updateSelect();
        mAdapter.notifyDataSetChanged();
    }

    public List<DMFile> getAllFiles() {
        return mAdapter.getDataSource();
    }

    @Override
    public DMFile getCurrentPath() {
        return null;
    }

    /**
     * The selection is read from each file's selected flag, not from the adapter's selected list.
     * A null data source gives an empty list.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> files = new ArrayList<>();
        if (getAllFiles() == null)
            return files;
        for (DMFile model : getAllFiles()) {
            if (model.selected)
                files.add(model);
        }
        return files;
    }

    /**
     * getCurrentFocus returns null when no view has focus, and calling it here would then throw.
     * The try block lets the activity's back handling run either way.
     */
    @OnClick(R.id.iv_back)
    void onClickBack() {
        try {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        _mActivity.onBackPressed();
    }


    /**
     * Closes this screen, dismisses the loading dialog and then shows the added-to-download-list
     * toast.
     */
    public void onAddTaskSuccess() {
        onBackPressedSupport();
        loadingDialog.dismiss();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Downloadlist);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A successful result for request 1000 also closes this screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            onBackPressedSupport();
        }
    }

    /**
     * With showLoding true, the loading layout is shown over the result list; with false it is
     * hidden. The history list and the empty view are hidden in both cases.
     */
    private void showContentView(boolean showLoding) {
        mflContent.setVisibility(View.VISIBLE);
        layout_navigate.setVisibility(View.VISIBLE);
        emptyRl.setVisibility(View.GONE);
        mSearchHistoryList.setVisibility(View.GONE);
        if (showLoding) {
            layout_loading.setVisibility(View.VISIBLE);
            xResultView.setVisibility(View.VISIBLE);
        } else {
            layout_loading.setVisibility(View.GONE);
            xResultView.setVisibility(View.VISIBLE);
        }

    }

    private void hideContentView() {
        emptyRl.setVisibility(View.VISIBLE);
        layout_navigate.setVisibility(View.GONE);
        mSearchHistoryList.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses hideContentView and then hides the history list again, so only the empty message
     * remains. The input box is also re-enabled.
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
     * The select-all icon is marked when the selected count equals the data size. With zero
     * results and nothing selected, 0 equals 0, so it shows as selected.
     */
    private void updateSelect() {
        int selectCount = getSelectedFiles().size();
        mTitleBar.setTitle(String.format("已选中%s项", selectCount + ""));
        mTitleBar.getSelectAllImageView().setSelected(selectCount == mAdapter.getDataSource().size());
    }

    /**
     * In edit mode the first back press only returns to normal mode and reports the press as
     * handled, so the screen stays open.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }
        return super.onBackPressedSupport();
    }
}
