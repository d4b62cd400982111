/*
 * Shows the connected device's storage as a disk list view and a directory view that swap
 * visibility, with an offline panel that replaces both when no device is logged in. initData
 * registers listeners on the two explore views; these drive navigation, selection and opening
 * files by type. initObservables subscribes to bus events that flip the online state, refresh the
 * listing, and patch the loaded list after deletes, renames and moves. The mOffLine flag is
 * written only by the login and logout handlers and gates the task list entrance and directory
 * navigation from item clicks. Disk rename and eject are sent to the device as DMDeviceExec
 * commands, while repair opens its own fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.event.DiskRepairEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.FileSortEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.NewDirSuccessEvent;
import com.elnolix.cloud.event.ReloadEvent;
import com.elnolix.cloud.event.SearchEndEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.ui.widget.SpaceDiskExploreView;
import com.elnolix.cloud.ui.widget.SpaceFileExploreView;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.util.NetWorkUtil;
import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Passed as the IFileExplorer to FileOperationHelper.initTaskList, together with dirView and the
 * task buttons, so selection, mode and reload are reached through the interface methods below;
 * dirView holds the edit mode and this class mirrors it onto the title bar and task bar.
 */
public class PublicSpaceFragment extends BaseSupportFragment implements IFileExplorer, View.OnClickListener {
    @BindView(R.id.layout_pub)
    LinearLayout layout_pub;
    @BindView(R.id.layout_content)
    RelativeLayout layout_content;
    @BindView(R.id.layout_offline)
    LinearLayout layout_offline;
    @BindView(R.id.tb_public_space)
    FileTitleBar mTitleBar;
    @BindView(R.id.diskView)
    SpaceDiskExploreView diskView;
    @BindView(R.id.dirView)
    SpaceFileExploreView dirView;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.fw_task_bar)
    LinearLayout fwTaskBar;
    /**
     * Five task buttons, bound in the order download, share, copy, delete, more, and handed to
     * initTaskList in that order.
     */
    @BindViews({R.id.task_download, R.id.task_share, R.id.task_copy, R.id.task_delete, R.id.task_more})
    List<RelativeLayout> taskList;
    @BindView(R.id.ll_top_part)
    LinearLayout mLlTopPart;
    @BindView(R.id.rl_my_space_entrance)
    RelativeLayout mRlMysPaceEntrance;

    /**
     * Starts true, so until a login event arrives the task list entrance, My Space item clicks and
     * folder opening from item clicks all do nothing.
     */
    private boolean mOffLine = true;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static PublicSpaceFragment newInstance() {
        Bundle args = new Bundle();
        PublicSpaceFragment fragment = new PublicSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // No presenter is created for this fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_public_space;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The back arrow starts hidden because the page opens on the disk list; dirView's begin
        // callback shows it again once a disk or My Space is entered.
        mTitleBar.hideBackLayout().setBackListener(v -> _mActivity.onBackPressed());
        mTitleBar.showTaskStatusBtn()
                .setBackupEntranceBtnListener(v -> {
                    // While offline the task button is ignored instead of opening
                    // TaskListFragment.
                    if (!mOffLine) {
                        TaskListFragment taskListFragment = TaskListFragment.newInstance(false);
                        _mActivity.start(taskListFragment);
                    }
                }).setSelectAllListener(selected -> {
                    if (selected) {
                        selectAll();
                    } else {
                        unselectAll();
                    }
                });
        // dirView reports loading start and end, item clicks, long clicks, directory changes and
        // drag selection here; every selection change ends in updateSelect so the title count and
        // select-all icon stay in step.
        dirView.addDirViewStateChangeListener(new SpaceFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin(DMFile dmFile) {
                XLog.d("xxxx begin path:" + dmFile.mPath);
                // The loading view stays visible until end() hides it; begin only decides the back
                // arrow: a null path means the root, so it is hidden, while a disk or My Space
                // entry shows it.
                mLoadingView.setVisibility(View.VISIBLE);
                // 根路径
                if (dmFile.mPath == null) {
                    mTitleBar.hideBackLayout();
                }
                // 磁盘名 my space ，路径不为空
                else if (dmFile.getType() == DMFileCategoryType.E_DISK_CATEGORY || dmFile.getType() == DMFileCategoryType.E_MY_SPACE_CATEGORY) {
                    mTitleBar.showBackLayout();
                }
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMFile dmFile, RecyclerView.ViewHolder vh) {
                // 3: 多选模式
                if (getMode() == EditState.STATE_EDIT) {
                    // In edit mode a tap toggles the item instead of opening it, then refreshes
                    // that row and the selection title.
                    dmFile.selected = !dmFile.selected;
                    dirView.notifyDataSetChanged(position);
                    updateSelect();
                } else {
                    // A My Space item needs its root path first; when App has none cached,
                    // manualGetRootPath fetches it and navigates afterwards, otherwise navigation
                    // is immediate.
                    if (!mOffLine && dmFile.getType() == DMFileCategoryType.E_MY_SPACE_CATEGORY) {
                        // 根路径为空，获取根路径
                        if (App.getInstance().getMySpaceRootPath() == null) {
                            manualGetRootPath(dmFile);
                        } else {
                            dirView.gotoSubPage(dmFile);
                        }
                    } else {
                        if (dirView.getAllFiles() != null) {
                            if (!dmFile.isDir()) {
                                int index;
                                // 视频预览
                                if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    // Builds a list of only the videos and finds where the tapped
                                    // one sits in it. For example, with items [picture, video,
                                    // doc, video] and position 3, the list is [video@1, video@3]
                                    // and index becomes 1; index stays -1 if position never
                                    // matches a video.
                                    List<DMFile> files = new ArrayList<>();
                                    index = -1;
                                    for (int i = 0, size = dirView.getAllFiles().size(); i < size; i++) {
                                        DMFile file = dirView.getAllFiles().get(i);
                                        if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                            files.add(file);
                                            if (i == position) {
                                                index = files.size() - 1;
                                            }
                                        }
                                    }

                                    FileOperationHelper.getInstance().openVideo(_mActivity, files, index);
                                }
                                // 图片预览
                                else if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    // Same filtering as for videos, but over pictures; the
                                    // FileBrowseEndEvent.IMAGE_PUBSPACE tag lets the
                                    // FileBrowseEndEvent handler in initObservables scroll back to
                                    // the last viewed image.
                                    List<DMFile> files = new ArrayList<>();
                                    index = -1;
                                    for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                        DMFile file = dirView.getAllFiles().get(i);
                                        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                            files.add(file);
                                            if (i == position) {
                                                index = files.size() - 1;
                                            }
                                        }
                                    }
                                    XLog.d("index:" + index);
                                    FileOperationHelper.getInstance().openPicture(_mActivity, files, index, FileBrowseEndEvent.IMAGE_PUBSPACE);
                                }
                                // 音乐
                                else if (dmFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                                    // Music opens with the tapped file plus every music file of
                                    // the current list, in list order, from getCurrentMusicFiles.
                                    FileOperationHelper.getInstance().openMusic(_mActivity, true, dmFile, getCurrentMusicFiles(dirView.getAllFiles()));
                                }
                                // txt文档
                                else if (dmFile.mType == DMFileCategoryType.E_BOOK_CATEGORY ||
                                        dmFile.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY ||
                                        dmFile.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                                    //处理文档
                                    String extension = Kits.File.getFileExtension(dmFile.getName());
                                    // Book, software and zip categories are routed by extension,
                                    // not by category; the comparison ignores case, so "TXT" and
                                    // "Pdf" also match, and any other extension goes to
                                    // openOthers.
                                    if (extension.equalsIgnoreCase("txt")) {
                                        FileOperationHelper.getInstance().openTxt(_mActivity, dmFile);
                                    } else if (extension.equalsIgnoreCase("pdf")) {
                                        FileOperationHelper.getInstance().openPDF(_mActivity, dmFile);
                                    } else {
                                        FileOperationHelper.getInstance().openOthers(_mActivity, dmFile);
                                    }

                                } else {
                                    FileOperationHelper.getInstance().openUnknown(_mActivity, true, dmFile);
                                }
                            } else {
                                // Directories are entered only while online; an offline tap on a
                                // folder does nothing.
                                if (!mOffLine) {
                                    dirView.gotoSubPage(dmFile);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile dmFile, RecyclerView.ViewHolder vh) {
                // 1: 单选模式
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    // Only a long press in normal mode starts edit mode, and never on a disk
                    // entry; the pressed item becomes the first selection.
                    if (dmFile.getType() != DMFileCategoryType.E_DISK_CATEGORY) {

                        switchMode(EditState.STATE_EDIT);
                        dmFile.selected = !dmFile.selected;
                        dirView.notifyDataSetChanged(position);
                        updateSelect();
                    }
                }
            }

            @Override
            public void onDirStateChange(int position, DMFile currentFile, List<DMFile> history) {
                XLog.d("Enter mPath:" + currentFile.mPath);
                XLog.d("Enter getType:" + currentFile.getType());

                // Entering a disk or My Space switches from the disk list to the directory view;
                // deeper folders only retitle, because the directory view is already showing.
                // Every branch hides the top part and shows the search bar.
                if (currentFile.getType() == DMFileCategoryType.E_DISK_CATEGORY) {
                    mLlTopPart.setVisibility(View.GONE);
                    mTitleBar.setTitle(currentFile.mName);
                    layout_search.setVisibility(View.VISIBLE);
                    diskView.setVisibility(View.GONE);
                    dirView.setVisibility(View.VISIBLE);
                } else if (currentFile.getType() == DMFileCategoryType.E_MY_SPACE_CATEGORY) {
                    mLlTopPart.setVisibility(View.GONE);
                    // 个人空间
                    mTitleBar.setTitle(_mActivity.getString(R.string.DL_Home_Myspace));
                    layout_search.setVisibility(View.VISIBLE);
                    diskView.setVisibility(View.GONE);
                    dirView.setVisibility(View.VISIBLE);
                } else {
                    // other path
                    mLlTopPart.setVisibility(View.GONE);
                    mTitleBar.setTitle(currentFile.mName);
                    layout_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDragSelectChange() {
                // Drag selection changes the selected set without onItemClick, so the title count
                // is refreshed here.
                updateSelect();
            }
        });

        diskView.addDiskViewListener(new SpaceDiskExploreView.DiskViewListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMFile dmFile, RecyclerView.ViewHolder vh) {
                // An entry whose path is "/" is refused with an error toast and is not opened.
                if (dmFile.mPath.equals("/")) {
                    ToastUtil.showErrorToast(_mActivity, "磁盘已满，请及时清理");
                    return;
                }
                dirView.gotoSubPage(dmFile);
            }

            @Override
            public void onClickEdit(DMStorage storage, SwipeMenuBridge menuBridge) {

                // Rename, repair and eject come from the swipe menu of a disk row; the
                // SwipeMenuBridge is passed on so the menu can be closed after the action.
                showEditNameDialog(storage, menuBridge);

            }

            @Override
            public void onClickRepair(DMStorage storage, SwipeMenuBridge menuBridge) {
                repairDisk(storage, menuBridge);
            }

            @Override
            public void onClickReject(DMStorage storage, SwipeMenuBridge menuBridge) {
                rejectDisk(storage, menuBridge);
            }
        });
        // 排序按钮一直显示
        layout_sort.setVisibility(View.VISIBLE);
        // 视图和列表模式的切换按钮一直显示
        layout_show_mode.setVisibility(View.VISIBLE);
        // The tag "share_public_space" goes to the task bar along with this fragment and dirView.
        FileOperationHelper.getInstance().initTaskList(_mActivity, this, taskList, dirView, "share_public_space");
        // 监听
        initObservables();

        // 个人空间入口
        mRlMysPaceEntrance.setOnClickListener(v -> {
            // Builds a My Space directory entry by hand: name from resources, path from App's
            // cached root (may be null), bucket id from the client uid. A null path is fetched
            // first by manualGetRootPath, which fills mPath before navigating.
            DMFile dmFile = new DMFile();
            dmFile.isDir = true;
            dmFile.mName = getString(R.string.DL_Home_Myspace);
            dmFile.mPath = App.getInstance().getMySpaceRootPath();
            dmFile.mType = DMFileCategoryType.E_MY_SPACE_CATEGORY;
            dmFile.mBucketId = App.getInstance().getClientUid();
            if (App.getInstance().getMySpaceRootPath() == null) {
                manualGetRootPath(dmFile);
            } else {
                dirView.gotoSubPage(dmFile);
            }
        });
    }

    /**
     * Shows a rename dialog for a disk nickname; checks run in order (empty, illegal characters,
     * unchanged, longer than 24 bytes), and the first failure shows its warning and keeps the
     * dialog open.
     */
    private void showEditNameDialog(DMStorage storage, final SwipeMenuBridge menuBridge) {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        CustomDialog.show(_mActivity, R.layout.dialog_input,
                new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView dialogTitle = v.findViewById(R.id.tv_dialog_title);
                        dialogTitle.setText(R.string.DL_File_Rename);

                        EditText et = v.findViewById(R.id.et_new_name_input);
                        et.requestFocus();

                        // The keyboard request is posted 200 ms later so it runs after the dialog
                        // view has been shown and focused.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 200);

                        ImageView ivClear = v.findViewById(R.id.iv_et_clear);
                        ivClear.setOnClickListener(view -> {
                            et.setText("");
                        });
                        // Registered before setText below, so filling in the current nickname
                        // already passes through afterTextChanged and sets the clear icon's
                        // visibility.
                        et.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (TextUtils.isEmpty(et.getText().toString())) {
                                    ivClear.setVisibility(View.GONE);

                                } else {
                                    ivClear.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                        // Prefills the current nickname with the cursor at its end; the hint only
                        // shows once the field is emptied.
                        et.setText(storage.getNickname());
                        et.setHint(R.string.DL_New_Folder_Txt);
                        if (!TextUtils.isEmpty(storage.getNickname())) {
                            et.setSelection(storage.getNickname().length());
                            ivClear.setVisibility(View.VISIBLE);
                        }


                        v.findViewById(R.id.tv_btn_cancel).setOnClickListener(view -> dialog.doDismiss());
                        v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
                            // trim() means input of only spaces counts as empty; trim never
                            // returns null, so the null test never matches.
                            String newName = et.getText().toString().trim();
                            if (newName == null || newName.equals("")) {
                                v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(R.string.DM_More_Rename_No_Enpty);
                                return;
                            }
                            if (!FileInfoUtils.isValidFileName(newName)) {
                                v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_File_Name_Illegal_Characters);
                                return;
                            }
                            if (storage.getNickname().equals(newName)) {
                                v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("请输入新的名称");
                                return;
                            }
                            // The limit is in bytes of the platform default charset (UTF-8 on
                            // Android), not characters: eight three-byte characters make 24 bytes
                            // and pass, a ninth makes 27 and is rejected.
                            if (newName.getBytes().length > 24) {
                                v.findViewById(R.id.tv_warn_tip).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(R.string.DL_Disk_Name_To_Long);
                                return;
                            }
                            dialog.doDismiss();
                            WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);
                            // DEVICE_DISK_RENAME is sent with the device name, the disk id as a
                            // string and the new name; on success the list is reloaded so the new
                            // nickname is shown.
                            DMDeviceExec deviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_RENAME, storage.getDev(), "" + storage.getDiskId(), newName, new DMDeviceExec.DeviceExecListener() {
                                @Override
                                public void onExecFailed(int i) {
                                    WaitDialog.dismiss();
                                    storage.setNickname(storage.getNickname());
                                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, i));
                                }

                                @Override
                                public void onExecSuccess() {
                                    WaitDialog.dismiss();
                                    reloadItems();
                                    if (menuBridge != null) {
                                        menuBridge.closeMenu();
                                    }
                                    ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                                }

                                @Override
                                public void onProgressChange(long pos, long total) {

                                }
                            });
                            // Only the part before the first ':' of the server host is used, so a
                            // value like "host:8080" gives "host"; with no host set, an empty
                            // string is passed.
                            String host = "";
                            if (ServerProperty.getHost() != null) {
                                host = ServerProperty.getHost().split(":")[0];
                            }
                            App.getInstance().getDeviceManager().startCloudDeviceExec(host, deviceExec);
                        });

                    }
                }).setOnDismissListener(() -> //退出之后，隐藏输入框
                imm.hideSoftInputFromWindow(_mActivity.
                        getWindow().
                        getDecorView().
                        getWindowToken(), 0)).setAlign(CustomDialog.ALIGN.DEFAULT);


    }

    /**
     * Asks for confirmation with the disk nickname formatted into the note; confirming closes the
     * dialog and swipe menu and opens DiskRepairFragment through launch. menuBridge is used
     * without a null check here.
     */
    private void repairDisk(DMStorage storage, final SwipeMenuBridge menuBridge) {
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_confirm, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                String formatStr = getString(R.string.DL_Device_Disk_Fix_Note);
                String content = String.format(formatStr, storage.getNickname());
                String fixStr = getString(R.string.DL_Device_Disk_Repair_Start);

                TextView tv = v.findViewById(R.id.tv_title);
                TextView fix = v.findViewById(R.id.tv_repair_confirm);

                tv.setText(content);
                fix.setText(fixStr);

                v.findViewById(R.id.tv_repair_confirm).setOnClickListener(view -> {
                    dialog.doDismiss();
                    menuBridge.closeMenu();
                    DiskRepairFragment diskRepairFragment = DiskRepairFragment.newInstance(storage);
                    launch(diskRepairFragment);

                });
                v.findViewById(R.id.logout_cancel).setOnClickListener(view -> dialog.doDismiss());
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * Asks for confirmation, then sends DEVICE_DISK_EJECT with the disk's current nickname as the
     * name argument.
     */
    private void rejectDisk(DMStorage storage, final SwipeMenuBridge menuBridge) {
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_confirm, (dialog, v) -> {
            String formatStr = getString(R.string.DL_Device_Disk_Eject_Note);
            String content = String.format(formatStr, storage.getNickname());
            String fixStr = getString(R.string.DL_Device_Disk_Eject_Safely);

            TextView tv = v.findViewById(R.id.tv_title);
            TextView fix = v.findViewById(R.id.tv_repair_confirm);

            tv.setText(content);
            fix.setText(fixStr);

            v.findViewById(R.id.tv_repair_confirm).setOnClickListener(view -> {
                WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);
                DMDeviceExec deviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_EJECT, storage.getDev(), "" + storage.getDiskId(), storage.getNickname(), new DMDeviceExec.DeviceExecListener() {
                    @Override
                    public void onExecFailed(int i) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, i));
                    }

                    @Override
                    public void onExecSuccess() {
                        WaitDialog.dismiss();
                        menuBridge.closeMenu();
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);


                        // The reload is delayed 800 ms on the main handler and skipped if the
                        // fragment is no longer added by then, so a detached fragment does not
                        // touch its views.
                        App.getInstance().getMainHandler().postDelayed(() -> {
                            if (isAdded()) {
                                reloadItems();
                            }
                        }, 800);

                    }

                    @Override
                    public void onProgressChange(long pos, long total) {

                    }
                });
                String host = "";
                if (ServerProperty.getHost() != null) {
                    host = ServerProperty.getHost().split(":")[0];
                }
                App.getInstance().getDeviceManager().startCloudDeviceExec(host, deviceExec);
                // The confirmation dialog closes right after the command is started, while
                // WaitDialog stays up until the listener reports success or failure.
                dialog.doDismiss();

            });
            v.findViewById(R.id.logout_cancel).setOnClickListener(view -> dialog.doDismiss());
        }).setAlign(CustomDialog.ALIGN.BOTTOM);


    }

    /**
     * Every subscription is bound to the fragment's lifecycle through bindToLifecycle, so the
     * handlers stop when that binding ends; several of them simply leave edit mode through
     * onBackPressedSupport, whose first branch restores normal mode.
     */
    private void initObservables() {
        // 分享返回事件
        BusProvider.getBus().toObservable(ShareBackEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(picSelectedEvent -> {
                    // Coming back from sharing leaves edit mode, dropping the selection.
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });

        // 未连接上设备
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    // Logout swaps the content for the offline panel and hides the back arrow and
                    // task button; mOffLine blocks navigation until a login event arrives.
                    layout_content.setVisibility(View.GONE);
                    layout_offline.setVisibility(View.VISIBLE);
                    mTitleBar.hideBackLayout().hideTaskStatusBtn();
                    mOffLine = true;
                });

        // Code 0 means the device logged in; any other code is handled as a disconnect and also
        // hides a loading view left on screen.
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<DeviceLoginedEvent>() {
                    @Override
                    public void call(DeviceLoginedEvent deviceLoginedEvent) {
                        // 连接上设备
                        if (deviceLoginedEvent.getCode() == 0) {
                            layout_offline.setVisibility(View.GONE);
                            layout_content.setVisibility(View.VISIBLE);
                            mTitleBar.showTaskStatusBtn();
                            mOffLine = false;
                        }
                        // 设备断开
                        else {
                            mLoadingView.setVisibility(View.GONE);
                            layout_offline.setVisibility(View.VISIBLE);
                            layout_content.setVisibility(View.GONE);
                            mTitleBar.hideBackLayout().hideTaskStatusBtn();
                            mOffLine = true;
                        }
                    }
                });

        // The sort setting is read back from App; the icon shows the other mode, so grid view
        // shows the list icon and list view shows the grid icon, and the listing is reloaded.
        BusProvider.getBus().toObservable(FileSortEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    mSortView = App.getInstance().getSortView();
                    if (mSortView == Constant.SORT_VIEW_GRID) {
                        iv_show_mode.setImageResource(R.drawable.icon_file_list);
                    } else {
                        iv_show_mode.setImageResource(R.drawable.icon_file_view);

                    }
                    reloadItems();
                });
        // A new folder is shown by reloading whichever view is visible.
        BusProvider.getBus().toObservable(NewDirSuccessEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    reloadItems();
                });

        // Switching devices leaves edit mode so a selection from the old device is not kept.
        BusProvider.getBus().toObservable(DeviceSwitchEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    if (getMode() == EditState.STATE_EDIT) {
                        onBackPressedSupport();
                    }
                });

        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    // Unlike DeviceLoginedEvent, a successful local login also reloads the visible
                    // list; it does not show the task button again.
                    if (event.loginSuccess) {
                        layout_offline.setVisibility(View.GONE);
                        layout_content.setVisibility(View.VISIBLE);
                        reloadItems();
                        mOffLine = false;
                    } else {
                        layout_offline.setVisibility(View.VISIBLE);
                        layout_content.setVisibility(View.GONE);
                        mTitleBar.hideBackLayout().hideTaskStatusBtn();
                        mOffLine = true;
                    }
                });

        // After a disk repair, the disk or directory list is reloaded.
        BusProvider.getBus().toObservable(DiskRepairEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(diskRepairEvent -> reloadItems());

        BusProvider.getBus().toObservable(FileBrowseEndEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(esfe -> {
                    // After the image viewer closes, the list scrolls to the last viewed image;
                    // indexOf relies on DMFile equality, and a file no longer in the list (-1) is
                    // ignored.
                    if (esfe.from == FileBrowseEndEvent.IMAGE_PUBSPACE && dirView.getAllFiles() != null) {
                        int index = dirView.getAllFiles().indexOf(esfe.file);
                        if (index != -1) {
                            dirView.getRecyclerView().scrollToPosition(index);
                        }
                    }
                });

        BusProvider.getBus().toObservable(ReloadEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    // reset runs first, so the disk view is visible when reloadItems picks which
                    // view to reload; the reload therefore refreshes the disk list, not the old
                    // directory.
                    reset();
                    reloadItems();
                });

        BusProvider.getBus().toObservable(SearchEndEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    // Opens the folder of the search result; if dirView then reports an upper
                    // path, removeUpperPath is called on it.
                    dirView.gotoSubPage(path.getPath());
                    // 如果存在上级路径，则删除上级路径
                    if (dirView.isHadSubUpper()) {
                        dirView.removeUpperPath();
                    }
                });

        // 文件变更通知（删除、重命名、移动）
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<FileChangeEvent>() {
                    // Patches the loaded list in place instead of reloading. Only runs while the
                    // fragment is visible, and ADD events are ignored; each matching pass runs on
                    // the io scheduler and its result is applied on the main thread.
                    @Override
                    public void call(FileChangeEvent event) {
                        // 只有Isvisible才允许刷新
                        if (isVisible() && event != null && event.getType() != FileChangeEvent.ADD) {
                            // 删除
                            if (event.getType() == FileChangeEvent.DELETE && dirView.getAllFiles() != null) {
                                // Collects the loaded entries to drop for each deleted file: a
                                // file removes at most its first path match, a directory removes
                                // every match under it.
                                Observable.create(new Observable.OnSubscribe<List<DMFile>>() {

                                    @Override
                                    public void call(Subscriber<? super List<DMFile>> subscriber) {
                                        List<DMFile> lf = new ArrayList<>();
                                        // The copy is a snapshot for the io thread, but it holds
                                        // the same DMFile objects, so adding a missing leading "/"
                                        // here also changes the entries dirView shows. Both sides
                                        // get the prefix so "a/b" and "/a/b" compare equal.
                                        List<DMFile> currentFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                        for (DMFile file : event.getFile()) {
                                            if (!file.mPath.startsWith("/")) {
                                                file.mPath = "/" + file.mPath;
                                            }
                                            if (file.isDir) {
                                                for (DMFile df : currentFiles) {
                                                    if (!df.mPath.startsWith("/")) {
                                                        df.mPath = "/" + df.mPath;
                                                    }
                                                    // A deleted directory removes its own entry and
                                                    // every entry whose parent path is it or lies below it. For
                                                    // example, deleting "/a" also removes "/a/b/c.txt",
                                                    // whose parent is "/a/b".
                                                    if (df.mPath.equals(file.mPath) || FileUtil.isInDir(df.getParent(), file.mPath)) {
                                                        XLog.d("remove pic:" + df.mPath);
                                                        lf.add(df);
                                                    }
                                                }
                                            } else {
                                                for (DMFile df : currentFiles) {
                                                    if (!df.mPath.startsWith("/")) {
                                                        df.mPath = "/" + df.mPath;
                                                    }
                                                    if (df.mPath.equals(file.mPath)) {
                                                        lf.add(df);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Emits an empty list when nothing matched; removeFile
                                        // then gets an empty list.
                                        subscriber.onNext(lf);
                                        subscriber.onCompleted();

                                    }
                                }).subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())

                                        .subscribe(dmFiles -> {
                                            dirView.removeFile(dmFiles);
                                        });

                            }
                            // 重命名
                            else if (event.getType() == FileChangeEvent.UPDATE) {
                                if (dirView.getAllFiles() != null) {
                                    Observable.create(new Observable.OnSubscribe<DMFile>() {
                                        @Override
                                        public void call(Subscriber<? super DMFile> subscriber) {
                                            List<DMFile> currentFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                            DMFile result = null;
                                            for (DMFile file : currentFiles) {
                                                // 路径开头补全 /
                                                if (!file.mPath.startsWith("/")) {
                                                    file.mPath = "/" + file.mPath;
                                                }
                                                // A renamed entry must match both path and bucket
                                                // id; only the first match is replaced, and a null
                                                // result means no loaded entry matched, so nothing
                                                // changes.
                                                if (event.getSrcPath().mPath.equals(file.mPath) && event.getSrcPath().mBucketId == file.mBucketId) {
                                                    result = file;
                                                    break;
                                                }
                                            }
                                            subscriber.onNext(result);
                                            subscriber.onCompleted();

                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .compose(_mActivity.bindToLifecycle())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<DMFile>() {
                                                @Override
                                                public void call(DMFile dmFile) {
                                                    // 替换数据源
                                                    if (dmFile != null) {
                                                        // Replaces the matched entry with the destination
                                                        // from the event.
                                                        dirView.updateFile(dmFile, event.getDesPath());
                                                    }
                                                }
                                            });

                                }
                            }
                            // 收到移动后通知
                            else if (event.getType() == FileChangeEvent.MOVE && dirView.getAllFiles() != null) {
                                // Moved files disappear from the current folder: each source file
                                // removes its first entry with the same path and bucket id. Source
                                // paths are compared as given, without adding a leading "/".
                                Observable.create(new Observable.OnSubscribe<List<DMFile>>() {

                                    @Override
                                    public void call(Subscriber<? super List<DMFile>> subscriber) {
                                        List<DMFile> lf = new ArrayList<>();
                                        List<DMFile> currentFiles = new CopyOnWriteArrayList<>(dirView.getAllFiles());
                                        // 查找已经移动的文件
                                        for (DMFile file : event.getSrcFiles()) {
                                            for (DMFile df : currentFiles) {
                                                if (!df.mPath.startsWith("/")) {
                                                    df.mPath = "/" + df.mPath;
                                                }
                                                if (file.mPath.equals(df.mPath) && file.mBucketId == df.mBucketId) {
                                                    lf.add(df);
                                                    break;
                                                }
                                            }
                                        }
                                        subscriber.onNext(lf);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.io())
                                        .compose(_mActivity.bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(dmFiles -> {
                                            if (dmFiles != null) {
                                                dirView.removeFile(dmFiles);
                                            }
                                        });


                            }
                        }
                    }
                });
        //回到文件页面刷新
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(mcFragmentOnActivityCreatedEvent -> {
                    // errorCode 1 reloads the list; any code leaves edit mode, if it is on, once
                    // the other fragment finishes.
                    if (mcFragmentOnActivityCreatedEvent.errorCode == 1) {
                        reloadItems();
                        if (dirView.getMode() == EditState.STATE_EDIT) {
                            onBackPressedSupport();
                        }
                    } else {
                        if (dirView.getMode() == EditState.STATE_EDIT) {

                            onBackPressedSupport();
                        }
                    }


                });
    }

    /**
     * Falls back to the constant 3 while dirView is not bound yet, so callers get a value instead
     * of a NullPointerException.
     */
    @Override
    public int getMode() {
        if (dirView != null) {
            return dirView.getMode();
        } else {
            // 防止空指针
            return 3;
        }
    }

    /**
     * dirView and the title bar switch first; edit mode then shows the task bar, disables search,
     * vibrates and posts EditStateEvent(true), while normal mode hides the task bar and posts
     * EditStateEvent(false).
     */
    @Override
    public void switchMode(int mode) {
        dirView.switchMode(mode);
        mTitleBar.switchMode(mode);
        if (mode == EditState.STATE_EDIT) {
            fwTaskBar.setVisibility(View.VISIBLE);
            tv_search.setEnabled(false);
            SystemUtil.vibrate(_mActivity);
            // 通知进入编辑模式
            BusProvider.getBus().post(new EditStateEvent(true));
        } else {
            mTitleBar.showTaskStatusBtn();
            fwTaskBar.setVisibility(View.GONE);
            // A null current path is the root list, where the search bar stays hidden; below it,
            // search is shown and enabled again.
            if (dirView.getCurrentPath().mPath == null) {
                layout_search.setVisibility(View.GONE);
            } else {
                layout_search.setVisibility(View.VISIBLE);
                tv_search.setEnabled(true);
            }
            // 通知退出编辑模式
            BusProvider.getBus().post(new EditStateEvent(false));
        }
    }

    /**
     * Both select-all and unselect-all go through updateSelect so the count and icon match the new
     * state.
     */
    @Override
    public void selectAll() {
        dirView.selectAll();
        updateSelect();
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        updateSelect();
    }

    @Override
    public List<DMFile> getSelectedFiles() {
        return dirView.getSelectedFiles();
    }


    /**
     * Reloads whichever of the two views is visible; with dirView hidden, the disk list is
     * reloaded.
     */
    @Override
    public void reloadItems() {
        if (dirView.getVisibility() == View.VISIBLE) {
            dirView.reloadItems();
        } else {
            diskView.reloadItems();
        }
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    /**
     * 静默刷新
     */
    @Override
    public void reloadItemsSilently() {
        // Does the same as reloadItems.
        if (dirView.getVisibility() == View.VISIBLE) {
            dirView.reloadItems();
        } else {
            diskView.reloadItems();
        }
    }

    /**
     * Fetches the space list from the server with the user's ak, the connecting device's uuid and
     * the src token, retries through RetryWhenNet(1000, 3), and drops the result if the fragment
     * is destroyed first.
     */
    public void manualGetRootPath(DMFile item) {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

        HttpServiceApi.getInstance().getFileManagerModule().getFileBase().getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpaceResponse>() {
                    @Override
                    public void call(SpaceResponse spaceResponse) {
                        WaitDialog.dismiss();
                        // A null response or a non-zero error_code only closes the wait dialog; no
                        // path is stored and no navigation happens.
                        if (spaceResponse != null && spaceResponse.getError_code() == 0) {
                            List<SpaceResponse.DataBean.SpaceListBean> result = spaceResponse.getData().getSpace_list();
                            for (SpaceResponse.DataBean.SpaceListBean bean : result) {
                                // Every space with is_public 0 is stored as the My Space root, so
                                // with several such entries the last one in the list wins.
                                if (bean.getIs_public() == 0) {
                                    XLog.d("mainfragment2 result.mySpacePath:" + bean.getPath());
                                    App.getInstance().setMySpaceRootPath(bean.getPath());
                                }
                            }
                            // Only a missing path is filled in; if no private space came back,
                            // mPath stays null and gotoSubPage still runs.
                            if (item.mPath == null) {
                                item.mPath = App.getInstance().getMySpaceRootPath();
                            }
                            dirView.gotoSubPage(item);
                        }
                    }
                }, throwable -> WaitDialog.dismiss());
    }

    /**
     * Returns to the root state: disk list shown, directory view hidden, its history cleared,
     * title reset and search and back arrow hidden.
     */
    public void reset() {
        mLlTopPart.setVisibility(View.VISIBLE);
        mTitleBar.setTitle(_mActivity.getString(R.string.DL_Files));
        layout_search.setVisibility(View.GONE);
        mTitleBar.hideBackLayout();
        diskView.setVisibility(View.VISIBLE);
        // Clearing the history here means the next disk opened starts with no upper path to go
        // back to.
        dirView.clearRecord();
        dirView.setVisibility(View.GONE);
    }

    /**
     * Returning to this page while still in edit mode re-posts EditStateEvent(true) so subscribers
     * see edit mode again.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (dirView != null && dirView.getMode() == EditState.STATE_EDIT) {
            BusProvider.getBus().post(new EditStateEvent(true));
        }
    }

    /**
     * Back handling has three levels, in order: leave edit mode, go up one folder, then leave the
     * directory view for the disk list; only at the disk list does super handle it.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        }
        XLog.d("ccc isCanToUpper:" + dirView.isCanToUpper());
        // 根据目录状态
        if (dirView.isCanToUpper()) {
            // isCanToUpper decides whether there is a parent inside dirView's history to return
            // to.
            dirView.toUpperPath();
            return true;
        } else {
            // 清除回退记录
            dirView.clearRecord();
            // 如果在文件列表里
            if (dirView.getVisibility() == View.VISIBLE) {
                // Same view changes as reset, except the history was already cleared above.
                mLlTopPart.setVisibility(View.VISIBLE);
                mTitleBar.setTitle(_mActivity.getString(R.string.DL_Files));
                layout_search.setVisibility(View.GONE);
                mTitleBar.hideBackLayout();
                diskView.setVisibility(View.VISIBLE);
                dirView.setVisibility(View.GONE);
                return true;
            }
        }

        // Reached when the directory view is hidden, i.e. the disk list is showing.
        return super.onBackPressedSupport();
    }

    /**
     * Puts the selected count into the title format and marks select-all only when every loaded
     * file is selected, e.g. 5 of 5; with an empty list and nothing selected, 0 equals 0 and it is
     * marked too.
     */
    private void updateSelect() {
        int selectCount = getSelectedFiles().size();
        mTitleBar.setTitle(String.format(_mActivity.getString(R.string.DL_File_Selection_Selected), selectCount + ""));
        mTitleBar.getSelectAllImageView().setSelected(selectCount == dirView.getAllFiles().size());
    }

    /**
     * Returns only music entries of the given list, keeping their order; the list may be empty but
     * must not be null.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> allFiles) {
        List<DMFile> files = new ArrayList<>();
        for (int i = 0; i < allFiles.size(); i++) {
            DMFile file = allFiles.get(i);
            if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Login posts DevicePrepared2LoginEvent with MainActivity.loginType only when a network is
     * connected; otherwise the tap does nothing. Both help icons log an analytics event before
     * showing their guide.
     */
    @OnClick({R.id.btn_login, R.id.iv_myspace_help, R.id.iv_public_help})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (NetWorkUtil.isNetworkConnected(_mActivity)) {
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                }
                break;

            case R.id.iv_public_help:
                MobclickAgent.onEvent(_mActivity, "event_publicspace_guide");
                showSpaceHelpDialog(R.layout.dialog_publicspace_guide);

                break;

            case R.id.iv_myspace_help:
                MobclickAgent.onEvent(_mActivity, "event_personalspace_guide");
                showSpaceHelpDialog(R.layout.dialog_myspace_guide);


                break;
        }
    }

    /**
     * Shows a guide layout anchored at the bottom; the layout must contain tv_btn_comfirm, which
     * closes it.
     */
    private void showSpaceHelpDialog(int layout) {
        CustomDialog.show(_mActivity, layout, (dialog, v) -> v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
            dialog.doDismiss();
        })).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    private void launch(SupportFragment f) {
        // Requires this fragment to sit two levels below a MainFragment2; the cast fails
        // otherwise, and the new fragment is started on that ancestor, not inside this container.
        MainFragment2 p = (MainFragment2) getParentFragment().getParentFragment();
        p.start(f);
    }

}
