/*
 * Shows a pull-to-refresh list of the folders inside the encrypted area of the connected device,
 * for picking where a copy or move goes. A BrowserStack holds the chain of folders entered.
 * fillDataToList asks the server for one page of the folder on top of that stack, keeps only the
 * directory entries and passes them to refreshFileListView. That method appends them to mFiles,
 * feeds the adapter and sets up the load-more footer and the empty view. Navigation methods push
 * or pop stack records and then reload page 0; they do nothing while a request started by
 * fillDataToList is still open. The listener hears begin and end around requests, the current
 * folder and full list after each refresh, and item taps.
 */
package com.elnolix.cloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.CopyPathAdapter;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.quickscroll.QuickScrollWithoutIndicator;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CopyPathEncryptionExploreView extends FrameLayout implements IFileExplorer, View.OnClickListener {
    private Context mContext;
    /**
     * Set by addDirViewStateChangeListener; only one listener is kept, and a later call replaces
     * the earlier one.
     */
    private DirViewStateChangeListener mListener;
    /**
     * Footer added under the list once at least one entry is loaded; the handler built in
     * refreshFileListView drives its text and spinner.
     */
    private CustomLoadMoreFooter loadMoreView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.quickscroll)
    QuickScrollWithoutIndicator quickScroll;

    private int mSuspensionHeight;
    LinearLayoutManager layoutManager;
    GridLayoutManager gridLayoutManager;
    /**
     * Holds an EditState value; STATE_EDIT turns pull-to-refresh off, as switchMode shows.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * The top record is the folder being listed; each record also keeps the first visible row at
     * the moment a subfolder was entered.
     */
    private BrowserStack mStackTrace = new BrowserStack();
    private CopyPathAdapter mFileAdapter;
    /**
     * Entries of every loaded page in order; cleared for page 0, appended after each response, and
     * given to the adapter as its data.
     */
    private List<DMFile> mFiles = new ArrayList<>();
    /**
     * Position of the last tapped row, or the saved row restored by toUpperPath; reset to 0 on a
     * first page when it falls outside the new list.
     */
    private int lastBrowseIndex;
    /**
     * Zero-based index of the last page, recomputed from each response's total count and handed to
     * the recycler view for load-more.
     */
    private int MAX_PAGE = 0;
    /**
     * Page size in entries; the request offset is pageIndex times this, so page 2 starts at entry
     * 2000.
     */
    private int PAGE_FILES = 1000;
    private int mPageIndex = 0;
    /**
     * True from the start of a request until its response or error; gotoSubPage, toUpperPath and
     * toUpperPathByStep ignore calls meanwhile.
     */
    private boolean mLoading = false;
    /**
     * Picks the empty-list label: the cut label when true, the copy label otherwise.
     */
    private boolean move;

    private RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, model, tag, holder);
            if (mListener != null) {
                FileOperationHelper.recyclerView = mRecyclerView;
                // XRecyclerView puts header rows before the adapter items, so the header count is
                // added to the adapter position to find the tapped row's view.
                View itemView = mRecyclerView.getLayoutManager().findViewByPosition(mRecyclerView.getHeaderCount() + position);
                View iconView = itemView.findViewById(R.id.iv_icon);
                FileOperationHelper.recentDataView.clear();
                // The icon's screen rectangle goes into static state on FileOperationHelper before
                // the listener runs, so whatever the listener opens can read it there.
                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, iconView, false);
                mListener.onItemClick(position, model, holder);
                // Stored after the listener returns; refreshFileListView checks it against the
                // list after the next first page.
                lastBrowseIndex = position;
            }
         }

        @Override
        public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, model, tag, holder);
            if (mListener != null) {
                // Long presses go straight to the listener and change no state here.
                mListener.onItemLongClick(position, model, holder);
            }
        }
    };

    /**
     * 初始化
     */
    public CopyPathEncryptionExploreView(@NonNull Context context) {
        this(context, null);
    }

    public CopyPathEncryptionExploreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyPathEncryptionExploreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView binds the child views, so they are usable only after the constructor returns.
        initView();
    }

    /**
     * Sets the flag read when the empty view is labeled; it shows on the next refresh of an empty
     * list.
     */
    public void isMove(boolean b){
        this.move = b;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added at the end of initView, so the bound views end up
        // inside this FrameLayout.
        View view = inflater.inflate(R.layout.layout_file_explore_view, null);
        ButterKnife.bind(this, view);
        loadMoreView = new CustomLoadMoreFooter(mContext);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Pull-to-refresh restarts at page 0 and first returns to normal mode, which also clears
        // every selection, then reloads with the begin and end callbacks.
        mRefreshLayout.setOnRefreshListener(() -> {
            mPageIndex = 0;
            switchMode(EditState.STATE_NORMAL);
            fillDataToList(true, mPageIndex);
        });
        initListAdapter();
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(int page) {
                // XRecyclerView supplies the page to fetch; passing false skips the listener's
                // begin, so only the footer shows progress.
                fillDataToList(false, page);
            }
        });
        mRecyclerView.addItemDecoration(new SpaceItemBottomMarginDecoration(SpaceItemBottomMarginDecoration.Decoration_List, Kits.Dimens.dpToPxInt(mContext, 15f), Kits.Dimens.dpToPxInt(mContext, 10f)));
        addView(view);
    }

    /**
     * Each call makes a new adapter and a new linear layout manager, so reloadItemsSilently drops
     * any adapter state and attaches the click callback again.
     */
    private void initListAdapter() {
        mRecyclerView.setPadding(0, 0, 0, 0);
        mFileAdapter = new CopyPathAdapter(mContext);
        mFileAdapter.setRecItemClick(onRecItemClick);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);

    }

    /**
     * Run after every refresh so the scroller is set up again around the current adapter, with its
     * handle hidden at first.
     */
    private void setQuickScroll() {
        quickScroll.setIndicatorHandleWidthValue(40);
        quickScroll.setIndicatorHandleHeightValue(36);
        quickScroll.setLayoutWidthValue(80);
        quickScroll.init(QuickScrollWithoutIndicator.TYPE_INDICATOR_WITH_HANDLE, mContext, mRecyclerView, mFileAdapter, 1);
        quickScroll.setSize(0, 0);
        quickScroll.setHandleHiddenFirst();
    }

    public interface DirViewStateChangeListener {
        void begin();

        void end();

        /**
         * Receives the mode, the folder on top of the stack and the whole loaded list after each
         * refresh.
         */
        void onDirStateChange(int state, DMFile curDir, List<DMFile> dirList);

        void onItemClick(int position, DMFile model, RecyclerView.ViewHolder holder);

        void onItemLongClick(int position, DMFile model, RecyclerView.ViewHolder holder);
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMode() {
        return mState;
    }

    @Override
    public void switchMode(int newMode) {
        mState = newMode;

        // Pull-to-refresh is off in edit mode and on in any other mode.
        if (newMode == EditState.STATE_EDIT) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        mFileAdapter.setState(newMode);

        // Changing mode in either direction clears the selection on all loaded files, then rebinds
        // every row so it shows the new mode.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyItemRangeChanged(0, mFileAdapter.getItemCount());
    }

    @Override
    public void selectAll() {
        // Marks every loaded file, including those from later pages already appended, then rebinds
        // the whole list.
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        // Walks mFiles and keeps the entries whose selected flag is set, in list order; nothing
        // selected gives an empty list.
        List<DMFile> result = new ArrayList<>();
        if (getAllFiles() == null) {
            return result;
        }
        for (DMFile file : getAllFiles()) {
            if (file.selected) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Pushes the folder with a saved row of 0 but loads nothing; reloadItems or fillDataToList
     * must follow to list it.
     */
    public void setRootPath(DMFile file) {
        mStackTrace.addBrowserRecord(file, 0);
    }

    @Override
    public void reloadItems() {
        XLog.d("reloadItems");
        // With an empty stack the encryption root from App becomes the first record, so the
        // request has a folder to list.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile rootPath = new DMFile();
            rootPath.isDir = true;
            rootPath.mPath = App.getInstance().getEncryptionRootPath();
            rootPath.mBucketId = 0;
            mStackTrace.addBrowserRecord(rootPath, 0);
        }
        fillDataToList(true, 0);
    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    @Override
    public void reloadItemsSilently() {
        XLog.d("reloadItemsSilently");
        // Here the fallback root is "/" with the client uid as bucket, unlike the encryption root
        // used by reloadItems.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile rootPath = new DMFile();
            rootPath.mPath = "/";
            rootPath.mBucketId = App.getInstance().getClientUid();
            rootPath.isDir = true;
            mStackTrace.addBrowserRecord(rootPath, 0);
        }
        // Rebuilds the adapter and layout manager before loading page 0, still with the begin and
        // end callbacks.
        initListAdapter();
        fillDataToList(true, 0);
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes shows up in the adapter.
     */
    public List<DMFile> getAllFiles() {
        return mFiles;
    }

    public void fillDataToList(boolean showProgress, int pageIndex) {
        mLoading = true;
        // Page 0 means a fresh listing, so earlier pages are dropped before the request; later
        // pages keep them and append.
        if (pageIndex == 0) {
            mFiles.clear();
        }
        this.mPageIndex = pageIndex;
        DMFile node = mStackTrace.getLastBrowserRecordPath();

        // Begin fires only when asked; load-more pages pass false.
        if (showProgress) {
            if (null != mListener) {
                mListener.begin();
            }
        }

        // The request sends the account key, device id, source token, folder path, offset
        // pageIndex*PAGE_FILES, page size and sort order. It runs on the io scheduler and delivers
        // on the main thread, so the view updates below happen on the UI thread.
        HttpServiceApi.getInstance().getFileManagerModule().
                getEncryption().getFilesEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), node
                        .mPath, pageIndex * PAGE_FILES, PAGE_FILES, App.getInstance().getSortType().ordinal()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<EncryptionFilesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading flag clears and both the list and the empty view
                        // are hidden, so neither is visible.
                        mLoading = false;
                        XLog.d("xxx ent onError:" + e.getMessage());
                        if (null != mListener) {
                            mListener.end();
                        }
                        mRefreshLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(EncryptionFilesResponse filesResponse) {

                        // A null response or a nonzero error code is treated like a failure in the
                        // else branch.
                        if (null != filesResponse && filesResponse.getError_code() == 0) {
                            List<DMFile> files = new ArrayList<>();
                            if (filesResponse.getData().getTotal_file_amount() > 0 && filesResponse.getData().getFile_list() != null) {
                                for (FileListBean fileListBean : filesResponse.getData().getFile_list()) {
                                    // Only directory entries become DMFile objects and plain
                                    // entries are skipped, so a page can hold fewer than
                                    // PAGE_FILES rows.
                                    if (fileListBean.is_dir()) {
                                        DMFile f = new DMFile();
                                        f.mPath = fileListBean.getPath();
                                        f.mName = FileInfoUtils.fileName(fileListBean.getPath());
                                        f.mSize = fileListBean.getSize();
                                        // The mtime is multiplied by 1000 before it is stored in
                                        // mLastModify.
                                        f.mLastModify = fileListBean.getMtime() * 1000L;
                                        f.isDir = true;
                                        f.mLocation = DMFile.LOCATION_UDISK;
                                        f.mType = DMFileCategoryType.E_DIR_CATEGORY;
                                        // Each entry records the page it came from.
                                        f.page = pageIndex;
                                        files.add(f);
                                    }
                                }
                            }
                            // Integer division of the count less one: 2500 entries give 2, 2000
                            // give 1, and 999 give 0.
                            MAX_PAGE = (filesResponse.getData().getTotal_file_amount() - 1) / PAGE_FILES;
                            XLog.d("ent MAX_PAGE= " + MAX_PAGE + "; pageIndex= " + pageIndex + "; TotalCount= " + filesResponse.getData().getTotal_file_amount());
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            // Passes the current and last page so the recycler view stops asking
                            // for more after MAX_PAGE.
                            mRecyclerView.setPage(pageIndex, MAX_PAGE);

                            if (null != mListener) {
                                mListener.end();
                            }
                            // The listener's end fires before the list is refreshed, and mLoading
                            // stays true until refreshFileListView returns.
                            refreshFileListView(files);
                            mLoading = false;
                        } else {
                            mLoading = false;
                            if (null != mListener) {
                                mListener.end();
                            }
                            mRefreshLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                });

    }

    private void refreshFileListView(List<DMFile> files) {
        // Stops the pull-to-refresh spinner whether or not files arrived.
        mRefreshLayout.setRefreshing(false);

        if (files != null) {
            if (mFiles != null) {
                // New entries go after the ones from earlier pages; for page 0 fillDataToList
                // already cleared the list.
                mFiles.addAll(files);
            } else {
                //刚进某个目录时回到顶部
                if (lastBrowseIndex == 0 && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                mFiles = files;
            }
        }
        setQuickScroll();
        mFileAdapter.setData(mFiles);
        // With no entries the footer and its handler are removed, so no load-more row appears.
        if (mFiles.size() == 0) {
            mRecyclerView.setLoadMoreView(null);
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(new LoadMoreUIHandler() {
                @Override
                public void onLoading() {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                    loadMoreView.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinish(boolean empty) {
                    if (empty)
                        loadMoreView.setVisibility(View.GONE);
                    else {
                        loadMoreView.setVisibility(View.VISIBLE);
                        loadMoreView.progressBar.setVisibility(View.GONE);
                        int folderCount = 0;
                        String msg = "";
                        DMFile currentNode = mStackTrace.getLastBrowserRecordPath();
                        // At the top level (the empty path pushed by showTwoEntrance) or in the
                        // Public entry the footer text is blank. Elsewhere it counts the folders
                        // in the adapter data, so 12 loaded folders put "12" into the total-folder
                        // message.
                        if ("".equals(currentNode.mPath) || mContext.getString(R.string.DL_Home_Public).equals(currentNode.mName)) {
                            msg = "";
                            loadMoreView.tvMsg.setText(msg);
                        } else {
                            for (DMFile file : mFileAdapter.getDataSource()) {
                                if (file.isDir) {
                                    ++folderCount;
                                }
                            }
                            msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folderCount + "");
                            loadMoreView.tvMsg.setText(msg);
                        }
                    }
                }
            });
        }

        // An empty list shows the empty view, labeled for cut or copy by the move flag.
        if (((mFiles == null) || (mFiles.size() == 0))) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            TextView emptyTextView = (TextView) mEmptyLayout.findViewById(R.id.emptyTextView);
            emptyTextView.setText(move ? mContext.getString(R.string.DM_Bottom_Bar_Btn_Cut) : "复制到这里");
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            // On a first page, a saved row outside the new list is reset to 0; for example 40
            // saved with 10 entries becomes 0.
            if (mPageIndex == 0 && (lastBrowseIndex < 0 || lastBrowseIndex >= files.size())) {
                lastBrowseIndex = 0;
            }
        }

        if (mListener != null && this.mStackTrace.getLastBrowserRecordPath() != null) {
            mListener.onDirStateChange(mState, this.mStackTrace.getLastBrowserRecordPath(), this.mFiles);
        }

    }

    /**
     * Saves the current folder's first visible row in the new record so toUpperPath can return it
     * through lastBrowseIndex, then loads page 0 of the entered folder and scrolls to the top.
     */
    public void gotoSubPage(DMFile fileInfo) {
        if (!mLoading) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            mStackTrace.addBrowserRecord(fileInfo, firstVisiblePosition);
            fillDataToList(true, 0);
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * True when a folder above the current one is on the stack; toUpperPath never pops the bottom
     * record.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    public void toUpperPath() {
        if (!mLoading) {
            if (mStackTrace.size() <= 1)
                return;
            // The popped record's saved row becomes lastBrowseIndex for the folder shown next.
            BrowserRecord upRecord = mStackTrace.removeLastBrowserRecord();
            lastBrowseIndex = upRecord.mSelection;
            // If the popped record is the My space entry ("/" or the my-space root, with the My
            // space label) or the Public entry ("/" with the Public label), the two-entry top
            // level is rebuilt locally with no request.
            if ((upRecord.mPath.getPath().equals("/") || upRecord.mPath.getPath().equals(App.getInstance().getMySpaceRootPath())) && upRecord.mPath.getName().equals(mContext.getString(R.string.DL_Home_Myspace))) {
                showTwoEntrance();
            } else if (upRecord.mPath.getPath().equals("/") && upRecord.mPath.getName().equals(mContext.getString(R.string.DL_Home_Public))) {
                showTwoEntrance();
            } else {
                fillDataToList(true, 0);
            }
        }
    }

    /**
     * Keeps at least one record; BrowserStack.removeUpBrowserRecord decides what is removed, and
     * no reload follows.
     */
    public void removeUpperPath() {
        if (mStackTrace.size() <= 1)
            return;
        mStackTrace.removeUpBrowserRecord();
    }

    public void toUpperPathByStep(int step) {
        if (!mLoading) {
            // index is the record to end on. With 5 records and step 2 it is 2, so two records are
            // popped. A step below 0 or larger than the depth puts index out of range and nothing
            // happens; step 0 just reloads the current folder.
            int index = mStackTrace.size() - step - 1;
            if (index < 0 || index >= mStackTrace.size()) {
                return;
            }
            while (mStackTrace.size() - 1 > index) {
                mStackTrace.removeLastBrowserRecord();
            }
            fillDataToList(true, 0);
        }
    }

    public long attachAodListener() {
        // Returns the id from AodPlayer.attachListener; the list is rebound when the playing file
        // changes and on play state 4.
        return AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayStateChanged(int state) {
                if (state == 4)
                    mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgressChanged(String filePath, int percent, int duration) {

            }

            @Override
            public void onPlayFileChanged(String filePath, String dmcFilePath) {
                mFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicFloatingViewClick() {

            }
        });
    }

    /**
     * Returns the live stack, so changes made through it affect every navigation method here.
     */
    public BrowserStack getStackTrace() {
        return mStackTrace;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 两个入口
     */
    public void showTwoEntrance() {
        // Replaces the list with two synthetic folders: My space at the my-space root with the
        // client uid, and Public at "/" with the public uid.
        DMFile lastDMFile = mStackTrace.getLastBrowserRecordPath();
        DMFile dmFile_myspace = new DMFile();
        dmFile_myspace.isDir = true;
        dmFile_myspace.mPath = App.getInstance().getMySpaceRootPath();
        dmFile_myspace.mName = mContext.getString(R.string.DL_Home_Myspace);
        dmFile_myspace.mBucketId = App.getInstance().getClientUid();
        DMFile dmFile_public = new DMFile();
        dmFile_public.isDir = true;
        dmFile_public.mPath = "/";
        dmFile_public.mName = mContext.getString(R.string.DL_Home_Public);
        dmFile_public.mBucketId = App.getInstance().getPublicUid();
        mFiles.clear();
        List<DMFile> fileList = new ArrayList<>();
        fileList.add(dmFile_myspace);
        fileList.add(dmFile_public);
        // With an empty stack, a record with an empty path is pushed first, which the footer
        // handler treats as the top level.
        if (lastDMFile == null) {
            DMFile rootPath = new DMFile();
            rootPath.mPath = "";
            mStackTrace.addBrowserRecord(rootPath, 0);
            refreshFileListView(fileList);
        } else {
            refreshFileListView(fileList);
        }
        // End is sent even though this path makes no request.
        mListener.end();
    }
}
