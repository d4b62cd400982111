/*
 * Shows a connected device's public space as a swipe-refreshable list or grid of DMFile items. At
 * the root level the current record has a null mPath; it lists disks from DMNativeAPIs and loads
 * the storage info that the rename, eject and repair dialogs use. Deeper levels are fetched from
 * the app's storage service on an IO thread and handed to refreshFileListView on the main thread.
 * A BrowserStack keeps one record per opened directory, and each record holds the parent's scroll
 * position, page counters and item snapshot, so going up restores the parent without a new
 * request. Only one of the two adapters exists at a time, picked by the app-wide sort view.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.PublicSpaceFileAdapter;
import com.elnolix.cloud.adapter.PublicSpaceGridFileAdapter;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.OpenListDialogEvent;
import com.elnolix.cloud.event.RefreshUSBStatusEvent;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectTouchListener;
import com.elnolix.cloud.ui.widget.dragselect.DragSelectionProcessor;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements IFileExplorer so that callers can select, reload and switch modes without knowing
 * which adapter is active. Each such call goes to the adapter that isShowList picks at the moment
 * of the call.
 */
public class PublicSpaceExploreView extends FrameLayout implements IFileExplorer {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;
    /**
     * Footer attached to the recycler only while mFiles is non-empty. It is detached again
     * whenever a refresh or removal leaves the list empty, and loadMoreUIHandler fills its text.
     */
    private CustomLoadMoreFooter loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;

    @BindView(R.id.btn_reload)
    Button btn_reload;

    /**
     * Tapping this entrance sends the listener a synthetic my-space directory rather than a listed
     * item (see the click handler in initView).
     */
    @BindView(R.id.rl_my_space_entrance)
    RelativeLayout mRlMysPaceEntrance;
    @BindView(R.id.ll_top_part)
    LinearLayout mLlTopPart;
    /**
     * Main action button. It is hidden in edit mode, while scrolling and at the disk root, and
     * shown for directories with a real path.
     */
    @BindView(R.id.iv_main_oper)
    ImageView mIvMainOper;

    /**
     * Edit state applied to the active adapter by switchMode. The drag-selection callback and the
     * main action button both check it before acting.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * 目录浏览记录栈。
     */
    private BrowserStack mStackTrace = new BrowserStack();
    /**
     * Items of the current directory across every loaded page. refreshFileListView either appends
     * to this list or replaces the reference, fillDataToList clears it for page 0, and toUpperPath
     * sets it to null just before restoring a snapshot.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    private PublicSpaceFileAdapter mFileAdapter;
    private PublicSpaceGridFileAdapter mGridFileAdapter;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager layoutManager;
    /**
     * Page total passed to XRecyclerView.setPage. It is recomputed from the result's total count
     * on each directory load and restored from the popped record when going up.
     */
    private int MAX_PAGE = 0;
    /**
     * Used as the requested count, as the multiplier for the request offset, and as the divisor
     * for MAX_PAGE in fillDataToList. With currentPage 0 the offset is always 0.
     */
    private int PAGE_FILES = -1;
    /**
     * Page of the current directory that was last requested. gotoSubPage saves it into the new
     * record, and toUpperPath restores it.
     */
    private int mPageIndex = 0;

    /**
     * Assigned only when the disk root loads, in the map step of fillDataToList. The rename dialog
     * checks it for null, and the eject and repair handlers iterate its storages, matching each
     * one to the tapped item by nickname.
     */
    private DMStorageInfo mStorageInfo;

    /**
     * Kept so the USB-status subscription can be dropped on detach and recreated on a later
     * attach.
     */
    private Subscription mUsbStatusSubscription;

    /**
     * Redraws the items tagged with bucket id 65533L (via notifyItem) whenever a
     * RefreshUSBStatusEvent arrives. Delivery is switched to the main thread because notifyItem
     * touches the adapters.
     */
    private void subscribeUsbStatus() {
        mUsbStatusSubscription = BusProvider.getBus().toObservable(RefreshUSBStatusEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    notifyItem();
                });
    }

    /**
     * The constructor has already subscribed once, so the check stops a second subscription on the
     * first attach. A later attach resubscribes only after onDetachedFromWindow has unsubscribed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUsbStatusSubscription == null || mUsbStatusSubscription.isUnsubscribed()) {
            subscribeUsbStatus();
        }
    }

    /**
     * Unsubscribing here stops bus events from redrawing a view that is no longer in a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mUsbStatusSubscription != null) {
            mUsbStatusSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Marks every item from getAllFiles as selected and then redraws the adapter for the current
     * sort view. Items with mBucketId 65533L stay unselected because getAllFiles skips them.
     */
    @Override
    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        if (isShowList()) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirror of selectAll. It clears the selected flag on the same filtered item set and redraws
     * the active adapter.
     */
    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        if (isShowList()) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list of mFiles without the items whose mBucketId is 65533L. When mFiles is null
     * it returns an empty list rather than null, and it is the item set used for select-all,
     * unselect-all and selection queries.
     */
    public List<DMFile> getAllFiles() {
        List<DMFile> allFiles = new ArrayList<>();
        if (mFiles != null) {
            for (DMFile mFile : mFiles) {
                if (mFile.mBucketId != 65533L) {
                    allFiles.add(mFile);
                }
            }
        }
        return allFiles;
    }

    /**
     * Unlike getAllFiles, this returns the mFiles reference itself, with the 65533L items
     * included. Changes the caller makes to it change this view's list.
     */
    public List<DMFile> getAllFilesWithUSB() {
        return mFiles;
    }

    /**
     * Filters getAllFiles by each item's selected flag. The result never includes 65533L items and
     * is empty rather than null when nothing is selected.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        List<DMFile> files = new ArrayList<>();
        if (getAllFiles() == null)
            return files;
        for (DMFile mFile : getAllFiles()) {
            if (mFile.selected) {
                files.add(mFile);
            }
        }
        return files;
    }

    /**
     * When the stack is empty, pushes a disk-root record first: a directory with a null path, the
     * disk category type and the public uid, with no snapshot. It then reloads page 0 with
     * toggleEnabled true, so the listener's begin callback fires.
     */
    @Override
    public void reloadItems() {
        XLog.p("reloadItems");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile dmFile = new DMFile();
            dmFile.isDir = true;
            dmFile.mPath = null;
            dmFile.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
            dmFile.mBucketId = App.getInstance().getPublicUid();
            mStackTrace.addBrowserRecord(dmFile, 0, 0, 0, null);
        }
        fillDataToList(true, 0);
    }

    /**
     * Null until reloadItems, reloadItemsSilently, setRootPath or gotoSubPage has pushed a record.
     */
    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * Pushes the given directory with position, page and total all 0 and no snapshot. A later
     * toUpperPath popping this record would therefore get a null list.
     */
    public void setRootPath(DMFile rootPath) {
        mStackTrace.addBrowserRecord(rootPath, 0, 0, 0, null);
    }

    /**
     * Same as reloadItems, except that the seeded root record gets no category type and
     * toggleEnabled is false. The listener's begin is skipped, but its end still runs when the
     * load finishes.
     */
    @Override
    public void reloadItemsSilently() {
        XLog.p("reloadItemsSilently");
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile dmFile = new DMFile();
            dmFile.mPath = null;
            dmFile.mBucketId = App.getInstance().getPublicUid();
            dmFile.isDir = true;
            mStackTrace.addBrowserRecord(dmFile, 0, 0, 0, null);
        }
        fillDataToList(false, 0);
    }

    /**
     * Translates drag gestures into range selections on the active adapter through the handler
     * built in initView.
     */
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;
    /**
     * Single listener; addDirViewStateChangeListener replaces it. Item clicks, long-press drag
     * selection and load callbacks are all skipped while it is null.
     */
    private DirViewStateChangeListener mListener;
    private StartFragmentListener mStartListener;
    /**
     * Drag mode passed to the selection processor once, in initView.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.ToggleAndUndo;
    private Context mContext;
    /**
     * Cached sort view, rewritten by every isShowList call. The drag-selection handler reads the
     * field directly, so it reflects the last isShowList call rather than the app setting at that
     * moment.
     */
    private int mSortView;

    public PublicSpaceExploreView(@NonNull Context context) {
        this(context, null);
    }

    public PublicSpaceExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors funnel into this one, so initView runs once for every way the
     * view is created.
     */
    public PublicSpaceExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the layout, binds views and installs every listener. It also creates the list
     * adapter, the load-more footer and the USB-status subscription. No data is loaded here; a
     * caller must invoke reloadItems or a similar method.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that ButterKnife can bind against the detached tree before
        // addView attaches it to this FrameLayout.
        View view = inflater.inflate(R.layout.layout_all_file_explore_view, null);
        ButterKnife.bind(this, view);
        // Always starts in list mode. The first refreshFileListView switches to the grid adapter
        // if the sort view asks for it.
        initListAdapter();
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh before any directory record exists just stops the spinner,
                // because fillDataToList would read a null record.
                if (mStackTrace.getLastBrowserRecordPath() == null) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                mPageIndex = 0;
                // Leaving edit mode first clears selections. switchMode makes the action button
                // visible, so the next line hides it again until refreshFileListView decides from
                // the reloaded directory's path.
                switchMode(EditState.STATE_NORMAL);
                mIvMainOper.setVisibility(GONE);
                BusProvider.getBus().post(new EditStateEvent(false));
                // mPageIndex was just set to 0, so fillDataToList clears mFiles and the result
                // replaces the list instead of being appended.
                fillDataToList(true, mPageIndex);
            }
        });

        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(int page) {
                // Only logs the requested page and MAX_PAGE; no request is made from this
                // callback.
                System.out.println("onLoadMore page:" + page);
                System.out.println("onLoadMore Max:" + MAX_PAGE);
            }
        });

        // The error layout's reload button runs the full reloadItems path, which also seeds a root
        // record if the stack is empty.
        btn_reload.setOnClickListener((v -> {
            // 重新加载列表
            reloadItems();
        }));

        // Added only after binding and adapter setup, so the bound fields are ready before the
        // view enters the hierarchy.
        addView(view);

        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor
                .ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                // Uses mSortView as cached by the last isShowList call. In grid mode it returns
                // null if the grid adapter has not been created yet.
                if (mSortView == Constant.SORT_VIEW_LIST) {
                    return mFileAdapter.getSelections();
                } else {
                    if (mGridFileAdapter != null) {
                        return mGridFileAdapter.getSelections();
                    } else {
                        return null;
                    }
                }
            }

            @Override
            public boolean isSelected(int index) {
                // Picks whichever adapter exists. Only one is non-null at a time, because
                // initListAdapter and initGridAdapter each null the other.
                return (mFileAdapter != null ? mFileAdapter.getSelections() : mGridFileAdapter
                        .getSelections()).contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {

                // Negative bounds are ignored, so a drag that starts outside any item changes
                // nothing.
                if (start > -1 && end > -1) {
                    if (mSortView == Constant.SORT_VIEW_LIST) {
                        mFileAdapter.selectRange(start, end, isSelected);
                    } else {
                        if (mGridFileAdapter != null) {
                            mGridFileAdapter.selectRange(start, end, isSelected);
                        }
                    }
                    // The adapter range is updated in any mode, but the listener hears about it
                    // only in edit mode.
                    if (mState == EditState.STATE_EDIT) {
                        if (mListener != null) {
                            mListener.onDragSelectChange();
                        }
                    }
                }
            }
        })
                .withMode(mMode);
        // Wired to this view's selection processor and registered as an item-touch listener.
        // onItemLongClick later starts a drag through it.
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener
                (this, mDragSelectionProcessor);
        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the action button while the list is dragged or settling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mIvMainOper.setVisibility(GONE);
                        break;
                    default:
                        // At rest the button reappears only in normal mode and only for a
                        // directory with a real path, never at the disk root.
                        if (mState != EditState.STATE_NORMAL) {
                            return;
                        }
                        final DMFile dmFile = mStackTrace.getLastBrowserRecordPath();
                        if (dmFile == null) {
                            return;
                        }
                        if (dmFile.mPath != null) {
                            mIvMainOper.setVisibility(VISIBLE);
                        }
                        break;
                }
            }
        });

        loadMoreView = new CustomLoadMoreFooter(mContext);

        // Drives the footer text. While a load is running it shows a spinner; when the load
        // finishes it shows folder and file counts for the current directory.
        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinish(boolean isEmpty) {
                // isEmpty hides the whole footer.
                if (isEmpty) {
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.progressBar.setVisibility(View.GONE);

                    // The disk root shows no counts, because its rows are disks rather than
                    // folders and files.
                    if (mStackTrace.getLastBrowserRecordPath().mPath == null) {
                        loadMoreView.tvMsg.setText("");
                        return;
                    }

                    // Counts come from the active adapter's data. A directory with bucket 65533L
                    // is counted neither as a folder nor as a file; for example, 3 directories
                    // (one of them 65533L) and 2 files give foldNum 2 and fileNum 2.
                    int foldNum = 0;
                    int fileNum = 0;
                    if (isShowList()) {
                        if (mFileAdapter != null) {
                            for (DMFile dmFile : mFileAdapter.getDataSource()) {
                                if (dmFile.isDir) {
                                    if (dmFile.mBucketId != 65533L) {
                                        foldNum++;
                                    }
                                } else {
                                    fileNum++;
                                }
                            }
                        }
                    } else {
                        if (mGridFileAdapter != null) {
                            for (DMFile dmFile : mGridFileAdapter.getDataSource()) {
                                if (dmFile.isDir) {
                                    if (dmFile.mBucketId != 65533L) {
                                        foldNum++;
                                    }
                                } else {
                                    fileNum++;
                                }
                            }
                        }
                    }

                    // Each count is formatted into its own localized template, and the two parts
                    // are joined with a full-width comma.
                    String foldTips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), "" + foldNum);
                    String fileTips = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), "" + fileNum);

                    loadMoreView.tvMsg.setText(foldTips + " ，" + fileTips);
                }
            }

        };

        // First subscription. onAttachedToWindow sees it is live and does not subscribe again.
        subscribeUsbStatus();

        // Sends a synthetic directory for the user's own space to the listener, with position -1
        // and a null holder. Nothing happens when no listener is set.
        mRlMysPaceEntrance.setOnClickListener(v -> {
            if (mListener != null) {
                DMFile dmFile = new DMFile();
                dmFile.isDir = true;
                dmFile.mName = mContext.getString(R.string.DL_Home_Myspace);
                dmFile.mPath = App.getInstance().getMySpaceRootPath();
                dmFile.mType = DMFileCategoryType.E_MY_SPACE_CATEGORY;
                dmFile.mBucketId = App.getInstance().getClientUid();
                mListener.onItemClick(-1, dmFile, null);
            }
        });

        // Posts the current directory for the list dialog. Taps in edit mode are ignored.
        mIvMainOper.setOnClickListener(v -> {
            if (getMode() != EditState.STATE_EDIT) {
                BusProvider.getBus().post(new OpenListDialogEvent(getCurrentPath()));
            }
        });
    }

    /**
     * Reads the app sort view on every call and caches it in mSortView. Every list-or-grid branch
     * in this class depends on this value matching the adapter that currently exists.
     */
    private boolean isShowList() {
        mSortView = App.getInstance().getSortView();
        return mSortView == Constant.SORT_VIEW_LIST;
    }

    /**
     * True at the disk root. It needs at least one record on the stack, or the call fails on a
     * null record.
     */
    public boolean isDisk() {
        return mStackTrace.getLastBrowserRecordPath().mPath == null;
    }

    /**
     * Creates the grid adapter with the same click handling as the list adapter. It nulls
     * mFileAdapter so that only one adapter exists, and it reads the top record, so it runs only
     * after a directory has been pushed.
     */
    private void initGridAdapter() {
        // Grid mode gets 20px side padding; initListAdapter resets the padding to 0.
        mRecyclerView.setPadding(20, 0, 20, 0);

        mGridFileAdapter = new PublicSpaceGridFileAdapter(mContext);
        mGridFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile item, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, item, tag, holder);
                // The rename flow for a disk row; the tag identifies which child view of the row
                // was tapped.
                if (tag == R.id.iv_disk_edit) {
                    // Forces the soft keyboard up before the dialog shows, so the input field can
                    // take text right away.
                    final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_input, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(final CustomDialog dialog, final View parent) {
                            EditText et = parent.findViewById(R.id.et_new_name_input);
                            et.requestFocus();

                            final ImageView ivClear = parent.findViewById(R.id.iv_et_clear);
                            ivClear.setOnClickListener(v -> et.setText(""));
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                    // The clear icon is visible only while the field holds text.
                                    ivClear.setVisibility(TextUtils.isEmpty(et.getText().toString()) ? GONE : VISIBLE);
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                            });
                            // 对话框关闭时，若软键盘仍在显示则将其切换收起
                            dialog.setOnDismissListener(() -> {
                                // toggleSoftInput flips the keyboard, so it is called only when
                                // the keyboard is showing; otherwise closing the dialog would open
                                // it.
                                if (AndroidConfig.isSoftShowing((Activity) mContext)) {
                                    InputMethodManager imm1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
                            });
                            // Pre-fills the current disk name and puts the caret at its end. The
                            // clear icon is shown up front because afterTextChanged has not run
                            // for this text.
                            et.setText(item.mName);
                            et.setHint(R.string.DL_New_Folder_Txt);
                            if (!TextUtils.isEmpty(item.mName)) {
                                et.setSelection(item.mName.length());
                                ivClear.setVisibility(VISIBLE);
                            }

                            parent.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
                            parent.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Checks run in order: storage info present, a storage whose
                                    // nickname equals the item name, a non-empty name, valid
                                    // characters, a name that differs from the current one, and at
                                    // most 32 bytes.
                                    String newFolderName = ((EditText) parent.findViewById(R.id.et_new_name_input)).getText().toString().trim();
                                    if (mStorageInfo == null) {
                                        Toast.makeText(mContext, "磁盘信息获取为空", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Disks are matched to storages by nickname, so only a storage
                                    // named exactly like the tapped item is renamed.
                                    for (DMStorage dmStorage : mStorageInfo.getStorages()) {
                                        if (dmStorage.getNickname().equals(item.getName())) {
                                            if (newFolderName == null || newFolderName.equals("")) {
                                                ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DM_More_Rename_No_Enpty);
                                                return;
                                            } else {
                                                if (FileInfoUtils.isValidFileName(newFolderName)) {
                                                    if (item.getName().equals(newFolderName)) {
                                                        ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                        ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DM_More_Rename_Placeholder);
                                                        return;
                                                    } else {

                                                        // The limit is counted in bytes of the platform
                                                        // default encoding, not in characters, so multi-byte
                                                        // names reach it sooner; for example, 11 three-byte
                                                        // characters give 33 bytes.
                                                        if (newFolderName.getBytes().length > 32) {
                                                            ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                            ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_Disk_Name_To_Long);
                                                            continue;
                                                        }

                                                        // The nickname is set on the storage before the
                                                        // device confirms. onExecFailed puts the old name
                                                        // back.
                                                        dialog.doDismiss();
                                                        dmStorage.setNickname(newFolderName);
                                                        WaitDialog.show((AppCompatActivity) mContext, R.string.DL_Toast_Operating);
                                                        DMDeviceExec mDeviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_RENAME, dmStorage.getDev(), dmStorage.getAuth() + "", dmStorage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                                                            @Override
                                                            public void onProgressChange(long l, long l1) {

                                                            }

                                                            @Override
                                                            public void onExecSuccess() {
                                                                // On success the whole directory is reloaded, so the
                                                                // list shows the new disk name from the device.
                                                                WaitDialog.dismiss();
                                                                reloadItems();
                                                                Toast.makeText(mContext, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onExecFailed(int code) {
                                                                WaitDialog.dismiss();
                                                                // Rolls the local storage object back to the name
                                                                // shown on the tapped item.
                                                                dmStorage.setNickname(item.getName());
                                                                Toast.makeText(mContext, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                        // The command goes to the IP of the device the SDK
                                                        // is currently connected to.
                                                        App.getInstance().getDeviceManager().startCloudDeviceExec(DMCSDK.getInstance().getConnectingDevice().getIp(), mDeviceExec);

                                                    }
                                                } else {
                                                    ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                    ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_File_Name_Illegal_Characters);
                                                    return;
                                                }

                                            }

                                        }
                                    }

                                }
                            });
                        }
                    }).setAlign(CustomDialog.ALIGN.DEFAULT);
                } else if (tag == R.id.tv_disk_reject) {
                    // Eject flow. It finds the storage by nickname and asks for confirmation in a
                    // bottom dialog. It reads mStorageInfo directly, so it depends on the disk
                    // root having been loaded.
                    for (DMStorage storage : mStorageInfo.getStorages()) {
                        if (storage.getNickname().equals(item.getName())) {
                            CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(final CustomDialog dialog, final View parent) {

                                    String title = String.format(mContext.getString(R.string.DL_Device_Disk_Eject_Note), storage.getNickname());
                                    String reject = mContext.getString(R.string.DL_Device_Disk_Eject_Safely);
                                    ((TextView) parent.findViewById(R.id.tv_title)).setText(title);
                                    ((TextView) parent.findViewById(R.id.tv_repair_confirm)).setText(reject);

                                    parent.findViewById(R.id.tv_repair_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The confirm tap starts the eject and closes the
                                            // dialog straight away; the wait dialog stays up until
                                            // the device replies.
                                            WaitDialog.show((AppCompatActivity) mContext, R.string.DL_Toast_Operating);
                                            DMDeviceExec mDeviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_EJECT, storage.getDev(), storage.getAuth() + "", storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                                                @Override
                                                public void onProgressChange(long l, long l1) {

                                                }

                                                @Override
                                                public void onExecSuccess() {
                                                    // The list is not reloaded after an eject; only a
                                                    // toast reports the outcome.
                                                    WaitDialog.dismiss();
                                                    Toast.makeText(mContext, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onExecFailed(int code) {
                                                    WaitDialog.dismiss();
                                                    // The failure toast appends the device's error code.
                                                    Toast.makeText(mContext, mContext.getString(R.string.DL_Toast_Operate_Fail) + ":" + code, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            App.getInstance().getDeviceManager().startCloudDeviceExec(DMCSDK.getInstance().getConnectingDevice().getIp(), mDeviceExec);
                                            dialog.doDismiss();
                                        }
                                    });

                                    parent.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.doDismiss();
                                        }
                                    });
                                }
                            }).setAlign(CustomDialog.ALIGN.BOTTOM);
                            break;
                        }
                    }
                } else if (tag == R.id.tv_disk_repair) {
                    // Repair flow. Confirmation hands the matched storage to mStartListener, which
                    // must have been set through addStartFragmentListener.
                    for (DMStorage storage : mStorageInfo.getStorages()) {
                        if (storage.getNickname().equals(item.getName())) {
                            CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(final CustomDialog dialog, final View parent) {

                                    String title = String.format(mContext.getString(R.string.DL_Device_Disk_Fix_Note), storage.getNickname());
                                    String reject = mContext.getString(R.string.DL_Device_Disk_Repair_Start);
                                    ((TextView) parent.findViewById(R.id.tv_title)).setText(title);
                                    ((TextView) parent.findViewById(R.id.tv_repair_confirm)).setText(reject);

                                    parent.findViewById(R.id.tv_repair_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.doDismiss();
                                            mStartListener.startGoTo(storage);
                                        }
                                    });

                                    parent.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.doDismiss();
                                        }
                                    });
                                }
                            }).setAlign(CustomDialog.ALIGN.BOTTOM);
                            break;
                        }
                    }
                } else {
                    if (mListener != null) {
                        // Before forwarding a normal tap, this publishes the recycler and the
                        // tapped icon's on-screen rectangle in FileOperationHelper's static fields
                        // and clears its recentDataView list.
                        FileOperationHelper.recyclerView = mRecyclerView;
                        // Layout positions include XRecyclerView header rows, so the header count
                        // is added to the adapter position to find the row's view.
                        View view = mRecyclerView.getLayoutManager().findViewByPosition(position + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                        FileOperationHelper.recentDataView.clear();
                        FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, view, false);
                        mListener.onItemClick(position, item, holder);
                    }
                }
            }

            @Override
            public void onItemLongClick(int potion, DMFile item, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(potion, item, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(potion, item, holder);
                    // A long press also starts drag selection from that row, so the user can
                    // extend the selection by dragging.
                    mDragSelectTouchListener.startDragSelection(potion, true);
                }
            }
        });

        // The disk root uses one column so each disk fills a row; directories use three columns.
        if (mStackTrace.getLastBrowserRecordPath().mPath == null) {
            gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mGridFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
        mRecyclerView.setItemAnimator(null);
        // Dropping the list adapter keeps the rule that only one adapter exists.
        mFileAdapter = null;
    }

    /**
     * Builds the list adapter and a vertical LinearLayoutManager. Its click callback repeats the
     * grid adapter's rename, eject, repair and open handling, so a change to one must be copied to
     * the other.
     */
    private void initListAdapter() {
        mFileAdapter = new PublicSpaceFileAdapter(mContext);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile,
                RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int potion, DMFile item, int tag,
                                    RecyclerView.ViewHolder holder) {
                super.onItemClick(potion, item, tag, holder);
                // Same rename flow as the grid adapter, started from the list row's edit icon.
                if (tag == R.id.iv_disk_edit) {
                    final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_input, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(final CustomDialog dialog, final View parent) {
                            EditText et = parent.findViewById(R.id.et_new_name_input);
                            et.requestFocus();

                            final ImageView ivClear = parent.findViewById(R.id.iv_et_clear);
                            ivClear.setOnClickListener(v -> et.setText(""));
                            et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                    ivClear.setVisibility(TextUtils.isEmpty(et.getText().toString()) ? GONE : VISIBLE);
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                            });
                            // 对话框关闭时，若软键盘仍在显示则将其切换收起
                            dialog.setOnDismissListener(() -> {
                                if (AndroidConfig.isSoftShowing((Activity) mContext)) {
                                    InputMethodManager imm1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
                            });
                            et.setText(item.mName);
                            et.setHint(R.string.DL_New_Folder_Txt);
                            if (!TextUtils.isEmpty(item.mName)) {
                                et.setSelection(item.mName.length());
                                ivClear.setVisibility(VISIBLE);
                            }

                            parent.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
                            parent.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Validation is the same as in the grid version: storage info,
                                    // nickname match, non-empty name, valid characters, a changed
                                    // name, and at most 32 bytes.
                                    String newFolderName = ((EditText) parent.findViewById(R.id.et_new_name_input)).getText().toString().trim();
                                    if (mStorageInfo == null) {
                                        Toast.makeText(mContext, "磁盘信息获取为空", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (DMStorage dmStorage : mStorageInfo.getStorages()) {
                                        if (dmStorage.getNickname().equals(item.getName())) {
                                            if (newFolderName == null || newFolderName.equals("")) {
                                                ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DM_More_Rename_No_Enpty);
                                                return;
                                            } else {
                                                if (FileInfoUtils.isValidFileName(newFolderName)) {
                                                    if (item.getName().equals(newFolderName)) {
                                                        ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                        ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DM_More_Rename_Placeholder);
                                                        return;
                                                    } else {

                                                        // The same 32-byte limit as the grid version,
                                                        // counted in bytes of the default encoding.
                                                        if (newFolderName.getBytes().length > 32) {
                                                            ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                            ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_Disk_Name_To_Long);
                                                            continue;
                                                        }

                                                        dialog.doDismiss();
                                                        // Optimistic nickname change. It is reverted in
                                                        // onExecFailed and confirmed by the reload in
                                                        // onExecSuccess.
                                                        dmStorage.setNickname(newFolderName);
                                                        WaitDialog.show((AppCompatActivity) mContext, R.string.DL_Toast_Operating);
                                                        DMDeviceExec mDeviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_RENAME, dmStorage.getDev(), dmStorage.getAuth() + "", dmStorage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                                                            @Override
                                                            public void onProgressChange(long l, long l1) {

                                                            }

                                                            @Override
                                                            public void onExecSuccess() {
                                                                WaitDialog.dismiss();
                                                                reloadItems();
                                                                Toast.makeText(mContext, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onExecFailed(int code) {
                                                                WaitDialog.dismiss();
                                                                dmStorage.setNickname(item.getName());
                                                                Toast.makeText(mContext, R.string.DL_Toast_Operate_Fail, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                        App.getInstance().getDeviceManager().startCloudDeviceExec(DMCSDK.getInstance().getConnectingDevice().getIp(), mDeviceExec);

                                                    }
                                                } else {
                                                    ((TextView) parent.findViewById(R.id.tv_warn_tip)).setVisibility(VISIBLE);
                                                    ((TextView) parent.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_File_Name_Illegal_Characters);
                                                    return;
                                                }

                                            }

                                        }
                                    }

                                }
                            });
                        }
                    }).setAlign(CustomDialog.ALIGN.DEFAULT);
                } else if (tag == R.id.tv_disk_reject) {
                    // List-mode eject. It relies on mStorageInfo from the last disk-root load.
                    for (DMStorage storage : mStorageInfo.getStorages()) {
                        if (storage.getNickname().equals(item.getName())) {
                            CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(final CustomDialog dialog, final View parent) {

                                    String title = String.format(mContext.getString(R.string.DL_Device_Disk_Eject_Note), storage.getNickname());
                                    String reject = mContext.getString(R.string.DL_Device_Disk_Eject_Safely);
                                    ((TextView) parent.findViewById(R.id.tv_title)).setText(title);
                                    ((TextView) parent.findViewById(R.id.tv_repair_confirm)).setText(reject);

                                    parent.findViewById(R.id.tv_repair_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WaitDialog.show((AppCompatActivity) mContext, R.string.DL_Toast_Operating);
                                            DMDeviceExec mDeviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_EJECT, storage.getDev(), storage.getAuth() + "", storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                                                @Override
                                                public void onProgressChange(long l, long l1) {

                                                }

                                                @Override
                                                public void onExecSuccess() {
                                                    WaitDialog.dismiss();
                                                    Toast.makeText(mContext, R.string.DL_Toast_Operate_Done, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onExecFailed(int code) {
                                                    WaitDialog.dismiss();
                                                    Toast.makeText(mContext, mContext.getString(R.string.DL_Toast_Operate_Fail) + ":" + code, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            App.getInstance().getDeviceManager().startCloudDeviceExec(DMCSDK.getInstance().getConnectingDevice().getIp(), mDeviceExec);
                                            dialog.doDismiss();
                                        }
                                    });

                                    parent.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.doDismiss();
                                        }
                                    });
                                }
                            }).setAlign(CustomDialog.ALIGN.BOTTOM);
                            break;
                        }
                    }
                } else if (tag == R.id.tv_disk_repair) {
                    // List-mode repair. It forwards the matched storage to
                    // mStartListener.startGoTo after closing the dialog.
                    for (DMStorage storage : mStorageInfo.getStorages()) {
                        if (storage.getNickname().equals(item.getName())) {
                            CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(final CustomDialog dialog, final View parent) {

                                    String title = String.format(mContext.getString(R.string.DL_Device_Disk_Fix_Note), storage.getNickname());
                                    String reject = mContext.getString(R.string.DL_Device_Disk_Repair_Start);
                                    ((TextView) parent.findViewById(R.id.tv_title)).setText(title);
                                    ((TextView) parent.findViewById(R.id.tv_repair_confirm)).setText(reject);

                                    parent.findViewById(R.id.tv_repair_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.doDismiss();
                                            mStartListener.startGoTo(storage);
                                        }
                                    });

                                    parent.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.doDismiss();
                                        }
                                    });
                                }
                            }).setAlign(CustomDialog.ALIGN.BOTTOM);
                            break;
                        }
                    }
                } else {
                    if (mListener != null) {
                        FileOperationHelper.recyclerView = mRecyclerView;
                        // Adds the header offset just as the grid version does, so the icon lookup
                        // hits the tapped row rather than a header.
                        View view = mRecyclerView.getLayoutManager().findViewByPosition(potion + mRecyclerView.getHeaderCount()).findViewById(R.id.iv_icon);
                        FileOperationHelper.recentDataView.clear();
                        FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, view, false);
                        mListener.onItemClick(potion, item, holder);
                    }
                }
            }

            @Override
            public void onItemLongClick(int potion, DMFile item, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(potion, item, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(potion, item, holder);
                    // Long press starts drag selection at the pressed row.
                    mDragSelectTouchListener.startDragSelection(potion, true);
                }
            }
        });
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);
        mRecyclerView.addOnScrollListener(new NewPauseOnScrollListener(mContext));
        mRecyclerView.setItemAnimator(null);
        // Dropping the grid adapter keeps the rule that only one adapter exists.
        mGridFileAdapter = null;
    }

    /**
     * Re-initialises the fast-scroll handle against the recycler and the adapter for the current
     * sort view, then hides the handle. It runs on every refresh because the adapter may have been
     * replaced.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(40);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView, isShowList() ? mFileAdapter : mGridFileAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    /**
     * Same as a refresh's quick-scroll reset, which leaves the handle hidden.
     */
    public void hideQuickScroll() {
        setQuickScroll();
    }

    //=================================接口处理=====================================//
    public interface DirViewStateChangeListener {
        /**
         * Called before a directory load starts: from fillDataToList when toggleEnabled is true,
         * and from toUpperPath and toUpperPathByStep before a snapshot is restored.
         */
        void begin(DMFile dmFile);

        /**
         * Called at the end of every refreshFileListView, with the current edit state, the top
         * directory and the items now shown.
         */
        void onDirStateChange(int oldState, DMFile dmFile, List<DMFile> files);

        /**
         * Receives normal taps and the my-space entrance tap, which passes position -1 and a null
         * holder.
         */
        void onItemClick(int position, DMFile item, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile item, RecyclerView.ViewHolder holder);

        /**
         * Called only in edit mode, after a drag changed the adapter's selection range.
         */
        void onDragSelectChange();

        /**
         * Called when a load succeeds or fails, and after a snapshot restore when going up.
         */
        void end();
    }

    /**
     * Receives the storage the user chose to repair.
     */
    public interface StartFragmentListener {
        void startGoTo(DMStorage dmStorage);
    }

    /**
     * Replaces any earlier listener; the repair confirmation calls it without a null check.
     */
    public void addStartFragmentListener(StartFragmentListener mStartListener) {
        this.mStartListener = mStartListener;
    }

    /**
     * Replaces any earlier listener rather than adding one.
     */
    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    //=================================接口调用=====================================//
    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Edit mode disables pull-to-refresh and hides the action button; normal mode turns both back
     * on. In either mode the adapter's selection set and every item's selected flag are cleared,
     * and all rows are redrawn so they pick up the new state.
     */
    @Override
    public void switchMode(int newmState) {
        mState = newmState;
        if (mState == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
            mIvMainOper.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setEnabled(true);
            mIvMainOper.setVisibility(View.VISIBLE);
        }
        if (isShowList()) {
            mFileAdapter.setState(newmState);
            // The adapter's index set and the items' selected flags are tracked separately, so
            // both are cleared.
            mFileAdapter.getSelections().clear();
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
        } else {
            mGridFileAdapter.setState(newmState);
            mGridFileAdapter.getSelections().clear();
            FileOperationHelper.getInstance().unselectAll(getAllFiles());
            mGridFileAdapter.notifyItemRangeChanged(0, mGridFileAdapter.getItemCount());
        }
    }

    /**
     * Set while fillDataToList is running. gotoSubPage, toUpperPath and toUpperPathByStep return
     * early while it is true, and refreshFileListView reads it when deciding whether to accept a
     * result.
     */
    private boolean mLoading = false;
    /**
     * First visible position to restore after going up. gotoSubPage sets it to 0, which makes the
     * next refresh scroll to the top.
     */
    private int lastBrowseIndex;

    /**
     * Loads one page of the top directory off the main thread and shows it through
     * refreshFileListView. Success and failure both clear mLoading. The top record must exist,
     * because the callable reads its path.
     */
    public void fillDataToList(boolean toggleEnabled, int currentPage) {
        // Stops pending quick-scroll messages before the list changes underneath them.
        quickScroll.removeMessages();
        //防止快速点击
        mLoading = true;
        // Page 0 starts over from an empty list. Later pages keep the current items so the result
        // can be appended.
        if (currentPage == 0) {
            mFiles.clear();
        }
        //设置page
        mPageIndex = currentPage;
        final DMFile theFileNowDir = mStackTrace.getLastBrowserRecordPath();
        //开始请求
        if (toggleEnabled && mListener != null) {
            // toggleEnabled false skips begin but not the end callback.
            mListener.begin(theFileNowDir);
        }

        // Runs on the IO scheduler. A directory with a path gets one page from the storage
        // service; the disk root returns an empty list here and is filled in the map step.
        Observable.fromCallable(() -> {
                    List<DMFile> list = new ArrayList<>();
                    if (theFileNowDir.mPath == null) {
                        return list;
                    }

                    DMFilePageResult mFilePageResult = null;
                    mFilePageResult = App.getInstance()
                            .getStorageService()
                            .getFilePage(theFileNowDir, currentPage * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType());
                    // A result carrying a page adds its files and updates MAX_PAGE. A result with
                    // a non-zero error code raises an error and leads to the error view. A null
                    // result gives an empty list.
                    if (mFilePageResult != null && mFilePageResult.getFilePage() != null) {
                        DMFilePage mFilePage = mFilePageResult.getFilePage();
                        if (mFilePage.getFiles() != null) {
                            list.addAll(mFilePage.getFiles());
                        }
                        MAX_PAGE = mFilePage.getTotalCount() / PAGE_FILES;
                    } else if (mFilePageResult != null && mFilePageResult.getErrorCode() != 0) {
                        XLog.d("xxx file list Error");
                        // Throwing here turns the failure into onError on the main thread, which
                        // shows the error layout.
                        throw new Exception("get error");
                    }
                    return list;
                }
        )
                .map(new Func1<List<DMFile>, List<DMFile>>() {
                    @Override
                    public List<DMFile> call(List<DMFile> list) {
                        // Only the disk root is changed in this step; directory pages pass through
                        // unchanged.
                        if (theFileNowDir.mPath != null) {
                            return list;
                        }

                        // 磁盘根目录：加入磁盘列表
                        List<DMFile> newList = new ArrayList<>();

                        // Each disk row gets the disk category type, so adapters and click
                        // handlers treat it as a disk.
                        DMFile[] diskList = DMNativeAPIs.getInstance().nativeGetPublicInfoList();
                        if (diskList != null) {
                            for (DMFile dmFile : diskList) {
                                dmFile.setType(DMFileCategoryType.E_DISK_CATEGORY.ordinal());
                                newList.add(dmFile);
                            }
                        }


                        // Disks come first; the list from the callable is empty for the root.
                        newList.addAll(list);
                        // The storage info is kept in mStorageInfo for the rename, eject and
                        // repair dialogs. A non-zero errorCode fails the whole load.
                        mStorageInfo = DMNativeAPIs.getInstance().nativeGetStorageInfo();

                        if (mStorageInfo.errorCode != 0) {
                            XLog.d("xxx file list Error");
                            throw new RuntimeException("get error");
                        }
                        // Copies each storage's system-disk flag onto every row whose name equals
                        // the storage's nickname; for example, a storage nicknamed like a listed
                        // disk passes its flag to that disk row.
                        for (DMStorage dmStorage : mStorageInfo.getStorages()) {
                            for (DMFile file : newList) {
                                if (dmStorage.getNickname().equals(file.getName())) {
                                    file.setIsSysDiskTempData(dmStorage.getIsSysDisk());
                                }
                            }
                        }
                        return newList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DMFile>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the loading guard so navigation works again after a failure.
                        mLoading = false;
                        e.printStackTrace();
                        XLog.d("xxx onError:" + e.getMessage());
                        showErrorView();
                    }

                    @Override
                    public void onNext(List<DMFile> files) {
                        mErrorLayout.setVisibility(GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        // Tells the recycler which page was loaded and the current total, before
                        // the items are shown.
                        mRecyclerView.setPage(currentPage, MAX_PAGE);
                        if (mListener != null) {
                            mListener.end();
                        }
                        // Tags each item with its page; refreshFileListView uses the first item's
                        // tag to decide between appending and replacing.
                        for (DMFile file : files) {
                            file.page = currentPage;
                        }

                        refreshFileListView(files);
                        // Cleared only after refreshFileListView has run, so that method still
                        // sees a load in progress and rejects an empty result for a later page.
                        mLoading = false;
                    }
                });
    }

    /**
     * Ends the listener's load state and shows only the error layout, hiding both the list and the
     * empty view.
     */
    private void showErrorView() {
        if (mListener != null) {
            mListener.end();
        }
        mRefreshLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes new items as either a further page or a full replacement, makes sure the adapter for
     * the current sort view exists, and updates the footer and empty view. It finishes by
     * reporting the directory to the listener.
     */
    private void refreshFileListView(List<DMFile> files) {
        mRefreshLayout.setRefreshing(false);
        // When the first item's page is not 0, the items are appended, for example page 2 after
        // page 1. Otherwise they replace mFiles if the result is non-empty, no load is running, or
        // the page index is 0.
        if (files != null) {
            //不是首页就添加数据，反之则设置新数据
            if (mFiles != null && files.size() > 0 && files.get(0).page != 0) {
                mFiles.addAll(files);
            } else if (files.size() > 0 || !mLoading || mPageIndex == 0) {
                // A fresh directory (lastBrowseIndex 0) starts at the top. When going up, the
                // caller scrolls to the saved position after this.
                if (lastBrowseIndex == 0 && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
                mFiles = files;
            }

        } else {
            // A null result empties the shown list in place.
            mFiles.clear();
        }
        // Re-initialising the fast scroll here binds it to whichever adapter is active after any
        // switch below.
        setQuickScroll();

        // Creates the adapter on demand when the sort view changed since the last refresh.
        if (isShowList()) {
            if (mFileAdapter == null) {
                initListAdapter();
            }
            mFileAdapter.setData(mFiles);
        } else {
            if (mGridFileAdapter == null) {
                initGridAdapter();
            } else {
                // The grid's column count depends on whether this is the disk root, so a new
                // layout manager is set on every grid refresh.
                if (mStackTrace.getLastBrowserRecordPath().mPath == null) {
                    gridLayoutManager = new GridLayoutManager(mContext, 1);
                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                } else {
                    gridLayoutManager = new GridLayoutManager(mContext, 3);
                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
                mRecyclerView.setLayoutManager(gridLayoutManager);
            }
            mGridFileAdapter.setData(mFiles);
        }

        // The load-more footer stays only while there are items, so an empty directory shows no
        // footer.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
        }


        if (mFiles == null || mFiles.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(GONE);
        }

        // The listener is told about the directory even when it is empty. The action button's
        // visibility follows the path, hidden at the disk root.
        if (mListener != null) {
            if (mStackTrace.getLastBrowserRecordPath() != null) {
                if (mStackTrace.getLastBrowserRecordPath().getPath() == null) {
                    mIvMainOper.setVisibility(GONE);
                } else {
                    mIvMainOper.setVisibility(View.VISIBLE);
                }
                mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), mFiles);
            }
        }
    }

    /**
     * Opens a child directory. The first visible position, page counters and a copy of the current
     * items are saved in the pushed record so toUpperPath can restore this level. Calls made while
     * a load is running are ignored.
     */
    public void gotoSubPage(DMFile path) {
        if (mLoading) {
            return;
        }
        RecyclerView.LayoutManager lm = null;
        int savePos = 0;
        List<DMFile> snapshot = null;
        if (isShowList()) {
            lm = layoutManager;
            if (lm != null) {
                savePos = layoutManager.findFirstVisibleItemPosition();

                // Copied so the record keeps its own list, apart from the adapter's data and from
                // the mFiles that the next load clears.
                snapshot = new ArrayList<>(mFileAdapter.getDataSource());
            }

        } else {
            lm = gridLayoutManager;
            if (lm != null) {
                savePos = gridLayoutManager.findFirstVisibleItemPosition();

                snapshot = new ArrayList<>(mGridFileAdapter.getDataSource());
            }
        }

        // The pushed record pairs the child path with the parent's state, so popping it returns
        // both.
        mStackTrace.addBrowserRecord(path, savePos, mPageIndex, MAX_PAGE, snapshot);
        // Zero makes the coming refresh scroll to the top of the child directory.
        lastBrowseIndex = 0;
        fillDataToList(true, 0);

    }

    /**
     * Empties the stack so reloadItems seeds a new disk-root record and reloads from there.
     */
    public void reset() {
        mStackTrace.clearAllBrowserRecord();
        reloadItems();
    }

    /**
     * True when there is a level to go up to; a stack with only the root gives false.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    /**
     * True when at least two levels lie above the top record.
     */
    public boolean isHadSubUpper() {
        return mStackTrace.size() > 2;
    }

    /**
     * Redraws only the rows whose bucket id is 65533L, one notifyItemChanged per matching
     * position. It is used when the USB-status event arrives.
     */
    public void notifyItem() {
        if (mFiles == null) return;

        for (int i = 0; i < mFiles.size(); i++) {
            if (mFiles.get(i).mBucketId == 65533L) {
                // Uses whichever adapter exists instead of asking the sort view.
                if (mFileAdapter != null) {
                    mFileAdapter.notifyItemChanged(i);
                } else if (mGridFileAdapter != null) {
                    mGridFileAdapter.notifyItemChanged(i);
                }
            }

        }
    }

    /**
     * Goes up one level without a network request. The popped record holds the parent's list, page
     * counters and scroll position, and these are restored directly.
     */
    public void toUpperPath() {
        if (mLoading) return;

        if (mStackTrace.size() <= 1) {
            return;
        }

        // Removing the top record leaves the parent on top; the removed record carries the state
        // saved for the parent when the child was opened.
        final BrowserRecord browserRecord = mStackTrace
                .removeLastBrowserRecord();

        lastBrowseIndex = browserRecord.mSelection;
        mPageIndex = browserRecord.mCurrentPage;
        MAX_PAGE = browserRecord.mTotalPage;
        System.out.println("xxx toUpperPath mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPath MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        // Setting mFiles to null makes refreshFileListView take the replace branch, so the
        // snapshot becomes the shown list.
        mFiles = null;

        if (mListener != null) {
            mListener.begin(mStackTrace.getLastBrowserRecordPath());
        }

        // mLoading is false here, so the snapshot is accepted even when it is empty.
        refreshFileListView(browserRecord.mFileList);
        System.out.println("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);

        // Runs after the refresh so the saved first-visible position is applied to the rebuilt
        // list; a GridLayoutManager counts too, since it extends LinearLayoutManager.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(browserRecord.mSelection, 0);
        }
        if (mListener != null) {
            mListener.end();
        }
    }

    /**
     * Calls removeUpBrowserRecord only when the stack has more than one record.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        mStackTrace.removeUpBrowserRecord();
    }

    /**
     * Goes up step levels by popping records and restores the last one popped. Example with 4
     * records: step 1 pops once and keeps 3 records, step 3 keeps only the root, and step 0 or
     * step 4 and above returns without change.
     */
    public void toUpperPathByStep(int step) {
        if (mLoading) return;
        // Index of the record that will be on top afterwards. It must lie between 0 and the
        // current top index minus one.
        int size = mStackTrace.size() - step - 1;
        if (size < 0 || size >= mStackTrace.size() - 1) {
            return;
        }

        BrowserRecord browserRecord = null;
        // Each pop replaces browserRecord, so the record used is the one directly above the new
        // top, which holds that directory's snapshot.
        while (mStackTrace.size() - 1 > size) {
            browserRecord = mStackTrace.removeLastBrowserRecord();
        }
        lastBrowseIndex = browserRecord.mSelection;
        mPageIndex = browserRecord.mCurrentPage;
        MAX_PAGE = browserRecord.mTotalPage;
        System.out.println("xxx toUpperPathByStep mPageIndex:" + mPageIndex);
        System.out.println("xxx toUpperPathByStep MAX_PAGE:" + MAX_PAGE);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        // Page state is restored the same way as in toUpperPath.
        mRecyclerView.setPage(mPageIndex, MAX_PAGE);
        mFiles = null;

        if (mListener != null) {
            mListener.begin(mStackTrace.getLastBrowserRecordPath());
        }


        refreshFileListView(browserRecord.mFileList);
        System.out.println("xxx toUpperPathByStep lastBrowseIndex22:" + lastBrowseIndex);

        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(browserRecord.mSelection, 0);
        }
        if (mListener != null) {
            mListener.end();
        }
    }

    /**
     * Attaches a player listener that redraws the active adapter when the playing file changes,
     * and for play state 4. The value from attachListener is returned to the caller.
     */
    public long attachAodListener() {
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                XLog.p("mumu onPlayStateChanged:" + playState);
                // Other play states leave the list untouched.
                if (playState == 4) {
                    if (isShowList()) {
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        mGridFileAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPlayFileChanged(String name, String fileName) {
                XLog.p("mumu onPlayFileChanged:" + fileName);

                // Every file change redraws all rows, so play indicators move to the new file.
                if (isShowList()) {
                    mFileAdapter.notifyDataSetChanged();
                } else {
                    mGridFileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMusicFloatingViewClick() {
            }

            @Override
            public void onProgressChanged(String fileName, int percent, int currentTime) {
            }
        });
    }

    /**
     * Full redraw of the adapter chosen by the current sort view.
     */
    public void notifyDataSetChanged() {
        if (isShowList()) {
            mFileAdapter.notifyDataSetChanged();
        } else {
            mGridFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws one adapter position of the adapter chosen by the current sort view.
     */
    public void notifyDataSetChanged(int position) {
        if (isShowList()) {
            mFileAdapter.notifyItemChanged(position);
        } else {
            mGridFileAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Inserts the file at the top and reruns the whole refresh with mFiles itself. It acts only
     * while the list adapter exists, so in grid mode nothing is added.
     */
    public void addFile(DMFile dmFile) {

        if (mFileAdapter != null) {
            if (mFiles == null) {
                mFiles = new ArrayList<>();
            }
            mFiles.add(0, dmFile);
            refreshFileListView(mFiles);
        }
    }

    /**
     * Removes by equals from mFiles and hands the list to every adapter that exists. The empty
     * view follows the result, but the load-more footer is left as it is.
     */
    public void removeFile(DMFile dmFile) {
        if (mFiles != null) {

            mFiles.remove(dmFile);
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }

            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }

            if (mFiles == null || mFiles.size() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Removes each given item by equals. When nothing is left, the footer is detached and
     * refreshFileListView shows the empty state and notifies the listener; otherwise the footer is
     * re-attached.
     */
    public void removeFile(List<DMFile> dmFile) {
        if (mFiles != null) {
            for (DMFile file :
                    dmFile) {
                mFiles.remove(file);
            }
            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }

            if (mFiles.size() == 0) {
                mRecyclerView.setLoadMoreView(null);
                mRecyclerView.setLoadMoreUIHandler(null);
                refreshFileListView(mFiles);
            } else {
                mRecyclerView.setLoadMoreView(loadMoreView);
                mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
                mEmptyLayout.setVisibility(GONE);
            }

        }
    }

    /**
     * Replaces the matching item in place, found by equals, so its position is kept. Nothing
     * changes when the old item is absent.
     */
    public void updateFile(DMFile oldfileInfo,DMFile newfileInfo) {
        if (mFiles != null) {
            int index = mFiles.indexOf(oldfileInfo);
            if(index != -1){
                mFiles.set(index, newfileInfo);
                if (mFileAdapter != null) {
                    mFileAdapter.setData(mFiles);
                }
                if (mGridFileAdapter != null) {
                    mGridFileAdapter.setData(mFiles);
                }
            }

        }
    }

    /**
     * Pairs old and new items by index, so newfileInfo must be at least as long as oldfileInfo for
     * the matched entries. Missing old items are skipped, and the adapters are updated once at the
     * end.
     */
    public void updateFile(List<DMFile> oldfileInfo,List<DMFile> newfileInfo) {
        if (mFiles != null) {
            for (int i = 0; i < oldfileInfo.size(); i++) {
                DMFile old=oldfileInfo.get(i);
                int index = mFiles.indexOf(old);
                if(index != -1){
                    mFiles.set(index, newfileInfo.get(i));
                }
            }
            if (mFileAdapter != null) {
                mFileAdapter.setData(mFiles);
            }
            if (mGridFileAdapter != null) {
                mGridFileAdapter.setData(mFiles);
            }

        }
    }

    /**
     * Shows the top section that holds the my-space entrance.
     */
    public void showhMySpaceEntrance() {
        mLlTopPart.setVisibility(View.VISIBLE);
    }

    /**
     * Hides that top section.
     */
    public void hidehMySpaceEntrance() {
        mLlTopPart.setVisibility(View.GONE);
    }

    /**
     * Returns the live stack, so callers that change it change this view's navigation state.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }
}
