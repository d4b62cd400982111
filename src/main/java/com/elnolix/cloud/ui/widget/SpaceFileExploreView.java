/*
 * Shows the remote file listing for a folder, a media category, favorites or a tag in a
 * RecyclerView that can switch between a list and a grid, with paging, pull-to-refresh, drag
 * multi-selection and folder navigation. Every load goes through fillDataToList, which picks a
 * fetch method from mFileType and the navigation depth. Page 0 fetches emit a cached response
 * first and then the network response; later pages go to the network only, and each result reaches
 * refreshFileListView on the main thread. Shared state ties the steps together: mFiles accumulates
 * the loaded pages, MAX_PAGE bounds paging, mStackTrace holds the directory history with each
 * parent's saved scroll position and list, and mLoading blocks navigation while a load runs.
 * Exactly one of the two adapters exists at a time, and a single DirViewStateChangeListener hears
 * begin, end, item clicks and directory changes, while disk entries also offer rename, eject and
 * repair through dialogs that run device commands.
 */
package com.elnolix.cloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.util.FileCacheManager;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SpaceGridFileAdapter;
import com.elnolix.cloud.adapter.SpaceListFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import longsys.commonlibrary.bean.ConditionInfo;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SpaceFileExploreView extends FrameLayout implements IFileExplorer {

    /**
     * Dialog code casts this to AppCompatActivity and the icon-rect lookup casts it to Activity,
     * so the view has to be created with a context that is an AppCompatActivity.
     */
    private Context mContext;
    /**
     * List-mode adapter; initGridAdapter sets it to null, so a null check on it is how several
     * methods tell which mode is live.
     */
    private SpaceListFileAdapter mFileAdapter;
    /**
     * Grid-mode adapter; initListAdapter sets it to null, so after either init method runs only
     * one of the two adapters is non-null.
     */
    private SpaceGridFileAdapter mGridFileAdapter;
    /**
     * Edit state pushed to the adapter by switchMode and reported to the listener in
     * onDirStateChange; STATE_EDIT also turns off pull-to-refresh.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Navigation history whose top record's path is the directory being listed. Each record pushed
     * by gotoSubPage also carries the scroll position, page counters and file snapshot of the list
     * that was left, and the toUpper methods restore from those. A size of 1 means the top level,
     * which makes favorites and tags load their aggregate lists rather than a folder.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    /**
     * Files of all pages loaded so far for the current directory; page 0 replaces it and later
     * pages are appended in refreshFileListView, and the live adapter is given this list through
     * setData.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    /**
     * Derived as (total count - 1) / PAGE_FILES with integer division. For example, 2500 entries
     * give 2499 / 1000 = 2.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size for every query; a page's offset is page * PAGE_FILES, so page 2 asks for up to
     * 1000 items starting at 2000.
     */
    private int PAGE_FILES = 1000;
    ///视图当前所在页面
    private int mPageIndex = 0;
    /**
     * List or grid choice, read from App in initView and read again in each refreshFileListView,
     * which builds the matching adapter if the choice changed.
     */
    private int mSortView = Constant.SORT_VIEW_LIST;
    /**
     * Decorations are kept so switching layouts can remove the other mode's decoration before
     * adding this one; each is created once and then reused unless resetPictureSpan replaces the
     * grid one.
     */
    private SpaceItemDecoration mListDecoration;
    private SpaceItemDecoration mGridDecoration;
    private LinearLayoutManager layoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Footer shown under the list during load-more; it is attached to the RecyclerView only while
     * mFiles is non-empty, and loadMoreUIHandler drives its text and progress bar.
     */
    private CustomLoadMoreFooter loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;
    //是否在刷新或者加载中
    private boolean mLoading = false;

    /**
     * Saved first visible position of the directory being returned to; while it is 0, a first-page
     * replacement in refreshFileListView scrolls the list back to the top.
     */
    private int lastBrowseIndex;
    /**
     * Starts with an empty storage list; disk rename, eject and repair find their storage by
     * comparing each storage nickname with the clicked item's name, and do nothing when none
     * matches.
     */
    private DMStorageInfo mStorageInfo = new DMStorageInfo(new ArrayList<>());

    /**
     * These views are filled by ButterKnife.bind in initView against the inflated content view, so
     * they are null until the constructor has run initView.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;
    @BindView(R.id.btn_reload)
    Button btn_reload;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.iv_main_oper)
    ImageView ivMainOper;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    /**
     * Extra query argument: the tag passed to the tag query, the suffix filter in the book
     * category (null or "all" means no filter), and part of the category cache key.
     */
    private String mParam;
    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Ordinal of DMFileCategoryType that selects the fetch method in fillDataToList and changes
     * how items are converted; 0 is the starting value until setFileType is called.
     */
    private int mFileType = 0;
    /**
     * Single listener slot; every call site checks it for null before use.
     */
    private DirViewStateChangeListener mListener;
    private StartFragmentListener mStartListener;
    /**
     * Drag mode handed to the DragSelectionProcessor in initView; changing the field later does
     * not affect the processor already built.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * Replaces any previous listener rather than adding another one.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    public void addStartFragmentListener(StartFragmentListener listener) {
        mStartListener = listener;
    }

    public SpaceFileExploreView(@NonNull Context context) {
        this(context, null);
    }

    public SpaceFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance inflates its layout and wires its
     * listeners at construction.
     */
    public SpaceFileExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the content is attached to this FrameLayout by addView at the
        // end of initView, after all wiring is done.
        View contentView = inflater.inflate(R.layout.layout_space_file_explore_view, null);
        // Binding has to happen before any bound view is touched below, such as mRefreshLayout and
        // mRecyclerView.
        ButterKnife.bind(this, contentView);
        // Only the adapter for the saved sort view is created here; the other one stays null.
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            initListAdapter();
        } else {
            initGridAdapter();
        }
        //上拉加载更多动画的定制
        loadMoreView = new CustomLoadMoreFooter(mContext);
        // Drives the footer: while loading it shows a progress bar and a loading text, and when a
        // page finishes it shows a summary of folder and file counts instead.
        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean empty) {
                // An empty result hides the footer entirely; otherwise the counts come from the
                // live adapter's data source, so a list with 3 folders and 10 files shows the
                // folder text with 3 and the file text with 10.
                if (empty) {
                    loadMoreView.setVisibility(GONE);
                } else {
                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.progressBar.setVisibility(GONE);
                    int folders = 0;
                    int files = 0;
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        for (DMFile item : mFileAdapter.getDataSource()) {
                            if (item.isDir) folders++;
                            else files++;
                        }
                    } else {
                        for (DMFile item : mGridFileAdapter.getDataSource()) {
                            if (item.isDir) folders++;
                            else files++;
                        }
                    }
                    String mFolderText = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folders + "");
                    String mFileText = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), files + "");
                    // The two formatted strings are joined with a space and a full-width comma.
                    String result =  mFolderText + " ，" + mFileText;
                    loadMoreView.tvMsg.setText(result);
                }
            }
        };
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh starts again from page 0, leaves edit mode (which also clears every
        // selection) before reloading, and posts EditStateEvent(false) on the bus so subscribers
        // learn that editing has ended.
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            switchMode(EditState.STATE_NORMAL);
            reloadItems();

            BusProvider.getBus().post(new EditStateEvent(false));
        });
        // Paging is driven by XRecyclerView, which reports the page number to load next;
        // fillDataToList fetches it without calling the listener's begin. onRefresh is left empty
        // because the SwipeRefreshLayout handles refresh.
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                XLog.d("mySpace onLoadMore:" + page);
                XLog.d("mySpace onLoadMore max:" + MAX_PAGE);
                fillDataToList(false, page);
            }

            @Override
            public void onRefresh() {
            }
        });

        // The retry button in the error view repeats a forced reload of the current directory's
        // first page.
        btn_reload.setOnClickListener((v) -> {
            reloadItems();
        });
        addView(contentView);

        // The processor reads and changes selections only through this handler, which goes to the
        // adapter matching mSortView.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections();
            }

            @Override
            public boolean isSelected(int index) {
                // The check uses whichever adapter is live.
                return (mFileAdapter != null ? mFileAdapter.getSelections() : mGridFileAdapter.getSelections()).contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // A negative start or end is ignored, so no range is changed for it.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        mGridFileAdapter.selectRange(start, end, isSelected);
                    }

                    // The listener hears about drag changes only in edit mode, even though the
                    // adapter's range is updated in either mode.
                    if (mState == EditState.STATE_EDIT) {
                        if (mListener != null) {
                            mListener.onDragSelectChange();
                        }
                    }
                }
            }

        }).withMode(mMode);

        // Long clicks call startDragSelection on this listener, which then feeds ranges to the
        // processor above.
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(SpaceFileExploreView.this, mDragSelectionProcessor);

        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
    }

    /**
     * Sets up the two-column grid: creates the grid adapter, reuses the grid decoration if one
     * exists, swaps the list decoration out, and nulls the list adapter so null checks elsewhere
     * pick the grid.
     */
    private void initGridAdapter() {
        mGridFileAdapter = new SpaceGridFileAdapter(mContext);
        mGridFileAdapter.setRecItemClick(onRecItemClick);
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        // Created only on first use; after resetPictureSpan this field holds the picture
        // decoration, which is then the one reused here.
        if (mGridDecoration == null) {
            mGridDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_Grid,
                    Kits.Dimens.dpToPxInt(mContext, 14), Kits.Dimens.dpToPxInt(mContext, 10));
        }
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mGridFileAdapter);

        if (mListDecoration != null) {
            mRecyclerView.removeItemDecoration(mListDecoration);
        }
        mRecyclerView.addItemDecoration(mGridDecoration);
        // With no item animator, the full-range notify in switchMode and the frequent setData
        // calls redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mFileAdapter = null;
    }

    /**
     * List counterpart of initGridAdapter: a vertical LinearLayoutManager, the list decoration,
     * and the grid adapter set to null.
     */
    private void initListAdapter() {
        mFileAdapter = new SpaceListFileAdapter(mContext);
        mFileAdapter.setRecItemClick(onRecItemClick);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        if (mListDecoration == null) {
            mListDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List,
                    Kits.Dimens.dpToPxInt(mContext, 14), Kits.Dimens.dpToPxInt(mContext, 10));
        }
        if (mGridDecoration != null) {
            mRecyclerView.removeItemDecoration(mGridDecoration);
        }
        mRecyclerView.addItemDecoration(mListDecoration);
        mRecyclerView.setItemAnimator(null);
        mGridFileAdapter = null;
    }

    /**
     * Shared click handler for both adapters; tag is the id of the child view that was tapped,
     * which picks rename, eject, repair, or the plain item click for every other view.
     */
    private final RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(final int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            final DMFile item = model;
            if (tag == R.id.iv_disk_edit) {
                // Rename dialog for a disk entry; the cast requires mContext to be an
                // AppCompatActivity.
                CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_input, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, final View v) {
                        EditText et = v.findViewById(R.id.et_new_name_input);
                        et.requestFocus();
                        ImageView ivClear = v.findViewById(R.id.iv_et_clear);
                        ivClear.setOnClickListener((view) -> {
                            et.setText("");
                        });
                        et.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The clear icon is visible only while the field holds text.
                                if (TextUtils.isEmpty(et.getText().toString())) {
                                    ivClear.setVisibility(View.GONE);
                                } else ivClear.setVisibility(View.VISIBLE);
                            }
                        });
                        // Pre-fills the current name and puts the cursor at its end; the watcher
                        // is added first, so this setText also sets the clear icon.
                        et.setText(item.mName);
                        et.setHint(R.string.DL_New_Folder_Txt);
                        if (!TextUtils.isEmpty(item.mName)) {
                            et.setSelection(item.mName.length());
                            ivClear.setVisibility(View.VISIBLE);
                        }
                        TextView mCancel = v.findViewById(R.id.tv_btn_cancel);
                        mCancel.setOnClickListener((view) -> {
                            dialog.doDismiss();
                        });
                        TextView mConfirm = v.findViewById(R.id.tv_btn_comfirm);
                        mConfirm.setOnClickListener((view) -> {
                            // Validation runs only for a storage whose nickname equals the item
                            // name, in this order: empty, invalid characters, unchanged, and more
                            // than 32 bytes; each failure shows a warning in the dialog and keeps
                            // it open.
                            String newName = et.getText().toString().trim();
                            for (DMStorage storage : mStorageInfo.getStorages()) {
                                if (storage.getNickname().equals(item.getName())) {
                                    if (newName == null || newName.equals("")) {
                                        v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                        ((TextView) v.findViewById(R.id.tv_warn_tip))
                                                .setText(R.string.DM_More_Rename_No_Enpty);
                                        return;
                                    }
                                    if (!FileInfoUtils.isValidFileName(newName)) {
                                        v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                        ((TextView) v.findViewById(R.id.tv_warn_tip))
                                                .setText(R.string.DL_File_Name_Illegal_Characters);
                                        return;
                                    }

                                    if (item.getName().equals(newName)) {
                                        v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                        ((TextView) v.findViewById(R.id.tv_warn_tip))
                                                .setText("请输入新的名称");
                                        return;
                                    }

                                    // Length is counted in bytes of the platform default charset,
                                    // UTF-8 on Android, so 11 characters of 3 bytes each (33
                                    // bytes) are rejected although 11 characters is short.
                                    if (newName.getBytes().length > 32) {
                                        v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                        ((TextView) v.findViewById(R.id.tv_warn_tip))
                                                .setText(R.string.DL_Disk_Name_To_Long);
                                        continue;
                                    }
                                    // The dialog closes and the nickname is set on the local
                                    // storage object before the command runs; onExecFailed puts
                                    // the old name back.
                                    dialog.doDismiss();
                                    storage.setNickname(newName);
                                    WaitDialog.show((AppCompatActivity) mContext, R.string.DL_Toast_Operating);
                                    // The rename command carries the storage's dev, its disk id as
                                    // a string and the new nickname.
                                    DMDeviceExec exec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_RENAME, storage.getDev(),
                                            storage.getDiskId() + "", storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                                        @Override
                                        public void onProgressChange(long total, long current) {

                                        }

                                        @Override
                                        public void onExecSuccess() {
                                            WaitDialog.dismiss();
                                            // On success the current directory is reloaded so the
                                            // list shows the new disk name.
                                            reloadItems();
                                            ToastUtil.showSuccessToast(mContext, R.string.DL_Toast_Operate_Done);
                                        }

                                        @Override
                                        public void onExecFailed(int code) {
                                            WaitDialog.dismiss();
                                            storage.setNickname(item.getName());
                                            ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, code));
                                        }
                                    });
                                    // The command goes to the host part of ServerProperty's host
                                    // string, the text before the first colon, so "name:port"
                                    // gives "name"; with no host the id stays empty.
                                    String mCid = "";
                                    if (ServerProperty.getHost() != null) {
                                        mCid = ServerProperty.getHost().split(":")[0];
                                    }
                                    App.getInstance().getDeviceManager().startCloudDeviceExec(mCid, exec);
                                }
                            }
                        });
                    }
                }).setAlign(CustomDialog.ALIGN.DEFAULT);
            } else if (tag == R.id.tv_disk_reject) {//断开硬盘
                // Eject: the first storage whose nickname matches opens a bottom confirm dialog,
                // and the return stops the loop after that match.
                for (DMStorage storage : mStorageInfo.getStorages()) {
                    if (storage.getNickname().equals(item.getName())) {
                        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_confirm, (dialog, v) -> {
                            String name = String.format(mContext.getString(R.string.DL_Device_Disk_Eject_Note), storage.getNickname());
                            String confirm = mContext.getString(R.string.DL_Device_Disk_Eject_Safely);
                            ((TextView) v.findViewById(R.id.tv_title)).setText(name);
                            ((TextView) v.findViewById(R.id.tv_repair_confirm)).setText(confirm);
                            ((TextView) v.findViewById(R.id.tv_repair_confirm)).setOnClickListener(v1 -> {
                                // Confirming shows a wait dialog, sends the eject command and
                                // closes the confirm dialog at once; the outcome only appears as a
                                // toast, and the list is not reloaded.
                                WaitDialog.show((AppCompatActivity) mContext, R.string.DL_Toast_Operating);
                                DMDeviceExec exec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_EJECT, storage.getDev(),
                                        storage.getDiskId() + "", storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                                    @Override
                                    public void onProgressChange(long total, long current) {

                                    }

                                    @Override
                                    public void onExecSuccess() {
                                        WaitDialog.dismiss();
                                        ToastUtil.showSuccessToast(mContext, R.string.DL_Toast_Operate_Done);
                                    }

                                    @Override
                                    public void onExecFailed(int code) {
                                        WaitDialog.dismiss();
                                        ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, code));
                                    }
                                });
                                String mCid = "";
                                if (ServerProperty.getHost() != null) {
                                    mCid = ServerProperty.getHost().split(":")[0];
                                }
                                App.getInstance().getDeviceManager().startCloudDeviceExec(mCid, exec);
                                dialog.doDismiss();
                            });
                            v.findViewById(R.id.logout_cancel).setOnClickListener(v2 -> {
                                dialog.doDismiss();
                            });
                        }).setAlign(CustomDialog.ALIGN.BOTTOM);
                        return;
                    }
                }
            } else if (tag == R.id.tv_disk_repair) {
                // Repair runs no command here; after confirmation the matching storage is passed
                // to mStartListener, which must be set for anything to happen.
                for (DMStorage storage : mStorageInfo.getStorages()) {
                    if (storage.getNickname().equals(item.getName())) {
                        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                String name = String.format(mContext.getString(R.string.DL_Device_Disk_Fix_Note), storage.getNickname());
                                String confirm = mContext.getString(R.string.DL_Device_Disk_Repair_Start);
                                ((TextView) v.findViewById(R.id.tv_title)).setText(name);
                                ((TextView) v.findViewById(R.id.tv_repair_confirm)).setText(confirm);
                                ((TextView) v.findViewById(R.id.tv_repair_confirm)).setOnClickListener(v1 -> {
                                    dialog.doDismiss();
                                    if (mStartListener != null) {
                                        mStartListener.startGoTo(storage);
                                    }
                                });
                                v.findViewById(R.id.logout_cancel).setOnClickListener(v2 -> {
                                    dialog.doDismiss();
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.BOTTOM);
                        return;
                    }
                }
            } else {
                if (mListener != null) {
                    ///获取所点文件的图像位置
                    FileOperationHelper.recyclerView = mRecyclerView;
                    // The adapter position is shifted by the header count to get the layout
                    // position of the tapped row, whose icon rect is then recorded.
                    View headView = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount());
                    ImageView imageData = headView.findViewById(R.id.iv_icon);
                    // Being static, these FileOperationHelper fields hold only the last plain
                    // click's values: recentDataView is emptied and imageDataRect overwritten each
                    // time.
                    FileOperationHelper.recentDataView.clear();
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, imageData, false);
                    mListener.onItemClick(position, item, holder);
                }
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);
            if (mListener != null) {
                mListener.onItemLongClick(position, model, holder);
                mDragSelectTouchListener.startDragSelection(position, true);
            }
        }
    };

    /**
     * Rebuilt on every refreshFileListView so the scroller points at the adapter that is live; the
     * handle starts hidden.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(32);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView,
                mSortView == Constant.SORT_VIEW_LIST ? mFileAdapter : mGridFileAdapter, 1);//创建QuickScroll
        quickScroll.setSize(0, 0);
        quickScroll.setIndicatorHandleMargin(0, -50, 0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Needs to be called before a load, since fillDataToList reads mFileType when it runs.
     */
    public void setFileType(int fileType) {
        this.mFileType = fileType;
    }

    /**
     * Also sets mParam, used as the tag or the suffix filter depending on the type.
     */
    public void setFileType(int fileType, String os) {
        this.mFileType = fileType;
        this.mParam = os;
    }

    @Override
    public int getMode() {
        // Returns the edit state last set by switchMode.
        return mState;
    }

    @Override
    public void switchMode(int mode) {
        // Every mode change, entering or leaving edit, drops all selection flags on mFiles and the
        // adapter's index set, then redraws every row; the main action icon is hidden in both
        // modes.
        mState = mode;
        if (mode == EditState.STATE_EDIT) {
            ivMainOper.setVisibility(GONE);
            // Pull-to-refresh is off while editing, so a reload cannot replace the list under a
            // selection.
            mRefreshLayout.setEnabled(false);
        } else {
            ivMainOper.setVisibility(GONE);
            mRefreshLayout.setEnabled(true);
        }
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.setState(mode);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
        } else {
            mGridFileAdapter.setState(mode);
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mGridFileAdapter.getSelections().clear();
            mGridFileAdapter.notifyItemRangeChanged(0, mGridFileAdapter.getItemCount());
        }
    }

    @Override
    public void selectAll() {
        // Marks every file in mFiles through FileOperationHelper and redraws the whole live
        // adapter.
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unselectAll() {
        // Clears both the per-file flags and the adapter's index set, so getSelectedFiles and drag
        // selection agree afterwards.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.getSelections().clear();
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.getSelections().clear();
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Builds the result from each DMFile's selected flag in list order, not from the adapter's
        // index set; an empty list comes back when nothing is selected.
        List<DMFile> selectedFiles = new ArrayList<>();
        if (getAllFiles() == null) return selectedFiles;
        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                selectedFiles.add(file);
            }
        }
        return selectedFiles;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void reloadItems() {
        XLog.d("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile path = new DMFile();
            path.isDir = true;
            path.mPath = App.getInstance().getMySpaceRootPath();
            path.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(path, 0, 0, 0, 0, null);
        }
        // forceRefresh is true, so the listener's begin is called with the current path.
        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * Pushes onto the stack without clearing it, so it acts as the root only when called on an
     * empty history before the first reload.
     */
    public void setRootPath(DMFile path) {
        mStackTrace.addBrowserRecord(path, 0, 0, 0, 0, null);
    }

    @Override
    public void reloadItemsSilently() {
        // Same as reloadItems except that forceRefresh is false, so the listener's begin is not
        // called.
        XLog.d("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile path = new DMFile();
            path.isDir = true;
            path.mPath = App.getInstance().getMySpaceRootPath();
            path.mBucketId = App.getInstance().getClientUid();
            mStackTrace.addBrowserRecord(path, 0, 0, 0, 0, null);
        }
        fillDataToList(false, 0);
    }

    /**
     * Filters used only by the category query in getTypeFiles; the other fetch methods ignore
     * them.
     */
    private int duration = 0;
    private String date = "";

    /**
     * Stores the filters and reloads page 0 with forceRefresh.
     */
    public void filterFiles(int duration, String date) {
        this.duration = duration;
        this.date = date;
        fillDataToList(true, 0);
    }

    ///page的区间为[0,最大页]
    public void fillDataToList(boolean forceRefresh, final int page) {
        // Starts a load of one page for the top directory. Page 0 empties mFiles first so the
        // response replaces the list. The work runs in a Flowable on the io scheduler, whose fetch
        // methods push one or two lists and then complete or fail, and results are observed on the
        // main thread. Pending quick-scroll messages are dropped before starting.
        quickScroll.removeMessages();
        // Set before the request and cleared only in onError or onComplete, so gotoSubPage and the
        // toUpper methods ignore calls until the load ends.
        mLoading = true;
        if (page == 0) {
            mFiles.clear();
        }
        mPageIndex = page;
        // Captured once for the listener's begin and for the fetch below.
        final DMFile path = mStackTrace.getLastBrowserRecordPath();
        if (forceRefresh && mListener != null)
            mListener.begin(path);
        Flowable.create(new FlowableOnSubscribe<List<DMFile>>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull FlowableEmitter<List<DMFile>> emitter) throws Throwable {
                // The four media categories query by condition; favorites and tags list their
                // aggregate set at the top level and a folder once deeper; backup folders and
                // every other type list the top directory.
                if (mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() ||
                        mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal() ||
                        mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal() ||
                        mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
                    getTypeFiles(page, emitter);
                } else if (mFileType == DMFileCategoryType.E_FAVORITE.ordinal()) {
                    ///一级目录对应首页，直接加载全部最爱文件, 其他情况加载最爱文件夹
                    if (mStackTrace.size() > 1) {
                        getFileList(path, page, emitter);
                    } else {
                        getFavoriteFiles(page, emitter);
                    }
                } else if (mFileType == DMFileCategoryType.E_TAG.ordinal()) {
                    ///一级目录对应首页，直接加载整个标签的所有文件, 其他情况加载文件夹
                    if (mStackTrace.size() > 1) {
                        getFileList(path, page, emitter);
                    } else {
                        getTagFiles(page, emitter);
                    }
                } else if (mFileType == DMFileCategoryType.E_BACKUP_FOLDER.ordinal()) {
                    getFileList(path, page, emitter);
                } else {
                    getFileList(path, page, emitter);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DMFile>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // All items are requested up front; with the BUFFER strategy both the
                        // cached and the network list for page 0 are kept until the main thread
                        // takes them.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<DMFile> appInfos) {
                        // onNext can run twice for page 0, once for the cached list and once for
                        // the network list; each run hides the error view, updates paging and
                        // refreshes the list.
                        mErrorLayout.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        // Passes the page just loaded and the last page index to XRecyclerView for
                        // its load-more paging.
                        mRecyclerView.setPage(page, MAX_PAGE);
                        if (mListener != null) mListener.end();
                        for (DMFile item : appInfos) {
                            // Stamps each item with its page so refreshFileListView can tell an
                            // appended page from a first page.
                            item.page = page;
                        }
                        refreshFileListView(appInfos);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed load ends the loading state and shows the error view, with a
                        // toast only when the error carries a message.
                        mLoading = false;
                        Log.d("MY_SPACE", "get file error : " + t.getMessage());
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            showErrorView(t.getMessage());
                        } else showErrorView("");
                    }

                    @Override
                    public void onComplete() {
                        // end can be called twice for one load, here and in onNext, so the
                        // listener has to tolerate repeats.
                        mLoading = false;
                        if (mListener != null) mListener.end();
                    }
                });
    }

    /**
     * 分页加载所有标签文件
     *
     * @param page
     * @param emitter
     */
    private void getTagFiles(int page, FlowableEmitter<List<DMFile>> emitter) {
        // Page 0 shows the cached tag listing first when there is one, then asks the network;
        // later pages go straight to the network.
        if (page == 0) {
            // One-element array because the flag is written inside an anonymous class and the
            // local must stay effectively final.
            boolean[] isHadCache = {false};
            FileCacheManager.getFileCache("tags/tag/get", GetTagFilesResponse.class)
                    .flatMap(new Func1<GetTagFilesResponse, Observable<GetTagFilesResponse>>() {
                        @Override
                        public Observable<GetTagFilesResponse> call(GetTagFilesResponse response) {
                            // A cached response with error code 0 is emitted at once and marked,
                            // so a later network failure can end quietly with the cached list on
                            // screen.
                            if (response != null && response.getError_code() == 0) {
                                isHadCache[0] = true;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            }
                            // The network query asks for PAGE_FILES items starting at page *
                            // PAGE_FILES, in the app's current sort order, for the tag in mParam.
                            return HttpServiceApi.getInstance().getFileManagerModule().getFileTag().getFilesFromTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                    DMCSDK.getInstance().getSrcToken(), mParam,
                                    page * PAGE_FILES,
                                    PAGE_FILES,App.getInstance().getSortType().ordinal());
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GetTagFilesResponse>() {
                        @Override
                        public void call(GetTagFilesResponse response) {
                            if (response != null && response.getError_code() == 0) {
                                // Integer division: 2500 tagged files give 2499 / 1000 = 2, so
                                // pages 0, 1 and 2 can be loaded.
                                MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                                emitter.onComplete();
                            } else if (response != null) {
                                // A non-zero error code becomes an error carrying the message
                                // ErrorMessageExchange gives for that code.
                                emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                            } else {
                                emitter.onError(new Exception("文件加载失败"));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network failure: with no cached list shown the load fails with a
                            // fixed message; with one shown it completes so the cached list stays.
                            if (!isHadCache[0]) {
                                emitter.onError(new Exception("文件加载失败"));
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
            return;
        }
        // Later pages skip the cache and report any failure as an error.
        HttpServiceApi.getInstance().getFileManagerModule().getFileTag().getFilesFromTag(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), mParam,
                page * PAGE_FILES,
                PAGE_FILES,App.getInstance().getSortType().ordinal())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<GetTagFilesResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(new Exception("文件加载失败"));
                    }

                    @Override
                    public void onNext(GetTagFilesResponse response) {
                        if (response != null && response.getError_code() == 0) {
                            MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                            emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            emitter.onComplete();
                        } else if (response != null) {
                            emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                        } else {
                            emitter.onError(new Exception("文件加载失败"));
                        }
                    }

                    // The emitter is already completed in onNext, so nothing is left to do here.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 获取指定类型所有文件
     *
     * @param page
     * @param emitter
     */
    private void getTypeFiles(int page, FlowableEmitter<List<DMFile>> emitter) {
        // Builds the condition query: the category decides the type code, books can add a single
        // suffix filter from mParam, and duration, date, sort order, offset and count come from
        // the view's state.
        ConditionInfo conditionInfo = new ConditionInfo();
        if (mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            conditionInfo.setType(1);
        } else if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
            conditionInfo.setType(2);
        } else if (mFileType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {
            conditionInfo.setType(4);
        } else if (mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {
            conditionInfo.setType(8);
            // Null or "all" leaves the suffix array unset, so no suffix filter is sent.
            if (mParam != null && !"all".equals(mParam)) {
                conditionInfo.setSuffix_array(new String[]{mParam});
                conditionInfo.setSuffix_len(1);
            }
        }
        conditionInfo.setDuration(duration);
        conditionInfo.setDate(date);
        conditionInfo.setSortType(App.getInstance().getSortType().ordinal());
        // For page 1 the offset is 1000 and the count 1000.
        conditionInfo.setOffset(PAGE_FILES * page);
        conditionInfo.setSize_filter(-1);
        conditionInfo.setCount(PAGE_FILES);
        if (page == 0) {
            boolean[] isHadCache = {false};
            // The cache key joins the type and the suffix, e.g. type 3 with mParam "pdf" gives
            // "&SPACE:3&SUFFIX:pdf", and a null mParam becomes the text "null" in the key.
            FileCacheManager.getFileCache("get_condition_list", "&SPACE:" + mFileType + "&SUFFIX:" + mParam, FileResponse.class)
                    .flatMap(new Func1<FileResponse, Observable<FileResponse>>() {
                        @Override
                        public Observable<FileResponse> call(FileResponse response) {
                            // A cached entry counts only when it holds at least one file, so an
                            // empty cached list is neither shown nor enough to hide a later
                            // network failure.
                            if (response != null && response.getError_code() == 0
                                    && response.getData().getFile_list().size() > 0) {
                                isHadCache[0] = true;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            }
                            return HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                    DMCSDK.getInstance().getSrcToken(), conditionInfo);
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FileResponse>() {
                        @Override
                        public void call(FileResponse response) {
                            if (response != null && response.getError_code() == 0) {
                                // A good network response is stored under the same key and mFiles
                                // is cleared, so an empty response still empties the list;
                                // refreshFileListView leaves mFiles untouched when given an empty
                                // list.
                                FileCacheManager.addFileCache("get_condition_list", "&SPACE:" + mFileType + "&SUFFIX:" + mParam, response);
                                mFiles.clear();
                                // The total comes from getTotal_count here, whereas the tag and
                                // favorite responses use their total file amount.
                                MAX_PAGE = (response.getData().getTotal_count() - 1) / PAGE_FILES;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                                emitter.onComplete();
                            } else if (response != null) {
                                emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                            } else {
                                emitter.onError(new Exception("文件加载失败"));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (!isHadCache[0]) {
                                emitter.onError(new Exception("文件加载失败"));
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
            return;
        }
        // Later pages use the network only, with the same condition and its offset advanced.
        HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().getConditionFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(), conditionInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FileResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(new Exception("文件加载失败"));
                    }

                    @Override
                    public void onNext(FileResponse response) {
                        if (response != null && response.getError_code() == 0) {
                            MAX_PAGE = (response.getData().getTotal_count() - 1) / PAGE_FILES;
                            emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            emitter.onComplete();
                        } else if (response != null) {
                            emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                        } else {
                            emitter.onError(new Exception("文件加载失败"));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 获取我的最爱文件
     *
     * @param emitter
     */
    private void getFavoriteFiles(int page, FlowableEmitter<List<DMFile>> emitter) {
        // Same shape as getTagFiles for the favorites set at the top level; here the cached step
        // also sets MAX_PAGE, so paging is known before the network answers.
        if (page == 0) {
            boolean[] isHadCache = {false};
            FileCacheManager.getFileCache("favorite_files/get", GetFavoriteFilesResponse.class)
                    .flatMap(new Func1<GetFavoriteFilesResponse, Observable<GetFavoriteFilesResponse>>() {
                        @Override
                        public Observable<GetFavoriteFilesResponse> call(GetFavoriteFilesResponse response) {
                            if (response != null && response.getError_code() == 0) {
                                isHadCache[0] = true;
                                MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            }
                            // The favorites query takes no tag or path, only the offset, page size
                            // and sort order.
                            return HttpServiceApi.getInstance().getFileManagerModule().getFavoriteFile()
                                    .getFavoriteFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                            DMCSDK.getInstance().getSrcToken(),
                                            page * PAGE_FILES,
                                            PAGE_FILES,App.getInstance().getSortType().ordinal());
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GetFavoriteFilesResponse>() {
                        @Override
                        public void call(GetFavoriteFilesResponse response) {
                            if (response != null && response.getError_code() == 0) {
                                // Stores the fresh response with the offset as extra key text,
                                // which is "0" on this page-0 path, then clears mFiles so an empty
                                // answer empties the list.
                                FileCacheManager.addFileCache("favorite_files/get", String.valueOf(page * PAGE_FILES), response);
                                mFiles.clear();
                                MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                                emitter.onComplete();
                            } else if (response != null) {
                                emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                            } else {
                                emitter.onError(new Exception("文件加载失败"));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (!isHadCache[0]) {
                                emitter.onError(new Exception("文件加载失败"));
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
            return;
        }
        HttpServiceApi.getInstance().getFileManagerModule().getFavoriteFile()
                .getFavoriteFiles(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        page * PAGE_FILES,
                        PAGE_FILES,App.getInstance().getSortType().ordinal())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<GetFavoriteFilesResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(new Exception("文件加载失败"));
                    }

                    @Override
                    public void onNext(GetFavoriteFilesResponse response) {
                        if (response != null && response.getError_code() == 0) {
                            MAX_PAGE = (response.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                            emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            emitter.onComplete();
                        } else if (response != null) {
                            emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                        } else {
                            emitter.onError(new Exception("文件加载失败"));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Lists one directory. Page 0 uses a cache keyed by the directory's path and shows a non-empty
     * cached list first; later pages go straight to the network.
     */
    private void getFileList(DMFile path, int page, FlowableEmitter<List<DMFile>> emitter) {
        if (page == 0) {
            boolean[] isHadCache = {false};
            FileCacheManager.getFileCache("get_list", path.getPath(), FileResponse.class)
                    .flatMap(new Func1<FileResponse, Observable<FileResponse>>() {
                        @Override
                        public Observable<FileResponse> call(FileResponse response) {
                            if (response != null && response.getError_code() == 0
                                    && response.getData().getFile_list().size() > 0) {
                                isHadCache[0] = true;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            }
                            return HttpServiceApi.getInstance().getFileManagerModule().getFileBase()
                                    .getFileList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                            DMCSDK.getInstance().getSrcToken(),
                                            path.getPath(),
                                            page * PAGE_FILES,
                                            PAGE_FILES,App.getInstance().getSortType().ordinal());
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FileResponse>() {
                        @Override
                        public void call(FileResponse response) {
                            if (response != null && response.getError_code() == 0) {
                                // The fresh page-0 response replaces the cached entry for this
                                // path, and mFiles is cleared so an empty directory shows as
                                // empty.
                                FileCacheManager.addFileCache("get_list", path.getPath(), response);
                                mFiles.clear();
                                // For 1 item, (1 - 1) / 1000 = 0, a single page; for 0 items, -1 /
                                // 1000 is also 0 under Java's truncating division, so MAX_PAGE
                                // stays at 0 or above here.
                                MAX_PAGE = (response.getData().getTotal_count() - 1) / PAGE_FILES;
                                emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                                emitter.onComplete();
                            } else if (response != null) {
                                emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                            } else {
                                emitter.onError(new Exception("文件加载失败"));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (!isHadCache[0]) {
                                emitter.onError(new Exception("文件加载失败"));
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
            return;
        }
        // Later pages of the same directory; a failure here is reported as an error although
        // earlier pages are still on screen.
        HttpServiceApi.getInstance().getFileManagerModule().getFileBase()
                .getFileList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        path.mPath,
                        page * PAGE_FILES,
                        PAGE_FILES,App.getInstance().getSortType().ordinal())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FileResponse>() {

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(new Exception("文件加载失败"));
                    }

                    @Override
                    public void onNext(FileResponse response) {
                        if (response != null && response.getError_code() == 0) {
                            MAX_PAGE = (response.getData().getTotal_count() - 1) / PAGE_FILES;
                            emitter.onNext(formatHttpDataToDMFile(response.getData().getFile_list()));
                            emitter.onComplete();
                        } else if (response != null) {
                            emitter.onError(new Exception(ErrorMessageExchange.getErrorMessage(mContext, response.getError_code())));
                        } else {
                            emitter.onError(new Exception("文件加载失败"));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Replaces the list with the error view and its reload button, ends the listener's loading
     * state, and toasts the message only when there is one.
     */
    private void showErrorView(String content) {
        if (mListener != null) mListener.end();
        if (!TextUtils.isEmpty(content)) {
            ToastUtil.showErrorToast(mContext, content);
        }
        mRefreshLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Merges a loaded page into mFiles and rebinds. Items of a later page are appended to a
     * non-empty list; a first page, or any list when mFiles is empty, replaces it. An empty
     * incoming list leaves mFiles as it is, which is why the fetch methods clear it first. Then
     * the sort view is re-read, the adapter rebound, the footer and empty view updated and the
     * listener told.
     */
    private void refreshFileListView(List<DMFile> appInfos) {
        XLog.d("refreshFileListView:" + appInfos.size());
        // Stops the pull-to-refresh spinner whichever way the load started.
        mRefreshLayout.setRefreshing(false);
        if (appInfos.size() > 0) {
            // Example: 1000 files from page 0 are on screen and page 1 brings 1000 more, each
            // stamped page 1, so the list grows to 2000.
            if (mFiles != null && mFiles.size() > 0 && appInfos.get(0).page != 0) {
                mFiles.addAll(appInfos);
            } else {
                // Only when lastBrowseIndex is 0, as after gotoSubPage, does a replacement jump to
                // the top; the toUpper methods scroll to their saved position themselves
                // afterwards.
                if (lastBrowseIndex == 0) {
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                }
                // mFiles now refers to the incoming list itself, so later appends and removals
                // change that list.
                mFiles = appInfos;
            }
        }
        // Re-read so a sort view change made elsewhere in the app takes effect on the next
        // refresh, building the missing adapter if needed.
        mSortView = App.getInstance().getSortView();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            if (mFileAdapter == null) {
                initListAdapter();
            }
            if (mFileType == DMFileCategoryType.E_FAVORITE.ordinal()) {
                // Favorites show the added time only at the top level, where the aggregate
                // favorites list is shown.
                mFileAdapter.setShowAddedTime(mStackTrace.size() > 1 ? false : true);
            }
            mFileAdapter.setData(mFiles);
        } else {
            if (mGridFileAdapter == null) {
                initGridAdapter();
            }
            if (mFileType == DMFileCategoryType.E_FAVORITE.ordinal()) {
                mGridFileAdapter.setShowAddedTime(mStackTrace.size() > 1 ? false : true);
            } else if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
                // Pictures in grid mode switch to the four-column picture layout on a first page
                // only, so load-more does not rebuild the layout.
                if (mPageIndex == 0) {
                    resetPictureSpan();
                }
            }
            mGridFileAdapter.setData(mFiles);
        }
        // Quick scroll is rebuilt each time so it points at the adapter now live.
        setQuickScroll();
        // With no files there is nothing to page through, so the load-more footer and its handler
        // are detached.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
        }
        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.drawable.empty);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        // The listener gets the edit state, the directory and the full mFiles list after every
        // refresh.
        if (mListener != null && mStackTrace.getLastBrowserRecordPath() != null) {
            mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
        }
    }

    /**
     * 重置图片视图布局
     */
    private void resetPictureSpan() {
        // Removes both older decorations, installs a new four-column layout manager and a 1 dp
        // picture decoration, and stores them in the grid fields, so a later initGridAdapter
        // reuses this decoration.
        if (mListDecoration != null)
            mRecyclerView.removeItemDecoration(mListDecoration);
        if (mGridDecoration != null)
            mRecyclerView.removeItemDecoration(mGridDecoration);
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        // Switches the grid adapter to its picture layout.
        mGridFileAdapter.setIsPicType(true);
        mGridDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_Pic,
                Kits.Dimens.dpToPxInt(mContext, 1), Kits.Dimens.dpToPxInt(mContext, 1));
        mRecyclerView.addItemDecoration(mGridDecoration);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    ///跳转进入下级目录的交互
    public void gotoSubPage(DMFile path) {
        // Ignored while a load is running. Saves the first visible item's position and top offset,
        // plus a copy of the current adapter data, in a new history record paired with the target
        // path, then loads page 0 of the target from the top.
        if (mLoading) return;
        int offset = 0;
        int selection = 0;
        List<DMFile> dataSource = new ArrayList<>();
        if (mSortView == Constant.SORT_VIEW_LIST) {
            // With no layout manager for the live mode the record stores position 0, offset 0 and
            // an empty snapshot.
            if (layoutManager == null) {
                selection = 0;
                offset = 0;
            } else {
                // getChildAt(0) is the first attached child; its top can be negative when it is
                // partly scrolled off, and that value is handed back to scrollToPositionWithOffset
                // on return.
                View v = layoutManager.getChildAt(0);
                selection = 0;
                offset = 0;
                if (v != null) {
                    offset = v.getTop();
                    selection = layoutManager.getPosition(v);
                }
                // Copied so later changes to the shown list do not change which items the snapshot
                // holds.
                dataSource = new ArrayList<>(mFileAdapter.getDataSource());
            }
        } else {
            if (gridLayoutManager == null) {
                selection = 0;
                offset = 0;
            } else {
                View v = gridLayoutManager.getChildAt(0);
                selection = 0;
                offset = 0;
                if (v != null) {
                    offset = v.getTop();
                    selection = gridLayoutManager.getPosition(v);
                }
                dataSource = new ArrayList<>(mGridFileAdapter.getDataSource());
            }
        }
        // The pushed record holds the new path but the saved state of the list being left;
        // toUpperPath reads that state back when this record is popped.
        mStackTrace.addBrowserRecord(path, selection, offset, mPageIndex, MAX_PAGE, dataSource);
        // Reset so the new directory's first page scrolls to the top.
        lastBrowseIndex = 0;
        fillDataToList(true, 0);
    }

    /**
     * True when at least one level below the root is open.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    /**
     * True when at least two levels below the root are open.
     */
    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2 ? true : false;
    }

    /**
     * Goes up one level without a network request: pops the top record and restores the parent
     * from the state saved in it, meaning page counters, list snapshot and scroll position.
     * Ignored while loading and at the root.
     */
    public void toUpperPath() {
        if (mLoading) return;
        if (mStackTrace.size() <= 1) {
            return;
        }
        BrowserRecord newPath = mStackTrace.removeLastBrowserRecord();
        lastBrowseIndex = newPath.mSelection;
        // Restoring the page counters lets load-more continue after the last page loaded before
        // going down.
        mPageIndex = newPath.mCurrentPage;
        MAX_PAGE = newPath.mTotalPage;
        XLog.d("xxx toUpperPath mPageIndex:" + mPageIndex);
        XLog.d("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
        XLog.d("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        // Cleared so refreshFileListView takes the snapshot as a replacement instead of appending
        // it.
        mFiles.clear();
        refreshFileListView(newPath.mFileList);
        XLog.d("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
        // Scrolls to the saved first visible item at its saved offset; GridLayoutManager extends
        // LinearLayoutManager, so this also runs in grid mode.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(newPath.mSelection, newPath.mOffset);
        }
    }

    /**
     * Drops a record below the top through BrowserStack without touching the view; nothing happens
     * at the root.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * Goes up step levels at once. index is the position of the record left on top: with 4 records
     * and step 2, index is 1, two records are popped, and the last one popped carries the state
     * saved when leaving the directory at index 1.
     */
    public void toUpperPathByStep(int step) {
        if (mLoading) return;
        int index = mStackTrace.size() - step - 1;
        // A step as large as the history gives a negative index and a negative step an index past
        // the end, both ignored; step 0 gives size - 1, which passes but pops nothing.
        if (index < 0 || index >= mStackTrace.size()) {
            return;
        }
        BrowserRecord newPath = null;
        while (mStackTrace.size() - 1 > index) {
            newPath = mStackTrace.removeLastBrowserRecord();
        }
        // nothing was popped, stay on the current page
        if (newPath == null) {
            return;
        }
        lastBrowseIndex = newPath.mSelection;
        mPageIndex = newPath.mCurrentPage;
        MAX_PAGE = newPath.mTotalPage;
        XLog.d("xxx toUpperPathByStep mPageIndex:" + mPageIndex);
        XLog.d("xxx toUpperPathByStep MAX_PAGE:" + MAX_PAGE);
        XLog.d("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        mFiles.clear();
        refreshFileListView(newPath.mFileList);
        XLog.d("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);
        // Unlike toUpperPath, the restored scroll uses offset 0, so the saved item lands at the
        // top edge.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(newPath.mSelection, 0);
        }
    }

    /**
     * Registers a player listener that redraws the live adapter when the play state becomes 4 or
     * the playing file changes, and returns the value attachListener gives back.
     */
    public long attachAodListener() {
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                XLog.d("mumu onPlayStateChanged:" + playState);
                // Only play state 4 causes a redraw; other states are just logged.
                if (playState == 4) {
                    if (mFileAdapter != null) {
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        mGridFileAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPlayFileChanged(String prevPath, String nowPath) {
                XLog.d("mumu onPlayFileChanged:" + nowPath);
                if (mFileAdapter != null) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mGridFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMusicFloatingViewClick() {

            }

            @Override
            public void onProgressChanged(String url, int progress, int duration) {

            }
        });
    }

    // 更新Grid或List的数据
    public void notifyDataSetChanged() {
        // Picks the adapter by null check rather than by mSortView; the two agree as long as only
        // one adapter exists.
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    // 更新Grid或List某item的数据
    public void notifyDataSetChanged(int position) {
        // The single-item version picks by mSortView; position is an adapter position.
        if (mSortView == Constant.SORT_VIEW_LIST) {
            mFileAdapter.notifyItemChanged(position);
        } else {
            mGridFileAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Does nothing before an adapter exists. The new file goes to the front, and
     * refreshFileListView is given mFiles itself, so the list is rebound and the listener told.
     */
    public void addFile(DMFile file) {
        if (mGridFileAdapter != null || mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, file);
            refreshFileListView(mFiles);
        }
    }

    /**
     * Inserts the files at the front in their given order, rebinds, and scrolls to the first item.
     */
    public void addFiles(List<DMFile> files) {
        if (mGridFileAdapter != null || mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.addAll(0, files);
            refreshFileListView(mFiles);
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Removes by equals, rebinds whichever adapter exists and toggles the empty view; unlike the
     * list version it leaves the footer and the listener alone.
     */
    public void removeFile(DMFile file) {
        if (mFiles != null) {
            mFiles.remove(file);
            if (mGridFileAdapter != null)
                mGridFileAdapter.setData(mFiles);
            if (mFileAdapter != null)
                mFileAdapter.setData(mFiles);
            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes each file by equals; when nothing is left it also detaches the footer and runs
     * refreshFileListView so the empty view shows and the listener hears of it.
     */
    public void removeFile(List<DMFile> files) {
        if (mFiles != null) {
            for (DMFile file : files) {
                mFiles.remove(file);
            }
            if (mFileAdapter != null)
                mFileAdapter.setData(mFiles);
            if (mGridFileAdapter != null)
                mGridFileAdapter.setData(mFiles);
            if (mFiles.size() == 0) {
                mRecyclerView.setLoadMoreView(null);
                mRecyclerView.setLoadMoreUIHandler(null);
                refreshFileListView(mFiles);
            } else {
                mRecyclerView.setLoadMoreView(loadMoreView);
                mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the first element equal to source with target in place; when source is absent
     * nothing changes and nothing is rebound.
     */
    public void updateFile(DMFile source, DMFile target) {
        if (mFiles != null) {
            int index = mFiles.indexOf(source);
            if (index != -1) {
                mFiles.set(index, target);
                if (mFileAdapter != null) mFileAdapter.setData(mFiles);
                if (mGridFileAdapter != null) mGridFileAdapter.setData(mFiles);
            }
        }
    }

    /**
     * sources and targets are paired by index, so targets must be at least as long as sources;
     * absent sources are skipped, and the adapters are rebound once at the end.
     */
    public void updateFile(List<DMFile> sources, List<DMFile> targets) {
        if (mFiles != null) {
            for (int i = 0; i < sources.size(); i++) {
                DMFile s = sources.get(i);
                int index = mFiles.indexOf(s);
                if (index != -1) {
                    mFiles.set(index, targets.get(i));
                }
            }
            if (mFileAdapter != null) mFileAdapter.setData(mFiles);
            if (mGridFileAdapter != null) mGridFileAdapter.setData(mFiles);
        }
    }

    /**
     * Converts response beans into DMFile items. FileListBean entries become files or folders;
     * SpaceListBean entries with is_public 1 become disk entries, is_public 0 sets the my-space
     * root path instead of adding an item, and other beans or values are dropped. A null or empty
     * input yields an empty list.
     */
    private <T> List<DMFile> formatHttpDataToDMFile(List<T> httpFiles) {
        List<DMFile> files = new ArrayList<>();
        if (httpFiles == null || httpFiles.size() <= 0) return files;
        for (T t : httpFiles) {
            if (t instanceof FileListBean) {
                // The uri comes from the native API, asked with the file's path.
                String uri = DMNativeAPIs.getInstance().nativeGetUriByToken(((FileListBean) t).getPath());
                // mtime arrives in seconds and is stored in milliseconds, so 60 becomes 60000;
                // add_time below gets the same scaling.
                DMFile file = new DMFile(((FileListBean) t).getName(), ((FileListBean) t).getPath(),
                        ((FileListBean) t).is_dir(), ((FileListBean) t).getSize(), ((FileListBean) t).getMtime() * 1000L);
                // A missing name falls back to the name FileInfoUtils derives from the path.
                if (file.mName == null) {
                    file.mName = FileInfoUtils.fileName(((FileListBean) t).getPath());
                }
                file.setUri(uri);
                file.setLivePhoto(((FileListBean) t).getLp_value() != 0);
                file.isFavorite = ((FileListBean) t).isIs_favorites();
                // Every item listed on the favorites top level is a favorite, whatever the bean
                // says.
                if (mFileType == DMFileCategoryType.E_FAVORITE.ordinal() && mStackTrace.size() == 1) {
                    file.isFavorite = true;
                }
                file.mLocation = DMFile.LOCATION_UDISK;
                file.duration = ((FileListBean) t).getDuration();
                file.mAddedTime = ((FileListBean) t).getAdd_time() * 1000L;
                file.setType(((FileListBean) t).getFile_type());
                // Backup folder mode keeps directories only.
                if (mFileType == DMFileCategoryType.E_BACKUP_FOLDER.ordinal()) {
                    if (file.isDir) {
                        files.add(file);
                    }
                } else {
                    files.add(file);
                }
            } else if (t instanceof SpaceResponse.DataBean.SpaceListBean) {
                if (((SpaceResponse.DataBean.SpaceListBean) t).getIs_public() == 1) {
                    // A disk entry is a directory built from the space's name, path, total size
                    // and available size, typed E_DISK_CATEGORY for the adapters.
                    DMFile file = new DMFile(((SpaceResponse.DataBean.SpaceListBean) t).getName(),
                            ((SpaceResponse.DataBean.SpaceListBean) t).getPath(), true,
                            ((SpaceResponse.DataBean.SpaceListBean) t).getTotal_size(),
                            ((SpaceResponse.DataBean.SpaceListBean) t).getAvailable_size());
                    file.mLocation = DMFile.LOCATION_UDISK;
                    file.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                    files.add(file);
                } else if (((SpaceResponse.DataBean.SpaceListBean) t).getIs_public() == 0) {
                    // The private space is not listed; its path becomes the root that reloadItems
                    // uses when the history is empty.
                    App.getInstance().setMySpaceRootPath(((SpaceResponse.DataBean.SpaceListBean) t).getPath());
                }
            }
        }
        return files;
    }

    /**
     * Empties the history and reloads, which pushes a fresh root record and fetches page 0.
     */
    public void reset() {
        mStackTrace.clearAllBrowserRecord();
        reloadItems();
    }

    /**
     * Empties the history only; the list on screen stays until the next reload, which starts again
     * from the root.
     */
    public void clearRecord() {
        mStackTrace.clearAllBrowserRecord();
    }

    /**
     * Returns the live stack, so callers that change it change this view's navigation.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }


    /**
     * Callbacks for the host: begin comes before a forced load, end after data arrives, on
     * completion and on error, and onDirStateChange after every list refresh; the item and drag
     * callbacks come from the click handler and the drag processor.
     */
    public interface DirViewStateChangeListener {
        void begin(DMFile path);

        void end();

        void onDirStateChange(int mode, DMFile path, List<DMFile> files);

        void onItemClick(int position, DMFile item, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile item, RecyclerView.ViewHolder holder);

        void onDragSelectChange();
    }

    /**
     * Called only from the disk repair confirmation, with the storage to repair.
     */
    public interface StartFragmentListener {
        void startGoTo(DMStorage storage);
    }
}
