/*
 * Shows and manages the files of one share group in a directory browser, or a help screen when
 * started offline. initData reads the launch arguments, wires the title bar, the item listeners of
 * the ShareGroupFileExploreView and the task buttons, subscribes to bus events, and starts the
 * first load. Every file action reads the current selection back from that view. A long press or
 * the edit button enters edit mode, which shows one of two task bars chosen by the authority
 * value, and most actions call onBackPressedSupport afterwards to return to normal mode. Downloads
 * become DMTask rows saved on an IO thread, and results from the copy, move and add screens come
 * back through onFragmentResult.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.elnolix.cloud.event.MemberNumEvent;
import com.elnolix.cloud.event.ShareGroupNameEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.DetailTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.MoveToHideSpaceTask;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.filemanager.RenameTask;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.filemanager.TagTask;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.ShareGroupFileExploreView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.util.ViewUtil;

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

/**
 * Implements IFileExplorer by forwarding mode, selection and reload calls to dirView, so callers
 * outside this screen act on the same listing that the task buttons use.
 */
public class ShareGroupFilesFragment extends SupportFragment implements IFileExplorer {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.layout_private_empty)
    LinearLayout layout_private_empty;
    @BindView(R.id.dirView)
    ShareGroupFileExploreView dirView;
    /**
     * The position in this list is what the click handler in initData switches on, and the ids
     * ending in 2 sit at positions 7 to 10, so reordering the ids changes which action each button
     * runs.
     */
    @BindViews({R.id.task_download, R.id.task_copy, R.id.task_move, R.id.task_delete, R.id.task_more, R.id.task_share, R.id.task_moveOut, R.id.task_download2, R.id.task_copy2, R.id.rl_detail2, R.id.task_share2})
    List<RelativeLayout> taskList;
    @BindView(R.id.taskBar)
    View taskBar;
    @BindView(R.id.taskBar2)
    View taskBar2;
    @BindView(R.id.tv_mem_count)
    TextView tvMember;
    @BindView(R.id.rl_mem_count)
    View rlMemCout;
    @BindView(R.id.layout_offline)
    View layout_offline;
    @BindView(R.id.layout_file)
    RelativeLayout layout_file;
    @BindView(R.id.tx_help)
    TextView tx_help;

    /**
     * memCout is shown on the member button, authority 3 hides the upload button and picks
     * taskBar2 over taskBar, and groupId is passed to the group detail screen.
     */
    private int  memCout, authority, groupId;
    /**
     * isVisibleToUser mirrors setUserVisibleHint. backFromOtherApp is set before a file goes to
     * another app, so onResume leaves edit mode on return. mOffLine picks the help layout in
     * initData.
     */
    private boolean isVisibleToUser, backFromOtherApp,mOffLine;
    /**
     * Group name shown as the title at the group root and passed as the target group to
     * CopyToSGFragment; a ShareGroupNameEvent replaces it.
     */
    private String groupPath;
    /**
     * Looked up once in initData and may stay null; its isSupportShare flag chooses between the
     * move and share buttons here and in setupPopView.
     */
    private MainFragment main;
    /**
     * Shared progress dialog shown before every addTask call and closed either by onAddTaskSuccess
     * or by addTask's error action.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * Rebuilt on each showMoreTaskPop call; setupPopView's listener dismisses it first, so it must
     * be assigned before that listener can fire.
     */
    private DMPopup mTaskPop;
    private WindowManager mWindowManager;
    /**
     * Cookie returned by attachAodListener, kept so onDestroyView can remove the same listener.
     */
    private  long  cookie_aodStatus;

    /**
     * Builds the offline variant. No path, authority, member count or group id is stored, so
     * initData reads 0 for the ints and null for the path.
     */
    public static ShareGroupFilesFragment newInstance(boolean offln) {

        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offln);

        ShareGroupFilesFragment fragment = new ShareGroupFilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the online variant. OFFLINE is not stored, so getBoolean returns false and initData
     * takes the browsing branch.
     */
    public static ShareGroupFilesFragment newInstance(String groupPath, int authority, int memCount, int groupId) {

        Bundle args = new Bundle();
        args.putString("PATH", groupPath);
        args.putInt("AUTHORITY", authority);
        args.putInt("MEMCOUNT", memCount);
        args.putInt("GROUPID", groupId);
        ShareGroupFilesFragment fragment = new ShareGroupFilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_group_file;
    }

    @Override
    public Objects newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Runs once the views are bound. It creates the loading dialog first, because the download
     * paths use it, then reads the arguments and wires every listener. In the online branch it
     * also subscribes to bus events and starts the first load.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        loadingDialog = new CircularProgressDialog(_mActivity);
        mOffLine=getArguments().getBoolean("OFFLINE");
        authority = getArguments().getInt("AUTHORITY");
        memCout = getArguments().getInt("MEMCOUNT");
        groupId = getArguments().getInt("GROUPID");
        tvMember.setText("" + memCout);
        groupPath = getArguments().getString("PATH");
        mWindowManager = _mActivity.getWindowManager();
        // The view gets the group name with a leading slash as its root; a later
        // ShareGroupNameEvent changes only the title and groupPath, not this root.
        dirView.setGroupPath("/" + groupPath);
        titleBar.setTitle(groupPath);
        // The back arrow follows the same order as onBackPressedSupport. It leaves edit mode
        // first, otherwise climbs one folder, and otherwise lets the activity go back.
        titleBar.hideTaskLayout().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dirView.getMode() == EditState.STATE_EDIT) {
                    dirView.switchMode(EditState.STATE_NORMAL);
                    titleBar.switchMode(EditState.STATE_NORMAL);
                    titleBar.showBackLayout().hideTaskLayout();
                    // Leaving edit mode restores the upload button, which stays hidden when
                    // authority is 3. The same block appears in onClickCancel and
                    // onBackPressedSupport, so a change to one should be mirrored in the others.
                    if (authority == 3) {
                        titleBar.setUploadLayoutVisible(View.GONE);
                    } else {
                        titleBar.setUploadLayoutVisible(View.VISIBLE);
                    }
                    if (taskBar.getVisibility() == View.VISIBLE || taskBar2.getVisibility() == View.VISIBLE) {
                        taskBar.setVisibility(View.GONE);
                        taskBar2.setVisibility(View.GONE);
                    }
                } else {
                    if (dirView.isCanToUpper()) {
                        dirView.toUpperPath();
                    } else {
                        _mActivity.onBackPressedSupport();
                    }
                }

            }
        });
        if (authority == 3) {
            titleBar.setUploadLayoutVisible(View.GONE);
        } else {
            titleBar.setUploadLayoutVisible(View.VISIBLE);
        }
        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override
            public void onClickSelectAll(View view, boolean isChecked) {
                // The title-bar checkbox refreshes the count in the title, unlike selectAll
                // further down, which posts FileSelectedEvent instead.
                if (isChecked) {
                    dirView.selectAll();
                } else {
                    dirView.unselectAll();
                }
                updateSelect();
            }

            @Override
            public void onClickBack(View view) {

            }

            @Override
            public void onClickTitle(View view) {

            }

            @Override
            public void onClickAdmin(View view) {

            }

            @Override
            public void onClickCancel(View view) {
                dirView.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                titleBar.showBackLayout().hideTaskLayout();
                if (authority == 3) {
                    titleBar.setUploadLayoutVisible(View.GONE);
                } else {
                    titleBar.setUploadLayoutVisible(View.VISIBLE);
                }
                if (taskBar.getVisibility() == View.VISIBLE || taskBar2.getVisibility() == View.VISIBLE) {
                    taskBar.setVisibility(View.GONE);
                    taskBar2.setVisibility(View.GONE);

                }

            }

            @Override
            public void onClickEdit(View view) {
                dirView.switchMode(EditState.STATE_EDIT);
                titleBar.switchMode(EditState.STATE_EDIT);
                // Edit mode hides the back arrow and shows exactly one task bar: taskBar2 when
                // authority is 3, taskBar otherwise.
                titleBar.hideBackLayout();
                if (authority == 3)
                    taskBar2.setVisibility(View.VISIBLE);
                else
                    taskBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickUserChange(View view) {

            }

            @Override
            public void onClickTask(View view) {

            }

            @Override
            public void onClickUpload(View view) {
                // Opens the add menu for uploading files or creating a folder in the current path.
                showMenuPop();
            }
        });
        rlMemCout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 1002. When the detail screen returns RESULT_OK, onFragmentResult closes
                // this screen as well.
                startForResult(ShareGroupDetailFragment.newInstance(groupId), 1002);
            }
        });
        // Offline shows only the help layout with its HTML-formatted text. No item listeners, task
        // buttons, subscriptions or loads are set up in this case.
        if (mOffLine){
            layout_offline.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            layout_file.setVisibility(View.GONE);
            String linkTxt = getString(R.string.DM_Error_Help);
            tx_help.setText(Html.fromHtml(linkTxt));
        }else{
            layout_offline.setVisibility(View.GONE);
            layout_file.setVisibility(View.VISIBLE);
            // Attaching here pairs with removeListener in onDestroyView.
            cookie_aodStatus= dirView.attachAodListener();
            dirView.addDirViewStateChangeListener(new ShareGroupFileExploreView.DirViewStateChangeListener() {
                @Override
                public void begin() {
                    // begin and end bracket each load of the listing, showing and hiding the
                    // loading layout.
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void end() {
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onItemClick(int position, DMFile dmFile, RecyclerView.ViewHolder holder) {
                    // In edit mode a tap toggles the item's selection, except on the public-folder
                    // entry, which can never be selected. After a toggle the adapter is refreshed
                    // and the title count updated.
                    if (getMode() == EditState.STATE_EDIT) {
                        // multi mode
                        if (!dmFile.mName.equals(getString(R.string.DM_All_Folder_Public))) {
                            dmFile.selected = !dmFile.selected;
                            dirView.notifyDataSetChanged();
                            updateSelect();
                        }

                    } else {

                        // list mode
                        if (dirView.getAllFiles() == null) {
                            // A null listing means nothing is loaded, so normal-mode taps are
                            // ignored.
                            return;
                        }
                        // Directories are entered in place; files open by category through
                        // FileOperationHelper.
                        if (dmFile.isDir()) {
                            dirView.gotoSubPage(dmFile);
                        } else {
                            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                ArrayList<String> audio = FileOperationHelper.getInstance().getSubtilesInCurrentPath(dirView.getAllFiles());
                                FileOperationHelper.getInstance().openVideo(_mActivity, dmFile);
                            } else if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                // The viewer receives only the pictures, so the tapped position is
                                // remapped into that list. For entries [folder, picture, text,
                                // picture], a tap at 3 builds a list of two pictures and sets
                                // actualIndex to 1.
                                ArrayList<DMFile> lists = new ArrayList<>();
                                int actualIndex = -1;
                                for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                    DMFile f = dirView.getAllFiles().get(i);
                                    if (f.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                        lists.add(f);
                                        if (i == position) {
                                            actualIndex = lists.size() - 1;
                                        }
                                    }
                                }
                                XLog.p("index:" + actualIndex);
                                // The viewer's last argument is true only when authority is 3.
                                if (authority == 3)
                                    FileOperationHelper.getInstance().openPicture(_mActivity, lists, actualIndex, true);
                                else
                                    FileOperationHelper.getInstance().openPicture(_mActivity, lists, actualIndex, false);

                            } else if (dmFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                final List<DMFile> paths = getCurrentMusicFiles(dirView.getAllFiles());
                                FileOperationHelper.getInstance().openMusic(_mActivity, false, dmFile, paths);
                            } else if (dmFile.mType == DMFileCategoryType.E_BOOK_CATEGORY ||
                                    dmFile.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY ||
                                    dmFile.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                                // For books, software and archives the extension decides: txt and
                                // pdf, in any case, have their own viewers, and everything else
                                // goes to openOthers.
                                String extension = Kits.File.getFileExtension(dmFile.getName());
                                if (extension.equalsIgnoreCase("txt")) {
                                    FileOperationHelper.getInstance().openTxt(_mActivity, dmFile);
                                } else if (extension.equalsIgnoreCase("pdf")) {
                                    FileOperationHelper.getInstance().openPDF(_mActivity, dmFile);
                                } else {
                                    FileOperationHelper.getInstance().openOthers(_mActivity, dmFile);
                                }
                            } else {
                                FileOperationHelper.getInstance().openUnknown(_mActivity, false, dmFile);
                            }
                        }
                    }

                }

                @Override
                public void onItemLongClick(int position, DMFile dmFile, RecyclerView.ViewHolder holder) {
                    // A long press in normal mode enters edit mode the way onClickEdit does and
                    // also selects the pressed item; in edit mode it does nothing.
                    if (dirView.getMode() != EditState.STATE_EDIT) {
                        dirView.switchMode(EditState.STATE_EDIT);
                        titleBar.switchMode(EditState.STATE_EDIT);
                        titleBar.hideBackLayout();
                        if (authority == 3)
                            taskBar2.setVisibility(View.VISIBLE);
                        else
                            taskBar.setVisibility(View.VISIBLE);
                        dmFile.selected = !dmFile.selected;
                        updateSelect();
                        dirView.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDirStateChange(int status, DMFile currentDir, List<DMFile> allFiles) {
                    // When the only entry is the public folder, the list shrinks to its content
                    // height so the empty-state layout can show. Otherwise the list fills the
                    // screen and that layout is hidden.
                    if (allFiles != null && allFiles.size() == 1 && allFiles.get(0).mName.equals(_mActivity.getString(R.string.DM_All_Folder_Public))) {
                        ViewGroup.LayoutParams params = dirView.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        dirView.setLayoutParams(params);
                        layout_private_empty.setVisibility(View.VISIBLE);
                    } else {
                        ViewGroup.LayoutParams params = dirView.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        dirView.setLayoutParams(params);
                        layout_private_empty.setVisibility(View.GONE);
                    }
                    String name = currentDir.getName();
                    if (name != null) {
                        XLog.p("onDirStateChange name:" + name);
                    } else {
                        XLog.p("onDirStateChange name null");
                    }
                    // Inside a subfolder the title is that folder's name; at the group root it is
                    // groupPath.
                    if (dirView.isCanToUpper()) {
                        titleBar.setTitle(name);
                    } else
                        titleBar.setTitle(groupPath);
                }
            });
            // Each button first rejects an empty selection with a snackbar, then dispatches on its
            // position in taskList.
            for (final RelativeLayout task : taskList) {
                task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        List<DMFile> files = dirView.getSelectedFiles();
                        if (files.size() == 0) {
                            Snackbar.make(v, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        // indexOf follows the bound order of the ids. Index 6 matches no branch
                        // here, and that button is hidden further down.
                        int index = taskList.indexOf(task);
                        // Indexes 0 and 7 are both downloads. On Wi-Fi the tasks are queued to
                        // start; otherwise showMobileNetworkWarnDialog lets the user choose now or
                        // later.
                        if (index == 0) {
                            //下载
                            if (Kits.NetWork.isWifiNetWork(_mActivity)) {
                                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                                loadingDialog.show();
                                addTask(_mActivity, dirView.getSelectedFiles(), true);
                            } else {
                                showMobileNetworkWarnDialog();
                            }
                        } else if (index == 1) {
                            // Indexes 1 and 8 both copy to the personal space under request 1005.
                            // Index 2 moves through CopyToFragment under request 1000, which has
                            // no branch in onFragmentResult.
                            startForResult(CopyToMySpaceFragment.newInstance(new PassingFileList(dirView.getSelectedFiles())), 1005);
                        } else if (index == 2) {
                            //移动
                            startForResult(CopyToFragment.newInstance(true, new PassingFileList(dirView.getSelectedFiles())), 1000);
                        } else if (index == 3) {
                            //删除
                            new DeleteTask(_mActivity, dirView.getSelectedFiles(), true).execute(new DeleteTask.OnDeleteFinishListener() {
                                @Override
                                public void onDeleteFinish(int status) {
                                    // This callback runs whatever the status: it leaves edit mode,
                                    // posts FileAlbumChangeEvent and then reloads the listing.
                                    onBackPressedSupport();
                                    BusProvider.getBus().post(new FileAlbumChangeEvent());
                                    //reload file list
                                    dirView.reloadItems();
                                }
                            });
                        } else if (index == 4) {
                            //更多
                            showMoreTaskPop(v);
                        } else if (index == 5) {
                            //分享
                            ((MainActivity) _mActivity).setSharing(true);
                            // Marks the activity as sharing before ShareTask runs on the selection
                            // read at the top of this handler; index 10 does the same.
                            new ShareTask(_mActivity, files).execute();
                        } else if (index == 7) {
                            //下载
                            if (Kits.NetWork.isWifiNetWork(_mActivity)) {
                                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                                loadingDialog.show();
                                addTask(_mActivity, dirView.getSelectedFiles(), true);
                            } else {
                                showMobileNetworkWarnDialog();
                            }
                        } else if (index == 8) {
                            //拷贝到个人空间
                            startForResult(CopyToMySpaceFragment.newInstance(new PassingFileList(dirView.getSelectedFiles())), 1005);
                        } else if (index == 9) {
                            //详情
                            new DetailTask(_mActivity, getChildFragmentManager(), dirView.getSelectedFiles()).execute();
                            // The detail task is started and edit mode is left at once, without
                            // waiting for the task to finish.
                            onBackPressedSupport();
                        } else if (index == 10) {
                            //分享
                            ((MainActivity) _mActivity).setSharing(true);
                            new ShareTask(_mActivity, files).execute();
                        }
                    }
                });
            }


            // When no MainFragment is found, the move and share buttons keep whatever visibility
            // the layout gives them.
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
            // The copy button at index 1 is always shown and the button at index 6 always hidden,
            // whatever main reports.
            taskList.get(1).setVisibility(View.VISIBLE);
            taskList.get(6).setVisibility(View.GONE);
            // Each subscription is bound to this fragment's lifecycle and delivered on the main
            // thread, because the handlers touch views.
            BusProvider.getBus().toObservable(MemberNumEvent.class)
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MemberNumEvent>() {
                        @Override
                        public void call(MemberNumEvent memberNumEvent) {
                            tvMember.setText("" + memberNumEvent.getCount());
                        }
                    });

            BusProvider.getBus().toObservable(ShareGroupNameEvent.class)
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ShareGroupNameEvent>() {
                        @Override
                        public void call(ShareGroupNameEvent shareGroupName) {
                            // The new name is kept for later CopyToSG calls but shown only at the
                            // group root, so a subfolder's title is not overwritten.
                            groupPath = shareGroupName.getGroupName();
                            if (!dirView.isCanToUpper()) {
                                titleBar.setTitle(groupPath);
                            }
                        }
                    });
            BusProvider.getBus().toObservable(CacheCallBackEvent.class)
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CacheCallBackEvent>() {
                        @Override
                        public void call(CacheCallBackEvent cacheCallBackEvent) {
                            Log.i("onCacheCallBack", cacheCallBackEvent.getType() + "-----" + cacheCallBackEvent.getFlag());
                            // Events that arrive while the fragment is not added are dropped
                            // rather than passed to dirView.
                            if(isAdded())
                                dirView.callInside(cacheCallBackEvent);

                        }
                    });

            // First load of the group root; in this branch mOffLine is already false.
            if(!mOffLine)
             dirView.reloadItems();
        }

    }

    /**
     * Returns the music entries in listing order, or an empty list if there are
     * none. The caller returns early when the listing is null.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> allFiles) {
        List<DMFile> paths = new ArrayList<>();

        for (int i = 0; i < allFiles.size(); i++) {
            DMFile f = allFiles.get(i);
            if (f.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                DMFile path = allFiles.get(i);
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Shows the add menu as a full-width dropdown under the title bar, shifted up 50 dp so it
     * overlaps the bar, and dims the window while it is open.
     */
    private void showMenuPop() {
        View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.popup_sharegroup_add, null);
        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set together with outside-touchable, so touches outside the
        // popup close it; the constructor's focusable flag lets back close it too.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        contentView.findViewById(R.id.btn_action_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Request 1001; on RESULT_OK, onFragmentResult reloads the listing so the added
                // files appear.
                startForResult(AddFileToSGFragment.newInstance(dirView.getCurrentPath().getPath()), 1001);

            }
        });
        contentView.findViewById(R.id.btn_action_newdir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new NewDirTask(_mActivity, dirView.getCurrentPath()).execute(new NewDirTask.OnCreateDirFinishListener() {
                    @Override
                    public void OnCreateDirFinished(int status, final DMFile newDir) {
                        // Status 0 means the folder was created, and the browser opens it right
                        // away.
                        if (status == 0)
                            dirView.gotoSubPage(newDir);
                    }
                });
            }
        });
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Every way of closing the menu, whether a button, an outside touch or back, restores full
        // window alpha and the upload button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                titleBar.setUploadLayoutVisible(View.VISIBLE);
            }
        });
        // INVISIBLE keeps the button's space in the title bar while the menu is open.
        titleBar.setUploadLayoutVisible(View.INVISIBLE);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAsDropDown(titleBar, 0, -ViewUtil.dip2px(_mActivity, 50));

        // Slides the content from one of its own heights above down into place over 350 ms;
        // fill-after keeps it at the end position.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(350);
        mShowAction.setFillAfter(true);
        contentView.startAnimation(mShowAction);
        setBackgroundAlpha(0.8f);

    }

    /**
     * Sets the whole window's alpha: 0.8 while the menu shows and 1.0 on dismiss. FLAG_DIM_BEHIND
     * is added on each call and is not cleared here.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     * The left button queues the downloads paused, with the Wi-Fi-only code, through addTask(...,
     * false); the right button queues them to start now. Both read the selection when pressed, not
     * when the dialog opened.
     */
    private void showMobileNetworkWarnDialog() {
        MessageDialog mDialog = new MessageDialog(_mActivity);
        mDialog.setMessage(getString(R.string.DM_Remind_Add_Task_UnWifi));
        mDialog.setLeftBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //稍后下载
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                addTask(_mActivity, dirView.getSelectedFiles(), false);
            }
        });
        mDialog.setRightBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                //加入下载
                addTask(_mActivity, dirView.getSelectedFiles(), true);
            }
        });
        mDialog.show();
    }


    /**
     * Repeats the empty-selection check, since it is reached from index 4. The menu is half the
     * display width and anchored on whichever task bar edit mode showed.
     */
    private void showMoreTaskPop(View v) {
        List<DMFile> files = dirView.getSelectedFiles();
        if (files.size() == 0) {
            Snackbar.make(v, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
            return;
        }
        mTaskPop = new DMPopup(_mActivity, DMPopup.VERTICAL);
        View viewPop = LayoutInflater.from(_mActivity).inflate(R.layout.popup_content_task, null);
        setupPopView(viewPop, files);
        viewPop.setLayoutParams(new ViewGroup.LayoutParams(mWindowManager.getDefaultDisplay().getWidth() / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaskPop.addView(viewPop);
        if (authority == 3)
            mTaskPop.show(taskBar2);
        else
            mTaskPop.show(taskBar);
    }

    /**
     * On RESULT_OK: move or copy within the group (1003, 1004) leaves
     * selection and reloads. Group detail (1002) closes this screen. Copy to personal space (1005)
     * only leaves selection, since the group listing is unchanged. Adding files (1001) reloads.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // onBackPressedSupport here leaves edit mode, which is active when these screens are
        // opened from the task bar or menu; if edit mode has already ended, the same call climbs a
        // folder or leaves the screen.
        if (resultCode == RESULT_OK && (requestCode == 1003 || requestCode == 1004)) {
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

    /**
     * Fills the title's format string with the selected count, so three selected items put "3" in
     * its placeholder; the title changes only where this method is called.
     */
    private void updateSelect() {
        int total = dirView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), total + ""));
    }

    /**
     * Wires one listener to the menu entries and hides entries based on the selection. The
     * listener reads the selection again when clicked, except share, which uses the list captured
     * when the menu was built.
     */
    private void setupPopView(View viewPop, final List<DMFile> files) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskPop.dismiss();
                switch (v.getId()) {
                    case R.id.tx_third:
                        backFromOtherApp = true;
                        // This entry and send are visible only for a single selected file, so
                        // get(0) is that file. backFromOtherApp makes onResume leave edit mode on
                        // return.
                        FileOperationHelper.getInstance().thirdPartOpen(_mActivity, dirView.getSelectedFiles().get(0));
                        break;
                    case R.id.tx_send:
                        FileOperationHelper.getInstance().shareFile(_mActivity, dirView.getSelectedFiles().get(0));
                        break;
                    case R.id.tx_move:
                        // Request 1003 moves the selection, passing groupPath; ct_copy uses the
                        // same screen for copying under request 1004.
                        startForResult(CopyToSGFragment.newInstance(true, new PassingFileList(dirView.getSelectedFiles()), groupPath), 1003);
                        break;
                    case R.id.tx_share:
                        backFromOtherApp = true;
                        ((MainActivity) _mActivity).setSharing(true);
                        new ShareTask(_mActivity, files).execute();
                        break;
                    case R.id.tx_like:
                        break;
                    case R.id.tx_hidespace:
                        // Edit mode is left only on status 0, and no reload is triggered here.
                        new MoveToHideSpaceTask(_mActivity, dirView.getSelectedFiles()).execute(new MoveToHideSpaceTask.OnCopyFinishListener() {
                            @Override
                            public void onCopyFinish(int status) {
                                if (status == 0)
                                    onBackPressedSupport();
                            }
                        });
                        break;
                    case R.id.tx_rename:
                        // Rename is hidden for multiple selections, so get(0) is the single item;
                        // a successful rename leaves edit mode and reloads.
                        new RenameTask(_mActivity, dirView.getSelectedFiles().get(0)).execute(new RenameTask.OnRenameFinishListener() {
                            @Override
                            public void OnRenameFinished(int status) {
                                if (status == 0) {

                                    onBackPressedSupport();
                                    dirView.reloadItems();

                                }
                            }
                        });
                        break;
                    case R.id.tx_tag:
                        // Tag, like, hide space and share are all hidden further down, so these
                        // branches run only if that visibility changes.
                        new TagTask(_mActivity, dirView.getSelectedFiles()).execute(new TagTask.OnTagFinishListener() {
                            @Override
                            public void onSetTagFinished(int status) {
                                if (status == 0)
                                    onBackPressedSupport();

                            }
                        });
                        break;
                    case R.id.tx_save_my_space:
                        //拷贝到个人空间
                        startForResult(CopyToMySpaceFragment.newInstance(new PassingFileList(dirView.getSelectedFiles())), 1005);
                        break;
                    case R.id.tx_detail:
                        // As with index 9, the detail task is started and edit mode ends without
                        // waiting.
                        new DetailTask(_mActivity, getChildFragmentManager(), dirView.getSelectedFiles()).execute();
                        onBackPressedSupport();
                        break;
                    case R.id.ct_delete:
                        // Same sequence as the task-bar delete: it leaves edit mode, posts the
                        // album event and reloads whatever the status.
                        new DeleteTask(_mActivity, dirView.getSelectedFiles(), true).execute(new DeleteTask.OnDeleteFinishListener() {
                            @Override
                            public void onDeleteFinish(int status) {
                                onBackPressedSupport();
                                BusProvider.getBus().post(new FileAlbumChangeEvent());
                                //reload file list
                                dirView.reloadItems();
                            }
                        });
                        break;
                    case R.id.ct_copy:
                        startForResult(CopyToSGFragment.newInstance(false, new PassingFileList(dirView.getSelectedFiles()), groupPath), 1004);
                        break;
                }
            }
        };
        TextView tx_third = viewPop.findViewById(R.id.tx_third);
        TextView tx_send = viewPop.findViewById(R.id.tx_send);
        TextView tx_move = viewPop.findViewById(R.id.tx_move);
        TextView tx_share = viewPop.findViewById(R.id.tx_share);
        TextView tx_like = viewPop.findViewById(R.id.tx_like);
        TextView tx_hidespace = viewPop.findViewById(R.id.tx_hidespace);
        TextView tx_rename = viewPop.findViewById(R.id.tx_rename);
        TextView tx_tag = viewPop.findViewById(R.id.tx_tag);
        TextView tx_detail = viewPop.findViewById(R.id.tx_detail);
        TextView tx_join_group = viewPop.findViewById(R.id.tx_join_group);
        TextView tx_save_my_space = viewPop.findViewById(R.id.tx_save_my_space);


        TextView ct_copy = viewPop.findViewById(R.id.ct_copy);
        TextView ct_delete = viewPop.findViewById(R.id.ct_delete);
        tx_third.setOnClickListener(listener);
        tx_share.setOnClickListener(listener);
        tx_like.setOnClickListener(listener);
        tx_hidespace.setOnClickListener(listener);
        tx_rename.setOnClickListener(listener);
        tx_tag.setOnClickListener(listener);
        tx_detail.setOnClickListener(listener);
        tx_move.setOnClickListener(listener);
        tx_send.setOnClickListener(listener);
        tx_save_my_space.setOnClickListener(listener);
        ct_copy.setOnClickListener(listener);
        ct_delete.setOnClickListener(listener);
        //type check
        if (files.size() == 1) {
            // For a single folder, third-party open, tag and send are hidden; for a single file,
            // send is shown.
            if (files.get(0).isDir) {
                tx_third.setVisibility(View.GONE);
                tx_tag.setVisibility(View.GONE);
                tx_send.setVisibility(View.GONE);
            } else {
                tx_send.setVisibility(View.VISIBLE);
            }
        } else if (files.size() > 1) {
            // For several items, send, rename and third-party open are hidden, and tag is hidden
            // too if any folder is among them.
            tx_send.setVisibility(View.GONE);
            tx_rename.setVisibility(View.GONE);
            tx_third.setVisibility(View.GONE);
            boolean noTag = false;
            for (DMFile dmFile : files) {
                if (dmFile.isDir) {
                    noTag = true;
                    break;
                }
            }
            if (noTag) {
                tx_tag.setVisibility(View.GONE);
            }
        }
        // These settings run after the type checks and override them. Share, like, hide space, tag
        // and join group are always hidden, and move shows only when main is found and supports
        // sharing.
        ct_copy.setVisibility(View.VISIBLE);
        ct_delete.setVisibility(View.VISIBLE);
        tx_share.setVisibility(View.GONE);
        tx_like.setVisibility(View.GONE);
        tx_hidespace.setVisibility(View.GONE);
        tx_tag.setVisibility(View.GONE);
        tx_join_group.setVisibility(View.GONE);
        if (main != null && main.isSupportShare) {
            tx_share.setVisibility(View.GONE);
            tx_move.setVisibility(View.VISIBLE);

        } else {
            tx_share.setVisibility(View.GONE);
            tx_move.setVisibility(View.GONE);
        }
    }

    /**
     * Saves one DMTask per selected file on Schedulers.io, with the download path as destination,
     * and handles the outcome on the main thread.
     */
    public void addTask(final Context context, final List<DMFile> files, final boolean start) {

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                XLog.p("task save start :" + new Date(System.currentTimeMillis()));
                XLog.p("task size :" + files.size());
                List<DMTask> tasks = new ArrayList<>();
                for (DMFile file : files) {
                    DMFile dest = new DMFile();
                    dest.mPath = FileOperationHelper.getInstance().getDownloadPath();
                    // bucketType is 0 for files whose bucket id equals the app's public uid and 1
                    // otherwise; flag is 1 for folders.
                    int bucketType = file.mBucketId == App.getInstance().getPublicUid() ? 0 : 1;
                    int flag = file.isDir ? 1 : 0;
                    ArrayList items = new ArrayList<>();
                    DMTask task = new DMTask(0, flag, bucketType, 2, 0, 0, file.mSize,
                            System.currentTimeMillis(), file.mPath, dest.mPath, items);
                    // With start true the task waits to run. With start false it is paused with
                    // the Wi-Fi-only error code, and its sub-tasks copy both values below.
                    if (start) {
                        task.setTaskStatus(DMTask.DMTask_Status_Wait);
                    } else {
                        task.setTaskStatus(DMTask.DMTask_Status_Pause);
                        task.setTaskErrorCode(DMTask.DMTask_CODE_WIFI_ONLY);
                    }
                    // The task is saved before its sub-tasks, so each can link to a stored row
                    // through setDmTask.
                    task.save();

                    if (flag == 1) {
                        List<DMFile> subfiles = FileOperationHelper.getInstance().getAllSubFiles(file);
                        // each sub-file becomes a sub-task of this task, saved below
                        for (DMFile dmFile : subfiles) {
                            // Mirrors the folder tree under the download path. With download path
                            // D, folder /g/A named A and a sub-file in /g/A/b, the string is
                            // D/A//b, and the replace turns it into D/A/b.
                            String itemDst = dest.mPath + File.separator + file.mName
                                    + File.separator + dmFile.getParent().replace(file.mPath, "");
                            itemDst = itemDst.replace("//", "/");
                            DMSubTask item = new DMSubTask(0, bucketType, task.getTaskStatus(), task.getTaskErrorCode(), 0, dmFile.mSize, System.currentTimeMillis(), dmFile.mPath, itemDst);
                            item.setDmTask(task);
                            items.add(item);
                        }
                        // All sub-tasks of this folder are stored in one saveAll call after the
                        // loop.
                        DataSupport.saveAll(items);
                    }
                    tasks.add(task);
                }
                // Emits once after every file is saved. An exception thrown while saving goes to
                // the error action instead, which only closes the dialog, and tasks saved before
                // it stay stored.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Stores DOWNLOAD under TRANSMISSION_TYPE in the default shared preferences before
                // confirming.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                preferences.edit().putString("TRANSMISSION_TYPE", "DOWNLOAD").apply();
                onAddTaskSuccess();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                XLog.p("task save error :" + throwable);
                loadingDialog.dismiss();
            }
        });


    }

    /**
     * Closes the progress dialog, leaves edit mode and shows a toast that the items were added to
     * the download list.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        onBackPressedSupport();
        Toast.makeText(_mActivity, R.string.DM_Toast_Add_Downloadlist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set when a file was handed to another app or shared from the menu. Coming
        // back leaves edit mode once and clears the flag.
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    @OnClick(R.id.tx_help )
    public void onPressHelp(){
        // Opens the help page in WebActivity, passing its address in the URL extra.
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("URL", "https://docs.example/document/67.html?contentOnly");
        startActivity(intent);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (dirView.getMode() == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout().hideTaskLayout();
            if (authority == 3) {
                titleBar.setUploadLayoutVisible(View.GONE);
            } else {
                titleBar.setUploadLayoutVisible(View.VISIBLE);
            }
            if (taskBar.getVisibility() == View.VISIBLE || taskBar2.getVisibility() == View.VISIBLE) {
                taskBar.setVisibility(View.GONE);
                taskBar2.setVisibility(View.GONE);
            }
            return true;
        } else {
            if (dirView.isCanToUpper()) {
                dirView.toUpperPath();
                return true;
            }
        }
        return super.onBackPressedSupport();
    }

    /**
     * May return null, which the tap handler in initData checks for.
     */
    public List<DMFile> getCurrentFiles() {
        return dirView.getAllFiles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AodPlayer.getInstance().removeListener(cookie_aodStatus);
    }

    /**
     * Falls back to 3 while dirView is not bound.
     */
    @Override
    public int getMode() {
        if (dirView != null) {
            return dirView.getMode();
        }
        return 3;
    }

    @Override
    public void switchMode(int mode) {
        if (dirView != null) {
            dirView.switchMode(mode);
        }
    }

    /**
     * Unlike the title-bar checkbox, this posts FileSelectedEvent and leaves the title count
     * unchanged; unselectAll does the same.
     */
    @Override
    public void selectAll() {
        dirView.selectAll();
        BusProvider.getBus().post(new FileSelectedEvent());
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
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
        this.isVisibleToUser = isVisibleToUser;
    }
}
