/*
 * Shows a selectable list of local files for upload inside a FrameLayout, in one of two modes
 * chosen by the extension given to setFileExtension. With "all", reloadItems browses device
 * storage: getFileDatabyRootPath lists a directory, or both SD cards for the virtual root, on an
 * IO thread and delivers the result on the main thread. gotoSubPage and toUpperPath push and pop
 * BrowserStack records that keep the previous list and scroll position. Any other extension goes
 * to MimeTypeCollection, whose onFileLoad callback feeds the same path. Each successful load ends
 * in refreshFileListView, which updates the shared mFiles list, the adapter, the load-more footer
 * and the empty view.
 */
package com.elnolix.cloud.ui.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;
import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FileAdapter;
import com.elnolix.cloud.filemanager.BrowserRecord;
import com.elnolix.cloud.filemanager.BrowserStack;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filepicker.loader.MimeTypeCollection;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SDCardUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadFileDirView extends FrameLayout implements IFileExplorer {

    /**
     * Virtual path pushed as the first browse record; getFileDatabyRootPath treats it as the
     * merged root of the primary and secondary SD cards rather than as a real directory.
     */
    private static final String mMultSDCardFlag = "/multisdcard/";

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    private FileAdapter mFileAdapter;
    /**
     * Navigation history: each record holds the directory entered plus, when pushed by
     * gotoSubPage, the list and scroll position shown before entering it.
     */
    private BrowserStack mStackTrace;
    private DirViewStateChangeListener mListener;
    private LinearLayoutManager layoutManager;
    private CustomLoadMoreFooter loadMoreView;

    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;

    @BindView(R.id.errorRl)
    LinearLayout mErrorLayout;
    @BindView(R.id.btn_reload)
    Button btn_reload;

    /**
     * Reported by getMode; nothing in this class changes it from STATE_NORMAL.
     */
    private int mState = EditState.STATE_NORMAL;

    /**
     * Backing list for the adapter and for the select-all and selection queries;
     * refreshFileListView either appends to it or replaces it with the incoming list object.
     */
    private List<DMFile> mFiles;
    /**
     * Root paths of the primary and secondary SD cards, filled by initSdcardStr; the secondary one
     * may gain a trailing slash in getFileDatabyRootPath.
     */
    private String mSavedSdcard, mPrimarySdcard;

    private MimeTypeCollection mimeTypeCollection;

    private SpaceItemDecoration mListDecoration;
    private LoadMoreUIHandler loadMoreUIHandler;
    private FragmentActivity mContext;
    /**
     * Chooses the load mode in reloadItems: "all" browses storage, any other value is passed to
     * MimeTypeCollection.load.
     */
    private String mFileExtension;

    public UploadFileDirView(@NonNull Context context) {
        this(context, null);
    }

    public UploadFileDirView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadFileDirView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The cast requires an activity context; any other Context throws ClassCastException
        // during construction.
        this.mContext = (FragmentActivity) context;
        this.mStackTrace = new BrowserStack();

        // Created before initView, so the load callbacks registered there find a non-null list.
        this.mFiles = new ArrayList<>();

        initView();
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_upload_file_dir_view, null);

        // Binding must come before the init calls below, which all use the bound views.
        ButterKnife.bind(this, view);

        addView(view);

        //初始化SDCard路径
        initSdcardStr();

        //初始化recycler view
        initListAdapter();

        //ui: refresh view and load more view
        initLoadMore();
        initRefresh();

        //add collection callback
        initDataCollection();
    }

    /**
     * Appending an empty string turns a null result into the text "null", so the later isEmpty
     * checks always see a non-empty string.
     */
    private void initSdcardStr() {
        //初始化主SDCard地址
        mPrimarySdcard = SDCardUtil.getPrimarySDCard() + "";

        //初始化插入的SDCARD地址
        mSavedSdcard = SDCardUtil.getSlaverSDCard(mContext) + "";
    }

    private void initDataCollection() {

        mimeTypeCollection = new MimeTypeCollection();
        // Results of a MimeTypeCollection load arrive here; clearing mFiles first makes
        // refreshFileListView replace the list instead of appending to the previous result.
        mimeTypeCollection.onCreate(mContext, new MimeTypeCollection.MimeTypeCallbacks() {
            @Override
            public void onFileLoad(List<DMFile> files) {

                //至少调用一次数据清空操作
                mFiles.clear();
                refreshFileListView(files);
            }

            @Override
            public void onFileReset() {

            }
        });
    }

    private void initRefresh() {

        mRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshLayout.setColorSchemeColors(
                android.graphics.Color.parseColor("#3B97F5"),
                android.graphics.Color.RED,
                android.graphics.Color.GREEN
        );

        // Pull-to-refresh reruns reloadItems in the current mode; switchMode does nothing here, so
        // mState is unchanged.
        mRefreshLayout.setOnRefreshListener(() -> {
            switchMode(EditState.STATE_NORMAL);
            reloadItems();
        });
    }

    private void initLoadMore() {

        //ui: load more view
        loadMoreView = new CustomLoadMoreFooter(mContext);
        loadMoreView.setPadding(0, 0, 0, -120);

        loadMoreUIHandler = new LoadMoreUIHandler() {
            @Override
            public void onLoading() {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreView.tvMsg.setText(R.string.DM_Remind_Loading);
                loadMoreView.progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadFinish(boolean hasMore) {

                // While more pages are pending the footer is hidden; on the last page it shows
                // totals instead of a spinner.
                if (hasMore) {

                    loadMoreView.setVisibility(View.GONE);

                } else {

                    loadMoreView.setVisibility(VISIBLE);
                    loadMoreView.progressBar.setVisibility(View.GONE);

                    int folderCount, fileCount;
                    folderCount = fileCount = 0;

                    // Counts over the adapter's data source so the totals match what is displayed;
                    // for example 2 directories and 5 files fill the two format strings with "2"
                    // and "5", joined by a full-width comma.
                    for (DMFile file : mFileAdapter.getDataSource()) {

                        if (file.isDir) {
                            folderCount++;
                        } else {
                            fileCount++;
                        }
                    }

                    String msg = String.format(mContext.getString(R.string.DM_Tips_Paging_Total_Folder), folderCount + "");
                    msg += " ，" + String.format(mContext.getString(R.string.DM_Tips_Paging_Total_File), fileCount + "");

                    loadMoreView.tvMsg.setText(msg);
                }
            }
        };

    }

    private void initListAdapter() {
        //ui: 初始化recycler适配器
        mFileAdapter = new FileAdapter(mContext);
        // The adapter is put in edit state so rows show selection, while this view's own mState
        // stays normal.
        mFileAdapter.setState(EditState.STATE_EDIT);
        mFileAdapter.setRecItemClick(onRecItemClick);
        // Forwards the adapter's selection count to onItemClick with a null view holder.
        mFileAdapter.setFileSelectedListener(new FileAdapter.FileSelectedListener() {
            @Override
            public void onFileSelectedChange(int selectedSize, DMFile file) {
                if (mListener != null) {
                    mListener.onItemClick(selectedSize, file, null);
                }
            }
        });

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFileAdapter);

        // Built on first use, with 14 dp and 10 dp converted to pixels.
        if (null == mListDecoration) {
            mListDecoration = new SpaceItemDecoration(SpaceItemDecoration.Decoration_List, Kits.Dimens.dpToPxInt(mContext, 14), Kits.Dimens.dpToPxInt(mContext, 10));
        }

        mRecyclerView.addItemDecoration(mListDecoration);
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public void switchMode(int modeShowFiles) {

        //do nothing
    }

    @Override
    public int getMode() {
        return mState;
    }

    /**
     * Marks every entry in mFiles through FileOperationHelper, then redraws all rows so the new
     * selection state is shown.
     */
    @Override
    public void selectAll() {

        //调用全选函数
        FileOperationHelper.getInstance().selectAll(getAllFiles());

        //通知数据更新
        mFileAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {

        //调用全反选函数
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        // The adapter keeps its own selection collection, which is emptied here in addition to the
        // per-file flags.
        mFileAdapter.getSelections().clear();

        //通知数据更新
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; refreshFileListView may later swap the reference, so
     * callers should fetch it again after a load.
     */
    public List<DMFile> getAllFiles() {

        return mFiles;
    }

    /**
     * Collects entries whose selected flag is set, in list order; returns an empty list rather
     * than null.
     */
    public List<DMFile> getSelectedFiles() {

        List<DMFile> selectedFiles = new ArrayList<>();

        if (null == getAllFiles()) {
            return selectedFiles;
        }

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

        // setFileExtension must have been called first; a null extension throws here. The
        // comparison ignores case, so "ALL" also browses storage.
        if (mFileExtension.equalsIgnoreCase("all")) {
            DMFile record = mStackTrace.getLastBrowserRecordPath();
            // With an empty history the virtual SD-card root is pushed first, so browsing starts
            // from the merged listing of both cards.
            if (record == null) {
                DMFile initialPathFile = new DMFile();
                initialPathFile.isDir = true;
                initialPathFile.mPath = mMultSDCardFlag;
                mStackTrace.addBrowserRecord(initialPathFile, 0, 0, 0, 0, null);
                record = mStackTrace.getLastBrowserRecordPath();
            }

            getFileDatabyRootPath(record.getPath());
        } else {

            // Other extensions load through MimeTypeCollection; the result arrives later in
            // onFileLoad.
            fillDataToList(true, 0);
        }
    }

    @Override
    public void reloadItemsSilently() {

    }

    @Override
    public DMFile getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath();
    }

    /**
     * Derives a reference time from modification dates, keeps files modified within three days
     * before it, orders them newest first and shows them through refreshFileListView; any
     * exception leaves the list as it was.
     */
    private void sortFileList(List<DMFile> files) {

        String date0 = null;
        long LAST_CAL = 0;

        try {
            for (DMFile file : files) {

                // date0 is set from the first file and kept, so every later file is compared with
                // that first date; LAST_CAL holds the result of the last comparison.
                if (TextUtils.isEmpty(date0)) {
                    date0 = file.getLastModified("yyyy-MM-dd  HH:mm:ss");
                    continue;
                }

                String date1 = file.getLastModified("yyyy-MM-dd  HH:mm:ss");

                Calendar cal0 = Calendar.getInstance();// 获得系统当前日期和时间
                Calendar cal1 = Calendar.getInstance();// 获得系统当前日期和时间

                SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

                Date d1 = format0.parse(date0);
                Date d2 = format1.parse(date1);

                cal0.setTime(d1);
                cal1.setTime(d2);

                Calendar finalCal = compareDate(cal0, cal1);

                LAST_CAL = finalCal.getTimeInMillis();

                Log.d("APEX", " LAST_CAL : " + finalCal.getTime());
            }

            //get nearly 3 day files
            List<DMFile> recentFiles = new ArrayList<>();

            for (DMFile file : files) {

                // The window is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int.
                // With a single file LAST_CAL stays 0, the bound is negative and every file is
                // kept.
                if (file.getLastModify() < LAST_CAL - (3 * 24 * 60 * 60 * 1000)) {
                    continue;
                }

                Log.d("APEX", " LAST_CAL : " + file.getLastModify());

                recentFiles.add(file);
            }

            //sort list by modified time, newest first
            Collections.sort(recentFiles, new Comparator<DMFile>() {
                @Override
                public int compare(DMFile o1, DMFile o2) {

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                    Date dt1 = null;

                    Date dt2 = null;

                    try {

                        dt1 = sdf.parse(o1.getLastModified("yyyy-MM-dd  HH:mm:ss"));

                        dt2 = sdf.parse(o2.getLastModified("yyyy-MM-dd  HH:mm:ss"));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Returns 1 when o1 is older, which puts newer files first; times are compared
                    // at second precision through the formatted strings, and equal times return
                    // -1.
                    if (dt1.before(dt2)) {
                        return 1;
                    } else {
                        return -1;
                    }

                }
            });

            refreshFileListView(recentFiles);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares year, then day of year, and returns cal1 when cal0 is smaller in either; time of
     * day is ignored, so two times on the same day return cal0. A null argument returns cal0.
     */
    private Calendar compareDate(Calendar cal0, Calendar cal1) {

        if (cal0 == null || cal1 == null) {
            return cal0;
        }

        if (cal0.get(Calendar.YEAR) < (cal1.get(Calendar.YEAR))) {
            return cal1;
        }

        if (cal0.get(Calendar.DAY_OF_YEAR) < (cal1.get(Calendar.DAY_OF_YEAR))) {
            return cal1;
        }

        return cal0;

    }

    /**
     * Lists the given path on an IO thread and delivers the name-sorted result on the main thread,
     * where mFiles is cleared so the result replaces the current list.
     */
    private void getFileDatabyRootPath(String path) {

        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {

                List<DMFile> files1 = new ArrayList<DMFile>();

                // The virtual root merges the top-level entries of the primary card and, when
                // different, the secondary card.
                if (path != null && path.equals(mMultSDCardFlag)) {

                    //主SDCard
                    if (!TextUtils.isEmpty(mPrimarySdcard)) {

                        DMFile primarySdcard = new DMFile();
                        primarySdcard.isDir = true;
                        primarySdcard.mPath = mPrimarySdcard;

                        File sdcard = new File(mPrimarySdcard);
                        if (sdcard.canRead() && sdcard.exists()) {
                            files1.addAll(doListFiles(primarySdcard.getPath()));
                        }
                    }

                    //副SDCard
                    if (!TextUtils.isEmpty(mSavedSdcard)) {

                        // The slash is appended to the field itself, so later calls and the
                        // comparison below use the normalized path.
                        if (!mSavedSdcard.endsWith("/")) {
                            mSavedSdcard += "/";
                        }

                        // Skipping a secondary path equal to the primary keeps the same card from
                        // being listed twice.
                        if (!mSavedSdcard.equals(mPrimarySdcard)) {

                            DMFile spareSDCard = new DMFile();
                            spareSDCard.isDir = true;
                            spareSDCard.mPath = mSavedSdcard;

                            File sdcard = new File(mSavedSdcard);
                            if (sdcard.canRead() && sdcard.exists()) {
                                files1.addAll(doListFiles(spareSDCard.getPath()));
                            }
                        }
                    }
                } else {

                    files1.addAll(doListFiles(path));
                }

                FileUtil.sortFileListByName(files1);
                subscriber.onNext(files1);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> files) {

                //至少调用一次数据清空操作
                mFiles.clear();
                refreshFileListView(files);
            }
        }, new Action1<Throwable>() {
            // A failed listing leaves the list unchanged, but the spinner is still stopped and the
            // listener still receives end, matching the success path.
            @Override
            public void call(Throwable throwable) {
                XLog.e("getFileDatabyRootPath failed", throwable);
                mRefreshLayout.setRefreshing(false);
                if (null != mListener) {
                    mListener.end();
                }
            }
        });
    }

    /**
     * Builds DMFile entries for the direct children of path, skipping names that start with a dot;
     * a path that is not a readable directory yields an empty list because listFiles then returns
     * null.
     */
    private List<DMFile> doListFiles(String path) {

        List<DMFile> files = new ArrayList<>();
        DMFile file;

        //遍历sdcard
        File sdcard = new File(path);

        // skip hidden entries
        File[] children = sdcard.listFiles(new FileFilter() {
            public boolean accept(File pathname) {

                String name = pathname.getName();

                if (name.startsWith(".")) {
                    return false;
                }

                return true;
            }
        });

        if (children != null) {
            for (File child : children) {

                // Directories get the directory category; files are categorised from their name.
                if (child.isDirectory()) {
                    file = new DMFile();
                    file.isDir = true;
                    file.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    file = new DMFile();
                    DMFileCategoryType type = DMFileTypeUtil.getFileCategoryTypeByName(child.getName());
                    file.mType = type;
                }

                //处理Uri
                if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {

                    // For music files the MediaStore audio table is queried by absolute path to
                    // find the album id; mUri becomes the album-art content URI with that id
                    // appended, and stays unset when no row matches.
                    ContentResolver resolver = mContext.getContentResolver();
                    String whereString = MediaStore.Audio.Media.DATA + "=?";
                    Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null, whereString, new String[]{child.getAbsolutePath()}, null);

                    if (cursor != null && cursor.moveToFirst()) {

                        String albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)) + "";

                        String albumArt = "content://media/external/audio/albumart";
                        Uri pictureUri = Uri.parse(albumArt);
                        Uri originUri = ContentUris.withAppendedId(pictureUri, Long.valueOf(albumId));

                        file.mUri = originUri.toString();

                        XLog.d("getDownloadFileData music mUri=" + file.mUri);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //修改时间
                file.mLastModify = child.lastModified();
                file.mPath = child.getAbsolutePath();
                file.mSize = child.length();
                file.mName = child.getName();

                //add file to list
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Sends begin with the current browse record, which is null if none was pushed, when
     * needUpdateListView is set, then starts an asynchronous MimeTypeCollection load whose result
     * reaches onFileLoad.
     */
    public void fillDataToList(boolean needUpdateListView, int offset) {

        DMFile record = mStackTrace.getLastBrowserRecordPath();
        if (needUpdateListView && null != mListener) {
            mListener.begin(record);
        }

        mimeTypeCollection.load(mFileExtension, new Random().nextInt() + 3);
    }

    /**
     * Runs for every completed load: it stops the refresh spinner and sends end before updating
     * data.
     */
    private void refreshFileListView(List<DMFile> files) {

        /**
         * 必现执行步骤
         */
        mRefreshLayout.setRefreshing(false);

        if (null != mListener) {
            mListener.end();
        }

        // Appends only when both lists are non-empty; otherwise mFiles becomes the passed list
        // object itself. For example 5 existing plus 3 new gives 8 entries, while 0 existing plus
        // 3 new adopts the new list, which is why loaders clear mFiles first.
        if (null != mFiles && mFiles.size() > 0 && files.size() > 0) {

            mFiles.addAll(files);
        } else {
            mFiles = files;
        }

        //通知数据更新
        mFileAdapter.setData(mFiles);

        //根据数据做对应的展示
        if (mFiles.size() == 0) {

            //remove load more panel
            mRecyclerView.setLoadMoreView(null);
            // An empty list drops the load-more footer and its handler, so no footer appears under
            // the empty view.
            mRecyclerView.setLoadMoreUIHandler(null);
        } else {

            //add load more panel
            mRecyclerView.setLoadMoreView(loadMoreView);
            mRecyclerView.setLoadMoreUIHandler(loadMoreUIHandler);
        }

        if (null == mFiles || mFiles.size() == 0) {

            mEmptyLayout.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.drawable.empty);
        } else {

            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public void setFileExtension(String extension) {

        mFileExtension = extension;
    }

    public void notifyDataSetChanged() {
        mFileAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(int position) {
        mFileAdapter.notifyItemChanged(position);
    }

    /**
     * Before entering a directory, saves the first visible row's position and top pixel offset
     * plus a copy of the displayed list in a new stack record, then lists the directory.
     */
    public void gotoSubPage(DMFile file) {
        int index = 0, top = 0;
        List<DMFile> selections = new ArrayList<>();

        if (null != layoutManager) {

            View selectedView = layoutManager.getChildAt(0);

            if (null != selectedView) {

                top = selectedView.getTop();
                index = layoutManager.getPosition(selectedView);
            }

            // Copied so that clearing mFiles during the next load leaves the saved list intact.
            selections = new ArrayList<>(mFileAdapter.getDataSource());
        }

        mStackTrace.addBrowserRecord(file, index, top, 0, 0, selections);
        getFileDatabyRootPath(file.getPath());
    }

    /**
     * True only with more than one record, so the first pushed entry can never be popped.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    public void toUpperPath() {

        if (mStackTrace.size() <= 1) {
            return;
        }

        // The returned record supplies the list and scroll position saved by gotoSubPage; that
        // list is shown again without reading storage.
        BrowserRecord record = mStackTrace.removeLastBrowserRecord();
        mFiles.clear();
        refreshFileListView(record.mFileList);

        // Restores both row and pixel offset; for example position 12 with offset -40 shows row 12
        // shifted 40 px up.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(record.mSelection, record.mOffset);
        }
    }

    /**
     * Callbacks for the hosting screen; begin is sent by fillDataToList, and end by
     * refreshFileListView and the listing error path.
     */
    public interface DirViewStateChangeListener {

        void onItemLongClick(int selectionTotal, DMFile file, RecyclerView.ViewHolder vh);

        void onItemClick(int selectionTotal, DMFile file, RecyclerView.ViewHolder vh);

        void onDirStateChange(int selectionTotal, DMFile file, List<DMFile> files);

        void begin(DMFile file);

        void end();

        void onDragSelectChange();
    }

    /**
     * Handles row taps: files toggle their own selected flag, while directories are reported to
     * the listener instead.
     */
    private final RecyclerItemCallback<DMFile, RecyclerView.ViewHolder> onRecItemClick = new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {

        @Override
        public void onItemClick(int position, DMFile item, int clickType, RecyclerView.ViewHolder holder) {
            super.onItemClick(position, item, clickType, holder);
            if (null != mListener) {

                // Directories are not toggled; they go to onDirStateChange with a null file list.
                if (!item.isDir) {

                    //切换选中状态
                    item.selected = !item.selected;
                    // The first argument passed here is the row position.
                    mListener.onItemClick(position, item, holder);
                } else {

                    //目录进入后的行为监听
                    mListener.onDirStateChange(3, item, null);
                }
            }
        }

        @Override
        public void onItemLongClick(int position, DMFile item, int clickType, RecyclerView.ViewHolder holder) {
            super.onItemLongClick(position, item, clickType, holder);

            if (null != mListener) {
                mListener.onItemLongClick(position, item, holder);
            }
        }
    };
}
