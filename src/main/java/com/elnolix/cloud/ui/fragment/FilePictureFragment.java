/*
 * Shows the picture and video items of one album in a grid. Users can open items, long-press to
 * enter edit mode, select items and run tasks from a bottom bar. initData reads the album from the
 * arguments, wires the title bar and the picture view callbacks, and subscribes to bus events that
 * reload, remove, relocate or scroll to items; then it triggers the first load. The picture view
 * holds the edit mode, and switchMode, onBackPressedSupport and the long-press handler switch the
 * title bar and bottom bar with it. Removals and path changes are matched against a snapshot of
 * the view's files on an IO thread, then applied to the view on the main thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileAlbumChangeEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.FilePicturePresent;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片文件列表界面
 */
public class FilePictureFragment extends SupportFragment<FilePicturePresent> implements IFileExplorer{

    /**
     * Bundle key under which newInstance stores the album DMFile that initData casts back.
     */
    public static final String PATH_ARG = "album";
    /**
     * Static flag shared by every instance, set true in newInstance and false in onDestroyView.
     */
    public static boolean isFragmentShown=false;
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.pictureView)
    FilePictureRecycleView pictureView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    /**
     * The album argument is required, since initData casts it back and reads its name straight
     * away.
     */
    public static FilePictureFragment newInstance(DMFile album) {
        Bundle args = new Bundle();
        args.putSerializable(PATH_ARG, album);
        FilePictureFragment fragment = new FilePictureFragment();
        isFragmentShown=true;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When true, onResume calls onBackPressedSupport once and then clears the flag, so the step
     * runs once per return.
     */
    private boolean backFromOtherApp;
    @BindView(R.id.bottomBar)
    View bottomBar;

    /**
     * The five task buttons in this fixed order, handed as one list to
     * FileOperationHelper.initTaskList in initData.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    private DMPopup mTaskPop;
    private WindowManager mWindowManager;

    private CircularProgressDialog loadingDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every bound view field is used directly below, so binding must already have happened
        // when this runs.
        loadingDialog = new CircularProgressDialog(_mActivity);
        mWindowManager = _mActivity.getWindowManager();
        final DMFile album = (DMFile) getArguments().getSerializable(PATH_ARG);
        //初始化标题栏
        titleBar.setTitle(album.mName)
                .showBackLayout()
                .showTaskStatusBtn();
        // Back is routed through the activity. The select-all toggle calls selectAll or
        // unselectAll, and each of those refreshes the count title and the bottom bar.
        titleBar.setBackListener(v -> _mActivity.onBackPressed())
                .setBackupEntranceBtnListener((v) -> _mActivity.start(TaskListFragment.newInstance(false)))
                .setSelectAllListener(isSelectedAll -> {
                    if (isSelectedAll) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });

        // The title was set above from the original name, so renaming the album to FILE_ALBUM here
        // only changes what the picture view receives.
        if(DeviceSupportFetcher.isSupportAlbumContainVideo()) {
            album.setName("FILE_ALBUM");
        }
        //载入图片
        pictureView.setAlbumPath(album);
        pictureView.setIsHadTabLayout(false);
        pictureView.setIsHadBottomBar(false);
        pictureView.setSwitchMmonthVisible(false);
        pictureView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
                    @Override
                    public void begin() {
                        // The loading overlay is visible between the view's begin and end
                        // callbacks.
                        layout_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void end() {
                        layout_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onItemChecked(DMFile item, int position, int listPosition, List<DMFile> fileList) {
                        System.out.println("fff updateSelect1");
                        updateSelect();
                    }

                    @Override
                    public void onDragSelectChange() {
                        System.out.println("fff updateSelect2");
                        updateSelect();
                    }

                    @Override
                    public void onGroupChecked(PicGroup group) {
                        System.out.println("fff updateSelect3");
                        updateSelect();
                    }

                    @Override
                    public void onItemClick(DMFile item, int adapterPosition, int listPosition, List<DMFile> fileList) {
                        // In edit mode a tap only refreshes the selection display. In normal mode
                        // a picture opens in the viewer with the whole list and its position, a
                        // video is played, and other types do nothing.
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            System.out.println("fff updateSelect4");
                            updateSelect();
                        } else {
                            if(item.mType== DMFileCategoryType.E_PICTURE_CATEGORY) {
                                // The helper's static fields are reset before opening. The
                                // IMAGE_FILE_ALBUM tag is what the FileBrowseEndEvent handler
                                // below checks to recognise a return from this screen.
                                FileOperationHelper.imageDataRect=null;
                                FileOperationHelper.recyclerView=pictureView.getPicView();
                                FileOperationHelper.getInstance().openPicture(_mActivity,fileList, listPosition, FileBrowseEndEvent.IMAGE_FILE_ALBUM);
                            }else if(item.mType==DMFileCategoryType.E_VIDEO_CATEGORY) {
                                FileOperationHelper.getInstance().openVideo(_mActivity,item);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(DMFile item, int adapterPosition, int positionInGroup, int listPosition) {
                        // A long press acts only outside edit mode. It marks the pressed item
                        // selected before updateSelect counts it, so the title starts at 1 rather
                        // than 0.
                        if (pictureView.getMode() != EditState.STATE_EDIT) {
                            pictureView.switchMode(EditState.STATE_EDIT);
                            titleBar.switchMode(EditState.STATE_EDIT);
                            item.selected = true;
                            System.out.println("fff updateSelect5");
                            updateSelect();
                            SystemUtil.vibrate(_mActivity);
                        }
                    }
                });

        //监听传输完成事件
        BusProvider.getBus()
                .toObservable(MCFragmentFinishEvent.class)
                .compose(bindToLifecycle())
                .subscribe(transferFinishEvent -> {
                    // errorCode 1 also triggers a reload. In every case an open edit mode is left
                    // through onBackPressedSupport.
                    if (transferFinishEvent.errorCode == 1) {
                        reloadItems();
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else {
                        if (pictureView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    }
                });

        //监听图片、文件分享返回事件
        BusProvider.getBus()
                .toObservable(ShareBackEvent.class)
                .compose(bindToLifecycle())
                .subscribe(shareBackEvent -> {
                    // Returning from a share leaves edit mode through switchMode, which also hides
                    // the bottom bar.
                    if (getMode() == EditState.STATE_EDIT) {
                        switchMode(EditState.STATE_NORMAL);
                    }
                });

        // Passes this fragment as the IFileExplorer, along with the task buttons, the picture view
        // and a share tag string.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, pictureView,"share_file_picture");


        // Events are observed on the main thread with a backpressure buffer. Each handled type
        // does its matching on an IO thread and applies the result on the main thread.
        BusProvider.getBus().toObservable(FileChangeEvent.class).observeOn(AndroidSchedulers.mainThread()).onBackpressureBuffer()
                .compose(bindToLifecycle())
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(final FileChangeEvent event) {
                        // Events are dropped while the fragment is not attached, and null and ADD
                        // events are ignored.
                        if(!isAdded()){
                            return;
                        }
                        if(event==null||event.getType()==FileChangeEvent.ADD){
                            return;
                        }
                        // Type 1 removes matching items, type 2 relocates one file or directory
                        // and type 3 relocates paired lists. Each returns early while the view has
                        // no file list yet.
                        switch (event.getType()){
                            case 1:
                                if (pictureView.getAllFiles() == null) return;
                                Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
                                    @Override
                                    public void call(Subscriber<? super List<DMFile>> subscriber) {
                                        List<DMFile> items = new ArrayList<DMFile>();
                                        // Iterates a copy of the view's list. The DMFile objects
                                        // inside it are still the view's own, so the path
                                        // normalisation below changes them in place.
                                        CopyOnWriteArrayList<DMFile> allItems = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
                                        for (DMFile src : event.getFile()) {
                                            // Paths get a leading slash so that equals and isInDir
                                            // compare like with like. For example, "DCIM/a.jpg"
                                            // becomes "/DCIM/a.jpg".
                                            if(!src.mPath.startsWith("/")){
                                                src.mPath = "/"+src.mPath;
                                            }
                                            // A picture or video matches at most one item, by
                                            // bucket id and exact path. A directory matches every
                                            // item in the same bucket whose parent path is the
                                            // directory path or lies under it.
                                            if (src.mType == DMFileCategoryType.E_PICTURE_CATEGORY || src.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                                for (DMFile item : allItems) {
                                                    if(!item.mPath.startsWith("/")){
                                                        item.mPath = "/"+item.mPath;
                                                    }
                                                    if (item.mBucketId == src.mBucketId && item.mPath.equals(src.mPath)) {
                                                        items.add(item);
                                                        break;
                                                    }
                                                }
                                            } else if (src.isDir) {
                                                for (DMFile item : allItems) {
                                                    if(!item.mPath.startsWith("/")){
                                                        item.mPath = "/"+item.mPath;
                                                    }
                                                    if (item.mBucketId == src.mBucketId && FileUtil.isInDir(item.getParent(), src.mPath)) {
                                                        XLog.d("remove pic:" + item.mPath);
                                                        items.add(item);
                                                    }
                                                }
                                            }
                                        }
                                        // Emits the match list even when it is empty, and
                                        // removeFile is then called with that empty list.
                                        subscriber.onNext(items);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<DMFile>>() {
                                            @Override
                                            public void call(List<DMFile> items) {
                                                // Once the items are removed from the view, a
                                                // FileAlbumChangeEvent is posted on the bus.
                                                pictureView.removeFile(items);
                                                //相册删除通知
                                                BusProvider.getBus().post(new FileAlbumChangeEvent());
                                            }
                                        });
                                break;
                            case 2: {
                                if (pictureView.getAllFiles() == null) return;
                                // A picture or video is relocated through its single match, and a
                                // directory relocates every item beneath it. Other types are
                                // ignored.
                                if (event.getSrcPath().mType == DMFileCategoryType.E_PICTURE_CATEGORY || event.getSrcPath().mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    updateItemInType(event.getSrcPath(),event.getDesPath());
                                }else{
                                    if (event.getSrcPath().isDir && pictureView.getAllFiles() != null) {
                                        updateItemsInType(event.getSrcPath(), event.getDesPath());
                                    }
                                }
                                break;
                            }
                            case 3: {
                                if (pictureView.getAllFiles() == null) return;
                                updateListInType(event.getSrcFiles(),event.getDesFiles());
                                break;
                            }
                        }
                    }
                });

        //监听浏览结束事件，保持列表位置
        BusProvider.getBus()
                .toObservable(FileBrowseEndEvent.class)
                .compose(bindToLifecycle())
                .subscribe(fileBrowseEndEvent -> {
                    if (fileBrowseEndEvent.from == FileBrowseEndEvent.IMAGE_FILE_ALBUM) {
                        if (pictureView.getAllFiles() != null) {
                            // Restores the scroll position to the file the viewer ended on. Its
                            // index in the flat data list is converted to an adapter list
                            // position. When indexOf gives -1 or the conversion gives a negative
                            // value, no scroll happens.
                            int poi = pictureView.getAllFiles().indexOf(fileBrowseEndEvent.file);
                            if (poi != -1) {
                                poi = pictureView.getPicAdapter().dataPos2ListPos(poi);
                                if (poi >= 0) {
                                    pictureView.getPicView().scrollToPosition(poi);
                                }
                            }
                        }
                    }
                });

        //更新
        pictureView.reloadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any change to backFromOtherApp takes effect here only on the next resume.
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }


    /**
     * Rebuilds the selection UI from the view's current selection. For example, with 3 of 10
     * selected the title shows 3, the select-all icon is off and the bottom bar is visible; with 0
     * selected the bar is hidden. It reads getAllFiles().size(), so the file list must be loaded.
     */
    private void updateSelect() {
        int selectedCount = pictureView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), "" + selectedCount));
        titleBar.getSelectAllImageView().setSelected(selectedCount == pictureView.getAllFiles().size());
        if (selectedCount > 0) {
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_file;
    }

    @Override
    public int getMode() {
        return pictureView.getMode();
    }

    /**
     * Keeps the picture view, title bar and bottom bar in one mode. Entering edit mode shows the
     * bar even when nothing is selected. Leaving it restores the task status button.
     */
    @Override
    public void switchMode(int toMode) {
        pictureView.switchMode(toMode);
        if (toMode == EditState.STATE_EDIT) {
            titleBar.switchMode(EditState.STATE_EDIT);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showTaskStatusBtn();
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAll() {
        pictureView.selectAll();
        updateSelect();
    }

    @Override
    public void unselectAll() {
        pictureView.unselectAll();
        updateSelect();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return pictureView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        if (pictureView != null) {
            pictureView.reloadItems();
        }
    }

    @Override
    public DMFile getCurrentPath() {
        if (pictureView != null) {
            return pictureView.getCurrentPath();
        }
        return null;
    }

    @Override
    public void reloadItemsSilently() {
        if (pictureView != null) {
            pictureView.reloadItemsSilently();
        }
    }

    /**
     * Called once tasks were added. It dismisses the dialog and calls onBackPressedSupport, which
     * leaves edit mode if it is on and otherwise runs the default back handling. Then it shows a
     * success toast.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        onBackPressedSupport();
        ToastUtil.showSuccessToast(_mActivity, R.string.DM_Toast_Add_Downloadlist);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (pictureView.getMode() == EditState.STATE_EDIT) {
            pictureView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout()
                    .showTaskStatusBtn();
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Finds the item whose bucket id and normalised path equal srcFile's, working on an IO thread.
     * On the main thread it replaces that item in the view with desFile. Nothing changes when
     * there is no match or srcFile is neither a picture nor a video.
     */
    private void updateItemInType(final DMFile srcFile,final DMFile desFile){
        Observable.create(new Observable.OnSubscribe<DMFile>() {
            @Override
            public void call(Subscriber<? super DMFile> subscriber) {
                CopyOnWriteArrayList<DMFile> items=new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
                DMFile target=null;
                if(!srcFile.mPath.startsWith("/")){
                    srcFile.mPath = "/"+srcFile.mPath;
                }
                for(DMFile src:items){
                    if(!src.mPath.startsWith("/")){
                        src.mPath = "/"+src.mPath;
                    }
                    if((srcFile.mType==DMFileCategoryType.E_PICTURE_CATEGORY||srcFile.mType==DMFileCategoryType.E_VIDEO_CATEGORY)&&src.mBucketId==srcFile.mBucketId&& src.mPath.equals(srcFile.mPath)){
                        target=src;
                        break;
                    }
                }
                subscriber.onNext(target);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMFile>() {
                    @Override
                    public void call(DMFile fi) {
                        if(fi!=null){
                            pictureView.updateFile(fi,desFile);
                        }

                    }
                });
    }

    /**
     * Relocates every item in the same bucket whose parent lies under the srcFile directory. It
     * builds a copy of each with srcFile's path prefix swapped for desFile's path, then hands the
     * originals and copies to updateFile as two lists aligned by position.
     */
    private void updateItemsInType(final DMFile srcFile,final DMFile desFile){
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                List<DMFile> list = new ArrayList<>();
                List<List<DMFile>> items=new ArrayList<List<DMFile>>();
                //规范路径
                CopyOnWriteArrayList<DMFile> allItems = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
                if(!srcFile.mPath.startsWith("/")){
                    srcFile.mPath = "/"+srcFile.mPath;
                }
                for (DMFile file : allItems) {
                    if(!file.mPath.startsWith("/")){
                        file.mPath = "/"+file.mPath;
                    }
                    if (file.mBucketId == srcFile.mBucketId && FileUtil.isInDir(file.getParent(), srcFile.mPath)) {
                        list.add(file);
                    }
                }

                List<DMFile> updatedList = new ArrayList<>();
                for (DMFile src :list) {
                    // srcFile's path was normalised above, so its length cuts off exactly the old
                    // prefix. For example, src /DCIM/Old, des /DCIM/New and item /DCIM/Old/a.jpg
                    // give /DCIM/New/a.jpg.
                    String path = desFile.mPath + src.mPath.substring(srcFile.mPath.length());
                    XLog.d("update path:" + path);
                    // The copy keeps the source item's bucket id and metadata, and only its path
                    // changes.
                    DMFile dmFile = new DMFile(path, src.mBucketId);
                    dmFile.mName = src.mName;
                    dmFile.mType = src.mType;
                    dmFile.mUri = src.mUri;
                    XLog.d("update uri:" + dmFile.mUri);
                    dmFile.mLastModify = src.mLastModify;
                    dmFile.mLocation = src.mLocation;
                    dmFile.mSize = src.mSize;
                    dmFile.isDir = src.isDir;
                    updatedList.add(dmFile);
                }

                // Index 0 holds the matched originals and index 1 their replacements, in the same
                // order.
                items.add(0,list);
                items.add(updatedList);

                subscriber.onNext(items);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> list) {
                        pictureView.updateFile(list.get(0),list.get(1));
                    }
                });
    }

    /**
     * Uses the same IO-then-main-thread pattern, for paired lists that getUpdateList builds.
     */
    private void updateListInType(final List<DMFile> srcFiles, final List<DMFile> desFiles){
        Observable.create(new Observable.OnSubscribe<List<List<DMFile>>>() {
            @Override
            public void call(Subscriber<? super List<List<DMFile>>> subscriber) {
                XLog.d("updateListInType");
                subscriber.onNext(getUpdateList(srcFiles,desFiles));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<List<DMFile>>>() {
                    @Override
                    public void call(List<List<DMFile>> items) {
                        pictureView.updateFile(items.get(0),items.get(1));
                    }
                });
    }

    /**
     * Pairs each srcFiles entry with the desFiles entry at the same index, so both lists must
     * share length and order. A picture or video adds its first match with that destination
     * unchanged. A directory adds every item beneath it with a rebuilt path and the destination's
     * bucket id. indexOf maps a repeated srcFiles entry to its first occurrence.
     */
    private List<List<DMFile>> getUpdateList(List<DMFile> srcFiles,List<DMFile> desFiles){
        List<List<DMFile>> items=new ArrayList<List<DMFile>>();
        List<DMFile> list = new ArrayList<>();
        List<DMFile> updatedList = new ArrayList<>();
        //规范路径
        CopyOnWriteArrayList<DMFile> allItems = new CopyOnWriteArrayList<DMFile>(pictureView.getAllFiles());
        for(DMFile srcFile:srcFiles) {
            if(!srcFile.mPath.startsWith("/")){
                srcFile.mPath = "/"+srcFile.mPath;
            }
            if (srcFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY || srcFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                for(DMFile item:allItems){
                    if(!item.mPath.startsWith("/")){
                        item.mPath = "/"+item.mPath;
                    }
                    if(item.mBucketId == srcFile.mBucketId&&item.mPath.equals(srcFile.mPath)){
                        list.add(item);
                        updatedList.add(desFiles.get(srcFiles.indexOf(srcFile)));
                        break;
                    }
                }
            } else if (srcFile.isDir) {
                for(DMFile item:allItems){
                    if(!item.mPath.startsWith("/")){
                        item.mPath = "/"+item.mPath;
                    }
                    if (item.mBucketId == srcFile.mBucketId && FileUtil.isInDir(item.getParent(), srcFile.mPath)) {
                        list.add(item);
                        DMFile desFile=desFiles.get(srcFiles.indexOf(srcFile));
                        // For example, src /A, des /B and item /A/x/p.jpg give /B/x/p.jpg.
                        String path = desFile.mPath + item.mPath.substring(srcFile.mPath.length());
                        XLog.d("update path:" + path);
                        DMFile dmFile = new DMFile(path, desFile.mBucketId);
                        dmFile.mName = item.mName;
                        dmFile.mType = item.mType;
                        dmFile.mUri = item.mUri;
                        XLog.d("update uri:" + dmFile.mUri);
                        dmFile.mLastModify = item.mLastModify;
                        dmFile.mLocation = item.mLocation;
                        dmFile.mSize = item.mSize;
                        dmFile.isDir = item.isDir;
                        updatedList.add(dmFile);
                    }
                }
            }
        }
        items.add(0,list);
        XLog.d("pic getupdatelist:"+list.size());
        items.add(updatedList);
        return items;
    }

    @Override
    public void onDestroyView() {
        // Clears the static shown flag when the view is torn down.
        super.onDestroyView();
        isFragmentShown=false;
    }

    @Override
    public FilePicturePresent newP() {
        return new FilePicturePresent();
    }

}
