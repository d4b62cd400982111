/*
 * Lets the user browse a shared directory tree whose root is "/" in the bucket returned by
 * getPublicUid, and act on files in it. MyShareFileExploreView holds the listing, the current
 * path, the selection and the edit mode, and this fragment delegates almost all state questions to
 * it. Tapping an entry opens it by category or enters a folder. A long press switches to edit
 * mode, where taps toggle selection and the task bar or the "more" popup sends the selected files
 * to delete, copy, share, detail, rename, tag and similar tasks. Download requests are turned into
 * task rows saved with LitePal on an io thread. onBackPressedSupport leaves edit mode first, then
 * climbs one folder, and task callbacks reuse it to end a selection.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.elnolix.cloud.filemanager.EditState;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileAlbumChangeEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.DetailTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.MoveToHideSpaceTask;
import com.elnolix.cloud.filemanager.RenameTask;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.filemanager.TagTask;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.MyShareFileExploreView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyShareFilesFragment extends SupportFragment implements IFileExplorer {

    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    private boolean isVisibleToUser;

    /**
     * No presenter object is supplied for this fragment.
     */
    @Override
    public Objects newP() {
        return null;
    }

    /**
     * Listing widget that owns the entries, the current path, the selection and the edit mode; the
     * other views here only react to it.
     */
    @BindView(R.id.dirView)
    MyShareFileExploreView dirView;
    @BindView(R.id.layout_file)
    RelativeLayout layout_file;
    @BindView(R.id.layout_offline)
    View layout_offline;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.layout_private_empty)
    LinearLayout layout_private_empty;
    @BindView(R.id.tx_help)
    TextView tx_help;
    @BindView(R.id.taskBar)
    View taskBar;
    /**
     * The task bar click handler acts on a layout's position in this list, not on its id.
     * Positions 0 to 6 follow the id order written here, and initData also shows or hides buttons
     * by position (1, 2, 5 and 6), so reordering the ids changes both behaviour and visibility.
     */
    @BindViews({R.id.task_download, R.id.task_copy, R.id.task_move, R.id.task_delete, R.id.task_more, R.id.task_share, R.id.task_moveOut})
    List<RelativeLayout> taskList;
    private WindowManager mWindowManager;
    /**
     * Read from the "OFFLINE" argument in initData; when true the fragment shows only the offline
     * help layout.
     */
    private boolean mOffLine;
    /**
     * Rebuilt on every showMoreTaskPop call and dismissed by the popup's own click handler before
     * it runs an action.
     */
    private DMPopup mTaskPop;
    /**
     * Set before handing a file to another app; onResume consumes it once to leave edit mode on
     * return.
     */
    private boolean backFromOtherApp;
    /**
     * Looked up in initData and may stay null; its isSupportShare flag chooses between the move
     * and share actions.
     */
    private MainFragment main;
    /**
     * Token from attachAodListener, handed back to AodPlayer.removeListener in onDestroyView;
     * stays 0 in offline mode because the listener is attached only online.
     */
    private long cookie_aodStatus;

    /**
     * initData reads the flag stored here under "OFFLINE", so the fragment depends on being
     * created through this factory to have its arguments.
     */
    public static MyShareFilesFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        MyShareFilesFragment fragment = new MyShareFilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shown right before addTask runs and dismissed either by onAddTaskSuccess or by addTask's
     * error callback.
     */
    private CircularProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_share_file;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Created before the offline check so it exists in both modes.
        loadingDialog = new CircularProgressDialog(_mActivity);
        mOffLine = getArguments().getBoolean("OFFLINE");
        mWindowManager = _mActivity.getWindowManager();
        // The root entry is a folder at "/" whose bucket id is the public uid; addTask compares
        // each file's bucket id with that same value to choose the task source.
        DMFile baseDMFile = new DMFile();
        baseDMFile.isDir = true;
        baseDMFile.mPath = "/";
        baseDMFile.mBucketId = App.getInstance().getPublicUid();
        dirView.setRootPath(baseDMFile);
        // Offline mode stops here, so no list listener, task bar handler, cache event subscription
        // or first load is set up.
        if (mOffLine) {//离线模式
            layout_offline.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            layout_file.setVisibility(View.GONE);
            String help = getString(R.string.DM_Error_Help);
            tx_help.setText(Html.fromHtml(help));
            return;
        }
        layout_offline.setVisibility(View.GONE);
        layout_file.setVisibility(View.VISIBLE);
        // Keep the token so the player listener can be removed when the view is destroyed.
        cookie_aodStatus = dirView.attachAodListener();
        // Listener that drives the loading view, item taps and long presses, and the empty
        // placeholder from the list's state.
        dirView.addDirViewStateChangeListener(new MyShareFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int index, DMFile aodFile, RecyclerView.ViewHolder holder) {
                // In edit mode a tap only toggles selection; the entry named DM_All_Folder_Public
                // can never be toggled this way. getMode reports edit mode while dirView is
                // unbound.
                if (getMode() == EditState.STATE_EDIT) {
                    if (!aodFile.mName.equals(getString(R.string.DM_All_Folder_Public))) {
                        aodFile.selected = !aodFile.selected;
                        dirView.notifyDataSetChanged();
                        updateSelect();
                    }
                } else {
                    // Taps are ignored until a listing has been loaded.
                    if (dirView.getAllFiles() != null) {
                        if (!aodFile.isDir()) {
                            if (aodFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                //视频文件
                                ArrayList<String> allSubtilesPath = FileOperationHelper.getInstance().getSubtilesInCurrentPath(dirView.getAllFiles());
                                // Videos open with only the tapped file.
                                FileOperationHelper.getInstance().openVideo(_mActivity, aodFile);
                            } else if (aodFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                //图片文件
                                ArrayList<DMFile> aodFileList = new ArrayList<DMFile>();
                                // j converts the tapped position in the full listing to a position
                                // among pictures only. For [folder, pic, song, pic] and index 3
                                // the picture list is [pic, pic] and j becomes 1; it stays -1 if
                                // the tapped position is not a picture.
                                int j = -1;
                                for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                    DMFile temp = dirView.getAllFiles().get(i);
                                    if (temp.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                        aodFileList.add(temp);
                                        if (i == index) {
                                            j = aodFileList.size() - 1;
                                        }
                                    }
                                }
                                XLog.p("index:" + j);
                                FileOperationHelper.getInstance().openPicture(_mActivity, aodFileList, j, true);
                            } else if (aodFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                //音频文件
                                List<DMFile> localFiles = MyShareFilesFragment.this.getCurrentMusicFiles(dirView.getAllFiles());
                                // The player gets the tapped song plus every music entry in the
                                // current listing as its queue.
                                FileOperationHelper.getInstance().openMusic(_mActivity, false, aodFile, localFiles);
                            } else if (aodFile.mType == DMFileCategoryType.E_ZIP_CATEGORY ||
                                    aodFile.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY ||
                                    aodFile.mType == DMFileCategoryType.E_BOOK_CATEGORY) {
                                //zip、software、book
                                String exts = Kits.File.getFileExtension(aodFile.getName());
                                if (exts.equalsIgnoreCase("txt")) {
                                    FileOperationHelper.getInstance().openTxt(_mActivity, aodFile);
                                } else if (exts.equalsIgnoreCase("pdf")) {
                                    FileOperationHelper.getInstance().openPDF(_mActivity, aodFile);
                                } else {
                                    FileOperationHelper.getInstance().openOthers(_mActivity, aodFile);
                                }
                            } else {
                                //未知文件
                                FileOperationHelper.getInstance().openUnknown(_mActivity, false, aodFile);
                            }
                        } else {
                            // Folders are entered rather than opened.
                            dirView.gotoSubPage(aodFile);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int index, final DMFile aodFile, RecyclerView.ViewHolder holder) {
                // A long press only acts in normal mode: it enters edit mode, shows the task bar
                // and makes the pressed entry the first selection. In edit mode a long press does
                // nothing. Unlike a tap, this path does not exclude the DM_All_Folder_Public
                // entry.
                if (dirView.getMode() != EditState.STATE_EDIT) {
                    dirView.switchMode(EditState.STATE_EDIT);
                    taskBar.setVisibility(View.VISIBLE);
                    aodFile.selected = !aodFile.selected;
                    updateSelect();
                    dirView.notifyDataSetChanged();
                }
            }

            @Override
            public void onDirStateChange(int state, DMFile aodFile, List<DMFile> aodList) {
                // When the listing holds only the DM_All_Folder_Public entry, the list shrinks to
                // its content so the empty placeholder below it shows; otherwise the list fills
                // the parent and the placeholder is hidden.
                if (aodList != null && aodList.size() == 1 && aodList.get(0).mName.equals(_mActivity.getString(R.string.DM_All_Folder_Public))) {
                    ViewGroup.LayoutParams params = dirView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dirView.setLayoutParams(params);
                    layout_private_empty.setVisibility(View.VISIBLE);
                } else {
                    ViewGroup.LayoutParams params = dirView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    dirView.setLayoutParams(params);
                    layout_private_empty.setVisibility(View.GONE);
                }
                String title = aodFile.getName();
                if (title != null) {
                    XLog.p("onDirStateChange name:" + title);
                } else {
                    XLog.p("onDirStateChange name null");
                }
            }
        });
        // Each task button gets its own listener that captures the button, so the action is chosen
        // from the button's position in taskList at click time.
        for (final RelativeLayout task :
                taskList) {
            task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing selected a snackbar is shown and no action runs.
                    final List<DMFile> files = dirView.getSelectedFiles();
                    if (files.size() == 0) {
                        Snackbar.make(view, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    int index = taskList.indexOf(task);
                    // Position 0 downloads: on Wi-Fi the tasks are queued at once, otherwise the
                    // user chooses between queueing now and waiting for Wi-Fi.
                    if (index == 0) {
                        if (Kits.NetWork.isWifiNetWork(_mActivity)) {
                            loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                            loadingDialog.show();
                            addTask(_mActivity, dirView.getSelectedFiles(), true);
                        } else {
                            showMobileNetworkWarnDialog();
                        }
                    } else if (index == 2) {
                        // Request codes route results to onFragmentResult: 1000 leaves edit mode
                        // and reloads, and 1005 only leaves edit mode.
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(dirView.getSelectedFiles())), 1000);
                    } else if (index == 1) {
                        startForResult(CopyToMySpaceFragment.newInstance(new PassingFileList(dirView.getSelectedFiles())), 1005);
                    } else if (index == 3) {
                        // After deleting, edit mode is left, listeners of FileAlbumChangeEvent are
                        // notified and the listing is reloaded.
                        new DeleteTask(_mActivity, dirView.getSelectedFiles(), true).execute(new DeleteTask.OnDeleteFinishListener() {
                            @Override
                            public void onDeleteFinish(int state) {
                                onBackPressedSupport();
                                BusProvider.getBus().post(new FileAlbumChangeEvent());
                                dirView.reloadItems();
                            }
                        });
                    } else if (index == 4) {
                        // showMoreTaskPop checks the selection again and builds a new popup.
                        showMoreTaskPop(view);
                    } else if (index == 5) {
                        ((MainActivity) _mActivity).setSharing(true);
                        // The MainActivity sharing flag is set before the share task starts.
                        new ShareTask(_mActivity, files).execute();
                    } else if (index == 7) {
                        if (Kits.NetWork.isWifiNetWork(_mActivity)) {
                            loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                            loadingDialog.show();
                            addTask(_mActivity, dirView.getSelectedFiles(), true);
                        } else {
                            showMobileNetworkWarnDialog();
                        }
                    } else if (index == 8) {
                        startForResult(CopyToMySpaceFragment.newInstance(new PassingFileList(dirView.getSelectedFiles())), 1005);
                    } else if (index == 9) {
                        new DetailTask(_mActivity, getChildFragmentManager(), dirView.getSelectedFiles()).execute();
                        onBackPressedSupport();
                    } else if (index == 10) {
                        ((MainActivity) _mActivity).setSharing(true);
                        new ShareTask(_mActivity, files).execute();
                    }
                }
            });
        }

        // If MainFragment supports sharing, the move button at position 2 is hidden and the share
        // button at position 5 is shown; otherwise the reverse. When it is absent both keep their
        // layout visibility.
        main = findFragment(MainFragment.class);
        if (main != null) {
            if (main.isSupportShare) {
                taskList.get(2).setVisibility(View.GONE);
                taskList.get(5).setVisibility(View.VISIBLE);
            } else {
                taskList.get(2).setVisibility(View.VISIBLE);
                taskList.get(5).setVisibility(View.GONE);
            }
        }

        // The copy button at position 1 is always shown, and the last button (position 6) is
        // always hidden.
        taskList.get(1).setVisibility(View.VISIBLE);
        taskList.get(6).setVisibility(View.GONE);

        // Cache callback events are bound to this fragment's lifecycle, delivered on the main
        // thread and passed to dirView only while the fragment is added.
        BusProvider.getBus().toObservable(CacheCallBackEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CacheCallBackEvent>() {
                    @Override
                    public void call(CacheCallBackEvent cacheCallBackEvent) {
                        Log.i("onCacheCallBack", cacheCallBackEvent.getType() + "-----" + cacheCallBackEvent.getFlag());
                        if (MyShareFilesFragment.this.isAdded())
                            dirView.callInside(cacheCallBackEvent);
                    }
                });

        if (mOffLine == false) {
            // The first load starts only after every listener above is in place.
            dirView.reloadItems();
        }
    }

    /**
     * Returns every music entry in listing order, or an empty list if there are
     * none. allFiles must be non-null.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> allFiles) {
        List<DMFile> localPaths = new ArrayList<>();
        for (int i = 0; i < allFiles.size(); i++) {
            // The returned list holds the same DMFile objects as the listing, in listing order.
            if (allFiles.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                DMFile localPath = allFiles.get(i);
                localPaths.add(localPath);
            }
        }
        return localPaths;
    }

    private void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window; the dim flag is added first, and the
        // attributes must be set back for the change to take effect.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 提示用户当前网络不是WiFi是否添加移动网络下任务
     */
    private void showMobileNetworkWarnDialog() {
        // Both buttons show the loading dialog and queue the selection. The left button passes
        // false, so tasks are saved paused with the Wi-Fi-only error code, and the right button
        // passes true, so they are saved waiting.
        MessageDialog messageDialog = new MessageDialog(_mActivity);
        messageDialog.setMessage(getString(R.string.DM_Remind_Add_Task_UnWifi));
        messageDialog.setLeftBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                addTask(_mActivity, dirView.getSelectedFiles(), false);
            }
        });
        messageDialog.setRightBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                addTask(_mActivity, dirView.getSelectedFiles(), true);
            }
        });
        messageDialog.show();
    }

    /**
     * 弹出更多Menu
     */
    private void showMoreTaskPop(View line) {
        List<DMFile> files = dirView.getSelectedFiles();
        if (files.size() == 0) {
            Snackbar.make(line, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // A new popup is built for each call and kept in mTaskPop so its item handler can dismiss
        // it.
        mTaskPop = new DMPopup(_mActivity, DMPopup.VERTICAL);
        View popupContent = LayoutInflater.from(_mActivity).inflate(R.layout.popup_content_task, null);
        setupPopView(popupContent, files);
        // The popup content is half as wide as the default display.
        popupContent.setLayoutParams(new ViewGroup.LayoutParams(mWindowManager.getDefaultDisplay().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaskPop.addView(popupContent);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Result codes that are not RESULT_OK, and request codes not listed below, leave the
        // fragment unchanged.
        super.onFragmentResult(requestCode, resultCode, data);
        // On RESULT_OK, 1000, 1003 and 1004 leave selection mode and
        // reload. 1002 backs out at activity level. 1005 only leaves selection mode. 1001 only reloads.
        if (resultCode == RESULT_OK
                && (requestCode == 1000
                || requestCode == 1003
                || requestCode == 1004)) {
            onBackPressedSupport();
            dirView.reloadItems();
        } else if (resultCode == RESULT_OK && requestCode == 1002) {
            _mActivity.onBackPressedSupport();
        } else if (resultCode == RESULT_OK && requestCode == 1005) {
            onBackPressedSupport();
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            dirView.reloadItems();
        }
    }

    private void updateSelect() {
        int num = dirView.getSelectedFiles().size();
    }

    /**
     * 更多Menu 事件
     */
    private void setupPopView(View contentView, final List<DMFile> files) {
        // One handler serves every popup item: it dismisses the popup first, then dispatches on
        // the clicked view's id. Rename, third-party open and send act on the first selected file
        // only.
        View.OnClickListener ftpNavOnCLick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskPop.dismiss();
                switch (v.getId()) {
                    case R.id.ct_delete://删除
                        new DeleteTask(_mActivity, dirView.getSelectedFiles(), true).execute(new DeleteTask.OnDeleteFinishListener() {
                            @Override
                            public void onDeleteFinish(int state) {
                                onBackPressedSupport();
                                BusProvider.getBus().post(new FileAlbumChangeEvent());
                                dirView.reloadItems();
                            }
                        });
                        break;
                    case R.id.tx_hidespace://加密
                        // Edit mode is left only when the move reports error 0; on failure the
                        // selection stays.
                        new MoveToHideSpaceTask(_mActivity, dirView.getSelectedFiles()).execute(new MoveToHideSpaceTask.OnCopyFinishListener() {
                            @Override
                            public void onCopyFinish(int error) {
                                if (error == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_move:
                        // Uses the same request code as the task bar move, so the result is
                        // handled the same way.
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(dirView.getSelectedFiles())), 1000);
                        break;
                    // Copy and save-to-my-space share one fragment and the 1005 result path.
                    case R.id.ct_copy:
                    case R.id.tx_save_my_space://保存到我的空间
                        startForResult(CopyToMySpaceFragment.newInstance(new PassingFileList(dirView.getSelectedFiles())), 1005);
                        break;
                    case R.id.tx_rename://重命名
                        // On success edit mode is left and the listing reloaded so the new name
                        // shows.
                        new RenameTask(_mActivity, dirView.getSelectedFiles().get(0)).execute(new RenameTask.OnRenameFinishListener() {
                            @Override
                            public void OnRenameFinished(int error) {
                                if (error == 0) {
                                    onBackPressedSupport();
                                    dirView.reloadItems();
                                }
                            }
                        });
                        break;
                    case R.id.tx_detail:
                        // Edit mode is left right after the detail task starts, without waiting
                        // for it to finish.
                        new DetailTask(_mActivity, getChildFragmentManager(), dirView.getSelectedFiles()).execute();
                        onBackPressedSupport();
                        break;
                    case R.id.tx_tag:
                        new TagTask(_mActivity, dirView.getSelectedFiles()).execute(new TagTask.OnTagFinishListener() {
                            @Override
                            public void onSetTagFinished(int error) {
                                if (error == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_third://第三方打开
                        // Setting the flag first makes onResume leave edit mode once the user
                        // returns from the other app.
                        backFromOtherApp = true;
                        FileOperationHelper.getInstance().thirdPartOpen(_mActivity, dirView.getSelectedFiles().get(0));
                        break;
                    case R.id.tx_share://分享
                        backFromOtherApp = true;
                        ((MainActivity) _mActivity).setSharing(true);
                        // Shares the selection captured when the popup was built, not a fresh read
                        // from dirView.
                        new ShareTask(_mActivity, files).execute();
                        break;
                    case R.id.tx_send://发送
                        FileOperationHelper.getInstance().shareFile(_mActivity, dirView.getSelectedFiles().get(0));
                        break;
                    default:
                        break;
                }
            }
        };
        // Items are found in the inflated popup, which must contain every id looked up here,
        // because each is dereferenced without a null check.
        TextView txThird = (TextView) contentView.findViewById(R.id.tx_third);
        TextView txSend = (TextView) contentView.findViewById(R.id.tx_send);
        TextView txMove = (TextView) contentView.findViewById(R.id.tx_move);
        TextView txShare = (TextView) contentView.findViewById(R.id.tx_share);
        TextView txLike = (TextView) contentView.findViewById(R.id.tx_like);
        TextView txHideSpace = (TextView) contentView.findViewById(R.id.tx_hidespace);
        TextView txRename = (TextView) contentView.findViewById(R.id.tx_rename);
        TextView txTag = (TextView) contentView.findViewById(R.id.tx_tag);
        TextView txDetail = (TextView) contentView.findViewById(R.id.tx_detail);
        TextView txJoinGroup = (TextView) contentView.findViewById(R.id.tx_join_group);
        final TextView tx_save_my_space = (TextView) contentView.findViewById(R.id.tx_save_my_space);
        TextView txCopy = (TextView) contentView.findViewById(R.id.ct_copy);
        TextView txDelete = (TextView) contentView.findViewById(R.id.ct_delete);
        txThird.setOnClickListener(ftpNavOnCLick);
        txShare.setOnClickListener(ftpNavOnCLick);
        txLike.setOnClickListener(ftpNavOnCLick);
        txHideSpace.setOnClickListener(ftpNavOnCLick);
        txRename.setOnClickListener(ftpNavOnCLick);
        txTag.setOnClickListener(ftpNavOnCLick);
        txDetail.setOnClickListener(ftpNavOnCLick);
        txMove.setOnClickListener(ftpNavOnCLick);
        txSend.setOnClickListener(ftpNavOnCLick);
        tx_save_my_space.setOnClickListener(ftpNavOnCLick);
        txCopy.setOnClickListener(ftpNavOnCLick);
        txDelete.setOnClickListener(ftpNavOnCLick);
        // One folder hides third-party open, tag and send, and one file shows send. Several files
        // hide send, rename and third-party open, and hide tag as well if any of them is a folder.
        if (files.size() == 1) {
            if (files.get(0).isDir) {
                txThird.setVisibility(View.GONE);
                txTag.setVisibility(View.GONE);
                txSend.setVisibility(View.GONE);
            } else {
                txSend.setVisibility(View.VISIBLE);
            }
        } else if (files.size() > 1) {
            txSend.setVisibility(View.GONE);
            txRename.setVisibility(View.GONE);
            txThird.setVisibility(View.GONE);
            boolean haveFolder = false;
            for (DMFile file : files) {
                if (file.isDir == true) {
                    haveFolder = true;
                    break;
                }
            }
            if (haveFolder == true) {
                txTag.setVisibility(View.GONE);
            }
        }
        // These settings run after the selection rules, so they override them: copy and delete
        // always show, and share, like, hide-space, tag and join-group always hide.
        txCopy.setVisibility(View.VISIBLE);
        txDelete.setVisibility(View.VISIBLE);
        txShare.setVisibility(View.GONE);
        txLike.setVisibility(View.GONE);
        txHideSpace.setVisibility(View.GONE);
        txTag.setVisibility(View.GONE);
        txJoinGroup.setVisibility(View.GONE);
        // Move appears only when MainFragment was found and supports sharing.
        if (main != null && main.isSupportShare) {
            txShare.setVisibility(View.GONE);
            txMove.setVisibility(View.VISIBLE);
        } else {
            txShare.setVisibility(View.GONE);
            txMove.setVisibility(View.GONE);
        }
    }

    /**
     * 添加下载任务
     *
     * @param immediately 立即传输
     */
    public void addTask(final Context context, final List<DMFile> files, final boolean immediately) {
        // Builds and saves download tasks on an io thread and reports back on the main thread. An
        // exception thrown while saving reaches the error action, which only dismisses the loading
        // dialog. Tasks saved before the failure stay saved, edit mode is kept and no toast is
        // shown.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                XLog.p("task save start :" + new Date(System.currentTimeMillis()));
                XLog.p("task size :" + files.size());
                List<DMTask> allTasks = new ArrayList<>();
                for (DMFile aodFile : files) {
                    DMFile newPath = new DMFile();
                    // Every task downloads into the folder returned by getDownloadPath.
                    newPath.mPath = FileOperationHelper.getInstance().getDownloadPath();

                    // Source is 0 for files in the public bucket and 1 for any other bucket; type
                    // is 1 for folders and 0 for files.
                    int source = (aodFile.mBucketId == App.getInstance().getPublicUid() ? 0 : 1);
                    int type = (aodFile.isDir ? 1 : 0);
                    List dmSubFiles = new ArrayList<>();
                    DMTask dmTask = new DMTask(0, type, source, 2, 0, 0, aodFile.mSize, System.currentTimeMillis(), aodFile.mPath, newPath.mPath, dmSubFiles);
                    // immediately selects the start state: waiting to run, or paused with the
                    // Wi-Fi-only error code.
                    if (immediately) {
                        dmTask.setTaskStatus(DMTask.DMTask_Status_Wait);
                    } else {
                        dmTask.setTaskStatus(DMTask.DMTask_Status_Pause);
                        dmTask.setTaskErrorCode(DMTask.DMTask_CODE_WIFI_ONLY);
                    }
                    // The parent task is saved before its sub tasks so they are linked to a stored
                    // row.
                    dmTask.save();
                    if (type == 1) {
                        //是文件夹拆分
                        List<DMFile> fileList = FileOperationHelper.getInstance().getAllSubFiles(aodFile);
                        for (DMFile dmfile : fileList) {
                            // The target keeps the file's folder path relative to the downloaded
                            // folder. With download path /sdcard/Download and folder /A named A, a
                            // file whose parent is /A/B gives /sdcard/Download/A//B, which becomes
                            // /sdcard/Download/A/B once "//" is collapsed. replace removes every
                            // occurrence of the folder path, not only the leading one.
                            String dstFile = newPath.mPath + File.separator + aodFile.mName + File.separator + dmfile.getParent().replace(aodFile.mPath, "");
                            dstFile = dstFile.replace("//", "/");
                            DMSubTask dmSubTask = new DMSubTask(0, source, dmTask.getTaskStatus(), dmTask.getTaskErrorCode(), 0, dmfile.mSize, System.currentTimeMillis(), dmfile.mPath, dstFile);
                            dmSubTask.setDmTask(dmTask);
                            dmSubFiles.add(dmSubTask);
                        }
                        // Sub tasks are saved in one batch after the loop.
                        DataSupport.saveAll(dmSubFiles);
                    }
                    allTasks.add(dmTask);
                }
                // A single true value signals that every selected file was handled.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean bool) {
                        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // Records that the last transmission added was a download before the
                        // success handling runs.
                        edit.putString("TRANSMISSION_TYPE", "DOWNLOAD").apply();
                        onAddTaskSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Dismisses the loading dialog, then leaves edit mode; if edit mode was already off,
     * onBackPressedSupport climbs one folder instead.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        onBackPressedSupport();
        Toast.makeText(_mActivity, R.string.DM_Toast_Add_Downloadlist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per return from another app, then clears the flag so later resumes do nothing.
        if (backFromOtherApp == true) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    @OnClick(R.id.msgbox_msg)
    public void onPressHelp() {
        // Opens the help page in WebActivity, passing the address in the "URL" extra.
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL", "https://help.example/document/67.html?contentOnly");
        startActivity(intent);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Order matters: edit mode is left first, then the view climbs one folder, and only at the
        // root is the press passed up. In edit mode inside /A/B, the first press ends the
        // selection and the second moves to /A.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_NORMAL);
            return true;
        }
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onBackPressedSupport();
    }

    public List<DMFile> getCurrentFiles() {
        // May be null before the first listing is loaded, as the tap handler's check assumes.
        return dirView.getAllFiles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the player listener with the token from initData.
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    @Override
    public int getMode() {
        // Reports edit mode while dirView is unbound, which makes the tap handler treat taps as
        // selection.
        if (dirView != null)
            return dirView.getMode();
        return EditState.STATE_EDIT;
    }

    @Override
    public void switchMode(int mode) {
        // Does nothing while dirView is unbound.
        if (dirView != null) {
            dirView.switchMode(mode);
        }
    }

    @Override
    public void selectAll() {
        dirView.selectAll();
        // FileSelectedEvent tells bus listeners that the selection changed.
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        // Posts the same event as selectAll so listeners refresh after clearing.
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return dirView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
        dirView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        dirView.reloadItemsSilently();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps the value the superclass was given.
        this.isVisibleToUser = isVisibleToUser;
    }
}
