/*
 * Shows the pictures of one face group in a grid under a header with the group's name, photo count
 * and cover thumbnail, and lets the user select pictures and run file tasks on them. initData
 * reads the group from the arguments, fills the header, subscribes to two bus events, wires the
 * title bar, grid and task bar listeners, then loads the grid. Edit mode is entered by the title
 * bar's Edit button or a long press and is left through onBackPressedSupport, which many task
 * callbacks call; in normal mode that same call closes the fragment. Downloads go through the
 * presenter, which reports back via onAddTaskSuccess.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.api.IFaceService;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFaceImage;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CreatEvenAlbumEvent;
import com.elnolix.cloud.event.FaceGroupUpdateEvent;
import com.elnolix.cloud.event.FileAlbumChangeEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.DetailTask;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.MoveToHideSpaceTask;
import com.elnolix.cloud.filemanager.RenameTask;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.filemanager.TagTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.present.GroupPicturePresent;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.ui.widget.dialog.MsgWidthCheckBoxDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GroupPictureFragment extends SupportFragment<GroupPicturePresent> {
    @BindView(R.id.layout_loading) LinearLayout layout_loading;
    @BindView(R.id.img_face) CircleImageView img_face;
    @BindView(R.id.layout_content) FrameLayout layout_content;
    @BindView(R.id.titleBar) BaseTitleBar titleBar;
    @BindView(R.id.pictureView) FilePictureRecycleView pictureView;
    @BindView(R.id.taskBar) View taskBar;
    /**
     * Bound order is download, copy, move, delete, more, share, moveOut, so indices 0 to 6 in the
     * click handler and the get(n) visibility calls below refer to these in this order; reordering
     * the ids changes which action a button runs.
     */
    @BindViews({
            R.id.task_download, R.id.task_copy, R.id.task_move, R.id.task_delete, R.id.task_more
            , R.id.task_share, R.id.task_moveOut
    }) List<RelativeLayout> taskList;
    @BindView(R.id.tx_name) TextView tx_name;
    @BindView(R.id.tx_count) TextView tx_count;
    private CircularProgressDialog loadingDialog;
    private DMPopup mTaskPop;
    private WindowManager mWindowManager;
    /**
     * Looked up once in initData and may be null; its isSupportShare flag decides whether the move
     * or the share task button is shown, and whether the popup's move item is shown.
     */
    private MainFragment main;
    /**
     * Set before handing a file to another app or sharing from the popup; onResume consumes it.
     */
    private boolean backFromOtherApp;
    /**
     * Static, so shared by every instance: newInstance sets it before the fragment is attached and
     * any instance's onDestroyView clears it.
     */
    public static boolean isFragmentShown = false;
    private DMFaceGroup mGroup;
    /**
     * The group travels as a Serializable under the key "DMFaceGroup", the same key initData reads
     * back.
     */
    public static GroupPictureFragment newInstance(DMFaceGroup group) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DMFaceGroup", group);
        GroupPictureFragment fragment = new GroupPictureFragment();
        isFragmentShown = true;
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override public int getLayoutId() {
        return R.layout.fragment_group_picture;
    }

    @Override public void initData(Bundle saveInstanceState) {
        loadingDialog = new CircularProgressDialog(_mActivity);
        mWindowManager = _mActivity.getWindowManager();
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        mGroup = (DMFaceGroup) getArguments().getSerializable("DMFaceGroup");
        if (mGroup != null) {
            System.out.println("GroupPictureFragment id:" + mGroup.getGroupId());
            showGroupInfo(mGroup);
            titleBar.setTitle(mGroup.getGroupName());
        }
        // Normal-mode title bar: back arrow on, upload and task layouts off; onClickCancel and
        // onBackPressedSupport restore this same state.
        titleBar.showBackLayout()
                .setUploadLayoutVisible(View.GONE)
                .hideTaskLayout();
        // bindToLifecycle ties the subscription to this fragment's lifecycle. The text color is
        // reset on every event, but name, stored group and title change only when the event's name
        // is non-null and non-empty.
        BusProvider.getBus().toObservable(FaceGroupUpdateEvent.class).compose(bindToLifecycle()).subscribe(new Action1<FaceGroupUpdateEvent>() {
            @Override public void call(FaceGroupUpdateEvent event) {
                tx_name.setTextColor(Color.parseColor("#444444"));
                if ((event.getName() != null) && (!"".equals(event.getName()))) {
                    tx_name.setText(event.getName());
                    mGroup.setGroupName(event.getName());
                    titleBar.setTitle(event.getName());
                }
            }
        });
        // Delivered on the main thread. The current selection is shared to the event's title and
        // path, then onBackPressedSupport leaves edit mode; with nothing selected it only backs
        // out, which closes the fragment if edit mode is already off.
        BusProvider.getBus().toObservable(CreatEvenAlbumEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreatEvenAlbumEvent>() {
                    @Override public void call(CreatEvenAlbumEvent event) {
                        List<DMFile> list = pictureView.getSelectedFiles();
                        if (list.size() == 0) {
                            onBackPressedSupport();
                            return;
                        }
                        new ShareTask(_mActivity, list, event.getTitle()
                                , event.getPath()).execute();
                        onBackPressedSupport();
                    }
                });
        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override public void onClickBack(View v) {
                _mActivity.onBackPressedSupport();
            }

            @Override public void onClickUpload(View v) {
            }

            // Same steps as the edit-mode branch of onBackPressedSupport, but it never closes the
            // fragment.
            @Override public void onClickCancel(View v) {
                pictureView.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                titleBar.showBackLayout()
                        .hideTaskLayout()
                        .setUploadLayoutVisible(View.GONE);
                if (taskBar.getVisibility() == View.VISIBLE) {
                    taskBar.setVisibility(View.GONE);
                }
            }

            // The grid toggles the selection first so updateSelect counts the new state, e.g.
            // select all on 20 pictures puts 20 into the title.
            @Override public void onClickSelectAll(View v, boolean isSelectAll) {
                if (isSelectAll) {
                    pictureView.selectAll();
                } else {
                    pictureView.unselectAll();
                }
                updateSelect();
            }

            @Override public void onClickTitle(View v) {
            }

            // Hides the back arrow so the title bar's cancel path is the way out of edit mode; the
            // title shows a count only once updateSelect runs.
            @Override public void onClickEdit(View v) {
                pictureView.switchMode(EditState.STATE_EDIT);
                titleBar.switchMode(EditState.STATE_EDIT);
                titleBar.hideBackLayout();
                taskBar.setVisibility(View.VISIBLE);
            }

            @Override public void onClickAdmin(View v) {
            }

            @Override public void onClickUserChange(View v) {
            }

            @Override public void onClickTask(View v) {

            }
        });
        // The grid's album is described by the name GROUP_PIC with the group id as its path; it
        // and the layout flags below must be set before reloadItems at the end of initData.
        DMFile file = new DMFile();
        file.setName("GROUP_PIC");
        file.setPath(mGroup.getGroupId());
        pictureView.setAlbumPath(file);
        pictureView.setIsHadTabLayout(false);
        pictureView.setIsHadBottomBar(false);
        pictureView.setPictureViewListener(new FilePictureRecycleView.OnPictureViewListener() {
            @Override public void begin() {
                layout_loading.setVisibility(View.VISIBLE);
            }

            // The load may finish after the fragment is detached, so the loading view is touched
            // only while the fragment is added.
            @Override public void end() {
                if (isAdded()) {
                    layout_loading.setVisibility(View.GONE);
                }
            }

            @Override public void onItemChecked(DMFile fileInfo, int position, int mode, List<DMFile> selected) {
                updateSelect();
            }

            @Override public void onDragSelectChange() {
                updateSelect();
            }

            @Override public void onGroupChecked(PicGroup group) {
                updateSelect();
            }

            // In edit mode only the title count is refreshed here. Otherwise the static
            // imageDataRect and recyclerView fields of FileOperationHelper are reset and set
            // before the viewer opens with the full list and the tapped position.
            @Override public void onItemClick(DMFile fileInfo, int groupPosition, int position, List<DMFile> list) {
                if (pictureView.getMode() == EditState.STATE_EDIT) {
                    updateSelect();
                } else {
                    FileOperationHelper.imageDataRect = null;
                    FileOperationHelper.recyclerView = pictureView.getPicView();
                    FileOperationHelper.getInstance().openPicture(_mActivity, list, position, 2);
                }
            }

            // Ignored when already in edit mode; otherwise enters edit mode like onClickEdit and
            // marks the pressed item selected before the count is refreshed.
            @Override public void onItemLongClick(DMFile fileInfo, int position, int mode, int state) {
                if (pictureView.getMode() != EditState.STATE_EDIT) {
                    pictureView.switchMode(EditState.STATE_EDIT);
                    titleBar.switchMode(EditState.STATE_EDIT);
                    titleBar.hideBackLayout();
                    taskBar.setVisibility(View.VISIBLE);
                    fileInfo.selected = true;
                    updateSelect();
                }
            }
        });

        for (RelativeLayout task : taskList) {
            task.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Each button reads the selection when tapped; with none selected it only
                    // shows a snackbar.
                    List<DMFile> list = pictureView.getSelectedFiles();
                    if (list.size() == 0) {
                        Snackbar.make(v, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Index follows the order of the taskList bindings
                    int position = taskList.indexOf(task);
                    if (position == 0) {
                        // On Wi-Fi the tasks are added at once with the flag true; on other
                        // networks the warning dialog lets the user pick, its right button passing
                        // true and its left false.
                        if (Kits.NetWork.isWifiNetWork(_mActivity)) {
                            loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                            loadingDialog.show();
                            getP().addTask(_mActivity, pictureView.getSelectedFiles(), true);
                        } else {
                            showMobileNetworkWarnDialog();
                        }
                    } else if (position == 1) {
                        // Copy passes false and move passes true to CopyToFragment; both use
                        // request 1000, whose result onFragmentResult turns into
                        // onBackPressedSupport.
                        startForResult(CopyToFragment.newInstance(false, new PassingFileList(pictureView.getSelectedFiles()))
                                , 1000);
                    } else if (position == 2) {
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(pictureView.getSelectedFiles()))
                                , 1000);
                    } else if (position == 3) {
                        // When the delete finishes, edit mode is left, a FileAlbumChangeEvent is
                        // posted on the bus and the grid reloads, whatever state value the task
                        // reports.
                        new DeleteTask(_mActivity, pictureView.getSelectedFiles())
                                .execute(new DeleteTask.OnDeleteFinishListener() {
                                    @Override public void onDeleteFinish(int state) {
                                        GroupPictureFragment.this.onBackPressedSupport();
                                        BusProvider.getBus().post(new FileAlbumChangeEvent());
                                        pictureView.reloadItems();
                                    }
                                });
                    } else if (position == 4) {
                        // The popup reads the selection again and is anchored to the task bar.
                        showMoreTaskPop(v);
                    } else if (position == 5) {
                        ((MainActivity) _mActivity).setSharing(true);
                        // The activity is marked as sharing before the share task starts.
                        new ShareTask(_mActivity, list).execute();
                    } else if (position == 6) {
                        // Removes the selected images from this face group only after the
                        // confirmation dialog.
                        showDeleteGroupPicDialog(list);
                    }
                }
            });
        }
        main = findFragment(MainFragment.class);
        // Move and share are mutually exclusive here; if main is null neither visibility is
        // touched and the layout defaults stand.
        if (main != null) {
            if (main.isSupportShare) {
                taskList.get(2).setVisibility(View.GONE);
                taskList.get(5).setVisibility(View.VISIBLE);
            } else {
                taskList.get(2).setVisibility(View.VISIBLE);
                taskList.get(5).setVisibility(View.GONE);
            }
        }
        // Copy is always shown and delete always hidden, independent of the share check above.
        taskList.get(1).setVisibility(View.VISIBLE);
        taskList.get(3).setVisibility(View.GONE);
        // Runs after every listener is set, so the begin and end callbacks can toggle the loading
        // view.
        pictureView.reloadItems();

    }

    /**
     * Cancel only dismisses; confirm hands the list captured at tap time to deleteGroupPic.
     */
    private void showDeleteGroupPicDialog(final List<DMFile> list) {
        final MessageDialog dialog = new MessageDialog(_mActivity);
        dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
        dialog.setMessage(getString(R.string.DM_People_Remove_Remind));
        dialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                deleteGroupPic(list);
            }
        });
        dialog.show();
    }

    /**
     * Every selected DMFile must be a DMFaceImage, since each is cast before the service call; the
     * loading dialog is shown first.
     */
    private void deleteGroupPic(final List<DMFile> list) {
        loadingDialog.show();
        List<DMFaceImage> fileList = new ArrayList<>();
        for (DMFile dmFile : list) {
            fileList.add((DMFaceImage) dmFile);
        }

        // On success the grid reloads, edit mode is left, and a FaceGroupUpdateEvent with the
        // group id and the number removed is posted, e.g. 3 for three images. On failure the
        // dialog closes, a toast shows and the error code is logged, while selection and edit mode
        // stay as they were.
        App.getInstance().getDeviceUser().getFaceService().deleteGroupImage(mGroup.getGroupId(), fileList, new
                IFaceService.FaceGroupDeleteImageListener() {
                    @Override public void onDeleteSuccess() {
                        loadingDialog.dismiss();
                        pictureView.reloadItems();
                        onBackPressedSupport();
                        Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                        BusProvider.getBus().post(new FaceGroupUpdateEvent(mGroup.getGroupId(), list.size()));
                    }

                    @Override public void onDeleteFailed(int i) {
                        loadingDialog.dismiss();
                        Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                        Logger.d("删除分组里面图片失败：" + i);
                    }
                });
    }

    private void showGroupInfo(final DMFaceGroup group) {
        // A null or empty name shows the add-name prompt in the primary color; tapping tx_name
        // opens the name editor either way.
        if ((group.getGroupName() == null) || (group.getGroupName().length() < 1)) {
            tx_name.setTextColor(getResources().getColor(R.color.colorPrimary));
            tx_name.setText(R.string.DM_People_Add_Name);
        } else {
            tx_name.setTextColor(Color.parseColor("#444444"));
            tx_name.setText(group.getGroupName());
        }
        // The total is turned into a string by concatenation, e.g. a total of 12 puts "12" into
        // the resource's format.
        tx_count.setText(String.format(getString(R.string.DM_Tips_Paging_Total_Photo), (group.getTotal() + "")));
        // The cover URI comes from the storage service on an io scheduler thread and is handled on
        // the main thread, where Glide loads its thumbnail into img_face with img_user on error; a
        // null URI leaves the view unchanged.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                String uri = App.getInstance().getDeviceUser().getStorageService().getFileUri(new DMFile(group.getCoverInfo().getPath(), group.getCoverInfo().getBucketId()));
                subscriber.onNext(uri);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override public void call(String s) {
                if (s != null) {
                    DMFile file = new DMFile();
                    file.setUri(s);
                    Object imgPath = FileOperationHelper.getInstance().getThumbFullPath(file);
                    Glide.with(_mActivity).load(imgPath).dontAnimate().error(R.drawable.img_user).into(img_face);
                }
            }
        });
    }

    /**
     * Both buttons show the scanning dialog and add the current selection, differing only in the
     * flag passed to addTask: false on the left, true on the right.
     */
    private void showMobileNetworkWarnDialog() {
        final MessageDialog dialog = new MessageDialog(_mActivity);
        dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
        dialog.setMessage(getString(R.string.DM_Remind_Add_Task_UnWifi));
        dialog.setLeftBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Later), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                getP().addTask(_mActivity, pictureView.getSelectedFiles(), false);
            }
        });
        dialog.setRightBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Now), new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                getP().addTask(_mActivity, pictureView.getSelectedFiles(), true);
            }
        });
        dialog.show();
    }

    @Override public void onResume() {
        super.onResume();
        // Leave edit mode once the user comes back from another app
        if (backFromOtherApp) {
            onBackPressedSupport();
            // Cleared after use so only the first resume after leaving the app backs out.
            backFromOtherApp = false;
        }
    }

    /**
     * Replaces the title with the selection count, e.g. 3 selected gives "3" formatted into
     * DM_Navigation_Upload_Num.
     */
    private void updateSelect() {
        int count = pictureView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), count + ""));
    }

    private void showMoreTaskPop(View view) {
        final List<DMFile> list = pictureView.getSelectedFiles();
        if (list.size() == 0) {
            Snackbar.make(view, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT)
                    .show();
            return;
        }
        // A new popup is built on every tap; its content is half the display width and it is
        // anchored to the task bar.
        mTaskPop = new DMPopup(_mActivity, DMPopup.VERTICAL);
        View contentView = LayoutInflater.from(_mActivity)
                .inflate(R.layout.popup_content_task, null);
        setupPopView(contentView, list);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(mWindowManager.getDefaultDisplay().getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaskPop.addView(contentView);
        mTaskPop.show(taskBar);
    }

    private void setupPopView(View contentView, final List<DMFile> list) {
        // One listener serves every popup item and dismisses the popup before acting on the item's
        // id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                mTaskPop.dismiss();
                switch (v.getId()) {
                    // Third-party open and share set backFromOtherApp so onResume leaves edit mode
                    // on return; third-party open uses only the first file, and its item is hidden
                    // for multiple files or a single folder.
                    case R.id.tx_third:
                        backFromOtherApp = true;
                        FileOperationHelper.getInstance()
                                .thirdPartOpen(_mActivity, pictureView.getSelectedFiles()
                                        .get(0));
                        break;
                    case R.id.tx_share:
                        backFromOtherApp = true;
                        ((MainActivity) _mActivity).setSharing(true);
                        new ShareTask(_mActivity, list).execute();
                        break;
                    // Uses only the first selected file; the item is hidden for folders and for
                    // multiple files.
                    case R.id.tx_send:
                        FileOperationHelper.getInstance()
                                .shareFile(_mActivity, pictureView.getSelectedFiles()
                                        .get(0));
                        break;
                    // Rename, tag and hide-space leave edit mode only when their task reports
                    // state 0; other states keep the selection.
                    case R.id.tx_rename:
                        new RenameTask(_mActivity, pictureView.getSelectedFiles()
                                .get(0))
                                .execute(new RenameTask.OnRenameFinishListener() {
                                    @Override public void OnRenameFinished(int state) {
                                        if (state == 0) {
                                            onBackPressedSupport();
                                        }
                                    }
                                });
                        break;
                    case R.id.tx_move:
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(pictureView.getSelectedFiles()))
                                , 1000);
                        break;
                    case R.id.tx_tag:
                        new TagTask(_mActivity, pictureView.getSelectedFiles())
                                .execute(new TagTask.OnTagFinishListener() {
                                    @Override public void onSetTagFinished(int state) {
                                        if (state == 0) {
                                            onBackPressedSupport();
                                        }
                                    }
                                });
                        break;
                    case R.id.tx_hidespace:
                        new MoveToHideSpaceTask(_mActivity, pictureView.getSelectedFiles())
                                .execute(new MoveToHideSpaceTask.OnCopyFinishListener() {
                                    @Override public void onCopyFinish(int state) {
                                        if (state == 0) {
                                            onBackPressedSupport();
                                        }
                                    }
                                });
                        break;
                    // Edit mode is left right after the detail task starts, without waiting for
                    // it.
                    case R.id.tx_detail:
                        new DetailTask(_mActivity, getChildFragmentManager(), pictureView.getSelectedFiles()).execute();
                        onBackPressedSupport();
                        break;

                    // The preference defaults to true, so the tip dialog appears until the user
                    // ticks its checkbox, which stores false and sends later taps straight to
                    // ShareGoupFragment.
                    case R.id.tx_join_group:
                        if (PreferenceManager.getDefaultSharedPreferences(_mActivity)
                                .getBoolean("NO_MIND_SHARE_GROUP", true)) {
                            showShareGroupTipDialog();
                        } else {
                            startForResult(ShareGoupFragment.newInstance(new PassingFileList(pictureView.getSelectedFiles()))
                                    , 1000);
                        }
                        break;
                    // Edit mode and selection are left as they are; the CreatEvenAlbumEvent
                    // handler in initData reads the selection and then backs out.
                    case R.id.tx_even_album:
                        start(new CreatEvenAlbumFragment());
                        break;
                    // Request 1004 with "/" as the path, and edit mode is left right after the
                    // screen is started.
                    case R.id.tx_export_usb:
                        startForResult(CopyToUSBFragment.newInstance(false
                                , new PassingFileList(pictureView.getSelectedFiles()), "/")
                                , 1004);
                        onBackPressedSupport();
                        break;
                    default:
                        break;
                }
            }
        };
        TextView third = (TextView) contentView.findViewById(R.id.tx_third);
        TextView send = (TextView) contentView.findViewById(R.id.tx_send);
        TextView move = (TextView) contentView.findViewById(R.id.tx_move);
        TextView share = (TextView) contentView.findViewById(R.id.tx_share);
        TextView like = (TextView) contentView.findViewById(R.id.tx_like);
        TextView hidden = (TextView) contentView.findViewById(R.id.tx_hidespace);
        TextView rename = (TextView) contentView.findViewById(R.id.tx_rename);
        TextView tags = (TextView) contentView.findViewById(R.id.tx_tag);
        TextView detail = (TextView) contentView.findViewById(R.id.tx_detail);
        TextView join_group = (TextView) contentView.findViewById(R.id.tx_join_group);
        TextView even_album = (TextView) contentView.findViewById(R.id.tx_even_album);
        TextView export_usb = (TextView) contentView.findViewById(R.id.tx_export_usb);

        third.setOnClickListener(listener);
        share.setOnClickListener(listener);
        like.setOnClickListener(listener);
        hidden.setOnClickListener(listener);
        rename.setOnClickListener(listener);
        tags.setOnClickListener(listener);
        detail.setOnClickListener(listener);
        move.setOnClickListener(listener);
        send.setOnClickListener(listener);
        join_group.setOnClickListener(listener);
        even_album.setOnClickListener(listener);
        export_usb.setOnClickListener(listener);
        // A single folder hides third-party open, tags and send; a single file shows send. Several
        // files hide send, rename and third-party open, and tags too if any of them is a folder.
        if (list.size() == 1) {
            if (list.get(0).isDir) {
                third.setVisibility(View.GONE);
                tags.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
            } else {
                send.setVisibility(View.VISIBLE);
            }
        } else if (list.size() > 1) {
            send.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
            third.setVisibility(View.GONE);
            for (DMFile file : list) {
                if (file.isDir) {
                    tags.setVisibility(View.GONE);
                    break;
                }
            }
        }
        // The share item is hidden in both branches; only move depends on main's share support.
        if (main != null && main.isSupportShare) {
            share.setVisibility(View.GONE);
            move.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.GONE);
            move.setVisibility(View.GONE);
        }
        if (MainFragment.isSupportShareGroup) {
            join_group.setVisibility(View.VISIBLE);
        } else {
            join_group.setVisibility(View.GONE);
        }
        if (MainFragment.isSupportEventAlbum) {
            even_album.setVisibility(View.VISIBLE);
        } else {
            even_album.setVisibility(View.GONE);
        }
        // An export-to-USB item is offered only when usbNum is non-zero.
        if (MainFragment.usbNum == 0) {
            export_usb.setVisibility(View.GONE);
        } else {
            export_usb.setVisibility(View.VISIBLE);
        }
    }

    @Override public GroupPicturePresent newP() {
        return new GroupPicturePresent();
    }

    /**
     * Called with the scanning dialog still showing from addTask; closes it, leaves edit mode and
     * confirms with a toast.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
        onBackPressedSupport();
        Toast.makeText(_mActivity, R.string.DM_Toast_Add_Downloadlist, Toast.LENGTH_SHORT)
                .show();
    }

    private void showShareGroupTipDialog() {
        // Only one button is set; the checkbox starts unticked.
        MsgWidthCheckBoxDialog dialog = new MsgWidthCheckBoxDialog(_mActivity, 1);
        dialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        dialog.setMessage(_mActivity.getString(R.string.DM_shareGroup_addFileToShareGroupTip));
        dialog.setCheckText(_mActivity.getString(R.string.DM_shareGroup_No_nolongerTip));

        dialog.setChecked(false);
        dialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MsgWidthCheckBoxDialog tipDialog = (MsgWidthCheckBoxDialog) dialog;
                // Ticking the box stores false under NO_MIND_SHARE_GROUP, which setupPopView reads
                // to skip this dialog next time.
                if (tipDialog.getChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(_mActivity)
                            .edit()
                            .putBoolean("NO_MIND_SHARE_GROUP", false)
                            .apply();
                }
                startForResult(ShareGoupFragment.newInstance(new PassingFileList(pictureView.getSelectedFiles()))
                        , 1000);
            }
        });
        dialog.show();
    }

    /**
     * Only request 2000 (FaceConfirmFragment) with resultCode RESULT_OK,
     * reloads the grid. Every other result, including those for requests 1000 and 1004, goes
     * through onBackPressedSupport: it leaves edit mode if active, and otherwise leaves this
     * fragment.
     */
    @Override protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            pictureView.reloadItems();
        } else {
            onBackPressedSupport();
        }
    }

    /**
     * Returns true and only restores normal mode while editing; otherwise the base class handles
     * the back press and closes the fragment. Task callbacks use this to leave edit mode, so
     * calling it outside edit mode closes the screen.
     */
    @Override public boolean onBackPressedSupport() {
        if (pictureView.getMode() == EditState.STATE_EDIT) {
            pictureView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout()
                    .hideTaskLayout()
                    .setUploadLayoutVisible(View.GONE);
            if (taskBar.getVisibility() == View.VISIBLE) {
                taskBar.setVisibility(View.GONE);
            }
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    /**
     * Opens the name editor for the stored group, whose name the FaceGroupUpdateEvent subscription
     * updates.
     */
    @OnClick(R.id.tx_name) void modifyGroupName() {
        start(FaceGroupNameFragment.newInstance(mGroup));
    }

    /**
     * Request 2000 makes onFragmentResult reload the grid when it returns RESULT_OK.
     */
    @OnClick(R.id.tx_count) void confirmOtherPic() {
        startForResult(FaceConfirmFragment.newInstance(mGroup), 2000);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        isFragmentShown = false;
    }
}
