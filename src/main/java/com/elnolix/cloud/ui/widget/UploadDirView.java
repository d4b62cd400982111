/*
 * A FrameLayout that shows a pull-to-refresh file list, filled on an io thread with the files
 * MediaStore reports on external storage and then sorted by name. Navigation state lives in a
 * BrowserStack: gotoSubPage pushes a record holding the current list and scroll position, and
 * toUpperPath and toUpperPathByStep pop records and show the saved list and position again without
 * reloading. Modes and selection go through FileAdapter and FileOperationHelper. Load results,
 * clicks and selection changes are reported to one DirViewStateChangeListener. reloadItems has to
 * run before fillDataToList, getCurrentPath or getRelativePath, because they read the stack's top
 * or bottom record.
 */
package com.elnolix.cloud.ui.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SDCardUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

/**
 * 上傳文件的視圖控件
 */
public class UploadDirView extends FrameLayout {

    /**
     * Mode value checked in switchMode: in this mode pull-to-refresh is off and the list has no
     * left padding.
     */
    private static final int SELECT_MODE = 3;
    /**
     * Sentinel path for the merged view of all storage roots. reloadItems gives it to the bottom
     * stack record, getFileDatabyRootPath expands it to the primary and saved card roots, and
     * getRelativePath compares the base path against it.
     */
    public static final String mMultSDCardFlag = "/multisdcard/";

    private Context mContext;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.emptyRl)
    LinearLayout mEmptyLayout;

    private FileAdapter mFileAdapter;
    /**
     * Current mode, either an EditState value or SELECT_MODE; it is passed to the adapter and
     * reported in onDirStateChange.
     */
    private int mState;
    /**
     * Fallback base for getRelativePath when the stack is empty; the shown code only ever assigns
     * null to it.
     */
    private String mRootPath;
    /**
     * One BrowserRecord per level entered: the bottom record is the root and the top one is the
     * level on screen.
     */
    private BrowserStack mStackTrace;
    /**
     * Storage roots read once in initSdcardStr; getFileDatabyRootPath appends a trailing slash to
     * mSavedSdcard in place.
     */
    private String mPrimarySdcard;
    private String mSavedSdcard;
    /**
     * Adapter position to return to. With 0, refreshFileListView jumps to the top; with a nonzero
     * value it leaves the scroll alone so toUpperPath can restore it.
     */
    private int lastBrowseIndex;

    /**
     * allFileDataList and pdfFileDataList are cleared and refilled by their loaders, so a list
     * returned earlier changes on the next call; recentFileDataList gets a new ArrayList on each
     * call instead.
     */
    private List<DMFile> allFileDataList = new ArrayList();
    private List<DMFile> recentFileDataList = new ArrayList();
    private List<DMFile> docFileDataList = new ArrayList();
    private List<DMFile> xlsFileDataList = new ArrayList();
    private List<DMFile> pptFileDataList = new ArrayList();
    private List<DMFile> pdfFileDataList = new ArrayList();

    /**
     * Single listener. refreshFileListView calls it without a null check, so it has to be set
     * before the first load finishes.
     */
    private DirViewStateChangeListener mListener;

    public UploadDirView(@NonNull Context context) {
        this(context, null);
    }

    public UploadDirView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the mode and the stack are set before initView binds and
     * configures the child views.
     */
    public UploadDirView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mState = EditState.STATE_NORMAL;
        mStackTrace = new BrowserStack();
        mContext = context;
        initView();
    }


    /**
     * Inflates the layout without a parent and attaches it last, once the fields are bound and the
     * adapter, refresh listener and layout manager are set up.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_file_explore_view, null);

        // Binds the three annotated fields from the inflated tree; each later use of
        // mRefreshLayout, mRecyclerView and mEmptyLayout depends on this running first.
        ButterKnife.bind(this, view);

        initSdcardStr();

        mFileAdapter = new FileAdapter(mContext);
        // Clicks and long clicks are passed on with position, model and holder; the callback's tag
        // is dropped.
        mFileAdapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {

            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (mListener != null) {
                    mListener.onItemClick(position,model,holder);
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemLongClick(position, model, tag, holder);
                if (mListener != null) {
                    mListener.onItemLongClick(position,model,holder);
                }
            }

        });
        // Per-item selection changes from the adapter are forwarded as onFileSelectedChange.
        mFileAdapter.setFileSelectedListener((position, fileModel) -> {
            if (mListener != null) {
                mListener.onFileSelectedChange(position, fileModel);
            }
        });

        mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // A swipe reloads the list; the spinner is stopped in refreshFileListView or in the error
        // handler.
        mRefreshLayout.setOnRefreshListener(() -> {
            fillDataToList(true);
        });

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // Passes 10dp for both spacing arguments to SpaceItemDecoration in its upload style.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.Decoration_Upload, Kits.Dimens.dpToPxInt(mContext, 10),
                Kits.Dimens.dpToPxInt(mContext, 10)));
        mRecyclerView.setAdapter(mFileAdapter);

        addView(view);
    }

    public void addDirViewStateChangeListener(DirViewStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * 获取当前模式
     */
    public int getMode() {
        return mState;
    }

    /**
     * 切换模式
     */
    public void switchMode(int mode) {
        mState = mode;
        // SELECT_MODE turns off pull-to-refresh and drops the 15dp left indent that the other
        // modes use.
        if (mState == SELECT_MODE) {
            mRefreshLayout.setEnabled(false);
            mRecyclerView.setPadding(0, 0, 0, 0);
        } else {
            mRefreshLayout.setEnabled(true);
            int paddingStart = Kits.Dimens.dpToPxInt(mContext, 15);
            mRecyclerView.setPadding(paddingStart, 0, 0, 0);
        }
        mFileAdapter.setState(mode);
        // Any mode change clears the selection over the adapter's current data before redrawing.
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    public void selectAll() {
        FileOperationHelper.getInstance().selectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    public void unselectAll() {
        FileOperationHelper.getInstance().unselectAll(getAllFiles());
        mFileAdapter.notifyDataSetChanged();
    }

    public List<DMFile> getAllFiles() {
        return mFileAdapter.getDataSource();
    }

    /**
     * Filters the adapter's current data on each item's selected flag; returns an empty list when
     * the adapter has no data.
     */
    public List<DMFile> getSelectedFiles() {
        List<DMFile> fileList = new ArrayList<>();
        if (getAllFiles() == null) {
            return fileList;
        }
        for (DMFile bean : getAllFiles()) {
            if (bean.selected) {
                fileList.add(bean);
            }
        }
        return fileList;
    }

    /**
     * 重新加载文件列表数据
     */
    public void reloadItems() {
        // An empty stack gets a root record for the merged-storage sentinel, with no saved list,
        // so that fillDataToList and getCurrentPath have a top record to read.
        if (mStackTrace.getLastBrowserRecordPath() == null) {
            DMFile fileModel = new DMFile();
            fileModel.isDir = true;
            fileModel.mPath = mMultSDCardFlag;
            mRootPath = null;
            mStackTrace.addBrowserRecord(fileModel, 0, 0, 0, 0, null);
        }
        fillDataToList(true);
    }

    /**
     * Path of the top stack record; call it after reloadItems, which makes sure a record exists.
     */
    public String getCurrentPath() {
        return mStackTrace.getLastBrowserRecordPath().mPath;
    }

    /**
     * onlyShowCurPath only decides whether the listener gets begin(). The items come from
     * getRecentFileDataList, are sorted by name on the io thread, and reach refreshFileListView on
     * the main thread.
     */
    public void fillDataToList(boolean onlyShowCurPath) {
        // Reads the top record, so the stack must be non-empty before this runs.
        XLog.d("liu cur:" + mStackTrace.getLastBrowserRecordPath().mPath);
        if (onlyShowCurPath && mListener != null) {
            mListener.begin();
        }
        Observable.<List<DMFile>>create(emitter -> {
            List<DMFile> items = null;

            items = getRecentFileDataList();

            FileUtil.sortFileListByName(items);
            emitter.onNext(items);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // end() is sent on success and on failure, even when begin() was skipped.
                    if (mListener != null) {
                        mListener.end();
                    }
                    refreshFileListView(items);
                }, throwable -> {
                    XLog.e("fillDataToList failed", throwable);
                    // On failure the list keeps its old contents; only the spinner is stopped.
                    mRefreshLayout.setRefreshing(false);
                    if (mListener != null) {
                        mListener.end();
                    }
                });
    }


    /**
     * Scrolls to the top before the new data is set, and only when lastBrowseIndex is 0, so back
     * navigation, which sets a saved index, stays in control of the scroll position.
     */
    private void refreshFileListView(List<DMFile> items) {
        mRefreshLayout.setRefreshing(false);
        if (lastBrowseIndex == 0 && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        mFileAdapter.setData(items);
        // A null result and an empty result both show the empty placeholder.
        if (items == null || items.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        // Reports the mode, the top record and the items shown; mListener is not checked for null
        // here.
        mListener.onDirStateChange(mState, mStackTrace.getLastBrowserRecordPath(), items);
    }

    /**
     * Lists one directory, or, for the merged-storage sentinel, lists the primary card root and
     * then the saved card root into the same list. The second root is skipped when its
     * slash-terminated path equals the primary one. Entries from the two roots are appended one
     * after the other, not merged.
     */
    private List<DMFile> getFileDatabyRootPath(String rootPath) {
        allFileDataList.clear();
        if (rootPath == null || !rootPath.equals(mMultSDCardFlag)) {
            doListFiles(allFileDataList, rootPath);
        } else {
            if (!TextUtils.isEmpty(mPrimarySdcard)) {
                DMFile fileModel = new DMFile();
                fileModel.isDir = true;
                fileModel.mPath = mPrimarySdcard;
                File savedFile = new File(mPrimarySdcard);
                // A missing or unreadable root is skipped without any error.
                if (savedFile.canRead() && savedFile.exists()) {
                    doListFiles(allFileDataList, fileModel.getPath());
                }
            }
            if (!TextUtils.isEmpty(mSavedSdcard)) {
                //需要加斜杠才是路径
                if (!mSavedSdcard.endsWith("/")) {
                    mSavedSdcard = mSavedSdcard + "/";
                }
                // Keeps the same card from being listed twice when both helpers report one root.
                // This is an exact string comparison, so it matches only if mPrimarySdcard also
                // ends with a slash.
                if (!mSavedSdcard.equals(mPrimarySdcard)) {
                    DMFile fileModel = new DMFile();
                    fileModel.isDir = true;
                    fileModel.mPath = mSavedSdcard;
                    File savedFile = new File(mSavedSdcard);
                    if (savedFile.canRead() && savedFile.exists()) {
                        doListFiles(allFileDataList, fileModel.getPath());
                    }
                }
            }
        }
        return allFileDataList;
    }


    /**
     * Queries MediaStore's external Files table for rows whose DATA path ends in .pdf (the SQL
     * LIKE pattern), then builds a DMFile for each row from the file on disk. Rows are not checked
     * for existence, so a missing file gets a length and lastModified of 0.
     */
    private List<DMFile> getTypeDocumentData() {
        pdfFileDataList.clear();
        Cursor cursor = null;
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA};
        String selectionMimeType = "(" + MediaStore.Files.FileColumns.DATA + " LIKE" + " '%.pdf')";
        cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selectionMimeType, null, null);
        int dataIndex = 0;
        if (cursor != null) {
            // getColumnIndexOrThrow throws if DATA is absent from the projection; it is in the
            // projection, so the index is valid.
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                File file = new File(path);
                DMFile model = new DMFile();
                model.isDir = file.isDirectory() ? true : false;
                model.mPath = path;
                model.mName = file.getName();
                model.mLastModify = file.lastModified();
                model.mSize = file.length();
                model.mType = DMFileTypeUtil.getFileCategoryTypeByName(path);
                pdfFileDataList.add(model);
            }
            cursor.close();
        }
        return pdfFileDataList;
    }


    /**
     * Builds the recent-files list from MediaStore's external Files table, ordered by
     * DATE_MODIFIED descending. Rows whose file no longer exists are skipped, and each kept row
     * becomes a DMFile filled from the File itself rather than from the cursor columns.
     */
    private List<DMFile> getRecentFileDataList() {
        recentFileDataList = new ArrayList<>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA};
        String[] selectionArgs = new String[1];
        cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc", null);
        int index = 0;
        int idx = 0;
        String path = null;
        if (cursor != null) {
            index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            idx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
        }
        if (cursor != null) {
            // Walks the rows newest first until it finds one whose file exists. It stores in
            // selectionArgs a cutoff 3*24*60*60 = 259200 seconds before that row's DATE_MODIFIED,
            // which MediaStore keeps in seconds.
            while (cursor.moveToNext()) {
                path = cursor.getString(index);
                long time = cursor.getLong(idx);
                selectionArgs[0] = "" + (time - 3 * 24 * 60 * 60);
                File file = new File(path);
                if (file.exists()) {
                    break;
                }
            }
            cursor.close();
        }
        // Second pass over the same query, this time keeping every existing file.
        cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC", null);
        int dataIndex = 0;
        if (cursor != null) {
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path1 = cursor.getString(dataIndex);
                File file = new File(path1);
                // MediaStore can still hold rows for deleted files; skipping them keeps only files
                // that are on disk.
                if (!file.exists()) {
                    continue;
                }
                DMFile model = new DMFile();
                model.isDir = file.isDirectory() ? true : false;
                model.mPath = path1;
                model.mName = file.getName();
                model.mLastModify = file.lastModified();
                model.mSize = file.length();
                model.mType = DMFileTypeUtil.getFileCategoryTypeByName(path1);
                recentFileDataList.add(model);
            }
            cursor.close();
        }
        groupRecentData(recentFileDataList);
        return recentFileDataList;
    }

    /**
     * Splits an already date-ordered list into runs by calendar day. A new group starts whenever
     * an item's day differs from the day of the current group's first item. Example: items from
     * days A, A, B, A give three groups (A, B, A), because only neighbouring items are compared.
     */
    private List<RecentData> groupRecentData(List<DMFile> recentFileDataList) {
        List<RecentData> recentDataList = new ArrayList();
        if (recentFileDataList.isEmpty()) {
            return recentDataList;
        }
        RecentData group = null;
        group = new RecentData();
        // Dates are formatted with the same two-space pattern that isSameData parses; with any
        // other pattern every comparison would fail and each item would get its own group.
        group.setDate(recentFileDataList.get(0).getLastModified("yyyy-MM-dd  HH:mm:ss"));
        group.getRecentDataInfos().add(recentFileDataList.get(0));
        recentDataList.add(group);
        for (int i = 1; i < recentFileDataList.size(); i++) {
            String dataTime = recentFileDataList.get(i).getLastModified("yyyy-MM-dd  HH:mm:ss");
            if (isSameData(group.getDate(), dataTime)) {
                group.getRecentDataInfos().add(recentFileDataList.get(i));
            } else {
                group = new RecentData();
                group.setDate(recentFileDataList.get(i).getLastModified("yyyy-MM-dd  HH:mm:ss"));
                group.getRecentDataInfos().add(recentFileDataList.get(i));
                recentDataList.add(group);
            }
        }
        return recentDataList;
    }


    /**
     * 比较两个日期是否是同一天
     *
     * @param date1
     * @param date2
     * @return 如果是同一天返回true 如果不是返回false 如果出现异常返回false
     */
    public static boolean isSameData(String date1, String date2) {
        // Parses both strings with the two-space pattern and compares the results with isSameDay;
        // any parse error, including a null argument, is caught and gives false.
        boolean dateType = false;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // Each call creates its own formatters, because SimpleDateFormat is not thread-safe and
        // this runs on the io thread.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        try {
            Date date11 = simpleDateFormat.parse(date1);
            Date date22 = simpleDateFormat1.parse(date2);
            cal1.setTime(date11);
            cal2.setTime(date22);
            if (UploadDirView.isSameDay(cal1, cal2)) {
                dateType = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateType;
    }

    /**
     * Two calendars fall on the same day when their era, year and day of year are equal; get(0),
     * get(1) and get(6) are Calendar's ERA, YEAR and DAY_OF_YEAR fields. A null on either side
     * gives false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            return cal1.get(0) == cal2.get(0) && cal1.get(1) == cal2.get(1) && cal1.get(6) == cal2.get(6);
        } else {
            return false;
        }
    }

    /**
     * Appends one DMFile for each entry of the directory whose name does not start with a dot.
     * Directories get E_DIR_CATEGORY and files get a category from their name. If listFiles
     * returns null (path missing, not a directory, or unreadable), the list is left unchanged.
     */
    private void doListFiles(List<DMFile> list, String path) {
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !(file.getName().startsWith("."));
            }
        });
        DMFile model = null;
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    model = new DMFile();
                    model.isDir = true;
                    model.mType = DMFileCategoryType.E_DIR_CATEGORY;
                } else {
                    model = new DMFile();
                    model.mType = DMFileTypeUtil.getFileCategoryTypeByName(f.getName());
                }
                // For music files, finds the album id by matching the absolute path against
                // MediaStore's audio DATA column, and sets mUri to the album-art content URI for
                // that album; with no match, mUri is left unset.
                if (model.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    Cursor cur = mContext.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Audio.Media.DATA + "=?",
                            new String[]{f.getAbsolutePath()}, null);
                    if (cur != null && cur.moveToFirst()) {
                        long albumId = cur.getLong(cur
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        Uri sArtWorkUri = Uri
                                .parse("content://media/external/audio/albumart");
                        Uri uri = ContentUris.withAppendedId(sArtWorkUri, albumId);
                        model.mUri = uri.toString();
                        XLog.d("getDownloadFileData music mUri=" + model.mUri);
                    }
                    if (cur != null) {
                        cur.close();
                    }
                }
                model.mLastModify = f.lastModified();
                model.mPath = f.getAbsolutePath();
                model.mSize = f.length();
                model.mName = f.getName();
                list.add(model);
            }
        }
    }

    /**
     * Saves the adapter position and top offset of the first visible child, pushes a record
     * holding them and a copy of the current list, then reloads. Setting lastBrowseIndex to 0
     * makes the new level start at the top. Does nothing if the layout manager is not a
     * LinearLayoutManager.
     */
    public void gotoSubPage(DMFile model) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            //保存当前的位置
            int top = 0;
            int index = 0;
            View topView = layoutManager.getChildAt(0);//获取可视的第一个view
            if (topView != null) {
                top = topView.getTop();//获取该view的顶部位置
                index = layoutManager.getPosition(topView);
            }
            mStackTrace.addBrowserRecord(model, index, top, 0, 0,
                    new ArrayList(mFileAdapter.getDataSource()));
            lastBrowseIndex = 0;
            fillDataToList(true);
        }
    }

    /**
     * Removes the base path (the bottom record's path, or mRootPath when the stack is empty) from
     * path. Example: base /mnt/sd/ becomes /mnt/sd, and /mnt/sd/a/b.txt gives /a/b.txt.
     * replaceFirst treats the base as a regular expression and removes its first match anywhere in
     * path.
     */
    public String getRelativePath(String path) {
        String result = "";
        List<BrowserRecord> stackTrace = mStackTrace.getStackTrace();
        String cuPath = mRootPath;
        XLog.d("rrr 11:" + cuPath);
        if (!stackTrace.isEmpty()) {
            cuPath = stackTrace.get(0).mPath.mPath;
            XLog.d("rrr 22:" + cuPath);
        }
        // Drops one trailing slash so that the relative result keeps its leading slash.
        if (cuPath.charAt(cuPath.length() - 1) == '/') {
            cuPath = cuPath.substring(0, (cuPath.length() - 1));
        }
        result = path.replaceFirst(cuPath, "");
        // True for the sentinel root: /multisdcard/ is trimmed to /multisdcard, which the flag
        // contains, so the storage root's parent directories are cut from the result as well.
        if (mMultSDCardFlag.contains(cuPath)) {
            result = strokePath(result);
        }
        XLog.d("rrr path:" + result);
        return result;
    }

    // 将路径中sdcard所在的上级目录剪切
    private String strokePath(String path) {
        // Tries each storage root in order, and the first whose parent directory appears in path
        // is used. Example: root /mnt/sd/ gives the parent /mnt, so /mnt/sd/a.txt becomes
        // /sd/a.txt and keeps the card folder name.
        List<String> allSdcard = getAllSdcard(mContext);
        for (int i = 0; i < allSdcard.size(); i++) {
            String sdcard = allSdcard.get(i);
            // Expects each root to end with one separator; dropping it lets lastIndexOf find the
            // separator in front of the card folder.
            sdcard = sdcard.substring(0, sdcard.length() - 1);
            int lastIndex = sdcard.lastIndexOf("/");
            sdcard = sdcard.substring(0, lastIndex);
            if (path.contains(sdcard)) {
                // lastIndex equals the trimmed string's length here, so this substring is the
                // whole parent; replace removes every occurrence of it, not only the leading one.
                String cuttedPath = path.replace(sdcard.substring(0, lastIndex), "");
                return cuttedPath;
            }
        }
        return path;
    }

    /**
     * The bottom record is the root, so going up needs at least two records.
     */
    public boolean isCanToUpper() {
        return mStackTrace.size() > 1;
    }

    public void toUpperPath() {
        if (mStackTrace.size() <= 1) {
            return;
        }
        // The popped record holds the list and scroll position saved when this level was entered;
        // they are shown again without a reload.
        BrowserRecord browserRecord = mStackTrace.removeLastBrowserRecord();
        // A nonzero saved position stops refreshFileListView from jumping to the top before the
        // scroll restore below; a saved position of 0 still jumps to the top, and the restore then
        // applies the saved offset.
        lastBrowseIndex = browserRecord.mSelection;
        XLog.d("xxx toUpperPath lastBrowseIndex:" + lastBrowseIndex);
        refreshFileListView(browserRecord.mFileList);
        XLog.d("xxx toUpperPath lastBrowseIndex22:" + lastBrowseIndex);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(browserRecord.mSelection, browserRecord.mOffset);
        }
    }

    /**
     * Pops step records at once. Example: with 4 records and step 2, targetIndex is 1, records are
     * popped until 2 remain, and the list saved in the last popped record is shown. Valid steps
     * run from 1 to size - 1; any other value returns with nothing changed.
     */
    public void toUpperPathByStep(int step) {
        int targetIndex = mStackTrace.size() - step - 1;
        if (targetIndex < 0 || targetIndex >= mStackTrace.size() - 1) {
            return;
        }
        BrowserRecord browserRecord = null;
        while (mStackTrace.size() - 1 > targetIndex) {
            browserRecord = mStackTrace.removeLastBrowserRecord();
        }
        lastBrowseIndex = browserRecord.mSelection;
        XLog.d("xxx toUpperPathByStep lastBrowseIndex:" + lastBrowseIndex);
        refreshFileListView(browserRecord.mFileList);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(browserRecord.mSelection, browserRecord.mOffset);
        }
    }


    /**
     * Returns the primary root, then the slave root, each only when it is non-null and longer than
     * one character after trimming; the two are not compared, so the same path can appear twice.
     */
    public static List<String> getAllSdcard(Context context) {
        String sdcard1 = SDCardUtil.getPrimarySDCard();
        String sdcard2 = SDCardUtil.getSlaveSDCard(context);
        List<String> list = new ArrayList<>();
        if (sdcard1 != null && sdcard1.trim().length() > 1) {
            list.add(sdcard1);
        }
        if (sdcard2 != null && sdcard2.trim().length() > 1) {
            list.add(sdcard2);
        }
        return list;
    }

    /**
     * Recycles each adapter bitmap that is not yet recycled and ignores any failure. Recycled
     * bitmaps cannot be drawn again, so call this only when the view is finished with them.
     */
    public void release() {
        ArrayList<Bitmap> bitmapList = mFileAdapter.getBitmapList();
        if (bitmapList != null && bitmapList.size() != 0) {
            for (Bitmap bmp : bitmapList) {
                if (bmp != null && !bmp.isRecycled()) {
                    try{
                        bmp.recycle();
                    }catch (Exception ex){

                    }
                }
            }
        }
    }

    public void notifyDataSetChanged(){
        mFileAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(int position){
        mFileAdapter.notifyItemChanged(position);
    }

    //初始化sdcard路径字符串
    private void initSdcardStr() {
        // Read once at construction; storage changes after that are not picked up.
        mPrimarySdcard = "" + SDCardUtil.getPrimarySDCard();
        mSavedSdcard = "" + SDCardUtil.getSlaverSDCard(mContext);
    }

    /**
     * begin() and end() bracket a load, and end() comes on both success and failure;
     * onDirStateChange delivers the loaded items with the mode and the top record; the remaining
     * callbacks relay adapter clicks and selection changes.
     */
    public interface DirViewStateChangeListener {

        void onDirStateChange(int state, DMFile file, List<DMFile> items);

        void begin();

        void end();

        void onFileSelectedChange(int position, DMFile model);

        void onItemClick(int pos, DMFile model, RecyclerView.ViewHolder item);

        void onItemLongClick(int pos, DMFile model, RecyclerView.ViewHolder item);
    }

    /**
     * One group from groupRecentData: the formatted date of its first item and the items that fall
     * on that day.
     */
    private class RecentData {

        private String date;

        private List<DMFile> recentDataInfos = new ArrayList<>();

        public RecentData() {
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<DMFile> getRecentDataInfos() {
            return recentDataInfos;
        }

        public void setRecentDataInfos(List<DMFile> recentDataInfos) {
            this.recentDataInfos = recentDataInfos;
        }
    }

}
